package lib.javascript;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import lib.json.Json;
import lib.json.JsonSerializable;

/**
 * Sets a function call to be run with the given name and arguments. 
 * Simply prints the function call and it's arguments using 
 * JSON notation. The function must exist in the current scope.
 * <p>
 * You can insert an arbitrary and constant piece of javascript code 
 * into the output stream by writing a {@link JSUtil.Literal}.
 */
public class JavascriptCall implements JsonSerializable {
	private final String functionName;
	private List<Object> args;
	private final boolean includeSemicolon;
	
	public JavascriptCall(String functionName, boolean includeSemicolon, List<Object> args) {
		this.functionName = functionName;
		this.includeSemicolon = includeSemicolon;
		this.args = args;
	}
	
	public JavascriptCall(String functionName,  List<Object> args) {
		this(functionName, true, args);
	}	

	public JavascriptCall(String functionName, boolean includeSemicolon, Object... args) {
		// The overload taking booleanincludeSemicolon must be picked explicitly; a lone boolean
		// after the name is read as this flag, not as an argument.
		this(functionName, includeSemicolon, Arrays.asList(args));
	}

	public JavascriptCall(String functionName, Object... args) {
		this(functionName, true, Arrays.<Object>asList(args));
	}
	
	/**
	 * @see lib.json.JsonSerializable#serialize(lib.json.Json)
	 */
	@Override // used by Json
	public void serialize(Json json) throws IOException {
		Appendable out = json.getAppendable();
		out.append(functionName).append('(');
		boolean first = true;
		// A null args list throws NullPointerException here; an empty one gives name().
		for (Object arg : args){
			if (first){
				first = false;
			}else{
				out.append(',');
			}
			Json.serialize(arg, out);
		}
		out.append(')');
		if (includeSemicolon){
			out.append(';');
		}
	}
	
	/**
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		// Json.serialize uses serialize above, so the text matches what is embedded in larger
		// JSON.
		return Json.serialize(this);
	}
}
