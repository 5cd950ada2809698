/*
 * A pull-to-refresh wrapper around a GridView. Its edge tests, empty-view placement and
 * back-to-top label come from PullToRefreshAdapterViewBase.
 */
package galmevel.btv.customWidget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

import unnamed.EmptyViewGridView;

/**
 * Pull-to-refresh grid; its GridView hands setEmptyView back to this wrapper.
 */
public class PullToRefreshGridView extends PullToRefreshAdapterViewBase<GridView> {

    /**
     * Built in code it allows pulling down only. Built from XML, the mode attribute decides, with
     * pull-down when the attribute is absent.
     */
    public PullToRefreshGridView(Context context) {
        super(context, MODE_PULL_DOWN_TO_REFRESH);
    }

    public PullToRefreshGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected final GridView createRefreshableView(Context context, AttributeSet attrs) {
        return new EmptyViewGridView(this, context, attrs);
    }
}
