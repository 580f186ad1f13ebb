package lib.javascript;

import java.io.IOException;
import java.io.Serializable;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import lib.json.Json;
import lib.json.JsonSerializable;

/**
 * Helpers that emit JavaScript source text, with arguments written as JSON through Json.
 */
public class JSUtil {

	/**
	 * Writes the bare JavaScript null token.
	 */
	public static final Literal NULL = new Literal("null");

	/**
	 * Text written verbatim into the output with no quoting or escaping, so it must already be
	 * valid JavaScript.
	 */
	public static class Literal implements JsonSerializable, Serializable {
		
		private final String s;

		public Literal(String s) {
			this.s = s;
		}

		public Literal(StringBuilder sb) {
			s = sb.toString();
		}

		@Override
		public void serialize(Json json) throws IOException {
			json.writeLiteral(s);
		}
	}

	/**
	 * Represents a JavaScript variable declaration
	 */
	public final static class Variable {
		private final boolean declare;
		private final String name;
		private final boolean assign;
		private final Object value;

		/** Declaration without assignment */
		public Variable(String name) {
			this(true, name, false, null);
		}

		/** Declaration with assignment */
		public Variable(String name, Object value) {
			this(true, name, true, value);
		}

		/** 
		 * Declaration with assignment, or assignment without declaration 
		 * (this is a boolean switch which determines your intentions, which
		 * may not be clear to the reader if you don't use self-commenting 
		 * booleans) 
		 */
		public Variable(boolean declare, String name, Object value) {
			this(declare, name, true, value);
		}

		/** 
		 * Assignment and declaration, with or without value 
		 * (both boolean switches determine your intentions, which
		 * may not be clear to the reader if you don't use self-commenting 
		 * booleans) 
		 */
		public Variable(boolean declare, String name, boolean assign, Object value) {
			// A bare name with neither "var" nor "=" would emit "name;", which does nothing, so
			// that case is refused.
			if (!declare && !assign)
				throw new UnsupportedOperationException("must declare a new variable or assign to an existing one");
			this.declare = declare;
			this.name = name;
			this.assign = assign;
			this.value = value;
		}

		@Override
		public String toString() {
			StringBuilder sb = new StringBuilder();
			if (declare)
				sb.append("var ");
			sb.append(name);
			if (assign) {
				sb.append(" = ");
				try {
					// The value is written as JSON, so a Literal or a JsonSerializable call object
					// can stand in for a plain value.
					Json.serialize(value, sb);
				} catch (IOException x) {
					throw new RuntimeException(x);
				}
			}
			sb.append(";\n");
			return sb.toString();
		}
	}

	/**
	 * Generate in-line function calls.
	 * <p>
	 * This is a replacement for {@link FunctionCall} that 
	 * can be used when the call is embedded in a larger
	 * expression; no semicolon or newline is appended.
	 */
	public static class InlineFunctionCall extends FunctionCall implements JsonSerializable {
		
		public InlineFunctionCall(String name, Object... args) {
			super(name, false, args);
		}

		/**
		 * @see lib.json.JsonSerializable#serialize(lib.json.Json)
		 */
		@Override // used by Json
		public void serialize(Json json) throws IOException {
			// Writes to the raw appendable so the call appears unquoted, as an expression, not as
			// a JSON string.
			Appendable out = json.getAppendable();
			out.append(name);
			out.append("(");
			if (args != null) {
				boolean first = true;
				for (Object arg : args) {
					if (!first)
						out.append(", ");
					else
						first = false;					
					Json.serialize(arg, out);
				}
			}
			out.append(")");
		}
		
		/**
		 * @see java.lang.Object#toString()
		 */
		@Override
		public String toString() {
			// Capacity only sizes the buffer: "f" with 2 args starts at 1 + 2 + 10 = 13 chars and
			// grows if needed.
			StringBuilder sb = new StringBuilder(name.length() + 2 + (args == null ? 0 : args.length * 5)); // 2 for '()' and then about 5 chars per argument
			try {
				Json.serialize(this, sb);
			} catch (IOException x) {
				throw new RuntimeException(x);
			}
			return sb.toString();
		}	
	}

	/**
	 * Statement form: writes name(args); and, by default, a newline. A null args array gives an
	 * empty argument list.
	 */
	public static class FunctionCall {
		protected final String name;
		protected final Object[] args;
		private final boolean newLine;

		public FunctionCall(String name, Object... args) {
			this(name, true, args);
		}

		public FunctionCall(String name, boolean newLine, Object... args) {
			this.name = name;
			this.args = args;
			this.newLine = newLine;
		}

		@Override
		public String toString() {
			// Capacity is only a starting size; too small a guess just makes the builder grow.
			StringBuilder out = new StringBuilder(name.length() + (args == null ? 4 : args.length * 5)); // 5 is just a guess
			out.append(name);
			out.append("(");
			if (args != null) {
				boolean first = true;
				for (Object arg : args) {
					if (!first) {
						out.append(", ");
					} else
						first = false;

					try {
						Json.serialize(arg, out);
					} catch (IOException x) {
						throw new RuntimeException(x);
					}
				}
			}
			out.append(");");
			if (newLine) { // newline can be omitted if function is embedded in larger expression
				out.append('\n');
			}
			return out.toString();
		}
	}

	/**
	 * A null name yields an anonymous "function(a,b){body}". The body is inserted verbatim.
	 */
	public static class FunctionDef implements JsonSerializable {
		private final String functionName;
		private List<String> argNames;
		private final String functionBody;

