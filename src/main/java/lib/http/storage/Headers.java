package lib.http.storage;

/**
 * Names of the HTTP headers exchanged with storage servers; the class only holds constants.
 */
public class Headers {
    /** header to hold the destination, for COPY operations */
    public static final String DESTINATION_HDR = "Destination";

    /** header to hold the client category */
    public static final String CATEGORY_HEADER_NAME = "X-ClientCategory";

    /** header to return the access count of the file */
    public static final String ACCESS_COUNT_HEADER = "X-Sfdc-AccessCount";


    /** Used to differentiate between fetching a file from the normal place versus bundle. */
    public static final String BUNDLED_FILE_OFFSET = "X-BundleOffset";

    /** header returned by a storage server to indicate traffic conditions */
    public static final String TRAFFIC_LIGHT_HEADER = "x-TrafficLight";

    /**
     * Header carrying a storage server's free space.
     */
    public static final String FREE_SPACE_HEADER = "X-FreeSpace";

    private Headers() {
        // Never instantiated; the assert fires if reflection calls the constructor while
        // assertions are enabled.
        assert false;
    }
}
