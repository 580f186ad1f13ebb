/*
 * Serves as the base for numeric settings elements; each subclass supplies the raw text, the
 * parsed value, a censored value and a setter. Until post-processing has run, an element holds
 * only raw text, which doSubstitutionHelper resolves through IniFileResolver.substitute and passes
 * to setValueHelper. Reads return the censored value only when censoring is asked for and
 * SettingsUtil marks the section/key as sensitive. The nested XML handler accepts exactly one
 * element with the subclass's tag, collects its text, and on close either unloads the entry or
 * passes the text to the subclass's setValue.
 */
package lib.settings.data;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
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

abstract class NumberElement<T extends Number,U extends NumberElement> extends SettingsDataElement<T,U> {
  
  NumberElement(String section, String key, Scope scope, SettingsElementType elementType, SettingsDataElement parent,
                ScopeTypeEnum requiredScopeTypeEntry, String requiredScopeNameForOverride, OverrideState override,
                Boolean isDynamic, Boolean isFinal, Boolean isSticky, boolean isUnload, Settings.SetMethod setMethod) {
    super(section, key, scope, elementType, parent, requiredScopeTypeEntry, requiredScopeNameForOverride, override,
          isDynamic, isFinal, isSticky, isUnload, setMethod);
  }
  
  NumberElement(NumberElement element, NumberElement parent) {
    super(element, parent);
  }
  
  abstract T getValueHookHelper();
  
  abstract String getRawValueHookHelper();
  
  abstract T getCensoredValueHookHelper();
  
  /**
   * Receives whatever IniFileResolver.substitute returns for this element's raw text and must turn
   * it into the stored value.
   */
  abstract void setValueHelper(Object value);
  
  @Override
  T getValueHook(boolean doCensor) {
    // Without censoring the real value is returned; with censoring, only keys that SettingsUtil
    // reports as sensitive are replaced.
    if (!doCensor) {
      return getValueHookHelper();
    }
    if (SettingsUtil.isSensitive(section, key)) {
      return getCensoredValueHookHelper();
    }
    return getValueHookHelper();
  }
  
  @Override
  boolean doSubstitutionHelper(BaseIniFile baseData, SettingsData data,
                               Map<String, Exception> badSubstitutionHolder) {
    // The prior value's text, or "null", is the key under which any failure is recorded in
    // badSubstitutionHolder.
    String originalValue = (this.getValue() != null) ? this.getValue().toString() : "null";
    
    boolean didSubstitution = false;
    try {
      // Substitution runs only until post-processing is done; after that the method returns false
      // and leaves the value alone.
      if (!didPostProcessing()) {
        Object newValue = IniFileResolver.substitute(baseData, getRawValueHookHelper());
        setValueHelper(newValue);
        didSubstitution = true;
      }
    } catch (Exception e) {
      // A failed substitution leaves the element unprocessed and is reported through the holder
      // instead of being thrown.
      badSubstitutionHolder.put(originalValue, e);
    }
    return didSubstitution;
  }
  
  @Override
  public void outputXML(OutputStream os, String linePrefix, String indent, boolean doCensor) throws IOException {
    OutputStreamWriter osw = new OutputStreamWriter(os,"utf-8");
    osw.write(linePrefix +
        '<' +
        getQualifiedName() +
        " name=\"" +
        key +
        "\"");
    if (isUnload()) {
      osw.write(" unload=\"true\"/>");
      osw.flush();
      return;
    }
    osw.write('>');
    // Before substitution the raw text is written; afterwards the value is written, censored when
    // asked for.
    if (!didPostProcessing()) {
      osw.write(getRawValueHookHelper());
    } else {
      osw.write(getValueHook(doCensor).toString());
    }
    osw.write("</" + getQualifiedName() + '>');
    osw.flush();
  }
  
  abstract String getQualifiedName();
  
  @Override
  protected boolean isValueEqualHook(SettingsDataElement other, boolean doCensor) {
    if (!(other instanceof NumberElement)) {
      return false;
    }
    NumberElement numberOther = (NumberElement) other;
    T value = getValueHook(doCensor);
    if (value == null) {
      return getRawValueHookHelper().equals(numberOther.getRawValueHookHelper());
    }
    return value.equals(numberOther.getValueHook(doCensor));
  }
  
  abstract static class XmlHandler<T extends NumberElement> extends DefaultElementHandler<T> {
    
    /**
     * inParam means the element's tag is open and its text is collected; inUnload holds the tag's
     * unload attribute.
     */
    private boolean inParam = false;
    private boolean inUnload = false;
    private final StringBuilder sb = new StringBuilder();
    
    XmlHandler(String section, String key, Scope scope, ScopeTypeEnum requiredScopeTypeEntry,
               String requiredScopeNameForOverride, OverrideState override, Boolean isDynamic, Boolean isFinal,
               Boolean isSticky, Settings.SetMethod setMethod, T parent, BasicSettingsData data, List<SettingsIssue> errors) {
      super(section, key, scope, requiredScopeTypeEntry, requiredScopeNameForOverride, override, isDynamic, isFinal,
            isSticky, setMethod, parent, data, errors);
    }
    
    abstract String getQualifiedName();
    
    abstract List<SettingsIssue> setValue(String value, String section, String key, Scope scope,
                                          ScopeTypeEnum requiredScopeTypeEntry, String requiredScopeNameForOverride,
                                          OverrideState override, Boolean isDynamic, Boolean isFinal,
                                          Settings.SetMethod setMethod, boolean isSticky) throws SAXException;
    
    abstract List<SettingsIssue> unloadValue(String section, String key, Scope scope,
                                             Settings.SetMethod setMethod);
    
    @Override
    public void startElement(String namespaceURI, String localName,
                             String qualifiedName, Attributes atts) throws SAXException {
      // Only one opening tag with the element's own name is allowed; any nested or unrelated tag
      // makes parsing fail.
      if (qualifiedName.equals(getQualifiedName()) &&
          !inParam &&
          !inUnload) {
        inParam = true;
        inUnload = SettingsXmlParser.stringToBoolean(atts.getValue("unload"));
        return;
      }
      throw new SAXException("Encountered unknown element: " + qualifiedName);
    }
    
    @Override
    public void endElement(String namespaceURI, String localName,
                           String qualifiedName) throws SAXException {
      if (qualifiedName.equals(getQualifiedName())) {
        if (inUnload) {
          errors.addAll(unloadValue(section, key, scope, setMethod));
          inUnload = false;
        } else {
          inParam = false;
          // The collected text goes to the subclass, which stores it and returns any issues to add
          // to errors.
          errors.addAll(setValue(sb.toString(), section, key, scope, requiredScopeTypeEntry,
              requiredScopeNameForOverride, override, isDynamic, isFinal, setMethod, isSticky));
        }
        return;
      }
      throw new SAXException("Encountered unknown closing element: " + qualifiedName);
    }
    
    @Override
    public void characters(char[] text, int start, int length) {
      // Character data is kept only after the opening tag has been seen; SAX may deliver it in
      // several chunks, and they are appended in order.
      if (inParam) {
        sb.append(text,start,length);
      }
    }
  }
}
