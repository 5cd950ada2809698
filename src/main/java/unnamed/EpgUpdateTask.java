/*
 * Runs one EPG merge off the handler thread. It stamps lastUpdateTime, merges fresh data into
 * manager.epgJson through UserUtils.mergeData, clears enabled so a new request may start, and
 * posts message 2 to notify listeners unless registered is set.
 */
package unnamed;

import galmevel.manager.EpgUpdateManager;

public final class EpgUpdateTask implements Runnable {

    final EpgUpdateManager manager;

    EpgUpdateTask(final EpgUpdateManager _manager) {
        manager = _manager;
    }

    @Override
    public final void run() {
        long oldTime = manager.lastUpdateTime;
        manager.lastUpdateTime = System.currentTimeMillis();
        manager.epgJson = UserUtils.mergeData(manager.channelId, manager.epgJson, manager.epgConfig);
        manager.enabled = false;
        if (!manager.registered) {
            manager.handler.sendEmptyMessage(2);
        }
    }
}
