/*
 * Paged video list for one category. A VideoListLoadTask starts on the first resume after
 * setCategory, and another on each loadMore call. A tapped channel goes to
 * PlayerEnvironment.showAd. The static helpers give outside code the channel list, next page
 * number and category.
 */
package galmevel.btv.fragment;

import android.view.View;
import android.widget.AdapterView;

import java.util.ArrayList;

import unnamed.CategoryItem;
import unnamed.ChannelInfo;
import unnamed.PlayerEnvironment;
import unnamed.VideoListLoadTask;

public class VideoListFragment extends BasicSearchFragment {
    private ArrayList items;
    private int page;
    private int pageCount;
    private CategoryItem category;

    private boolean requested;
    private boolean initialized;

    public VideoListFragment() {
        page = 0;
        pageCount = 0;
        requested = false;
        initialized = false;
    }

    public static int setNextPage(VideoListFragment fragment, int page) {
        fragment.page = page;
        return page;
    }

    public static ArrayList getChannels(VideoListFragment fragment) {
        return fragment.items;
    }

    public static ArrayList setChannels(VideoListFragment fragment, ArrayList items) {
        fragment.items = items;
        return items;
    }

    public static int getNextPage(VideoListFragment fragment) {
        return fragment.page;
    }

    public static CategoryItem getCategory(VideoListFragment fragment) {
        return fragment.category;
    }

    @Override
    public final void dispatchItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {
        super.dispatchItemClick(parent, view, position, id);
        // List items must be ChannelInfo for this cast to succeed.
        ChannelInfo channel = (ChannelInfo) parent.getAdapter().getItem(
                position);
        PlayerEnvironment.showAd(getActivity(), channel);
    }

    @Override
    public final void loadMore() {
        // Each call starts a new task, regardless of the requested flag.
        new VideoListLoadTask(this).execute();
    }

    public final void setCategory(CategoryItem category) {
        this.category = category;
    }

    @Override
    public void onResume() {
        super.onResume();

        // start first request.
        if (!requested && category != null) {
            // requested stays true for this instance, so only one resume starts the first load; a
            // null category postpones it to a later resume.
            requested = true;
            new VideoListLoadTask(this).execute();
        }
    }
}
