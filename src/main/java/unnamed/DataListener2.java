/*
 * Receives the result of a single fetch: the body bytes, the request id and the HTTP status.
 */
package unnamed;

public interface DataListener2
{
    void onData(byte[] data, int id, int statusCode);
}
