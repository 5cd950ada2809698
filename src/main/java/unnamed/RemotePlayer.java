package unnamed;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * Binder interface of the audio service; IAudioStub serves it and AudioProxy calls it with
 * transaction codes 1 to 9 in this order.
 */
public interface RemotePlayer extends IInterface {
	/**
	 * Declaration order fixes transaction codes 1 to 9. Reordering, inserting or removing a method
	 * breaks IAudioStub and AudioProxy together.
	 */
	void playUrl(String url, int type) throws RemoteException;

	void pause() throws RemoteException;

	void stop() throws RemoteException;

	void start() throws RemoteException;

	void seekTo(int pos) throws RemoteException;

	int getCurrentPosition() throws RemoteException;

	/**
	 * Milliseconds: 240000 for a four-minute track. AudioTest sees -1 when no stream is open.
	 */
	int getDuration() throws RemoteException;

	boolean isPlaying() throws RemoteException;

	int getVolume() throws RemoteException;
}
