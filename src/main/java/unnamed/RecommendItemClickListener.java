/*
 * On a tap, takes the ChannelInfo at the clicked position from the adapter view and hands it, with
 * the fragment's activity, to PlayerEnvironment.showAd.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import galmevel.btv.fragment.RecommendFragment;

public final class RecommendItemClickListener implements AdapterView.OnItemClickListener {
    final RecommendFragment fragment;

    public RecommendItemClickListener(RecommendFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
        ChannelInfo info = (ChannelInfo)arg0.getItemAtPosition(arg2);
        PlayerEnvironment.showAd(this.fragment.getActivity(), info);
    }
}
