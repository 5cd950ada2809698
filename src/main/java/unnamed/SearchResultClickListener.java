/*
 * Handles taps in the search result list. A footer tap loads the next page with
 * SearchResultLoadTask and reports a "search" event. A tap on a result hands its ChannelInfo to
 * PlayerEnvironment.showAd.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

import galmevel.btv.R;
import galmevel.btv.SearchResultActivity;

import java.util.Map;

public final class SearchResultClickListener implements AdapterView.OnItemClickListener {
    final SearchResultActivity activity;

    public SearchResultClickListener(SearchResultActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
        // The footer view loads the next page of results
        if (arg1 == SearchResultActivity.footerViewOf(this.activity)) {
            View progressbar = SearchResultActivity.listViewOf(this.activity).findViewById(R.id.progress_bar);
            // A visible progress bar means a page is already loading, so repeat taps do nothing.
            if (progressbar.getVisibility() != View.VISIBLE) {
                // SearchResultLoadTask reads back this position and top offset to restore the
                // scroll once the new page is added.
                SearchResultActivity.setSavedPosition(this.activity, SearchResultActivity.listViewOf(this.activity).getFirstVisiblePosition());
                View itemView = SearchResultActivity.listViewOf(this.activity).getChildAt(0);
                if (itemView != null) {
                    SearchResultActivity.setSavedTop(this.activity, itemView.getTop());
                }

                progressbar.setVisibility(View.VISIBLE);
                SearchResultLoadTask task = new SearchResultLoadTask(activity);
                task.execute();
                Analytics.track((Context) this.activity, "search", (Map) null);
            }
        } else {
            // The adapter comes from the adapter view, so its positions line up with any header or
            // footer rows it includes.
            PlayerEnvironment.showAd(this.activity, (ChannelInfo) arg0.getAdapter().getItem(arg2));
        }
    }
}
