package common.util;

import edu.umd.cs.findbugs.annotations.NonNull;

import java.io.IOException;
import java.io.OutputStream;
import java.util.List;
import java.util.Map;
import java.util.Set;

import lib.settings.Scope;
import lib.settings.ScopeTypeEnum;
import lib.settings.SettingsIssue;

import shared.resource.IniFile;

/**
 * Settings are kept as sections of named params; section and param names are the lookup keys for
 * every method below.
 */
public interface SfdcSettings extends IniFile {
    public Set<String> getParams(String section);

    public Set<String> getParams(String section, Set<String> sections);

    /**
     * Collects the values of every param in the section whose name starts with the given prefix.
     */
    public Object[] getArray(String sectionName, String prefix, Object[] replacements);

    /**
     * Returns an array of string values for the given section and param prefix.
     *
     * @param section      The section to search.
     * @param prefix       Prefix to match the given section (group) parameter name.
     * @param replacements String values for substitution if any.
     * @return A string array for the given parameters.
     */
    public String[] getStringArray(String section, String prefix, String[] replacements);

    public boolean containsSection(String section);

    public boolean containsParam(String sectionName, String param);
    
    /**
     * Check if the param exists and it is not null
     */
    public boolean containsParamNotNull(String sectionName, String param);
    
    public Set<String> sectionNames();

    public void remove(String sectionName, String param);

    public void removeSection(String sectionName);

    /**
     * Returns an Object, which by the usual put convention is the value the param held before.
     */
    public Object put(String sectionName, String param, Object value);

    /**
     * Declares IOException, so substitution may need to read outside sources; the int return is
     * the count it reports.
     */
    public int doSubstitutions() throws IOException;

    public List<SettingsIssue> getErrors();

    public List<SettingsIssue> getWarnings();

    /**
     * A flag taken by the settings that may change how the issues reported by getErrors and
     * getWarnings are handled.
     */
    public void setProductionMode(boolean productionMode);

    public void outputXML(OutputStream outputStream) throws IOException;

    public void outputXML(OutputStream outputStream, boolean withHeader) throws IOException;

    public long getLastModified();

    public String getConfigScope(ScopeTypeEnum scopeType);

    /**
     * Looks up the configuration scope for a given scope type and a named scope within it.
     */
    public String getConfigScope(ScopeTypeEnum scopeType, String scopeName);
    
    /**
     * Never null by its annotation; an implementation with no scopes returns an empty map.
     */
    @NonNull
    public Map<ScopeTypeEnum, Scope> getScopesByType();
}
