package lib.settings.data;

import java.util.Collections;
import java.util.List;

import lib.settings.OverrideState;
import lib.settings.Scope;
import lib.settings.ScopeTypeEnum;
import lib.settings.Settings;
import lib.settings.SettingsIssue;

import org.xml.sax.SAXException;

/**
 * An integer setting holds either a parsed value or, when the XML text is not a number, only the
 * raw text, leaving the value null.
 */
class IntegerElement extends NumberElement<Integer, IntegerElement>{

	private Integer value;
	
	private String rawValue;
	
	private static final String QUALIFIED_NAME = "integer";
	
	/**
	 * Builds a Settings Data Element using an integer value
	 * @param value The integer value of the element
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
	private IntegerElement(int value, String section, String key, 
						Scope scope, SettingsDataElement parent, ScopeTypeEnum requiredScopeTypeEntry, 
						String requiredScopeNameForOverride, OverrideState override, 
						Boolean isDynamic, Boolean isFinal, Boolean isSticky, boolean isUnload, Settings.SetMethod setMethod){
		
		super(section, key, scope, SettingsElementType.INTEGER, parent, 
				requiredScopeTypeEntry, requiredScopeNameForOverride, override, isDynamic, isFinal, isSticky, isUnload, setMethod);
		this.value = value;
		// A value that is already parsed needs no post-processing, so the element is marked done
		// at once.
		setDidPostProcessing();
	}
	
	/**
	 * Builds a Settings Data Element holding an unparsed raw value; the integer value stays null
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
	private IntegerElement(String rawValue, String section, String key, 
			Scope scope, SettingsDataElement parent, ScopeTypeEnum requiredScopeTypeEntry, 
			String requiredScopeNameForOverride, OverrideState override, 
			Boolean isDynamic, Boolean isFinal, Boolean isSticky, boolean isUnload, Settings.SetMethod setMethod){
		
		super(section, key, scope, SettingsElementType.INTEGER, parent, 
				requiredScopeTypeEntry, requiredScopeNameForOverride, override, isDynamic, isFinal, isSticky, isUnload, setMethod);
		
		// The value stays null until setValueHelper fills it, usually after the raw text is
		// resolved by substitution.
		this.value = null;
		this.rawValue = rawValue;
	}
	
	/**
	 * Constructor for integer elements
	 * @param element SettingsDataElement to be copy constructed from
	 * @param parent Parent of this element
	 */
	IntegerElement(IntegerElement element, IntegerElement parent){
		super(element, parent);
		this.value = element.value;
		this.rawValue = element.rawValue;
	}
	
	@Override
	IntegerElement copyConstructor(IntegerElement parent) {
		return new IntegerElement(this, parent);
	}
	@Override
	String getQualifiedName() {
		return QUALIFIED_NAME;
	}

	@Override
	Integer getValueHookHelper() {
		return value;
	}

	@Override
	String getRawValueHookHelper() {
		return rawValue;
	}

	@Override
	Integer getCensoredValueHookHelper() {
		// The censored value is always 0, so censored output never shows the real number.
		return 0;
	}

	@Override
	void setValueHelper(Object newValue) {
		if(newValue instanceof String){
			// String input is parsed and can throw NumberFormatException; any other type must be
			// an Integer, or the cast throws ClassCastException.
			this.value = Integer.parseInt((String) newValue);
		}
		else
			this.value = (Integer) newValue;
	}

	@Override
	Class getValueClass() {
		return Integer.class;
	}
	
	static class Factory implements ElementFactory<IntegerElement>{

		@Override
		public String getQualifiedName() {
			return IntegerElement.QUALIFIED_NAME;
		}

		@Override
		public IntegerElement createElement(Object value, String section, String key,
				Scope scope, IntegerElement parent, ScopeTypeEnum requiredScopeTypeEntry,
				String requiredScopeNameForOverride, OverrideState override, Boolean isDynamic,
				Boolean isFinal, Boolean isSticky, boolean isUnload, Settings.SetMethod setMethod) {
			// A null value throws NullPointerException on unboxing into the int constructor.
			return new IntegerElement((Integer)value, section, key,
							  scope, parent, requiredScopeTypeEntry, 
							  	requiredScopeNameForOverride, override, isDynamic, 
							  		isFinal, isSticky, isUnload, setMethod);
		}

