/*
 * Loads a layered settings tree from disk for one dotted settings path and serves the merged
 * values. The constructor first checks the path against the known settings paths and splits it
 * into one scope per scope type. It then walks the folder tree, keeping only subfolders whose
 * names match those scopes, and loads each kept folder's .xml files in name order into one shared
 * SettingsData. The override folder is loaded last. Nearly every getter and setter delegates to
 * that SettingsData, and setters also append their issues to a shared list. Issues and folder
 * history are kept until production mode clears them, and that clearing is delayed if loading has
 * not finished.
 */
package lib.settings;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.Stack;
import java.util.TreeMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import lib.settings.data.SettingsData;
import lib.settings.data.SettingsDataElement;
import lib.settings.data.SettingsElementType;
import lib.settings.data.SettingsXmlParser;

import shared.logging.SFDCLog;
import shared.util.TextUtil;

/**
 * Holds one loaded settings tree; all lookups read from the single SettingsData that every loaded
 * folder and file writes into.
 */
public class Settings implements BaseIniFile {

    // mimic the data structure of a Property file (a map of key-value pairs)
    private final SettingsData data = new SettingsData();


    /**
     * One entry per scope type, in path order, with null wherever the path held the "-"
     * placeholder; the list is unmodifiable.
     */
    private final List<Scope> scopes;
    /**
     * Holds only the non-null scopes, so it can have fewer entries than there are scope types.
     */
    private final Map<ScopeTypeEnum, Scope> scopesByType;
    private final ScopeTypes scopeTypes;
    private final String settingsPath;
    private final String baseSettingsFolder;
    private final String overridesFolder;
    /**
     * When true, the override folder is skipped even if it exists on disk.
     */
    private final boolean ignoreOverrides;
    /**
     * Starts true, but non-production data is only cleared through setProductionMode, never from
     * this default.
     */
    private boolean isProduction = true;
    // Last modified time reported by the loaded settings data
    private long lastModifiedTime = -1;
    // Issues should only be written to by the calling thread.
    private final ArrayList<SettingsIssue> issues = new ArrayList<>();
    // record folders that the settings loading recurses through
    private final ArrayList<String> folderLoadingHistory = new ArrayList<>();
    // post construction variables, allowing clearing after load and dealing with threading.
    private volatile boolean isFinishedLoading = false;
    /**
     * Set by setProductionMode when it is called before loading completes; the constructor checks
     * it after setting isFinishedLoading and performs the clear then.
     */
    private volatile boolean isTriggeredClearNonProduction = false;

    private static final Logger logger = SFDCLog.open(Settings.class);

    // Settings path element marking a scope that is not defined
    public static final String NONECARD = "-";

    /**
     * The directories the Settings class cares about, usable for such things as file watches
     * and reloading detection, or to avoid shadowing/deleting these directories in other areas.
     */
    public static final Set<String> IGNORED_FOLDERS = new HashSet<>();


    /**
     * Folder names that the Settings class does not load settings files from.
     */
    public static final Set<String> IGNORED_FOLDER_NAMES;


    static {
        // add the folders we are ignoring.
        IGNORED_FOLDERS.add("/metadata");
        IGNORED_FOLDERS.add("/override");

        // Folders whose bare name is in this set are returned from loadFolder with no issues and
        // no files read.
        IGNORED_FOLDER_NAMES = new HashSet<>();
        IGNORED_FOLDER_NAMES.add("idontexist");
    }


