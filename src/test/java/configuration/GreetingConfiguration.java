package configuration;

import org.springframework.config.java.annotation.Bean;
import org.springframework.config.java.annotation.Configuration;
import org.springframework.config.java.annotation.Primary;

/**
 * Beans that ProviderFactory finds in the caller's configuration package (see ProviderFactoryTest).
 * Spring 2.5 reads this class file with an old ASM: no lambdas, no string concatenation with +.
 */
@Configuration
public class GreetingConfiguration {
	/** Primary: with two beans of one type, get(type) needs one marked so. */
	@Bean(primary = Primary.TRUE)
	public StringBuilder hello() {
		// Bean names come from the method names; ProviderFactoryTest looks this one up as "hello".
		return new StringBuilder("hello");
	}

	@Bean
	public StringBuilder bye() {
		// Not primary, so it appears only through getBeansOfType, under "bye".
		return new StringBuilder("bye");
	}
}
