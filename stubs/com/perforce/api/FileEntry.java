package com.perforce.api;

/**
 * Stand-in for the Perforce Java API (com.perforce.api): one file, opened, reverted and looked up
 * through the p4 executable.
 */
public class FileEntry {
    private final Env env;
    private final String path;
    private String depotPath;
    private int headRev;

    public FileEntry(Env env, String path) {
        this.env = env;
        this.path = path;
    }

    public void setDepotPath(String depotPath) {
        this.depotPath = depotPath;
    }

    String spec() {
        return depotPath != null ? depotPath : path;
    }

    /** Opens the file for edit, which makes it writable. The flag (false from every caller) changes nothing here. */
    public void openForEdit(boolean flag) throws PerforceException {
        env.run(null, "edit", spec());
    }

    public void openForAdd() throws PerforceException {
        env.run(null, "add", spec());
    }

    /** Opens the file for delete, which removes it, in the given change (null: the default change). */
    public void openForDelete(Change change) throws PerforceException {
        env.run(null, "delete", spec());
        if (change != null) {
            change.addFile(this);
        }
    }

    /** Loads the file's state from the depot (its head revision; 0 if it has none). */
    public void sync() {
        headRev = 0;
        try {
            for (String line : env.run(null, "fstat", spec()).split("\n")) {
                if (line.startsWith("... headRev ")) {
                    headRev = Integer.parseInt(line.substring(12).trim());
                }
            }
        } catch (PerforceException e) {
            throw new IllegalStateException(e.getMessage(), e);
        }
    }

    /** Undoes the opening: the head revision comes back, read-only (an added file is only let go). */
    public void revert() throws PerforceException {
        env.run(null, "revert", spec());
    }

    public int getHeadRev() {
        return headRev;
    }
}