    /**
     * Runs the whole load: it checks the path, parses the scopes, indexes them, reads the tree,
     * and then applies any production clear requested meanwhile. Because the path must appear in
     * the metadata's list of settings paths, an unknown path fails with a RuntimeException before
     * any folder is read.
     */
    public Settings(String settingsPath, String settingsFolder, boolean ignoreOverrides) throws IOException {
        if (settingsPath == null) {
            throw new RuntimeException("Missing the settingsPath, " +
                    "please make sure the settingsPath has been set correctly.");
        }
        if (logger.isLoggable(Level.INFO)) {
            logger.info("Loading " + settingsPath + " configurations from " + settingsFolder);
        }
        SettingsConfigParser configParser = new SettingsConfigParser(settingsFolder);
        // The path must be one of the paths listed by SettingsConfigParser for this settings
        // folder; it is matched exactly as given.
        if (!configParser.getSettingsPaths().contains(settingsPath)) {
            StringBuilder sb = new StringBuilder();
            sb.append("The system does not know about the following settingsPath: ")
                    .append("'").append(settingsPath).append("'. ");
            sb.append("Please add it to the metadata folder in the settings tree at: ").append(settingsFolder);
            throw new RuntimeException(sb.toString());
        }
        this.settingsPath = settingsPath;
        this.baseSettingsFolder = settingsFolder;
        // The override folder always sits directly under the base settings folder and is read
        // after every scope folder, so its values are written last.
        this.overridesFolder = settingsFolder + File.separator + "override";
        this.ignoreOverrides = ignoreOverrides;
        this.scopeTypes = new ScopeTypes(settingsFolder);
        // This throws IllegalArgumentException for a path with the wrong element count or an empty
        // element, so construction stops before any file is read.
        this.scopes = Collections.unmodifiableList(parseSettingsPath(settingsPath, scopeTypes));
        Map<ScopeTypeEnum, Scope> scopesByType = new EnumMap<>(ScopeTypeEnum.class);
        // Keyed by folder name so that getScopes can match directory names directly; if two scopes
        // share a folder name, the later one in the path replaces the earlier.
        Map<String, Scope> possibleScopes = new HashMap<>(scopes.size() * 2);
        // Null placeholders from "-" elements are skipped, so an undefined scope never matches a
        // directory and never appears in scopesByType.
        for (Scope element : scopes) {
            if (element != null) {
                possibleScopes.put(element.getFolderName(), element);
                scopesByType.put(element.getType(), element);
            }
        }
        this.scopesByType = Collections.unmodifiableMap(scopesByType);
        // The issues returned here are file and parse issues; load has already added the
        // validation issues to the same list, so those come first.
        issues.addAll(load(possibleScopes));
        // This must be set before the flag check below, so that a production request that arrives
        // after this point clears directly instead of setting a flag that is never read.
        isFinishedLoading = true;

        // apply a production-mode clear that was requested while loading.
        if (isTriggeredClearNonProduction) {
            clearNonProductionData();
        }
    }

    /**
     * Given a full settingsPath and location, load the settings.
     *
     * @param settingsPath    A full settings path, with each element split by periods (".</br>
     *                        The number of elements must match the scope elements in the settings directory.
     *                        It is not valid to leave out an element.</br>
     *                        For instance, the settings paths for the following tree:</br>
     *                        <ul>
     *                        <li>/usw1</li>
     *                        <li>/usw1/production</li>
     *                        <li>/usw1/production/app</li>
     *                        <li>/usw1/production/app/tenant</li>
     *                        <li>/usw1/production/app/tenant/1</li>
     *                        <li>/usw1/production/app/tenant/1/1002</li>
     *                        </ul>
     *                        <p/>
     *                        is: usw1.production.app.tenant.1.1002.
     * @param settingsFolder The base Folder of where the properties are located.
     * @throws IOException If the file fails to load for whatever reason, this exception may be thrown.
     */
    public Settings(String settingsPath, String settingsFolder) throws IOException {
        // The same as the full constructor with override files read when present.
        this(settingsPath, settingsFolder, false);
    }

    /**
     * Builds an empty instance that reads no files. Because isFinishedLoading is already true,
     * setProductionMode clears right away, and getLastModifiedTime stays at -1.
     */
    public Settings() {
        this.settingsPath = "";
        this.baseSettingsFolder = "";
        this.overridesFolder = "";
        this.ignoreOverrides = false;
        this.scopeTypes = new ScopeTypes();
        this.scopes = Collections.emptyList();
        this.scopesByType = Collections.emptyMap();
        this.isFinishedLoading = true;
    }

