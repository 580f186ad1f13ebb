/*
 * Parses a settings XML file with a schema-validating SAX parser and writes its values into a
 * SettingsData. The static block loads the schema once, from the directory named by the "config"
 * system property; if that fails, the class cannot initialise. parse creates a fresh
 * SettingsXmlHandler for each file. That handler tracks the current section and enum, hands every
 * element known to a factory to that factory's handler until the element closes, and collects
 * non-fatal issues, which parse returns. A stack of MetaStackEntry objects carries the scope,
 * scope name, dynamic, override and final attributes down through nested elements, so children
 * inherit what they do not set.
 */
package lib.settings.data;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.XMLConstants;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;
import javax.xml.validation.Schema;
import javax.xml.validation.SchemaFactory;
import javax.xml.validation.Validator;

import lib.settings.ConfigResolver;
import lib.settings.OverrideState;
import lib.settings.ResolvingHandler;
import lib.settings.Scope;
import lib.settings.ScopeTypeEnum;
import lib.settings.ScopeTypes;
import lib.settings.Settings;
import lib.settings.SettingsIssue;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

import shared.logging.SFDCLog;
import shared.util.TextUtil;

public class SettingsXmlParser
{
    private static final Logger logger = SFDCLog.open(SettingsXmlParser.class);

    /**
     * Element and attribute names exactly as they appear in the XML.
     */
    private static final String SECTION = "section";
    private static final String NAME = "name";
    private static final String SCOPE = "scope";
    private static final String SCOPENAME = "scopeName";
    private static final String DYNAMIC = "dynamic";
    private static final String OVERRIDE = "override";
    private static final String FINALIZED = "final";
    private static final String INIFILE = "iniFile";
    private static final String ENUM = "enum";
    private static final String ENUMITEM = "enumItem";
    private static final String UNLOAD = "unload";
    private static final String STICKY = "sticky";
    private static final String IMPORT = "import";

    /**
     * Shared by every parse call; each call takes a new SAXParser from this factory.
     */
    private static final SAXParserFactory PARSER_FACTORY;
    private static final Validator VALIDATOR;

    private static final String SCHEMA_FILENAME = "configFile.xsd";

    static
    {
        try
        {
            // If the "config" property is unset, File with a null parent resolves the schema name
            // against the working directory.
            File schemaFile = new File(System.getProperty("config"), SCHEMA_FILENAME);
            Schema schema = SchemaFactory.newInstance(XMLConstants.W3C_XML_SCHEMA_NS_URI).newSchema(schemaFile);
            VALIDATOR = schema.newValidator();
            VALIDATOR.setResourceResolver(ConfigResolver.getInstance());
            PARSER_FACTORY = SAXParserFactory.newInstance();
            // Parsers created from this factory validate each document against the schema while
            // parsing.
            PARSER_FACTORY.setNamespaceAware(true);
            PARSER_FACTORY.setSchema(schema);
        }
        catch (UnsupportedOperationException uoe)
        {
            StringBuilder sb = new StringBuilder();
            sb.append("If you're running from the command line, contact tsample because I need to modify build.xml.  ");
            sb.append("But if you're running from Eclipse (or any other IDE), please update your VM targets to include:\n");
            sb.append("-Djavax.xml.parsers.DocumentBuilderFactory=");
            sb.append("org.apache.xerces.jaxp.DocumentBuilderFactoryImpl\n");
            sb.append("-Djavax.xml.parsers.SAXParserFactory=");
            sb.append("org.apache.xerces.jaxp.SAXParserFactoryImpl\n");
            sb.append("-Djavax.xml.transform.TransformerFactory=");
            sb.append("org.apache.xalan.processor.TransformerFactoryImpl\n");
            throw new RuntimeException(sb.toString());
        }
        catch (SAXException se)
        {
            throw new RuntimeException("XML Schema not established", se);
        }
    }

