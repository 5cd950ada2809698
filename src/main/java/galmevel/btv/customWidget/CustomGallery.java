package galmevel.btv.customWidget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

/**
 * The banner gallery of the recommend page (layout_recommend).
 */
public class CustomGallery extends Gallery {

    /**
     * Only the layout-inflation constructor exists, so it is created from XML.
     */
    public CustomGallery(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
