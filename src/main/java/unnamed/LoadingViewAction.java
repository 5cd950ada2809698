/*
 * LoadingViewHideTask calls apply with the view it has just made invisible.
 */
package unnamed;

import galmevel.ad.LoadingView;

/**
 * 视图隐藏后的回调接口
 */
public interface LoadingViewAction {
    public void apply(LoadingView view);
}
