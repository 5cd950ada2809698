/*
 * Feeds the recommendation grid from a list of ChannelInfo, reading the row count, column count
 * and image loader from its RecommendFragment on every call. Each cell shows the channel's name
 * and the channel's ready cover drawable when it has one. Otherwise the cell shows a blurred image
 * fetched from the channel's URL, with a placeholder decoded once per adapter.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import galmevel.btv.R;
import galmevel.btv.fragment.RecommendFragment;

import java.util.ArrayList;

public final class RecommendAdapter extends BaseAdapter {
    private ArrayList items;
    private Context context;
    private Bitmap placeholder;
    final RecommendFragment fragment;

    public RecommendAdapter(RecommendFragment fragment,Context context) {
        super();
        this.fragment = fragment;
        this.context = context;
        this.placeholder = BitmapFactory.decodeResource(this.context.getResources(), R.drawable.recommend_default);
    }

    public final void setItems(ArrayList itemsList) {
        items = itemsList;
        this.notifyDataSetChanged();
    }

    // Shows at most rows * columns items
    @Override
    public final int getCount() {
        // Example: 3 rows by 4 columns gives a cap of 12. With 20 items the grid shows 12, with 5
        // items it shows 5, and a null list gives 0.
        int count = 0;
        if (items != null) {
            count = RecommendFragment.rowCountOf(fragment) * RecommendFragment.columnCountOf(fragment);
            if (count > items.size()) {
                count = items.size();
            }
        }

        return count;
    }

    @Override
    public final Object getItem(int position) {
        // An empty or missing list returns null rather than throwing. An out-of-range position on
        // a non-empty list still throws.
        if (items != null && items.size() > 0) {
            return (ChannelInfo)items.get(position);
        } else {
            return null;
        }
    }

    @Override
    public final long getItemId(int arg0) {
        // Every row reports id 0, so row ids cannot tell items apart.
        return 0L;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        ChannelInfo info = (ChannelInfo)this.items.get(position);
        if (info == null) {
            return null;
        } else {
            if (convertView == null) {
                convertView = LayoutInflater.from(this.context).inflate(R.layout.item_recommendvideo, parent, false);
            }

            ImageView imageview = (ImageView)convertView.findViewById(R.id.item_play);
            TextView textView = (TextView)convertView.findViewById(R.id.item_text);
            // A cover drawable already attached to the item takes priority over the loader, and no
            // fetch is made.
            if (info.coverDrawable != null) {
                imageview.setBackgroundDrawable(info.coverDrawable);
            } else if (RecommendFragment.imageLoaderOf(fragment) != null) {
                RecommendFragment.imageLoaderOf(fragment).displayBlurredImage(info.imageUrl, imageview, this.placeholder);
            }

            if (info.name != null) {
                textView.setText(info.name);
            }

            return convertView;
        }
    }
}