    /**
     * Every SAX or parser configuration failure becomes a RuntimeException that names the file and
     * a line number, while IOException passes through unchanged. The returned list holds only the
     * non-fatal issues gathered by the handler.
     */
    public List<SettingsIssue> parse(File xmlFile, SettingsData data, Scope myScope, ScopeTypes scopeTypes) throws IOException
    {
        SettingsXmlHandler handler = new SettingsXmlHandler(xmlFile, data, myScope, scopeTypes);
        try
        {
            PARSER_FACTORY.newSAXParser().parse(xmlFile, handler);
        }
        catch (SAXParseException spe)
        {
            throw new RuntimeException("XML Parse Error file: " + xmlFile.getPath() + ":" + spe.getLineNumber(), spe);
        }
        catch (SAXException se)
        {
            throw new RuntimeException("XML Parse Error file: " + handler.getLineNumberString() + " : " + se.getMessage(), se);
        }
        catch (ParserConfigurationException pce)
        {
            throw new RuntimeException("XML Parse Error file: " + xmlFile.getPath() + ":" +  handler.getLineNumberString(), pce);
        }
        return handler.getErrors();
    }

    /**
     * Exact, case-sensitive match, so "TRUE" or "Yes" give false, as do null and any other text.
     */
    public static boolean stringToBoolean(String booleanValue)
    {
        if ("1".equals(booleanValue) || "true".equals(booleanValue) || "yes".equals(booleanValue) || "on".equals(booleanValue))
        {
            return true;
        }
        return false;
    }

    /**
     * Handles SAX events for one file. It holds per-file state, so each parse needs a new
     * instance.
     */
    private static class SettingsXmlHandler extends ResolvingHandler
    {
        private final String absoluteFilename;
        private final SettingsData data;
        private final List<SettingsIssue> errors;
        private final Map<String, ElementFactory> elementFactories;
        /**
         * Non-empty only while inside an element claimed by a factory; all events inside it go to
         * currentHandler.
         */
        private final Stack<String> currentElementTags;
        private SettingsDataElement.DefaultElementHandler currentHandler;
        private final StringBuilder sb;
        /**
         * True only between the start and end of an enumItem, so only that text is buffered.
         */
        private boolean recordCharacters;

        private String sectionName;
        private String paramName;
        private boolean inSection;
        /**
         * unload and sticky come from the current enum or element; the section* pair comes from
         * the enclosing section.
         */
        private boolean unload;
        private boolean sticky;
        private boolean sectionUnload;
        private boolean sectionSticky;
        private final ScopeTypes scopeTypes;
        private final Scope scope;
        /**
         * Index of the next item within the current enum, reset at each enum start.
         */
        private int enumNumber;
        /**
         * One entry per open element above a root default. Every start pushes and every end pops,
         * including elements that are otherwise ignored, so the stack stays balanced.
         */
        private final Stack<MetaStackEntry> metaStack;


        SettingsXmlHandler(File xmlFile, SettingsData data, Scope myScope, ScopeTypes scopeTypes) throws IOException
        {
            super(xmlFile);
            this.errors = new ArrayList<SettingsIssue>();
            this.elementFactories = new HashMap<String, ElementFactory>();
            this.currentElementTags = new Stack<String>();
            this.sb = new StringBuilder();
            this.recordCharacters = false;
            this.data = data;
            this.scopeTypes = scopeTypes;
            this.scope = myScope;
            this.absoluteFilename = xmlFile.getCanonicalPath();
            this.metaStack = new Stack<MetaStackEntry>();
            // The tag name of an XML element selects its factory through the factory's qualified
            // name.
            for (SettingsElementType type : SettingsElementType.values())
            {
                elementFactories.put(type.getFactory().getQualifiedName(), type.getFactory());
            }
            // Root entry with every field null, so the outermost element has something to inherit
            // from.
            metaStack.push(new MetaStackEntry());
        }

