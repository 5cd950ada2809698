/*
 * VIP channel list for the category set through setCategory. A VipLoadTask starts on the first
 * resume after the category is set, and another on each loadMore call. A tapped channel's stream
 * URL opens in an activity that handles ACTION_VIEW. The static helpers let outside code read and
 * replace the channel list and next page number, and read the category.
 */
package galmevel.btv.fragment;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Toast;

import galmevel.btv.R;

import java.util.ArrayList;

import unnamed.CategoryItem;
import unnamed.ChannelInfo;
import unnamed.VipLoadTask;

public class VIPFragment extends BasicSearchFragment {
    private ArrayList vipItems;
    private int page;
    private int pageCount;
    private CategoryItem category;
    private boolean requested;
    private boolean initialized;

    public VIPFragment() {
        page = 0;
        pageCount = 0;
        requested = false;
        initialized = false;
    }

    public static int setNextPage(VIPFragment fragment, int page) {
        fragment.page = page;
        return page;
    }

    public static ArrayList getChannels(VIPFragment fragment) {
        return fragment.vipItems;
    }

    public static ArrayList setChannels(VIPFragment fragment, ArrayList items) {
        fragment.vipItems = items;
        return items;
    }

    public static int getNextPage(VIPFragment fragment) {
        return fragment.page;
    }

    public static CategoryItem getCategory(VIPFragment fragment) {
        return fragment.category;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        defaultBitmap = BitmapFactory.decodeResource(getResources(),
                R.drawable.default_live_image);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public final void dispatchItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {
        super.dispatchItemClick(parent, view, position, id);

        ChannelInfo channel = (ChannelInfo) parent.getAdapter().getItem(
                position);

        // A null or empty URL shows a toast instead. channel.stream itself must not be null.
        if (channel.stream.url == null || channel.stream.url.length() == 0) {
            Toast.makeText(getActivity(), "error", Toast.LENGTH_SHORT).show();

        } else {
            // ACTION_VIEW with the parsed URL lets the system pick the handling app; with none
            // installed, startActivity throws ActivityNotFoundException.
            Intent player = new Intent(Intent.ACTION_VIEW, Uri
                    .parse(channel.stream.url));
            getActivity().startActivity(player);
        }
    }

    @Override
    public final void loadMore() {
        // Each call starts a new task, regardless of the requested flag.
        new VipLoadTask(this).execute();
    }

    public final void setCategory(CategoryItem category) {
        this.category = category;
    }

    @Override
    public void onResume() {
        super.onResume();

        // start first request.
        if (!requested && category != null) {
            // requested stays true for this instance, so later resumes skip this; with no category
            // yet, the first load waits for a resume after setCategory.
            requested = true;
            new VipLoadTask(this).execute();
        }
    }
}
