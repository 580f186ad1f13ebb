/*
 * Shrinks the JSON text of an Avro schema into a compact byte form and expands it back. compress
 * writes one leading byte that records which fixed record header it stripped, then escapes
 * non-ASCII characters. It then replaces each known JSON fragment from ORIGINALS with a single
 * byte of 128 or more, found by a trie matcher, and writes every other character as itself.
 * decompress reads the leading byte to rebuild the header from a schema name the caller supplies,
 * then maps each byte of 0x7F or more back to its fragment. Both directions rely on the static
 * tables built when the class loads.
 */
package lib.avro;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import lib.collection.IntHashMap;
import lib.collection.IntMap;
import lib.text.TrieMatch;
import lib.text.TrieMatcher;

import org.apache.avro.Schema;

public class JsonSchemaCompressor {
    /**
     * Start of a record schema's JSON up to its name; joined with one of the two suffixes it forms
     * the headers compress strips and decompress rebuilds.
     */
    private static final String SCHEMA_NAME_PREFIX = "{\"type\":\"record\",\"name\":\"";
    private static final String NO_NAMESPACE_SUFFIX = "\",\"fields\":[{\"name\":\"";
    private static final String NAMESPACE_SUFFIX = "\",\"namespace\":\"avro.transport\",\"fields\":[{\"name\":\"";
    
    private static final List<String> ORIGINALS;

    private static final IntMap<String> REPLACEMENT_TO_ORIGINAL;

    
    static {
        // Each fragment's code is its index plus 128, so reordering, inserting or removing entries
        // changes the meaning of bytes already compressed; only appending keeps earlier codes.
        ORIGINALS = Arrays.asList(new String[] {
            SCHEMA_NAME_PREFIX + "",    // for schema split with name
            NAMESPACE_SUFFIX,           // name and namespace split
            NO_NAMESPACE_SUFFIX,        // prefix and fields split with no namespace
            ",\"fields\":[{\"name\":\"",
            "\"fields\":[{\"name\":\"", // top-level field split
            "\",\"type\":{\"type\":\"array\",\"items\":[\"bytes\",\"null\"]}},{\"name\":\"",
            "\",\"type\":{\"type\":\"array\",\"items\":[\"bytes\",\"null\"]}}",
            "\",\"type\":{\"type\":\"array\",\"items\":\"",
            "\",\"type\":{\"type\":\"map\",\"values\":",
            "\",\"type\":[\"null\",{\"type\":\"enum\",\"name\":\"",
            "\",\"type\":[\"null\",\"",
            "[\"string\",\"null\"]}},{\"name\":\"", // compound split
            "[\"bytes\",\"null\"]}},{\"name\":\"",
            "[\"int\",\"null\"]}},{\"name\":\"",
            "[\"long\",\"null\"]}},{\"name\":\"",
            "[\"float\",\"null\"]}},{\"name\":\"",
            "[\"double\",\"null\"]}},{\"name\":\"",
            "[\"boolean\",\"null\"]}},{\"name\":\"",
            "\",\"type\":[\"string\",\"null\"]},{\"name\":\"", // single field split
            "\",\"type\":[\"bytes\",\"null\"]},{\"name\":\"",
            "\",\"type\":[\"int\",\"null\"]},{\"name\":\"",
            "\",\"type\":[\"long\",\"null\"]},{\"name\":\"",
            "\",\"type\":[\"float\",\"null\"]},{\"name\":\"",
            "\",\"type\":[\"double\",\"null\"]},{\"name\":\"",
            "\",\"type\":[\"boolean\",\"null\"]},{\"name\":\"",
            "\",\"type\":[\"string\",\"null\"]}", // single field split at end
            "\",\"type\":[\"bytes\",\"null\"]}",
            "\",\"type\":[\"int\",\"null\"]}",
            "\",\"type\":[\"long\",\"null\"]}",
            "\",\"type\":[\"float\",\"null\"]}",
            "\",\"type\":[\"double\",\"null\"]}",
            "\",\"type\":[\"boolean\",\"null\"]}",
            "\",\"type\":[\"string\",\"null\"],\"default\":\"",
            "\",\"type\":[\"bytes\",\"null\"],\"default\":\"",
            "\",\"type\":[\"int\",\"null\"],\"default\":\"",
            "\",\"type\":[\"long\",\"null\"],\"default\":\"",
            "\",\"type\":[\"float\",\"null\"],\"default\":\"",
            "\",\"type\":[\"double\",\"null\"],\"default\":\"",
            "\",\"type\":[\"boolean\",\"null\"],\"default\":\"",
            "\",\"type\":\"string\"},{\"name\":\"",
            "\",\"type\":\"bytes\"},{\"name\":\"",
            "\",\"type\":\"int\"},{\"name\":\"",
            "\",\"type\":\"long\"},{\"name\":\"",
            "\",\"type\":\"float\"},{\"name\":\"",
            "\",\"type\":\"double\"},{\"name\":\"",
            "\",\"type\":\"boolean\"},{\"name\":\"",
            "\",\"type\":\"null\"},{\"name\":\"",
            "\",\"type\":\"string\"}]}},{\"name\":\"",
            "\",\"type\":\"bytes\"}]}},{\"name\":\"",
            "\",\"type\":\"int\"}]}},{\"name\":\"",
            "\",\"type\":\"long\"}]}},{\"name\":\"",
            "\",\"type\":\"float\"}]}},{\"name\":\"",
            "\",\"type\":\"double\"}]}},{\"name\":\"",
            "\",\"type\":\"boolean\"}]}},{\"name\":\"",
            "\",\"type\":\"null\"}]}},{\"name\":\"",
            "\",\"type\":\"string\",\"default\":",
            "\",\"type\":\"bytes\",\"default\":",
            "\",\"type\":\"int\",\"default\":",
            "\",\"type\":\"long\",\"default\":",
            "\",\"type\":\"float\",\"default\":",
            "\",\"type\":\"double\",\"default\":",
            "\",\"type\":\"boolean\",\"default\":",
            "\",\"type\":\"null\",\"default\":",
            "\",\"type\":\"string\"}", // field split at end, no default
            "\",\"type\":\"bytes\"}",
            "\",\"type\":\"int\"}",
            "\",\"type\":\"long\"}",
            "\",\"type\":\"float\"}",
            "\",\"type\":\"double\"}",
            "\",\"type\":\"boolean\"}",
            "\",\"type\":\"null\"}",
            "\",\"namespace\":\"avro.transport\",\"symbols\":[\"",
            "\",\"type\":{\"type\":\"record\",\"name\":\"",
            "]},{\"name\":",
            "\"}},{\"name\":\"",
            "\"]},{\"name\":\"",
            "{\"name\":",
            "\"type\":[\"null\",",
            ":[\"null\",",
            ",\"type\":\"string\"}", // field split at end
            ",\"type\":\"bytes\"}",
            ",\"type\":\"int\"}",
            ",\"type\":\"long\"}",
            ",\"type\":\"float\"}",
            ",\"type\":\"double\"}",
            ",\"type\":\"boolean\"}",
            ",\"type\":\"null\"}",
            "\"type\":",
            "\"name\":",
            "\"namespace\":",
            "\"fields\":", 
            "\"values\":",
            "\"symbols\":",
            "\"default\":",
            "\"items\":",
            "type",
            "map",
            "\"avro.transport\"",
            "\"string\"",
            "\"bytes\"",
            "\"int\"",
            "\"long\"",
            "\"float\"",
            "\"double\"",
            "\"boolean\"",
            "\"null\"",
            "\"array\"",
            "\"record\"",
            "\"enum\"",
            "Transport",
            "]}},{",
            ":[{",
            ":{",
            ":[",
            "]}}",
            "\"}]}",
            "}]}",
            "]}",
            "\",\""
        });
        REPLACEMENT_TO_ORIGINAL = new IntHashMap<String>(ORIGINALS.size() * 3 / 2);
        // With at most 125 entries, the codes run from 128 to 252 and each fits one unsigned byte
        // above 0x7F.
        if (ORIGINALS.size() > 125) throw new IllegalArgumentException("too many originals");
    }

