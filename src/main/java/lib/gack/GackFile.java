/*
 * Reads gack.xml from the directory named by the config system property and turns it, through a
 * SAX handler, into filter nodes, trackers, filter lists and regexp filters held by a GackConfig.
 * The constructor picks the config first: either a separate test-named one whose nodes are created
 * without registering, or the shared one, optionally cleared. Each init overload then parses the
 * file, and only after a complete parse calls config.init with the given time and count. The inner
 * handler keeps one pending object per element kind, fills it from attributes in startElement, and
 * attaches and resets it in endElement.
 */
package lib.gack;

import java.io.File;
import java.io.FileInputStream;
import java.util.logging.Logger;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.InputSource;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.XMLReaderFactory;

import shared.logging.SFDCLog;

public class GackFile {
    private static final Logger logger = SFDCLog.open(GackFile.class);
    /**
     * Set by the handler through setDocumentLocator so that a failed init can report the line and
     * column the parser reached; it stays null if the parser never supplies one.
     */
    private Locator locator;
    /**
     * Environment from the latest init call; a gack element whose env attribute names a different
     * environment, other than ALL, is built but marked inactive.
     */
    private GackEnv runtimeEnv;
    private final GackConfig config;
    /**
     * True only when no test name was given; every type, subtype and node manager call receives
     * it, so nodes built for a test-named config are created without registering.
     */
    private final boolean doRegister;

    /**
     * With a test name, a fresh GackConfig is built and doInitialCleanup is ignored; without one,
     * the shared GackConfig.get() instance is used and cleared first only when doInitialCleanup is
     * true.
     */
    public GackFile(boolean doInitialCleanup, String testName) {
        doRegister = testName == null; 
        if (testName != null) {
            config = new GackConfig(testName);
        } else {
            config = GackConfig.get();
            if (doInitialCleanup)
                config.clearForTest(false);
        }
    }

    GackConfig getConfig() {
        return config;
    }

    /**
     * Keeps support for id-keyed gack elements and applies the file to all environments.
     */
    public void init(int time, int count, GackIDProvider gackIdParser) throws Exception {
        init(time, count, gackIdParser, GackEnv.ALL);
    }

    /**
     * Any exception from the parse or from config.init propagates unchanged; the finally block
     * only adds a log line with the failing position.
     */
    public void init(int time, int count, GackIDProvider gackIdParser, GackEnv env) throws Exception {        
        runtimeEnv = env;
        XMLReader parser = XMLReaderFactory.createXMLReader();
        // Do not resolve external entities
        parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
        parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        parser.setContentHandler(new GackConfigExtractor(gackIdParser));
        // Cleared only after both the parse and config.init return, so an exception from either
        // one leads to the log message.
        boolean failed = true;
        try{
            // When the config property is unset, File(null, "gack.xml") resolves against the
            // working directory.
            parser.parse(new InputSource(new FileInputStream(new File(System.getProperty("config"), "gack.xml"))));
            config.init(time, count);
            failed = false;
        } finally {
            if (failed) {
                String msg = "Error in gack.xml - ";
                // The locator is set as soon as the parser starts, so the position shows where
                // parsing stopped, for example " Line: 12 Column: 5".
                if (locator != null) {
                    msg += " Line: " + locator.getLineNumber() + " Column: " + locator.getColumnNumber();
                }
                logger.info(msg);
            }
        }
    }
    
    /**
     * Same steps as the four-argument init, but the handler has no id parser, so gack elements are
     * expected to use class or type attributes; an id attribute trips the assertion when
     * assertions are enabled.
     */
    public void init(int time, int count, GackEnv env) throws Exception {
        runtimeEnv = env;
        XMLReader parser = XMLReaderFactory.createXMLReader();
        // Do not resolve external entities
        parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
        parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        parser.setContentHandler(new GackConfigExtractor());
        boolean failed = true;
        try{
            parser.parse(new InputSource(new FileInputStream(new File(System.getProperty("config"), "gack.xml"))));
            config.init(time, count);
            failed = false;
        } finally {
            if (failed) {
                String msg = "Error in gack.xml - ";
                if (locator != null) {
                    msg += " Line: " + locator.getLineNumber() + " Column: " + locator.getColumnNumber();
                }
                logger.info(msg);
            }
        }
    }
    
    /**
     * Does not build a tree: it tracks the open gack node plus pending filter list, identification
     * list, filter and regexp text. Expected nesting is gack containing identification, filterlist
     * or tracker, a tracker wrapping a filterlist, and filter elements holding regexp elements
     * inside a filterlist or identification.
     */
    private class GackConfigExtractor implements ContentHandler {
        
