package lib.gack;

import java.util.logging.LogRecord;

import lib.logging.LogRecordGack;

import shared.util.ErrorNotification;

/** logger handler that can record (and mail) gacks
 */
public class GackSmtpLogHandler extends GackLogHandler {
    
    /**  publish the gack */
    @Override
    public void publish(LogRecord record) {
        BaseGack gack;
        if (record instanceof GackLogRecord) {
            gack = ((GackLogRecord) record).getGack();
        } else {
            gack = new LogRecordGack(record);
        }
        // Every record is sent as an error notification, with gack suppression skipped.
        ErrorNotification.sendErrorWithNoGackSuppression(gack);
    }
    
    /** nothing to flush */
    @Override
    public void flush() {
    }

    /** no resources to close */
    @Override
    public void close() throws SecurityException {
    }
    
}
