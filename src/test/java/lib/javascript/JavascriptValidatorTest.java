/*
 * Runs JSLint through JavascriptValidator and checks the fields of a reported error, then checks
 * that a later run returns only its own errors.
 */
package lib.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;

/**
 * The JSLint check (JSLint from ${config}/../../lib/config/jslint.js).
 */
public class JavascriptValidatorTest {

	@Test
	public void reportsMissingSemicolonThenCleanSource() throws Exception {
		JavascriptValidator validator = new JavascriptValidator();
		// The source uses CRLF line endings and leaves out the semicolon after "var b = 2".
		List<JavascriptValidationError> errors = validator.validate("a.js", "var a = 1;\r\nvar b = 2\r\nvar c = 3;");
		assertEquals(1, errors.size());
		JavascriptValidationError e = errors.get(0);
		assertEquals("a.js", e.getFilename());
		assertEquals("Expected ';' and instead saw 'var'.", e.getMessage());
		assertEquals(2, e.getLine());
		// The line "var b = 2" is 9 characters long, so character 10 is the column just past its
		// end. Its evidence is shown without the CR.
		assertEquals(10, e.getCharacter());
		assertEquals("var b = 2", e.getEvidence());
		// each run replaces the previous run's errors
		assertTrue(validator.validate("b.js", "var c = 3;").isEmpty());
	}
}
