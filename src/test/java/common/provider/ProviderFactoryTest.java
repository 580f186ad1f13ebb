/*
 * Reads the beans of GreetingConfiguration through ProviderFactory and checks that get returns one
 * cached instance, that getBeansOfType returns all of them by name, and that a thread-local
 * override map wins over the configuration until removed.
 */
package common.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

/**
 * Beans from the caller's configuration package through ProviderFactory.
 */
public class ProviderFactoryTest {
	@Test
	public void beansFromConfigurationPackage() {
		ProviderFactory factory = ProviderFactory.get();
		// Two StringBuilder beans exist; get returns hello, the one marked primary.
		StringBuilder bean = factory.get(StringBuilder.class);
		assertEquals("hello", bean.toString());
		assertSame(bean, factory.get(StringBuilder.class));
		Map<String, StringBuilder> all = factory.getBeansOfType(StringBuilder.class);
		assertEquals(2, all.size());
		assertEquals("hello", all.get("hello").toString());
		assertEquals("bye", all.get("bye").toString());

		StringBuilder mine = new StringBuilder("mine");
		HashMap<Class<?>, Object> overrides = new HashMap<Class<?>, Object>();
		overrides.put(StringBuilder.class, mine);
		factory.getThreadLocalCache().set(overrides);
		try {
			assertSame(mine, factory.get(StringBuilder.class));
		} finally {
			// Removed in finally so the override never leaks to later code on this thread.
			factory.getThreadLocalCache().remove();
		}
		assertSame(bean, factory.get(StringBuilder.class));
	}
}