    private static final int VERSION = 1;

    /**
     * Header kinds, stored in the low two bits of the leading byte.
     */
    private static final int NO_PREFIX = 0;
    private static final int PREFIX_ONLY = 1;
    private static final int PREFIX_AND_NAMESPACE_SUFFIX = 2;
    private static final int PREFIX_AND_NO_NAMESPACE_SUFFIX = 3; 


    /**
     * Each leading byte is 4 plus its header kind: 4 means NO_PREFIX, 5 PREFIX_ONLY, 6
     * PREFIX_AND_NAMESPACE_SUFFIX and 7 PREFIX_AND_NO_NAMESPACE_SUFFIX. decompress reads the kind
     * with version & 0x3, so 7 & 3 gives 3.
     */
    private static final char VERSION_NO_PREFIX = (char)(2 * 2);
    private static final char VERSION_WITH_SCHEMA_PREFIX_AND_NAMESPACE_SUFFIX = (char)(2 * 3);
    private static final char VERSION_WITH_SCHEMA_PREFIX_AND_NO_NAMESPACE_SUFFIX = (char)(2 * 3 + 1);
    private static final char VERSION_WITH_SCHEMA_PREFIX = (char)(2 * 2 + PREFIX_ONLY);
    
    /**
     * When true, each replacement is a readable marker wrapping its fragment instead of a single
     * character.
     */
    private static final Boolean DEBUG = false;

    private static final List<String> REPLACEMENTS = new ArrayList<String>(ORIGINALS.size());

    private static final TrieMatcher ENCODER;
    
    static {
        // each original is encoded as a single byte starting at 128
        for (int i = 0; i < ORIGINALS.size(); i++) {
            REPLACEMENTS.add(DEBUG ? "<<<" + ORIGINALS.get(i) + ">>>" : String.valueOf((char)(i + 128)));
            // The reverse map uses the same i + 128 key, so decompress finds each fragment by the
            // byte compress wrote.
            REPLACEMENT_TO_ORIGINAL.put(i + 128, ORIGINALS.get(i));
        }
        ENCODER = TrieMatcher.compile(ORIGINALS, REPLACEMENTS);
    }

