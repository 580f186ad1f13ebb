package lib.gack;

import java.util.logging.Handler;
import java.util.logging.Level;

/** sets default log level
 */
abstract class GackLogHandler extends Handler {
    // Put all the setup code in the constructor
    protected GackLogHandler() {
        // Accepts every level, so subclasses see every record.
        setLevel(Level.ALL);
    }

}
