package galmevel.btv.customWidget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * The recommend grid. It sits inside a scroll view, so it is measured at its full height.
 */
public class CustomGridView extends GridView {

    public CustomGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // AT_MOST with the largest size a measure spec can carry, so the grid measures all its
        // rows instead of one screen. The shift keeps the size clear of the spec's two mode bits.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
