/*
 * Records, newest first, each push and establish made on context providers so that one release can
 * undo them in reverse: pops for pushes, provider release for establishes. Calls are recorded
 * either through this class's push and establish or by wrapping a provider in a dynamic proxy
 * whose handler forwards each call and records it by method name. The proxy constructor is built
 * once per provider and cached in a static map shared by all holders, while each wrapped proxy
 * records into the holder that created it.
 */
package lib.context;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import lib.logging.SFDCLog;

/**
 * Records pushes and establishes on context providers so that they can all
 * be undone, most recent first, by a single release.
 */

public class ContextHolder
{
    private static final Logger logger = SFDCLog.open(ContextHolder.class);
    /**
     * Kept newest first because both append methods add at the head.
     */
    private LinkedList<ContextAction> actions = new LinkedList<ContextAction>();

    public void append(ContextProvider<?> provider, Context c)
    {
        actions.addFirst(new ContextAction(provider, c));
    }

    public void append(ContextProvider<?> provider)
    {
        actions.addFirst(new ContextAction(provider));
    }

    public <T extends Context> void push(StackableContextProvider<T> provider, T context)
    {
        // The provider runs first, so a push that throws is not recorded.
        provider.push(context);
        append(provider, context);
    }

    public <T extends Context> void establish(ReleaseableContextProvider<T> provider, T context)
    {
        provider.establish(context);
        append(provider);
    }

    public final void release()
    {
        // Iterates newest to oldest. Example: establish on P, then push x on Q, gives [push x on
        // Q, establish P], so x is popped from Q before P is released. The list is cleared only
        // after every undo returns, so one that throws leaves all actions in place.
        for (ContextAction action : actions)
        {
            action.undoAction();
        }
        actions.clear();
    }

    private static class ContextAction
    {
        private final AbstractContextProvider<?> provider;
        private final Context context;
        private final boolean push;

        ContextAction(ContextProvider<?> provider)
        {
            this(provider, null, false);
        }

        ContextAction(ContextProvider<?> provider, Context context)
        {
            this(provider, context, true);
        }

        ContextAction(ContextProvider<?> provider, Context context, boolean push)
        {
            // Checked only with assertions on; otherwise the cast below throws ClassCastException
            // for other providers.
            assert provider instanceof AbstractContextProvider : "You can only use ContextHolder with AbstractContextProviders";
            this.provider = (AbstractContextProvider<?>) provider;
            this.context = context;
            this.push = push;
        }

        void undoAction()
        {
            // A recorded push pops its own context, which pop checks by identity, or pops the top
            // when none was recorded; a recorded establish releases. Non-stackable providers can
            // only have been established, so they release.
            if (provider instanceof StackableContextProvider)
            {
                StackableContextProvider<Context> stackProv = (StackableContextProvider<Context>) provider;
                if (push)
                {
                    if (this.context != null)
                    {
                        stackProv.pop(this.context);
                    }
                    else
                    {
                        stackProv.pop();
                    }
                }
                else
                {
                    provider.release();
                }
            }
            else
            {
                assert push == false : "You cannot push with a non stackable context";
                provider.release();
            }
        }
    }

    /**
     * One cached proxy constructor per provider instance, shared by every ContextHolder.
     */
    private static final ConcurrentHashMap<ContextProvider, Constructor<? extends ContextProvider>> AUTO_PROXIES = new ConcurrentHashMap<ContextProvider, Constructor<? extends ContextProvider>>();

    /**
     * Wraps the provider in a proxy that records every push and establish made
     * through it, so that release can undo them. Pushes are recorded with the
     * pushed context argument, or else with the context the method returns.
     */
    public final <T extends ContextProvider> T wrap(T provider)
    {
        assert provider instanceof AbstractContextProvider : "You can only use ContextHolder with AbstractContextProviders";
        // Concurrent first calls may each build a constructor; the later put replaces the earlier.
        Constructor<T> proxy = (Constructor<T>) AUTO_PROXIES.get(provider);
        if (proxy == null)
        {
            proxy = makeProxy(provider);
            AUTO_PROXIES.put(provider, proxy);
        }

        try
        {
            // A new handler per call binds recording to this holder even though the constructor is
            // shared.
            return proxy.newInstance(new ContextProviderWrapper(provider));
        }
        catch (IllegalArgumentException e)
        {
            throw new RuntimeException(e);
        }
        catch (InstantiationException e)
        {
            throw new RuntimeException(e);
        }
        catch (IllegalAccessException e)
        {
            throw new RuntimeException(e);
        }
        catch (InvocationTargetException e)
        {
            throw new RuntimeException(e);
        }
    }

    private static <T extends ContextProvider> Constructor<T> makeProxy(T provider)
    {
        Class<?> originalClass = provider.getClass();
        Constructor<?> ctor = null;

        // Proxy classes have a public constructor taking an InvocationHandler; if it cannot be
        // found the error is logged and the JVM exits with status 0.
        try
        {
            // The proxy implements the interfaces of the provider's class and of its superclasses.
            ctor = Proxy.getProxyClass(originalClass.getClassLoader(),
                allInterfaces(originalClass)).getConstructor(InvocationHandler.class);
        }
        catch (NoSuchMethodException x)
        {
            ctor = null;
            logger.warning("Fatal error");
            logger.log(Level.WARNING, "", x);
            System.exit(0);
        }
        return (Constructor<T>) ctor;
    }

    private static Class<?>[] allInterfaces(Class<?> type)
    {
        LinkedHashSet<Class<?>> interfaces = new LinkedHashSet<Class<?>>();
        // Gathers the interfaces each class in the superclass chain declares directly; the
        // LinkedHashSet drops repeats and keeps the subclass's interfaces first.
        for (Class<?> c = type; c != null; c = c.getSuperclass())
        {
            interfaces.addAll(Arrays.asList(c.getInterfaces()));
        }
        return interfaces.toArray(new Class<?>[interfaces.size()]);
    }

    final class ContextProviderWrapper implements InvocationHandler
    {
        private ContextProvider<?> provider;

        ContextProviderWrapper(ContextProvider<?> provider)
        {
            this.provider = provider;
        }

        @Override
        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable
        {
            // Exceptions from the provider reach the caller unwrapped, and nothing is recorded
            // for that call.
            Object result;
            try
            {
                result = method.invoke(provider, args);
            }
            catch (InvocationTargetException e)
            {
                throw e.getCause();
            }
            // Only methods whose names start with push or establish are recorded; pop, get and the
            // rest pass straight through. The real provider, not the proxy, is recorded, so
            // undoing goes around the proxy and records nothing more. Example: proxy.push(x)
            // records a push of x on the provider.
            if (method.getName().startsWith("push"))
            {
                // The pushed context is the argument when one is passed, otherwise the returned one.
                if (args != null && args.length > 0 && args[0] instanceof Context)
                {
                    append(provider, (Context) args[0]);
                }
                else if (result instanceof Context)
                {
                    append(provider, (Context) result);
                }
            }
            else if (method.getName().startsWith("establish"))
            {
                append(provider);
            }
            return result;
        }
    }

}
