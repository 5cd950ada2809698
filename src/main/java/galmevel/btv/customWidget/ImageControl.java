/*
 * A row of dot images used as a page indicator. setCount rebuilds the dots, and setSelectIndex
 * repaints them so that only the chosen one is highlighted.
 */
package galmevel.btv.customWidget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import galmevel.btv.R;

/**
 * Page indicator of the banner gallery: one dot a banner, the selected one highlighted.
 */
public class ImageControl extends LinearLayout {
    /**
     * Kept across setCount so the selection survives a rebuild while it is still in range.
     */
    private int selectIndex;

    public ImageControl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCount(int count) {
        removeAllViews();
        // This is 3 dp in pixels, truncated, so a density of 1.5 gives 4.
        int margin = (int) (3 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < count; i++) {
            ImageView dot = new ImageView(getContext());
            dot.setImageResource(R.drawable.dot_normal);
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.setMargins(margin, 0, margin, 0);
            addView(dot, params);
        }
        // When the dot count shrinks below the old selection, the selection returns to the first
        // dot.
        if (selectIndex >= count) {
            selectIndex = 0;
        }
        setSelectIndex(selectIndex);
    }

    /**
     * There is no bounds check, so an index outside 0..count-1 leaves every dot in its normal
     * image.
     */
    public void setSelectIndex(int index) {
        selectIndex = index;
        for (int i = 0; i < getChildCount(); i++) {
            ((ImageView) getChildAt(i)).setImageResource(i == index ? R.drawable.dot_selected : R.drawable.dot_normal);
        }
    }
}
