/*
 * Floating HTML ad shown in a WebPopupView popup. init requires a channel and starts
 * FloatingHtmlLoadTask once. The static show method creates the popup on first use, slides it down
 * from above the parent over one second and loads the ad's icon URL. releaseView hides the popup
 * and destroys its web view. When this view stops being visible while the popup is visible, the
 * pending hide task is cancelled and run immediately.
 */
package galmevel.ad;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import unnamed.FloatingHtmlDismissListener;
import unnamed.FloatingHtmlHideRunnable;
import unnamed.FloatingHtmlLoadTask;
import unnamed.FloatingHtmlShowRunnable;
import unnamed.SplashAd;
import unnamed.WebPopupView;

/**
 * 浮层HTML广告
 * 
 * @filename FloatingHtmlView.java
 */
public class FloatingHtmlView extends AdView {
    /* 是否已经开始加载 */
    private boolean loadStarted;
    /* 展示任务 */
    private FloatingHtmlShowRunnable showTask;
    /* 隐藏任务 */
    private FloatingHtmlHideRunnable hideTask;

    /** 浮层显示 */
    private WebPopupView animator = null;

    /** 构造函数 */
    public FloatingHtmlView(Context context) {
	super(context);
	this.initTasks();
    }

    /** 构造函数 */
    public FloatingHtmlView(Context context, AttributeSet attrs) {
	super(context, attrs);
	this.initTasks();
    }

    /** 构造函数 */
    public FloatingHtmlView(Context context, AttributeSet attrs, int defStyle) {
	super(context, attrs, defStyle);
	this.initTasks();
    }

    /**
     * 初始化
     */
    private void initTasks() {
	this.loadStarted = false;
	this.showTask = new FloatingHtmlShowRunnable(this);
	this.hideTask = new FloatingHtmlHideRunnable(this);
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
	super.onVisibilityChanged(changedView, visibility);
	if (visibility != View.VISIBLE) {
	    /* view被隐藏了 */
	    if (animator != null && animator.isVisible()) {
		// Removing the task before running it keeps a delayed copy from running again later.
		this.removeCallbacks(hideTask);
		this.hideTask.run();
	    }
	}
    }

    /** 初始化操作 */
    public final void init() {
	// The channel must be set, for example through setChannel, before init is called.
	if (this.channel == null)
	    throw new IllegalStateException("channel must be set before load ad.");

	if (!this.loadStarted) {
	    this.loadStarted = true;
	    new FloatingHtmlLoadTask(this, (byte) 0).execute();
	}
    }

    /** 显示广告 */
    public static void show(FloatingHtmlView view, SplashAd ad) {
	// The popup is reused across calls. Only releaseView clears it, after which the next show
	// creates a new one.
	if (view.animator == null)
	    view.animator = new WebPopupView(view.getContext());

	// A new dismiss listener is attached on every show.
	view.animator.setCloseListener(new FloatingHtmlDismissListener(view));

	// 为浮层添加加载动画
	TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0,
		Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, -1,
		Animation.RELATIVE_TO_PARENT, 0);
	// ZORDER_TOP draws the sliding popup above other content while it animates.
	animation.setZAdjustment(Animation.ZORDER_TOP);
	animation.setDuration(1000);
	view.animator.getView().startAnimation(animation);
        view.animator.show(view);
	view.animator.setTransparentBackground();
	view.animator.loadUrl(ad.iconUrl);
    }

    /** 释放 */
    public static void releaseView(FloatingHtmlView view) {
	if (view.animator != null) {
	    view.animator.hide();
	    view.animator.destroyWebView();
	    view.animator = null;
	}
    }

    /** 显示任务 */
    public static FloatingHtmlShowRunnable getShowTask(FloatingHtmlView view) {
	return view.showTask;
    }

    /** 隐藏任务 */
    public static FloatingHtmlHideRunnable getHideTask(FloatingHtmlView view) {
	return view.hideTask;
    }
}
