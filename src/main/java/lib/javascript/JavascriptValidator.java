/*
 * Checks JavaScript source by running the JSLint script inside a Rhino interpreter. The
 * constructor enters a Rhino context, evaluates jslint.js into a fresh scope and keeps the JSLINT
 * object; validate then splits the source into lines, calls JSLINT with fixed options and turns
 * each entry of its errors array into a JavascriptValidationError. Rhino contexts are bound to a
 * thread, and validate reaches this one through Context.getCurrentContext, so it must run on the
 * thread that built the validator.
 */
package lib.javascript;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.ContextFactory;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.NativeArray;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;

import shared.util.TextUtil;

public class JavascriptValidator {
	public static final String JSLINT = "jslint.js";

	/**
	 * One factory shared by every instance.
	 */
	private static ContextFactory contextFactory = new ContextFactory();
	private final ScriptableObject scope;
	private Function jsLintFunction;
	private Scriptable jsLint;

	@SuppressWarnings("deprecation")
	public JavascriptValidator() throws IOException {
		Context context = contextFactory.enter();
		// Level -1 makes Rhino interpret scripts instead of compiling them to Java classes.
		context.setOptimizationLevel(-1);
		scope = context.initStandardObjects();
		// The path parts are the config system property, two parent steps, lib, config and
		// jslint.js, joined with the platform separator.
		String jslintPath = TextUtil.arrayToString(new Object[]{
				System.getProperty("config"), 
				"..", "..", "lib", "config", JSLINT
			}, 
			File.separator, -1, false);
	    File jslint = new File(jslintPath);
		Reader reader = new FileReader(jslint);
		context.evaluateReader(scope, reader, JSLINT, 1, null);
		// The same global is fetched twice: once as a Function to call, and once as a Scriptable
		// to read its errors property after each run.
		jsLintFunction  = (Function)scope.get("JSLINT", scope);
		jsLint = (Scriptable)scope.get("JSLINT", scope);
	}
	
	public List<JavascriptValidationError> validate(String filename, String source){
		return runJSLint(filename, source);
	}
	
    /**
     * Runs jslint.js, validating the JavaScript source. 
     */
	@SuppressWarnings("unchecked")
	private List<JavascriptValidationError> runJSLint(String filename, String source) {
		List<JavascriptValidationError> errors = new ArrayList<JavascriptValidationError>();
		if (source == null){
			source = "";
		}
		Scriptable jsLintOptions = Context.getCurrentContext().newObject(scope);
		jsLintOptions.put("laxbreak", jsLintOptions, true);
		jsLintOptions.put("bitwise", jsLintOptions, true);
		jsLintOptions.put("newcap", jsLintOptions, true);
		
		// Splits on LF or CRLF, so "a\r\nb" gives two lines with no trailing carriage return.
		String[] src = TextUtil.splitRegex(source, "\\r?\\n");		
		Scriptable srcArray = Context.getCurrentContext().newArray(scope, src.length);
		for (int i = 0; i < src.length; i++){
			srcArray.put(i, srcArray, src[i]);
		}
		Object[] args = {
				srcArray,
				jsLintOptions
		};
		// run JSLint on this file
		jsLintFunction.call(Context.getCurrentContext(), scope, scope, args);
		// Results come from JSLINT.errors, not from the call's return value.
		NativeArray lintErrors = (NativeArray)jsLint.get("errors", jsLint);
		for(int i = 0; i < lintErrors.getLength(); i++) {
			Scriptable error = (Scriptable)lintErrors.get(i, lintErrors);
			if(error != null) { // skip empty entries in the errors array
				JavascriptValidationError err = new JavascriptValidationError();
				err.setFilename(filename);
				err.setMessage((String)error.get("reason", error));
				// If line is numeric but character is not, line is set and character stays unset.
				try {
					// JSLint positions count from 1: line 1 is the first line.
					err.setLine(((Number)error.get("line", error)).intValue());
					err.setCharacter(((Number)error.get("character", error)).intValue());
				} catch (ClassCastException x) {
					// position is not numeric; leave it unset
				}
				err.setEvidence(error.get("evidence", error).toString());
				errors.add(err);
			}
		}
		return errors;
	}
}
