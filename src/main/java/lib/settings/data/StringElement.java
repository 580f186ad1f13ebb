/*
 * Represents a single string-valued setting in the settings data tree and handles reading and
 * writing its XML form. A StringElement keeps its text in value, which can be censored on read,
 * rewritten by ini-file substitution, copied under a new parent, and written out as a string tag.
 * Parsing goes through a factory's SAX handler: the opening tag turns on text collection,
 * character data is buffered, and the closing tag either stores the text through
 * BasicSettingsData.setGeneric or removes the entry through unloadGeneric. Any issues either call
 * reports are added to the shared errors list. The deprecated param factory and handler reuse this
 * path under the param tag name.
 */
package lib.settings.data;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import lib.settings.BaseIniFile;
import lib.settings.IniFileResolver;
import lib.settings.OverrideState;
import lib.settings.Scope;
import lib.settings.ScopeTypeEnum;
import lib.settings.Settings;
import lib.settings.SettingsIssue;
import lib.settings.SettingsUtil;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

import shared.util.TextUtil;

class StringElement extends SettingsDataElement<String, StringElement> {

    /**
     * The setting's raw text; doSubstitutionHelper replaces it in place, and getValueHook(false)
     * returns it uncensored.
     */
    private String value;

    private static final String STRING_QUALIFIED_NAME = "string";
    /**
     * Tag read by the deprecated ParamFactory; outputXML always writes the string tag, so an
     * element parsed from a param tag is written back as a string tag.
     */
    private static final String PARAM_QUALIFIED_NAME = "param";

    StringElement(String value, String section, String key, Scope scope, SettingsDataElement parent, ScopeTypeEnum requiredScopeTypeEntry, String requiredScopeNameForOverride, OverrideState override, Boolean isDynamic, Boolean isFinal, Boolean isSticky, boolean isUnload, Settings.SetMethod setMethod) {
        super(section, key, scope, SettingsElementType.STRING, parent, requiredScopeTypeEntry, requiredScopeNameForOverride, override, isDynamic, isFinal, isSticky, isUnload, setMethod);
        this.value = value;
    }

    /**
     * Copies the value and passes the shared fields to the base copy constructor, placing the copy
     * under parent; copyConstructor delegates here.
     */
    StringElement(StringElement element, StringElement parent) {
        super(element, parent);
        this.value = element.value;
    }
    
    @Override
    StringElement copyConstructor(StringElement parent) {
        return new StringElement(this, parent);
    }

    @Override
    Class getValueClass() {
        return String.class;
    }

    /**
     * With doCensor false the stored text is returned as is; otherwise SettingsUtil.censorValue
     * decides from section and key what is shown, and outputXML passes its own doCensor flag
     * through here.
     */
    @Override
    String getValueHook(boolean doCensor) {
        if (!doCensor)
            return value;

        return SettingsUtil.censorValue(section, key, value);
    }

    /**
     * Resolves references in the value through IniFileResolver.substitute. A changed String result
     * replaces the value and returns true; a Number result is stored as its toString() but the
     * method still returns false; any other result leaves the value alone. A thrown exception is
     * recorded in badSubstitutionHolder and the value is kept.
     */
    @Override
    boolean doSubstitutionHelper(BaseIniFile baseData, SettingsData data, Map<String, Exception> badSubstitutionHolder) {
        // Saved before substitution so the error map is keyed by the text that failed.
        String originalValue = value;
        boolean didSubstitution = false;
        try {
            Object newValue = IniFileResolver.substitute(baseData, value);
            if (newValue instanceof String) {
                if (!newValue.equals(value)) {
                    didSubstitution = true;
                    value = (String)newValue;
                }
            } else if (newValue instanceof Number) {
                value = newValue.toString();
            }
        } catch (Exception e) {
            badSubstitutionHolder.put(originalValue, e);
        }
        return didSubstitution;
    }

