/*
 * Adapter that fills item_index_recommend views with a ChannelInfo's cover and name; setItems
 * swaps the list and refreshes. When a channel has no ready cover drawable, the image view gets a
 * WeakBitmapDrawable wrapping the default bitmap and an ImageLoadTask that loads the cover
 * asynchronously. If a task is already tied to the view, it is kept when it targets the same
 * channel and cancelled when it targets another.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import galmevel.btv.R;
import galmevel.btv.fragment.RecommendFragment;

import java.util.ArrayList;

public final class RecommendAdapter2 extends BaseAdapter {
    final RecommendFragment fragment;
    private ArrayList items;        // maybe null
    private Bitmap defaultBitmap;
    private Context context;
    
    public RecommendAdapter2(final RecommendFragment fragment, Context context) {
        this.fragment = fragment;
        this.context = context;
        // Decoded once here and shared as the placeholder by every row still waiting for its
        // cover.
        this.defaultBitmap = BitmapFactory.decodeResource(this.context.getResources(), R.drawable.default_video_image);        
    }
    
    public final void setItems(final ArrayList list) {
        items = list;
        notifyDataSetChanged();
    }
    
    @Override
    public final int getCount() {
        return items != null ? items.size() : 0;
    }
    @Override
    public final Object getItem(final int index) {
        // A null or empty list yields null, and getView then returns a null view for that
        // position.
        if (items != null && items.size() > 0)
            return (ChannelInfo) items.get(index);
        return null;
    }
    @Override
    public final long getItemId(final int index) {
        return 0;
    }
    @Override
    public final View getView(final int index, View v, final ViewGroup vg) {
        final ChannelInfo channel = (ChannelInfo) getItem(index);
        if (channel == null) {
            v = null;
        } else {
            if (v == null)
                v = View.inflate(this.context, R.layout.item_index_recommend, null);
            final ImageView image = (ImageView) v.findViewById(R.id.image);
            final TextView name = (TextView) v.findViewById(R.id.text);
            if (channel.coverDrawable != null) {
                image.setBackgroundDrawable(channel.coverDrawable);
            } else {   // try to get cached image
                final MediaFileManager lazyload = PlayerEnvironment.getLoader();
                final Bitmap default_image = defaultBitmap;
                
                // cancel current image request for this imageview
                final ImageRequest req = new ImageRequest((byte) 0);
                req.kind = 2;
                req.key = channel;
                req.target = 1;
                
                // prepare to async-load
                boolean shouldLoad = true;
                // Looks up the load task already tied to this image view, so a recycled view keeps
                // its in-flight load only when that load is for the same channel.
                ImageLoadTask task = MediaFileManager.getCachedDrawable(image, req.target);
                if (task != null) {
                    final ImageRequest taskReq = ImageLoadTask.getRequest(task);
                    // Keys are compared by reference, so an equal but distinct ChannelInfo still
                    // counts as a changed request and restarts the load.
                    if (taskReq.kind != req.kind || taskReq.key != req.key) {
                        task.cancel(true);  // request changed, cancel
                    } else {
                        shouldLoad = false; // request unchanged, continue
                    }
                }
                // cancelled or first time request, prepare to load
                if (shouldLoad) {
                    task = new ImageLoadTask(lazyload, image, req);
                    final WeakBitmapDrawable wbd = new WeakBitmapDrawable(lazyload.context.getResources(), default_image, task);
                    // Setting the placeholder before execute means the default image shows while
                    // the cover loads.
                    image.setBackgroundDrawable(wbd);
                    task.execute();
                }
            }
            if (channel.name != null) {
                name.setText(channel.name);
            }
        }
        return v;
    }
}
