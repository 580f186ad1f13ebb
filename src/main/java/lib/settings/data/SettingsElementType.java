/*
 * Lists the kinds of setting elements, each bound to one factory instance that is created when the
 * enum loads. createElement forwards its arguments unchanged to that factory, and
 * getDefaultElement picks a kind from a Java value class. The XML parser looks up each factory by
 * its qualified name, so every constant also defines an XML tag.
 */
package lib.settings.data;

import lib.settings.OverrideState;
import lib.settings.Scope;
import lib.settings.ScopeTypeEnum;
import lib.settings.Settings;

public enum SettingsElementType
{
    /**
     * Each constant owns one factory instance, shared by every element of that kind.
     */
    STRING(new StringElement.Factory()),
    PARAM(new StringElement.ParamFactory()),
    INTEGER(new IntegerElement.Factory()),
    ARRAY(new ArrayElement.Factory()),
    MAP(new MapElement.Factory()),
    RESTRICTED(new RestrictedElement.Factory()),
    LOG(new LogSettingsElement.Factory()),
    ;

    final private ElementFactory factory;

    private SettingsElementType(ElementFactory factory)
    {
        this.factory = factory;
    }

    ElementFactory getFactory()
    {
        return factory;
    }

    /**
     * Pure delegation; any validation or inheritance happens in the factory and in the element
     * constructors.
     */
    SettingsDataElement createElement(Object value,
                                             String section,
                                             String key,
                                             Scope scope,
                                             SettingsDataElement parent,
                                             ScopeTypeEnum requiredScopeTypeEntry,
                                             String requiredScopeNameForOverride ,
                                             OverrideState override,
                                             Boolean isDynamic,
                                             Boolean isFinal,
                                             Boolean isSticky,
                                             boolean isUnload,
                                             Settings.SetMethod setMethod)
    {
        return factory.createElement(value,
                                     section,
                                     key,
                                     scope,
                                     parent,
                                     requiredScopeTypeEntry,
                                     requiredScopeNameForOverride ,
                                     override,
                                     isDynamic,
                                     isFinal,
                                     isSticky,
                                     isUnload,
                                     setMethod);
    }

    /**
     * Only three classes map to a type, and null maps to STRING. Any other class throws; for
     * example, Long.class is rejected. The PARAM, MAP, RESTRICTED and LOG kinds are never chosen
     * here.
     */
    static SettingsElementType getDefaultElement(Class clazz)
    {
        if (clazz == String.class)
        {
            return STRING;
        }
        else if (clazz == String[].class)
        {
            return ARRAY;
        }
        else if (clazz == Integer.class)
        {
            return INTEGER;
        }
        else if (clazz == null)
        {
            return STRING;
        }
        throw new UnsupportedOperationException(clazz + " not supported as a SettingsDataElement.");
    }
}