    private static void appendToStream(String s, OutputStream baos) {
        appendToStream(s, 0, s.length(), baos);
    }

    /**
     * OutputStream.write keeps only the low eight bits of each char. That is enough because
     * compress writes only ASCII and codes up to 252. IOExceptions are rethrown unchecked.
     */
    private static void appendToStream(String s, int start, int end, OutputStream baos) {
        for (int i = start; i < end; i++) {
            try {
                baos.write(s.charAt(i));
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        }
    }

    private static String escapeNonAscii(String s) {
        final StringBuilder sb = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            final char c = s.charAt(i);
            if (c >= 0x7F) {
                sb.append(String.format("\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * Asks the matcher for the next fragment at or after pos, copies the unmatched gap as it is,
     * writes the fragment's replacement and resumes after the matched word. Once no match remains,
     * it copies the tail and stops. A null string or matcher writes nothing.
     */
    private static void replace(String s, TrieMatcher trieMatcher, OutputStream out) {
        if (s == null || trieMatcher == null) {
            return;
        }
        int pos = 0;
        final int length = s.length();
        while (pos < length) {
            TrieMatch match = trieMatcher.match(s, pos);
            if (match == null) {
                appendToStream(s, pos, s.length(), out);
                break;
            }
            if (match.getPosition() > pos) {
                appendToStream(s, pos, match.getPosition(), out);
            }
            appendToStream(match.getReplacement(), out);
            pos = match.getPosition() + match.getWord().length();
        }
    }

    public static byte[] compress(Schema schema) {
        final String schemaName = schema.getName();
        String schemaText = escapeNonAscii(schema.toString());
        ByteArrayOutputStream result = new ByteArrayOutputStream(schemaText.length() / 3);
        final String prefix = SCHEMA_NAME_PREFIX + schemaName;
        // The longer headers are tested first because the bare prefix also starts both of them.
        // For a schema named Foo in namespace avro.transport, the whole header up to the first
        // field's name is dropped and byte 6 is written instead.
        if (schemaText.startsWith(prefix + NAMESPACE_SUFFIX)) {
            result.write(VERSION_WITH_SCHEMA_PREFIX_AND_NAMESPACE_SUFFIX);
            schemaText = schemaText.substring(prefix.length() + NAMESPACE_SUFFIX.length());
            
        } else if (schemaText.startsWith(prefix + NO_NAMESPACE_SUFFIX)) {
            result.write(VERSION_WITH_SCHEMA_PREFIX_AND_NO_NAMESPACE_SUFFIX);
            schemaText = schemaText.substring(prefix.length() + NO_NAMESPACE_SUFFIX.length());
        } else if (schemaText.startsWith(prefix)) {
            result.write(VERSION_WITH_SCHEMA_PREFIX);
            schemaText = schemaText.substring(prefix.length());
        } else {
            // Byte 4 means nothing was stripped and the whole escaped text follows.
            result.write(VERSION_NO_PREFIX);
        }
        replace(schemaText, ENCODER, result);
        return result.toByteArray();
    }

    public static String decompress(byte[] schema, String schemaName) {
        return decompress(schema, 0, schema.length, schemaName);
    }
    
    /**
     * schemaName must be the name compress saw, since the header is rebuilt from it and is not
     * stored in the bytes. end is exclusive, and an empty range gives an empty string.
     */
    public static String decompress(byte[] schema, int start, int end, String schemaName) {
        final int len = end - start;
        if (len <= 0) return "";
        final StringBuilder result = new StringBuilder(len * 6);
        // Only the low two bits pick the header; the upper bits are not checked.
        final char version = (char)(schema[start] & 0xFF);
        final int prefixType = version & 0x3;
        switch (prefixType) {
        case NO_PREFIX:
            break;
        case PREFIX_ONLY:
            result.append(SCHEMA_NAME_PREFIX).append(schemaName);
            break;
        case PREFIX_AND_NAMESPACE_SUFFIX:
            result.append(SCHEMA_NAME_PREFIX).append(schemaName).append(NAMESPACE_SUFFIX);
            break;
        case PREFIX_AND_NO_NAMESPACE_SUFFIX:
            result.append(SCHEMA_NAME_PREFIX).append(schemaName).append(NO_NAMESPACE_SUFFIX);
            break;
        }
        for (int i = start + 1; i < end; i++) {
            final char c = (char)(schema[i] & 0xFF);
            // A byte of 0x7F or more that has no entry in the table, such as 0x7F itself, is
            // reported as a NullPointerException carrying the byte value.
            if (c >= 0x7F) {
                final String original = REPLACEMENT_TO_ORIGINAL.get(c);
                if (original == null) {
                    throw new NullPointerException(String.valueOf((int)c));
                }
                result.append(original);
            } else {
                if (c < 0) {
                    throw new IllegalStateException(String.valueOf((int)c));
                }
                result.append(c);
            }
        }
        return result.toString();
    }
}
