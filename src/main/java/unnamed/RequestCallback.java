/*
 * Notified when a queued GET finishes, with the request, the body (null unless status is 200) and
 * the status code.
 */
package unnamed;

public abstract interface RequestCallback
{
    public abstract void onComplete(NetworkRequest request, byte[] result, int statusCode);
}
