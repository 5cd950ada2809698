/*
 * On click, builds a fixed channel (id 584, type 1) and passes it to PlayerEnvironment.showAd,
 * with TestActivity as the context.
 */
package unnamed;

import android.view.View;

import galmevel.MediaPlay.TestActivity;

public final class ChannelClickListener implements View.OnClickListener {

	final TestActivity activity;

	public ChannelClickListener(TestActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		final ChannelInfo channel = new ChannelInfo();
		channel.id = 584;
		channel.name = "CNC中文高清";
		channel.type = 1;
		PlayerEnvironment.showAd(activity, channel);
	}
}
