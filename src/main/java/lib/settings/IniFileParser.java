/*
 * Loads XML settings files into a PropertyFileData, after optionally validating them against
 * configFile.xsd from the config directory. parse builds a PropertyFileDataHandler and runs a
 * schema-aware SAX parser over the file; the handler turns section, param, enum, image, icon and
 * sprite elements into puts and removes on the data as their end tags arrive. Import elements
 * re-enter parse with the same data and validation flag, so an imported file is applied at the
 * point where it is referenced. Subclasses may override the three factory getters to supply their
 * own parameter objects.
 */
package lib.settings;

import java.io.File;
import java.io.IOException;
import java.util.Map;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;
import javax.xml.transform.stream.StreamSource;
import javax.xml.validation.Schema;
import javax.xml.validation.SchemaFactory;
import javax.xml.validation.Validator;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

import shared.util.TextUtil;

public class IniFileParser {
    public static final String SECTION = "section";
    public static final String PARAM = "param";
    public static final String NAME = "name";
    public static final String INIFILE = "iniFile";
    public static final String IMPORT = "import";
    public static final String IMAGE = "image";
    public static final String ICON = "icon";
    public static final String SPRITE = "sprite";
    public static final String ENUM = "enum";
    public static final String ENUMITEM = "enumItem";
    public static final String UNLOAD = "unload";

    /**
     * Built once in the static block and shared by every parse call, nested imports included.
     */
    private static final SAXParserFactory PARSER_FACTORY;
    private static final Validator VALIDATOR;
    private static final String SCHEMA_FILENAME = "configFile.xsd";

    static {
        // The schema is compiled once at class load; any failure here is rethrown as a
        // RuntimeException from class initialisation, leaving the class unusable until the config
        // property names a directory holding configFile.xsd.
        try {
            Schema schema = SchemaFactory.newInstance("http://www.w3.org/2001/XMLSchema").newSchema(
                    new File(System.getProperty("config"), SCHEMA_FILENAME));
            VALIDATOR = schema.newValidator();
            // Lets the standalone validator resolve schema includes by file name from the config
            // directory.
            VALIDATOR.setResourceResolver(ConfigResolver.getInstance());

            PARSER_FACTORY = SAXParserFactory.newInstance();

            PARSER_FACTORY.setNamespaceAware(true); // Schema require namespaces

            // All parsers must be schema aware 
            PARSER_FACTORY.setSchema(schema);

        } catch (UnsupportedOperationException uon) {
            // Reached when the JAXP implementation found lacks schema support; the message lists
            // the system properties that select Xerces and Xalan implementations instead.
            StringBuilder sb = new StringBuilder();
            sb.append("If you're running from the command line, contact jdoe because I need to modify build.xml.  ")
                    .append("But if you're running from Eclipse (or any other IDE), please update your VM targets to include:\n")
                    .append("-Djavax.xml.parsers.DocumentBuilderFactory=")
                    .append("org.apache.xerces.jaxp.DocumentBuilderFactoryImpl\n")
                    .append("-Djavax.xml.parsers.SAXParserFactory=")
                    .append("org.apache.xerces.jaxp.SAXParserFactoryImpl\n")
                    .append("-Djavax.xml.transform.TransformerFactory=")
                    .append("org.apache.xalan.processor.TransformerFactoryImpl\n");
            throw new RuntimeException(sb.toString());
        } catch (SAXException s) {
            throw new RuntimeException("XML Schema not established", s);
        }
    }

    /**
     * Called once per parse, so every file, imported ones included, gets fresh factory instances;
     * override to create other ImageParameter types.
     */
    protected ImageParameterFactory getImageFactory() {
        return new ImageParameterFactory.SimpleImageParameterFactory();
    }

    protected IconParameterFactory getIconFactory() {
        return new IconParameterFactory.SimpleIconParameterFactory();
    }

    protected SpriteParameterFactory getSpriteFactory() {
        return new SpriteParameterFactory.SimpleSpriteParameterFactory();
    }

