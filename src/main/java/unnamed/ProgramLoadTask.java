/*
 * Resolves the streams of the current channel off the main thread, then shows the definition
 * buttons when there is a choice. onPreExecute hides the definition panel, doInBackground fills
 * controller.streamList, and onPostExecute reveals the panel again.
 */
package unnamed;

import android.os.AsyncTask;
import android.view.View;

import java.util.ArrayList;

final class ProgramLoadTask extends AsyncTask<Object, Void, Void> {
	final PlayerControlOverlay controller;
	
	private ProgramLoadTask(final PlayerControlOverlay this_) {
		super();
		controller = this_;
	}
	
	ProgramLoadTask(final PlayerControlOverlay this_, byte data) {
		this(this_);
	}
	
	@Override
	protected final Void doInBackground(final Object[] params) {
		// Type 10 channels are skipped entirely, and a failed or empty resolution leaves the
		// previous streamList in place.
		if (controller.channel.type != 10) {
			final ChannelList list = PlayerLauncher.resolveChannel(controller.channel);
			if (list != null && list.streams.size() > 0) {
				controller.streamList = new ArrayList<StreamItem>();
				for (final StreamItem item : (ArrayList<StreamItem>)list.streams) {
					// Type 0 keeps only streams with the current stream's format, type 1 keeps
					// all, and any other type keeps none.
					if ((controller.channel.type == 0 && item.format == controller.channel.stream.format) || (controller.channel.type == 1)) {
						controller.streamList.add(item);
					}
				}
				// without a stream url yet, take the first stream or the one flagged as default
				if (controller.streamList.size() > 0 && controller.channel.stream.url == null) {
					final int length = list.streams.size();
					if (length > 0) {
						controller.channel.stream = (StreamItem)list.streams.get(0);
						for (int i = 0; i < length; i++) {
							if (((StreamItem)list.streams.get(i)).priority == 1) {
								controller.channel.stream = (StreamItem)list.streams.get(i);
								break;
							}
						}
					}
				}
			}
		}
		return null;
	}

	@Override
	protected final void onPostExecute(final Void result) {
		// For example, three streams of which two match a type 0 channel's format give a list of
		// two, so the panel appears unless customUrl is set.
		if (controller.streamList != null && controller.streamList.size() > 1 && controller.channel.customUrl == null) {
			if (controller.definitionPanel != null) {
				controller.definitionPanel.setVisibility(View.VISIBLE);
				controller.updateDefinitionButtons();
			}
		}
		super.onPostExecute(result);
	}
	
	@Override
	protected final void onPreExecute() {
		if (controller.definitionPanel != null) {
			controller.definitionPanel.setVisibility(View.GONE);
		}
		super.onPreExecute();
	}
}