    /**
     * Given a full settingsPath, split it into elements based upon the realScopeValues provided by the
     * scopeTypes setting file.
     * <p/>
     * The settingsPath serves as a path selector to discover all settings for that location in the
     * final settings directory structure (traversing multiple directories, one for each scope).
     * <p/>
     * Example:
     * <ul>
     * <li>/usw/production</li>
     * <li>/usw/production/app</li>
     * <li>/usw/production/app/tenant</li>
     * <li>/usw/production/app/tenant/1</li>
     * <li>/usw/production/app/tenant/1/1002</li>
     * </ul>
     * is: usw.production.app.tenant.1.1002.
     * <p/>
     * We parse into a List of scope objects because if you want to define no scope for an element, you need to
     * have something there as a placeholder ("-", which yields a null entry).
     *
     * @param settingsPath The complete settings path, one element per scope type.
     * @param scopeTypes   The allowed scope types to use to parse the corresponding settings path.
     * @return List<Scope> A List so that we maintain the order of parsing.
     */
    public static List<Scope> parseSettingsPath(String settingsPath, ScopeTypes scopeTypes) {
        // The scope type count is passed along, and the size check below rejects any result that
        // does not have exactly one element per scope type.
        List<String> configElements = TextUtil.splitSimpleIgnoreTrailingEmpty(".", settingsPath,
                scopeTypes.getRealValues().size());

        // For example, with three scope types, "usw1.production" yields 2 elements and throws the
        // message "got 2 elements, expecting 3".
        if (configElements.size() != scopeTypes.getRealValues().size()){
            throw new IllegalArgumentException("settingsPath " + settingsPath + " is malformed, got " + configElements.size()
                    + " elements, expecting " + scopeTypes.getRealValues().size());
        }

        // The counter is zero-based, so "usw1..app" is reported as "The 1 element".
        int elementCount = 0;
        for (String element: configElements){
            if (element.length() == 0){
                throw new IllegalArgumentException("The "+ elementCount + " element in settingsPath " + settingsPath + " is invalid.");
            }
            elementCount++;
        }

        // one entry per scope type; undefined scopes are kept as null placeholders.
        List<Scope> myScopes = new ArrayList<>();

        // The element at each index is paired with the scope type at the same index. For example,
        // "usw1.-.app" with three types gives [Scope(type0, "usw1"), null, Scope(type2, "app")].
        for (int elementIndex = 0; elementIndex < scopeTypes.getRealValues().size(); elementIndex++){
            // Only the exact string "-" means undefined; a value such as "--" becomes a scope with
            // that folder name.
            if (!NONECARD.equals(configElements.get(elementIndex))){
                myScopes.add(new Scope(scopeTypes.getRealValues().get(elementIndex), configElements.get(elementIndex)));
            } else {
                myScopes.add(null);
            }
        }

        return myScopes;
    }


    /**
     * Hands back the map that SettingsData returns, with no extra copying in this class.
     */
    public Map<String, Map<String, SettingsDataElement>> getDataMap() {
        return data.getDataMap();
    }

    public String getSettingsPath() {
        return settingsPath;
    }

    public ScopeTypes getScopeTypes() {
        return scopeTypes;
    }

    public String getSettingsFolder() {
        return baseSettingsFolder;
    }

    /**
     * Returns the live field, so callers see later additions and the clearing done by production
     * mode.
     */
    public List<String> getFolderLoadingHistory() {
        return folderLoadingHistory;
    }

    public List<SettingsIssue> getInfos() {
        return filterErrors(new SettingsIssue.Level[]{SettingsIssue.Level.INFO});
    }

    public List<SettingsIssue> getWarnings() {
        return filterErrors(new SettingsIssue.Level[]{SettingsIssue.Level.WARNING});
    }

    public List<SettingsIssue> getErrors() {
        return filterErrors(new SettingsIssue.Level[]{SettingsIssue.Level.ERROR});
    }

    public List<SettingsIssue> getWarningsAndErrors() {
        return filterErrors(new SettingsIssue.Level[]{SettingsIssue.Level.WARNING,
                SettingsIssue.Level.ERROR});
    }

    /**
     * Keeps the order in which issues were recorded; a level listed twice has no extra effect, and
     * an empty array returns an empty list.
     */
    public List<SettingsIssue> filterErrors(SettingsIssue.Level[] levels) {
        List<SettingsIssue> myErrors = new ArrayList<>();

        // Build a set of allowed levels, so we can filter the
        // return errors down to those in the set.
        Set<SettingsIssue.Level> levelSet = new HashSet<>();
        for (SettingsIssue.Level level : levels) {
            levelSet.add(level);
        }

        // filter.
        for (SettingsIssue error : issues) {
            if (levelSet.contains(error.getLevel())) {
                myErrors.add(error);
            }
        }

        return myErrors;
    }

