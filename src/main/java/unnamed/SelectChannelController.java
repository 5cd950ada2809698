/*
 * Builds and drives a channel picker panel: a header showing the typed number and a match count, a
 * scrolling channel list under it, and a numeric keypad to its right. Digit and DEL keys edit the
 * integer selection in onClick, and each accepted change calls refresh, which filters the full
 * item list down to channels whose number contains the typed digits and hands the result to
 * ChannelAdapter. setItems stores the full list, caps the typed value and refreshes; until it gets
 * a non-null list the panel shows a spinner. Channels are reported through selectListener from the
 * OK key or a list tap, and back presses and stray touches go to the inherited backListener.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.Log;
import android.util.StateSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import java.util.ArrayList;

public final class SelectChannelController extends PanelController implements OnClickListener {
	public RelativeLayout root;
	public ChannelSelectListener selectListener;

	Context context;
	/**
	 * Typed number, or SELECTION_NONE when empty; package-private because
	 * ChannelItemClickListener2 writes a tapped channel's number into it.
	 */
	int selection;
	private ChannelAdapter adapter;
	private ListView listView;
	private TextView selectionLabel;
	private TextView countLabel;
	private ProgressBar progressBar;
	/**
	 * Full, unfiltered channel list as given to setItems; null means the list has not arrived and
	 * refresh shows the spinner.
	 */
	private ArrayList items;
	AdapterView.OnItemClickListener itemClickListener = new ChannelItemClickListener2(this);
	public static final int SELECTION_NONE = -1;
	/**
	 * Ceiling on the typed number; 999 until setItems recomputes it from the item count.
	 */
	private int maxNumber = 999;

	public SelectChannelController(Context context) {
		this.context = context;
		selection = SELECTION_NONE;
		{
			root = new RelativeLayout(this.context);

			// Header panel with the typed number and the match count
			LinearLayout top = new LinearLayout(this.context);
			// Id 1 lets the content panel be placed BELOW the header.
			top.setId(1);
			top.setBackgroundDrawable(StringResources.getDrawable("galmevel_select_channel_ctl_list_top.png"));
			top.setOrientation(LinearLayout.HORIZONTAL);
			// Touches on the header are consumed here; otherwise they would fall through to root,
			// whose OutsideTouchListener treats them as a back press.
			top.setOnTouchListener(new TouchConsumer(this));

			// The header is 250dp wide, the same as the content column below, so the two line up.
			LayoutParams params = new RelativeLayout.LayoutParams((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 250, this.context
					.getResources().getDisplayMetrics()), (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, this.context.getResources()
					.getDisplayMetrics()));
			params.topMargin = 1;

			root.addView(top, params);
			selectionLabel = new TextView(this.context);
			selectionLabel.setClickable(false);
			selectionLabel.setTextColor(Color.WHITE);
			selectionLabel.setTextSize(23);
			selectionLabel.setSingleLine(true);
			selectionLabel.setTypeface(Typeface.DEFAULT_BOLD);
			LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100,
					this.context.getResources().getDisplayMetrics()), LinearLayout.LayoutParams.WRAP_CONTENT);
			params2.gravity = Gravity.CENTER_VERTICAL;

			top.addView(selectionLabel, params2);
			countLabel = new TextView(this.context);
			countLabel.setTextSize(16);
			countLabel.setTextColor(0xff999999);
			countLabel.setGravity(Gravity.RIGHT);
			countLabel.setPadding(5, 5, 5, 5);
			params2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			params2.gravity = Gravity.BOTTOM;

			top.addView(countLabel, params2);

			// Content panel
			LinearLayout mainView = new LinearLayout(this.context);
			mainView.setOrientation(LinearLayout.VERTICAL);
			// Id 2 anchors the keypad panel, which is placed RIGHT_OF it.
			mainView.setId(2);

			params = new RelativeLayout.LayoutParams((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 250, this.context.getResources()
					.getDisplayMetrics()), LayoutParams.FILL_PARENT);
			params.addRule(RelativeLayout.BELOW, 1);

			root.addView(mainView, params);

			progressBar = new ProgressBar(this.context);
			params2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			params2.gravity = Gravity.CENTER_HORIZONTAL;

			progressBar.setVisibility(View.GONE);
			mainView.addView(progressBar, params2);

			listView = new ListView(this.context);
			// A transparent cache color hint keeps the list from painting a solid background
			// behind rows while it scrolls.
			listView.setCacheColorHint(0);
			listView.setDivider(null);
			listView.setDividerHeight(0);

			params = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
			params.topMargin = 1;

			mainView.addView(listView, params);

			// Right panel
			RelativeLayout rightPanel = new RelativeLayout(this.context);

			params = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
			params.addRule(RelativeLayout.RIGHT_OF, 2);

			root.addView(rightPanel, params);

			LinearLayout central = new LinearLayout(this.context);
			central.setOrientation(LinearLayout.VERTICAL);

			params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);

			rightPanel.addView(central, params);
			{
				Drawable pressedbg = StringResources.getDrawable("galmevel_select_channel_ctl_btn_pressed.png");
				Drawable bg = StringResources.getDrawable("galmevel_select_channel_ctl_btn.png");
				// Every key is a 60dp square, converted to device pixels once and reused for all
				// twelve keys.
				int ht = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60, this.context.getResources().getDisplayMetrics());

				LinearLayout keyboard = new LinearLayout(this.context);
				keyboard.setOrientation(LinearLayout.HORIZONTAL);
				LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				params3.weight = (float) 1.0;
				central.addView(keyboard, params3);
				{
					Button key = new Button(this.context);
					// onClick dispatches on these ids: 12 to 20 are digits 1 to 9, 11 is 0, 3 is
					// DEL and 21 is OK; changing an id means changing onClick and the RIGHT_OF
					// rules of the bottom row too.
					key.setId(12);
					key.setOnClickListener(this);
					key.setTextSize(25);
					key.setTextColor(Color.WHITE);
					key.setText("1");

					StateListDrawable dyn = new StateListDrawable();
					// The pressed state must be added before the wildcard, because the drawable
					// uses the first matching entry and WILD_CARD matches every state.
					dyn.addState(new int[] { android.R.attr.state_pressed }, pressedbg);
					dyn.addState(StateSet.WILD_CARD, bg);
					key.setBackgroundDrawable(dyn);

					LinearLayout.LayoutParams params4 = new LinearLayout.LayoutParams(ht, ht);
					params4.rightMargin = 1;
					params4.bottomMargin = 1;
					params4.weight = 1;
					keyboard.addView(key, params4);

					key = new Button(this.context);
					key.setId(13);
					key.setOnClickListener(this);
					key.setTextSize(25);
					key.setTextColor(Color.WHITE);
					key.setText("2");

					dyn = new StateListDrawable();
					dyn.addState(new int[] { android.R.attr.state_pressed }, pressedbg);
					dyn.addState(StateSet.WILD_CARD, bg);
					key.setBackgroundDrawable(dyn);

					params4 = new LinearLayout.LayoutParams(ht, ht);
					params4.rightMargin = 1;
					params4.bottomMargin = 1;
					params4.weight = 1;
					keyboard.addView(key, params4);

					key = new Button(this.context);
					key.setId(14);
					key.setOnClickListener(this);
					key.setTextSize(25);
					key.setTextColor(Color.WHITE);
					key.setText("3");

					dyn = new StateListDrawable();
					dyn.addState(new int[] { android.R.attr.state_pressed }, pressedbg);
					dyn.addState(StateSet.WILD_CARD, bg);
					key.setBackgroundDrawable(dyn);

					params4 = new LinearLayout.LayoutParams(ht, ht);
					params4.rightMargin = 1;
					params4.bottomMargin = 1;
					params4.weight = 1;
					keyboard.addView(key, params4);
				}
				keyboard = new LinearLayout(this.context);
				keyboard.setOrientation(LinearLayout.HORIZONTAL);
				params3 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				params3.weight = (float) 1.0;
				central.addView(keyboard, params3);
				{
					Button key = new Button(this.context);
					key.setId(15);
					key.setOnClickListener(this);
					key.setTextSize(25);
					key.setTextColor(Color.WHITE);
					key.setText("4");

					StateListDrawable dyn = new StateListDrawable();
					dyn.addState(new int[] { android.R.attr.state_pressed }, pressedbg);
					dyn.addState(StateSet.WILD_CARD, bg);
					key.setBackgroundDrawable(dyn);

					LinearLayout.LayoutParams params4 = new LinearLayout.LayoutParams(ht, ht);
					params4.rightMargin = 1;
					params4.bottomMargin = 1;
					params4.weight = 1;
					keyboard.addView(key, params4);

					key = new Button(this.context);
					key.setId(16);
					key.setOnClickListener(this);
					key.setTextSize(25);
					key.setTextColor(Color.WHITE);
					key.setText("5");

					dyn = new StateListDrawable();
					dyn.addState(new int[] { android.R.attr.state_pressed }, pressedbg);
					dyn.addState(StateSet.WILD_CARD, bg);
					key.setBackgroundDrawable(dyn);

					params4 = new LinearLayout.LayoutParams(ht, ht);
					params4.rightMargin = 1;
					params4.bottomMargin = 1;
					params4.weight = 1;
					keyboard.addView(key, params4);

					key = new Button(this.context);
					key.setId(17);
					key.setOnClickListener(this);
					key.setTextSize(25);
					key.setTextColor(Color.WHITE);
					key.setText("6");

					dyn = new StateListDrawable();
					dyn.addState(new int[] { android.R.attr.state_pressed }, pressedbg);
					dyn.addState(StateSet.WILD_CARD, bg);
					key.setBackgroundDrawable(dyn);

					params4 = new LinearLayout.LayoutParams(ht, ht);
					params4.rightMargin = 1;
					params4.bottomMargin = 1;
					params4.weight = 1;
					keyboard.addView(key, params4);
				}
				keyboard = new LinearLayout(this.context);
				keyboard.setOrientation(LinearLayout.HORIZONTAL);
				params3 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				params3.weight = (float) 1.0;
				central.addView(keyboard, params3);
				{
					Button key = new Button(this.context);
					key.setId(18);
					key.setOnClickListener(this);
					key.setTextSize(25);
					key.setTextColor(Color.WHITE);
					key.setText("7");

					StateListDrawable dyn = new StateListDrawable();
					dyn.addState(new int[] { android.R.attr.state_pressed }, pressedbg);
					dyn.addState(StateSet.WILD_CARD, bg);
					key.setBackgroundDrawable(dyn);

					LinearLayout.LayoutParams params4 = new LinearLayout.LayoutParams(ht, ht);
					params4.rightMargin = 1;
					params4.bottomMargin = 1;
					params4.weight = 1;
					keyboard.addView(key, params4);

					key = new Button(this.context);
					key.setId(19);
					key.setOnClickListener(this);
					key.setTextSize(25);
					key.setTextColor(Color.WHITE);
					key.setText("8");

					dyn = new StateListDrawable();
					dyn.addState(new int[] { android.R.attr.state_pressed }, pressedbg);
					dyn.addState(StateSet.WILD_CARD, bg);
					key.setBackgroundDrawable(dyn);

					params4 = new LinearLayout.LayoutParams(ht, ht);
					params4.rightMargin = 1;
					params4.bottomMargin = 1;
					params4.weight = 1;
					keyboard.addView(key, params4);

					key = new Button(this.context);
					key.setId(20);
					key.setOnClickListener(this);
					key.setTextSize(25);
					key.setTextColor(Color.WHITE);
					key.setText("9");

					dyn = new StateListDrawable();
					dyn.addState(new int[] { android.R.attr.state_pressed }, pressedbg);
					dyn.addState(StateSet.WILD_CARD, bg);
					key.setBackgroundDrawable(dyn);

					params4 = new LinearLayout.LayoutParams(ht, ht);
					params4.rightMargin = 1;
					params4.bottomMargin = 1;
					params4.weight = 1;
					keyboard.addView(key, params4);
				}
				// The bottom row is a RelativeLayout so 0, DEL and OK can be chained left to right
				// by RIGHT_OF rules on ids 11 and 3.
				RelativeLayout keyboard2 = new RelativeLayout(this.context);
				params3 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				params3.weight = (float) 1.0;
				central.addView(keyboard2, params3);
				{
					Button key = new Button(this.context);
					key.setId(11);
					key.setOnClickListener(this);
					key.setTextSize(25);
					key.setTextColor(Color.WHITE);
					key.setText("0");
					key.setPadding(5, 5, 5, 5);
					key.setGravity(Gravity.CENTER);

					StateListDrawable dyn = new StateListDrawable();
					dyn.addState(new int[] { android.R.attr.state_pressed }, pressedbg);
					dyn.addState(StateSet.WILD_CARD, bg);
					key.setBackgroundDrawable(dyn);

					RelativeLayout.LayoutParams params4 = new RelativeLayout.LayoutParams(ht, ht);
					params4.rightMargin = 1;
					params4.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);

					keyboard2.addView(key, params4);

					key = new Button(this.context);
					key.setId(3);
					key.setOnClickListener(this);
					key.setTextSize(20);
					key.setTextColor(Color.WHITE);
					key.setText("DEL");
					key.setPadding(5, 5, 5, 5);
					key.setGravity(Gravity.CENTER);

					dyn = new StateListDrawable();
					dyn.addState(new int[] { android.R.attr.state_pressed }, pressedbg);
					dyn.addState(StateSet.WILD_CARD, bg);
					key.setBackgroundDrawable(dyn);

					params4 = new RelativeLayout.LayoutParams(ht, ht);
					params4.rightMargin = 1;
					params4.addRule(RelativeLayout.RIGHT_OF, 11);

					keyboard2.addView(key, params4);

					key = new Button(this.context);
					key.setId(21);
					key.setOnClickListener(this);
					key.setTextSize(20);
					key.setTextColor(Color.WHITE);
					key.setText("OK");
					key.setPadding(5, 5, 5, 5);
					key.setGravity(Gravity.CENTER);

					dyn = new StateListDrawable();
					dyn.addState(new int[] { android.R.attr.state_pressed }, pressedbg);
					dyn.addState(StateSet.WILD_CARD, bg);
					key.setBackgroundDrawable(dyn);

					params4 = new RelativeLayout.LayoutParams(ht, ht);
					params4.rightMargin = 1;
					params4.addRule(RelativeLayout.RIGHT_OF, 3);

					keyboard2.addView(key, params4);
				}
			}
			// Touches on root that no child consumed, such as the empty space around the keypad,
			// are reported as back presses.
			root.setOnTouchListener(new OutsideTouchListener(this));
		}

		// The adapter starts with no items, so the list stays empty until refresh gives it a
		// filtered list.
		adapter = new ChannelAdapter(this);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(itemClickListener);
	}

	@Override
	public final void refresh() {
		// Nothing is rebuilt while the panel is hidden, so a caller that changes items or the
		// selection while it is hidden needs to call refresh after showing it.
		if (root.getVisibility() == View.VISIBLE) {
			// Refresh main list
			if (items == null) {
				// With no list yet the spinner replaces the list, and the early return also skips
				// the base refresh.
				progressBar.setVisibility(View.VISIBLE);
				listView.setVisibility(View.GONE);

				return;
			}
			progressBar.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);

			// Calculate filtered list
			ArrayList newItems = new ArrayList();
			{
				int searchValue = selection;

				if (items != null) {
					// With nothing typed the full list is shown unfiltered, and the adapter then
					// holds the same list object as items.
					if (searchValue < 0)
						newItems = items;
					else {
						// divider becomes the smallest power of ten above the typed value, so num
						// % divider keeps exactly as many trailing digits as were typed: 7 gives
						// 10, 42 gives 100, 0 gives 10.
						int divider = 10;
						while (searchValue % divider != searchValue)
							divider = divider * 10;
						int num = 0, nval = 0;
						for (int i = 0; i < items.size(); i++) {
							num = ((ChannelInfo) items.get(i)).number;
							// Drops the channel number's last digit until its trailing digits
							// equal the typed value or the number is narrower than divider, so an
							// item matches when the typed digits appear as a consecutive run
							// anywhere in it. With 12 typed: 3125 gives 25, then 312 gives 12 and
							// matches; 45 gives 45, which equals itself, so it stops without a
							// match.
							do {
								nval = num % divider;
								if (nval == searchValue) {
									newItems.add(items.get(i));
									break;
								} else {
									if (num == nval) {
										break;
									} else {
										num = num / 10;
									}
								}
							} while (true);
						}
					}
				}
			}
			// The adapter's setItems does not notify by itself, so this notify call is what makes
			// the list redraw.
			adapter.setItems(newItems);
			adapter.notifyDataSetChanged();
			// The header shows how many channels matched, and beside it the typed number or, when
			// nothing is typed, string resource 29.
			countLabel.setText(String.valueOf(newItems.size()));

			String selText = null;
			if (selection >= 0)
				selText = String.valueOf(selection);
			if (selText != null)
				selectionLabel.setText(selText);
			else
				selectionLabel.setText(StringResources.getString(29));
		}
		super.refresh();
	}

	/**
	 * Clears the typed number and, if the panel is visible, shows the unfiltered list again.
	 */
	public final void reset() {
		selection = SELECTION_NONE;
		refresh();
	}

	public final void setItems(ArrayList items) {
		this.items = items;

		// maxNumber becomes the smallest power of ten above the item count: 250 items give 1000, 9
		// give 10, and an empty or null list gives 10 because 0 % 10 is 0.
		int maxcount = 0, stop = 1;
		if (this.items != null)
			maxcount = this.items.size();

		for (int i = 10; stop == 1;) {
			if (maxcount % i == maxcount) {
				stop = 0;
				maxNumber = i;
			} else
				i = i * 10;
		}
		refresh();
	}

	@Override
	public final void onClick(View v) {
		// tmpsel stays SELECTION_NONE for DEL on a single digit, for OK and for any other id, so
		// those paths end by clearing the typed number, since -1 always passes the maxNumber
		// check.
		int tmpsel = SELECTION_NONE;
		int id = v.getId();
		if (id == 12) {
			// Digit keys append to the typed number, treating SELECTION_NONE as 0: selection 4 and
			// key 7 give 47, and key 0 with nothing typed gives 0.
			tmpsel = (selection >= 0 ? selection : 0) * 10 + 1;
		} else if (id == 13) {
			tmpsel = (selection >= 0 ? selection : 0) * 10 + 2;
		} else if (id == 14) {
			tmpsel = (selection >= 0 ? selection : 0) * 10 + 3;
		} else if (id == 15) {
			tmpsel = (selection >= 0 ? selection : 0) * 10 + 4;
		} else if (id == 16) {
			tmpsel = (selection >= 0 ? selection : 0) * 10 + 5;
		} else if (id == 17) {
			tmpsel = (selection >= 0 ? selection : 0) * 10 + 6;
		} else if (id == 18) {
			tmpsel = (selection >= 0 ? selection : 0) * 10 + 7;
		} else if (id == 19) {
			tmpsel = (selection >= 0 ? selection : 0) * 10 + 8;
		} else if (id == 20) {
			tmpsel = (selection >= 0 ? selection : 0) * 10 + 9;
		} else if (id == 11) {
			tmpsel = (selection >= 0 ? selection : 0) * 10 + 0;
		} else if (id == 3) {
			// DEL drops the last digit, so 47 becomes 4; a single digit leaves tmpsel at
			// SELECTION_NONE.
			if (selection > 9)
				tmpsel = selection / 10;
		} else if (id == 21) {
			if (selectListener != null) {
				ChannelInfo item = null;
				// OK treats the typed value as a 1-based position in the full, unfiltered items
				// list, not as a channel number: with 2 typed it reports items.get(1). A value of
				// 0, SELECTION_NONE or one above the list size reports nothing.
				if (items != null && selection > 0 && selection <= items.size())
					item = (ChannelInfo) items.get(selection - 1);
				// status 1001 marks a channel that cannot be selected
				if (item != null && item.type != 1001)
					selectListener.onChannelSelected(item);
			}
		}
		// Logs the selection as it was before this click is applied.
		Log.i("SelectChannelController", "onclick mSelection=" + selection + " mMaxNumber=" + maxNumber);

		// A value over maxNumber is dropped and the old selection kept: with 250 items, maxNumber
		// is 1000, so typing 5 after 100 gives 1005 and has no effect.
		if (tmpsel <= maxNumber) {
			selection = tmpsel;
			refresh();
		}
	}

	@Override
	public final View getView() {
		// The inherited show, hide, isShown and dispatchKey all act on this root view.
		return root;
	}
}
