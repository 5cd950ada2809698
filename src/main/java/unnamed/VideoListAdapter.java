/*
 * Adapter showing ChannelInfo rows in item_video_list views. Rows of type 1 or 2 show the live
 * image. When the matching searchItems entry lists at least two EpisodeItems, those rows also show
 * the first two programme names with start-end times. Other rows show the channel name, publish
 * date and a cover. A parallel checked list, rebuilt on every setItems, holds one Boolean per row
 * for multi-select delete. selectionMode decides whether the edit icon shows and whether choices
 * survive a rebind. Images go through the optional ImageLoader.
 */
package unnamed;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.StateSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import galmevel.btv.R;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public final class VideoListAdapter extends BaseAdapter {
    /**
     * STYPE_LIVE is the default style; the byte constructor switches to STYLE_SEARCH_RESULT.
     */
    public static final int STYLE_SEARCH_RESULT = 2;
    public static final int STYPE_LIVE = 1;   
    private ArrayList items;
    /**
     * Parallel to items. Each entry is a list of EpisodeItem for that row and is read only when it
     * holds more than one.
     */
    private ArrayList searchItems;   // 搜索展示的内容
    /**
     * One Boolean per row, all false after setItems. getView indexes it by position, so it has to
     * be rebuilt whenever items changes size.
     */
    private List checked; // 多选删除使用，存储选中项
    private ImageLoader imageLoader;
    /**
     * Month and day with Chinese markers, two spaces, then 24-hour hours and minutes; used for
     * publish times.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("MM月dd日  HH:mm");
    /**
     * 24-hour hours and minutes, for example 14:30, used for programme start and end texts.
     */
    private SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");
    private int style = STYPE_LIVE;    // 默认的样式
    /**
     * Placeholder cover for rows that are not type 1 or 2; setDefaultBitmap recycles the one it
     * replaces.
     */
    private Bitmap defaultBitmap;
    private Context context;
    public boolean selectionMode; // 是否处于选择删除项模式
    
    public VideoListAdapter(final Context context) {
        selectionMode = false;
        this.context = context;
        defaultBitmap = BitmapFactory.decodeResource(this.context.getResources(), R.drawable.default_video_image);
    }
    
    public VideoListAdapter(final Context context, final byte style) {
        selectionMode = false;
        this.context = context;
        defaultBitmap = BitmapFactory.decodeResource(this.context.getResources(), R.drawable.default_video_image);
        this.style = STYLE_SEARCH_RESULT;
    }
    
    /**
     * The old bitmap is recycled only when a different one replaces it, so passing the current
     * bitmap again keeps it usable.
     */
    public final void setDefaultBitmap(final Bitmap bmp) {
        if (defaultBitmap != null && defaultBitmap != bmp)
            defaultBitmap.recycle();
        defaultBitmap = bmp;
    }
    
    public final void setItems(final ArrayList items) {
        setItems(items, null);
    }
    
    /**
     * Rebuilds checked to match the new count: 12 items give 12 false entries, and a null list
     * gives an empty one.
     */
    public final void setItems(final ArrayList items, final ArrayList searchItems) {
        this.items = items;
        this.searchItems = searchItems;
        this.notifyDataSetChanged();
        checked = new ArrayList(getCount());
        for (int i = 0; i < getCount(); i++) {
            checked.add(false);
        }
    }
    public final void setImageLoader(final ImageLoader loader) {
        imageLoader = loader;
    }
    @Override
    public final int getCount() {
        return items != null ? items.size() : 0;
    }
    @Override
    public final Object getItem(final int index) {
        return (ChannelInfo) items.get(index);
    }
    @Override
    public final long getItemId(final int index) {
        // The position doubles as the row id, so ids shift when items are inserted or removed.
        return index;
    }
    @Override
    public final View getView(final int index, View v, final ViewGroup group) {
        ViewHolder holder = null;
        
        // A recycled view already carries its ViewHolder tag, so the lookups and the background
        // below run once per inflated view.
        if (v != null) {
            holder = (ViewHolder) v.getTag();
        } else {
            v = LayoutInflater.from(context).inflate(R.layout.item_video_list, group, false);
            
            // Pressed and selected states share the red_text_dark colour. Every other state falls
            // back to bg_item_video_list, because WILD_CARD matches anything and has to be added
            // last.
            StateListDrawable sld = new StateListDrawable();
            final ColorDrawable cd = new ColorDrawable(context.getResources().getColor(R.color.red_text_dark));
            sld.addState(new int[] {android.R.attr.state_pressed}, cd);
            sld.addState(new int[] {android.R.attr.state_selected}, cd);
            sld.addState(StateSet.WILD_CARD, context.getResources().getDrawable(R.drawable.bg_item_video_list));
            v.setBackgroundDrawable(sld);
            
            holder = new ViewHolder();
            holder.image = (ImageView)v.findViewById(R.id.image);
            holder.liveImage = (ImageView) v.findViewById(R.id.image_live);
            holder.title1 = (TextView) v.findViewById(R.id.item_video_list_title_1);
            holder.title2 = (TextView) v.findViewById(R.id.item_video_list_title_2);
            holder.title1Extend = (TextView) v.findViewById(R.id.item_video_list_title_1_extend);
            holder.title2Extend = (TextView) v.findViewById(R.id.item_video_list_title_2_extend);
            holder.editIcon = (ImageView) v.findViewById(R.id.image_edit);  // 多选删除使用
            v.setTag(holder);
        }
        
        // 为视图赋值
        final ChannelInfo channel = (ChannelInfo) items.get(index);
        // 需要展示节目单
        if (channel.type == 1 || channel.type == 2) {
            // Example: at index 3, searchItems needs size 4 or more, and its fourth entry needs
            // two or more EpisodeItems.
            if (searchItems != null && searchItems.size() >= index + 1 && searchItems.get(index) != null
                    && ((ArrayList) searchItems.get(index)).size() > 1) {
                EpisodeItem item = (EpisodeItem) ((ArrayList) searchItems.get(index)).get(0);
                if (item != null) {
                    // startText and endText are cached on the EpisodeItem, so each time is
                    // formatted once. A time of 0 or below becomes empty, giving a duration like
                    // "14:30-" when only the start is known.
                    if (item.startText == null) {
                        if (item.startTime > 0) {
                            Date parseTime = new Date(item.startTime);
                            item.startText = timeFormat.format(parseTime);
                        } else
                            item.startText = "";
                    }
                    if (item.endText == null) {
                        if (item.endTime > 0) {
                            Date parseTime = new Date(item.endTime);
                            item.endText = timeFormat.format(parseTime);
                        } else
                            item.endText = "";
                    }
                    String duration = item.startText + "-" + item.endText;
                    holder.title1.setText("《" + item.epgName + "》");
                    // The red selector colour goes on the first programme line only; the second
                    // keeps the layout's colour.
                    final ColorStateList titleColor = context.getResources().getColorStateList(R.color.selector_list_view_red_text);
                    holder.title1.setTextColor(titleColor);
                    holder.title1Extend.setTextColor(titleColor);
                    holder.title1Extend.setText(duration);
                    holder.title1Extend.setVisibility(View.VISIBLE);
                } else {
                    holder.title1.setText("");
                    holder.title1Extend.setText("");
                }
                
                item = (EpisodeItem) ((ArrayList) searchItems.get(index)).get(1);
                if (item != null) {
                    if (item.startText == null) {
                        if (item.startTime > 0) {
                            Date parseTime = new Date(item.startTime);
                            item.startText = timeFormat.format(parseTime);
                        } else
                            item.startText = "";
                    }
                    if (item.endText == null) {
                        if (item.endTime > 0) {
                            Date parseTime = new Date(item.endTime);
                            item.endText = timeFormat.format(parseTime);
                        } else
                            item.endText = "";
                    }
                    String duration = item.startText + "-" + item.endText;
                    holder.title2.setText("《" + item.epgName + "》");
                    holder.title2Extend.setText(duration);
                    holder.title2Extend.setVisibility(View.VISIBLE);
                } else {
                    holder.title2.setText("");
                    holder.title2Extend.setText("");
                }
            }
            // 异步加载ImageView图片
            holder.liveImage.setBackgroundResource(R.drawable.default_live_image); // 加载中先显示默认图
            if (imageLoader != null)
                imageLoader.display(channel.imageUrl, holder.liveImage, true, true, false, null, 0.0F);
            // Live rows show liveImage and hide image with INVISIBLE, which keeps its layout
            // space, so both kinds of row line up.
            holder.liveImage.setVisibility(View.VISIBLE);
            holder.image.setVisibility(View.INVISIBLE);    // 根据直播、点播的类型展示图片
        } else {    // 视频或直播时的item如下显示
            // Both extend texts are cleared because a recycled view may still hold a duration from
            // a type 1 or 2 row.
            holder.title1.setText(channel.name);
            holder.title1.setTextColor(context.getResources().getColorStateList(R.color.text_dark));
            holder.title1Extend.setText("");
            holder.title2Extend.setText("");
            // 开始时间, Date(long); 时间戳，单位毫秒
            if (channel.publishTime > 0) {
                // A publishTime of 0 or below leaves the second line empty rather than formatting
                // the epoch.
                Date date = new Date(channel.publishTime);
                holder.title2.setText(dateFormat.format(date));
            }
            else
                holder.title2.setText("");
            
            // Type 11 loads into the live image slot with defaultBitmap as placeholder; other
            // types use the main image slot.
            if (channel.type == 11) {
                if (imageLoader != null)
                    imageLoader.displayImage(channel.imageUrl, holder.liveImage, defaultBitmap);
                holder.liveImage.setVisibility(View.VISIBLE);   // 根据直播、点播的类型展示图片
                holder.image.setVisibility(View.INVISIBLE);
            } else {
                // 图片更新
                if (imageLoader != null)
                    imageLoader.displayImage(channel.imageUrl, holder.image, defaultBitmap);
                else
                    holder.image.setImageBitmap(defaultBitmap); 
                holder.liveImage.setVisibility(View.INVISIBLE); // 根据直播、点播的类型展示图片
                holder.image.setVisibility(View.VISIBLE);
            }
        }
        
        // Outside selection mode the row's checked entry is forced to false, so rebinding after
        // selection mode ends clears that row's choice.
        if (selectionMode) {
            holder.editIcon.setVisibility(View.VISIBLE);
        } else {
            checked.set(index, false);
            holder.editIcon.setVisibility(View.GONE);
        }
        // The edit icon's selected state mirrors the stored choice. checked needs an entry for
        // this index, which setItems provides for the current count.
        final boolean isChecked = (Boolean) checked.get(index);
        holder.editIcon.setSelected(isChecked);
        
        return v;
    }
}
