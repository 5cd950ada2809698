/*
 * Java front for a native media player loaded from the Dmplayer library. getInstance keeps one
 * shared object and on every later call re-runs native setup with the new arguments instead of
 * building another. release and cancel forward to native code only while mNativeContext is
 * non-zero.
 */
package galmevel.mobile;

import android.content.Context;
import android.util.Log;

import java.lang.ref.WeakReference;

public class Dmplayer
{

	/**
	 * Never assigned in Java; release and cancel read 0 as no native player.
	 */
	private int mNativeContext;
	public static final  int LIVE_AUDIO = 1;
    public static final  int LIVE_H264VIDEO = 2;
    public static final  int VOD_AUDIO = 3;
    public static final  int VOD_VIDEO  = 4;
	public static final  int LIVE_MP4VVIDEO  = 5;
    private static Dmplayer instance = null;

    static
    {
        try
        {
            Log.e("dmplayer", "loadLibrary ");
            System.loadLibrary("Dmplayer");
        }
        catch (Exception e)
        {
            Log.e("dmplayer", (new StringBuilder()).append("failed to install native library: ").append(e).toString());
        }
    }

    private Dmplayer(String s, int i, Context context)
    {
        // The native side receives a weak reference so it does not keep this object reachable.
        native_setup(new WeakReference(this), s, i, context);
    }


   public static synchronized Dmplayer getInstance(String s, int i, Context context)
    {
       if(instance == null)
       {
           instance = new Dmplayer(s, i, context);
       }else
       {
           instance.native_setup(new WeakReference(instance), s, i, context);
       }

       return instance;

    }


    public final void release()
    {
        if(mNativeContext == 0)
        {
            Log.w("DMPlayer", "DMPlayer went away before release");
        }else
        {
              _release();
        }
    }

    public final void cancel()
    {
        if(mNativeContext == 0)
        {
           Log.w("DMPlayer", "DMPlayer went away before canceling");
        }else
        {
              _cancel();
        }
    }

    private final native void _cancel();

    private final native void _release();


    /**
     * Native state is freed when the collector finalizes the object.
     */
    protected void finalize()
    {
        native_finalize();
    }

   private final native void native_finalize();

   private final native void native_setup(Object obj, String s, int i, Object obj1);

}
