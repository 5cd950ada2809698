/*
 * On a tap in the VOD list, reads the ChannelInfo at the clicked position from the view's adapter
 * and hands it, with the activity, to PlayerEnvironment.showAd.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import galmevel.btv.VODListActivity;

public final class VodItemClickListener implements AdapterView.OnItemClickListener {
    final VODListActivity activity;

    public VodItemClickListener(VODListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
        ChannelInfo itemInfo = (ChannelInfo) arg0.getAdapter().getItem(arg2);
        PlayerEnvironment.showAd(this.activity, itemInfo);
    }
}