        /**
         * Defaults restored after each gack ends; a tracker without time or count attributes gets
         * 300000 and 10.
         */
        private static final int TrackResetTime = 300000;
        private static final int TrackMaxCount = 10;
        
        /**
         * Node created by the open gack element; children attach to it when they end, and
         * initGackNode clears it.
         */
        private GackFilterNode currGackFilterNode = null;
        private GackTracker currGackTracker = null;
        private boolean currGackAssignDirect = false;
        private int currGackTrackTime = TrackResetTime;
        private int currGackTrackCount = TrackMaxCount;
        private String currGackEmail = null;
        private GackFilterNode.EmailAction currGackEmailAction = GackFilterNode.EmailAction.REPLACE;
        /**
         * Non-null only from a regexp start until the next reset; characters() appends only while
         * it is set, so text outside regexp elements is dropped.
         */
        private StringBuilder expectedString = null;
        /**
         * Receives filters only while no filter list is pending, because initFilter prefers
         * currFilterList.
         */
        private FilterList currIdentification = null;
        private GackFilterList currFilterList = null;
        /**
         * Applied to the filter in initFilter at element end, then reset to NONE for the next
         * filter.
         */
        private GackFilter.GackFilterType currFilterType = GackFilter.GackFilterType.NONE;
        private GackFilter currFilter = null;
        /**
         * Regexp options, reset to match true and group 0 after each regexp ends.
         */
        private boolean currRegexpMatch = true;
        private int currRegexpGroup = 0;
        private GackLevel currGackLevel = null;

        /**
         * Used only for gack elements that carry an id and no class attribute.
         */
        @Deprecated
        private final GackIDProvider gackIdParser;
        @Deprecated
        private GackConfigExtractor(GackIDProvider gackIdParser) {
            this.gackIdParser = gackIdParser;
        }
        private GackConfigExtractor() {
            gackIdParser = null;
        }
        
        /**
         * Runs when a gack ends: applies the pending email and level and attaches any filter list
         * left directly under the gack, since only trackers consume their own list earlier. It
         * then resets all per-gack state, including tracker time and count, so the next gack
         * starts from defaults.
         */
        private void initGackNode() {
            if (currGackFilterNode != null) {
                if (currGackEmail != null) {
                    currGackFilterNode.addEmailAddress(currGackEmail, currGackEmailAction);
                }
                if(currGackLevel != null) {
                    currGackFilterNode.setLevel(currGackLevel);
                }
            }
            if (currFilterList != null)
            {
                currGackFilterNode.addFilterList(currFilterList);
            }

            currGackAssignDirect = false;
            currGackTrackTime = TrackResetTime;
            currGackTrackCount = TrackMaxCount;
            currGackEmail = null;
            currGackEmailAction = GackFilterNode.EmailAction.REPLACE;
            currFilterList = null;
            currGackTracker = null;
            currGackFilterNode = null;
            currGackLevel = null;
        }
        
        /**
         * Runs when a tracker ends: wraps the pending filter list with the tracker's count and
         * time and adds it to the node. It then clears that list, so it is not attached again as a
         * plain filter list when the gack ends. Time and count keep their values until the gack
         * ends.
         */
        private void initTracker() throws SAXException {
            if (currFilterList != null) {
                currGackTracker = new GackTracker(currGackTrackCount, currGackTrackTime, currFilterList);
                if (currGackTracker != null) {
                    currGackFilterNode.addTracker(currGackTracker);
                } else {
                    throw new SAXException("Error gack tracker detected outside of a gack element.");
                }
                expectedString = null;
                currFilterList = null;
            } else {
                throw new SAXException("Error gack tracker requires a filterlist.");
            }
        }
        
        /**
         * Attaches the collected list as the node's identification filters and clears it, so
         * filters that follow go to a filter list.
         */
        private void initIdentification() throws SAXException {
            if (currIdentification != null) {
                currGackFilterNode.addIdentificationFilterList(currIdentification);
            }
            expectedString = null;
            currIdentification = null;
        }
        
        /**
         * Only checks that a gack is open; the list stays pending in currFilterList until the
         * enclosing tracker or gack ends.
         */
        private void initFilterlist() throws SAXException {
            if (currGackFilterNode == null) {
                throw new SAXException("Error gack filterlist detected outside of gack element.");
            }
            expectedString = null;
        }
        
        /**
         * Sets the filter's type and adds it to the pending filter list, or to the identification
         * list when no filter list is pending.
         */
        private void initFilter() throws SAXException {
            if (currFilter != null) {
                if (currFilterList == null && currIdentification == null) {
                    throw new SAXException("Error gack filter detected outside of filterlist or identification element.");
                }
                currFilter.setType(currFilterType);
                if (currFilterList != null)
                {
                    currFilterList.addFilter(currFilter);
                }
                else
                {
                    currIdentification.addFilter(currFilter);
                }
            }
            currFilterType = GackFilter.GackFilterType.NONE;
            currFilter = null;
        }
        
