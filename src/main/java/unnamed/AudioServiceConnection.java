package unnamed;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import galmevel.MediaPlay.AudioActivity;

/**
 * connection to the audio service; hands the binder to the activity
 * and starts playing the URL of the activity's intent
 *
 */
public final class AudioServiceConnection implements ServiceConnection {

	/**
	 * Binds the activity to the audio service binder.
	 */
	final AudioActivity activity;

	public AudioServiceConnection(AudioActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onServiceDisconnected(ComponentName name) {
		// Clears the binder so later calls see that the service is gone.
		AudioActivity.setServiceBinder(this.activity, null);
	}

	@Override
	public final void onServiceConnected(ComponentName componentname, IBinder ibinder) {
		// The binder must be stored before playUrl, because playback goes through it.
		AudioActivity.setServiceBinder(this.activity, IAudioStub.asInterface(ibinder));
		AudioActivity.playUrl(this.activity,
				this.activity.getIntent().getStringExtra("URL"));
	}
}
