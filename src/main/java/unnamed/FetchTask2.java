/*
 * Runs one GET for a queued request off the main thread and delivers the result to the manager's
 * requestListener on the main thread. fetchUrl is called with true, which executeHttp receives as
 * false, so the body is passed on without PayloadCodec decoding.
 */
package unnamed;

import android.os.AsyncTask;

final class FetchTask2
    extends AsyncTask<Void, Void, Void>
{
    final NetworkManager manager;
    private NetworkResponse result;
    private String url;
    private int requestId;

    FetchTask2(NetworkManager manager, String url, int requestId)
    {
        this.manager = manager;
        this.url = url;
        this.requestId = requestId;
    }

    protected final Void doInBackground(Void[] v)
    {
        NetworkManager networkManager = this.manager;
        this.result = NetworkManager.fetchUrl(this.url, true);

        return null;
    }

    protected final void onPostExecute(Void result)
    {
        super.onPostExecute(result);

        if (this.manager.requestListener != null)
        {
            // A non-200 response passes a null body. An invalid URL or a failed connection reports
            // status -1.
            if (this.result.statusCode != 200)
            {
                this.manager.requestListener.onData(null, this.requestId, this.result.statusCode);
            }
            else
            {
                this.manager.requestListener.onData(this.result.body, this.requestId, this.result.statusCode);
            }
        }
    }
}