        /**
         * Passes the collected text with its match flag and group to the current filter, whose
         * addFilter compiles it into a pattern.
         */
        private void initRegexp() throws SAXException {
            if (expectedString != null) {
                if (currFilter == null) {
                    throw new SAXException("Error gack regexp detected outside of filter element.");
                }
                currFilter.addFilter(expectedString.toString(), currRegexpMatch, currRegexpGroup);
            }
            expectedString = null;
            currRegexpMatch = true;
            currRegexpGroup = 0;
        }

        @Override
        public void characters(char[] ch, int start, int length)
                throws SAXException {
            // SAX may split one text node over several calls, so text is appended rather than
            // replaced.
            if (expectedString != null) expectedString.append(ch, start, length);
        }

        @Override
        public void endDocument() throws SAXException {
        }

        @Override
        public void endElement(String uri, String localName, String qName)
                throws SAXException {
            // Dispatches on the local name; gackFile needs no end handling, and unknown names are
            // already rejected in startElement.
            if ("gack".equals(localName)) {
                initGackNode();
            }
            else if ("tracker".equals(localName)) {
                initTracker();
            }
            else if ("identification".equals(localName)) {
                initIdentification();
            }
            else if ("filterlist".equals(localName)) {                
                initFilterlist();
            }
            else if ("filter".equals(localName)) {
                initFilter();
            }
            else if ("regexp".equals(localName)) {
                initRegexp();
            }
        }

        @Override
        public void endPrefixMapping(String prefix) throws SAXException {

        }

        @Override
        public void ignorableWhitespace(char[] ch, int start, int length)
                throws SAXException {
        }

        @Override
        public void processingInstruction(String target, String data)
                throws SAXException {
        }

        @Override
        public void setDocumentLocator(Locator locator) {
            // Stored on the outer GackFile so that init can read the position after the parse has
            // failed.
            GackFile.this.locator = locator;            
        }

        @Override
        public void skippedEntity(String name) throws SAXException {
        }

        @Override
        public void startDocument() throws SAXException {
        }

