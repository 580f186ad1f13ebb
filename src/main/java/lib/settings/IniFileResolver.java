package lib.settings;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import lib.logging.SFDCLog;

import shared.util.TestAccessible;
import shared.util.TextUtil;

public class IniFileResolver {

    private static final Logger logger = SFDCLog.open(IniFileResolver.class);

    /**
     * Sentinel passed as the default to get() so that a stored null value can be told apart from a
     * missing parameter.
     */
    private static final Object NOT_FOUND = new Object();
    /**
     * Load order matters: later files overwrite keys from earlier ones, so user.properties wins
     * over default.properties.
     */
    private static final List<String> PROPERTY_FILE_LIST;
    @TestAccessible
    private static Properties runProperties = null;

    static {
        List<String> myProps = new ArrayList<>();
        myProps.add("default.properties");
        myProps.add("build.properties");
        myProps.add("server.properties");
        myProps.add("datacenter.properties");
        myProps.add("debug.properties");
        myProps.add("user.properties");
        PROPERTY_FILE_LIST = Collections.unmodifiableList(myProps);
    }

    /**
     * Matches ${section.param}: both parts must be non-empty and contain no dot or closing brace,
     * so ${a.b.c} and ${name} never match here.
     */
    private static final Pattern REGEX_DOLLAR_PARAM = Pattern.compile("\\$\\{([^.}]+)[.]([^.}]+)}");
    private static final Pattern REGEX_POUND_PROP = Pattern.compile("\\#\\{([^}]+)\\}");
    /**
     * Matches any ${...} without a dot restriction, so once the pound pass has changed a value,
     * ${a.b} left in it is also read as a Java property name.
     */
    private static final Pattern REGEX_DOLLAR_PROP = Pattern.compile("\\$\\{([^}]+)\\}");
    /**
     * Matches !{type,arg}; the comma is optional, so !{host} gives an empty second group.
     */
    private static final Pattern REGEX_BANG_SYSTEM = Pattern.compile("\\!\\{([^,}]+)[,]?([^}]*)\\}");
    /**
     * Splits an "if" argument into condition, then-value and else-value; then and else are
     * optional and may be empty, and a fourth comma-separated part is never captured.
     */
    private static final Pattern REGEX_IF_THEN_ELSE = Pattern.compile("([^,]+)(?:,([^,]*)(?:,([^,]*))?)?");

    private static final Resolver SYSTEM_RESOLVER = new SystemResolver();

    /**
     * Returns a list of all values specified using the #{PARAM_NAME} notiation.
     */
    public static List<String> extractPoundProp(String rawValue) {
        List<String> matches = new ArrayList<>();
        Matcher m = REGEX_POUND_PROP.matcher(rawValue);
        while (m.find()) {
            matches.add(m.group(1));
        }
        return matches;
    }

    /**
     *  Returns a new string with paramaters substituted.
     */
    public static Object substitute(BaseIniFile props, Object value) throws IOException, NotFoundException {
        return substitute(props, null, null, value, null);
    }


    /**
     * Returns a new string with paramaters substituted. We need to track who
     * we're substituting for so we can detect circular substitutions.
     */
    public static Object substitute(BaseIniFile props, String sectionName, String paramName, Object value,
            BaseIniFile referenceConfig)
        throws IOException, NotFoundException {

        assert props != null : "Cannot substitute with out an IniFile.";

        // Order of passes: section params first, then #{} Java properties, then ${} only if the
        // pound pass changed something, and !{} last so system values produced by earlier passes
        // still resolve.
        Object newValue = resolve(REGEX_DOLLAR_PARAM, new ParamResolver(props, sectionName, paramName, referenceConfig), value);

        Resolver propResolver = new PropertyResolver();

        Object curValue = newValue;
        newValue = resolve(REGEX_POUND_PROP, propResolver, curValue);
        // A non-String value returns unchanged from resolve, and equals compares it with itself
        // here, so no re-resolve happens for it.
        if (curValue != null && !curValue.equals(newValue)) {
            // If we change the value, then we re-resolve
            newValue = resolve(REGEX_DOLLAR_PROP, propResolver, newValue);
        }
        // never re-resolve

        /*
         * When the props are Settings, a new SystemResolver is created with their scopes so that
         * !{settingspath,...} references can be resolved.
         */
        if(props instanceof Settings) {
            // Settings carry scopes, so only that resolver can answer !{settingspath,...}; with
            // the shared resolver such a reference always throws NotFoundException.
            newValue = resolve(REGEX_BANG_SYSTEM, new SystemResolver((Settings) props), newValue);
        }
        else {
            newValue = resolve(REGEX_BANG_SYSTEM, SYSTEM_RESOLVER, newValue);
        }

        return newValue;
    }

