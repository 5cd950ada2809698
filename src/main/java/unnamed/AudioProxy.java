/*
 * Client-side Binder proxy for RemotePlayer. Each call writes the interface descriptor and its
 * arguments into a pooled Parcel and sends it through the wrapped binder with a fixed code from 1
 * to 9. It then checks the reply for a remote exception and reads any result. Codes and argument
 * order pair with the switch in IAudioStub.onTransact, so both sides must change together. Flags 0
 * make every call block until the remote side replies.
 */
package unnamed;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

final class AudioProxy implements RemotePlayer {
	/**
	 * The binder received from the connection; every call goes through it, and asBinder returns it
	 * unchanged.
	 */
	private IBinder mRemote;

	AudioProxy(IBinder remote) {
		mRemote = remote;
	}

	@Override
	public final IBinder asBinder() {
		return mRemote;
	}

	@Override
	public final void playUrl(String url, int seek) throws RemoteException {
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();
		try {
			// The stub calls enforceInterface on this token first, so a different descriptor makes
			// the remote side reject the call.
			_data.writeInterfaceToken("galmevel.MediaPlay.IAudio");
			// The string goes before the int because the stub reads them in that order; swapping
			// them would misread both.
			_data.writeString(url);
			_data.writeInt(seek);
			mRemote.transact(1, _data, _reply, 0);
			// Rethrows an exception the remote side recorded in the reply, so remote failures
			// surface here.
			_reply.readException();
		} finally {
			// Recycling in finally returns both parcels to the pool even when transact or
			// readException throws.
			_reply.recycle();
			_data.recycle();
		}
	}

	@Override
	public final void pause() throws RemoteException {
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();
		try {
			_data.writeInterfaceToken("galmevel.MediaPlay.IAudio");
			mRemote.transact(2, _data, _reply, 0);
			_reply.readException();
		} finally {
			_reply.recycle();
			_data.recycle();
		}
	}

	@Override
	public final void stop() throws RemoteException {
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();
		try {
			_data.writeInterfaceToken("galmevel.MediaPlay.IAudio");
			mRemote.transact(3, _data, _reply, 0);
			_reply.readException();
		} finally {
			_reply.recycle();
			_data.recycle();
		}
	}

	@Override
	public final void start() throws RemoteException {
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();
		try {
			_data.writeInterfaceToken("galmevel.MediaPlay.IAudio");
			mRemote.transact(4, _data, _reply, 0);
			_reply.readException();
		} finally {
			_reply.recycle();
			_data.recycle();
		}
	}

	@Override
	public final void seekTo(int msec) throws RemoteException {
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();
		try {
			_data.writeInterfaceToken("galmevel.MediaPlay.IAudio");
			_data.writeInt(msec);
			mRemote.transact(5, _data, _reply, 0);
			_reply.readException();
		} finally {
			_reply.recycle();
			_data.recycle();
		}
	}

	@Override
	public final int getCurrentPosition() throws RemoteException {
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();
		try {
			_data.writeInterfaceToken("galmevel.MediaPlay.IAudio");
			mRemote.transact(6, _data, _reply, 0);
			// Must come before readInt, since the stub writes the no-exception header ahead of the
			// result.
			_reply.readException();
			int _result = _reply.readInt();
			return _result;
		} finally {
			_reply.recycle();
			_data.recycle();
		}
	}

	@Override
	public final int getDuration() throws RemoteException {
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();
		try {
			_data.writeInterfaceToken("galmevel.MediaPlay.IAudio");
			mRemote.transact(7, _data, _reply, 0);
			_reply.readException();
			int _result = _reply.readInt();
			return _result;
		} finally {
			_reply.recycle();
			_data.recycle();
		}
	}

	@Override
	public final boolean isPlaying() throws RemoteException {
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();
		try {
			boolean _result;
			_data.writeInterfaceToken("galmevel.MediaPlay.IAudio");
			mRemote.transact(8, _data, _reply, 0);
			_reply.readException();
			// The stub sends the flag as 1 or 0, and any nonzero value reads as true.
			_result = _reply.readInt() != 0;
			return _result;
		} finally {
			_reply.recycle();
			_data.recycle();
		}
	}

	@Override
	public final int getVolume() throws RemoteException {
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();
		try {
			_data.writeInterfaceToken("galmevel.MediaPlay.IAudio");
			mRemote.transact(9, _data, _reply, 0);
			_reply.readException();
			int _result = _reply.readInt();
			return _result;
		} finally {
			_reply.recycle();
			_data.recycle();
		}
	}
}
