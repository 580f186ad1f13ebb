package lib.settings;

import java.util.HashMap;
import java.util.Map;

/**
 * The sections of params that IniFileParser fills, each a map of param name to value.
 */
public class PropertyFileData {

    /**
     * Not synchronized. A section is created on its first put and stays even after remove empties
     * it.
     */
    private final Map<String, Map<String, Object>> sections = new HashMap<String, Map<String, Object>>();

    /**
     * Returns the live map of the section, or null if the section is absent.
     */
    public Map<String, Object> getSection(String section) {
        // Changes made through the returned map change this data.
        return sections.get(section);
    }

    /**
     * Sets the value, creating the section when needed.
     */
    public void put(String section, String key, Object value) {
        Map<String, Object> params = sections.get(section);
        if (params == null) {
            params = new HashMap<String, Object>();
            sections.put(section, params);
        }
        // Replaces any value the key already has.
        params.put(key, value);
    }

    /**
     * Returns the value removed, or null when the section or param was absent.
     */
    public Object remove(String section, String key) {
        Map<String, Object> params = sections.get(section);
        return params == null ? null : params.remove(key);
    }

    public void removeSection(String section) {
        sections.remove(section);
    }
}
