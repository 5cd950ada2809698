/*
 * Opens AudioActivity from TestActivity whenever the attached view is clicked. It passes a media
 * type and a fixed stream address as intent extras.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import galmevel.MediaPlay.AudioActivity;
import galmevel.MediaPlay.TestActivity;

public final class AudioLaunchListener implements View.OnClickListener {
	
	final TestActivity activity;

	public AudioLaunchListener(TestActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		final Intent intent = new Intent(this.activity, AudioActivity.class);
		// Media type 1 and the stream address go under the extra keys "media_type" and "URL", so
		// the receiving activity must read exactly these keys.
		intent.putExtra("media_type", 1);
		intent.putExtra("URL", "http://stream.media.example/live1001/index_ao_64k.m3u8?date=20121011223244&uid=-1&rnd=2012101122324457698&deviceid=4945&key=YOUR_STREAM_KEY&count=0");
		this.activity.startActivity(intent);
	}
}
