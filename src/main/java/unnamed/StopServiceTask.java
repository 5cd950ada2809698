/*
 * AsyncTask that calls stop on the owner's remote player off the UI thread. A RemoteException is
 * printed, and the task still completes with a null result.
 */
package unnamed;

import android.os.AsyncTask;
import android.os.RemoteException;

final class StopServiceTask extends AsyncTask{
    final StopClickListener parent;

    StopServiceTask(StopClickListener listener) {
        
        parent = listener;
    }

    private Void stopRemotePlayback()
    {
		try {
			parent.owner.player.stop();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
        return null;
    }

    protected final Object doInBackground( Object params[])
    {
        return stopRemotePlayback();
    }
}
