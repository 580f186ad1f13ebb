package lib.settings.data;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.lang.reflect.Array;
import java.util.ArrayList;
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

/**
 * An array setting holds either a list of child elements or, until substitution runs, only its raw
 * XML text. A null internalElements means the raw text is still unresolved.
 */
public class ArrayElement extends SettingsDataElement<Object[], ArrayElement>
{
	private List<SettingsDataElement> internalElements = null;
	private String rawValue;
	
	private static final String ARRAY_QUALIFIED_NAME = "array";
	
	/**
	 * Constructor used when the internal elements are already known
	 * @param elements The elements of the array
	 * @param section The section this SettingsDataElement belongs to
	 * @param key The key related to this SettingsDataElement
	 * @param scope The scope this SettingsDataElement belongs to
	 * @param parent The parent element this element is connected to
	 * @param requiredScopeTypeEntry The required ScopeTypeEntry that is needed to override this value
	 * @param requiredScopeNameForOverride The required scope name that is needed to override this value
	 * @param override The override status of the object
	 * @param isDynamic The dynamic status of the object
	 * @param isFinal The final status of the object
	 * @param isSticky The sticky status of the object
	 * @param isUnload Whether the element is an unload
	 * @param setMethod The set method of the element
	 */
	private ArrayElement(List<SettingsDataElement> elements, String section, String key, 
					  Scope scope, SettingsDataElement parent, ScopeTypeEnum requiredScopeTypeEntry, 
					  String requiredScopeNameForOverride, OverrideState override, 
					  Boolean isDynamic, Boolean isFinal, Boolean isSticky, boolean isUnload, Settings.SetMethod setMethod){
		
		super(section, key, scope, SettingsElementType.ARRAY, parent, 
				requiredScopeTypeEntry, requiredScopeNameForOverride, override, isDynamic, isFinal, isSticky, isUnload, setMethod);
		// The list is copied so the caller's list can change without affecting this element.
		this.internalElements = new ArrayList<>(elements);
	}
	
	/**
	 * Constructor used when only the raw value is known; it is resolved during substitution
	 * @param rawValue A string representing the underlying XML value for the element
	 * @param section The section this SettingsDataElement belongs to
	 * @param key The key related to this SettingsDataElement
	 * @param scope The scope this SettingsDataElement belongs to
	 * @param parent The parent element this element is connected to
	 * @param requiredScopeTypeEntry The required ScopeTypeEntry that is needed to override this value
	 * @param requiredScopeNameForOverride The required scope name that is needed to override this value
	 * @param override The override status of the object
	 * @param isDynamic The dynamic status of the object
	 * @param isFinal The final status of the object
	 * @param isSticky The sticky status of the object
	 * @param isUnload Whether the element is an unload
	 * @param setMethod The set method of the element
	 */
	private ArrayElement(String rawValue, String section, String key, 
			  Scope scope, SettingsDataElement parent, ScopeTypeEnum requiredScopeTypeEntry, 
			  String requiredScopeNameForOverride, OverrideState override, 
			  Boolean isDynamic, Boolean isFinal, Boolean isSticky, boolean isUnload, Settings.SetMethod setMethod){

		super(section, key, scope, SettingsElementType.ARRAY, parent, 
				requiredScopeTypeEntry, requiredScopeNameForOverride, override, isDynamic, isFinal, isSticky, isUnload, setMethod);
		//it is an empty array
		if(rawValue.trim().length() == 0){
			// Blank raw text resolves at once to an empty array; any other text leaves
			// internalElements null until doSubstitutionHelper runs.
			this.internalElements = new ArrayList<>();
		}
		this.rawValue = rawValue;
		
	}
		
	/**
	 * Constructor for array elements
	 * @param element SettingsDataElement to be copy constructed from
	 * @param parent Parent of this element
	 */
	ArrayElement(ArrayElement element, ArrayElement parent){
		super(element, parent);
		this.internalElements = new ArrayList<>();
		// Each child is deep copied, so editing the copy never changes the source array. This
		// expects the source to be resolved already, since a null list throws here.
		for(SettingsDataElement refElement : element.internalElements){
			this.internalElements.add(refElement.copyConstructor());
		}
		this.rawValue = element.rawValue;
	}

