/*
 * Video list for live channels: it supplies the live placeholder image and sends a tapped channel
 * to PlayerEnvironment.showAd.
 */
package galmevel.btv.fragment;

import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import galmevel.btv.R;

import unnamed.ChannelInfo;
import unnamed.PlayerEnvironment;

public class LiveFragment extends BasicSearchFragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Decoded before the base view is built, so the bitmap is ready when refreshViews hands it
        // to the list adapter.
        Resources res = getActivity().getResources();
        defaultBitmap = BitmapFactory.decodeResource(res,
                R.drawable.default_live_image);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public final void dispatchItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {
        super.dispatchItemClick(parent, view, position, id);
        // Items in this list must be ChannelInfo, or this cast fails.
        ChannelInfo channel = (ChannelInfo) parent.getAdapter().getItem(
                position);
        PlayerEnvironment.showAd(getActivity(), channel);
    }
}
