/*
 * Search screen built on the base list view. It runs a SearchLoadTask when resumed or unhidden, at
 * most once until resetLoaded clears the guard, and sends a tapped channel to
 * PlayerEnvironment.showAd.
 */
package galmevel.btv.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import galmevel.btv.R;

import unnamed.ChannelInfo;
import unnamed.PlayerEnvironment;
import unnamed.SearchLoadTask;

public class SearchFragment extends BasicSearchFragment {
    private String recentTitle;
    /**
     * Guard for startLoad, separate from the base class's loaded flag.
     */
    private boolean loaded2 = false;

    public static String getRecentTitle(SearchFragment fragment) {
        return fragment.recentTitle;
    }

    /**
     * Clears the guard so the next resume or unhide loads again; always returns false.
     */
    public static boolean resetLoaded(SearchFragment fragment) {
        fragment.loaded2 = false;
        return false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Read before the base view is built; getRecentTitle returns it.
        recentTitle = getString(R.string.recent);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        startLoad();
    }

    @Override
    public final void dispatchItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {
        super.dispatchItemClick(parent, view, position, id);

        ChannelInfo channel = (ChannelInfo) parent.getAdapter().getItem(
                position);
        PlayerEnvironment.showAd(getActivity(), channel);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden)
            startLoad();
    }

    private void startLoad() {
        if (!loaded2) {
            loaded2 = true;
            new SearchLoadTask(this).execute();
        }
    }
}