	@Override
	ArrayElement copyConstructor(ArrayElement parent) {
		return new ArrayElement(this, parent);
	}

	@Override
	Class getValueClass() {
		// An empty array has no element to take a type from, so it falls back to Object[].
		if(internalElements.size() == 0){
			return Object[].class;
		}
		for(SettingsDataElement myElement : internalElements)
		{
			Class<?> clazz = myElement.getValueClass();
			// Unwraps nested arrays so the innermost type decides, for example String[][] reduces
			// to String.
			while(clazz.isArray()){
				clazz = clazz.getComponentType();
			}
			//the first element whose innermost component type is not Object decides the array type
			if(clazz != Object.class){
				return Array.newInstance(myElement.getValueClass(), 0).getClass();
			}
		}
		// When every child reduces to Object, the first child's class sets the array type.
		return Array.newInstance(internalElements.get(0).getValueClass(), 0).getClass();
	}
		
	@Override
	Object[] getValueHook(boolean doCensor) {
		if(internalElements.size() == 0){
			return new Object[0];
		}
		// Builds a typed array instead of Object[], so the caller can cast the result to the real
		// array type, for example Integer[].
		Object[] values = (Object[]) Array.newInstance(getValueClass().getComponentType(), internalElements.size());
		for(int i = 0; i < internalElements.size(); i++){
			Object innerObj = internalElements.get(i).getValue();
			// An empty child array is rebuilt with the component type expected one level down, so
			// it fits the typed outer array and avoids ArrayStoreException.
			if(innerObj.getClass().isArray() && ((Object[])innerObj).length == 0){
				values[i] = Array.newInstance(getValueClass().getComponentType().getComponentType(), 0);
			}
			else{
				values[i] = internalElements.get(i).getValue();
			}
		}
		return values;
	}
	
	@SuppressWarnings("unchecked")
	Object[] getValue(Class clazz){
		// Empty arrays are created from the requested class because getValueHook would only give
		// Object[], which cannot be cast to a narrower array type.
		if(internalElements.size() == 0){
			return (Object[])Array.newInstance(clazz.getComponentType(), 0);
		}
		return (Object[]) clazz.cast(getValue());
	}

	@Override
	boolean doSubstitutionHelper(BaseIniFile baseData, SettingsData data, 
			Map<String, Exception> badSubstitutionHolder) {
			boolean didSubstitution = false;
			try{
				// Resolution runs only once; after the first pass internalElements is set and only
				// the children are substituted.
				if(this.internalElements == null){
					String ref[] = IniFileResolver.parseParamReference(rawValue);
					if(ref != null){
						String refSection = ref[0];
						String refKey = ref[1];
						SettingsDataElement refElement = data.getElement(refSection, refKey);
						// A parameter reference takes a copy of the referenced array's children
						// with this element as parent, so the two arrays do not share child
						// objects.
						internalElements = ((ArrayElement)refElement.copyConstructor(this)).internalElements;
					}
					else if(rawValue.trim().length() == 0){
						this.internalElements = new ArrayList<>();
					}
				    // Resolution counts as done even when the raw text is neither a reference nor
				    // blank, in which case internalElements stays null.
				    didSubstitution = true;
				}
			}
			catch(Exception e){
				// A failed lookup or cast is recorded against the raw text rather than thrown, so
				// substitution of the other elements can go on.
				badSubstitutionHolder.put(rawValue, e);
			}
			if(internalElements != null){
				for(SettingsDataElement element : internalElements)
				{
					didSubstitution |= element.doSubstitution(baseData, data, badSubstitutionHolder);
				}
			}
			
		return didSubstitution;
	}

