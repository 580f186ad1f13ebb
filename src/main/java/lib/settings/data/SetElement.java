/*
 * Parses set-type settings, whose XML element holds child elements of any registered element type,
 * and stores them as one element. The handler keeps a nesting depth. On each direct child it looks
 * up that child's factory by tag name and creates a child handler, then forwards that child's
 * whole subtree to it. The child handler is given this handler as its settings data, so its
 * setGeneric or putElement call comes back here, and putHelper adds the result to the collection
 * T. It also checks that every child has the same nested class path. On the closing set tag one
 * element U is built, from the collection or from the plain text if there were no children, and is
 * stored in the real data.
 */
package lib.settings.data;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lib.settings.OverrideState;
import lib.settings.Scope;
import lib.settings.ScopeTypeEnum;
import lib.settings.Settings;
import lib.settings.SettingsIssue;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

abstract class SetElement {

  /**
   * The set element's XML handler.
   *
   * <p>It parses a set element and its internal elements, delegating each internal element to
   * the handler of that element's type.
   *
   * <p>Subclasses define the abstract methods needed to store the element data for their
   * child type.
   *
   * @param <T> the type of the elements that are stored
   * @param <U> the element type created by this handler.
   */
  abstract static class XmlHandler<T, U extends SettingsDataElement>
      extends SettingsDataElement.DefaultElementHandler<U> implements BasicSettingsData {

    /**
     * 0 is outside the set, 1 is inside the set element itself, 2 is a direct child, and higher
     * values are deeper descendants forwarded to the child handler.
     */
    private int inSetDepth = 0;
    /**
     * Set from the unload attribute. While it is true, any child element is rejected, so an unload
     * set must be empty.
     */
    private boolean inUnload = false;

    /**
     * Handler of the direct child being parsed. It is replaced at every new direct child and is
     * still used by putHelper when that child reports back.
     */
    private SettingsDataElement.DefaultElementHandler currentHandler;
    /**
     * The class path from the innermost child type out to this set's class, with
     * SettingsDataElement.class as a wildcard. It is built lazily, so the first child that reports
     * back fixes the path that later children must match.
     */
    private List<Class> handledElements = null;
    /**
     * Collects all text at depth 1 and deeper, children included. It is used only when no internal
     * element was stored.
     */
    private final StringBuilder sb = new StringBuilder();
    /**
     * This initializer runs before any subclass constructor body, so
     * createInternalElementCollection must not rely on subclass fields that are set there.
     */
    T elements = createInternalElementCollection();

    private final Map<String, ElementFactory> elementFactories = new HashMap<>();

    abstract String getQualifiedName();

    abstract SettingsElementType getElementType();

    abstract U createElement(T value, String section,
        String key, Scope scope, SettingsDataElement parent,
        ScopeTypeEnum requiredScopeTypeEntry, String requiredScopeNameForOverride, OverrideState override,
        Boolean isDynamic, Boolean isFinal, Boolean isSticky, boolean isUnload,
        Settings.SetMethod setMethod);

    abstract U createElement(String value, String section,
        String key, Scope scope, SettingsDataElement parent,
        ScopeTypeEnum requiredScopeTypeEntry, String requiredScopeNameForOverride, OverrideState override,
        Boolean isDynamic, Boolean isFinal, Boolean isSticky, boolean isUnload,
        Settings.SetMethod setMethod);

    abstract Class getElementClass();

    abstract String getInternalElementName(Attributes atts);

    abstract T createInternalElementCollection();

    abstract void putInInternalElement(SettingsDataElement element);

    abstract int getInternalElementSize();

    XmlHandler(String section, String key, Scope scope, ScopeTypeEnum requiredScopeTypeEntry,
        String requiredScopeNameForOverride, OverrideState override, Boolean isDynamic,
        Boolean isFinal, Boolean isSticky, Settings.SetMethod setMethod,
        U parent, BasicSettingsData data, List<SettingsIssue> errors) {
      super(section, key, scope, requiredScopeTypeEntry, requiredScopeNameForOverride, override,
          isDynamic, isFinal, isSticky, setMethod, parent, data, errors);
      // Maps each element type's XML name to its factory. If two types shared a name, the later
      // one in values() would win.
      for (SettingsElementType type : SettingsElementType.values()) {
        elementFactories.put(type.getFactory().getQualifiedName(), type.getFactory());
      }
    }

    @Override
    List<Class> getHandledElements() {
      if (handledElements == null) {
        setHandledElements();
      }
      return handledElements;
    }

    private void setHandledElements() {
      if (currentHandler == null) {
        handledElements = new ArrayList<>();
        handledElements.add(SettingsDataElement.class);
      } else {
        // Copies the child's path and then appends this set's class. A set of restricted elements
        // gives [RestrictedElement, this class], and with no child yet the list is
        // [SettingsDataElement, this class].
        handledElements = new ArrayList<>(currentHandler.getHandledElements());
      }
      handledElements.add(getElementClass());

    }

    @Override
    public void startElement(String namespaceURI, String localName, String qualifiedName,
        Attributes atts) throws SAXException {

      if (inSetDepth > 0 && !inUnload) {
        inSetDepth++;
        // A new child handler is made only for direct children. Deeper elements go to the existing
        // handler, which parses its own subtree.
        if (inSetDepth == 2) {
          // Internal element, can be of any known element type.

          currentHandler = elementFactories.get(qualifiedName)
              .getXmlHandler("", getInternalElementName(atts), scope, requiredScopeTypeEntry,
                  requiredScopeNameForOverride, override, isDynamic, isFinal, isSticky,
                  Settings.SetMethod.INITIALIZATION, null, this, errors);
        }
        // The child handler also gets the start tag of its own element, which it needs to set its
        // own state.
        currentHandler.startElement(namespaceURI, localName, qualifiedName, atts);
      } else if (qualifiedName.equals(getQualifiedName()) && inSetDepth == 0 && !inUnload) {
        inSetDepth = 1;
        // Depth 1 marks that the set's own tag has been seen. A second set tag at this point is
        // rejected by the final branch.
        inUnload = SettingsXmlParser.stringToBoolean(atts.getValue("unload"));

        sb.setLength(0);
      } else {
        throw new SAXException(
            "Encountered unknown element: " + qualifiedName);
      }

    }

    @Override
    public void endElement(String namespaceURI, String localName, String qualifiedName)
        throws SAXException {
      if (inSetDepth > 1) {
        inSetDepth--;
        // The depth is lowered first. When a direct child closes, this forward makes that child's
        // handler report back through setGeneric or putElement.
        currentHandler.endElement(namespaceURI, localName, qualifiedName);
      } else if (qualifiedName.equals(getQualifiedName())) {
        // An unload set stores nothing and removes the existing setting through the real data.
        if (inUnload) {
          errors.addAll(
              data.unloadGeneric(section, key, getElementType(), scope, setMethod));
          inUnload = false;
        } else {
          inSetDepth = 0;
          U setElement;
          // The overload depends on content: at least one child element uses the collection, and
          // otherwise the accumulated text goes to the String overload.
          if (getInternalElementSize() > 0) {
            setElement = createElement(elements,
                section,
                key, scope, parent, requiredScopeTypeEntry,
                requiredScopeNameForOverride, override, isDynamic, isFinal, isSticky, false,
                setMethod);
          } else {
            setElement = createElement(sb.toString(),
                section,
                key, scope, parent, requiredScopeTypeEntry,
                requiredScopeNameForOverride, override, isDynamic, isFinal, isSticky, false,
                setMethod);
          }

          // Child elements were stored under this handler, but the finished set goes to the data
          // passed into the constructor. isUnload is always false here.
          errors.addAll(
              data.putElement(setElement, section, key, scope, getElementType(),
                  requiredScopeTypeEntry, requiredScopeNameForOverride,
                  override, isDynamic, isFinal, isSticky, false, setMethod));

        }
      } else {
        throw new SAXException(
            "Encountered unknown closing element: " + qualifiedName);
      }

    }

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
      if (inSetDepth > 0) {
        sb.append(ch, start, length);
        // Deeper text goes both to sb and to the child handler. Text at depth 1 between children
        // reaches only sb.
        if (inSetDepth > 1) {
          currentHandler.characters(ch, start, length);
        }
      }
    }

