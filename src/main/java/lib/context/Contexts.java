/*
 * Keeps one process-wide registry of context providers, indexed both by name and by priority, and
 * releases them on request. Providers enter through registerContextProvider, which also copies
 * those that can be re-established during release into a separate final group. Each release method
 * walks the priority groups in the order given by ContextPriority.REVERSE_ORDER and then the final
 * group. It passes a running throwable from one provider's releaseFully call to the next and
 * throws only after every provider has been visited.
 */
package lib.context;

import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.Multimap;

import common.util.JavaUtil;

import java.util.Collection;
import java.util.ConcurrentModificationException;
import java.util.Date;
import java.util.List;
import java.util.Map;

import shared.util.Debug;

public final class Contexts {
    
    /**
     * Created eagerly when the class loads, so get() needs no locking and always returns the same
     * registry.
     */
    private static final Contexts INSTANCE=new Contexts();

    private Contexts() { }

    public static Contexts get() {
        return INSTANCE;
    }

    /**
     * Provider names must be unique, and lookups by getProvider go through this map.
     */
    private Map<String,AbstractContextProvider<?>> providersByName=JavaUtil.newMap(32);
    /**
     * Holds the providers for each priority in registration order; the release loops iterate the
     * live collection returned by get(priority).
     */
    private Multimap<ContextProvider.ContextPriority,AbstractContextProvider> contextProviders
            =ArrayListMultimap.create();
    /**
     * These providers are also stored in contextProviders, so each release method calls
     * releaseFully on them twice: once in their priority group and once more at the end.
     */
    private List<AbstractContextProvider<?>> finalProviders
            =JavaUtil.newArrayList(2);
    
    /**
     * A provider whose name is already registered causes an IllegalStateException; the assertion
     * on a null priority is checked only when assertions are enabled.
     */
    void registerContextProvider(AbstractContextProvider<?> provider) {
        ContextProvider<?> old=providersByName.put(provider.getName(), provider);
        if (old !=null) {
            throw new IllegalStateException("Duplicate entry for "+provider.getName());
        }
        assert provider.getContextPriority() != null:"You must not provide null for the context priority";
        contextProviders.put(provider.getContextPriority(), provider);
        if (provider.canBeReestablishedDuringContextRelease()) {
            finalProviders.add(provider);
        }
    }
    
    /**
     * The cast is unchecked, so a wrong T only fails with a ClassCastException where the caller
     * uses the result; an unknown name gives null.
     */
    public <T extends ContextProvider<?>> T getProvider(String name) {
        return (T)providersByName.get(name);
    }

    //Call this method if you need a way to clear up everything held by the
    //registered context providers.
    public void releaseAll() {
        // Passing null means nothing is excluded.
        releaseMost(null);
    }
    
    //copy paste code! yes duh!
    public void releaseMost(Collection<? extends ContextProvider<?>> excluded) {
        Throwable exception=null;
        // A null collection and an empty one are treated the same; any other is checked with
        // contains for every provider.
        boolean noneExcluded=excluded==null || excluded.size()==0;
        //process in reverse order
        for (ContextProvider.ContextPriority priority : ContextProvider.ContextPriority.REVERSE_ORDER) {
            boolean retry=false;
            // A ConcurrentModificationException restarts the whole priority group, so providers
            // that were already handled in that group are released again.
            do {
                retry=false;
                try {
                    for (@SuppressWarnings("rawtypes") AbstractContextProvider prov : contextProviders.get(priority)) {
                        if (!noneExcluded && excluded.contains(prov)) {
                            continue;
                        }
                        // Each call receives the throwable gathered so far, and its return value
                        // replaces it, so one failing provider does not stop the others.
                        exception = prov.releaseFully(exception);
                    }
                } catch (ConcurrentModificationException ex) {
                    retry=true;
                }
            } while (retry);
        }
        // Second pass over the final group, after every priority group has been released.
        boolean retry=false;
        do {
            retry=false;
            try {
                for (AbstractContextProvider<?> prov : finalProviders) {
                    if (!noneExcluded && excluded.contains(prov)) {
                        continue;
                    }
                    exception = prov.releaseFully(exception);
                }
            } catch (ConcurrentModificationException ex) {
                retry=true;
            }
        } while (retry);
        if (exception != null) {
            // Raised only after all providers were visited, with the gathered throwable as the
            // cause.
            throw new IllegalStateException("Exception during Contexts.releaseAll()", exception);
        }
    }
    
