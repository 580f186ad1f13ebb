/*
 * Keeps settings in memory as a map from section to key to the current element, where each element
 * is built with the element it replaces as its parent, so following getParent from the stored
 * element reads that key's history, newest first. Typed setters, unloaders and putElement all end
 * in putHelper, which builds or accepts an element, checks it against its parent and its history
 * in validateElement, and stores it only when no ERROR-level issue comes back. An unload is stored
 * as an element flagged as unload, so the contains, get and listing methods skip it while the
 * historical accessors still see it. The getters check presence and type before casting, and the
 * Throw variants pass a missing key to processMissingLabel, whose outcome depends on production
 * mode.
 */
package lib.settings.data;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.logging.Level;
import java.util.logging.Logger;

import lib.settings.IniFileParserGack;
import lib.settings.OverrideState;
import lib.settings.ParameterNotFoundException;
import lib.settings.Scope;
import lib.settings.ScopeTypeEnum;
import lib.settings.Settings;
import lib.settings.SettingsIssue;
import lib.settings.SettingsSectionNotFoundException;

import shared.logging.SFDCLog;

/**
 * Not synchronized: every method reads and writes the shared data map directly, so any locking
 * must happen in the caller.
 */
public class SettingsData implements BasicSettingsData {
    /**
     * Section name to key to newest element. A section map is created the first time a put touches
     * the section and is never removed here, so a section can be empty (when the first put failed
     * validation) or hold only unload elements.
     */
    private final Map<String, Map<String, SettingsDataElement>> data =
            new HashMap<String, Map<String, SettingsDataElement>>();

    /**
     * Defaults to true, so processMissingLabel reports rather than throws until
     * setProductionMode(false) is called, even though history trimming waits for the explicit
     * call.
     */
    private boolean isProductionMode = true;
    /**
     * Records whether setProductionMode has been called; putHelper trims history only once this is
     * true and isProductionMode is still true.
     */
    private boolean setIsProductionMode = false;
    /**
     * -1 means no time has been recorded yet; updateLastModifiedTime only ever raises it.
     */
    private long lastModifiedTime = -1;

    private final static Logger logger = SFDCLog.open(SettingsData.class);
    /**
     * Prefix of the placeholder that processMissingLabel returns in production mode; the trailing
     * space separates it from the message.
     */
    private static final String MISSING_LABEL = "__MISSING LABEL__ ";

    /**
     * Keeps the existing element type of the key if there is one, otherwise
     * picks the default type for the value's class.
     */
    public List<SettingsIssue> setGeneric(Object value, String section, String key, Settings.SetMethod method) {
        // Picking the existing type means a generic set never changes a key's element type, which
        // keeps later typed getters such as getString working.
        SettingsElementType myType ;
        
        // A null value passes a null class to getDefaultElement, so the type chosen for a new key
        // set to null is whatever that method returns for null.
        if ((!data.containsKey(section))
                || (!data.get(section).containsKey(key))) {
            myType = SettingsElementType.getDefaultElement((value == null) ? null : value.getClass());
        } else {
            myType = data.get(section).get(key).getElementType();
        }

        // Scope is null here, so putHelper copies the current element's scope, or starts a fresh
        // Scope for a new key.
        return putValue(value, section, key, null, myType, null, null, null, null, null, null, false, method);
    }

    @Override
    public List<SettingsIssue> setGeneric(Object value,
            String section, String key,
            SettingsElementType type,
            Scope scope,
            ScopeTypeEnum requiredScopeTypeEntry,
            String requiredScopeNameForOverride,
            OverrideState overrideState,
            Boolean isDynamic,
            Boolean isFinal,
            Boolean isSticky,
            Settings.SetMethod method
            ) {
        // Every attribute is passed through unchanged and isUnload is false; null attributes are
        // left for createElement to resolve.
        return putValue(value, section, key, scope, type, requiredScopeTypeEntry,
                requiredScopeNameForOverride, overrideState, isDynamic, isFinal, isSticky, false, method);
    }

    public List<SettingsIssue> unloadGeneric(String section, String key, Scope scope, Settings.SetMethod method) {
        // A null type means the key is unloaded with whatever type it already has, and nothing
        // happens if the key does not exist.
        return unloadGeneric(section, key, null, scope, method);
    }

    public List<SettingsIssue> setString(String value, String section, String key, Settings.SetMethod method) {
        // The type is fixed to STRING and not checked against the existing element, so setting a
        // string over an INTEGER key stores a STRING element whose parent is the integer one.
        return putValue(value, section, key, null, SettingsElementType.STRING, null, null, null, null, null, null, false, method);
    }

    public List<SettingsIssue> setString(String value, String section, String key,
            Scope scope,
            ScopeTypeEnum requiredScopeTypeEntry,
            String requiredScopeNameForOverride,
            OverrideState overrideState,
            Boolean isDynamic,
            Boolean isFinal,
            Boolean isSticky,
            Settings.SetMethod method
            ) {
        // Same as the short form, but the caller supplies scope and override attributes; a null
        // scope still falls back to the parent's.
        return putValue(value, section, key, scope, SettingsElementType.STRING,
                requiredScopeTypeEntry, requiredScopeNameForOverride,
                overrideState, isDynamic, isFinal, isSticky, false, method);
    }
    