    /**
     * Called back by a child handler. The element is rebuilt with only value, section, key and set
     * method, and the empty list adds no issues to the child's error list.
     */
    @Override
    public List<SettingsIssue> setGeneric(Object value, String section, String key,
        SettingsElementType elementType, Scope scope, ScopeTypeEnum requiredScopeTypeEntry,
        String requiredScopeNameForOverride,
        OverrideState override, Boolean isDynamic, Boolean isFinal, Boolean isSticky,
        Settings.SetMethod setMethod) {
      // Internal elements are created without scope or override information; only the value,
      // section, key and set method are kept.
      putHelper(elementType
          .createElement(value, section, key, null, null, null, null, null, null, null, null, false,
              setMethod));
      return Collections.emptyList();
    }


    @Override
    public List<SettingsIssue> putElement(SettingsDataElement element, String section, String key,
        Scope scope, SettingsElementType elementType, ScopeTypeEnum requiredScopeTypeEntry,
        String requiredScopeNameForOverride,
        OverrideState override, Boolean isDynamic, Boolean isFinal, Boolean isSticky,
        Boolean isUnload, Settings.SetMethod setMethod) {
      // Takes a finished element from a nested set handler without rebuilding it.
      putHelper(element);
      return Collections.emptyList();
    }

    private void putHelper(SettingsDataElement element) {
      // The element is stored before the type check, so a mismatching child is already in the
      // collection when the exception is thrown.
      putInInternalElement(element);
      if (handledElements == null) {
        setHandledElements();
      }
      List<Class> otherHandledElements = currentHandler.getHandledElements();
      // The child's path must be exactly one shorter than this set's path. A set of sets given a
      // plain child, for example, fails here.
      if (otherHandledElements.size() != handledElements.size() - 1) {
        throw new RuntimeException("Mismatched type within an internal element.");
      }

      for (int i = 0; i < otherHandledElements.size(); i++) {
        if (handledElements.get(i) == SettingsDataElement.class && i == handledElements.size() - 1
            && otherHandledElements.get(i) != SettingsDataElement.class) {
          handledElements.set(i, otherHandledElements.get(i));
        }
        // Entries must be the same class unless either one is the wildcard. With [A, S] fixed by a
        // first child of class A, a later child of class B throws.
        if (handledElements.get(i) != otherHandledElements.get(i)
            && handledElements.get(i) != SettingsDataElement.class
            && otherHandledElements.get(i) != SettingsDataElement.class) {
          throw new RuntimeException("Mismatched type within an internal element.");
        }
      }
    }

    @Override
    public List<SettingsIssue> unloadGeneric(String section, String key,
        SettingsElementType elementType, Scope scope,
        Settings.SetMethod setMethod) {
      // Throws if a child element carries unload="true", because its handler then calls this
      // method instead of storing a value.
      throw new UnsupportedOperationException("Cannot unload from within an internal element.");
    }

  }

}
