/*
 * Reads and writes a restricted setting: a value that can be read only by the caller classes on
 * its whitelist. Factory is what the settings code uses to find this type by the XML name
 * "restricted", create elements and supply a SAX XmlHandler. The handler tracks which child
 * element it is inside, collects class names and the value text, and on the closing tag passes a
 * new RestrictedValue to the settings data. outputXML writes the element back in the same shape,
 * but the value it writes is a placeholder from RestrictedValue.getValue rather than the secret.
 */
package lib.settings.data;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import lib.settings.BaseIniFile;
import lib.settings.OverrideState;
import lib.settings.Scope;
import lib.settings.ScopeTypeEnum;
import lib.settings.Settings;
import lib.settings.SettingsIssue;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

import shared.util.TextUtil;

final class RestrictedElement extends SettingsDataElement<RestrictedValue, RestrictedElement> {

  /**
   * Created by the parser or by Factory.createElement; copies of the element get their own
   * RestrictedValue with a cloned whitelist array.
   */
  private RestrictedValue restrictedValue;

  private static final String QUALIFIED_NAME = "restricted";
  private static final String WHITELIST = "whitelist";
  private static final String CLAZZ = "class";
  private static final String VALUE = "value";

  /**
   * Private, so new elements come from Factory.createElement or from the copy constructor below.
   */
  private RestrictedElement(RestrictedValue restrictedValue, String section, String key,
      Scope scope,
      SettingsDataElement parent, ScopeTypeEnum requiredScopeTypeEntry,
      String requiredScopeNameForOverride,
      OverrideState override, Boolean isDynamic, Boolean isFinal, Boolean isSticky,
      boolean isUnload, Settings.SetMethod setMethod) {
    super(section, key, scope, SettingsElementType.RESTRICTED, parent,
        requiredScopeTypeEntry, requiredScopeNameForOverride, override, isDynamic, isFinal,
        isSticky, isUnload, setMethod);
    this.restrictedValue = restrictedValue;
  }

  RestrictedElement(RestrictedElement element, RestrictedElement parent) {
    super(element,parent);
    // Only the whitelist array is cloned; section, key and the secret String are shared with the
    // source value.
    this.restrictedValue = new RestrictedValue(element.restrictedValue);
  }

  @Override
  RestrictedElement copyConstructor(RestrictedElement parent) {
    return new RestrictedElement(this, parent);
  }

  @Override
  Class getValueClass() {
    return RestrictedValue.class;
  }

  /**
   * doCensor is ignored and the held object itself is returned. Censoring comes from
   * RestrictedValue, whose getValue gives only a placeholder.
   */
  @Override
  RestrictedValue getValueHook(boolean doCensor) {
    return restrictedValue;
  }

  /**
   * Does no substitution and always returns false, leaving badSubstitutionHolder and the other
   * arguments untouched.
   */
  @Override
  boolean doSubstitutionHelper(BaseIniFile baseData, SettingsData data,
      Map<String, Exception> badSubstitutionHolder) {
    return false;
  }

  @Override
  public void outputXML(OutputStream os, String linePrefix, String indent, boolean doCensor)
      throws IOException {

    // The writer is flushed but never closed, so the caller's stream stays open for the elements
    // written after this one.
    OutputStreamWriter osw = new OutputStreamWriter(os, "utf-8");
    osw.write(linePrefix + "<" + QUALIFIED_NAME + " name=\"" + key + "\"");
    // An unload entry has no whitelist or value, so it ends as a self-closing tag, for example
    // <restricted name="k" unload="true"/>.
    if (isUnload()) {
      osw.write(" unload=\"true\"/>");
      osw.flush();
      return;
    }
    osw.write(">\n");
    osw.write(linePrefix + indent + "<" + WHITELIST + ">\n");
    // getWhitelist returns a copy, so writing cannot change the element. The order is the array's
    // order, which for parsed values follows the parser's HashSet.
    for (String goodCaller : restrictedValue.getWhitelist()) {
      osw.write(linePrefix + indent + indent + "<" + CLAZZ + ">" + goodCaller + "</" + CLAZZ
          + ">\n");
    }
    osw.write(linePrefix + indent + "</" + WHITELIST + ">\n");
    // getValue returns the fixed placeholder, so output always holds that placeholder in place of
    // the secret. With an empty prefix and indent "  ", the result is <restricted name="k">, a
    // whitelist of <class> lines, then <value>-</value>.
    String xmlEscapedValue = TextUtil.escapeToXml(restrictedValue.getValue(), true, true,
        false, true);
    osw.write(
        linePrefix + indent + "<" + VALUE + ">" + xmlEscapedValue + "</" + VALUE + ">\n");
    osw.write(linePrefix + "</" + QUALIFIED_NAME + ">");
    osw.flush();

  }

  /**
   * Registered through SettingsElementType. Its qualified name is the key that SetElement uses to
   * pick a handler for a child element.
   */
  static class Factory implements ElementFactory<RestrictedElement> {

    public String getQualifiedName() {
      return RestrictedElement.QUALIFIED_NAME;
    }

    public RestrictedElement createElement(Object value, String section,
        String key, Scope scope, RestrictedElement parent, ScopeTypeEnum requiredScopeTypeEntry,
        String requiredScopeNameForOverride, OverrideState override, Boolean isDynamic,
        Boolean isFinal, Boolean isSticky, boolean isUnload, Settings.SetMethod setMethod) {
      // value must be a RestrictedValue. Any other type fails the cast with a ClassCastException.
      return new RestrictedElement((RestrictedValue) value, section, key, scope,
          parent, requiredScopeTypeEntry, requiredScopeNameForOverride, override, isDynamic,
          isFinal, isSticky, isUnload, setMethod);
    }