    /**
     *  Returns {section, param}.  Does not check if this is a valid param
     *  reference.
     */
    public static String[] parseParamReference(String value) {

        // find() is not checked, so a value without a ${a.b} reference makes group() throw
        // IllegalStateException.
        Matcher m = REGEX_DOLLAR_PARAM.matcher(value);
        m.find();
        String section = m.group(1);
        String param = m.group(2);
        return new String[] { section, param };
    }
    /**
     * Replaces each match with its resolved value and rescans the whole string from the start, so
     * values that hold further references resolve recursively. A non-String replacement ends the
     * scan and is returned on its own, dropping the rest of the text.
     */
    private static Object resolve(Pattern p, Resolver r, Object val) throws IOException, NotFoundException {

        if (!(val instanceof String)) {
            return val;
        }
        // Read before the first lookup, because getValue records the name being resolved, which
        // ends the top-level state.
        boolean topLevel = r.isTopLevel();
        StringBuffer sb = new StringBuffer();
        String value = ((String) val);
        Matcher m = p.matcher(value);
        while (m.find()) {
            Object newValue = r.getValue(m, val);
            // Nested lookups share this resolver, so a reference back to the name recorded at the
            // top raises a circular-reference IOException.
            newValue = resolve(p, r, newValue);
            if (!(newValue instanceof String)) {
                return newValue;
            }
            sb.setLength(0);
            // Quote the replacement so that '$' or '\' in the value is inserted literally
            // instead of being read as a group reference.
            m.appendReplacement(sb, Matcher.quoteReplacement((String) newValue));
            // The unconsumed rest of the string is appended, and the next matcher starts again at
            // the beginning of the rebuilt value.
            m.appendTail(sb);
            value = sb.toString();
            if (topLevel) {
                // This allows repeated requests to match because there are multiple
                // identical substitutions.
                // Only really necessary at the top level.
                r.nextMatch();
            }
            m = p.matcher(value);
        }
        return value;
    }

    /**
     Resolve just a single property string
     @return The property with its ${...} references resolved.  If a property is not found in the config files then an exception is raised.

     @exception IOException File read error or circular reference
     @exception NotFoundException  A referenced property is undefined
     */
    public static String resolveProperty(String property) throws IOException, NotFoundException {

        // Null passes straight through; other values are always Strings here, because
        // PropertyResolver returns only Strings.
        if (property == null) {
            return property;
        }
        Object resolved = resolve(REGEX_DOLLAR_PROP, new PropertyResolver(), property);
        assert resolved instanceof String;
        return (String)resolved;
    }


    /**
     * Returns the list of property file names that are loaded, in load order.
     */
    public static List<String> getPropertyFileList() {
        return PROPERTY_FILE_LIST;
    }

    // System resolver
    // Note that $(!) is NOT cached, so we always need to keep going back
    // and re-resolving it.
    private static class SystemResolver implements Resolver {

        private final Map<ScopeTypeEnum, Scope> scopeMap;


        /**
         *  Creates a new SystemResolver without any scopes.
         */
        public SystemResolver() {
            this.scopeMap = Collections.emptyMap();
        }

        /**
         *  Creates a new SystemResolver that uses the scopes of the specified settings.
         */
        public SystemResolver(Settings settings) {
            this.scopeMap = settings.getScopesByType();
        }

