/*
 * Receives each downloaded piece from the bulk downloader and routes it to the BulkTask registered
 * under its id in NetworkManager. Under the manager's bulkLock it looks up the task, drops the
 * previously active task when a different id starts delivering, and purges the keys that reset()
 * queued. The callback then runs outside the lock with the data and the task's type.
 */
package unnamed;

import android.util.Log;

final class BulkTaskDispatcher
    implements DataListener
{
    final NetworkManager manager;

    BulkTaskDispatcher(NetworkManager manager)
    {
        this.manager = manager;
    }

    public final void onData(byte[] data, int dataLength, int id, int index)
    {
        // Pieces with a length of zero or less are ignored completely, and the queued purge is
        // skipped with them.
        if (dataLength > 0)
        {
            BulkTask bulkTask = null;
            synchronized (this.manager.bulkLock)
            {
                bulkTask = (BulkTask)this.manager.bulkTasks.get(id);
                if (bulkTask != null)
                {
                    if (this.manager.activeBulkId >= 0)
                    {
                        // Once data for a new id arrives, the old active task gets nothing more.
                        // For example, with active id 2 and data for id 5, task 2 is removed and
                        // bit 2 is freed for reuse.
                        if (this.manager.activeBulkId != id)
                        {
                            this.manager.bulkTasks.remove(this.manager.activeBulkId);
                            this.manager.releaseBulkId(this.manager.activeBulkId);
                        }
                    }

                    this.manager.activeBulkId = id;
                }
                else
                {
                    Log.e("NetworkManager", "can not find the specified bulktask.");
                }

                if (this.manager.removedTaskKeys != null)
                {
                    for (int i = 0; i < this.manager.removedTaskKeys.size(); i++)
                    {
                        this.manager.bulkTasks.remove(this.manager.removedTaskKeys.get(i));
                        this.manager.releaseBulkId(((Integer)this.manager.removedTaskKeys.get(i)).intValue());
                    }
                    this.manager.removedTaskKeys.clear();
                }
            }

            // The callback is invoked after bulkLock is released, so the lock is not held while
            // caller code runs.
            if (bulkTask != null)
            {
                int type = bulkTask.type;
                if (bulkTask.callback != null)
                {
                    BulkResultCallback callback = bulkTask.callback;
                    // getUrl throws for an index past the task's URLs, which ends this delivery
                    // before the callback runs.
                    String url = bulkTask.getUrl(index);
                    if (bulkTask.ids == null) {
                        throw new IllegalStateException("url is not set");
                    }
                    if (bulkTask.ids.length <= index) {
                        throw new IndexOutOfBoundsException("can not get the id");
                    }
                    int dataId = bulkTask.ids[index];

                    callback.onResult(data, bulkTask.type);
                }
                else
                {
                    Log.e("NetworkManager", "bulktask has no callback.");
                }
            }
        }
    }
}
