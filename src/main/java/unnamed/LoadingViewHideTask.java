/*
 * Makes the loading view invisible, then passes the view to the timeout listener if one is set.
 */
package unnamed;

import android.view.View;

import galmevel.ad.LoadingView;

/**
 * 隐藏广告容器
 */
public final class LoadingViewHideTask implements Runnable {
    final LoadingView view;
    
    public LoadingViewHideTask(LoadingView view) {
        this.view = view;
    }
    
    @Override
    public final void run() {
        // INVISIBLE keeps the view's layout space, unlike GONE.
        this.view.setVisibility(View.INVISIBLE);
        if (LoadingView.getTimeoutListener(this.view) != null) {
            LoadingView.getTimeoutListener(this.view).apply(this.view);
        }
    }
}