        @Override
        public Object getValue(Matcher m, Object oldValue) throws IOException, NotFoundException {
            // For "if", group 2 holds the whole "cond,then,else" text, since the pattern stops
            // group 1 at the first comma.
            String type = m.group(1);
            String param = m.group(2);
            String value = null;
            if ("system".equals(type)) {
                value = System.getProperty(param);
            }
            else if ("env".equals(type)) {
                value = System.getenv(param);
            }
            else if ("host".equals(type)) {
                // Throws UnknownHostException, an IOException, when the local host name cannot be
                // resolved.
                value = InetAddress.getLocalHost().getHostName();
                if (value != null) {
                    //
                    // We only want the first portion of the name
                    // (strip domain)
                    //
                    value = TextUtil.splitSimpleIgnoreTrailingEmpty(".", value).get(0);
                }
            }
            else if ("settingspath".equals(type)) {

                // An unknown scope name gives a null type and so no scope, which ends in
                // NotFoundException.
                ScopeTypeEnum scopeType = ScopeTypeEnum.getByName(param);
                Scope scope = scopeMap.get(scopeType);
                if (scope != null) {
                    value = scope.getName();
                }
            }
            else if ("if".equals(type)) {
                Matcher ifThenElse = REGEX_IF_THEN_ELSE.matcher(param);
                if (ifThenElse.find()) {
                    String condition = TextUtil.trimAndNoEmpty(ifThenElse.group(1));
                    String thenValue = ifThenElse.group(2);
                    String elseValue = ifThenElse.group(3);
                    // Any non-blank condition other than f, false, 0, off or no (case-insensitive)
                    // selects the then-value; a blank condition selects the else-value.
                    if (condition != null
                        && !"f".equals(condition = condition.toLowerCase())
                        && !"false".equals(condition)
                        && !"0".equals(condition)
                        && !"off".equals(condition)
                        && !"no".equals(condition)) {

                        value = thenValue;
                    }
                    else {
                        // A missing else part leaves this null, which throws NotFoundException
                        // below.
                        value = elseValue;
                    }
                }
                else {
                    value = null;
                }
            }
            // Every unresolved lookup, including an unknown type, throws; nothing is ever silently
            // replaced with an empty string.
            if (value == null) {
                throw new NotFoundException(type + "," + param, oldValue);
            }
            return value;
        }

        /**
         *  Never at the top level, so results are not cached between matches.
         */
        @Override
        public boolean isTopLevel() {
            return false;
        }

        /**
         *  This will never be called.  No caching.
         */
        @Override
        public void nextMatch() {
            // Do nothing
        }
    }

    // Param resolver
    private static class ParamResolver implements Resolver {

        private final BaseIniFile props;
        private final BaseIniFile referenceConfig; // fallback searched when a param is missing from props
        private String sectionName;
        private String paramName;

        private ParamResolver(BaseIniFile props, String sectionName, String paramName, BaseIniFile referenceConfig) {
            this.props = props;
            this.sectionName = sectionName;
            this.paramName = paramName;
            this.referenceConfig = referenceConfig;
        }

        /**
         * Returns the value of the referenced section.param, falling back to the reference config.
         * Throws an IOException on a circular reference.
         */
        @Override
        public Object getValue(Matcher m, Object oldValue) throws IOException, NotFoundException {
            String section = m.group(1);
            String param = m.group(2);
            // The first reference seen is recorded as the one being resolved; only a later
            // reference to that same section.param counts as circular.
            if ((sectionName == null) || (paramName == null)) {
                sectionName = section;
                paramName = param;
            }
            else {
                if ((sectionName.equals(section)) && (paramName.equals(param))) { // if match then throw exception
                    throw new IOException("Circular param reference: " + sectionName + "." + paramName);
                }
            }
            // A value found in props, even null, is used; the reference config is searched only
            // when the key is absent.
            Object resolveValue = props.get(section, param, NOT_FOUND);
            //If the value is not found, check against the referenceConfig, if one has been set...
            if ((NOT_FOUND == resolveValue) && (referenceConfig != null)) {
                resolveValue = referenceConfig.get(section, param, NOT_FOUND);
            }
            if (NOT_FOUND == resolveValue) {
                throw new NotFoundException(section, param, oldValue);
            }
            return resolveValue;
        }
        /**
         * Whether we are at the top level.
         */
        @Override
        public boolean isTopLevel() {
            return sectionName == null || paramName == null;
        }

        /**
         * Indicates that we're about to move to the next match.
         */
        @Override
        public void nextMatch() {
            sectionName = null;
            paramName = null;
        }
    }


