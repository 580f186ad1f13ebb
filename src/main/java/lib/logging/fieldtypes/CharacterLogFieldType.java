/*
 * Character log field whose validation accepts null, or text of exactly one character that is not
 * a colon.
 */
package lib.logging.fieldtypes;

import java.util.regex.Pattern;

/**
 * character log field
 */
public class CharacterLogFieldType extends LogFieldType<Character> {

    private static final Pattern CHARACTER_PATTERN = Pattern.compile("[^:]");

    public CharacterLogFieldType(Character value) {
        super(value);
    }

    public boolean validate(String stringValue) {
        return stringValue == null || CHARACTER_PATTERN.matcher(stringValue).matches();
    }
}
