package lib.settings;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Reads the settings paths that a settings tree knows about. They are declared in the plain text
 * file metadata/settingsPaths.txt under the settings folder, one path per line (for example
 * production.-.-.-.-); blank lines are skipped and spaces around a path are ignored.
 */
public class SettingsConfigParser {

    public static final String METADATA_FOLDER = "metadata";
    public static final String SETTINGS_PATHS_FILE = "settingsPaths.txt";

    /**
     * Keeps insertion order, and a path listed twice appears once.
     */
    private final Set<String> settingsPaths = new LinkedHashSet<String>();

    public SettingsConfigParser(String settingsFolder) throws IOException {
        File file = new File(new File(settingsFolder, METADATA_FOLDER), SETTINGS_PATHS_FILE);
        // A missing or unreadable file, or bytes that are not valid UTF-8, make the constructor
        // throw IOException.
        for (String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)) {
            String path = line.trim();
            if (path.length() > 0) {
                settingsPaths.add(path);
            }
        }
    }

    public Collection<String> getSettingsPaths() {
        // Read-only view; callers cannot change the parsed paths.
        return Collections.unmodifiableSet(settingsPaths);
    }
}
