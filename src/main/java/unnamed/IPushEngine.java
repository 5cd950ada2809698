/*
 * Binder interface for controlling a push engine: start, stop, and set an integer mode.
 */
package unnamed;

import android.os.IInterface;

public abstract interface IPushEngine extends IInterface
{
	public abstract void setMode(int mode);

	public abstract void start();

	public abstract void stop();
}
