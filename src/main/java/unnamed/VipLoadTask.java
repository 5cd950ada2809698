/*
 * Loads the next VIP page of channels in the background. On the main thread it adds them to the
 * fragment's list and shows the list, with a footer when another page looks available.
 */
package unnamed;

import android.os.AsyncTask;

import galmevel.btv.fragment.VIPFragment;

import java.util.ArrayList;

public final class VipLoadTask extends AsyncTask {
    final VIPFragment fragment;
    public VipLoadTask(final VIPFragment fragment) {
        this.fragment = fragment;
    }
    @Override
    protected final Object doInBackground(final Object... params) {
        final ArrayList channels = new ArrayList();
        // Slot 0 of the returned array is the following page number. It is written back before the
        // UI update, so the next task requests the page after this one.
        final int[] result = UserUtils.getIdRange(channels, VIPFragment.getCategory(fragment).id, VIPFragment.getNextPage(fragment), PlayerEnvironment.getNetCache());
        VIPFragment.setNextPage(fragment, result[0]);
        return channels;
    }
    @Override
    protected final void onPostExecute(final Object result) {
        final ArrayList channels = (ArrayList) result;
        super.onPostExecute(channels);
        
        // An empty page leaves the stored list untouched. The first non-empty page becomes the
        // list, and later pages are appended to it.
        if (channels.size() > 0) {
            if (VIPFragment.getChannels(fragment) == null) {
                VIPFragment.setChannels(fragment, channels);
            } else {
                VIPFragment.getChannels(fragment).addAll(channels);
            }
        }
        
        boolean more = false;
        // Needs both a page number other than -1 and at least 10 results. Nine results, for
        // example, hide the footer.
        if (VIPFragment.getNextPage(fragment) != -1 && channels.size() >= 10)
            more = true;
        
        fragment.setItemsWithFooter(VIPFragment.getChannels(fragment), more);
    }
}