    public List<SettingsIssue> unloadString(String section, String key, Scope scope, Settings.SetMethod method) {
        // Passing STRING makes unloadGeneric return a TypeMismatch, and store nothing, if the key
        // currently holds another type.
        return unloadGeneric(section, key, SettingsElementType.STRING, scope, method);
    }

    public List<SettingsIssue> setInteger(int value, String section, String key, Settings.SetMethod method) {
        // The int is autoboxed to an Integer before it reaches the element factory.
        return putValue(value, section, key, null, SettingsElementType.INTEGER, null, null, null, null, null, null, false, method);
    }
    
    public List<SettingsIssue> setInteger(int value, String section, String key,
            Scope scope,
            ScopeTypeEnum requiredScopeTypeEntry,
            String requiredScopeNameForOverride,
            OverrideState overrideState,
            Boolean isDynamic,
            Boolean isFinal,
            Boolean isSticky,
            Settings.SetMethod method
            ) {
        // Same path as setString with the INTEGER type, so an existing key of another type is
        // replaced rather than rejected.
        return putValue(value, section, key, scope, SettingsElementType.INTEGER,
                requiredScopeTypeEntry, requiredScopeNameForOverride,
                overrideState, isDynamic, isFinal, isSticky, false, method);
    }
    
    public List<SettingsIssue> unloadInteger(String section, String key, Scope scope, Settings.SetMethod method) {
        // Fails with TypeMismatch unless the key is absent or currently an INTEGER; an absent key
        // gets an INTEGER unload element.
        return unloadGeneric(section, key, SettingsElementType.INTEGER, scope, method);
    }

    public List<SettingsIssue> setArray(String[] value, String section, String key,
            Scope scope,
            ScopeTypeEnum requiredScopeTypeEntry,
            String requiredScopeNameForOverride,
            OverrideState overrideState,
            Boolean isDynamic,
            Boolean isFinal,
            Boolean isSticky,
            Settings.SetMethod method
            ) {
        // The array reference is handed to the element factory as it is.
        return putValue(value, section, key, scope, SettingsElementType.ARRAY,
                requiredScopeTypeEntry, requiredScopeNameForOverride,
                overrideState, isDynamic, isFinal, isSticky, false, method);
    }

    public List<SettingsIssue> unloadArray(String section, String key, Scope scope, Settings.SetMethod method) {
        // Works like unloadInteger, with ARRAY as the expected type.
        return unloadGeneric(section, key, SettingsElementType.ARRAY, scope, method);
    }

    /**
     * Unloads every key of the section at the given scope; an unknown section yields an empty,
     * unmodifiable list.
     */
    public List<SettingsIssue> unloadSection(String section, Scope scope, Settings.SetMethod method) {
        if (!data.containsKey(section)) {
            return Collections.emptyList();
        }

        List<SettingsIssue> errors = new ArrayList<SettingsIssue>();

        // Each key is unloaded with its own current type, so the type check in unloadGeneric
        // always passes; putHelper only replaces values of keys already in this map.
        for (Map.Entry<String, SettingsDataElement> valueEntry : data.get(section).entrySet()) {
            String key = valueEntry.getKey();
            SettingsDataElement entry = valueEntry.getValue();

            // Issues from all keys are gathered; a key rejected by validation keeps its old
            // element while the rest are still unloaded.
            errors.addAll(unloadGeneric(section, key, entry.getElementType(), scope, method));
        }

        return errors;
    }

    /**
     * Adapter for value-based writes: it always asks putHelper to build a new element from the
     * value.
     */
    private List<SettingsIssue> putValue(Object value,
            String section, String key,
            Scope scope,
            SettingsElementType type,
            ScopeTypeEnum requiredScopeTypeEntry,
            String requiredScopeNameForOverride,
            OverrideState overrideState,
            Boolean isDynamic,
            Boolean isFinal,
            Boolean isSticky,
            Boolean isUnload,
            Settings.SetMethod method
            ) {

        // A null element tells putHelper to call type.createElement with the value and the other
        // attributes.
        return putHelper(null, // element
                value, section, key, scope, type, requiredScopeTypeEntry,
                requiredScopeNameForOverride,
                overrideState, isDynamic, isFinal, isSticky, isUnload, method);
    }

    /**
     * Stores an already built element; it goes through the same validation as
     * a newly created one.
     */
    @Override
    public List<SettingsIssue> putElement(SettingsDataElement element,
            String section, String key,
            Scope scope,
            SettingsElementType type,
            ScopeTypeEnum requiredScopeTypeEntry,
            String requiredScopeNameForOverride,
            OverrideState overrideState,
            Boolean isDynamic,
            Boolean isFinal,
            Boolean isSticky,
            Boolean isUnload,
            Settings.SetMethod method
            ) {
        // The value is null because the element already carries its own; putHelper still looks up
        // the parent, fills in a null scope and validates before storing.
        return putHelper(element, null, section, key, scope, type,
                requiredScopeTypeEntry,
                requiredScopeNameForOverride,
                overrideState, isDynamic, isFinal, isSticky, isUnload, method);
    }

