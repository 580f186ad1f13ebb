package lib.settings;

import java.io.File;
import java.io.Serializable;

/**
 *  Class that represents the scope to and from which properties
 *  should be included.
 */
public class Scope implements Serializable {

    private final ScopeTypeEnum type;
    private final String name;
    private final String folderName;
    private final String absoluteFolderPath;
    private final String filename;

    /**
     * Creates an empty Scope
     */
    public Scope() {
        // BASE with empty fields; its significance is 0, so a ScopeHolder can hold it with no base
        // holder.
        this(ScopeTypeEnum.BASE, "", "", "", "");
    }

    /**
     * Creates a Scope with specific folder path and defaults for all other fields
     */
    public Scope(String folderPath) {
        this(ScopeTypeEnum.BASE, "", "", folderPath, "");
    }

    /**
     * Creates a new Scope with the specified type and name.  The parent and file paths
     * will be left blank.
     *
     * @param type The type of this scope
     * @param name The name of this scope
     */
    public Scope(ScopeTypeEnum type, String name) {
        // The folder name is prefix plus name, so ENVIRONMENT with "beta" gives
        // "environment-beta"; BASE gives "-" followed by the name.
        this(type, name, type.getPrefix() + name, "","");
    }

    /**
     * Creates a new Scope that copies the settings from the specified base info.
     */
    public Scope(Scope baseInfo) {
        this(baseInfo.getType(), baseInfo.getName(), baseInfo.getFolderName(), baseInfo.getAbsoluteFolderPath(), baseInfo.getFilename());
    }

    /**
     * Creates a new Scope that copies the settings from the specified base info.
     */
    public Scope(Scope baseInfo, String folderPath) {
        // The filename is null, so getAbsoluteFilename ends in the text "null".
        this(baseInfo, folderPath, null);
    }

    /**
     * Creates a new Scope that copies the settings from the specified base info.
     */
    public Scope(Scope baseInfo, String folderPath, String filename) {
        this(baseInfo.getType(), baseInfo.getName(), baseInfo.getFolderName(), folderPath, filename);
    }

    /**
     * Private constructor to build up most of the fields.
     */
    private Scope(ScopeTypeEnum type, String name, String folderName, String folderPath, String filename) {
        this.type = type;
        this.name = name;
        this.folderName = folderName;
        this.absoluteFolderPath = folderPath;
        this.filename = filename;
    }

    /**
     * Returns this scope's folder type.
     */
    public ScopeTypeEnum getType() {
        return type;
    }

    /**
     * Returns this scope's name.  This will not have any prefix.
     */
    public String getName() {
        return name;
    }

    /**
     * Returns this scope's folder name, including the prefix.
     */
    public String getFolderName() {
        return folderName;
    }

    /**
     *  Returns the absolute folder path of this scope.
     */
    public String getAbsoluteFolderPath() {
        return absoluteFolderPath;
    }

    /**
     * Returns the filename according to the settings in this scope.
     */
    public String getFilename() {
        return filename;
    }

    /**
     * Returns the absolute filename of the file.
     */
    public String getAbsoluteFilename() {
        // Joined without checks; empty fields give just the separator.
        return absoluteFolderPath + File.separator + filename;
    }

    /**
     *  Returns the significance of the folder in this scope.
     */
    public int getSignificance() {
        return type.getSignificance();
    }
}