    /**
     * Validation runs before parsing, so a validation error is thrown before the handler touches
     * data. SAX failures become RuntimeExceptions naming the file, with the line number when the
     * exception carries one, while IOExceptions from reading the file propagate. A nested import's
     * IOException arrives wrapped in a SAXException and is reported against the importing file.
     */
    protected void parse(PropertyFileData data, File xmlFile, boolean shouldValidate) throws IOException {
        PropertyFileDataHandler handler = new PropertyFileDataHandler(xmlFile, data,
                getImageFactory(), getIconFactory(), getSpriteFactory(), shouldValidate);

        try {
            if (shouldValidate) {
                VALIDATOR.validate(new StreamSource(xmlFile));
            }

            // A new SAXParser per call, so a nested import parse does not disturb the parser still
            // reading the importing file.
            PARSER_FACTORY.newSAXParser().parse(xmlFile, handler);
        } catch (SAXParseException spe) {
            throw new RuntimeException("XML Parse Error file: "
                    + xmlFile.getPath() + ":" + spe.getLineNumber(), spe);
        } catch (SAXException spe) {
            throw new RuntimeException("XML Parse Error file: "
                    + xmlFile.getPath(), spe);
        } catch (ParserConfigurationException spe) {
            throw new RuntimeException("XML Parse Error file: "
                    + xmlFile.getPath() + ":" + handler.getLineNumberString(), spe);
        }

    }

    /**
     * Key under which enum items are stored, e.g. ("colors", 2) gives "colors_2".
     */
    private static String generateEnumName(String enumName, int enumNumber) {
        return enumName + "_" + enumNumber;
    }

    /**
     * Handler for one file: startElement records names and flags, characters collects text into
     * sb, and endElement writes the result into data. It holds a single pending param, image, icon
     * or sprite at a time rather than a stack.
     */
    private class PropertyFileDataHandler extends ResolvingHandler {

        private final File xmlFile;
        private final PropertyFileData data;
        private final boolean shouldValidate;
        private final ImageParameterFactory imageFactory;
        private final IconParameterFactory iconFactory;
        private final SpriteParameterFactory spriteFactory;
        private ImageParameter image;
        private IconParameter icon;
        private SpriteParameter sprite;
        /**
         * Cleared at each start tag that sets inParam and appended to, because SAX may deliver one
         * text node in several chunks.
         */
        private final StringBuilder sb = new StringBuilder();
        private String sectionName;
        private String paramName;
        /**
         * True only for unload="true" in any letter case; a missing attribute or any other value
         * gives false.
         */
        private boolean sectionUnload;
        /**
         * Same rule for the current param or enum, overwritten by the next param or enum start
         * tag.
         */
        private boolean unload;
        /**
         * True only between the tags of a param, enumItem, image, icon or sprite, so whitespace
         * between elements is not collected.
         */
        private boolean inParam;
        private boolean inSection;
        /**
         * Index the next enumItem will take within the current enum.
         */
        private int enumNumber;

        PropertyFileDataHandler(File xmlFile, PropertyFileData data,
                ImageParameterFactory imageFactory, IconParameterFactory iconFactory,
                SpriteParameterFactory spriteFactory, boolean shouldValidate) {
            super(xmlFile);
            this.xmlFile = xmlFile;
            this.data = data;
            this.shouldValidate = shouldValidate;
            this.imageFactory = imageFactory;
            this.iconFactory = iconFactory;
            this.spriteFactory = spriteFactory;
        }