    @Override
    public List<SettingsIssue> unloadGeneric(String section, String key, SettingsElementType type, Scope scope,
            Settings.SetMethod method) {

        // Type to give the unload element: the key's current type when it exists, otherwise the
        // type the caller names.
        SettingsElementType myType;

        if (data.containsKey(section) && data.get(section).containsKey(key)) {
            myType = data.get(section).get(key).getElementType();

            // A null type matches any existing element; a mismatch is logged and returned as the
            // only issue, and nothing is stored.
            if (type != null && type != myType) {
                SettingsIssue myError = new SettingsIssue.TypeMismatch(section, key, type, myType);

                if (logger.isLoggable(Level.WARNING)) {
                    logger.warning(myError.getMessage());
                }

                List<SettingsIssue> errors = new ArrayList<SettingsIssue>();
                errors.add(myError);

                return errors;
            }
        } else {
            // With no existing key and no type there is nothing to unload and no type to build an
            // element from, so nothing is recorded.
            if (type == null) {
                return Collections.emptyList();
            }
            
            // An unload of a key that was never set is still stored, so a later set of the same
            // key has an unload element as its parent.
            myType = type;
        }

        // Null value with isUnload TRUE creates the unload marker; it goes through validation like
        // any other write.
        return putValue(null, section, key, scope, myType, null, null, null, null, null, null, Boolean.TRUE, method);
    }

    /**
     * Returns the live internal map, not a copy, so changes made through it bypass validation and
     * history.
     */
    public Map<String, Map<String, SettingsDataElement>> getDataMap() {
        return data;
    }

    /**
     * Single write path: resolves parent and scope, builds the element if needed, validates it,
     * and stores it only when validation raised no ERROR.
     */
    private List<SettingsIssue> putHelper(SettingsDataElement element,
            Object value,
            String section, String key,
            Scope scope,
            SettingsElementType type,
            ScopeTypeEnum requiredScopeTypeEntry,
            String requiredScopeNameForOverride,
            OverrideState overrideState,
            Boolean isDynamic,
            Boolean isFinal,
            Boolean isSticky,
            Boolean isUnload,
            Settings.SetMethod method
            ) {

        // The parent is the current element for section and key, or null for a new key; it becomes
        // the new element's link into history.
        SettingsDataElement parent = null;
        if (!data.containsKey(section)) {
            // The section map is created before validation, so a rejected first write still leaves
            // an empty section behind.
            data.put(section, new HashMap<String, SettingsDataElement>());
        } else {
            if (data.get(section).containsKey(key)) {
                parent = data.get(section).get(key);
            }
        }

        if (scope == null) {
            // A null scope is inherited by copying the parent's scope through the Scope copy
            // constructor, so a later change to one scope object does not reach the other.
            scope = (parent == null ? new Scope() : new Scope(parent.getScope()));
        }

        if (element == null) {
            // Only reached when no prebuilt element was given; type is used only here.
            element = type
                    .createElement(value, section, key, scope, parent,
                    requiredScopeTypeEntry,
                    requiredScopeNameForOverride,
                    overrideState, isDynamic, isFinal, isSticky, isUnload, method);
        }

        // Validation sees the new element together with its parent chain, so the override rules
        // and duplicate checks apply.
        List<SettingsIssue> issues = validateElement(section, key, element);

        boolean hasError = false;
        for (SettingsIssue issue : issues) {
            // Only ERROR level blocks storing; issues of lower levels are still returned to the
            // caller together with the stored element.
            if (SettingsIssue.Level.ERROR == issue.getLevel()) {
                hasError = true;
                break;
            }
        }

        if (!hasError) {
            // Replaces the current element; the old one stays reachable only through the new
            // element's parent link.
            data.get(section).put(key, element);

            if (isProductionMode && setIsProductionMode) {
                // In production mode, once it has been set explicitly, each stored element's
                // history is trimmed to depth 0.
                element.trimHistory(0);
            }
        }

        return issues;
    }

    /**
     * Applies the depth to every element in every section, unload elements included.
     */
    public void trimHistory(int depth) {
        for (Map.Entry<String, Map<String, SettingsDataElement>> sectionEntry : data.entrySet()) {
            
            for (Map.Entry<String, SettingsDataElement> elementEntry : sectionEntry.getValue().entrySet()) {
                elementEntry.getValue().trimHistory(depth);
            }
        }
    }

    public void updateLastModifiedTime(long prospectiveTime) {
        // Keeps the maximum seen: with 100 stored, 50 leaves 100 and 150 raises it to 150.
        if (prospectiveTime > lastModifiedTime) {
            lastModifiedTime = prospectiveTime;
        }
    }
    

    /**
     * Runs substitution on all elements and reports every failed substitution
     * together as one missing label.
     */
    public int substitute(Settings settings)
            throws ParameterNotFoundException {

        // Filled by doSubstitution with failure key to exception, so every failure is reported in
        // one message after the whole pass.
        Map<String, Exception> badSubstitutionHolder = new HashMap<String, Exception>();

        int substitutionCount = substitute_DelayErrorHandline(settings, badSubstitutionHolder);

        if (badSubstitutionHolder.size() > 0) {
            StringBuilder sb = new StringBuilder();

            for (Map.Entry<String, Exception> badEntry : badSubstitutionHolder.entrySet()) {
                // Each failure adds "\nValue: " plus its key and "\nMessage: " plus the exception
                // message, so two failures give four lines.
                sb.append("\nValue: ").append(badEntry.getKey());
                sb.append("\nMessage: ").append(badEntry.getValue().getMessage());
            }

            // Outside production mode this throws ParameterNotFoundException and the count is
            // never returned; in production mode the failures are reported and the placeholder
            // string is discarded.
            processMissingLabel(sb.toString());
        }

        return substitutionCount;
    }

