/*
 * Holds one setting value for a section and key, together with its metadata (required scope type,
 * required scope name, override state, final and sticky flags) and a link to a parent element,
 * which forms a history chain. The main constructor first copies the scope type, scope name and
 * override state from the parent, then applies the element's own values, rejecting any attempt to
 * loosen what the parent fixed. The set* flags record which of these values this element supplied
 * itself. Subclasses provide the value, substitution, copying and XML output through abstract
 * hooks. The nested DefaultElementHandler is a SAX handler base that carries the same metadata so
 * that a subclass can build an element from XML.
 */
package lib.settings.data;

import java.io.IOException;
import java.io.OutputStream;
import java.util.List;
import java.util.Map;

import lib.settings.BaseIniFile;
import lib.settings.OverrideState;
import lib.settings.Scope;
import lib.settings.ScopeTypeEnum;
import lib.settings.Settings;
import lib.settings.SettingsIssue;

import org.xml.sax.helpers.DefaultHandler;

public abstract class SettingsDataElement<T, U extends SettingsDataElement>
{
    final String section;
    final String key;
    private final Scope scope;
    private final SettingsElementType elementType;
    /**
     * Wall-clock milliseconds at construction; the copy constructor keeps the source's time
     * instead of taking a new one.
     */
    private final long timeOfCreation;
    private final boolean isUnload;
    private final Settings.SetMethod setMethod;
    /**
     * Becomes true on the first getValue call and never resets; peekAtValue leaves it alone.
     */
    private boolean isRead = false;
    /**
     * Boxed so that null can mean "not specified"; isFinal() and isSticky() report null as false.
     */
    private Boolean isFinal;
    private Boolean isSticky;
    /**
     * Null means no requirement; getRequiredScopeTypeEntry reports it as ScopeTypeEnum.BASE.
     */
    private ScopeTypeEnum requiredScopeTypeEntry;
    private String requiredScopeNameForOverride;
    /**
     * Null is reported as OverrideState.OK by getOverrideState.
     */
    private OverrideState overrideState;
    /**
     * These four flags are true only when setMetaData received a non-null value for the field, not
     * when the value was inherited from the parent.
     */
    private boolean setRequiredScopeTypeEntry = false;
    private boolean setRequiredScopeNameForOverride = false;
    private boolean setIsFinal = false;
    private boolean setOverrideState = false;
    private boolean didPostProcessing = false;

    /**
     * Earlier element this one is layered over; the XML parser passes the element already stored
     * under the same section and name. trimHistory can cut the chain.
     */
    private SettingsDataElement parent;

    public static final String UNLOAD = "unload";
    public static final String STICKY = "sticky";


    SettingsDataElement(String section,
                        String key,
                        Scope scope,
                        SettingsElementType elementType,
                        SettingsDataElement parent,
                        ScopeTypeEnum requiredScopeTypeEntry,
                        String requiredScopeNameForOverride,
                        OverrideState override,
                        Boolean isDynamic,
                        Boolean isFinal,
                        Boolean isSticky,

                        boolean isUnload,
                        Settings.SetMethod setMethod)
    {
        this.timeOfCreation = System.currentTimeMillis();
        this.section = section;
        this.key = key;
        this.scope = scope;
        this.elementType = elementType;
        this.parent = parent;
        this.isUnload = isUnload;
        this.setMethod = setMethod;
        // Inheritance must run before setMetaData, because the conflict checks there compare
        // against the parent's values; for example, a parent with a required scope type plus a
        // non-null argument here throws.
        takeInheritance(parent);
        setMetaData(section,
                    key,
                    requiredScopeTypeEntry,
                    requiredScopeNameForOverride,
                    override,
                    isDynamic,
                    isFinal,
                    isSticky);

    }

    /**
     * Copies every field from the source except parent, which is replaced, so a copy keeps the
     * original creation time, read flag and post-processing state.
     */
    SettingsDataElement(SettingsDataElement settingsDataElement, SettingsDataElement parent)
    {
        this.section = settingsDataElement.section;
        this.key = settingsDataElement.key;
        this.scope = settingsDataElement.scope;
        this.elementType = settingsDataElement.elementType;
        this.timeOfCreation = settingsDataElement.timeOfCreation;
        this.isUnload = settingsDataElement.isUnload;
        this.setMethod = settingsDataElement.setMethod;
        this.isRead = settingsDataElement.isRead;
        this.isFinal = settingsDataElement.isFinal;
        this.isSticky = settingsDataElement.isSticky;
        this.requiredScopeTypeEntry = settingsDataElement.requiredScopeTypeEntry;
        this.requiredScopeNameForOverride = settingsDataElement.requiredScopeNameForOverride;
        this.overrideState = settingsDataElement.overrideState;
        this.setRequiredScopeTypeEntry = settingsDataElement.setRequiredScopeTypeEntry;
        this.setRequiredScopeNameForOverride = settingsDataElement.setRequiredScopeNameForOverride;
        this.setIsFinal = settingsDataElement.setIsFinal;
        this.setOverrideState = settingsDataElement.setOverrideState;
        this.didPostProcessing = settingsDataElement.didPostProcessing;

        this.parent = parent;

    }

