/*
 * Caches the views of one video list row so getView avoids repeated findViewById lookups.
 */
package unnamed;

import android.widget.ImageView;
import android.widget.TextView;

public final class ViewHolder {
    public ImageView image, liveImage;
    public TextView title1, title2, title1Extend, title2Extend;
    public ImageView editIcon;  // 多选删除标识
}