    /**
     * Substitutes all loaded elements, collecting failures in the given holder
     * instead of reporting them.
     */
    public int substitute_DelayErrorHandline(Settings settings, Map<String, Exception> badSubstionHolder) {

        // Counts the elements for which doSubstitution returns true.
        int substitutionCount = 0;

        for (Map.Entry<String, Map<String, SettingsDataElement>> sectionEntry : data.entrySet()) {
            for (Map.Entry<String, SettingsDataElement> keyEntry : sectionEntry.getValue().entrySet()) {
                SettingsDataElement element = keyEntry.getValue();

                // Unload elements are skipped; the element receives this store and the holder, so
                // failures are recorded there instead of being thrown.
                if (!element.isUnload() && element.doSubstitution(settings, this, badSubstionHolder)) {
                    substitutionCount += 1;
                }
            }
        }

        return substitutionCount;
    }

    public String getString(String section, String key, String ifNull) {
        // containsString requires a STRING element that is not an unload, so absent, unloaded or
        // differently typed keys all return ifNull.
        if (containsString(section, key)) {
            // getAndValidateElement also requires the value class to be exactly String and throws
            // UnsupportedOperationException otherwise.
            return (String) getAndValidateElement(section, key, String.class).getValue();
        }

        return ifNull;
    }

    public String getStringThrow(String section, String key)
            throws ParameterNotFoundException,
            SettingsSectionNotFoundException {
        // Defaults to reporting rather than throwing in production mode.
        return getStringThrow(section, key, false);
    }

    public String getStringThrow(String section, String key, boolean allowExceptions)
            throws ParameterNotFoundException,
            SettingsSectionNotFoundException {

        // Checks run in order: a present string is returned, a missing or fully unloaded section
        // always throws SettingsSectionNotFoundException, and anything else goes to
        // processMissingLabel.
        if (containsString(section, key)) {
            return getString(section, key, null);
        }

        if (!containsSection(section)) {
            throw new SettingsSectionNotFoundException("Settings - section " + section + " not found.");
        }

        // Also reached when the key exists but is not a STRING or is unloaded.
        String message = "Settings - val " + key + " not found in section " + section;

        // Throws ParameterNotFoundException outside production mode or when allowExceptions is
        // true; otherwise returns MISSING_LABEL followed by this message.
        return processMissingLabel(message, allowExceptions);
    }

    public Object[] getArray(String section, String key, Object[] ifNull) {
        if (containsArray(section, key)) {
            // Any array value class passes the check for Object[].class, since
            // getAndValidateElement only asks whether it is an array.
            return (Object[]) getAndValidateElement(section, key, Object[].class).getValue();
        }

        return ifNull;
    }

    public String[] getStringArray(String section, String key, String[] ifNull) {
        if (containsArray(section, key)) {
            // ArrayElement.getValue is asked for a String[] result, so the contents are produced
            // as strings by that class rather than cast here.
            return (String[]) ((ArrayElement) getAndValidateElement(section, key, Object[].class)).getValue(String[].class);
        }

        return ifNull;
    }

    public Map<String, Object> getMap(String section, String key, Map<String, Object> ifNull) {
        if (containsMap(section, key)) {
            // The value class must be exactly Map.class, because getAndValidateElement compares
            // non-array classes by identity.
            return (Map<String, Object>) getAndValidateElement(section, key, Map.class).getValue();
        }

        return ifNull;
    }

    public Map<String, String> getStringMap(String section, String key, Map<String, String> ifNull) {

        if (containsMap(section, key)) {
            // Raw type, because only the values are inspected before the unchecked cast below.
            Map tentativeMap = (Map) getAndValidateElement(section, key, Map.class).getValue();

            // Only the first non-null value is type checked
            for (Object myValue : tentativeMap.values()) {
                if (myValue == null) {
                    continue;
                }

                // Exact class comparison: a value of any other class fails here with a
                // RuntimeException naming the class found.
                if (myValue.getClass() != String.class) {
                    throw new RuntimeException("Section " + section + " Key " + key
                            + " is not a StringMap, found a value of type " + myValue.getClass());
                }

                break;
            }

            // An empty map or one whose values are all null is returned without any check.
            return (Map<String, String>) tentativeMap;
        }

        return ifNull;
    }

    public Set<String> getSectionNames() {
        // A fresh set each call, so callers may change it freely.
        Set<String> validSections = new HashSet<String>();

        for (Map.Entry<String, Map<String, SettingsDataElement>> sectionEntry : data.entrySet()) {
            // A section counts only if at least one of its elements is not an unload: a section
            // whose two keys were both unloaded is left out.
            if (sectionEntry.getValue().size() > 0) {
                for (Map.Entry<String, SettingsDataElement> elementEntry : sectionEntry.getValue().entrySet()) {
                    if (!elementEntry.getValue().isUnload()) {
                        validSections.add(sectionEntry.getKey());
                        break;
                    }
                }
            }
        }

        return validSections;
    }

    public Set<String> getKeysInSection(String section) {
        if (!data.containsKey(section)) {
            // Unknown sections give an unmodifiable empty set; known ones get a fresh modifiable
            // set.
            return Collections.emptySet();
        }

        Set<String> keys = new HashSet<String>();

        for (String key : data.get(section).keySet()) {
            SettingsDataElement entry = data.get(section).get(key);
            // Unloaded keys stay in the map as markers but are hidden from this listing.
            if (!entry.isUnload()) {
                keys.add(key);
            }
        }

        return keys;
    }

