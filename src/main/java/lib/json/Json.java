package lib.json;

import java.io.IOException;
import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Map;

/**
 * Writes values as JSON text to an Appendable: null, Boolean, Number, String, Map, Collection,
 * arrays and {@link JsonSerializable} objects, which write themselves. Any other object is
 * written as the quoted string of its toString.
 */
public class Json {
	private final Appendable out;

	private Json(Appendable out) {
		this.out = out;
	}

	public static void serialize(Object value, Appendable out) throws IOException {
		new Json(out).writeValue(value);
	}

	public static String serialize(Object value) {
		StringBuilder sb = new StringBuilder();
		try {
			serialize(value, sb);
		} catch (IOException x) {
			// a StringBuilder does not throw
			throw new RuntimeException(x);
		}
		return sb.toString();
	}

	/**
	 * The raw output, for serializers that write JavaScript that is not a JSON value.
	 */
	public Appendable getAppendable() {
		return out;
	}

	/**
	 * Writes s as it is, with no quoting or escaping.
	 */
	public void writeLiteral(String s) throws IOException {
		out.append(s);
	}

	/**
	 * Writes {"key":value,...}; keys are written as strings.
	 */
	public void writeMap(Map<?, ?> map) throws IOException {
		out.append('{');
		boolean first = true;
		// Pairs are written in the map's own iteration order.
		for (Map.Entry<?, ?> e : map.entrySet()) {
			if (!first)
				out.append(',');
			first = false;
			// Keys go through String.valueOf and are always quoted, so a null key is written as
			// "null".
			writeString(String.valueOf(e.getKey()));
			out.append(':');
			writeValue(e.getValue());
		}
		out.append('}');
	}

	private void writeValue(Object value) throws IOException {
		// JsonSerializable comes first: a class may also be a Collection or Map (JSUtil.JSSet).
		if (value == null) {
			out.append("null");
		} else if (value instanceof JsonSerializable) {
			((JsonSerializable)value).serialize(this);
		} else if (value instanceof Boolean || value instanceof Number) {
			// Numbers and booleans use toString, so a Double 1.0 is written as 1.0.
			out.append(value.toString());
		} else if (value instanceof Map) {
			writeMap((Map<?, ?>)value);
		} else if (value instanceof Collection) {
			// Collections are written in iterator order, via toArray.
			writeArray(((Collection<?>)value).toArray());
		} else if (value.getClass().isArray()) {
			// This also covers primitive arrays: Array.get boxes each element, so an int[] {1, 2}
			// is written as [1,2].
			int n = Array.getLength(value);
			Object[] items = new Object[n];
			for (int i = 0; i < n; i++)
				items[i] = Array.get(value, i);
			writeArray(items);
		} else {
			// Enums, characters and other objects end up as quoted toString text.
			writeString(value.toString());
		}
	}

	private void writeArray(Object[] items) throws IOException {
		out.append('[');
		for (int i = 0; i < items.length; i++) {
			if (i > 0)
				out.append(',');
			writeValue(items[i]);
		}
		out.append(']');
	}

	private void writeString(String s) throws IOException {
		out.append('"');
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
			case '"': out.append("\\\""); break;
			case '\\': out.append("\\\\"); break;
			case '\n': out.append("\\n"); break;
			case '\r': out.append("\\r"); break;
			case '\t': out.append("\\t"); break;
			case '\b': out.append("\\b"); break;
			case '\f': out.append("\\f"); break;
			default:
				// other control characters, and the line separators that end a JavaScript string
				if (c < 0x20 || c == '\u2028' || c == '\u2029')
					out.append(String.format("\\u%04x", (int)c));
				else
					out.append(c);
			}
		}
		out.append('"');
	}
}
