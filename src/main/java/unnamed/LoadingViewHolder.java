/*
 * Implements LoadingViewCallback while holding its loading view, and adds no behaviour.
 */
package unnamed;

import galmevel.ad.LoadingView;

public final class LoadingViewHolder implements LoadingViewCallback {
    final LoadingView view;
    
    public LoadingViewHolder(LoadingView view) {
        this.view = view;
    }
}
