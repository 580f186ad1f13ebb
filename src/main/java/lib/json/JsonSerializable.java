package lib.json;

import java.io.IOException;

/**
 * An object that writes its own JSON (or JavaScript) form through a {@link Json} writer.
 */
public interface JsonSerializable {
	/**
	 * Must write one complete value; the caller adds no brackets or separators around it.
	 */
	void serialize(Json json) throws IOException;
}
