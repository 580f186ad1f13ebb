/*
 * Wraps one LogElement as a settings value so that logging configuration can be stored, resolved
 * and written back like other settings. During substitution the wrapped element builds its
 * handlers against the base INI data, and any failure is collected rather than thrown. The nested
 * factory creates instances and supplies a SAX handler that forwards every event of a log block to
 * LogElement.XMLHandler. When the outer log tag closes, the handler either unloads the entry or
 * stores the first parsed logger through BasicSettingsData.setGeneric.
 */
package lib.settings.data;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import lib.logging.LogElement;
import lib.settings.BaseIniFile;
import lib.settings.OverrideState;
import lib.settings.Scope;
import lib.settings.ScopeTypeEnum;
import lib.settings.Settings;
import lib.settings.SettingsIssue;

import org.xml.sax.Attributes;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;

public class LogSettingsElement extends SettingsDataElement<LogElement, LogSettingsElement> {
  
  /**
   * The wrapped log configuration; outputXML writes a null value as an unload marker.
   */
  private final LogElement value;
  private static final String LOG_QUALIFIED_NAME = "log";
  
  LogSettingsElement(LogElement value, String section, String key, Scope scope, SettingsDataElement parent,
                     ScopeTypeEnum requiredScopeTypeEntry, String requiredScopeNameForOverride, OverrideState override,
                     Boolean isDynamic, Boolean isFinal, Boolean isSticky, boolean isUnload, Settings.SetMethod setMethod) {
    super(section, key, scope, SettingsElementType.LOG, parent, requiredScopeTypeEntry, requiredScopeNameForOverride,
          override, isDynamic, isFinal, isSticky, isUnload, setMethod);
    this.value = value;
  }
  
  LogSettingsElement(LogSettingsElement element, LogSettingsElement parent) {
    super(element, parent);
    // The copy refers to the same LogElement instance as the source element rather than to a
    // duplicate.
    this.value = element.value;
  }
  
  @Override
  LogSettingsElement copyConstructor(LogSettingsElement parent) {
    return new LogSettingsElement(this, parent);
  }
  
  @Override
  Class getValueClass() {
    return LogElement.class;
  }
  
  /**
   * Returns the stored element as it is; doCensor has no effect on log values.
   */
  @Override
  LogElement getValueHook(boolean doCensor) {
    return value;
  }
  
  @Override
  boolean doSubstitutionHelper(BaseIniFile baseData, SettingsData data,
                               Map<String, Exception> badSubstitutionHolder) {
    if (value != null) {
      String valueAsString = value.toString();
      try {
        value.buildHandlers(baseData);
        return true;
      } catch (Exception e) {
        badSubstitutionHolder.put(valueAsString, e);
      }
    }
    return false;
  }
  
  @Override
  public void outputXML(OutputStream os, String linePrefix, String indent, boolean doCensor) throws IOException {
    OutputStreamWriter osw = new OutputStreamWriter(os, "utf-8");
    if (value == null) {
      // For a null value with key "app" and an empty prefix this writes <log name="app"
      // unload="true"/>.
      osw.write(String.format("%s<%s name=\"%s\" unload=\"true\"/>",
          linePrefix, LOG_QUALIFIED_NAME, key));
    } else {
      osw.write(value.getXML(linePrefix, indent));
    }
    osw.flush();
  }
  
  /**
   * Registered under the "log" tag name; builds elements from LogElement values that are already
   * parsed and supplies the XML handler for log blocks.
   */
  static class Factory implements ElementFactory<LogSettingsElement> {
    
    @Override
    public String getQualifiedName() {
      return LOG_QUALIFIED_NAME;
    }
    
    @Override
    public LogSettingsElement createElement(Object value, String section, String key, Scope scope,
                                            LogSettingsElement parent, ScopeTypeEnum requiredScopeTypeEntry,
                                            String requiredScopeNameForOverride, OverrideState override,
                                            Boolean isDynamic, Boolean isFinal, Boolean isSticky, boolean isUnload,
                                            Settings.SetMethod setMethod) {
      // The value must be a LogElement or null; any other type fails here with a
      // ClassCastException.
      return new LogSettingsElement((LogElement) value, section, key, scope, parent, requiredScopeTypeEntry,
                                    requiredScopeNameForOverride, override, isDynamic, isFinal, isSticky, 
                                    isUnload, setMethod);
    }
    