    /**
     * Works like releaseAll with no exclusions, but first records checkout details for every
     * established provider that asks to be reported on auto-release, and returns them.
     */
    public List<String> releaseAllAndComplain() {
        List<String> result=JavaUtil.newArrayList(4);
        Throwable exception=null;
        //process in reverse order
        for (ContextProvider.ContextPriority priority : ContextProvider.ContextPriority.REVERSE_ORDER) {
            boolean retry=false;
            do {
                retry=false;
                try {
                    for (@SuppressWarnings("rawtypes") AbstractContextProvider prov : contextProviders.get(priority)) {
                        // Checked before the provider's release call, on the state the provider
                        // has at that moment.
                        if (prov.established() && prov.shouldComplainOnAutoRelease()) {
                            result.add(getCheckoutInfo(prov));
                        }
                        exception=prov.releaseFully(exception);
                    }
                } catch (ConcurrentModificationException ex) {
                    retry=true;
                }
            } while (retry);
        }
        boolean retry=false;
        do {
            retry=false;
            try {
                for (AbstractContextProvider<?> prov : finalProviders) {
                    if (prov.established() && prov.shouldComplainOnAutoRelease()) {
                        result.add(getCheckoutInfo(prov));
                    }
                    exception=prov.releaseFully(exception);
                }
            } catch (ConcurrentModificationException ex) {
                retry=true;
            }
        } while (retry);
        if (exception != null) {
            // If this throws, the collected descriptions are not returned.
            throw new RuntimeException("Exception during Contexts.releaseAll()", exception);
        }
        return result;
    }
    
    public String getCheckoutInfo(Traceable estInfo) {
        try {
            StringBuilder sb=new StringBuilder(256);
            sb.append(estInfo.getClass().getSimpleName());
            boolean infoAdded=false;
            if (estInfo.getWhoEstablished() != null) {
                infoAdded=true;
                sb.append(" Checked out by ").append(estInfo.getWhoEstablished())
                        .append('\n');
            }
            // A time of -1 counts as not recorded, and that part is left out.
            if (estInfo.getWhenEstablished() != -1) {
                if (!infoAdded) sb.append(": ");
                sb.append(" Checked out at ").append(new Date(estInfo.getWhenEstablished()))
                        .append('\n');
            }
            if (estInfo.getWhereEstablished() != null) {
                if (!infoAdded) sb.append(": ");
                sb.append(" Stacktrace of checkout: ")
                        .append(Debug.formatStackTrace(estInfo.getWhereEstablished(), 2, 1024, true));
            }
            return sb.toString();
        } catch (Throwable ex) {
            return "Exception throws by getCheckoutInfo: "+ex.getMessage();
        }
    }
    
    /**
     * Releases only the given providers, in argument order; an empty call does nothing. A
     * RuntimeException or Error gathered along the way is rethrown unchanged, and any other
     * throwable is wrapped in an IllegalStateException.
     */
    public void releaseFully(ContextProvider<?>... contextProviders) {
        Throwable exception=null;
        for (ContextProvider provider : contextProviders) {
            assert provider instanceof AbstractContextProvider:"You cannot call this on methods that don't extend AbstractContextProvider";
            exception=((AbstractContextProvider<?>)provider).releaseFully(exception);
        }
        if (exception != null) {
            if (exception instanceof RuntimeException) {
                throw (RuntimeException)exception;
            } else if (exception instanceof Error) {
                throw (Error)exception;
            } else {
                throw new IllegalStateException("Exception during Contexts.releaseFully()", exception);
            }
        }
    }
}
