/*
 * Typed lookups of a parameter within a named section, each taking a fallback of the requested
 * type, plus entrySet, which pairs every section name with its map of parameter names to values.
 */
package lib.settings;

import java.util.List;
import java.util.Map;
import java.util.Set;

public interface BaseIniFile {
    public Object get(String section, String paramName, Object def);
    public List<String> getList(String section, String paramName, List<String> def);
    public boolean getBoolean(String section, String paramName, boolean def);
    public float getFloat(String section, String paramName, float def);
    public int getInt(String section, String paramName, int defaultValue);
    public String getCensoredString(String section, String paramName, String defaultValue);
    public String getString(String section, String paramName, String defaultValue);
    public Set<Map.Entry<String, Map<String, Object>>> entrySet();
}