    /**
     * Produces a copy with no parent, detached from any history.
     */
    U copyConstructor()
    {
        return copyConstructor(null);
    }

    abstract U copyConstructor(U parent);

    /**
     * Only the scope type, scope name and override state are inherited; isFinal and isSticky are
     * not. A type mismatch throws, for example when a key first loaded as INTEGER is loaded again
     * as STRING.
     */
    private void takeInheritance(SettingsDataElement parent)
    {
        if (parent == null)
        {
            return;
        }
        if (parent.getElementType() != elementType)
        {
            throw new RuntimeException("Trying to load " + section + ":" + key + " as " + elementType + " when it has already been loaded as " + parent.getElementType());
        }
        this.requiredScopeTypeEntry = parent.requiredScopeTypeEntry;
        this.requiredScopeNameForOverride = parent.requiredScopeNameForOverride;
        this.overrideState = parent.overrideState;
    }

    /**
     * A null argument leaves the field unchanged. The required scope type and scope name can each
     * be set only once along the chain. The override state is accepted only when the current one
     * is less restrictive than the new one, so it can only tighten. isFinal may be replaced
     * freely.
     */
    private void setMetaData(String section,
                             String key,
                             ScopeTypeEnum myRequiredScopeTypeEntry,
                             String myRequiredScopeNameForOverride,
                             OverrideState myOverrideState,
                             Boolean myIsDynamic,
                             Boolean myIsFinal,
                             Boolean myIsSticky)
    {
        if (myRequiredScopeTypeEntry != null)
        {
            if (requiredScopeTypeEntry != null)
            {
                throw new RuntimeException("Cannot override requiredScopeTypeEntry for " + section + ":" + key + ", already set to " + requiredScopeTypeEntry.getName() + " by parent.");
            }
            requiredScopeTypeEntry = myRequiredScopeTypeEntry;
            setRequiredScopeTypeEntry = true;
        }
        if (myRequiredScopeNameForOverride != null)
        {
            if (requiredScopeNameForOverride != null)
            {
                throw new RuntimeException("Cannot override requiredScopeNameForOverride to " + myRequiredScopeNameForOverride + " for " + section + ":" + key + ", already set to " + requiredScopeNameForOverride + " by parent.");
            }
            requiredScopeNameForOverride = myRequiredScopeNameForOverride;
            setRequiredScopeNameForOverride = true;
        }
        if (myOverrideState != null)
        {
           if ((overrideState != null) && (!overrideState.isLessRestrictiveThan(myOverrideState)))
           {
               throw new RuntimeException("Cannot override OverrideState to less restrictive state of " + myOverrideState + " for " + section + ":" + key + ", already set to " + overrideState + " by parent.");
           }
           overrideState = myOverrideState;
           setOverrideState = true;
        }

        if (myIsFinal != null)
        {
            //even if isFinal has been set by the parent, the setting is overidden by the current setting.  For example,
            //imagine an enum where the entire enum is final, but there is one element that is not (temporarily for
            //some reason)
            isFinal = myIsFinal;
            setIsFinal = true;
        }
        // Assigned even when null, so an element without a sticky value reports false from
        // isSticky() whatever the parent had.
        isSticky = myIsSticky;
    }

    /**
     * The post-processing flag is set whether or not the helper reports a substitution, but not
     * when the helper throws.
     */
    final boolean doSubstitution(BaseIniFile baseData, SettingsData data, Map<String, Exception> badSubstitutionHolder)
    {
        boolean didSubstitution = doSubstitutionHelper(baseData, data,badSubstitutionHolder);
        didPostProcessing = true;
        return didSubstitution;
    }

    abstract boolean doSubstitutionHelper(BaseIniFile baseData, SettingsData data, Map<String, Exception> badSubstitutionHolder);

    void setDidPostProcessing()
    {
        didPostProcessing = true;
    }

    boolean didPostProcessing()
    {
        return didPostProcessing;
    }

    /**
     * Keeps depth ancestors and drops the rest. Recursion reaches the end of the chain first, and
     * every element at depth 0 clears its own parent. Example: this→p1→p2→p3 with depth 2 calls p1
     * with 1 and p2 with 0; p2 and p3 drop their parents, so p1 and p2 remain.
     */
    void trimHistory(int depth)
    {
        if (parent == null)
        {
            return;
        }

        parent.trimHistory(depth == 0 ? 0 : depth - 1);
        if (depth == 0)
        {
            parent = null;
        }
    }

