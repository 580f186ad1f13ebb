/*
 * Lazily pulls objects from a Spring JavaConfig context built from "configuration" and caches them
 * per requested class in concurrent maps, both single beans and name-to-bean maps. The single-bean
 * lookup first consults a per-thread map, so a thread holding an entry for a type gets that object
 * instead of the shared one.
 */
package common.provider;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.springframework.config.java.context.JavaConfigApplicationContext;

import shared.util.TestAccessible;

/**
 * The ProviderFactory is used to lazily create other objects in the system.
 */
public class ProviderFactory {
    private final JavaConfigApplicationContext context;
    private final ConcurrentHashMap<Class<?>, Object> beans = new ConcurrentHashMap<Class<?>, Object>();
    private final ConcurrentHashMap<Class<?>, Map<String, ?>> beansOfType = new ConcurrentHashMap<Class<?>, Map<String, ?>>();

    private static class Holder {
        /**
         * Holder idiom: the factory and its context are created on the first call to get().
         */
        static final ProviderFactory instance = new ProviderFactory();
    }

    public static ProviderFactory get() {
        return Holder.instance;
    }

    private static ThreadLocal<HashMap<Class<?>, Object>> threadLocal = new ThreadLocal<>();

    private ProviderFactory() {
        context = new JavaConfigApplicationContext("configuration");
    }

    @SuppressWarnings({ "unchecked", "cast" })
    public <T> T get(Class<T> type) {
        // Per-thread entries take precedence over the shared cache; a null entry falls through.
        if( threadLocal.get() != null && threadLocal.get().get( type ) != null )
            return (T) threadLocal.get().get( type );
        T ret = (T) beans.get(type);
        if (ret == null) {
            ret = context.getBean(type);
            // Under a race both threads query the context, but each returns the first stored
            // value.
            T oldVal = (T) beans.putIfAbsent(type, ret);
            if (oldVal != null) {
                ret = oldVal;
            }
        }
        return ret;
    }

    @SuppressWarnings("unchecked")
    public <T> Map<String, T> getBeansOfType(Class<T> type) {
        Map<String, T> ret = (Map<String, T>) beansOfType.get(type);
        if (ret == null) {
            ret = context.getBeansOfType(type);
            Map<String, T> oldVal = (Map<String, T>) beansOfType.putIfAbsent(type, ret);
            if (oldVal != null) {
                ret = oldVal;
            }
        }
        return ret;
    }
    
    @TestAccessible ThreadLocal<HashMap<Class<?>, Object>>    getThreadLocalCache() { return threadLocal; }
}