		public FunctionDef(String functionName, String functionBody, String... argNames) {
			this.functionName = functionName;
			// Arrays.asList keeps the caller's array, so later changes to that array show up in
			// the output.
			this.argNames = Arrays.asList(argNames);
			this.functionBody = functionBody;
		}

		/**
		 * @see lib.json.JsonSerializable#serialize(lib.json.Json)
		 */
		@Override // used by JSon
		public void serialize(Json json) throws IOException {
			Appendable out = json.getAppendable();
			out.append("function ");
			if (functionName != null)
				out.append(functionName);
			out.append("(");
			boolean first = true;
			for (String arg : argNames) {
				if (first)
					first = false;
				else
					out.append(',');
				out.append(arg);
			}
			out.append("){");
			out.append(functionBody);
			out.append('}');
		}
	}

	public static class ConstructorCall extends FunctionCall {
		public ConstructorCall(String name, Object... args) {
			this(name, true, args);
		}
		
		/**
		 * The "new " prefix is put before the name, so name(args) becomes "new name(args);".
		 */
		public ConstructorCall(String name, boolean newLine, Object[] args) {
			super("new " + name, newLine, args);
		}
	}

	public static class InlineConstructorCall extends InlineFunctionCall {
		public InlineConstructorCall(String name, Object... args) {
			super("new " + name, args);
		}
	}

	/**
	 * A set (list of unique values) that prints out as a JSON object whose keys are the unique values and has
	 * only the value 'true' as the value for each key.
	 */
	public static class JSSet implements JsonSerializable, Set<String> {
		/**
		 * Every key maps to true, so the serialized form is {"a":true,...}, giving constant-time
		 * lookup in JavaScript.
		 */
		private final Map<String,Boolean> theMap;
	
		public JSSet() {
			theMap = new HashMap<String,Boolean>();
		}
	
		public JSSet(int initialCapacity) {
			theMap = new HashMap<String,Boolean>(initialCapacity);
		}
	
		public JSSet(Collection<String> otherSet) {
			this();
			for (String entry : otherSet) {
				theMap.put(entry, true);
			}
		}
	
		/**
		 * @see lib.json.JsonSerializable#serialize(lib.json.Json)
		 */
		@Override
		public void serialize(Json json) throws IOException {
			json.writeMap(theMap);
		}
	
		/**
		 * @see java.util.Set#add(java.lang.Object)
		 */
		@Override
		public boolean add(String o) {
			// A key already present is overwritten with the same true and reports no change.
			return theMap.put(o, true) == null;
		}
	
		/**
		 * @see java.util.Set#addAll(java.util.Collection)
		 */
		@Override
		public boolean addAll(Collection<? extends String> c) {
			boolean altered = false;
			for (String s : c) {
				// add is called first so every element is added even after altered turns true.
				altered = add(s) || altered;
			}
			return altered;
		}
	
		/**
		 * @see java.util.Set#clear()
		 */
		@Override
		public void clear() {
			theMap.clear();
		}
	
		/**
		 * @see java.util.Set#contains(java.lang.Object)
		 */
		@Override
		public boolean contains(Object o) {
			return theMap.containsKey(o);
		}
	
		/**
		 * @see java.util.Set#containsAll(java.util.Collection)
		 */
		@Override
		public boolean containsAll(Collection<?> c) {
			for (Object o : c) {
				if (!contains(o))
					return false;
			}
			return true;
		}
	
		/**
		 * @see java.util.Set#isEmpty()
		 */
		@Override
		public boolean isEmpty() {
			return theMap.isEmpty();
		}
	
		/**
		 * @see java.util.Set#iterator()
		 */
		@Override
		public Iterator<String> iterator() {
			return theMap.keySet().iterator();
		}
	
		/**
		 * @see java.util.Set#remove(java.lang.Object)
		 */
		@Override
		public boolean remove(Object o) {
			return theMap.remove(o) != null;
		}
	
		/**
		 * @see java.util.Set#removeAll(java.util.Collection)
		 */
		@Override
		public boolean removeAll(Collection<?> c) {
			boolean removed = false;
			for (Object o : c) {
				// The remove call comes first in the || so every element is removed, not just the
				// first match.
				removed = (theMap.remove(o) != null) || removed;
			}
			return removed;
		}
	
		/**
		 * @see java.util.Set#retainAll(java.util.Collection)
		 */
		@Override
		public boolean retainAll(Collection<?> c) {
			boolean modified = false;
			Iterator<String> e = iterator();
			while (e.hasNext()) {
				if (!c.contains(e.next())) {
					// Removal goes through the key-set iterator, which deletes from theMap without
					// a ConcurrentModificationException.
					e.remove();
					modified = true;
				}
			}
			return modified;
		}
	
		/**
		 * @see java.util.Set#size()
		 */
		@Override
		public int size() {
			return theMap.size();
		}
	
		/**
		 * @see java.util.Set#toArray()
		 */
		@Override
		public Object[] toArray() {
			return theMap.keySet().toArray();
		}
	
		/**
		 * @see java.util.Set#toArray(T[])
		 */
		@Override
		public <T> T[] toArray(T[] a) {
			return theMap.keySet().toArray(a);
		}
	
		/**
		 * @see java.lang.Object#equals(java.lang.Object)
		 */
		@Override
		public boolean equals(Object obj) {
			if (this == obj)
				return true;
			// Follows the Set contract: any Set holding the same keys is equal.
			if (!(obj instanceof Set))
				return false;
			return theMap.keySet().equals(obj);
		}
	
		/**
		 * @see java.lang.Object#hashCode()
		 */
		@Override
		public int hashCode() {
			// Uses the key set's hash code, which keeps hashCode consistent with the Set-based
			// equals.
			return theMap.keySet().hashCode();
		}
	}

}