		@Override
		public SettingsDataElement.DefaultElementHandler getXmlHandler(String section, String key, Scope scope,
				ScopeTypeEnum requiredScopeTypeEntry, String requiredScopeNameForOverride,
				OverrideState override, Boolean isDynamic, Boolean isFinal,
				Boolean isSticky, Settings.SetMethod setMethod, IntegerElement parent,
				BasicSettingsData data, List<SettingsIssue> errors) {
			return new XmlHandler(section, key, scope, requiredScopeTypeEntry, requiredScopeNameForOverride, override, isDynamic, isFinal, isSticky, setMethod, parent, data, errors);
			
		}
		
		private static class XmlHandler extends NumberElement.XmlHandler<IntegerElement>{

			@Override
			List<Class> getHandledElements() {
				return Collections.<Class>singletonList(IntegerElement.class);
			}

			@Override
			String getQualifiedName() {
				return IntegerElement.QUALIFIED_NAME;
			}

			@Override
			List<SettingsIssue> setValue(String value,
					String section, String key, Scope scope,
					ScopeTypeEnum requiredScopeTypeEntry, String requiredScopeNameForOverride,
					OverrideState override, Boolean isDynamic,
					Boolean isFinal, Settings.SetMethod setMethod, boolean isSticky) throws SAXException {

				IntegerElement element;
				try{	
					// Text that is not a valid int, such as a parameter reference or an
					// out-of-range number, is kept as raw text and is not reported as an error.
					element = new IntegerElement(Integer.parseInt(value), section, key,
							scope, parent, requiredScopeTypeEntry, 
								requiredScopeNameForOverride, override, isDynamic, isFinal,
								isSticky, false, setMethod);
				}
				catch(NumberFormatException e){	
					element = new IntegerElement(value, section, key,
							scope, parent, requiredScopeTypeEntry, 
								requiredScopeNameForOverride, override, isDynamic, isFinal,
								isSticky, false, setMethod);
				}
				return data.putElement(element, section, key, scope, SettingsElementType.INTEGER,
						requiredScopeTypeEntry, requiredScopeNameForOverride, 
							override, isDynamic, isFinal, isSticky, false, setMethod);
				
			}		
			
			@Override
			List<SettingsIssue> unloadValue(String section, String key, Scope scope,
					Settings.SetMethod setMethod) {
				// This uses the handler's own fields, not the parameters passed in.
				return data.unloadGeneric(this.section, this.key, SettingsElementType.INTEGER, this.scope, this.setMethod);
			}
			
			
			
			/**
			 * Constructor for handling XML handling for integer
			 * @param section The section name
			 * @param key The key for the element name
			 * @param scope The scope to place the element into
			 * @param requiredScopeTypeEntry The required ScopeTypeEntry to override this element
			 * @param requiredScopeNameForOverride The required scope name for overriding this element 
			 * @param override The override status for this element 
			 * @param isDynamic Is this element dynamic
			 * @param isFinal Is this element final
			 * @param isSticky Is this element sticky
			 * @param setMethod The set method for the element
			 * @param parent A parent for the element, if the element has one
			 * @param data The data to put everything into
			 * @param errors A place to hold error messages from parsing
			 */
			private XmlHandler(String section, String key, Scope scope,
					ScopeTypeEnum requiredScopeTypeEntry, String requiredScopeNameForOverride,
					OverrideState override, Boolean isDynamic,
					Boolean isFinal, Boolean isSticky, Settings.SetMethod setMethod, IntegerElement parent, BasicSettingsData data,
					List<SettingsIssue> errors) {
				super(section, key, scope, requiredScopeTypeEntry, requiredScopeNameForOverride, override, isDynamic, isFinal, isSticky, setMethod, parent, data, errors);
			}
		}
	}
	
}
