package lib.servlet;

/**
 * Implementations get each pushed object through receiveData; the interface says nothing about its
 * type.
 */
public interface BrowserPushNotificationReceiver {
    /**
     * Callback method for receiving pushed data.
     *
     * @param data the received data
     */
    public void receiveData(Object data);
}
