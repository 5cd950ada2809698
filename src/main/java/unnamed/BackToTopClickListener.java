/*
 * Reports a "BackToTopView" event through Analytics.track, then jumps the pull-to-refresh widget's
 * inner list or grid to its first item.
 */
package unnamed;

import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import galmevel.btv.customWidget.PullToRefreshAdapterViewBase;

import java.util.Map;

public final class BackToTopClickListener implements View.OnClickListener {
    final PullToRefreshAdapterViewBase view;

    public BackToTopClickListener(PullToRefreshAdapterViewBase view) {
        this.view = view;
    }

    @Override
    public final void onClick(View v) {
        Analytics.track(PullToRefreshAdapterViewBase.contextOf(this.view), "BackToTopView", (Map)null);
        // Only ListView and GridView are handled, so any other refreshable view records the event
        // but does not scroll. setSelection(0) jumps straight to the top without animating.
        if (this.view.refreshableView instanceof ListView) {
            ((ListView)this.view.refreshableView).setSelection(0);
        } else if (this.view.refreshableView instanceof GridView) {
            ((GridView)this.view.refreshableView).setSelection(0);
        }

    }
}
