/*
 * Reads cached channels off the main thread. Then, on the main thread, it hands them to the search
 * fragment, sets the fragment's subtitle and resets its loaded state.
 */
package unnamed;

import android.os.AsyncTask;

import galmevel.btv.fragment.SearchFragment;

import java.util.ArrayList;

public final class SearchLoadTask extends AsyncTask {
    final SearchFragment fragment;
    
    public SearchLoadTask(final SearchFragment fragment) {
        this.fragment = fragment;
    }
    
    @Override
    protected final Object doInBackground(final Object... params) {
        return PlayerEnvironment.getCachedChannels();
    }
    
    @Override
    protected final void onPostExecute(final Object result) {
        final ArrayList channels = (ArrayList) result;
        super.onPostExecute(channels);
        
        fragment.setItems(channels);
        
        // A null or empty result, or a fragment no longer attached to an activity, clears the
        // subtitle. The items are set before this check either way.
        if (channels != null && channels.size() > 0 && fragment.getActivity() != null) {
            fragment.setSubTitle(SearchFragment.getRecentTitle(fragment));
        } else {    // 搜索失败
            fragment.setSubTitle((String) null);
        }
        SearchFragment.resetLoaded(fragment);
    }
}
