/*
 * Fetches one page of search results in the background and merges it into the activity's result
 * list on the UI thread. doInBackground asks UserUtils.loadVideos for the current query and page,
 * and keeps the returned number as the total to compare against. onPostExecute appends the page,
 * advances the page number, adds or removes the load-more footer, restores a saved scroll spot,
 * and switches between the list and the empty view.
 */
package unnamed;

import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import galmevel.btv.R;
import galmevel.btv.SearchResultActivity;

import java.util.ArrayList;
import java.util.Date;

public final class SearchResultLoadTask extends AsyncTask<Void, Void, ArrayList<ChannelInfo>> {
    private int addedCount;
    final SearchResultActivity activity;

    public SearchResultLoadTask(SearchResultActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    protected final ArrayList<ChannelInfo> doInBackground(Void... params) {
        // With no query, addedCount stays -1 and the result is null. If there are no earlier
        // results, this path ends in the empty view.
        this.addedCount = -1;
        ArrayList<ChannelInfo> retValue = null;
        if (SearchResultActivity.queryOf(this.activity) != null) {
            retValue = new ArrayList();
            this.addedCount = UserUtils.loadVideos(retValue, SearchResultActivity.queryOf(this.activity), SearchResultActivity.pageOf(this.activity), PlayerEnvironment.getNetCache());
        }

        return retValue;
    }

    @Override
    protected final void onPostExecute(ArrayList<ChannelInfo> result) {
        super.onPostExecute(result);
        boolean addFooterView = false;

        // An empty or null page leaves the list, the page number and the adapter untouched.
        if (result != null && result.size() > 0) {
            if (SearchResultActivity.resultsOf(this.activity) == null) {
                SearchResultActivity.setResults(this.activity, result);
            } else {
                SearchResultActivity.resultsOf(this.activity).addAll(result);
            }
            // The next footer tap asks for the page after this one.
            SearchResultActivity.setPage(this.activity, SearchResultActivity.pageOf(this.activity) + 1);

            SearchResultActivity.adapterOf(this.activity).setItems(SearchResultActivity.resultsOf(this.activity));
            SearchResultActivity.emptyViewOf(this.activity).setVisibility(View.GONE);
        }

        // A full page that has not reached the total yet means more results can be loaded
        if (result != null && result.size() >= 10 && SearchResultActivity.resultsOf(this.activity).size() < this.addedCount) {
            addFooterView = true;
        }

        LayoutInflater inflater;
        if (SearchResultActivity.resultsOf(this.activity) != null && SearchResultActivity.resultsOf(this.activity).size() > 0) {
            // Setting the adapter again right after addFooterView lets the list wrap the adapter
            // together with the new footer.
            if (addFooterView && SearchResultActivity.listViewOf(this.activity).getFooterViewsCount() == 0) {
                inflater = LayoutInflater.from(this.activity);
                SearchResultActivity.setFooterView(this.activity, inflater.inflate(R.layout.video_list_footer, SearchResultActivity.listViewOf(this.activity), false));
                SearchResultActivity.listViewOf(this.activity).addFooterView(SearchResultActivity.footerViewOf(this.activity));
                SearchResultActivity.listViewOf(this.activity).setAdapter(SearchResultActivity.adapterOf(this.activity));
            } else if (!addFooterView && SearchResultActivity.listViewOf(this.activity).getFooterViewsCount() > 0) {
                SearchResultActivity.listViewOf(this.activity).removeFooterView(SearchResultActivity.footerViewOf(this.activity));
                SearchResultActivity.setFooterView(this.activity, (View)null);
            }

            if (addFooterView) {
                View progressbarView = SearchResultActivity.footerViewOf(this.activity).findViewById(R.id.progress_bar);
                // The footer's spinner, shown by the click listener during a load, is hidden
                // again, and the update time is refreshed.
                progressbarView.setVisibility(View.INVISIBLE);
                Date now = new Date();
                TextView textView = (TextView)SearchResultActivity.footerViewOf(this.activity).findViewById(R.id.text_update);
                textView.setText(this.activity.getResources().getString(R.string.footer_view_update_at) + SearchResultActivity.dateFormatOf(this.activity).format(now));
            }

            // A saved position of 0 or -1 skips restoring. After a restore, the values are reset
            // so a later load does not jump again.
            if (SearchResultActivity.savedPositionOf(this.activity) > 0 && SearchResultActivity.resultsOf(this.activity).size() > SearchResultActivity.savedPositionOf(this.activity)) {
                SearchResultActivity.listViewOf(this.activity).setSelectionFromTop(SearchResultActivity.savedPositionOf(this.activity), SearchResultActivity.savedTopOf(this.activity));
                SearchResultActivity.setSavedPosition(this.activity, -1);
                SearchResultActivity.setSavedTop(this.activity, 0);
            }
        } else {
            SearchResultActivity.listViewOf(this.activity).setVisibility(View.INVISIBLE);
            SearchResultActivity.emptyViewOf(this.activity).setVisibility(View.VISIBLE);
        }

        // The loading view is hidden on every path, whether or not results arrived.
        SearchResultActivity.loadingViewOf(this.activity).setVisibility(View.INVISIBLE);
    }
}
