/*
 * Each pull-to-refresh starts a new RecommendLoadTask with only bit 2 set, because an AsyncTask
 * instance can run just once.
 */
package unnamed;

import galmevel.btv.fragment.RecommendFragment;

public final class RecommendRefreshCallback implements RefreshCallback {
    final RecommendFragment fragment;

    public RecommendRefreshCallback(RecommendFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onRefresh() {
        (new RecommendLoadTask(this.fragment)).execute(new Integer[] { 2 });
    }
}
