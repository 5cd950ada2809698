/*
 * Forwards every click to notifyLoaded on the loading view it was built with, ignoring which view
 * was clicked.
 */
package unnamed;

import android.view.View;

import galmevel.ad.LoadingView;

/**
 * 自定义容器单击事件
 */
public final class LoadingViewClickListener implements View.OnClickListener {
    final LoadingView loadingView;
    
    public LoadingViewClickListener(LoadingView loadingView) {
        this.loadingView = loadingView;
    }
    
    @Override
    public final void onClick(View v) {
        this.loadingView.notifyLoaded();
    }
}
