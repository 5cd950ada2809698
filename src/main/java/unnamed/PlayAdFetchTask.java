/*
 * Background task that loads share info and the current program name for the channel and passes
 * them to the player's menu panel. Share data is set only when share info comes back. The title is
 * set only when cached epg data yields a program.
 */
package unnamed;

import android.os.AsyncTask;

import org.json.JSONObject;

final class PlayAdFetchTask extends AsyncTask {
	final PlayerControlOverlay player;

	private PlayAdFetchTask(final PlayerControlOverlay player) {
		super();
		this.player = player;
	}

	PlayAdFetchTask(final PlayerControlOverlay player, final byte unused) {
		this(player);
	}

	@Override
	protected final Object doInBackground(final Object[] unused) {
		final SignPicInfo signPic = UserUtils.getShareInfo( //
				player.displayMode, player.channel.id, PlayerEnvironment.getNetCache());

		if (signPic != null) {
			player.menuPanel.setShareData(signPic);
		}

		if (player.epgDataRef != null) {
			final JSONObject epgJSON = (JSONObject) player.epgDataRef.get();
			final VideoInfo epg = UserUtils.getEpgInfo(player.channel.id,
					1, epgJSON);

			if (epg != null) {
				player.menuPanel.setTitle(epg.epgName);
			}
		}
		return null;
	}
}
