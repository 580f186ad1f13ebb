/*
 * HttpClient request that sends COPY to sourceUrl and names the copy's target in the Destination
 * header.
 */
package lib.http.storage;

import org.apache.commons.httpclient.HttpMethodBase;

public class HttpCopyMethod extends HttpMethodBase {
    public HttpCopyMethod(String sourceUrl, String destUrl) {
        super(sourceUrl);
        addRequestHeader(Headers.DESTINATION_HDR, destUrl);
    }

    @Override
    public String getName() {
        return "COPY";
    }
}
