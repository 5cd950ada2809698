/*
 * Background task that resolves the playing channel's streams and then updates the player overlay
 * on the UI thread. Before it runs, it hides the overlay and the definition panel. In the
 * background, source type 1 channels get their play URL and stream list, and type 10 channels get
 * a single link stream. Afterwards it shows the menu panel only when a play URL exists, shows the
 * definition buttons when there is more than one stream, sets the channel number text, switches
 * between the title text and the top bar, and sends message 12 to the player's handler.
 */
package unnamed;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;

import java.util.ArrayList;

final class ChannelListTask extends AsyncTask {

	final PlayerControlOverlay player;

	private ChannelListTask(final PlayerControlOverlay player) {
		super();
		this.player = player;
	}

	ChannelListTask(final PlayerControlOverlay player, final byte unused) {
		this(player);
	}

	@Override
	protected final Object doInBackground(final Object[] unused) {
		if (player.channel.getSourceType() == 1) {
			final ChannelInfo channel = player.channel;
			final Context context = player.context;
			// 获取每个视频节目多码流信息
			final ChannelList resolveInfo = PlayerLauncher
					.resolveChannel(channel);

			player.channel.playUrl = resolveInfo.info;
			// The first stream is the default. The loop copies streams until it reaches one with
			// priority 1, which becomes the current stream, and later streams are left out. With
			// priorities [0, 1, 0], streamList holds two streams and the second one is selected.
			if (resolveInfo.streams.size() > 0) {
				player.streamList = new ArrayList<StreamItem>();
				player.channel.stream = null;

				final int streamSize = resolveInfo.streams.size();
				if (streamSize > 0) {
					player.channel.stream = resolveInfo.streams.get(0);
					for (int i = 0; i < streamSize; i++) {
						player.streamList.add(resolveInfo.streams.get(i));
						if (resolveInfo.streams.get(i).priority == 1) {
							player.channel.stream = resolveInfo.streams.get(i);
							break;
						}
					}
				}
			}
		} else if (player.channel.getSourceType() == 10) {
			player.channel.stream = UserUtils.getLinkInfo(player.channel.id,
					PlayerEnvironment.getNetCache());
		}
		return null;
	}

	@Override
	protected final void onPostExecute(final Object result) {
		boolean isStreamExist = false;

		if (player.menuPanel != null) {
			isStreamExist = player.channel.playUrl == null
					|| player.channel.playUrl.length() == 0 ? false : true;

			player.menuPanel.setShown(isStreamExist);
		}

		// The definition panel appears only for two or more streams. With a null list or a single
		// stream it stays hidden, as set in onPreExecute.
		if (player.streamList != null && player.streamList.size() > 1) {
			player.definitionPanel.setVisibility(View.VISIBLE);
			player.updateDefinitionButtons();
		}

		final ArrayList<ChannelInfo> channels = (ArrayList<ChannelInfo>) PlayerEnvironment
				.requestList(player.programListener);
		// Every channel with a matching id rewrites the text, so the last match wins.
		for (final ChannelInfo channel : channels) {
			if (channel.id == player.channel.id) {
				player.channelNumberText.setText(channel.number + " "
						+ channel.name);
			}
		}

		final Context context = player.context;
		AnalyticsFacade.trackEvent( //
				new String("playing_allChannelList"));

		// A title or a positive titleId hides the definition panel and the top bar and shows the
		// title text instead.
		if (player.channel.title != null || player.channel.titleId > 0L) {
			player.channelNameText.setText(player.channel.title);
			player.definitionPanel.setVisibility(View.GONE);
			player.channelNameText.setVisibility(View.VISIBLE);
			player.topBar.setVisibility(View.GONE);
		} else if (player.channelNameText != null && player.topBar != null) {
			player.channelNameText.setVisibility(View.GONE);
			player.topBar.setVisibility(View.VISIBLE);
		}

		player.messageHandler.sendEmptyMessage(12);
		super.onPostExecute(result);
	}

	@Override
	protected final void onPreExecute() {
		player.hide();
		player.definitionPanel.setVisibility(View.GONE);
		super.onPreExecute();
	}
}