        @Override
        public void startElement(String namespaceURI, String localName, String qualifiedName, Attributes atts) throws SAXException {

            // Elements are matched by qualified name; unrecognised ones fall through and are
            // ignored.
            if (qualifiedName.equals(SECTION)) {
                inSection = true;
                sectionName = atts.getValue(NAME);
                sectionUnload = "true".equalsIgnoreCase(atts.getValue(UNLOAD));
            } else if (qualifiedName.equals(PARAM)) {
                inParam = true;
                sb.setLength(0);
                paramName = atts.getValue(NAME);
                unload = "true".equalsIgnoreCase(atts.getValue(UNLOAD));
                // Checked after the name is read so the message can quote it; a param after a
                // closed section also fails, since inSection is cleared at that section's end tag.
                if (!inSection) {
                    throw new RuntimeException("Param name=\"" + paramName + "\" is outside a section at line " + getLineNumberString());
                }
            } else if (qualifiedName.equals(ENUM)) {
                paramName = atts.getValue(NAME);
                unload = "true".equalsIgnoreCase(atts.getValue(UNLOAD));
                // Numbering resumes after the last contiguous index already in the section, so a
                // repeated enum appends: with colors_0 and colors_1 present, new items start at
                // colors_2.
                enumNumber = 0;
                Map<String, Object> section = data.getSection(sectionName);
                if (section != null) {
                    while (section.containsKey(IniFileParser.generateEnumName(paramName, enumNumber))) {
                        enumNumber++;
                    }
                }
            } else if (qualifiedName.equals(ENUMITEM)) {
                inParam = true;
                sb.setLength(0);
            } else if (qualifiedName.equals(IMAGE)) {
                inParam = true;
                sb.setLength(0);
                image = imageFactory.createImageParameter(atts, sectionName);
            } else if (qualifiedName.equals(ICON)) {
                inParam = true;
                sb.setLength(0);
                icon = iconFactory.createIconParameter(atts, sectionName);
            } else if (qualifiedName.equals(SPRITE)) {
                inParam = true;
                sb.setLength(0);
                sprite = spriteFactory.createSpriteParameter(atts, sectionName);
            } else if (qualifiedName.equals(IMPORT)) {
                try {
                    // The first attribute is a path relative to the importing file's directory;
                    // the imported file is parsed completely into the same data before this file's
                    // later elements are read.
                    File importFile = new File(xmlFile.getParentFile(),
                            atts.getValue(0));
                    IniFileParser.this.parse(data, importFile, shouldValidate);
                } catch (IOException es) {
                    // startElement may only throw SAXException, so the IOException is wrapped and
                    // the enclosing parse reports it against this file.
                    throw new SAXException(es);
                }
            } else if (qualifiedName.equals(INIFILE)) {
                // expected, do nothing
            }
        }

        @Override
        public void endElement(String namespaceURI, String localName, String qualifiedName) throws SAXException {
            if (qualifiedName.equals(PARAM)) {
                inParam = false;
                // An unload param removes the existing entry and discards its text.
                if (!unload) {
                    // Param and enumItem text pass through convertEscapedToUnicode; image, icon
                    // and sprite text is stored as written.
                    String value = TextUtil.convertEscapedToUnicode(sb.toString());
                    data.put(sectionName, paramName, value);
                    paramName = null;
                } else {
                    data.remove(sectionName, paramName);
                }
            } else if (qualifiedName.equals(ENUM)) {
                if (unload) {
                    // Removes name_0, name_1 and onward until a remove returns null, so it stops
                    // at the first missing index; items this enum just added are removed too.
                    for (int i = 0; data.remove(sectionName, IniFileParser.generateEnumName(paramName, i)) != null; i++) {
                        // delete the whole enum
                    }
                }
                paramName = null;
            } else if (qualifiedName.equals(ENUMITEM)) {
                String value = TextUtil.convertEscapedToUnicode(sb.toString());
                inParam = false;
                // Stored under the enclosing enum's paramName, then the index advances for the
                // next item.
                data.put(sectionName, IniFileParser.generateEnumName(paramName, enumNumber), value);
                enumNumber++;
            } else if (qualifiedName.equals(SECTION)) {
                inSection = false;
                // Runs at the end tag, so the section's own params are put first and then
                // discarded with the rest of it.
                if (sectionUnload) {
                    data.removeSection(sectionName);
                }
            } else if (qualifiedName.equals(IMAGE)) {
                inParam = false;
                // Stored under the object's own getName() rather than paramName, and as the object
                // itself rather than a string.
                image.setImage(sb.toString());
                data.put(sectionName, image.getName(), image);
                image = null;
                paramName = null; // NOTE: not needed?
            } else if (qualifiedName.equals(ICON)) {
                inParam = false;
                icon.setImage(sb.toString());
                data.put(sectionName, icon.getName(), icon);
                icon = null;
                paramName = null; // NOTE: not needed?
            } else if (qualifiedName.equals(SPRITE)) {
                inParam = false;
                sprite.setSpritePath(sb.toString());
                data.put(sectionName, sprite.getName(), sprite);
                sprite = null;
                paramName = null; // NOTE: not needed?
            }
        }

        @Override
        public void characters(char[] text, int start, int length) {
            // Text outside value elements is dropped.
            if (inParam) {
                sb.append(text, start, length);
            }
        }
    }
}
