/*
 * Describes one HTTP call. It holds the method code (1, GET, by default), the URL, an optional
 * callback and tag, whether payloads are PayloadCodec-encoded (true by default), and the id
 * NetworkManager assigns when it starts the fetch.
 */
package unnamed;

public final class NetworkRequest
{
    public int method = 1;
    public String url;
    RequestCallback callback;
    public Object tag;
    boolean encrypted = true;
    int allocatedId;
    public int bulkIndex;
    String contentType;

    public NetworkRequest()
    {
        this.bulkIndex = -1;
    }

    public NetworkRequest(String url, int method)
    {
        this.method = method;
        this.url = url;
    }

    public NetworkRequest(int bulkIndex, String url, RequestCallback callback)
    {
        this.url = url;
        this.bulkIndex = bulkIndex;
        this.callback = callback;
    }
}