    public long getLastModifiedTime() {
        return lastModifiedTime;
    }
    
    public Object getGeneric(String section, String key, Object ifNull) {
        // No type check: any current element that is not an unload returns its value as it is.
        if (containsGeneric(section, key)) {
            return data.get(section).get(key).getValue();
        }

        return ifNull;
    }

    public Object getGenericThrow(String section, String key)
            throws ParameterNotFoundException, SettingsSectionNotFoundException {
        return getGenericThrow(section, key, false);
    }
    
    /**
     * Same order as getStringThrow: present value, missing section, then processMissingLabel.
     */
    public Object getGenericThrow(String section, String key, boolean allowExceptions)
            throws ParameterNotFoundException,
            SettingsSectionNotFoundException {

        if (containsGeneric(section, key)) {
            return getGeneric(section, key, null);
        }

        if (!containsSection(section)) {
            throw new SettingsSectionNotFoundException("Settings - section " + section + " not found.");
        }

        String message = "Settings - val " + key + " not found in section " + section;

        return processMissingLabel(message, allowExceptions);
    }

    public Object peekGeneric(String section, String key, boolean doCensor) {
        if (containsGeneric(section, key)) {
            // Absent or unloaded keys return null, which looks the same as a stored null value.
            return data.get(section).get(key).peekAtValue(doCensor);
        }

        return null;
    }

    /**
     * Package-private lookup that, unlike the contains methods, also returns unload elements; null
     * when missing.
     */
    SettingsDataElement getElement(String section, String key) {
        if (data.containsKey(section) && data.get(section).containsKey(key)) {
            return data.get(section).get(key);
        }

        return null;
    }

    public Set<String> getAllSectionNamesIncludingUnload() {
        // A copy, including sections that hold only unload elements or none.
        return new HashSet<String>(data.keySet());
    }

    public Set<String> getAllKeysInSectionIncludingUnload(String section) {
        // The section must exist: for an unknown section data.get returns null and the HashSet
        // constructor throws NullPointerException.
        return new HashSet<String>(data.get(section).keySet());
    }

    /**
     * Precondition: section and key exist; the public getters check with a contains method first.
     * Returns the current element only after its value class matches.
     */
    private SettingsDataElement getAndValidateElement(String section, String key, Class clazz) {
        SettingsDataElement element = data.get(section).get(key);

        // For array requests only array-ness is checked, so String[] satisfies Object[].class;
        // other classes must match exactly, so subclasses fail.
        if (clazz.isArray()) {
            if (!element.getValueClass().isArray()) {
                throw new UnsupportedOperationException(section + "." + key + " is a " + element.getValueClass() + ", not an Array.");
            }
        } else {
            if (element.getValueClass() != clazz) {
                throw new UnsupportedOperationException(section + "." + key + " is a " + element.getValueClass() + ", not a " + clazz + ".");
            }
        }

        return element;
    }

    public boolean containsString(String section, String key) {
        return containsHelper(section, key, SettingsElementType.STRING);
    }

    public boolean containsArray(String section, String key) {
        return containsHelper(section, key, SettingsElementType.ARRAY);
    }

    public boolean containsMap(String section, String key) {
        return containsHelper(section, key, SettingsElementType.MAP);
    }

    public boolean containsGeneric(String section, String key) {
        // A null type makes containsHelper accept any element type.
        return containsHelper(section, key, null);
    }

    /**
     * True only if the section has at least one element that is not an unload, the same rule
     * getSectionNames uses.
     */
    public boolean containsSection(String section) {
        if (!data.containsKey(section)) {
            return false;
        }

        for (Map.Entry<String, SettingsDataElement> elementEntry : data.get(section).entrySet()) {
            if (!elementEntry.getValue().isUnload()) {
                return true;
            }
        }

        return false;
    }

    private boolean containsHelper(String section, String key, SettingsElementType type) {
        if (data.containsKey(section) && data.get(section).containsKey(key)) {
            SettingsDataElement entry = data.get(section).get(key);
            // Unload elements never count as present, whatever their type.
            if ((type == null || (type == entry.getElementType())) && !entry.isUnload()) {
                return true;
            }
        }

        return false;
    }

    /**
     * Counts the current element plus every parent: a set, an override, then an unload gives 3; a
     * missing key gives 0.
     */
    public int getHistoricalSize(String section, String key) {
        if (data.containsKey(section) && data.get(section).containsKey(key)) {
            SettingsDataElement entry = data.get(section).get(key);

            int entryCount = 0;
            while (entry != null) {
                entryCount++;
                entry = entry.getParent();
            }

            return entryCount;
        }

        return 0;
    }

    public SettingsElementType getElementType(String section, String key) throws ParameterNotFoundException {
        // Index 0 is the current element, so this throws ParameterNotFoundException only when the
        // key is absent.
        return getHistoricalEntry(0, section, key).getElementType();
    }
    
    public Object getHistoricalGeneric(int index, String section, String key, boolean doCensor)
            throws ParameterNotFoundException {
        return getHistoricalValueHelper(index, section, key, null, doCensor);
    }