	@Override
	public void outputXML(OutputStream os, String linePrefix, String indent, boolean doCensor) throws IOException {
		// The writer is flushed after every write because child elements write straight to the
		// same stream, and output must keep its order.
		OutputStreamWriter osw = new OutputStreamWriter(os, "utf-8");
		
		osw.write(linePrefix + "<" + ARRAY_QUALIFIED_NAME + " name=\"" + key + "\"");
		// An unload is written as a self-closing tag with no children.
		if (isUnload()) {		
			osw.write(" unload=\"true\"/>");
			osw.flush();
			return;
		}
		osw.write(">");
		osw.flush();
		
		
		// An unresolved array writes its raw text back as it is.
		if(internalElements == null){
			osw.write(rawValue);
			osw.flush();
		}
		else{
			osw.write("\n");
			osw.flush();
			for(SettingsDataElement element : internalElements){
				element.outputXML(os, linePrefix+indent, indent, doCensor);
				osw.write("\n");
				osw.flush();
			}		
			osw.write(linePrefix);
		}
		osw.write("</" + ARRAY_QUALIFIED_NAME + ">");
		osw.flush();
	}

	@Override
	protected boolean isValueEqualHook(SettingsDataElement other, boolean doCensor) {
		if(!(other instanceof ArrayElement)){
			return false;
		}
		ArrayElement arrayOther = (ArrayElement)other;
		// When this array is unresolved, only the raw texts are compared; the other array's
		// resolved children are ignored.
		if(this.internalElements == null){
			return this.rawValue.equals(arrayOther.rawValue);
		}
		if(arrayOther.internalElements == null || this.internalElements.size() != arrayOther.internalElements.size()){
			return false;
		}
		for(int i = 0; i < this.internalElements.size(); i++){
			SettingsDataElement element = internalElements.get(i);
			SettingsDataElement otherElement = arrayOther.internalElements.get(i);
			if(element == null ? otherElement != null : 
				!element.isValueEqual(otherElement, doCensor)){
				return false;
			}
		}
		return true;
	}
	
	/**
	 * With an empty prefix and indent the whole array goes on one line, apart from the newlines
	 * between children. The bytes are decoded with the platform charset even though they are
	 * written as UTF-8.
	 */
	public String toSingleLineXML() throws Exception{
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		this.outputXML(baos, "", "", false);
		return baos.toString();
	}
	
	static class Factory implements ElementFactory<ArrayElement>{

		@Override
		public String getQualifiedName() {
			return ArrayElement.ARRAY_QUALIFIED_NAME;
		}

		@Override
		public ArrayElement createElement(Object value, String section, String key,
				Scope scope, ArrayElement parent, ScopeTypeEnum requiredScopeTypeEntry,
				String requiredScopeNameForOverride, OverrideState override, Boolean isDynamic,
				Boolean isFinal, Boolean isSticky, boolean isUnload, Settings.SetMethod setMethod) {
			
			Object[] values = (Object[])value;
			Class clazz = null;
			// Null or empty input gives a resolved, empty array and not a raw one.
			if(values == null || values.length == 0){
				return new ArrayElement(new ArrayList<SettingsDataElement>(), section, key, 
						scope, parent, requiredScopeTypeEntry, 
						requiredScopeNameForOverride, override, isDynamic, 
						isFinal, isSticky,  isUnload, setMethod);
			}
			for(Object obj : values){
				// Null entries are skipped when checking types; every non-null entry must have
				// exactly the same class, and subclasses are rejected.
				if(clazz == null && obj != null){
					clazz = obj.getClass();
				}
				else if(clazz != null && obj != null && clazz != obj.getClass()){
					throw new IllegalArgumentException("Arrays must be homogenous: " + clazz);
				}
			}
			SettingsElementType elementType = SettingsElementType.getDefaultElement(clazz);
			List<SettingsDataElement> elements = new ArrayList<>();
			for(Object obj : values){
				// Children get no scope, parent or override settings of their own; they hold only
				// the value and share the array's section, key and set method.
				elements.add(elementType.createElement(obj, section, key, null, null, null, null, null, null, null, null, false, setMethod));
			}

			return new ArrayElement(elements, section, key,
					scope, parent, requiredScopeTypeEntry, 
					requiredScopeNameForOverride, override, isDynamic, 
					isFinal, isSticky, isUnload, setMethod);
		}

