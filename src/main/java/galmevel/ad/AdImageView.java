/*
 * Floating image or GIF ad that sizes itself from a third of the screen, pins to one of nine
 * positions and slides or scales into view. init starts one AdStatusTask, guarded by the loading
 * flag. The static accessors give the helper listeners and runnables access to the private
 * container, the tasks, the shared image cache and the shown flag. showAd computes the box size
 * from the image and its zoom, then attaches the container holding the GIF view and close button
 * with an entrance animation. While the view is hidden, its three posted tasks are removed; when
 * it is visible again with a shown ad and a channel, showTask is posted again.
 */
package galmevel.ad;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import galmevel.gif.TypegifView;

import unnamed.AdImageCloseListener;
import unnamed.AdImageHideListener;
import unnamed.AdImageHideRunnable;
import unnamed.AdImageLoadScheduler;
import unnamed.AdImagePictureListener;
import unnamed.AdImageShowRunnable;
import unnamed.AdItem;
import unnamed.AdStatusTask;
import unnamed.DensityUtils;
import unnamed.ImageLoadListener;
import unnamed.NetworkRequest;
import unnamed.StringResources;

public class AdImageView extends AdView {

	/** 图片缓存 */
	private static NetworkRequest cache = new NetworkRequest(null, 1);

	/** 点击图片监听 */
	private OnClickListener gifClickListener = new AdImageCloseListener(this);
	/** 点击关闭按钮监听 */
	private OnClickListener closeClickListener = new AdImageHideListener(this);
	/** 图片加载监听 */
	private ImageLoadListener loadListener = new AdImagePictureListener(this);

	/** 广告是否已经显示 */
	private boolean shown = false;
	/** 是否正在下载广告 */
	private boolean loading = false;

	/** 最大显示宽高 */
	private int maxWidth = 0;
	/**
	 * Both limits stay 0 until showAd first sets them to a third of the display's width and
	 * height.
	 */
	private int maxHeight = 0;

	/**
	 * Holds the GIF view and the close button. Only showAd adds it to this view, and it stays
	 * INVISIBLE until then.
	 */
	private RelativeLayout container;
	private TypegifView gifView;
	private ImageView closeButton;

	/**
	 * The three tasks are created once in initViews and removed together whenever the view stops
	 * being visible.
	 */
	private AdImageLoadScheduler hideTask;
	private AdImageShowRunnable checkTask;
	private AdImageHideRunnable showTask;

	/** 构造函数 */
	public AdImageView(Context context) {
		super(context);
		this.initViews();
	}

