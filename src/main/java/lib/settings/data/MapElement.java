/*
 * Holds a map-valued setting whose entries are themselves settings elements, keyed by name. An
 * instance holds either parsed child elements or, until substitution, only raw text. Blank text
 * becomes an empty map at once, and doSubstitutionHelper treats any other text as a section/key
 * reference whose target map's children are copied in. Substitution then recurses into the
 * children, and getValueHook flattens their values into an unmodifiable map. Maps are built only
 * through the XML handler, which collects children by their name attribute and rejects repeated
 * names.
 */
package lib.settings.data;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lib.settings.BaseIniFile;
import lib.settings.IniFileResolver;
import lib.settings.OverrideState;
import lib.settings.Scope;
import lib.settings.ScopeTypeEnum;
import lib.settings.Settings;
import lib.settings.SettingsIssue;

import org.xml.sax.Attributes;

class MapElement extends SettingsDataElement<Map<String,Object>,MapElement> {
  
  /**
   * Child elements by entry name; null means the map is still an unresolved reference held in
   * rawValue.
   */
  private HashMap<String, SettingsDataElement> hashElements = null;
  private String rawValue;
  /**
   * Set whenever the children may have changed, by copying or substitution, so that the next read
   * rebuilds cachedMap.
   */
  private boolean cachedMapIsDirty = true;
  private Map<String, Object> cachedMap;
  private static final String MAP_QUALIFIED_NAME = "map";
  
  private MapElement(Map<String, SettingsDataElement> elements, String section, String key, Scope scope,
                     SettingsDataElement parent, ScopeTypeEnum requiredScopeTypeEntry,
                     String requiredScopeNameForOverride, OverrideState override, Boolean isDynamic, Boolean isFinal, 
                     Boolean isSticky, boolean isUnload, Settings.SetMethod setMethod) {
    super(section, key, scope, SettingsElementType.MAP, parent, requiredScopeTypeEntry,
          requiredScopeNameForOverride, override, isDynamic, isFinal, isSticky, isUnload, setMethod);
    // The passed map is copied into a new HashMap, so later changes to the caller's collection do
    // not alter this element.
    this.hashElements = new HashMap<String,SettingsDataElement>(elements);
  }
  
  private MapElement(String rawValue, String section, String key, Scope scope,
                     SettingsDataElement parent, ScopeTypeEnum requiredScopeTypeEntry,
                     String requiredScopeNameForOverride, OverrideState override, Boolean isDynamic, Boolean isFinal, 
                     Boolean isSticky, boolean isUnload, Settings.SetMethod setMethod) {
    super(section, key, scope, SettingsElementType.MAP, parent, requiredScopeTypeEntry,
          requiredScopeNameForOverride, override, isDynamic, isFinal, isSticky, isUnload, setMethod);
    // rawValue must be non-null. Whitespace-only text such as "  " gives an empty map at once,
    // while any other text leaves hashElements null so that substitution can resolve it.
    if (rawValue.trim().length() == 0) {
      this.hashElements = new HashMap<String,SettingsDataElement>();
    }
    this.rawValue = rawValue;
  }
  
  @Override
  MapElement copyConstructor(MapElement parent) {
    return new MapElement(this, parent);
  }
  
  MapElement(MapElement element, MapElement parent) {
    super(element, parent);
    // Each child is duplicated through its own copyConstructor, so the copy holds its own child
    // elements; a source that is still unresolved gives an unresolved copy.
    if (element.hashElements != null) {
      this.hashElements = new HashMap<String,SettingsDataElement>();
      for (Map.Entry<String,SettingsDataElement> elementEntry : element.hashElements.entrySet()) {
        this.hashElements.put(elementEntry.getKey(), elementEntry.getValue().copyConstructor());
      }
    }
    this.rawValue = element.rawValue;
    // The cache is not carried over, so the new copy must rebuild it on first read.
    cachedMapIsDirty = true;
  }
  
  @Override
  Class getValueClass() {
    return Map.class;
  }
  