        @Override
        public void startElement(String uri, String localName, String qName,
                Attributes atts) throws SAXException {
            if ("gackFile".equals(localName)) {
            }
            else if ("gack".equals(localName)) {
                // A gack is keyed by class, by id, or by type with an optional subtype; class wins
                // when both class and id are present.
                String classAttr = atts.getValue("class");
                String idAttr = atts.getValue("id");
                if (classAttr == null && idAttr == null) {
                    if (atts.getValue("type") == null) {
                        throw new SAXException("Gack element must either have ID/class, type or type/subtype attribute.");
                    }
                    // valueOf throws IllegalArgumentException for a name not in the enum; the same
                    // holds for emailaction, env and level below.
                    GackTypeID type = GackTypeID.valueOf(atts.getValue("type"));
                    if (atts.getValue("subtype") != null) {
                        // Read only for subtypes; any value other than true, in any case, gives
                        // false.
                        if (atts.getValue("assigndirect") != null) {
                            currGackAssignDirect = "true".equalsIgnoreCase(atts.getValue("assigndirect"));
                        }
                        currGackFilterNode = config.getTypeManager().getGackSubtype(type, atts.getValue("subtype"), currGackAssignDirect, doRegister);
                    } else {
                        currGackFilterNode = config.getTypeManager().createGackType(type, doRegister);
                    }
                } else {
                    if (classAttr != null) {
                        currGackFilterNode = config.getNodeManager().createGackNode(classAttr, doRegister);
                    } else if (idAttr != null){
                        assert gackIdParser != null : "Not configured to use deprecrated interface, use classes only"; 
                        currGackFilterNode = config.getNodeManager().createGackNode(gackIdParser.parse(atts.getValue("id")), doRegister);
                    }
                }
                if (atts.getValue("email") != null) {
                    currGackEmail = atts.getValue("email");
                }
                if (atts.getValue("emailaction") != null) {
                    currGackEmailAction = GackFilterNode.EmailAction.valueOf(atts.getValue("emailaction"));
                }
                if (atts.getValue("env") != null) {
                    GackEnv env = GackEnv.valueOf(atts.getValue("env"));
                    // ALL applies everywhere; a specific environment that differs from runtimeEnv
                    // still creates the node but deactivates it.
                    if (env != GackEnv.ALL && env != runtimeEnv) {
                        currGackFilterNode.setActive(false);
                    }
                }
                if (atts.getValue("level") != null) {
                    currGackLevel = GackLevel.valueOf(atts.getValue("level"));
                }
            }
            else if ("tracker".equals(localName)) {
                if (atts.getValue("time") != null) {
                    // Integer.parseInt throws NumberFormatException on non-numeric text, here and
                    // for the other numeric attributes.
                    currGackTrackTime = Integer.parseInt(atts.getValue("time"));
                }
                if (atts.getValue("count") != null) {
                    currGackTrackCount = Integer.parseInt(atts.getValue("count"));
                }
            }
            else if ("identification".equals(localName)) {
                // Allowed only when the current node is a GackSubtype or GackType, as produced by
                // the type attribute path.
                if (currGackFilterNode instanceof GackSubtype || currGackFilterNode instanceof GackType) {
                    currIdentification = new FilterList();
                } else {
                    throw new SAXException("Idenitification element must be a child element of subtype gack elements.");
                }
            }
            else if ("filterlist".equals(localName)) {
                // Defaults are FIRSTOF, time 10000 and count 1. Time is accepted only with
                // FIRSTOF, LASTOF or RATEOF, and count only with LASTOF or RATEOF; for example,
                // action ALLOW together with time is rejected.
                GackFilterList.GackActionType filterlistAction = GackFilterList.GackActionType.FIRSTOF;
                int time = 10000;
                int count = 1;
                if (atts.getValue("action") != null) {
                    filterlistAction = GackFilterList.GackActionType.valueOf(atts.getValue("action"));
                }
                if (atts.getValue("time") != null) {
                    if (filterlistAction != GackFilterList.GackActionType.FIRSTOF &&
                            filterlistAction != GackFilterList.GackActionType.LASTOF &&
                            filterlistAction != GackFilterList.GackActionType.RATEOF) {
                        throw new SAXException("Error initializing gack filterlist. Time attirbute only allowed with FIRSTOF, LASTOF or RATEOF action.");
                    }
                    time = Integer.parseInt(atts.getValue("time"));
                }
                if (atts.getValue("count") != null) {
                    if (filterlistAction != GackFilterList.GackActionType.LASTOF &&
                            filterlistAction != GackFilterList.GackActionType.RATEOF) {
                        throw new SAXException("Error initializing gack filterlist. Count attirbute only allowed with LASTOF or RATEOF action.");
                    }
                    count = Integer.parseInt(atts.getValue("count"));
                }
                // The constructor takes count before time, so action RATEOF with time 5000 and
                // count 3 gives GackFilterList(RATEOF, 3, 5000); this replaces any list still
                // pending.
                currFilterList = new GackFilterList(filterlistAction, count, time);
            }
            else if ("filter".equals(localName)) {
                // Every failure in this block, including the SAXException from the CUSTOM check,
                // is caught and rethrown as a SAXException carrying the cause.
                try {
                    if (atts.getValue("type") != null) {
                        currFilterType = GackFilter.GackFilterType.valueOf(atts.getValue("type"));
                    }

                    String className = atts.getValue("class");
                    // A class attribute always wins; without one, any type except CUSTOM gets a
                    // plain GackFilter. The named class needs an accessible no-argument
                    // constructor and must be a GackFilter, or the cast fails.
                    if (className == null && currFilterType != GackFilter.GackFilterType.CUSTOM) {
                        currFilter = new GackFilter();
                    } else if (className == null) {
                        throw new SAXException("Error initializing gack filter. When type is 'CUSTOM' class attribute is required.");
                    } else {
                        currFilter = (GackFilter)Class.forName(atts.getValue("class")).newInstance();
                    }
                } catch (Exception e) {
                    throw new SAXException("Error initializing gack filter.", e);
                }
            }
            else if ("regexp".equals(localName)) {
                // Creating the builder opens text capture for characters().
                expectedString = new StringBuilder();
                if (atts.getValue("match") != null) {
                    // Only the text false, in any case, turns the pattern into one that must not
                    // be found; any other value keeps it required.
                    currRegexpMatch = !"false".equalsIgnoreCase(atts.getValue("match"));
                }
                if (atts.getValue("group") != null) {
                    // A group above 0 makes the filter record that capture group on the gack when
                    // the pattern is found; 0 records nothing.
                    currRegexpGroup = Integer.parseInt(atts.getValue("group"));
                }
            }
            else {
                // Any element name not handled above aborts the parse.
                throw new SAXException("Unknown element: " + localName);
            }
        }

        @Override
        public void startPrefixMapping(String prefix, String uri)
                throws SAXException {
        }
    }

    
}
