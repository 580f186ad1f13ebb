package lib.text;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Finds any of a fixed set of words in a string, using a trie of the words, and replaces each
 * with its paired replacement. Immutable once compiled, so it may be shared between threads.
 */
public class TrieMatcher {

    private static final class Node {
        private final Map<Character, Node> children = new HashMap<Character, Node>();
        private String word;
        private String replacement;
    }

    private final Node root = new Node();

    private TrieMatcher() {
    }

    /**
     * Builds a matcher where words[i] is replaced by repl[i].
     */
    public static TrieMatcher compile(String[] words, String[] repl) {
        // repl must be at least as long as words. When a word is repeated, its last replacement is
        // kept.
        TrieMatcher matcher = new TrieMatcher();
        for (int i = 0; i < words.length; i++) {
            matcher.add(words[i], repl[i]);
        }
        return matcher;
    }

    public static TrieMatcher compile(List<String> words, List<String> repl) {
        return compile(words.toArray(new String[words.size()]), repl.toArray(new String[repl.size()]));
    }

    private void add(String word, String replacement) {
        Node node = root;
        for (int i = 0; i < word.length(); i++) {
            // Boxed to serve as the key of the child map.
            Character c = word.charAt(i);
            Node next = node.children.get(c);
            if (next == null) {
                next = new Node();
                node.children.put(c, next);
            }
            node = next;
        }
        node.word = word;
        node.replacement = replacement;
    }

    /**
     * Finds the leftmost match starting at or after from, taking the longest word at that
     * position; null when no word occurs.
     */
    public TrieMatch match(String s, int from) {
        // Tries each start in turn, so the leftmost start wins over a longer match further right.
        for (int start = from; start < s.length(); start++) {
            Node node = root;
            Node longest = null;
            // Keeps walking past the end of a word to prefer a longer one: with "ab" and "abc",
            // "xabcd" matches "abc" at 1.
            for (int i = start; i < s.length(); i++) {
                node = node.children.get(s.charAt(i));
                if (node == null) {
                    break;
                }
                if (node.word != null) {
                    longest = node;
                }
            }
            if (longest != null) {
                return new TrieMatch(start, longest.word, longest.replacement);
            }
        }
        return null;
    }

    /**
     * Replaces every match, scanning left to right; replaced text is not scanned again.
     */
    public static String replaceMultiple(String s, TrieMatcher m) {
        TrieMatch match = m.match(s, 0);
        if (match == null) {
            // Returns s itself when nothing matches.
            return s;
        }
        StringBuilder sb = new StringBuilder(s.length() + 16);
        int pos = 0;
        while (match != null) {
            sb.append(s, pos, match.getPosition());
            sb.append(match.getReplacement());
            // Scanning resumes after the matched word, so overlaps are not found: "aa" in "aaa" is
            // replaced once and the last a is kept.
            pos = match.getPosition() + match.getWord().length();
            match = m.match(s, pos);
        }
        sb.append(s, pos, s.length());
        return sb.toString();
    }
}
