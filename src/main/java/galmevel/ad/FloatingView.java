/*
 * Floating static-image ad. init requires a channel and schedules FloatingViewLoadScheduler once,
 * after 10 seconds. Each time the view becomes shown with data, a FloatingViewCheckTask runs.
 * Images come from the shared MediaFileManager with type 9: getDrawable reads what is already
 * loaded, and fetchDrawable requests loading with a callback. checkReady asks AdDatabase whether
 * the channel passes its frequency check.
 */
package galmevel.ad;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import unnamed.AdDatabase;
import unnamed.FloatingAd;
import unnamed.FloatingViewCheckTask;
import unnamed.FloatingViewClickListener;
import unnamed.FloatingViewImageListener;
import unnamed.FloatingViewLoadScheduler;
import unnamed.MediaFileManager;
import unnamed.PlayerEnvironment;

/**
 * 浮层静态图
 * 
 * @filename FloatingView.java
 */
public class FloatingView extends AdView {

    /* 是否已经开始加载 */
    private boolean loaded;
    /* 数据提供接口 */
    private MediaFileManager provider;

    /** 构造函数 */
    public FloatingView(Context context) {
	super(context);
	this.init2();
    }

    /** 构造函数 */
    public FloatingView(Context context, AttributeSet attrs) {
	super(context, attrs);
	this.init2();
    }

    /** 构造函数 */
    public FloatingView(Context context, AttributeSet attrs, int defStyle) {
	super(context, attrs, defStyle);
	this.init2();
    }

    /**
     * 初始化
     */
    private void init2() {
	this.loaded = false;
	this.provider = PlayerEnvironment.getLoader();

	// 在超类中添加回调使用。
	super.setOnClickListener(new FloatingViewClickListener(this));
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
	throw new UnsupportedOperationException("you should use setOnAdListener() instead.");
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
	super.onVisibilityChanged(changedView, visibility);
	if (data != null && this.isShown()) {
	    new FloatingViewCheckTask(this, (byte) 0).execute();
	}
    }

    /** 初始化操作 */
    public final void init() {
	if (this.channel == null)
	    throw new IllegalStateException("channel must be set before load ad.");

	if (!this.loaded) {
	    this.loaded = true;
	    this.postDelayed(new FloatingViewLoadScheduler(this), 10000);
	}
    }

    /** 检测是否可以播放 */
    public final boolean checkReady() {
	// Reads channel.id, so the channel must be set.
	return AdDatabase.getInstance().checkFrequency(this.getContext(), this.channel.id);
    }

    /** 获取已加载的广告图片 */
    public static Drawable getDrawable(FloatingView view, FloatingAd data) {
	Drawable[] drawables = null;
	if (view.provider != null) {
	    // Only the first drawable is returned. The result is null when there is no provider or
	    // loadDrawables returns null.
	    drawables = view.provider.loadDrawables(9, data);
	}

	return drawables != null ? drawables[0] : null;
    }

    /** 请求加载广告图片 */
    public static void fetchDrawable(FloatingView view, FloatingAd data) {
	FloatingViewImageListener listener = new FloatingViewImageListener(view, (byte) 0);
	if (view.provider != null) {
	    // Without a provider, the request is skipped and the listener is never called.
	    view.provider.requestDrawables(9, data, listener);
	}
    }
}