    public String getHistoricalString(int index, String section, String key, boolean doCensor)
            throws ParameterNotFoundException {
        return (String) getHistoricalValueHelper(index, section, key, String.class, doCensor);
    }

    public Object[] getHistoricalArray(int index, String section, String key, boolean doCensor)
            throws ParameterNotFoundException {
        return (Object[]) getHistoricalValueHelper(index, section, key, Object[].class, doCensor);
    }

    private Object getHistoricalValueHelper(int index, String section, String key, Class clazz, boolean doCensor)
            throws ParameterNotFoundException {

        // The type check is made on the current element, even when an older entry is then read at
        // the given index.
        if (clazz != null) {
            getAndValidateElement(section, key, clazz);
        }

        SettingsDataElement entry = getHistoricalEntry(index, section, key);

        if (entry == null) {
            return null;
        }

        // Uses peekAtValue with the censor flag instead of getValue.
        return entry.peekAtValue(doCensor);
    }

    public long getTimeOfCreation(String section, String key)
            throws ParameterNotFoundException {
        return getHistoricalTimeOfCreation(0, section, key);
    }

    public long getHistoricalTimeOfCreation(int index, String section, String key)
            throws ParameterNotFoundException {
        return getHistoricalEntry(index, section, key).getTimeOfCreation();
    }

    public Scope getScope(String section, String key)
            throws ParameterNotFoundException {
        return getHistoricalScope(0, section, key);
    }

    public Scope getHistoricalScope(int index, String section, String key)
            throws ParameterNotFoundException {
        return getHistoricalEntry(index, section, key).getScope();
    }

    public OverrideState getOverrideState(String section, String key)
            throws ParameterNotFoundException {
        return getHistoricalOverrideState(0, section, key);
    }

    public OverrideState getHistoricalOverrideState(int index, String section, String key)
            throws ParameterNotFoundException {
        return getHistoricalEntry(index, section, key).getOverrideState();
    }

    public ScopeTypeEnum getRequiredScopeTypeEntry(String section, String key)
            throws ParameterNotFoundException {
        return getHistoricalRequiredScopeTypeEntry(0, section, key);
    }

    public ScopeTypeEnum getHistoricalRequiredScopeTypeEntry(int index, String section, String key)
            throws ParameterNotFoundException {
        return getHistoricalEntry(index, section, key).getRequiredScopeTypeEntry();
    }

    public String getRequiredScopeNameForOverride(String section, String key)
            throws ParameterNotFoundException {
        return getHistoricalRequiredScopeNameForOverride(0, section, key);
    }

    public String getHistoricalRequiredScopeNameForOverride(int index, String section, String key)
            throws ParameterNotFoundException {
        return getHistoricalEntry(index, section, key).getRequiredScopeNameForOverride();
    }

    public boolean getIsFinal(String section, String key)
            throws ParameterNotFoundException {
        return getHistoricalIsFinal(0, section, key);
    }

    public boolean getHistoricalIsFinal(int index, String section, String key)
            throws ParameterNotFoundException {
        return getHistoricalEntry(index, section, key).isFinal();
    }

    public boolean getIsUnload(String section, String key)
            throws ParameterNotFoundException {
        // Unlike the contains methods, this reports the unload flag of the current element instead
        // of hiding it.
        return getHistoricalEntry(0, section, key).isUnload();
    }

    public boolean getHistoricalIsUnload(int index, String section, String key)
            throws ParameterNotFoundException {
        return getHistoricalEntry(index, section, key).isUnload();
    }

    public boolean getIsRead(String section, String key)
            throws ParameterNotFoundException {

        // True if any entry in the history was read; each pass recomputes the size and walks the
        // chain from the newest entry, so cost grows with the square of the history length.
        for (int i = 0; i < getHistoricalSize(section, key); i++) {
            if (getHistoricalIsRead(i, section, key)) {
                return true;
            }
        }

        return false;
    }

    public boolean getHistoricalIsRead(int index, String section, String key)
            throws ParameterNotFoundException {
        return getHistoricalEntry(index, section, key).getIsRead();
    }

    public Settings.SetMethod getHistoricalSetMethod(int index, String section, String key)
            throws ParameterNotFoundException {
        return getHistoricalEntry(index, section, key).getSetMethod();
    }

    public boolean getHistoricalIsSticky(int index, String section, String key)
            throws ParameterNotFoundException {
        return getHistoricalEntry(index, section, key).isSticky();
    }

    /**
     * Index 0 is the current element and each step follows getParent; a negative index also
     * returns the current element, because the loop never runs.
     */
    public SettingsDataElement getHistoricalEntry(int index, String section, String key)
            throws ParameterNotFoundException {
        if (data.containsKey(section) && data.get(section).containsKey(key)) {
            int entryCount = 0;
            SettingsDataElement entry = data.get(section).get(key);

            // With a chain of two entries and index 2 the walk takes two steps and ends on null
            // with entryCount 2, which the exception message then includes.
            while (entry != null && entryCount < index) {
                entryCount++;
                entry = entry.getParent();
            }

            if (entry == null) {
                throw new ParameterNotFoundException("Parameter " + section + "->" + key
                        + " does not have " + index + " number of historical entries. "
                        + entryCount);
            }

            return entry;
        }

        // Reached when the key was never written in this section; unload markers do exist, so
        // their history is still readable.
        throw new ParameterNotFoundException("Parameter " + section + "->" + key + " does not exist.");
    }