    abstract T getValueHook(boolean doCensor);

    abstract Class getValueClass();

    /**
     * Always returns the uncensored value and marks the element as read.
     */
    public T getValue()
    {
        if (!isRead)
        {
            isRead = true;
        }
        return getValueHook(false);
    }

    /**
     * Reads the value without marking it read, optionally censored.
     */
    T peekAtValue(boolean doCensor)
    {
        return getValueHook(doCensor);
    }

    long getTimeOfCreation()
    {
        return timeOfCreation;
    }

    public String getKey()
    {
        return key;
    }

    public Scope getScope()
    {
        return scope;
    }

    boolean isUnload()
    {
        return isUnload;
    }

    Settings.SetMethod getSetMethod()
    {
        return setMethod;
    }

    boolean getIsRead()
    {
        return isRead;
    }

    public boolean isSticky()
    {
        return isSticky == null ? false : isSticky.booleanValue();
    }

    ScopeTypeEnum getRequiredScopeTypeEntry()
    {
        return requiredScopeTypeEntry == null ? ScopeTypeEnum.BASE : requiredScopeTypeEntry;
    }

    String getRequiredScopeNameForOverride()
    {
        return requiredScopeNameForOverride ;
    }

    OverrideState getOverrideState()
    {
        return overrideState == null ? OverrideState.OK : overrideState;
    }

    boolean isFinal()
    {
        return isFinal == null ? false : isFinal.booleanValue();
    }

    /**
     * The same instance is always equal. Null, or a differing unload flag, is never equal, even
     * when the values match. Otherwise the subclass hook decides.
     */
    public final boolean isValueEqual(SettingsDataElement other, boolean doCensor)
    {
        if (this == other)
        {
            return true;
        }
        if ((other == null) || (isUnload() != other.isUnload()))
        {
            return false;
        }
        return isValueEqualHook(other, doCensor);
    }

    /**
     * Default comparison uses equals on both values taken with the same censor flag, so two null
     * values count as equal.
     */
    protected boolean isValueEqualHook(SettingsDataElement other, boolean doCensor)
    {
        T value = getValueHook(doCensor);
        Object otherValue = other.getValueHook(doCensor);
        return (value == null ? otherValue == null : value.equals(otherValue));
    }

    SettingsElementType getElementType()
    {
        return elementType;
    }


    SettingsDataElement getParent()
    {
        return parent;
    }

    boolean hasSetRequiredScopeTypeEntry()
    {
        return setRequiredScopeTypeEntry;
    }

    boolean hasSetRequiredScopeNameForOverride()
    {
        return setRequiredScopeNameForOverride;
    }

    boolean hasSetIsFinal()
    {
        return setIsFinal;
    }

    boolean hasSetOverrideState()
    {
        return setOverrideState;
    }



    public abstract void outputXML(OutputStream os, String lineTerminator, String indent, boolean doCensor) throws IOException;


    /**
     * Base SAX handler created by an element factory for one XML element. It keeps the section,
     * key and metadata gathered from the XML context, plus the existing element as parent, and the
     * parser forwards that element's events to it.
     */
    abstract static class DefaultElementHandler<T extends SettingsDataElement> extends DefaultHandler
    {
        final String section;
        final String key;
        final Scope scope;
        final ScopeTypeEnum requiredScopeTypeEntry;
        final String requiredScopeNameForOverride ;
        final OverrideState override;
        final Boolean isDynamic;
        final Boolean isFinal;
        final Boolean isSticky;
        final Settings.SetMethod setMethod;
        final T parent;
        final BasicSettingsData data;

        /**
         * List owned by the caller and shared with the parser; handlers append issues to it
         * instead of failing.
         */
        final List<SettingsIssue> errors;

        DefaultElementHandler(String section,
                               String key,
                               Scope scopeEntry,
                               ScopeTypeEnum requiredScopeTypeEntry,
                               String requiredScopeNameForOverride ,
                               OverrideState override,
                               Boolean isDynamic,
                               Boolean isFinal,
                               Boolean isSticky,
                               Settings.SetMethod setMethod,
                               T parent,
                               BasicSettingsData data,
                               List<SettingsIssue> errors)
        {
            this.section = section;
            this.key = key;
            this.scope = scopeEntry;
            this.requiredScopeTypeEntry = requiredScopeTypeEntry;
            this.requiredScopeNameForOverride = requiredScopeNameForOverride;
            this.override = override;
            this.isDynamic = isDynamic;
            this.isFinal = isFinal;
            this.isSticky = isSticky;
            this.setMethod = setMethod;
            this.parent = parent;
            this.data = data;

            this.errors = errors;
        }

        abstract List<Class> getHandledElements();

    }
}
