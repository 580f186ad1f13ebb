/*
 * Adapts the inherited Settings class to the SfdcSettings interface by mapping each interface
 * method onto the matching Settings call. Writes go through setGeneric, unloadGeneric and
 * unloadSection. Reads go through get, getString, containsString, getKeysInSection and
 * getScopesByType.
 */
package lib.config;

import common.util.SfdcSettings;

import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import lib.settings.ParameterNotFoundException;
import lib.settings.Scope;
import lib.settings.ScopeTypeEnum;
import lib.settings.Settings;
import lib.settings.SettingsSectionNotFoundException;

public class SharedSettings extends Settings implements SfdcSettings {


    public SharedSettings(String settingsPath, String settingsFolder, boolean ignoreOverrides)
            throws SettingsSectionNotFoundException, ParameterNotFoundException, IOException {
        super(settingsPath, settingsFolder, ignoreOverrides);
    }
    
    public SharedSettings() {
    }
    
    @Override
    public Object put(String section, String param, Object value) {
        // The previous value is read before it is overwritten so that it can be returned,
        // map-style. Null is passed as the third argument, and that is what is returned when
        // nothing was stored.
        final Object originalValue = super.get(section, param, null);
        super.setGeneric(value, section, param);
        return originalValue;
    }

    @Override
    public void remove(String sectionName, String paramName) {
     super.unloadGeneric(sectionName, paramName);
    }

    @Override
    public void removeSection(String sectionName) {
     super.unloadSection(sectionName);
    }

    @Override
    public Set<String> getParams(String section, Set<String> ifNull) {
        return super.getKeysInSection(section, ifNull);
    }

    @SuppressWarnings("unchecked")
    @Override
    public Set<String> getParams(String section) {
        return super.getKeysInSection(section);
    }

    /**
     * Copies each key's value into a new map and wraps it read-only, so callers cannot write back
     * through it. A missing section gives null instead of an exception.
     */
    @Override
    public Map<String, Object> getSection(String section) {
        Map<String,Object> sectionContent = new HashMap<String,Object>();
        try {
            Set<String> strings = getKeysInSection(section);
            for (String key : strings) {
                sectionContent.put(key, super.get(section, key));
            }
        } catch (SettingsSectionNotFoundException e) {
            return null;
        }
        
        return Collections.unmodifiableMap(sectionContent);
    }

    @Override
    public boolean containsParam(String section, String key) {
        return super.containsString(section, key);
    }

    /**
     * Unlike containsParam, a parameter that exists but has no string value counts as absent here.
     */
    @Override
    public boolean containsParamNotNull(String section, String key) {
        return super.getString(section, key, null) != null;
    }

    @Override
    public Set<String> sectionNames() {
        return super.getSectionNames();
    }

    @Override
    public long getLastModified() {
        return super.getLastModifiedTime();
    }

    @Override
    public String getConfigScope(ScopeTypeEnum type) {
        // Passes a null default, so an unknown scope type gives null.
        return getConfigScope(type, null);
    }

    @Override
    public String getConfigScope(ScopeTypeEnum type, String defaultScope) {
        // Looks up the scope registered for this type and returns its name. If none is registered,
        // the caller's default is returned.
        Scope scope = super.getScopesByType().get(type);
        if (scope != null) {
            return scope.getName();
        }
        return defaultScope;
    }

}
