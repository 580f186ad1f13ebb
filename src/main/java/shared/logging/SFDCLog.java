/*
 * Gives shared code a logger factory that hands each class straight to the library's open method.
 */
package shared.logging;

import java.util.logging.Logger;

public class SFDCLog {

    public static Logger open(Class cl) {
        return lib.logging.SFDCLog.open(cl);
    }

}
