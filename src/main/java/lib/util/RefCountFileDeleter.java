package lib.util;

import java.io.File;

/**
 * RefCount implementation that wraps a File, deleting it once the reference count reaches zero.
 */
public class RefCountFileDeleter extends RefCount<File>
{

    public RefCountFileDeleter(File t) {
        super(t);
    }

    protected void finalRelease(File t) {
        // The result of delete() is ignored, so a file that cannot be deleted stays in place
        // without any error.
        t.delete();
    }

}