    /**
     * Collects the scope folders that exist on disk, sorts them, and loads each into the shared
     * data; the override folder is loaded after them. Every folder writes into this.data, so
     * values loaded later can replace earlier ones, and the sort order therefore decides which
     * scope wins.
     */
    private List<SettingsIssue> load(Map<String, Scope> possibleScopes) throws IOException {
        List<SettingsIssue> issues = new ArrayList<>();
        Stack<Scope> folders = new Stack<>();
        folders.push(new Scope(baseSettingsFolder));
        Scope baseScope = new Scope(baseSettingsFolder);
        ScopeHolder baseScopeHolder = new ScopeHolder(baseScope);
        // The 20 is only a starting capacity; the list grows with however many matching folders
        // exist.
        List<ScopeHolder> allScopes = new ArrayList<>(20);
        allScopes.add(baseScopeHolder);
        // The base folder is added first and is always loaded, even when no subfolder matches any
        // scope.
        getScopes(allScopes, baseScopeHolder, possibleScopes);
        // Uses ScopeHolder's own ordering, which fixes the sequence in which folders are loaded
        // and so which value is written last.
        Collections.sort(allScopes);
        for (ScopeHolder holder : allScopes) {
            Scope currentFolderInfo = holder.getThisScope();
            String currentFolderPath = currentFolderInfo.getAbsoluteFolderPath();
            // Records each folder just before it is read, so the history matches the load order.
            folderLoadingHistory.add(currentFolderPath);
            if (logger.isLoggable(Level.FINE)) {
                logger.fine("Loading configurations from " + currentFolderPath);
            }
            issues.addAll(loadFolder(currentFolderInfo, this.data, this.scopeTypes));
        }

        // Both conditions must hold; a missing override folder is skipped without an issue instead
        // of reaching the existence check in loadFolder.
        if (new File(overridesFolder).exists() && !ignoreOverrides) {
            folderLoadingHistory.add(overridesFolder);
            if (logger.isLoggable(Level.FINE)) {
                logger.fine("Loading configurations from " + overridesFolder);
            }
            issues.addAll(loadFolder(new Scope(overridesFolder), this.data, this.scopeTypes));
        }

        // Validation runs only after every folder, including overrides, has been merged, and its
        // issues go straight into the instance list.
        this.issues.addAll(this.data.validate());
        // This takes the time that SettingsData reports after updateLastModifiedTime was called
        // once for each .xml file read.
        this.lastModifiedTime = this.data.getLastModifiedTime();
        return issues;
    }

    /**
     * Does a depth-first walk from a holder's folder and adds a holder for every subdirectory
     * whose bare name is one of the path's scope folder names. Names are matched at every depth
     * and in any order. For example, with scopes "usw1" and "app", both base/usw1/app and base/app
     * are collected.
     */
    private static void getScopes(List<ScopeHolder> allScopes, ScopeHolder baseScopeHolder,
                                  Map<String, Scope> possibleScopes) {
        String currentFolderPath = baseScopeHolder.getAbsoluteFolderPath();
        File currentFolder = new File(currentFolderPath);
        // Only subdirectories are examined; plain files are left for loadFolder.
        File[] currentDirList = currentFolder.listFiles(DIRECTORY_FILTER);
        for (File dir : currentDirList) {
            Scope possibleScope = possibleScopes.get(dir.getName());
            if (possibleScope != null) {
                // Each match gets a copy of the scope bound to the folder's full path, so the same
                // scope can appear under several parents.
                Scope thisScope = new Scope(possibleScope, currentFolderPath + File.separator +
                        possibleScope.getFolderName());
                // The new holder is linked to its parent holder before the recursion goes into its
                // own subfolders.
                ScopeHolder thisScopeHolder = new ScopeHolder(baseScopeHolder, thisScope);
                allScopes.add(thisScopeHolder);
                getScopes(allScopes, thisScopeHolder, possibleScopes);
            }
        }
    }

    /**
     * Accepts directories only; getScopes uses it to list candidate scope folders.
     */
    private static FileFilter DIRECTORY_FILTER = new FileFilter() {
        @Override
        public boolean accept(File pathname) {
            return pathname.isDirectory();
        }
    };

    /**
     * Reads every regular file in one folder into the given data and returns the issues found. It
     * throws IllegalArgumentException if the folder does not exist, and returns an empty list for
     * ignored folder names. Files that do not end in ".xml" are not parsed; each one is reported
     * as a malformed-filename issue instead.
     */
    public static List<SettingsIssue> loadFolder(Scope generalScope, SettingsData data,
                                                 ScopeTypes scopeTypes) throws IOException {
        List<SettingsIssue> errors = new ArrayList<>();
        File folder = new File(generalScope.getAbsoluteFolderPath());
        if (!folder.exists()) {
            throw new IllegalArgumentException(generalScope.getAbsoluteFolderPath() + " does not exist.");
        }
        if (IGNORED_FOLDER_NAMES.contains(generalScope.getFolderName())) {
            return errors;
        }

        File[] files = folder.listFiles();

        // Make sure that we read the files in alpha-numerical order, so that files read later
        // can override settings from files read earlier.
        SortedMap<String, File> sortedFiles = new TreeMap<>();
        for (File myFile : files) {
            // Subdirectories are skipped here because getScopes handles them as separate scopes.
            if (myFile.isFile()) {
                sortedFiles.put(myFile.getName(), myFile);
            }
        }


        for (File entry : sortedFiles.values()) {
            String filename = entry.getName();
            // Each file gets its own scope that records the folder path and the file name, so
            // loaded entries can be traced to their source file.
            Scope scope = new Scope(generalScope, generalScope.getAbsoluteFolderPath(), filename);
            // The suffix check is case-sensitive, so "a.XML" is reported as malformed. A file
            // named exactly ".xml" passes because its length is 4.
            if (filename.length() >= 4 && filename.substring(filename.length() - 4).equals(".xml")) {
                if (logger.isLoggable(Level.FINEST)) {
                    logger.finest("Reading settings from " + filename);
                }
                // The modification time is recorded before parsing, so a file that fails to parse
                // still counts toward the last modified time.
                data.updateLastModifiedTime(entry.lastModified());
                FileParser parser = new FileParser(entry, scopeTypes);
                errors.addAll(parser.load(data, scope));
            } else {
                SettingsIssue myError = new SettingsIssue.MalformedFilenameEncountered(
                        generalScope.getAbsoluteFolderPath(), filename);
                if (logger.isLoggable(Level.WARNING)) {
                    logger.warning(myError.getMessage());
                }
                errors.add(myError);
            }
        }
        return errors;
    }