  @Override
  Map<String, Object> getValueHook(boolean doCensor) {
    if (cachedMapIsDirty) {
      HashMap<String, Object> values = new HashMap<String, Object>();
      for (Map.Entry<String,SettingsDataElement> elementEntry : hashElements.entrySet()) {
        values.put(elementEntry.getKey(), elementEntry.getValue().getValue());
      }
      cachedMap = Collections.unmodifiableMap(values);
    }
    return cachedMap;
  }
  
  @Override
  boolean doSubstitutionHelper(BaseIniFile baseData, SettingsData data,
                               Map<String, Exception> badSubstitutionHolder) {
    // Substitution may replace or change the children, so the cached view is marked stale first.
    cachedMapIsDirty = true;
    boolean didSubstitution = false;

    try {
      if (hashElements == null) {
        // A non-null result holds the referenced section in ref[0] and the key in ref[1]; the
        // target is copied with this map as parent, and only its children are kept.
        String[] ref = IniFileResolver.parseParamReference(rawValue);
        if (ref != null) {
          String refSection = ref[0];
          String refKey = ref[1];
          // If the target is missing or is not a MapElement, the exception is caught below and
          // stored under rawValue, and hashElements stays null.
          this.hashElements = ((MapElement) data.getElement(refSection, refKey).copyConstructor(this))
              .hashElements;
        }
        // Counts as a substitution even when the raw text is not a reference; in that case
        // hashElements stays null.
        didSubstitution = true;
      }
    } catch (Exception e) {
      badSubstitutionHolder.put(rawValue, e);
    }
    // Skipped after a failed or unmatched resolution, in which case hashElements is still null.
    if (hashElements != null) {
      for (SettingsDataElement element : hashElements.values()) {
        // The |= keeps the result true if the resolution above or any child did substitute
        // something, and every child is still visited.
        didSubstitution |= element.doSubstitution(baseData, data, badSubstitutionHolder);
      }
    }
    return didSubstitution;
  }
  
  @Override
  public void outputXML(OutputStream os, String linePrefix, String indent, boolean doCensor) throws IOException {
    OutputStreamWriter osw = new OutputStreamWriter(os,"utf-8");
    osw.write(linePrefix +
        '<' +
        MAP_QUALIFIED_NAME +
        " name=\"" +
        key +
        "\"");
    if (isUnload()) {
      osw.write(" unload=\"true\"/>");
      osw.flush();
      return;
    }
    osw.write('>');
    // Children open their own writers on the same stream, so text buffered here must be flushed
    // before each of them writes, or it would land after their output.
    osw.flush();
    if (hashElements == null) {
      // An unresolved map writes its raw reference text inline between the tags.
      osw.write(rawValue);
      osw.flush();
    } else {
      osw.write("\n");
      osw.flush();
      for (SettingsDataElement element : hashElements.values()) {
        element.outputXML(os,linePrefix+indent, indent, doCensor);
        osw.write("\n");
        osw.flush();
      }
      osw.write(linePrefix);
    }
    osw.write("</"+MAP_QUALIFIED_NAME+">");
    osw.flush();
  }
  
  @Override
  protected boolean isValueEqualHook(SettingsDataElement other, boolean doCensor) {
    if (!(other instanceof MapElement)) {
      return false;
    }
    MapElement mapOther = (MapElement) other;
    if (hashElements == null) {
      return rawValue.equals(mapOther.rawValue);
    }
    for (Map.Entry<String,SettingsDataElement> entry : hashElements.entrySet()) {
      SettingsDataElement otherElement = mapOther.hashElements.get(entry.getKey());
      // A null lookup alone is not a mismatch, since the other map may hold the key with a null
      // element.
      if (otherElement == null && !mapOther.hashElements.containsKey(entry.getKey())) {
        return false;
      }
      SettingsDataElement element = entry.getValue();
      if (element != null && !element.isValueEqual(otherElement, doCensor)) {
        return false;
      }
    }
    return true;
  }
  
  static class Factory implements ElementFactory<MapElement> {
    
    @Override
    public String getQualifiedName() {
      return MAP_QUALIFIED_NAME;
    }
    