    // (Java) Properties resolver
    private static class PropertyResolver implements Resolver {

        private String propName;

        /**
         * @param oldValue Used for NotFound exception.
         */
        @Override
        public Object getValue(Matcher m, Object oldValue) throws IOException, NotFoundException {


            Properties props = getPropertyFiles();
            String propertyName = m.group(1);
            // Only a reference back to the first recorded name is detected; a cycle between two
            // other names is not caught here.
            if (propName == null) {
                propName = propertyName;
            }
            else {
                if (propName.equals(propertyName)) {
                    throw new IOException("Circular property reference: " + propName);
                }
            }
            String propValue = props.getProperty(propertyName);
            if (propValue == null) {
                throw new NotFoundException(propertyName, oldValue);
            }
            return propValue;
        }
        /**
         * Whether we are at the top level.
         */
        @Override
        public boolean isTopLevel() {
            return propName == null;
        }

        /**
         * Indicates that we're about to move to the next match.
         */
        @Override
        public void nextMatch() {
            propName = null;
        }
    }


    /**
     * Interface for anything that can be used to resolve a regular expression.
     */
    private static interface Resolver {

        /**
         * Returns the value that should be substituted. The old value
         * is made available in case it is used with the exception in
         * case the value could not be found.
         */
        public Object getValue(Matcher m, Object oldValue) throws IOException, NotFoundException;

        /**
         * Whether we are at the top level.
         */
        public boolean isTopLevel();

        /**
         * Indicates that we're about to move to the next match.
         */
        public void nextMatch();
    }

    public static class NotFoundException extends Exception {

        private final String param;
        private final Object val;

        public NotFoundException(String section, String param, Object val) {
            super("Could not find property: " + section + "." + param);
            this.param = section + "." + param;
            this.val = val;
        }

        public NotFoundException(String property, Object val) {
            super("Could not find property: " + property);
            this.param = property;
            this.val = val;
        }


        public String getParam() {
            return param;
        }

        public Object getValue() {
            return val;
        }
    }

    /**
     * Loaded once and then cached for the process; synchronized so concurrent first calls build a
     * single instance.
     */
    public static synchronized Properties getPropertyFiles() throws IOException {

        if (runProperties == null) {
            runProperties = new Properties();

            String configDir = System.getProperty("config");
            String buildDir = System.getProperty("build.home");

            File buildDirFile;
            // build.home takes precedence; otherwise the build directory is taken as
            // config/../../build.
            if (buildDir != null) {
                // If the build dir is set explicitly as a system property, then use that.
                buildDirFile = new File(buildDir);
            }
            else if (configDir != null) {
                // Try to deduce correct of the build directory based on the location of the configuration directory.
                buildDirFile = new File(configDir + File.separator + ".." + File.separator + ".." + File.separator + "build");
            }
            else {
                // Neither the 'config' nor 'build.home' properties are set.  We cannot reasonably proceed, so
                // return an empty set of properties.
                logger.info("Neither 'config' nor 'build.home' system properties are set.  Not loading property files.");
                // Caches the empty Properties, so later calls also return empty even if the system
                // properties are set afterwards.
                return runProperties;
            }

            if (!buildDirFile.isDirectory()) {
                throw new RuntimeException("Cannot find the build directory using path <" + buildDirFile.toString() + ">.  " +
                        "You can set the build directory manually by using the VM arg -Dbuild.home=MyBuildHome");
            }

            for (String filename : PROPERTY_FILE_LIST) {
                InputStream is = null;
                try {
                    File file = new File(buildDirFile, filename);
                    // Missing files are skipped, so none of the six is required.
                    if (!file.exists()) {
                        logger.info("Skipping property file that does not exist: " + file.getAbsolutePath());
                        continue;
                    }
                    if(filename.equals("debug.properties")) {
                        logger.warning("Reading debug.properties. Don't forget to remove this file when done with debugging!");
                    }
                    is = new FileInputStream(file);
                    runProperties.load(is);
                    logger.info("Loaded properties from " + file.getAbsolutePath());
                }
                finally {
                    // Close the stream if it was opened in the first place.
                    if (is != null) {
                        is.close();
                    }
                }
            }
        }

        return runProperties;
    }
}
