package shared.resource;

import java.util.List;
import java.util.Map;

import lib.settings.BaseIniFile;

/**
 * This interface defines how the settings from an ini file are used in the
 * application.
 */
public interface IniFile extends BaseIniFile {
    /**
     * Returns the value for the specified key in the specified section. This
     * value will be a String, a Float, an Integer, a Boolean, or a {@link List}
     * depending on the data in the ini file.
     */
    Object get(String section, String key);

    /**
     * Returns the value for the specified key in the specified section. If the
     * value is not a {@link List}, the method will throw an exception.
     */
    List<String> getList(String section, String key);

    /**
     * Returns the boolean value for the specified key in the specified section.
     */
    boolean getBoolean(String section, String key);

    /**
     * Returns the float value for the specified key in the specified section.
     */
    float getFloat(String section, String key);

    /**
     * Returns the int value for the specified key in the specified section.
     */
    int getInt(String section, String key);

    /**
     * Returns the String value for the specified key in the specified section.
     * If the value for this key is not a string, this method will throw an
     * exception.
     */
    String getString(String section, String key);

    /**
     * Returns the value for the specified key in the specified section as a
     * String. If the value for this key is not a string, this method will throw
     * an exception. If there is no key (or no group), this will throw an
     * exception.
     */
    String getStringThrow(String section, String key);

    /**
     * Returns the values from the specified section in a key/value map. The
     * values may be Strings, Floats, Integers, Booleans, or Lists.
     */
    Map<String, Object> getSection(String section);
}
