/*
 * Builds a full-screen login overlay in code. The overlay has a semi-transparent black root, a
 * centred horizontal row of icons and a 60dp exit button at the top right. Only icons whose
 * ClientManager slot (1 to 5) reports isConfigured are added. Each icon and the exit button get a
 * small listener that calls the matching callback field, and does nothing while that field is
 * null. The root swallows every touch and starts hidden, so callers show it by changing the
 * visibility of getView().
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.StateSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

public final class LoginShareView extends PanelController {
	
	/**
	 * Root of the overlay; getView returns it, and every other view is a child of it.
	 */
	RelativeLayout root;

	private Button exitButton;
	private ImageView sinaIcon;
	private ImageView qqIcon;
	private ImageView renrenIcon;
	private ImageView facebookIcon;

	private ImageView sinaRetryIcon;
	
	/**
	 * Callbacks are assigned from outside after construction. A click on an icon whose callback is
	 * still null is ignored by its listener.
	 */
	Level1Selector sinaCallback;
	Level2Selector qqCallback;
	Level3Selector renrenCallback;
	
	FacebookShareCallback facebookCallback;
	Level5Selector sinaRetryCallback;
	ExitCallback exitCallback;
	
	private Context context;

	public LoginShareView(Context context) {
		this.context = context;
		this.root = new RelativeLayout(this.context);
		// Alpha 0xAA over black dims the screen underneath while it stays partly visible.
		this.root.setBackgroundColor(0xAA000000);
		final LinearLayout container = new LinearLayout(this.context);
		container.setId(1);
		// 0 is LinearLayout.HORIZONTAL, so the icons sit side by side.
		container.setOrientation(0);
		
		final Drawable pressedBg = StringResources.getDrawable("galmevel_login_btn_bg_pressed.png");
		final Drawable normalBg = StringResources.getDrawable("galmevel_login_btn_bg.png");
		
		// Each icon gets its own StateListDrawable. A drawable instance keeps a single current
		// state, so sharing one would let pressing one icon highlight the others.
		final StateListDrawable sinaBgStates = new StateListDrawable();
		sinaBgStates.addState(new int[]{
			android.R.attr.state_pressed
		}, pressedBg);
		sinaBgStates.addState(new int[]{
			android.R.attr.state_selected
		}, pressedBg);
		// StateListDrawable picks the first matching entry, so WILD_CARD must come last. Otherwise
		// it would match every state and the pressed or selected background would never show.
		sinaBgStates.addState((StateSet.WILD_CARD), normalBg);
		
		final StateListDrawable qqBgStates = new StateListDrawable();
		qqBgStates.addState(new int[]{
				android.R.attr.state_pressed
			}, pressedBg);
		qqBgStates.addState(new int[]{
				android.R.attr.state_selected
			}, pressedBg);
		qqBgStates.addState((StateSet.WILD_CARD), normalBg);
		
		final StateListDrawable renrenBgStates = new StateListDrawable();
		renrenBgStates.addState(new int[]{
				android.R.attr.state_pressed
			}, pressedBg);
		renrenBgStates.addState(new int[]{
				android.R.attr.state_selected
			}, pressedBg);
		renrenBgStates.addState((StateSet.WILD_CARD), normalBg);
		
		final StateListDrawable facebookBgStates = new StateListDrawable();
		facebookBgStates.addState(new int[]{
				android.R.attr.state_pressed
			}, pressedBg);
		facebookBgStates.addState(new int[]{
				android.R.attr.state_selected
			}, pressedBg);
		facebookBgStates.addState((StateSet.WILD_CARD), normalBg);
		
		final StateListDrawable sinaRetryBgStates = new StateListDrawable();
		sinaRetryBgStates.addState(new int[]{
				android.R.attr.state_pressed
			}, pressedBg);
		sinaRetryBgStates.addState(new int[]{
				android.R.attr.state_selected
			}, pressedBg);
		sinaRetryBgStates.addState((StateSet.WILD_CARD), normalBg);
		
		// Unit 1 is TypedValue.COMPLEX_UNIT_DIP. The 143x60 dp icon size becomes pixels for the
		// current density, for example 286x120 px at density 2.0.
		final int iconWidth = (int)TypedValue.applyDimension(1, 143.0f, this.context.getResources().getDisplayMetrics());
		final int iconHeight = (int)TypedValue.applyDimension(1, 60.0f, this.context.getResources().getDisplayMetrics());
		
		this.sinaIcon = new ImageView(this.context);
		this.sinaIcon.setImageDrawable(StringResources.getDrawable("galmevel_logo_sinaweibo.png"));
		this.sinaIcon.setBackgroundDrawable(sinaBgStates);
		
		this.qqIcon = new ImageView(this.context);
		this.qqIcon.setImageDrawable(StringResources.getDrawable("galmevel_logo_qqweibo.png"));
		this.qqIcon.setBackgroundDrawable(qqBgStates);
		
		this.renrenIcon = new ImageView(this.context);
		this.renrenIcon.setImageDrawable(StringResources.getDrawable("galmevel_logo_renren.png"));
		this.renrenIcon.setBackgroundDrawable(renrenBgStates);
		
		this.facebookIcon = new ImageView(this.context);
		this.facebookIcon.setImageDrawable(StringResources.getDrawable("galmevel_logo_facebook.png"));
		this.facebookIcon.setBackgroundDrawable(facebookBgStates);
		
		this.sinaRetryIcon = new ImageView(this.context);
		this.sinaRetryIcon.setImageDrawable(StringResources.getDrawable("galmevel_logo_sinaweibo.png"));
		this.sinaRetryIcon.setBackgroundDrawable(sinaRetryBgStates);
		
		// One LayoutParams object is shared by every icon added below. The margins are raw pixels,
		// not dp, so the 5 px gaps do not scale with density.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(iconWidth, iconHeight);
		params.leftMargin = 5;
		params.rightMargin = 5;
		// The slot numbers match those ShareTask uses with ClientManager.getClient. An icon whose
		// slot is not configured is never added, but it is still created and wired to its
		// listener.
		if (ClientManager.getInstance().isConfigured(1)) {
			container.addView(this.sinaIcon, params);
		}
		if (ClientManager.getInstance().isConfigured(2)) {
			container.addView(this.qqIcon, params);
		}
		if (ClientManager.getInstance().isConfigured(3)) {
			container.addView(this.renrenIcon, params);
		}
		if (ClientManager.getInstance().isConfigured(4)) {
			container.addView(this.facebookIcon, params);
		}
		if (ClientManager.getInstance().isConfigured(5)) {
			container.addView(this.sinaRetryIcon, params);
		}
		final RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(-2, -2);
		// Rule 13 is RelativeLayout.CENTER_IN_PARENT and -1 is RelativeLayout.TRUE; with
		// WRAP_CONTENT (-2) sizing, the icon row is centred in the overlay.
		params2.addRule(13, -1);
		this.root.addView(container, params2);
		
		this.exitButton = new Button(this.context);
		this.exitButton.setBackgroundDrawable(StringResources.getDrawable("galmevel_btn_exit_weibologin.png"));
		final RelativeLayout.LayoutParams params3 = new RelativeLayout.LayoutParams((int)TypedValue.applyDimension(1, 60.0f, this.context.getResources().getDisplayMetrics()), (int)TypedValue.applyDimension(1, 60.0f, this.context.getResources().getDisplayMetrics()));
		// Rules 10 and 11 are ALIGN_PARENT_TOP and ALIGN_PARENT_RIGHT, which pin the 60x60 dp exit
		// button to the top-right corner.
		params3.addRule(10, -1);
		params3.addRule(11, -1);
		this.root.addView(this.exitButton, params3);
		
		final View.OnTouchListener l = new LoginTouchBlocker(this);
		
		// Clicks on the icons and exit button are still handled by those child views; only touches
		// that fall through to the root reach LoginTouchBlocker.
		this.root.setOnTouchListener(l);
		
		this.sinaIcon.setOnClickListener(new SinaClickListener(this));
		this.qqIcon.setOnClickListener(new QqClickListener(this));
		this.renrenIcon.setOnClickListener(new RenrenClickListener(this));
		this.facebookIcon.setOnClickListener(new FacebookClickListener(this));
		this.sinaRetryIcon.setOnClickListener(new SinaRetryClickListener(this));
		
		this.exitButton.setOnClickListener(new ExitClickListener(this));
		
		// 8 is View.GONE: the overlay is built hidden and takes no layout space until a caller
		// makes it visible.
		this.root.setVisibility(8);
	}
	
	@Override
	public final View getView() {
		return this.root;
	}
}
