package lib.json;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;

public class JsonTest {

	@Test
	public void writesNestedValuesAndEscapesStrings() {
		Object value = Arrays.asList(null, true, 2.5, new int[] {1, 2},
				Collections.singletonMap(7, "q\"\\\n\u0001"));
		assertEquals("[null,true,2.5,[1,2],{\"7\":\"q\\\"\\\\\\n\\u0001\"}]", Json.serialize(value));
	}
}
