package lib.settings.data;

import java.util.List;

import lib.settings.OverrideState;
import lib.settings.Scope;
import lib.settings.ScopeTypeEnum;
import lib.settings.Settings;
import lib.settings.SettingsIssue;

/**
 * Builds one kind of settings element, both from Java values and from XML through the handler it
 * returns.
 */
interface ElementFactory<T extends SettingsDataElement> {
	/**
	 * Gets the qualified name of an XML element
	 * {@code integer, string, single, double, etc.}
	 * @return Qualified name
	 */
	String getQualifiedName();
	
	/**
	 * Creates a generic element
	 * @param value Value to place in the element
	 * @param section Section in which to place the element
	 * @param key The key related to this settings data element
	 * @param scope Scope to place the element
	 * @param parent The parent this element belongs to
	 * @param requiredScopeTypeEntry Required scope type for overriding this
	 * @param requiredScopeNameForOverride Required scope name for overriding this
	 * @param override Override status of the element
	 * @param isDynamic Dynamic status of the element
	 * @param isFinal Final status of the element
	 * @param isSticky Sticky status of the element
	 * @param isUnload Whether the element is an unload
	 * @param setMethod The set method of the element
	 * @return Newly created element
	 */
	T createElement(Object value, String section, String key,
				Scope scope, T parent, ScopeTypeEnum requiredScopeTypeEntry, 
					String requiredScopeNameForOverride, OverrideState override, 
						Boolean isDynamic, Boolean isFinal, Boolean isSticky, boolean isUnload, Settings.SetMethod setMethod);

	/**
	 * Gets an XML handler corresponding to this object
	 * @param section The section the element would go to
	 * @param key The key the element refers to
	 * @param scope The scope to place the element into
	 * @param requiredScopeTypeEntry The requiredScopeTypeEntry to override this element 
	 * @param requiredScopeNameForOverride The requiredScopeNameForOverride to override this element
	 * @param override The OverrideState the element has or is going to be at
	 * @param isDynamic Is this element dynamic
	 * @param isFinal Is this element final
	 * @param isSticky Is this element sticky
	 * @param setMethod The set method to use for retrieving and possibly putting this element into a collection
	 * @param parent The parent this element belongs to
	 * @param data The BasicSettingsData to add the element into
	 * @param errors The list of SettingsIssue recorded during the parsing and putting the object into the data
	 * @return An XML handler which can be given to an XML parser
	 */
	SettingsDataElement.DefaultElementHandler getXmlHandler(String section, String key, Scope scope, ScopeTypeEnum requiredScopeTypeEntry
			, String requiredScopeNameForOverride,
				OverrideState override, Boolean isDynamic, Boolean isFinal, Boolean isSticky, Settings.SetMethod setMethod, T parent, 
					BasicSettingsData data, List<SettingsIssue> errors);

}