    /**
     * Runs substitution on the merged data with this instance as the source and returns the number
     * of values replaced; a ParameterNotFoundException from the data ends the call.
     */
    public int doSubstitutions() throws ParameterNotFoundException {
        int substitutionCount = data.substitute(this);
        if (logger.isLoggable(Level.INFO)) {
            logger.info("Substituted " + substitutionCount + " values in Settings.");
        }
        return substitutionCount;
    }

    /**
     * Like doSubstitutions, except that failures are placed in the caller's map, keyed by String,
     * instead of being thrown.
     */
    public int doSubstitutions_DelayErrorHandling(Map<String, Exception> badSubstitutionHolder) {
        int substitutionCount = data.substitute_DelayErrorHandline(this, badSubstitutionHolder);
        if (logger.isLoggable(Level.INFO)) {
            logger.info("Substituted " + substitutionCount + " values in Settings.");
        }
        // The count is logged at SEVERE whenever that level is enabled, including when it is zero.
        if (logger.isLoggable(Level.SEVERE)) {
            logger.severe("Found " + badSubstitutionHolder.size() + " bad substitutions but " +
                    "delegating error handling to caller.");
        }
        return substitutionCount;
    }


    /**
     * Delete all extraneous information that would be useless in a production setting, such
     * as the history. If Settings is still in the loading stage when production mode is set,
     * the clearing of non-production data occurs upon the completion of loading.
     */
    private void clearNonProductionData() {
        // 1. issues
        issues.clear();

        // 2. folder loading history
        folderLoadingHistory.clear();

        // 3. trim our existing buffers of any extra capacity.
        issues.trimToSize();
        // Trimming after clear shrinks the backing arrays so that emptied lists hold no spare
        // capacity.
        folderLoadingHistory.trimToSize();

        // 4. trim history of settings elements to a depth of 0,
        // this will clear the history.
        data.trimHistory(0);

    }

    /**
     * For environment specific features all non-production
     * environments are treated equally. Just tag if this
     * is a production setting or not.
     * <p/>
     * Enabling production mode also clears out non-production
     * information such as issues and history.
     */
    public void setProductionMode(boolean productionMode) {
        // Production mode is passed to the data as well; turning it off sets the flags but never
        // brings back data that was already cleared.
        if (logger.isLoggable(Level.INFO)) {
            logger.info("Setting Settings production mode to " + productionMode);
        }
        this.isProduction = productionMode;
        this.data.setProductionMode(productionMode);

        if (productionMode) {
            // Both flags are volatile, so a call from another thread during construction either
            // sees loading as finished and clears now, or sets the flag that the constructor
            // checks after loading.
            if (isFinishedLoading) {
                clearNonProductionData();
            } else {
                isTriggeredClearNonProduction = true;
            }
        }

    }

    public boolean isProductionMode() {
        return isProduction;
    }

    // setters

    public List<SettingsIssue> setGeneric(Object value, String section, String key) {
        // Runtime writes are tagged RUNTIME and their issues are appended to the shared list; per
        // the field's note, that list should only be changed from the calling thread.
        List<SettingsIssue> myErrors = data.setGeneric(value, section, key, SetMethod.RUNTIME);
        issues.addAll(myErrors);
        return myErrors;
    }

    public List<SettingsIssue> setString(String value, String section, String key) {
        List<SettingsIssue> myErrors = data.setString(value, section, key, SetMethod.RUNTIME);
        issues.addAll(myErrors);
        return myErrors;
    }

    public List<SettingsIssue> setInteger(int value, String section, String key) {
        List<SettingsIssue> myErrors = data.setInteger(value, section, key, SetMethod.RUNTIME);
        issues.addAll(myErrors);
        return myErrors;
    }

