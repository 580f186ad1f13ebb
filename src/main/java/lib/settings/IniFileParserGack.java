/*
 * BaseGack subclass whose constructors each pass GackLevel.SEVERE to the superclass with a
 * subject, a Throwable, or both.
 */
package lib.settings;

import lib.gack.BaseGack;
import lib.gack.GackLevel;

public class IniFileParserGack extends BaseGack {
    public IniFileParserGack(String subject) {
        super(GackLevel.SEVERE, subject);
    }

    public IniFileParserGack(Throwable thrown) {
        super(GackLevel.SEVERE, thrown);
    }

    public IniFileParserGack(String subject, Throwable thrown) {
        super(GackLevel.SEVERE, subject, thrown);
    }
}
