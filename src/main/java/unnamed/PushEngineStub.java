/*
 * Binder base for IPushEngine that registers itself under the interface descriptor and maps
 * transaction codes 1, 2 and 3 to start, stop and setMode, which subclasses implement. Each of
 * those three cases first checks the caller's descriptor and then writes a no-exception reply. The
 * large code answers with the descriptor string, and any other code goes to Binder's default
 * handling.
 */
package unnamed;

import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class PushEngineStub extends Binder implements IPushEngine
{
    public PushEngineStub()
    {
        attachInterface(this, "galmevel.push.IPushEngine");
    }

    public IBinder asBinder()
    {
        return this;
    }

    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException
    {
        boolean flag = true;
        switch (code)
        {
        default:
            flag = super.onTransact(code, data, reply, flags);
            break;

        case 1598968902:
            reply.writeString("galmevel.push.IPushEngine");
            break;

        case 1:
            data.enforceInterface("galmevel.push.IPushEngine");
            start();
            reply.writeNoException();
            break;

        case 2:
            data.enforceInterface("galmevel.push.IPushEngine");
            stop();
            reply.writeNoException();
            break;

        case 3:
            data.enforceInterface("galmevel.push.IPushEngine");
            int arg = data.readInt();
            setMode(arg);
            reply.writeNoException();
        }

        return flag;
    }
}
