/*
 * Fills in the list-specific parts of the pull-to-refresh base: where the AbsListView is placed
 * and when it counts as scrolled to an edge. addRefreshableView wraps the view in a FrameLayout
 * that fills the space between header and footer, and lays a back-to-top label over its
 * bottom-right corner. setEmptyView places the empty view in that same frame. Both edge tests
 * treat an empty adapter as being at the edge.
 */
package galmevel.btv.customWidget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.TextView;

import galmevel.btv.R;

import unnamed.BackToTopClickListener;
import unnamed.EmptyViewTarget;

/**
 * Pull-to-refresh around a list or grid. The adapter view sits in a frame that also holds its
 * empty view and a "back to top" button.
 */
public abstract class PullToRefreshAdapterViewBase<T extends AbsListView> extends PullToRefreshBase<T> {
    /**
     * Set by addRefreshableView, which the base init calls, so it exists before setEmptyView can
     * run.
     */
    private FrameLayout refreshableViewHolder;
    private View emptyView;

    public PullToRefreshAdapterViewBase(Context context, int mode) {
        super(context, mode);
    }

    public PullToRefreshAdapterViewBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Static accessor for the view's context.
     */
    public static Context contextOf(PullToRefreshAdapterViewBase view) {
        return view.getContext();
    }

    @Override
    protected void addRefreshableView(Context context, T view) {
        refreshableViewHolder = new FrameLayout(context);
        refreshableViewHolder.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // A height of 0 with weight 1 makes the frame take whatever height the header and footer
        // leave.
        addView(refreshableViewHolder, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1.0f));
        TextView backToTop = new TextView(context);
        backToTop.setText(R.string.back_to_top);
        backToTop.setOnClickListener(new BackToTopClickListener(this));
        // Added after the list, so it is drawn on top of the list's bottom-right corner.
        refreshableViewHolder.addView(backToTop, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.RIGHT));
    }

    /** Shows newEmptyView in place of the adapter view while the adapter is empty. */
    public final void setEmptyView(View newEmptyView) {
        // Removes the previous empty view first, so repeated calls never leave two of them in the
        // frame.
        if (emptyView != null) {
            refreshableViewHolder.removeView(emptyView);
        }
        if (newEmptyView != null) {
            // A view can have only one parent, so the new view is detached from any parent before
            // it is added here.
            ViewParent parent = newEmptyView.getParent();
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(newEmptyView);
            }
            refreshableViewHolder.addView(newEmptyView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        // Views that implement EmptyViewTarget get setEmptyViewCompat; any other view gets the
        // standard AdapterView.setEmptyView.
        if (refreshableView instanceof EmptyViewTarget) {
            ((EmptyViewTarget) refreshableView).setEmptyViewCompat(newEmptyView);
        } else {
            refreshableView.setEmptyView(newEmptyView);
        }
        emptyView = newEmptyView;
    }

    @Override
    protected boolean isReadyForPullDown() {
        if (refreshableView.getCount() == 0) {
            return true;
        }
        // The first row must be showing and fully in view. A first row at top -5 means the list
        // can still scroll up, so a pull is refused.
        if (refreshableView.getFirstVisiblePosition() == 0) {
            View first = refreshableView.getChildAt(0);
            return first != null && first.getTop() >= 0;
        }
        return false;
    }

    @Override
    protected boolean isReadyForPullUp() {
        int count = refreshableView.getCount();
        if (count == 0) {
            return true;
        }
        // The last row must be showing and its bottom must be within the list height. With a 800
        // px list, a last row ending at 812 still needs scrolling.
        if (refreshableView.getLastVisiblePosition() == count - 1) {
            View last = refreshableView.getChildAt(refreshableView.getChildCount() - 1);
            return last != null && last.getBottom() <= refreshableView.getHeight();
        }
        return false;
    }
}
