package galmevel.btv.customWidget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ScrollView;

import galmevel.btv.R;

/**
 * The recommend page: a scroll view holding the banner gallery, its indicator and the grid
 * (layout_recommend). Pulling up at the bottom asks for the next grid page.
 */
public class PullView extends PullToRefreshBase<ScrollView> {

    public PullView(Context context) {
        // Pull-up only: the page asks for more from its bottom edge.
        super(context, MODE_PULL_UP_TO_REFRESH);
    }

    @Override
    protected final ScrollView createRefreshableView(Context context, AttributeSet attrs) {
        ScrollView scrollView = new ScrollView(context, attrs);
        // attachToRoot makes the inflated layout the scroll view's single child, which
        // isReadyForPullUp measures.
        LayoutInflater.from(context).inflate(R.layout.layout_recommend, scrollView, true);
        return scrollView;
    }

    @Override
    protected final boolean isReadyForPullDown() {
        return refreshableView.getScrollY() == 0;
    }

    @Override
    protected final boolean isReadyForPullUp() {
        View content = refreshableView.getChildAt(0);
        // With no content the view counts as at the bottom. With content, e.g. scroll 400 plus
        // height 800 reaches content 1200, so the view is ready.
        return content == null
                || refreshableView.getScrollY() + refreshableView.getHeight() >= content.getHeight();
    }
}
