/*
 * Header view for a pull-to-refresh control, with a label, an arrow image and a progress spinner,
 * that moves between three visual states. A caller calls pullToRefresh and releaseToRefresh as the
 * drag crosses the release point. It calls setRefreshing once loading starts and reset afterwards.
 * Each state's label comes from the constructor's strings or from later setter calls.
 */
package galmevel.btv.customWidget.internal;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import galmevel.btv.R;

public class LoadingLayout extends FrameLayout {
	private Animation flipDownAnimation;
	private Animation flipUpAnimation;
	private ImageView imageTo;
	private ProgressBar progressPullToReresh;
	private String pullLabel;
	private String refreshingLabel;
	private String releaseLabel;
	private TextView textPullToRefresh;

	public LoadingLayout(Context context, int mode,
			String releaseLabel, String pullLabel, String refreshingLabel) {
		super(context);
		// Inflating with this as the root attaches the layout to this FrameLayout, so view is this
		// object and the lookups below search its new children.
		ViewGroup view = (ViewGroup) LayoutInflater.from(context)
				.inflate(R.layout.pull_to_refresh_header, this);
		this.textPullToRefresh = ((TextView) view
				.findViewById(R.id.pull_to_refresh_text));
		this.imageTo = ((ImageView) view
				.findViewById(R.id.pull_to_refresh_image));
		this.progressPullToReresh = ((ProgressBar) view
				.findViewById(R.id.pull_to_refresh_progress));
		LinearInterpolator interpolator = new LinearInterpolator();
		// Pivot type 1 is Animation.RELATIVE_TO_SELF, so the arrow turns about its own centre
		// (0.5, 0.5). fillAfter keeps the end angle after the 150 ms run, so the arrow stays
		// flipped until the other animation plays.
		this.flipUpAnimation = new RotateAnimation(0.0F, -180.0F, 1, 0.5F, 1,
				0.5F);
		this.flipUpAnimation.setInterpolator(interpolator);
		this.flipUpAnimation.setDuration(150L);
		this.flipUpAnimation.setFillAfter(true);
		this.flipDownAnimation = new RotateAnimation(-180.0F, 0.0F, 1, 0.5F, 1,
				0.5F);
		this.flipDownAnimation.setInterpolator(interpolator);
		this.flipDownAnimation.setDuration(150L);
		this.flipDownAnimation.setFillAfter(true);
		this.releaseLabel = releaseLabel;
		this.pullLabel = pullLabel;
		this.refreshingLabel = refreshingLabel;
		// Mode 2 falls through the empty case to the up arrow; any other mode gets the down arrow
		// and returns early. The mode is not stored.
		switch (mode) {
		default:
			this.imageTo.setImageResource(R.drawable.pulltorefresh_down_arrow);
			return;
		case 2:
		}
		this.imageTo.setImageResource(R.drawable.pulltorefresh_up_arrow);
	}

	public final void reset() {
		this.textPullToRefresh.setText(this.pullLabel);
		this.imageTo.setVisibility(0);
		this.progressPullToReresh.setVisibility(8);
	}

	public final void releaseToRefresh() {
		this.textPullToRefresh.setText(this.releaseLabel);
		// clearAnimation first drops any flip still held by fillAfter, so each flip starts fresh.
		this.imageTo.clearAnimation();
		this.imageTo.startAnimation(this.flipUpAnimation);
	}

	public void setPullLabel(String label) {
		this.pullLabel = label;
	}

	public final void setRefreshing() {
		this.textPullToRefresh.setText(this.refreshingLabel);
		this.imageTo.clearAnimation();
		// 4 is INVISIBLE, so the hidden arrow keeps its space while the spinner (0, VISIBLE)
		// shows; reset uses 8, GONE, to remove the spinner.
		this.imageTo.setVisibility(4);
		this.progressPullToReresh.setVisibility(0);
	}

	public void setRefreshingLabel(String label) {
		this.refreshingLabel = label;
	}

	public void setReleaseLabel(String label) {
		this.releaseLabel = label;
	}

	public final void pullToRefresh() {
		this.textPullToRefresh.setText(this.pullLabel);
		this.imageTo.clearAnimation();
		this.imageTo.startAnimation(this.flipDownAnimation);
	}

	public void setTextColor(int color) {
		this.textPullToRefresh.setTextColor(color);
	}
}
