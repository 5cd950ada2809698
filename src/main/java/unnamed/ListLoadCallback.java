/*
 * Receives the network list result and stores the channel and pending lists in the environment
 * only when they are non-empty. It then always calls dispatchListLoaded, which delivers only if a
 * loaded list exists.
 */
package unnamed;

import java.util.ArrayList;

final class ListLoadCallback implements ListCallback2 {
	final PlayerEnvironment environment;

	ListLoadCallback(PlayerEnvironment env) {
		this.environment = env;
	}

	@Override
	public final void onResult(final ArrayList channels, final ArrayList pendingChannels) {
		if (channels != null && channels.size() > 0) {
			environment.setLoadedList(channels);
		}
		if (pendingChannels != null && pendingChannels.size() > 0) {
			environment.setPendingList(pendingChannels);
		}
		environment.dispatchListLoaded();
	}
}
