/*
 * A GridView owned by a PullToRefreshGridView. setEmptyView is forwarded to the owner,
 * setEmptyViewCompat reaches GridView's own version, and measuring lets the grid grow to its full
 * content height.
 */
package unnamed;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ContextMenu;
import android.view.View;
import android.widget.GridView;

import galmevel.btv.customWidget.PullToRefreshGridView;

public final class EmptyViewGridView extends GridView implements EmptyViewTarget {
    final PullToRefreshGridView pullView;

    public EmptyViewGridView(PullToRefreshGridView pullView, Context context, AttributeSet attrs) {
        super(context, attrs);
        this.pullView = pullView;
    }

    /**
     * An empty view set on the grid goes to its pull-to-refresh owner instead of the grid itself.
     */
    @Override
    public final void setEmptyView(View arg0) {
        this.pullView.setEmptyView(arg0);
    }

    @Override
    public final void setEmptyViewCompat(View arg0) {
        super.setEmptyView(arg0);
    }

    @Override
    public final ContextMenu.ContextMenuInfo getContextMenuInfo() {
        return super.getContextMenuInfo();
    }

    /**
     * The width spec passes through unchanged. Only the height spec is replaced, with a very large
     * AT_MOST bound.
     */
    @Override
    protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measure with unbounded height so all rows are laid out
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(536870911, MeasureSpec.AT_MOST));
    }
}