    /**
     * Writes one element after linePrefix; for example, key timeout with value 30 gives <string
     * name="timeout">30</string>. An unloaded entry is written as a self-closing tag with
     * unload="true" and no value. The writer is flushed on both paths rather than closed, so the
     * text reaches the caller's stream and that stream stays open.
     */
    @Override
    public void outputXML(OutputStream os, String linePrefix, String indent, boolean doCensor) throws IOException {
        OutputStreamWriter osw = new OutputStreamWriter(os, "utf-8");
        
        osw.write(linePrefix + "<" + STRING_QUALIFIED_NAME + " name=\"" + key + "\"");

        if (isUnload()) {
            osw.write(" unload=\"true\"/>");
            osw.flush();
            return;
        }

        osw.write(">");
        // The value, censored if asked, is escaped for XML before it is embedded between the tags.
        osw.write(TextUtil.escapeToXml(getValueHook(doCensor), true, true, false, true));
        osw.write("</" + STRING_QUALIFIED_NAME + ">");

        osw.flush();
    }

    /**
     * Registers the string tag. createElement builds elements from values that are already parsed,
     * casting the value to String. getXmlHandler supplies the SAX handler that parses one such tag
     * into the settings data.
     */
    static class Factory implements ElementFactory<StringElement> {
        @Override
        public String getQualifiedName() {
            return STRING_QUALIFIED_NAME;
        }

        @Override
        public StringElement createElement(Object value, String section, String key, Scope scope, StringElement parent, ScopeTypeEnum requiredScopeTypeEntry, String requiredScopeNameForOverride, OverrideState override, Boolean isDynamic, Boolean isFinal, Boolean isSticky, boolean isUnload, Settings.SetMethod setMethod) {
            return new StringElement((String)value, section, key, scope, parent, requiredScopeTypeEntry, requiredScopeNameForOverride, override, isDynamic, isFinal, isSticky, isUnload, setMethod);
        }

        @Override
        public SettingsDataElement.DefaultElementHandler getXmlHandler(String section, String key, Scope scope, ScopeTypeEnum requiredScopeTypeEntry, String requiredScopeNameForOverride, OverrideState override, Boolean isDynamic, Boolean isFinal, Boolean isSticky, Settings.SetMethod setMethod, StringElement parent, BasicSettingsData data, List<SettingsIssue> errors) {
            return new XmlHandler(section, key, scope, requiredScopeTypeEntry, requiredScopeNameForOverride, override, isDynamic, isFinal, isSticky, setMethod, parent, data, errors);
        }

        /**
         * Handles a single tag: startElement opens it, characters collects its text, and
         * endElement hands the text to data.setGeneric, or calls data.unloadGeneric for an unload
         * tag, appending the returned issues to errors.
         */
        static class XmlHandler extends SettingsDataElement.DefaultElementHandler<StringElement> {
            /**
             * True from the opening tag on; it gates text collection and makes a nested start tag
             * fail.
             */
            private boolean inParam = false;
            /**
             * Set from the tag's unload attribute; when true, the closing tag removes the entry
             * instead of setting it.
             */
            private boolean inUnload = false;
            /**
             * Accumulates text across calls to characters, since SAX may split one text node into
             * several chunks.
             */
            private final StringBuilder sb = new StringBuilder();

            XmlHandler(String section, String key, Scope scope, ScopeTypeEnum requiredScopeTypeEntry, String requiredScopeNameForOverride, OverrideState override, Boolean isDynamic, Boolean isFinal, Boolean isSticky, Settings.SetMethod setMethod, StringElement parent, BasicSettingsData data, List<SettingsIssue> errors) {
                super(section, key, scope, requiredScopeTypeEntry, requiredScopeNameForOverride, override, isDynamic, isFinal, isSticky, setMethod, parent, data, errors);
            }

            @Override List<Class> getHandledElements() {
                return Collections.singletonList((Class)StringElement.class);
            }

            /**
             * The tag this handler accepts; the deprecated param handler overrides only this.
             */
            String getQualifiedName() {
                return STRING_QUALIFIED_NAME;
            }

            /**
             * Hook run on the complete text before it is stored; throwing SAXException stops
             * endElement before setGeneric is called.
             */
            void doValidate(String value) throws SAXException {
                // no-op by default. Subclasses can override
            }

