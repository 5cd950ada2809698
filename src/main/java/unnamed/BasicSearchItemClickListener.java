/*
 * Routes item clicks on a search fragment's list. A tap on the fragment's footer starts loading
 * more results, and every other click goes to the fragment's dispatchItemClick with the original
 * four arguments.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import galmevel.btv.R;
import galmevel.btv.fragment.BasicSearchFragment;

public final class BasicSearchItemClickListener implements AdapterView.OnItemClickListener {
    final BasicSearchFragment fragment;

    public BasicSearchItemClickListener(BasicSearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
        // A click on the list footer loads more results
        if (arg0 == BasicSearchFragment.listViewOf(this.fragment) && arg1 == BasicSearchFragment.footerViewOf(this.fragment)) {
            View progressBar = arg1.findViewById(R.id.progress_bar);
            if (progressBar != null) {
                // A visible progress bar means a load is already running, so a second tap is
                // ignored.
                if (progressBar.getVisibility() == View.VISIBLE) {
                    return;
                }

                progressBar.setVisibility(View.VISIBLE);
            }

            // The first visible position and its row's top offset are stored on the fragment
            // before loadMore runs. getTop is negative when the first row is partly scrolled off.
            // If the footer has no progress bar, the load still starts.
            BasicSearchFragment.setSavedPosition(this.fragment, BasicSearchFragment.listViewOf(this.fragment).getFirstVisiblePosition());
            View itemView = BasicSearchFragment.listViewOf(this.fragment).getChildAt(0);
            if (itemView != null) {
                BasicSearchFragment.setSavedTop(this.fragment, itemView.getTop());
            }

            this.fragment.loadMore();
        } else {
            this.fragment.dispatchItemClick(arg0, arg1, arg2, arg3);
        }
    }
}
