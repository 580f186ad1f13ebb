/*
 * Accepts existing paths last modified before a cutoff that is set once, at construction, to now
 * minus the given number of days. Directories pass without a check unless applyToDirectories is
 * true.
 */
package lib.io;

import java.io.File;
import java.io.FileFilter;

public class FileAgeFilter implements FileFilter
{

    private final long maxMod;
    private final boolean applyToDirs;

    public FileAgeFilter(int minFileAgeInDays, boolean applyToDirectories)
    {
        // Starting from 1000L keeps the product a long, so 30 days = 2,592,000,000 ms does not
        // overflow int.
        this.maxMod = System.currentTimeMillis() - (minFileAgeInDays * 1000L * 60L * 60L * 24L);
        this.applyToDirs = applyToDirectories;
    }

    @Override
    public boolean accept(File pathname)
    {
        if (!applyToDirs && pathname.isDirectory())
            return true;

        return pathname.exists() && pathname.lastModified() < this.maxMod;
    }

}