            /**
             * Any other tag name is rejected, as is a second start tag while one is open or after
             * an unload tag.
             */
            @Override
            public void startElement(String namespaceURI, String localName, String qualifiedName, Attributes atts) throws SAXException {
                if (!qualifiedName.equals(getQualifiedName()) || inParam || inUnload) {
                    throw new SAXException("Encountered unknown element: "+qualifiedName);
                }
                inParam = true;
                inUnload = SettingsXmlParser.stringToBoolean(atts.getValue("unload"));
            }

            /**
             * For unload, the buffered text is ignored and only inUnload is cleared, leaving
             * inParam true so a further start tag is rejected. Otherwise the text is validated and
             * then set with the override, dynamic, final and sticky options the handler was built
             * with.
             */
            @Override
            public void endElement(String namespaceURI, String localName, String qualifiedName) throws SAXException {
                if (!qualifiedName.equals(getQualifiedName())) {
                    throw new SAXException("Encountered unknown closing element: "+qualifiedName);
                }

                if (inUnload) {
                    errors.addAll(data.unloadGeneric(section, key, SettingsElementType.STRING, scope, setMethod));
                    inUnload = false;
                    return;
                }
                
                inParam = false;
                String value = sb.toString();
                doValidate(value);
                errors.addAll(data.setGeneric(value, section, key, SettingsElementType.STRING, scope, requiredScopeTypeEntry, requiredScopeNameForOverride, override, isDynamic, isFinal, isSticky, setMethod));
            }
    
            /**
             * Text that arrives while no tag is open is dropped.
             */
            @Override
            public void characters(char[] text, int start, int length) {
                if (inParam)
                    sb.append(text, start, length);
            }
        }
    }

    /**
     * Same as Factory but bound to the param tag; it builds plain StringElements, and its handler
     * parses exactly like the string handler.
     */
    @Deprecated
    static class ParamFactory implements ElementFactory<StringElement> {
        @Override
        public String getQualifiedName() {
            return PARAM_QUALIFIED_NAME;
        }

        @Override
        public StringElement createElement(Object value, String section, String key, Scope scope, StringElement parent, ScopeTypeEnum requiredScopeTypeEntry, String requiredScopeNameForOverride, OverrideState override, Boolean isDynamic, Boolean isFinal, Boolean isSticky, boolean isUnload, Settings.SetMethod setMethod) {
            return new StringElement((String)value, section, key, scope, parent, requiredScopeTypeEntry, requiredScopeNameForOverride, override, isDynamic, isFinal, isSticky, isUnload, setMethod);
        }

        @Override
        public SettingsDataElement.DefaultElementHandler getXmlHandler(String section, String key, Scope scope, ScopeTypeEnum requiredScopeTypeEntry, String requiredScopeNameForOverride, OverrideState override, Boolean isDynamic, Boolean isFinal, Boolean isSticky, Settings.SetMethod setMethod, StringElement parent, BasicSettingsData data, List<SettingsIssue> errors) {
            return new XmlHandler(section, key, scope, requiredScopeTypeEntry, requiredScopeNameForOverride, override, isDynamic, isFinal, isSticky, setMethod, parent, data, errors);
        }

        /**
         * Reuses the whole string handler parse logic, changing only the accepted tag name.
         */
        @Deprecated
        static class XmlHandler extends Factory.XmlHandler {
            XmlHandler(String section, String key, Scope scope, ScopeTypeEnum requiredScopeTypeEntry, String requiredScopeNameForOverride, OverrideState override, Boolean isDynamic, Boolean isFinal, Boolean isSticky, Settings.SetMethod setMethod, StringElement parent, BasicSettingsData data, List<SettingsIssue> errors) {
                super(section, key, scope, requiredScopeTypeEntry, requiredScopeNameForOverride, override, isDynamic, isFinal, isSticky, setMethod, parent, data, errors);
            }

            @Override String getQualifiedName() {
                return PARAM_QUALIFIED_NAME;
            }
        }
    }
}
