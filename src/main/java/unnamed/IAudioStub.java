/*
 * Server-side Binder base for RemotePlayer: a service subclasses it and implements the player
 * methods. onTransact unpacks each incoming call by its code, invokes the matching method and
 * writes the result in the layout AudioProxy reads. Callers start at asInterface, which picks the
 * in-process object or a proxy.
 */
package unnamed;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class IAudioStub extends Binder implements RemotePlayer {
	public IAudioStub() {
		// Registering the descriptor lets queryLocalInterface return this object to callers in the
		// same process.
		attachInterface(this, "galmevel.MediaPlay.IAudio");
	}

	public static RemotePlayer asInterface(IBinder iBinder) {
		RemotePlayer ret = null;
		// A null binder yields null. In-process callers get the object itself and skip
		// marshalling, and other callers get an AudioProxy.
		if (iBinder != null) {
			IInterface iface = iBinder.queryLocalInterface("galmevel.MediaPlay.IAudio");

			if ((iface == null) || (!(iface instanceof RemotePlayer)))
				ret = new AudioProxy(iBinder);
			else {
				ret = (RemotePlayer)iface;
			}
		}
		return ret;
	}

	@Override
	public IBinder asBinder() {
		return this;
	}

	@Override
	public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
		int value;
		switch (code) {
		case 1:
			// Each case checks the caller's descriptor before reading arguments, which come in the
			// order the proxy wrote them.
			data.enforceInterface("galmevel.MediaPlay.IAudio");
			String url = data.readString();
			value = data.readInt();
			playUrl(url, value);
			reply.writeNoException();
			return true;
		case 2:
			data.enforceInterface("galmevel.MediaPlay.IAudio");
			pause();
			reply.writeNoException();
			return true;
		case 3:
			data.enforceInterface("galmevel.MediaPlay.IAudio");
			stop();
			reply.writeNoException();
			return true;
		case 4:
			data.enforceInterface("galmevel.MediaPlay.IAudio");
			start();
			reply.writeNoException();
			return true;
		case 5:
			data.enforceInterface("galmevel.MediaPlay.IAudio");
			value = data.readInt();
			seekTo(value);
			reply.writeNoException();
			return true;
		case 6:
			data.enforceInterface("galmevel.MediaPlay.IAudio");
			int _result = getCurrentPosition();
			// The header goes before the result because the proxy calls readException before
			// readInt.
			reply.writeNoException();
			reply.writeInt(_result);
			return true;
		case 7:
			data.enforceInterface("galmevel.MediaPlay.IAudio");
			int _tmpresult = getDuration();
			reply.writeNoException();
			reply.writeInt(_tmpresult);
			return true;
		case 8:
			data.enforceInterface("galmevel.MediaPlay.IAudio");
			boolean _tmpbool = isPlaying();
			reply.writeNoException();
			reply.writeInt(_tmpbool ? 1 : 0);
			return true;
		case 9:
			data.enforceInterface("galmevel.MediaPlay.IAudio");
			int _tmpvol = getVolume();
			reply.writeNoException();
			reply.writeInt(_tmpvol);
			return true;
		case 1598968902:
			// interface descriptor query
			reply.writeString("galmevel.MediaPlay.IAudio");
			return true;
		}
		// Unknown codes fall through to Binder's default handling.
		return super.onTransact(code, data, reply, flags);
	}
}