        @Override
        public void startElement(String namespaceURI, String localName, String qualifiedName, Attributes atts) throws SAXException
        {
            // Pushed before any branching so that the unconditional pop in endElement always
            // matches.
            metaStack.push(new MetaStackEntry(scopeTypes,
                                              metaStack.peek(),
                                              atts.getValue(SCOPE),
                                              atts.getValue(SCOPENAME),
                                              atts.getValue(DYNAMIC),
                                              atts.getValue(OVERRIDE),
                                              atts.getValue(FINALIZED)));
            // Nested element inside a claimed element: the name attribute overwrites paramName,
            // possibly with null, and the event is forwarded.
            if (currentElementTags.size() > 0)
            {
                paramName = atts.getValue(NAME);
                currentElementTags.push(qualifiedName);
                currentHandler.startElement(namespaceURI, localName, qualifiedName, atts);
            }
            else if (elementFactories.containsKey(qualifiedName))
            {
                paramName = atts.getValue(NAME);
                if (!inSection)
                {
                    throw new RuntimeException("Element \"" + qualifiedName + "\" is outside a section at line " + getLineNumberString());
                }
                // A name such as "colors_3" matches the pattern used for generated enum items; the
                // clash is logged and recorded, but the element is still loaded.
                if (isEnumName(paramName))
                {
                    SettingsIssue enumIssue = new SettingsIssue.ParamNameInEnumItemFormat(sectionName, paramName, absoluteFilename);
                    if (logger.isLoggable(Level.WARNING))
                    {
                        logger.warning(enumIssue.getMessage());
                    }
                    errors.add(enumIssue);
                }

                currentElementTags.push(qualifiedName);
                // Element stickiness is ORed with the section's, so a sticky section makes all its
                // elements sticky.
                sticky = stringToBoolean(atts.getValue(STICKY));
                MetaStackEntry metaStackEntry = metaStack.peek();
                // The element already stored under this section and name becomes the parent, so
                // the new element inherits from it and is checked against it.
                currentHandler = elementFactories.get(qualifiedName).getXmlHandler(sectionName,
                        paramName,
                        scope,
                        metaStackEntry.scopeTypeEntry,
                        metaStackEntry.scopeName,
                        metaStackEntry.override,
                        metaStackEntry.dynamic,
                        metaStackEntry.finalized,
                        sectionSticky || sticky,
                        Settings.SetMethod.INITIALIZATION,
                        data.getElement(sectionName, paramName),
                        data,
                        errors);
                // Gives the delegate the document locator, which it can use for line numbers.
                currentHandler.setDocumentLocator(getLocator());
                currentHandler.startElement(namespaceURI, localName, qualifiedName, atts);
            }
            else if (qualifiedName.equals(SECTION))
            {
                inSection = true;
                sectionName = atts.getValue(NAME);
                // Absent attributes yield false, and the values are replaced at every section
                // start.
                sectionUnload = stringToBoolean(atts.getValue(UNLOAD));
                sectionSticky = stringToBoolean(atts.getValue(STICKY));
            }
            else if (qualifiedName.equals(ENUM))
            {
                paramName = atts.getValue(NAME);
                unload = stringToBoolean(atts.getValue(UNLOAD));
                sticky = stringToBoolean(atts.getValue(STICKY));
                enumNumber = 0;
                // Runs at every enum start, removing items already stored under this name, so this
                // file's items replace earlier ones. For example, 5 earlier items and 3 new ones
                // would otherwise leave _3 and _4 behind.
                unloadEnum();
            }
            else if (qualifiedName.equals(ENUMITEM))
            {
                recordCharacters = true;
                // Clears text left over from the previous item.
                sb.setLength(0);
            }
            else if (qualifiedName.equals(IMPORT))
            {
                //import is not supported; report it as an issue
                SettingsIssue error = new SettingsIssue.ImportNotSupported(absoluteFilename, getLocator().getLineNumber());
                if (logger.isLoggable(Level.WARNING))
                {
                    logger.warning(error.getMessage());
                }
                errors.add(error);
            }
            else if (qualifiedName.equals(INIFILE))
            {
                //do nothing;
            }
            else
            {
                // Thrown as a SAXException, which parse wraps with the file's line number.
                throw new SAXException("Encountered unknown element '" + qualifiedName + "'");
            }
        }