	/** 构造函数 */
	public AdImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.initViews();
	}

	/** 构造函数 */
	public AdImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.initViews();
	}

	/** 初始化 */
	public final void init() {
		// Repeated init calls start at most one AdStatusTask. The flag is only reset to false in
		// initViews.
		if (this.loading)
			return;

		this.loading = true;
		new AdStatusTask(this, (byte) 0).execute();
	}

	@Override
	public void onVisibilityChanged(View changedView, int visibility) {
		// The incoming visibility is applied to this view itself before any tasks are posted or
		// removed.
		super.setVisibility(visibility);
		if (visibility == View.VISIBLE) {
			// 广告已显示且有频道时，投递显示任务
			if (shown && channel != null) {
				this.post(showTask);
			}

		} else {
			// 不可见时移除所有任务
			this.removeCallbacks(hideTask);
			this.removeCallbacks(showTask);
			this.removeCallbacks(checkTask);
			return;
		}
	}

	/** 初始化界面 */
	private void initViews() {
		Context context = this.getContext();

		// 容器
		container = new RelativeLayout(context);
		// 加载GIF的对象
		gifView = new TypegifView(context);
		gifView.setDelta(1);// 设置延时
		gifView.setOnClickListener(gifClickListener);// 设置监听

		// Margins on the top and right only leave a 25 dp strip along those edges, where the close
		// button, aligned to the container's right edge, sits beside the image.
		LayoutParams p = new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT);
		// 图片一直有25dp的边距
		p.setMargins(0, DensityUtils.dipToPx(context, 25.0F),
				DensityUtils.dipToPx(context, 25.0F), 0);
		// 将图片添加到容器
		container.addView(gifView, p);

		// 创建退出按钮
		closeButton = new ImageView(context);
		closeButton
				.setImageBitmap(StringResources.getBitmap("galmevel_bt_exit.png"));
		closeButton.setOnClickListener(closeClickListener);
		LayoutParams cp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		cp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		container.addView(closeButton, cp);

		// 隐藏容器，显示控件的时候才显示
		container.setVisibility(View.INVISIBLE);

		loading = false;

		hideTask = new AdImageLoadScheduler(this, (byte) 0);
		checkTask = new AdImageShowRunnable(this, (byte) 0);
		showTask = new AdImageHideRunnable(this, (byte) 0);
	}

	/** 获得容器 */
	public static RelativeLayout getContainer(AdImageView view) {
		return view.container;
	}

	/** 设置广告是否已经显示 */
	public static boolean setAdShown(AdImageView view, boolean shown) {
		view.shown = shown;
		return shown;
	}

	/** 广告是否已经显示 */
	public static boolean isAdShown(AdImageView view) {
		return view.shown;
	}

	/** 获得图片缓存 */
	public static NetworkRequest getImageCache() {
		return cache;
	}

	/** 显示任务 */
	public static AdImageHideRunnable getShowTask(AdImageView view) {
		return view.showTask;
	}

	/** 隐藏任务 */
	public static AdImageLoadScheduler getHideTask(AdImageView view) {
		return view.hideTask;
	}

	/** 检查任务 */
	public static AdImageShowRunnable getCheckTask(AdImageView view) {
		return view.checkTask;
	}

	/** 图片加载监听 */
	public static ImageLoadListener getLoadListener(AdImageView view) {
		return view.loadListener;
	}

	/** 显示广告 */
	public static boolean showAd(AdImageView view, AdItem gifData) {
		// Returns false without changing the layout when there is no ad item, no icon, no usable
		// screen size, or a position outside 1 to 9.
		if (gifData == null) {
			return false;
		}
		if (gifData.icon == null) {
			return false;
		}
		// The limits are computed on the first call and reused. For example, a 1080x1920 display
		// gives 360x640.
		if (view.maxWidth <= 0 || view.maxHeight <= 0) {
			view.maxWidth = view.getResources().getDisplayMetrics().widthPixels / 3;
			view.maxHeight = view.getResources().getDisplayMetrics().heightPixels / 3;
		}

		if (view.maxWidth <= 0 || view.maxHeight <= 0) {
			return false;
		}

		// 时长为0时隐藏关闭按钮
		if (gifData.duration == 0) {
			view.closeButton.setVisibility(View.INVISIBLE);
		} else {
			view.closeButton.setVisibility(View.VISIBLE);
		}

		// 25 dp in pixels, for example 50 px at a density of 2. This much is added to the image
		// box for the close button.
		int closeButtonSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				25.0F, view.getResources().getDisplayMetrics());
		int position = gifData.position;
		// 位置：1左上 2上 3右上 4左 5中 6右 7左下 8下 9右下
		int cy = -1;
		// Maps positions 1 to 9 one to one. Any other value leaves cy at -1, which the second
		// switch rejects in its default branch.
		switch (position) {
		case 1:
			cy = 1;
			break;
		case 2:
			cy = 2;
			break;
		case 3:
			cy = 3;
			break;
		case 4:
			cy = 4;
			break;
		case 5:
			cy = 5;
			break;
		case 6:
			cy = 6;
			break;
		case 7:
			cy = 7;
			break;
		case 8:
			cy = 8;
			break;
		case 9:
			cy = 9;
			break;
		}

		// The layout box starts at the close button's measured size, which is 0 before that button
		// has been laid out. It then grows to at least the image size plus closeButtonSize.
		int closebuttonw = view.closeButton.getWidth(); // closeButton宽高
		int closebuttonh = view.closeButton.getHeight();
		int imagew = gifData.icon.getIntrinsicWidth();
		int imageh = gifData.icon.getIntrinsicHeight();
		// With a positive zoom, which is capped at 3 and written back into the ad item, the image
		// is fitted into the limits minus closeButtonSize along its tighter axis, keeping its
		// aspect ratio, and then scaled by zoom. Example: limits 360x640, closeButtonSize 50 and
		// image 620x200 give sw=310, sh=590, whr=2.0 and hhr≈0.34. Width is the tighter axis, so
		// the result is 310x100, which becomes 465x150 at zoom 1.5.
		if (gifData.zoom > 0) {
			if (gifData.zoom > 3)
				gifData.zoom = 3d;
			double showw = imagew;
			double showh = imageh;
			double showwidth = 0d;
			double showheight = 0d;

			double sw = view.maxWidth - closeButtonSize;
			double sh = view.maxHeight - closeButtonSize;

			double whr = showw / sw;
			double hhr = showh / sh;
			boolean whmax = hhr <= whr;

			if (whmax) {
				showwidth = sw * gifData.zoom;
				showheight = ((int) (showh / whr)) * gifData.zoom;
			} else {
				showheight = sh * gifData.zoom;
				showwidth = ((int) (showw / hhr)) * gifData.zoom;
			}

			imageh = (int) showheight;
			imagew = (int) showwidth;
		}

		// Continuing the example, the box becomes 515x200 unless the close button is already
		// larger in either direction.
		int w = imagew + closeButtonSize;
		if (w > closebuttonw)
			closebuttonw = w;
		w = imageh + closeButtonSize;
		if (w > closebuttonh)
			closebuttonh = w;
		// The computed size is passed height first, then width.
		view.gifView.setSrc(imageh, imagew);

		// An input stream is played as an animated GIF and then cleared from the item, so it is
		// handed over only once. Otherwise the static icon is shown as the background.
		if (gifData.inputStream != null) {
			view.gifView.setSrc(gifData.inputStream);
			view.gifView.setStart();
			gifData.inputStream = null;
		} else {
			view.gifView.setBackgroundDrawable(gifData.icon);
		}

		LayoutParams par = new LayoutParams(closebuttonw, closebuttonh);
		Animation anim = null;

		// Each position sets its alignment rules and an entrance animation. Edge and corner
		// positions slide in from one own width or height outside their final place, and the
		// centre position scales up from 10% around its middle.
		switch (cy) {
		case 1:
			par.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
			par.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
			anim = (Animation) new TranslateAnimation(
					Animation.RELATIVE_TO_SELF, -1,
					Animation.RELATIVE_TO_SELF, 0,
					Animation.RELATIVE_TO_SELF, 0,
					Animation.RELATIVE_TO_SELF, 0);
			break;
		case 2:
			par.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
			par.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
			anim = (Animation) new TranslateAnimation(
					Animation.RELATIVE_TO_SELF, 0,
					Animation.RELATIVE_TO_SELF, 0,
					Animation.RELATIVE_TO_SELF, -1,
					Animation.RELATIVE_TO_SELF, 0);
			break;
		case 3:
			par.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
			par.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
			anim = (Animation) new TranslateAnimation(
					Animation.RELATIVE_TO_SELF, 1,
					Animation.RELATIVE_TO_SELF, 0,
					Animation.RELATIVE_TO_SELF, 0,
					Animation.RELATIVE_TO_SELF, 0);
			break;
		case 4:
			par.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
			par.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
			anim = (Animation) new TranslateAnimation(
					Animation.RELATIVE_TO_SELF, -1,
					Animation.RELATIVE_TO_SELF, 0,
					Animation.RELATIVE_TO_SELF, 0,
					Animation.RELATIVE_TO_SELF, 0);
			break;
		case 5:
			par.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
			anim = (Animation) new ScaleAnimation(0.1f, 1, 0.1f, 1,
					Animation.RELATIVE_TO_SELF, 0.5f,
					Animation.RELATIVE_TO_SELF, 0.5f);
			break;
		case 6:
			par.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
			par.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
			anim = (Animation) new TranslateAnimation(
					Animation.RELATIVE_TO_SELF, 1,
					Animation.RELATIVE_TO_SELF, 0,
					Animation.RELATIVE_TO_PARENT, 0,
					Animation.RELATIVE_TO_PARENT, 0);
			break;
		case 7:
			par.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
			par.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
			anim = (Animation) new TranslateAnimation(
					Animation.RELATIVE_TO_SELF, -1,
					Animation.RELATIVE_TO_SELF, 0,
					Animation.RELATIVE_TO_SELF, 0,
					Animation.RELATIVE_TO_SELF, 0);
			break;
		case 8:
			par.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
			par.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
			anim = (Animation) new TranslateAnimation(
					Animation.RELATIVE_TO_SELF, 0,
					Animation.RELATIVE_TO_SELF, 0,
					Animation.RELATIVE_TO_SELF, 1,
					Animation.RELATIVE_TO_SELF, 0);
			break;
		case 9:
			par.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
			par.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
			anim = (Animation) new TranslateAnimation(
					Animation.RELATIVE_TO_SELF, 1,
					Animation.RELATIVE_TO_SELF, 0,
					Animation.RELATIVE_TO_SELF, 0,
					Animation.RELATIVE_TO_SELF, 0);
			break;
		default:
			return false;
		}

		// The container must not already have a parent at this point, because Android's addView
		// throws for a child that is already attached.
		view.addView(view.container, par);
		view.container.setVisibility(View.VISIBLE);
		anim.setDuration(1500);
		view.container.startAnimation(anim);
		return true;
	}
}