    public SettingsDataElement.DefaultElementHandler getXmlHandler(String section, String key,
        Scope scope, ScopeTypeEnum requiredScopeTypeEntry, String requiredScopeNameForOverride,
        OverrideState override, Boolean isDynamic, Boolean isFinal, Boolean isSticky,
        Settings.SetMethod setMethod, RestrictedElement parent, BasicSettingsData data,
        List<SettingsIssue> errors) {
      return new XmlHandler(section, key, scope, requiredScopeTypeEntry, requiredScopeNameForOverride,
          override, isDynamic, isFinal, isSticky, setMethod, parent, data, errors);
    }

    /**
     * Parses one restricted element. The boolean flags record where in the tree the parser is, and
     * the collected parts are combined only on the closing restricted tag.
     */
    static class XmlHandler extends SettingsDataElement.DefaultElementHandler<RestrictedElement> {

      private boolean inRestricted = false;
      private boolean inWhitelist = false;
      private boolean inClass = false;
      private boolean inValue = false;
      private boolean inUnload = false;

      /**
       * Reused buffer for the text of the current class or value element. It is cleared each time
       * one of those elements opens.
       */
      private final StringBuilder sb = new StringBuilder();
      /**
       * Stays null if no value element appears, and the null is then passed on to the
       * RestrictedValue.
       */
      private String encryptedString = null;
      /**
       * Being a set, it merges duplicate class names, so <class>a.B</class> given twice gives a
       * whitelist of length 1.
       */
      private final Set<String> whitelistSet = new HashSet<>();

      XmlHandler(String section, String key, Scope scope, ScopeTypeEnum requiredScopeTypeEntry,
          String requiredScopeNameForOverride,
          OverrideState override, Boolean isDynamic, Boolean isFinal, Boolean isSticky,
          Settings.SetMethod setMethod, RestrictedElement parent, BasicSettingsData data,
          List<SettingsIssue> errors) {
        super(section, key, scope, requiredScopeTypeEntry, requiredScopeNameForOverride, override,
            isDynamic, isFinal, isSticky, setMethod, parent, data, errors);
      }

      @Override
      List<Class> getHandledElements() {
        return Collections.singletonList(RestrictedElement.class);
      }

      @Override
      public void startElement(String namespaceURI, String localName, String qualifiedName,
          Attributes atts) throws SAXException {


        // Only the first restricted tag is accepted. A nested restricted tag, or one seen while an
        // unload is pending, falls through to the unknown-element exception.
        if (RestrictedElement.QUALIFIED_NAME.equals(qualifiedName) && !inRestricted && !inUnload) {
          inRestricted = true;
          inUnload = SettingsXmlParser.stringToBoolean(atts.getValue("unload"));
        } else if (RestrictedElement.WHITELIST.equals(qualifiedName) && inRestricted) {
          inWhitelist = true;
        } else if (RestrictedElement.CLAZZ.equals(qualifiedName) && inWhitelist) {
          inClass = true;
          sb.setLength(0);
        } else if (RestrictedElement.VALUE.equals(qualifiedName) && inRestricted) {
          inValue = true;
          sb.setLength(0);
        } else {
          // Every element name other than the four constants, and every constant in the wrong
          // place, ends parsing here.
          throw new SAXException("Encountered unknown element: " + qualifiedName);
        }

      }

      @Override
      public void endElement(String namespaceURI, String localName, String qualifiedName)
          throws SAXException {

        if (qualifiedName.equals(RestrictedElement.QUALIFIED_NAME)) {
          inRestricted = false;
          // An unload entry removes the setting through data.unloadGeneric and skips the whitelist
          // check, so it needs no children.
          if (inUnload) {
            errors.addAll(data.unloadGeneric(section, key, SettingsElementType.RESTRICTED, scope,
                setMethod));
            inUnload = false;
          } else {
            // A restricted entry without at least one class element is rejected, because its value
            // could never be read.
            if (whitelistSet.size() == 0) {
              throw new SAXException("Section " + section + " Key " + key
                  + " has no whitelist, cannot be accessed by anyone.");
            }
            // The set is turned into an array here, so whitelist order follows HashSet iteration
            // order and not document order.
            RestrictedValue encryptedValue = new RestrictedValue(encryptedString,
                whitelistSet.toArray(new String[0]), section, key);
            errors.addAll(
                data.setGeneric(encryptedValue, section, key, SettingsElementType.RESTRICTED, scope,
                    requiredScopeTypeEntry, requiredScopeNameForOverride, override, isDynamic, isFinal,
                    isSticky, setMethod));
          }
        } else if (RestrictedElement.WHITELIST.equals(qualifiedName)) {
          inWhitelist = false;
        } else if (RestrictedElement.CLAZZ.equals(qualifiedName)) {
          inClass = false;
          // An empty class element adds the empty string as a whitelist entry.
          whitelistSet.add(sb.toString());
        } else if (RestrictedElement.VALUE.equals(qualifiedName)) {
          inValue = false;
          // The last value element wins if there are several, since each one overwrites
          // encryptedString.
          encryptedString = sb.toString();
        } else {
          throw new SAXException("Encountered unknown closing element: " + qualifiedName);

        }

      }

      @Override
      public void characters(char[] text, int start, int length) {

        // Text outside class and value, such as indentation between tags, is dropped.
        if (inValue || inClass) {
          sb.append(text, start, length);
        }

      }

    }

  }

}
