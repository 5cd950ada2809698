/*
 * Feeds the favorite channel list with rows built in code. Each row is a horizontal layout holding
 * the channel name and, when EPG data is available, a second label with a programme name looked up
 * for that channel. Channels come in through setChannels and are read back by the click listener
 * through getChannels, so both work on the same list object. Rows of type 1001 are drawn grey and
 * disabled.
 */
package unnamed;

import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import org.json.JSONObject;

final class ChannelListAdapter extends BaseAdapter {
	private ArrayList<ChannelInfo> channels;
	final PlayerControlOverlay controller;
	
	private ChannelListAdapter(final PlayerControlOverlay this_) {
		super();
		controller = this_;
	}
	
	ChannelListAdapter(final PlayerControlOverlay this_, byte data) {
		this(this_);
	}
	
	public final void setChannels(final ArrayList<ChannelInfo> values) {
		channels = values;
	}
	
	public final ArrayList<ChannelInfo> getChannels() {
		return channels;
	}
	
	@Override
	public final int getCount() {
		// A null list counts as empty, so the view shows no rows before setChannels is called.
		return channels == null ? 0 : channels.size();
	}

	@Override
	public final Object getItem(final int position) {
		return channels == null ? null : channels.get(position);
	}

	@Override
	public final long getItemId(final int position) {
		return ((ChannelInfo)channels.get(position)).id;
	}
	
	// entries of type 1001 are shown greyed out and cannot be picked
	@Override
	public final boolean isEnabled(final int position) {
		return channels != null && ((ChannelInfo)channels.get(position)).type == 1001 ? false : super.isEnabled(position);
	}

	@Override
	public final View getView(final int position, final View convertView, final ViewGroup parent) {
		// uid first serves as the 10-pixel padding, then is reused as the view ids 1 and 2 that
		// findViewById looks up on recycled rows.
		int uid = 10;
		LinearLayout layout;
		TextView label;
		TextView secondary;
		if (convertView == null) {
			layout = new LinearLayout(controller.context);
			layout.setPadding(uid, uid, uid, uid);
			layout.setOrientation(LinearLayout.HORIZONTAL);
			layout.setBackgroundDrawable(StringResources.getDrawable("galmevel_background_videolist.png"));
			label = new TextView(controller.context);
			uid = 1;
			label.setId(uid);
			layout.addView(label);
			secondary = new TextView(controller.context);
			uid = 2;
			secondary.setId(uid);
			final LinearLayout.LayoutParams subLayout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			// The 10 dp left margin is converted to pixels for the screen; for example, a density
			// of 2.0 gives 20 px.
			subLayout.setMargins((int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10f, controller.context.getResources().getDisplayMetrics()), 0, 0, 0);
			layout.addView(secondary, subLayout);
		} else {
			// Recycled rows must have been built by this method, since the labels are found by ids
			// 1 and 2.
			layout = (LinearLayout)convertView;
			label = (TextView)layout.findViewById(1);
			secondary = (TextView)layout.findViewById(2);
		}
		if (channels != null) {
			if (((ChannelInfo)channels.get(position)).type == 1001) {
				label.setTextColor(Color.GRAY);
				secondary.setTextColor(Color.GRAY);
			} else {
				label.setTextColor(Color.WHITE);
				secondary.setTextColor(Color.WHITE);
			}
			label.setText(((ChannelInfo)channels.get(position)).name);
			// The second label is cleared first because a recycled row may still show the previous
			// channel's programme.
			secondary.setText("");
			// epgDataRef is a weak reference; the programme is shown only if its name is
			// non-empty, prefixed by string resource 54 and a colon.
			if (controller.epgDataRef != null) {
				final VideoInfo vi = UserUtils.getEpgInfo(((ChannelInfo)channels.get(position)).id, 1, (JSONObject)controller.epgDataRef.get());
				if (vi != null && vi.epgName != null && vi.epgName.length() > 0) {
					secondary.setText(StringResources.getString(54) + ":" + vi.epgName);
				}
			}
		}
		return layout;
	}

}