		@Override
		public SettingsDataElement.DefaultElementHandler getXmlHandler(String section, String key, Scope scope,
				ScopeTypeEnum requiredScopeTypeEntry, String requiredScopeNameForOverride,
				OverrideState override, Boolean isDynamic, Boolean isFinal,
				Boolean isSticky, Settings.SetMethod setMethod, ArrayElement parent,
				BasicSettingsData data, List<SettingsIssue> errors) {
			return new XmlHandler(section, key, scope, requiredScopeTypeEntry, requiredScopeNameForOverride, override, isDynamic, isFinal, isSticky, setMethod, parent, data, errors);
			
		}
		
		static class XmlHandler extends SetElement.XmlHandler<List<SettingsDataElement>, ArrayElement>{

			@Override
			String getQualifiedName() {
				return ArrayElement.ARRAY_QUALIFIED_NAME;
			}

			@Override
			SettingsElementType getElementType() {
				return SettingsElementType.ARRAY;
			}

			@Override
			ArrayElement createElement(List<SettingsDataElement> elements,
					String section, String key, Scope scope, SettingsDataElement parent,
					ScopeTypeEnum requiredScopeTypeEntry, String requiredScopeNameForOverride,
					OverrideState override, Boolean isDynamic, Boolean isFinal, Boolean isSticky, boolean isUnload, Settings.SetMethod setMethod) {
				// Arrays read from XML are never marked as unload here, whatever isUnload says.
				return new ArrayElement(elements, section, key, scope,  parent, 
						requiredScopeTypeEntry, requiredScopeNameForOverride, 
						override, isDynamic, isFinal, isSticky, false, setMethod);
			}

			@Override
			ArrayElement createElement(String rawValue, String section, String key,
					Scope scope, SettingsDataElement parent, ScopeTypeEnum requiredScopeTypeEntry,
					String requiredScopeNameForOverride, OverrideState override,
					Boolean isDynamic, Boolean isFinal, Boolean isSticky, boolean isUnload, Settings.SetMethod setMethod) {
				return new ArrayElement(rawValue, section, key, scope,  parent, 
							requiredScopeTypeEntry, requiredScopeNameForOverride, 
								override, isDynamic, isFinal, isSticky, false, setMethod);
			}

			@Override
			Class getElementClass() {
				return ArrayElement.class;
			}

			@Override
			String getInternalElementName(Attributes atts) {
				// Each child is named by its position, which is the element count before it is
				// added: 0, 1, 2 and so on.
				return Integer.toString(elements.size());
			}

			@Override
			List<SettingsDataElement> createInternalElementCollection() {
				return new ArrayList<>();
			}

			@Override
			void putInInternalElement(SettingsDataElement element) {
				elements.add(element);
			}

			@Override
			int getInternalElementSize() {
				return elements.size();
			}
			
			/**
			 * The constructor for the handler
			 * @param section The name of the section the array element goes to
			 * @param key The name of the element
			 * @param scope The scope to place the array element into 
			 * @param requiredScopeTypeEntry The required scope type entry to override this element
			 * @param requiredScopeNameForOverride The required scope name to override this element
			 * @param override The override status 
			 * @param isDynamic Is this element dynamic
			 * @param isFinal Is this element final
			 * @param isSticky Is this element sticky
			 * @param setMethod The method to add the array element to the collection
			 * @param parent The parent for the array element
			 * @param data BasicSettingsData to place the element into
			 * @param errors place to put settings issues
			 */
			XmlHandler(String section, String key, Scope scope,
					ScopeTypeEnum requiredScopeTypeEntry, String requiredScopeNameForOverride,
					OverrideState override, Boolean isDynamic,
					Boolean isFinal, Boolean isSticky, Settings.SetMethod setMethod, ArrayElement parent, BasicSettingsData data,
					List<SettingsIssue> errors) {
				super(section, key, scope, requiredScopeTypeEntry, requiredScopeNameForOverride, override, isDynamic, isFinal, isSticky, setMethod, parent, data, errors);
			}
		}
	}
}
