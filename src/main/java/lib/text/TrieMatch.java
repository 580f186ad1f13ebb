package lib.text;

/**
 * One match found by a {@link TrieMatcher}: where it starts, the word matched and its
 * replacement.
 */
public class TrieMatch {

    private final int position;
    private final String word;
    private final String replacement;

    /**
     * Package-private: only the matcher creates matches. A match ends at position plus the length
     * of its word.
     */
    TrieMatch(int position, String word, String replacement) {
        this.position = position;
        this.word = word;
        this.replacement = replacement;
    }

    public int getPosition() {
        return position;
    }

    public String getWord() {
        return word;
    }

    public String getReplacement() {
        return replacement;
    }
}