    public boolean areElementsPresentAndEqual(SettingsData other, String section, String key, boolean doCensor) {
        // getElement also returns unload elements, so two unloads can compare equal if
        // isValueEqual says so.
        SettingsDataElement element = getElement(section, key);
        SettingsDataElement otherElement = other.getElement(section, key);

        // False if either side lacks the key; otherwise isValueEqual decides, with censoring
        // applied as requested.
        return (element != null) && (otherElement != null)
                && element.isValueEqual(otherElement, doCensor);
    }

    public void outputXML(OutputStream os, String indent, boolean doCensor) throws IOException {

        // The writer is only flushed, never closed, so the caller keeps ownership of the stream.
        OutputStreamWriter osw = new OutputStreamWriter(os, "utf-8");
        osw.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
        osw.write("<iniFile>\n");

        // TreeSet sorts section and key names, giving a stable order; unloaded keys and sections
        // are left out.
        for (String section : new TreeSet<String>(getSectionNames())) {

            osw.write("\n" + indent + "<section name=\"" + section + "\">\n");
            for (String key : new TreeSet<String>(getKeysInSection(section))) {
                try {

                    // The element writes straight to os, bypassing the writer, so the writer's
                    // buffer is flushed before and after each element to keep bytes in order.
                    osw.flush();
                    SettingsDataElement element = getHistoricalEntry(0, section, key);
                    // The nested indent is the indent repeated twice, used as the element's line
                    // prefix.
                    element.outputXML(os, indent + indent, indent, doCensor);
                    osw.write("\n");
                    osw.flush();
                } catch (ParameterNotFoundException e) {
                    // Converted to IOException so the method throws only I/O errors; the keys come
                    // from getKeysInSection, which lists only existing keys.
                    throw new IOException("Could not find Section " + section
                            + " Key " + key);
                }
            }

            osw.write(indent + "</section>\n");
        }

        osw.write("\n</iniFile>\n");
        osw.flush();
    }

    public void outputXML(int index, String section, String key,
            OutputStream os, boolean doCensor) throws IOException {
        // Defaults to no line prefix and an indent of four spaces.
        outputXML(index, section, key, os, doCensor, "", "    ");
    }

    public void outputXML(int index, String section, String key,
            OutputStream os, boolean doCensor, String linePrefix,
            String indent) throws IOException {

        try {
            // Any history index may be written, including unload entries.
            SettingsDataElement element = getHistoricalEntry(index, section, key);

            element.outputXML(os, linePrefix, indent, doCensor);
        } catch (ParameterNotFoundException e) {
            throw new IOException("Could not find Section " + section
                    + " Key " + key);
        }
    }

