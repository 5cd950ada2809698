/*
 * Backs a list or grid with CategoryItem rows, each showing the item's name and an image. The
 * image is fetched blurred by an optional ImageLoader, with a placeholder bitmap decoded once in
 * the constructor. setItems swaps in the caller's list and refreshes, and getCount treats a null
 * list as empty.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import galmevel.btv.R;

import java.util.ArrayList;

public final class CategoryAdapter extends BaseAdapter {
    private ArrayList items;
    private Context context;
    private ImageLoader imageLoader;
    private Bitmap placeholder;

    public CategoryAdapter(Context context) {
        this.context = context;
        this.placeholder = BitmapFactory.decodeResource(this.context.getResources(), R.drawable.default_category_image);
    }

    /**
     * The adapter keeps the caller's list itself rather than a copy, so later edits to that list
     * appear after the next data-set change.
     */
    public final void setItems(ArrayList retValue) {
        this.items = retValue;
        this.notifyDataSetChanged();
    }

    public final void setImageLoader(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
    }

    @Override
    public final int getCount() {
        return this.items == null ? 0 : this.items.size();
    }

    @Override
    public final Object getItem(int arg0) {
        return this.items.get(arg0);
    }

    @Override
    public final long getItemId(int arg0) {
        // The item's own CategoryItem.id serves as the row id. Like getItem, this assumes setItems
        // has already supplied a list.
        return ((CategoryItem)this.items.get(arg0)).id;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(this.context, R.layout.item_column, null);
        }

        ImageView imageview = (ImageView)convertView.findViewById(R.id.iv_column);
        TextView textName = (TextView)convertView.findViewById(R.id.tv_columnname);
        // Without a loader, the placeholder is set as the background rather than the image source,
        // and no fetch happens.
        if (this.imageLoader != null) {
            this.imageLoader.displayBlurredImage(((CategoryItem)this.items.get(position)).imageUrl, imageview, this.placeholder);
        } else {
            imageview.setBackgroundDrawable(new BitmapDrawable(this.placeholder));
        }

        textName.setText(((CategoryItem)this.items.get(position)).name);
        return convertView;
    }
}