    @Override
    public DefaultElementHandler getXmlHandler(String section, String key, Scope scope,
                                               ScopeTypeEnum requiredScopeTypeEntry,
                                               String requiredScopeNameForOverride, OverrideState override,
                                               Boolean isDynamic, Boolean isFinal, Boolean isSticky,
                                               Settings.SetMethod setMethod, LogSettingsElement parent,
                                               BasicSettingsData data, List<SettingsIssue> errors) {
      return new XmlHandler(section, key, scope, requiredScopeTypeEntry, requiredScopeNameForOverride, override, 
                            isDynamic, isFinal, isSticky, setMethod, parent, data, errors);
    }
    
    /**
     * Tracks whether the outer log tag is open (inParam) and whether it carries unload="true"
     * (inUnload), while a LogElement.XMLHandler parses the whole logger definition.
     */
    static class XmlHandler extends DefaultElementHandler<LogSettingsElement> {
      
      private boolean inParam = false;
      private boolean inUnload = false;
      private final LogElement.XMLHandler handler = new LogElement.XMLHandler();
      
      XmlHandler(String section, String key, Scope scope, ScopeTypeEnum requiredScopeTypeEntry,
                 String requiredScopeNameForOverride, OverrideState override, Boolean isDynamic, Boolean isFinal,
                 Boolean isSticky, Settings.SetMethod setMethod, LogSettingsElement parent, BasicSettingsData data,
                 List<SettingsIssue> errors) {
        super(section, key, scope, requiredScopeTypeEntry, requiredScopeNameForOverride, override, isDynamic, isFinal,
              isSticky, setMethod, parent, data, errors);
      }
      
      @Override
      List<Class> getHandledElements() {
        return Collections.singletonList(LogSettingsElement.class);
      }
      
      String getQualifiedName() {
        return LOG_QUALIFIED_NAME;
      }
      
      @Override
      public void startElement(String namespaceURI, String localName,
                               String qualifiedName, Attributes atts) throws SAXException {
        // A block starts, and its unload attribute is read, only on a log tag that arrives while
        // no block is open.
        if (qualifiedName.equals(getQualifiedName()) &&
            !inParam &&
            !inUnload) {
          inParam = true;
          inUnload = SettingsXmlParser.stringToBoolean(atts.getValue("unload"));
        }
        // Every start tag, the outer one included, is forwarded so the delegate sees the complete
        // log element.
        handler.startElement(namespaceURI,localName,qualifiedName,atts);
      }
      
      @Override
      public void endElement(String namespaceURI, String localName,
                             String qualifiedName) throws SAXException {
        // The delegate gets the closing tag first, so its logger is complete before getLoggers is
        // read below.
        handler.endElement(namespaceURI, localName, qualifiedName);
        if (qualifiedName.equals(getQualifiedName())) {
          if (inUnload) {
            // Unloading removes the entry for this scope and records any issues it reports; no
            // logger is read from the delegate.
            errors.addAll(data.unloadGeneric(section, key, SettingsElementType.LOG, scope, setMethod));
            inUnload = false;
          } else {
            inParam = false;
            // Only the first logger the delegate produced is stored, so the block must yield at
            // least one.
            errors.addAll(data.setGeneric(handler.getLoggers().get(0), section, key, SettingsElementType.LOG, 
                scope, requiredScopeTypeEntry, requiredScopeNameForOverride, override, isDynamic, isFinal,
                isSticky, setMethod));
          }
        }
      }
      
      @Override
      public void setDocumentLocator(Locator locator) {
        // Passes the locator on so the delegate can report positions in the source document.
        handler.setDocumentLocator(locator);
      }
      
    }
  }
}
