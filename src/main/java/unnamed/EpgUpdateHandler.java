/*
 * Handles EPG refresh messages for an EpgUpdateManager, reading and writing the manager's fields
 * directly. Message 1 starts an EpgUpdateTask on a new thread after checks on the refresh interval
 * and the registered and enabled flags. Message 2, sent back by the task, passes the merged
 * epgJson to both listener lists.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import galmevel.manager.EpgUpdateManager;

import java.lang.ref.WeakReference;

/**EPG刷新MessageHandler*/
public final class EpgUpdateHandler extends Handler {

    final EpgUpdateManager manager;

    public EpgUpdateHandler(final EpgUpdateManager _manager) {
        super();
        manager = _manager;
    }

    // 1-刷新EPG消息 2-刷新EPG信息到媒体播放器
    @Override
    public final void handleMessage(Message message) {
        switch (message.what) {
            case 1:
                // Requests that arrive within half of refreshInterval after lastUpdateTime are
                // dropped; for example, with a 60000 ms interval, any request less than 30000 ms
                // after the last update is logged and ignored.
                if (System.currentTimeMillis() - manager.lastUpdateTime < manager.refreshInterval / 2) {// 频繁的刷新EPG是不对的
                    Log.w("EpgUpdateManager", "epg update too often ,maybe something is wrong. This update request will be ignore.");
                } else {
                    if ((manager.lastRequestTime > 0)) {
                        long requestTime = manager.lastRequestTime;
                    }
                    // Removes any other queued refresh messages so that queued requests collapse
                    // into this one.
                    removeMessages(1);
                    if (!manager.registered) {
                        // start a update epg unless one is already running
                        if (!manager.enabled) {
                            // enabled works as a running flag: it is set here before the task
                            // starts and cleared by EpgUpdateTask when the merge finishes, so a
                            // second request in the meantime starts no thread.
                            manager.enabled = true;
                            if (manager.epgConfig == null) {
                                manager.epgConfig = PlayerEnvironment.getNetCache(); // 网络缓冲
                                if (manager.epgConfig == null) {
                                    Log.w("EpgUpdateManager", "missing network manager ");
                                    // Without a network cache the flag is reset so that a later
                                    // request can try again.
                                    manager.enabled = false;
                                    break;
                                }
                            }
                            new Thread(new EpgUpdateTask(manager)).start();
                        }
                    } else {
                        Log.w("EpgUpdateManager", "epg update is stopped.");
                    }
                }
                break;
            case 2:
                if (manager.listeners != null) { // notify one-shot listeners, then drop them
                    for (int x = 0; x < manager.listeners.size(); x++) {
                        WeakRefListener wf = (WeakRefListener) manager.listeners.get(x);
                        wf.onUpdated(new WeakReference(manager.epgJson));
                    }
                    manager.listeners.clear();
                }
                if (manager.epgList != null) { // notify registered listeners
                    for (int x = 0; x < manager.epgList.size(); x++) {
                        WeakRefListener wf = (WeakRefListener) manager.epgList.get(x);
                        wf.onUpdated(new WeakReference(manager.epgJson));
                    }
                }
                break;
        }
        super.handleMessage(message);
    }

}
