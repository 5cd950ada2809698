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
        
        fragment.setChannels(channels);
        
        if (channels != null && channels.size() > 0 && fragment.getActivity() != null) {
            fragment.showResult(SearchFragment.getKeyword(fragment));
        } else {    // 搜索失败
            fragment.showResult((String) null);
        }
        SearchFragment.resetSearching(fragment);
    }
}
