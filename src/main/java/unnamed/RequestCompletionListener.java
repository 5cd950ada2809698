/*
 * Advances NetworkManager's one-at-a-time GET queue. When a result's id matches currentRequest, it
 * runs that request's callback, then starts the next pending request with a fresh id or marks the
 * queue idle. Results with any other id are dropped without starting anything.
 */
package unnamed;

final class RequestCompletionListener
    implements DataListener2
{
    final NetworkManager manager;

    RequestCompletionListener(NetworkManager manager)
    {
        this.manager = manager;
    }

    public final void onData(byte[] data, int id, int statusCode)
    {
        if ((this.manager.currentRequest != null) && (this.manager.currentRequest.allocatedId == id))
        {
            // The callback runs before the next fetch starts and outside queueLock.
            if (this.manager.currentRequest.callback != null) {
                this.manager.currentRequest.callback.onComplete(this.manager.currentRequest, data, statusCode);
            }
            synchronized (this.manager.queueLock)
            {
                if ((this.manager.pendingRequests != null) && (this.manager.pendingRequests.size() > 0))
                {
                    this.manager.currentRequest = ((NetworkRequest)this.manager.pendingRequests.remove(0));
                    this.manager.currentRequest.allocatedId = this.manager.allocateRequestId();
                    this.manager.fetchAsync(this.manager.currentRequest.url, this.manager.currentRequest.allocatedId);
                }
                else
                {
                    this.manager.currentRequest = null;
                }
            }
        }
    }
}