    public List<SettingsIssue> unloadGeneric(String section, String key) {
        // Passes null for the third argument, whose meaning is defined by SettingsData.
        List<SettingsIssue> myErrors = data.unloadGeneric(section, key, null, SetMethod.RUNTIME);
        issues.addAll(myErrors);
        return myErrors;
    }

    public List<SettingsIssue> unloadSection(String section) {
        List<SettingsIssue> myErrors = data.unloadSection(section, null, SetMethod.RUNTIME);
        issues.addAll(myErrors);
        return myErrors;
    }

    // getters

    public boolean containsString(String section, String key) {
        return data.containsString(section, key);
    }

    public boolean containsArray(String section, String key) {
        return data.containsArray(section, key);
    }

    public boolean containsGeneric(String section, String key) {
        return data.containsGeneric(section, key);
    }

    public boolean containsSection(String section) {
        return data.containsSection(section);
    }

    @Override
    public String getString(String section, String param, String ifNull) {
        return data.getString(section, param, ifNull);
    }

    /**
     * This and getStringThrow call different getStringThrow overloads on the data; the second
     * passes an extra true flag.
     */
    public String getString(String section, String param) throws ParameterNotFoundException, SettingsSectionNotFoundException {
        return data.getStringThrow(section, param);
    }

    public String getStringThrow(String section, String param) throws ParameterNotFoundException, SettingsSectionNotFoundException {
        return data.getStringThrow(section, param, true);
    }

    @Override
    public String getCensoredString(String section, String key, String ifNull) {
        // Only a found value goes through censorValue; the ifNull fallback is returned unchanged.
        String value = getString(section, key, null);
        if (value == null) {
            return ifNull;
        }
        return SettingsUtil.censorValue(section, key, value);
    }

    public Object[] getArray(String section, String key, Object[] ifNull) {
        return data.getArray(section, key, ifNull);
    }

    public String[] getStringArray(String section, String key, String[] ifNull) {
        return data.getStringArray(section, key, ifNull);
    }

    public Map<String, Object> getMap(String section, String key, Map<String, Object> ifNull) {
        return data.getMap(section, key, ifNull);
    }

    public Map<String, String> getStringMap(String section, String key, Map<String, String> ifNull) {
        return data.getStringMap(section, key, ifNull);
    }

    @Override
    public boolean getBoolean(String section, String param, boolean ifNull) {
        // A missing value returns ifNull; any present value is converted by stringToBoolean, with
        // no fallback on strange text.
        String value = getString(section, param, null);
        if (value == null) {
            return ifNull;
        }
        return SettingsXmlParser.stringToBoolean(value);
    }

    public boolean getBoolean(String section, String param) throws ParameterNotFoundException,
            SettingsSectionNotFoundException {
        // Missing sections or keys throw instead of falling back.
        return SettingsXmlParser.stringToBoolean(getString(section, param));
    }

    @Override
    public float getFloat(String section, String param, float ifNull) {
        // A missing value or one that cannot be parsed returns ifNull. For example, "1e3" gives
        // 1000.0 and "abc" gives ifNull.
        String value = getString(section, param, null);
        if (value == null) {
            return ifNull;
        }
        try {
            return Float.parseFloat(value);
        } catch (Exception x) {
            return ifNull;
        }
    }

    public float getFloat(String section, String param) throws ParameterNotFoundException, SettingsSectionNotFoundException {
        // There is no fallback here, so a NumberFormatException from unparseable text reaches the
        // caller.
        return Float.parseFloat(getString(section, param));
    }

    @Override
    public int getInt(String section, String param, int ifNull) {
        // Both text that is not a number and out-of-range text fall back to ifNull. For example,
        // "12abc" and "2147483648" both return ifNull, while "-5" returns -5.
        String value = getString(section, param, null);
        if (value == null) {
            return ifNull;
        }
        try {
            return Integer.parseInt(value);
        } catch (Exception x) {
            return ifNull;
        }
    }

    public int getInt(String section, String param) throws ParameterNotFoundException, SettingsSectionNotFoundException {
        // Throws on missing entries, and passes any NumberFormatException to the caller.
        return Integer.parseInt(getString(section, param));
    }


    public Set<String> getKeysInSection(String section, Set<String> ifNull) {
        // An empty result returns ifNull even when the section exists but has no keys.
        Set<String> result = data.getKeysInSection(section);
        if (result.size() == 0) {
            return ifNull;
        }
        return result;
    }

    public Set<String> getKeysInSection(String section) throws SettingsSectionNotFoundException {
        Set<String> result = data.getKeysInSection(section);
        // Throws only when the section is truly absent; an existing section with no keys returns
        // the empty set.
        if (result.size() == 0 && !containsSection(section)) {
            throw new SettingsSectionNotFoundException("PropertyFile - section " + section + " not found.");
        }
        return result;

    }