    @Override
    public MapElement createElement(Object value, String section, String key, Scope scope, MapElement parent,
                                    ScopeTypeEnum requiredScopeTypeEntry, String requiredScopeNameForOverride,
                                    OverrideState override, Boolean isDynamic, Boolean isFinal, Boolean isSticky,
                                    boolean isUnload, Settings.SetMethod setMethod) {
      // Maps are built only from XML through XmlHandler, so creating one from a ready value is
      // refused.
      throw new UnsupportedOperationException("Cannot create MapElement dynamically.");
    }
    
    @Override
    public DefaultElementHandler getXmlHandler(String section, String key, Scope scope,
                                               ScopeTypeEnum requiredScopeTypeEntry,
                                               String requiredScopeNameForOverride, OverrideState override,
                                               Boolean isDynamic, Boolean isFinal, Boolean isSticky,
                                               Settings.SetMethod setMethod, MapElement parent, BasicSettingsData data,
                                               List<SettingsIssue> errors) {
      return new XmlHandler(section, key, scope, requiredScopeTypeEntry, requiredScopeNameForOverride, override, 
          isDynamic, isFinal, isSticky, setMethod, parent, data, errors);
    }
    
    /**
     * Adapts the generic set handler so that children go into a HashMap keyed by each child's name
     * attribute.
     */
    static class XmlHandler extends SetElement.XmlHandler<Map<String, SettingsDataElement>,MapElement> {
      
      @Override
      String getQualifiedName() {
        return MAP_QUALIFIED_NAME;
      }
      
      @Override
      SettingsElementType getElementType() {
        return SettingsElementType.MAP;
      }
      
      @Override
      MapElement createElement(Map<String, SettingsDataElement> elements, String section, String key, Scope scope,
                               SettingsDataElement parent, ScopeTypeEnum requiredScopeTypeEntry,
                               String requiredScopeNameForOverride, OverrideState override, Boolean isDynamic,
                               Boolean isFinal, Boolean isSticky, boolean isUnload, Settings.SetMethod setMethod) {
        return new MapElement(elements, section, key, scope, parent, requiredScopeTypeEntry,
            requiredScopeNameForOverride, override, isDynamic, isFinal, isSticky, false, setMethod);
      }
      
      @Override
      MapElement createElement(String rawValue, String section, String key, Scope scope, SettingsDataElement parent,
                               ScopeTypeEnum requiredScopeTypeEntry, String requiredScopeNameForOverride,
                               OverrideState override, Boolean isDynamic, Boolean isFinal, Boolean isSticky,
                               boolean isUnload, Settings.SetMethod setMethod) {
        return new MapElement(rawValue, section, key, scope, parent, requiredScopeTypeEntry,
            requiredScopeNameForOverride, override, isDynamic, isFinal, isSticky, false, setMethod);
      }
      
      @Override
      Class getElementClass() {
        return MapElement.class;
      }
      
      @Override
      String getInternalElementName(Attributes atts) {
        return atts.getValue("name");
      }
      
      @Override
      Map<String, SettingsDataElement> createInternalElementCollection() {
        return new HashMap<String, SettingsDataElement>();
      }
      
      @Override
      void putInInternalElement(SettingsDataElement element) {
        // A second child with the same name stops parsing of the map rather than replacing the
        // first.
        if (elements.containsKey(element.key)) {
          throw new RuntimeException("Attempted to set a map with duplicate key values.");
        }
        elements.put(element.key, element);
      }
      
      @Override
      int getInternalElementSize() {
        return elements.size();
      }
      
      XmlHandler(String section, String key, Scope scope, ScopeTypeEnum requiredScopeTypeEntry,
                 String requiredScopeNameForOverride, OverrideState override, Boolean isDynamic, Boolean isFinal,
                 Boolean isSticky, Settings.SetMethod setMethod, MapElement parent, BasicSettingsData data,
                 List<SettingsIssue> errors) {
        super(section, key, scope, requiredScopeTypeEntry, requiredScopeNameForOverride, override, isDynamic, isFinal,
              isSticky, setMethod, parent, data, errors);
      }
    }
  }
}
