package lib.io;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import shared.util.TextUtil;

/**
 * Utility class used to walk directories obtained from the file.listFiles(), this will return the files
 * in alphabetical order, subdirectories will be processed recursively.
 *
 */
public class DirectoryTreeWalker
{
    private final Events listener;
    private final File root;
    private final List<String> restartPath;

    /**
     * @param rootOfTreeToWalk    Root of the directory tree to walk
     * @param restartPath        Subdirectory path (inclusive) from which to start walking the directory tree; if null the entire
     *                            directory tree is walked
     * @param listener            Listener to process directories and files as they are encountered
     */
    public DirectoryTreeWalker(File rootOfTreeToWalk, String restartPath, Events listener)
    {
        assert rootOfTreeToWalk != null;
        assert listener != null;
        this.root = rootOfTreeToWalk;
        this.restartPath = restartPath == null? null : TextUtil.splitSimple(File.separator, restartPath);
        this.listener = listener;
    }

    /**
     * Walks the tree
     */
    public void walk()
    {
        walk(this.root);
    }

    /**
     * Skips entries sorting before the restart path when this directory lies on it; elsewhere
     * every entry is returned.
     */
    protected List<File> getFileListForRestart(final File[] entries)
    {
        if (entries.length == 0)
            return Collections.emptyList();

        final File parent = entries[0].getParentFile();
        List<String> thisPath = TextUtil.splitSimple(File.separator, parent.getAbsolutePath());
        // Only directories strictly above the restart point are trimmed; at or below it nothing is
        // skipped.
        if (restartPath.size() > thisPath.size())
        {

            for (int idx = 0; idx < thisPath.size(); idx++)
            {
                // A differing component means this directory is off the restart path, so nothing
                // is skipped.
                if (!restartPath.get(idx).equals(thisPath.get(idx)))
                    return Arrays.asList(entries);
            }

            // restart path is a child of us - therefore find where we [would] start
            File toFind = new File(parent, restartPath.get(thisPath.size()));
            int idx = Arrays.binarySearch(entries, toFind);
            // When not found, binarySearch returns -(insertion point)-1, so -idx-1 recovers the
            // first entry sorting after the target; e.g. -3 gives 2.
            idx = idx >= 0 ? idx : -idx - 1;
            return Arrays.asList(entries).subList(idx, entries.length);
        }

        return Arrays.asList(entries);
    }

    private void walk(File directory)
    {
        if (listener.startDirectory(directory))
            doWalk(directory);
        // endDirectory is called even when startDirectory declined exploration.
        listener.endDirectory(directory);
    }

    private void doWalk(File directory)
    {
        File[] files = directory.listFiles();
        // listFiles returns null if the directory cannot be read; such a directory is skipped.
        if (files == null)
            return;
        if (files.length == 0)
        {
            listener.emptyDirectory(directory);
            return;
        }

        // Sorting is required for both the alphabetical order and the binary search in restart
        // handling.
        Arrays.sort(files);
        List<File> fileEntries = restartPath != null? getFileListForRestart(files) : Arrays.asList(files);

        for (File f : fileEntries)
        {
            if (f.isDirectory())
                walk(f);
            else
                listener.file(f);
        }
    }

    public interface Events
    {

        /**
         * Provides information for a directory entered during the walk; provides an opportunity to exit the directory without issue
         * @param directory
         * @return        true if the directory should be explored, false for early directory exit
         */
        boolean startDirectory(File directory);

        /**
         * Provides information for files encountered during the walk
         * @param file
         */
        void file(File file);

        /**
         * Provides information for a directory exited after walk processing completes
         * @param directory
         */
        void endDirectory(File directory);

        /**
         * Provides information for a directory with no entries; this call is made if and only if
         * the directory has no files or subdirectories
         * @param directory
         */
        void emptyDirectory(File directory);
    }
}
