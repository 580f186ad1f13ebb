/*
 * Checks the exact text that the JavaScript emitters produce for calls, variables and function
 * definitions, and that one flag combination is refused.
 */
package lib.javascript;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;

/**
 * JavaScript source emitters.
 */
public class JavascriptEmittersTest {

	@Test
	public void emitsCallsVariablesAndFunctions() {
		// JavascriptCall joins arguments with a bare comma and escapes the inner quote with a
		// backslash. JSUtil.FunctionCall uses ", " and ends with a newline.
		assertEquals("f(1,\"a\\\"b\");", new JavascriptCall("f", 1, "a\"b").toString());
		assertEquals("g(null, h(2));\n",
				new JSUtil.FunctionCall("g", null, new JSUtil.InlineFunctionCall("h", 2)).toString());
		// a JSSet is a Set too, but is written as an object of keys
		assertEquals("var s = {\"a\":true};\n",
				new JSUtil.Variable("s", new JSUtil.JSSet(Arrays.asList("a"))).toString());
		// Passing false first drops the "var" keyword.
		assertEquals("cb = function (x){return x;};\n",
				new JSUtil.Variable(false, "cb", new JSUtil.FunctionDef(null, "return x;", "x")).toString());
	}

	@Test(expected = UnsupportedOperationException.class)
	public void variableWithoutDeclarationOrAssignmentIsRefused() {
		// Both flags false means neither a declaration nor an assignment, which the constructor
		// rejects.
		new JSUtil.Variable(false, "x", false, null);
	}
}
