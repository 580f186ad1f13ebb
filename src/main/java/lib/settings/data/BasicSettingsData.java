package lib.settings.data;

import java.util.List;

import lib.settings.OverrideState;
import lib.settings.Scope;
import lib.settings.ScopeTypeEnum;
import lib.settings.Settings;
import lib.settings.SettingsIssue;

/**
 * The limited settings data features available to the element factories and handlers
 */
interface BasicSettingsData {

	/**
	 * Sets a value given as a plain object, using the given element type to build the element.
	 */
	List<SettingsIssue> setGeneric(Object value, String section, String key,
			SettingsElementType elementType, Scope scope,
			ScopeTypeEnum requiredScopeTypeEntry, String requiredScopeNameForOverride,
			OverrideState override, Boolean isDynamic, Boolean isFinal, Boolean isSticky, Settings.SetMethod setMethod);
	
	/**
	 * Puts an element into the settings data
	 * @return List of settings issues
	 */
	List<SettingsIssue> putElement(SettingsDataElement element, String section, String key,
									Scope scope, SettingsElementType elementType, ScopeTypeEnum requiredScopeTypeEntry, 
									String requiredScopeNameForOverride, OverrideState override, 
									Boolean isDynamic, Boolean isFinal, Boolean isSticky, Boolean isUnload, Settings.SetMethod setMethod );

	/**
	 * Unloads a settings data element
	 * @param section Section to be unloaded from
	 * @param key Key to be unloaded from
	 * @param elementType Element type to be unloaded
	 * @param scope Scope of element to unload
	 * @param setMethod SetMethod for the given scope
	 * @return List of settings issues
	 */
	public List<SettingsIssue> unloadGeneric(String section, String key,
			SettingsElementType elementType, Scope scope, Settings.SetMethod setMethod);

}
