/*
 * Supplies the channel picker's list rows from ChannelInfo items that
 * SelectChannelController.refresh hands in, showing each channel's number and name side by side.
 * Rows of type 1001 are reported as disabled and drawn grey, and all others are white.
 */
package unnamed;

import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

final class ChannelAdapter extends BaseAdapter {
	final SelectChannelController controller;
	/**
	 * Null until setItems is first called; getCount then reports 0, so the list never asks for a
	 * row.
	 */
	private ArrayList items;

	ChannelAdapter(SelectChannelController controller) {
		this.controller = controller;
	}

	/**
	 * Stores the reference only; the caller must call notifyDataSetChanged for the list to redraw.
	 */
	public final void setItems(ArrayList items) {
		this.items = items;
	}

	@Override
	public final int getCount() {
		return items == null ? 0 : items.size();
	}

	@Override
	public final Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public final long getItemId(int position) {
		return ((ChannelInfo) items.get(position)).id;
	}

	@Override
	public final boolean isEnabled(int position) {
		// ListView treats rows reported false here as not clickable, so taps on type 1001 rows do
		// not reach the item click listener.
		if (items != null) {
			ChannelInfo item = (ChannelInfo) items.get(position);
			if (item.type == 1001)
				return false;
		}
		return super.isEnabled(position);
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		LinearLayout layout = null;
		TextView label1 = null;
		TextView label2 = null;
		ChannelInfo item = (ChannelInfo) items.get(position);

		if (convertView == null) {
			{
				layout = new LinearLayout(this.controller.context);
				layout.setPadding(10, 10, 10, 10);
				layout.setOrientation(LinearLayout.HORIZONTAL);
				layout.setBackgroundDrawable(StringResources.getDrawable("galmevel_select_channel_ctl_list_item.png"));
				{
					label1 = new TextView(this.controller.context);
					label1.setId(1);
					label1.setTextColor(Color.WHITE);
					label1.setTextSize(18);
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60,
							this.controller.context.getResources().getDisplayMetrics()), LinearLayout.LayoutParams.WRAP_CONTENT);
					params.gravity = Gravity.CENTER_VERTICAL;

					layout.addView(label1, params);
					label2 = new TextView(this.controller.context);
					label2.setId(2);
					label2.setTextSize(17);
					params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
					params.gravity = Gravity.CENTER_VERTICAL;

					layout.addView(label2, params);
				}
			}
		} else {
			layout = (LinearLayout) convertView;
			label1 = (TextView) layout.findViewById(1);
			label2 = (TextView) layout.findViewById(2);
		}
		// Colors are set on every bind, not only at creation, because a recycled row may last have
		// shown a disabled channel.
		if (item.type == 1001) {
			label1.setTextColor(0xff888888);
			label2.setTextColor(0xff888888);
		} else {
			label1.setTextColor(Color.WHITE);
			label2.setTextColor(Color.WHITE);
		}
		label1.setText(String.valueOf(item.number));
		label2.setText(item.name);

		return layout;
	}
}