        @Override
        public void endElement(String namespaceURI, String localName, String qualifiedName) throws SAXException
        {
            // Popping here gives the attributes of the element that is closing, including an
            // enumItem's own.
            MetaStackEntry metaStackEntry = metaStack.pop();
            if (currentElementTags.size() > 0)
            {
                currentElementTags.pop();
                // The claimed element's own closing tag also lands here, because its tag was
                // pushed at start; after that pop the stack is empty again.
                currentHandler.endElement(namespaceURI, localName, qualifiedName);
            }
            else if (qualifiedName.equals(ENUM))
            {
                if (unload)
                {
                    // With unload set, the items just loaded in this enum are removed again by the
                    // same walk.
                    unloadEnum();
                }
                paramName = null;
            }
            else if (qualifiedName.equals(ENUMITEM))
            {
                // Escape sequences are converted after all chunks for the item have been
                // collected.
                String value = TextUtil.convertEscapedToUnicode(sb.toString());
                recordCharacters = false;
                // Item names are generated from the enum name and its position; the third item of
                // "colors" becomes "colors_2". Its metadata comes from the enumItem's own entry,
                // which falls back to the enum and section attributes.
                data.setString(value,
                               sectionName,
                               generateEnumName(paramName, enumNumber),
                               scope,
                               metaStackEntry.scopeTypeEntry,
                               metaStackEntry.scopeName,
                               metaStackEntry.override,
                               metaStackEntry.dynamic,
                               metaStackEntry.finalized,
                               Boolean.valueOf(sectionSticky || sticky),
                               Settings.SetMethod.INITIALIZATION);
                enumNumber++;
            }
            else if (qualifiedName.equals(SECTION))
            {
                inSection = false;
                if (sectionUnload)
                {
                    // Runs after the section's contents have been loaded, so everything the
                    // section held is unloaded.
                    data.unloadSection(sectionName, scope, Settings.SetMethod.INITIALIZATION);
                }
            }
        }

        @Override
        public void characters(char[] text, int start, int length) throws SAXException
        {
            if (currentElementTags.size() > 0)
            {
                currentHandler.characters(text, start, length);
            }
            else if (recordCharacters)
            {
                // SAX may split one text node across several calls, so chunks are appended. Text
                // outside enumItems and claimed elements is dropped.
                sb.append(text, start, length);
            }
        }

        List<SettingsIssue> getErrors()
        {
            return errors;
        }

        private static String generateEnumName(String enumName, int enumNumber)
        {
            return enumName + "_" + enumNumber;
        }

        /**
         * True when the part after the last underscore parses as a non-negative int: "a_7" and
         * "a_+3" give true, while "a_", "a_-1", "a_x", names without an underscore and null give
         * false.
         */
        private static boolean isEnumName(String paramName)
        {
            if (paramName != null)
            {
                int i = paramName.lastIndexOf('_');
                if (i != -1)
                {
                    try
                    {
                        int num = Integer.parseInt(paramName.substring(i+1));
                        return num >= 0;
                    }
                    catch (NumberFormatException nfe)
                    {
                        return false;
                    }
                    catch (IndexOutOfBoundsException ioobe)
                    {
                        return false;
                    }
                }
            }
            return false;
        }

        /**
         * Walks indices upward from 0 and stops at the first name containsString does not find, so
         * after a gap (_0 and _2 present, _1 absent) only _0 is removed.
         */
        private void unloadEnum()
        {
            int i = 0;
            while (data.containsString(sectionName, generateEnumName(paramName, i)))
            {
                data.unloadString(sectionName, generateEnumName(paramName, i), scope, Settings.SetMethod.INITIALIZATION);
                i++;
            }
        }

    }

    /**
     * Effective metadata for one open element. A field set in the element's attributes wins,
     * otherwise the parent's value is kept. For example, an enum with final="true" gives its items
     * TRUE unless an item says final="no", which yields FALSE.
     */
    private static class MetaStackEntry
    {
        public final ScopeTypeEnum scopeTypeEntry;
        public final String scopeName;
        public final Boolean dynamic;
        public final OverrideState override;
        public final Boolean finalized;

        /**
         * Root entry: every field is null, meaning "not specified", which the element constructors
         * treat as no value.
         */
        public MetaStackEntry()
        {
            scopeTypeEntry = null;
            scopeName = null;
            dynamic = null;
            override = null;
            finalized = null;
        }

        public MetaStackEntry(ScopeTypes scopeTypes,
                              MetaStackEntry parent,
                              String scope,
                              String scopeName,
                              String dynamic,
                              String override,
                              String finalized)
        {
            // A scope attribute is resolved through scopeTypes, and an explicit attribute replaces
            // the inherited value instead of merging with it.
            this.scopeTypeEntry = scope != null ? scopeTypes.getScopeTypeEntry(scope) : parent.scopeTypeEntry;
            this.scopeName = scopeName != null ? scopeName : parent.scopeName;
            this.dynamic = dynamic != null ? Boolean.valueOf(stringToBoolean(dynamic)) : parent.dynamic;
            this.override = (override != null) ? OverrideState.getOverrideState(override) : parent.override;
            this.finalized = finalized != null ? Boolean.valueOf(stringToBoolean(finalized)) : parent.finalized;
        }
    }

}