    /**
     * Builds the list of issues for a new element; the level of each issue type is set by
     * SettingsIssue, and putHelper decides from those levels whether to store.
     */
    private List<SettingsIssue> validateElement(String section, String key, SettingsDataElement element) {
        List<SettingsIssue> errors = new ArrayList<SettingsIssue>();
        SettingsDataElement parent = element.getParent();

        // Override rules apply only against a parent that is not an unload, so a key that was
        // unloaded can be set again freely.
        if (parent != null && !parent.isUnload()) {
            if (parent.isFinal()) {
                String parentFilename = parent.getScope().getAbsoluteFilename();
                String childFilename = element.getScope().getAbsoluteFilename();

                SettingsIssue myError = new SettingsIssue.CannotOverrideFinalParameter(childFilename, section, key, parentFilename);

                if (logger.isLoggable(Level.WARNING)) {
                    logger.warning(myError.getMessage());
                }

                errors.add(myError);
            }

            // A NEVER override state on the parent forbids any new value on top of it.
            if (parent.getOverrideState() == OverrideState.NEVER) {
                SettingsIssue myError = new SettingsIssue.CannotOverrideParameter(element.getScope().getAbsoluteFilename(), section, key);

                if (logger.isLoggable(Level.WARNING)) {
                    logger.warning(myError.getMessage());
                }

                errors.add(myError);
            }

            // Runtime sets skip both scope rules; other sets may not come from a scope type less
            // specific than the one the parent requires.
            if (!(element.getSetMethod() == Settings.SetMethod.RUNTIME)
                    && element.getScope().getType().isLessSpecific(parent.getRequiredScopeTypeEntry())) {
                SettingsIssue myError = new SettingsIssue.OverrideAtInappropriateScope(element.getScope(), parent.getRequiredScopeTypeEntry(), section, key);

                if (logger.isLoggable(Level.WARNING)) {
                    logger.warning(myError.getMessage());
                }

                errors.add(myError);
            }

            // When the parent names a required scope, the new element's folder name must equal it
            // exactly.
            if (!(element.getSetMethod() == Settings.SetMethod.RUNTIME)
                    && parent.getRequiredScopeNameForOverride() != null
                    && !parent.getRequiredScopeNameForOverride().equals(element.getScope().getFolderName())) {
                SettingsIssue myError = new SettingsIssue.OverrideAtWrongScope(element.getScope(), parent.getRequiredScopeNameForOverride(), section, key);

                if (logger.isLoggable(Level.WARNING)) {
                    logger.warning(myError.getMessage());
                }

                errors.add(myError);
            }

            // Compares uncensored values to find a redundant override, then puts the censored
            // value in the message; it is logged at FINER, below the other checks.
            if (!element.isUnload() &&
                    (parent.peekAtValue(false) != null)
                    && parent.peekAtValue(false).equals(element.peekAtValue(false))) {

                String value = (element.peekAtValue(true) == null ? null : element.peekAtValue(true).toString());
                SettingsIssue myError = new SettingsIssue.UnnecessaryOverride(element.getScope().getAbsoluteFilename(), section, key, value);

                if (logger.isLoggable(Level.FINER)) {
                    logger.finer(myError.getMessage());
                }

                errors.add(myError);
            }
        }

        // For initialization writes, the whole chain, including the new element, is checked for
        // the same key appearing twice in one folder or one file.
        if (element.getSetMethod() == Settings.SetMethod.INITIALIZATION) {
            Set<String> seenNormalFolders = new HashSet<String>();
            Set<String> seenNormalFilenames = new HashSet<String>();

            Set<String> seenUnloadFolders = new HashSet<String>();
            Set<String> seenUnloadFilenames = new HashSet<String>();

            for (SettingsDataElement myEntry = element; myEntry != null; myEntry = myEntry.getParent()) {
                Scope scope = myEntry.getScope();
                Set<String> seenFolders = seenNormalFolders;
                Set<String> seenFilenames = seenNormalFilenames;

                // Unload entries are tracked in their own sets, so a file that both sets and
                // unloads the key is not reported as a duplicate.
                if (myEntry.isUnload()) {
                    seenFolders = seenUnloadFolders;
                    seenFilenames = seenUnloadFilenames;
                }

                // Set.add returns false on a repeat, which marks the second entry from the same
                // absolute folder path.
                if (!seenFolders.add(scope.getAbsoluteFolderPath())) {
                    SettingsIssue myError = new SettingsIssue.DuplicateParameterWithinFolder(scope.getAbsoluteFolderPath(), scope
                            .getFilename(), section, key);

                    if (logger.isLoggable(Level.WARNING)) {
                        logger.warning(myError.getMessage());
                    }

                    errors.add(myError);
                }

                // Checked separately from the folder, so an entry can add both a folder issue and
                // a file issue.
                if (!seenFilenames.add(scope.getAbsoluteFilename())) {
                    SettingsIssue myError = new SettingsIssue.DuplicateParameterWithinFile(section, key, scope
                            .getAbsoluteFilename());

                    if (logger.isLoggable(Level.WARNING)) {
                        logger.warning(myError.getMessage());
                    }

                    errors.add(myError);
                }
            }
        }

        // The null test comes first so trim is never called on null; blank keys are allowed only
        // for LogSettingsElement.
        if ((key == null)
                || ((key.trim().length() == 0)
                && !(element instanceof LogSettingsElement))) {

            SettingsIssue myError = new SettingsIssue.NullOrEmptyParamName(section, null, element, element.getScope().getAbsoluteFilename());

            if (logger.isLoggable(Level.WARNING)) {
                logger.warning(myError.getMessage());
            }

            errors.add(myError);
        }

        return errors;
    }

    /**
     * Checks only the current element of each key, after loading: an ALWAYS override state that
     * was set on that element itself, or carried by an unload, means nothing overrode it, and
     * NeedsToBeOverriden is reported.
     */
    public List<SettingsIssue> validate() {
        List<SettingsIssue> errors = new ArrayList<SettingsIssue>();

        for (Map.Entry<String, Map<String, SettingsDataElement>> sectionEntry : data.entrySet()) {
            String section = sectionEntry.getKey();

            for (Map.Entry<String, SettingsDataElement> keyEntry : sectionEntry.getValue().entrySet()) {
                String key = keyEntry.getKey();
                SettingsDataElement element = keyEntry.getValue();

                if ((element.getOverrideState() == OverrideState.ALWAYS) &&
                        (element.hasSetOverrideState() || element.isUnload())) {

                    SettingsIssue myError = new SettingsIssue.NeedsToBeOverriden(section, key);

                    if (logger.isLoggable(Level.WARNING)) {
                        logger.warning(myError.getMessage());
                    }

                    errors.add(myError);
                }
            }
        }

        return errors;
    }

    /**
     * Once set explicitly, production mode trims the history of every element
     * stored afterwards.
     */
    public void setProductionMode(boolean productionMode) {
        // Takes effect immediately for processMissingLabel; history trimming only affects elements
        // stored after this call.
        isProductionMode = productionMode;
        setIsProductionMode = true;
    }

    /**
     * Exceptions are not requested, so the outcome depends only on production mode.
     */
    private String processMissingLabel(String message) throws ParameterNotFoundException {
        return processMissingLabel(message, false);
    }
    
    /**
     * Throws outside production mode or when exceptions are allowed; otherwise
     * reports the problem and returns a placeholder label.
     */
    private String processMissingLabel(String message, boolean allowLabelException)
            throws ParameterNotFoundException {

        // Example: in production mode with exceptions not allowed, a missing key k in section s
        // sends a report and returns "__MISSING LABEL__ Settings - val k not found in section s".
        if (!isProductionMode || allowLabelException) {
            throw new ParameterNotFoundException(message);
        } else {
            // Report the problem and move on
            new IniFileParserGack(new ParameterNotFoundException(message)).send();
        }

        // Reached only in production mode without allowed exceptions, after the report has been
        // sent.
        return MISSING_LABEL + message;
    }
}