    public Set<String> getSectionNames() {
        return data.getSectionNames();
    }

    @Override
    public Object get(String section, String param, Object ifNull) {
        return data.getGeneric(section, param, ifNull == null ? null : ifNull);
    }

    public Object get(String section, String param) throws ParameterNotFoundException, SettingsSectionNotFoundException {
        // Missing sections or keys throw instead of returning a default.
        return data.getGenericThrow(section, param);
    }

    public Object get(String section, String param, boolean allowLabelException) throws ParameterNotFoundException, SettingsSectionNotFoundException {
        return data.getGenericThrow(section, param, allowLabelException);
    }

    @Override
    @Deprecated
    public List<String> getList(String section, String baseParam, List<String> ifNull) {
        // An empty result, including an absent section, returns ifNull.
        List<String> paramList = getParamList(section, baseParam);
        if (paramList.size() == 0) {
            return ifNull;
        }
        return paramList;
    }

    @Deprecated
    public List<String> getList(String section, String baseParam) throws SettingsSectionNotFoundException {
        // The section check comes first, so an absent section throws, while a present section with
        // no matching keys returns an empty list.
        if (!data.containsSection(section)) {
            throw new SettingsSectionNotFoundException("PropertyFile - section " + section + " not found.");
        }
        return getParamList(section, baseParam);
    }

    @Deprecated
    private List<String> getParamList(String section, String baseParam) {
        List<String> list = new ArrayList<>();
        int index = 0;
        while (true) {
            // The extra 5 characters of capacity leave room for the underscore and a short index.
            StringBuilder param = new StringBuilder(baseParam.length() + 5);
            param.append(baseParam);
            param.append("_"); // note the underscore
            param.append(index);
            // Reads baseParam_0, baseParam_1 and so on until one is missing. For "host" with
            // host_0, host_1 and host_3 set, the result holds 2 values, because the gap at host_2
            // ends the scan.
            String result = getString(section, param.toString(), null);
            if (result == null) {
                return list;
            }
            list.add(result);
            ++index;
        }
    }

    @Override
    @Deprecated
    public Set<Map.Entry<String, Map<String, Object>>> entrySet() {
        // Builds a new nested map of current values on each call, so changes to the result do not
        // reach the settings data.
        Map<String, Map<String, Object>> entries = new HashMap<>();
        for (String section : data.getSectionNames()) {
            Set<String> keys = data.getKeysInSection(section);
            for (String key : keys) {
                Object value = data.getGeneric(section, key, null);
                // A section's inner map is created only when its first key is seen, so sections
                // with no keys are left out.
                if (!entries.containsKey(section)) {
                    entries.put(section, new HashMap<>());
                }
                entries.get(section).put(key, value);
            }
        }
        return entries.entrySet();
    }

    public Object peekGeneric(String section, String key, boolean doCensor) {
        return data.peekGeneric(section, key, doCensor);
    }

    // We potentially have unloaded sections and keys
    public Set<String> getAllSectionNamesIncludingUnload() {
        // Unlike getSectionNames, this also includes sections whose entries were unloaded.
        return data.getAllSectionNamesIncludingUnload();
    }

    public Set<String> getAllKeysInSectionIncludingUnload(String section) {
        return data.getAllKeysInSectionIncludingUnload(section);
    }

    /**
     * The historical accessors below take an index into a key's history; getHistoricalSize gives
     * its length, and production mode trims the history to depth 0.
     */
    public SettingsDataElement getHistoricalEntry(int index, String section, String key) throws Exception {
        return data.getHistoricalEntry(index, section, key);
    }

    public Object getHistoricalGeneric(int index, String section, String key, boolean doCensor) throws ParameterNotFoundException {
        return data.getHistoricalGeneric(index, section, key, doCensor);
    }

    public String getHistoricalString(int index, String section, String key, boolean doCensor) throws ParameterNotFoundException {
        return data.getHistoricalString(index, section, key, doCensor);
    }

    public Object[] getHistoricalArray(int index, String section, String key, boolean doCensor) throws ParameterNotFoundException {
        return data.getHistoricalArray(index, section, key, doCensor);
    }

    public SettingsElementType getElementType(String section, String key) throws ParameterNotFoundException {
        return data.getElementType(section, key);
    }

    public long getTimeOfCreation(String section, String key) throws ParameterNotFoundException {
        return data.getTimeOfCreation(section, key);
    }

    public long getHistoricalTimeOfCreation(int index, String section, String key) throws ParameterNotFoundException {
        return data.getHistoricalTimeOfCreation(index, section, key);
    }

