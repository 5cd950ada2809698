/*
 * Fetches the next page of channels for the fragment's category off the main thread. It then
 * appends them to the fragment's list and redisplays it, adding a load-more footer when more pages
 * may exist.
 */
package unnamed;

import android.os.AsyncTask;

import galmevel.btv.fragment.VideoListFragment;

import java.util.ArrayList;

public final class VideoListLoadTask extends AsyncTask {
    final VideoListFragment fragment;
    public VideoListLoadTask(final VideoListFragment fragment) {
        this.fragment = fragment;
    }
    @Override
    protected final Object doInBackground(final Object... params) {
        final ArrayList channels = new ArrayList();
        // getIdRange fills channels and returns the next page number in slot 0. It is stored on
        // the worker thread, so the page advances before onPostExecute runs.
        final int[] result = UserUtils.getIdRange(channels, VideoListFragment.getCategory(fragment).id, VideoListFragment.getNextPage(fragment), PlayerEnvironment.getNetCache());
        VideoListFragment.setNextPage(fragment, result[0]);
        return channels;
    }
    @Override
    protected final void onPostExecute(final Object result) {
        final ArrayList channels = (ArrayList) result;
        super.onPostExecute(channels);
        
        if (channels.size() > 0) {
            if (VideoListFragment.getChannels(fragment) == null) {
                VideoListFragment.setChannels(fragment, channels);
            } else {
                VideoListFragment.getChannels(fragment).addAll(channels);
            }
        }
        
        boolean more = false;
        // Example: a page of 7 results ends paging even if a next page number came back; 10 or
        // more with a page other than -1 keeps it.
        if (VideoListFragment.getNextPage(fragment) != -1 && channels.size() >= 10)
            more = true;
        
        fragment.setItemsWithFooter(VideoListFragment.getChannels(fragment), more);
    }
}
