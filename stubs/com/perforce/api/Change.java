package com.perforce.api;

import java.util.Vector;

/**
 * Stand-in for the Perforce Java API (com.perforce.api): a changelist, kept by the p4 executable.
 */
public class Change {
    private final Env env;
    private int number = -1;
    private String description = "";
    private Vector<FileEntry> entries = new Vector<FileEntry>();

    public Change(Env env) {
        this.env = env;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /** The change's number; -1 until it is stored (by the first addFile) or set. */
    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    /** Moves an opened file into this change, storing the change first if it has no number yet. */
    public void addFile(FileEntry entry) throws PerforceException {
        if (number < 0) {
            String form = "Change: new\n\nDescription:\n\t" + description.replace("\n", "\n\t") + "\n";
            // "Change 12 created."
            number = Integer.parseInt(env.run(form, "change", "-i").trim().split(" ")[1]);
        }
        env.run(null, "reopen", "-c", String.valueOf(number), entry.spec());
        entries.add(entry);
    }

    /** Submits the change: each file becomes a new revision in the depot and read-only. */
    public void submit() throws SubmitException {
        try {
            env.run(null, "submit", "-c", String.valueOf(number));
        } catch (PerforceException e) {
            throw new SubmitException(e.getMessage());
        }
    }

    /** Loads the change's files from the depot (submitted revisions, or the files opened in it). */
    public void sync() {
        Vector<FileEntry> loaded = new Vector<FileEntry>();
        try {
            for (String line : env.run(null, "describe", "-s", String.valueOf(number)).split("\n")) {
                if (line.startsWith("... ")) {
                    String file = line.substring(4, line.lastIndexOf('#'));
                    FileEntry entry = new FileEntry(env, file);
                    entry.setDepotPath(file);
                    loaded.add(entry);
                }
            }
        } catch (PerforceException e) {
            throw new IllegalStateException(e.getMessage(), e);
        }
        entries = loaded;
    }

    public Vector<FileEntry> getFileEntries() {
        return entries;
    }
}