    public ScopeTypeEnum getRequiredScopeTypeEntry(String section, String key) throws ParameterNotFoundException {
        return data.getRequiredScopeTypeEntry(section, key);
    }

    public Scope getScope(String section, String key) throws ParameterNotFoundException {
        return data.getScope(section, key);
    }

    public OverrideState getOverrideState(String section, String key) throws ParameterNotFoundException {
        return data.getOverrideState(section, key);
    }

    public OverrideState getHistoricalOverrideState(int index, String section, String key) throws ParameterNotFoundException {
        return data.getHistoricalOverrideState(index, section, key);
    }

    public int getHistoricalSize(String section, String key) {
        return data.getHistoricalSize(section, key);
    }

    public Scope getHistoricalScope(int index, String section, String key) throws ParameterNotFoundException {
        return data.getHistoricalScope(index, section, key);
    }

    public String getRequiredScopeNameForOverride(String section, String key) throws ParameterNotFoundException {
        return data.getRequiredScopeNameForOverride(section, key);
    }

    public String getHistoricalRequiredScopeNameForOverride(int index, String section, String key) throws ParameterNotFoundException {
        return data.getHistoricalRequiredScopeNameForOverride(index, section, key);
    }

    public boolean getIsFinal(String section, String key) throws ParameterNotFoundException {
        return data.getIsFinal(section, key);
    }

    public boolean getHistoricalIsFinal(int index, String section, String key) throws ParameterNotFoundException {
        return data.getHistoricalIsFinal(index, section, key);
    }

    public SetMethod getHistoricalSetMethod(int index, String section, String key) throws ParameterNotFoundException {
        return data.getHistoricalSetMethod(index, section, key);
    }

    public boolean getIsRead(String section, String key) throws ParameterNotFoundException {
        return data.getIsRead(section, key);
    }

    public boolean getHistoricalIsRead(int index, String section, String key) throws ParameterNotFoundException {
        return data.getHistoricalIsRead(index, section, key);
    }

    public boolean getIsUnload(String section, String key) throws ParameterNotFoundException {
        return data.getIsUnload(section, key);
    }

    public boolean getHistoricalIsUnload(int index, String section, String key) throws ParameterNotFoundException {
        return data.getHistoricalIsUnload(index, section, key);
    }

    public boolean getHistoricalIsSticky(int index, String section, String key) throws ParameterNotFoundException {
        return data.getHistoricalIsSticky(index, section, key);
    }

    /**
     * Stays at -1 until a load runs; the no-argument constructor never changes it.
     */
    public long getLastModifiedTime() {
        return lastModifiedTime;
    }

    // output methods

    public void outputXML(OutputStream os) throws IOException {
        // Writes every value uncensored with tab indentation; use the doCensor overload to mask
        // values.
        data.outputXML(os, "\t", false);
    }

    public void outputXML(int index, String section, String key, OutputStream os)
            throws IOException {
        data.outputXML(index, section, key, os, false);
    }

    public void outputXML(OutputStream os, boolean doCensor) throws IOException {
        data.outputXML(os, "\t", doCensor);
    }

    // static embedded class

    public static class FileParser extends SettingsXmlParser {
        /**
         * Binds one file and the scope types, so that load can parse that file into any data under
         * a given scope.
         */
        private final File iniFile;
        private final ScopeTypes scopeTypes;

        public FileParser(File iniFile, ScopeTypes scopeTypes) {
            this.iniFile = iniFile;
            this.scopeTypes = scopeTypes;

        }

        /**
         * Returns the issues from parsing; the values go into the data passed in, not into this
         * parser.
         */
        public List<SettingsIssue> load(SettingsData data, Scope myScope) throws IOException {
            return parse(iniFile, data, myScope, scopeTypes);
        }
    }

    // An indicator of the type of the SetMethod used by various System
    // actions.
    public enum SetMethod {
        /**
         * Values read from files are told apart from values set through this class's setters,
         * which always pass RUNTIME.
         */
        INITIALIZATION, RUNTIME
    }


    /**
     * Named, ordered access to the scope types for this settings.
     *
     * @return Map<ScopeTypeEnum, Scope> a mapping of scope types to their corresponding value
     * for this particular settings load. The map is unmodifiable.<br/>
     * <b>Note</b>: This map can have a size less than the number of
     * scope types possible according to the scope type settings file.
     */
    public Map<ScopeTypeEnum, Scope> getScopesByType() {
        // Returns the map built in the constructor, which has no entries for "-" path elements and
        // is empty for the no-argument constructor.
        return this.scopesByType;
    }


    }
