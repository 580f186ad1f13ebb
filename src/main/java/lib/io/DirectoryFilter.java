/*
 * FileFilter that accepts only directories; the private constructor leaves INSTANCE as the only
 * instance.
 */
package lib.io;

import java.io.File;
import java.io.FileFilter;

public class DirectoryFilter implements FileFilter
{
    public static final DirectoryFilter INSTANCE = new DirectoryFilter();

    private DirectoryFilter()
    {
    }

    public boolean accept(File child)
    {
        return child.isDirectory();
    }

}
