/*
 * Ad image shown while a video loads. init checks for a channel and runs setLoadingImg. That
 * method first tries an AdContainerView thumbnail loader and otherwise starts LoadingViewAdLoader.
 * The static helpers request the ad image (type 5) or the channel image (type 4). showLoadingImage
 * displays a full-size image under a click layer, then either starts a timeout of the ad's
 * duration and reports exposure, or reports close. When the view turns GONE or INVISIBLE, a
 * visible thumbnail loader is hidden and the waiting flag is cleared.
 */
package galmevel.ad;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import unnamed.AdContainerView;
import unnamed.ImageLoadListener;
import unnamed.LoadingAd;
import unnamed.LoadingViewAction;
import unnamed.LoadingViewAdLoader;
import unnamed.LoadingViewBackgroundListener;
import unnamed.LoadingViewClickListener;
import unnamed.LoadingViewHideTask;
import unnamed.LoadingViewHolder;
import unnamed.LoadingViewIconListener;
import unnamed.MediaFileManager;
import unnamed.PlayerConfig;
import unnamed.PlayerEnvironment;

/**
 * 视频加载广告图
 * 
 * @filename LoadingView.java
 */
public class LoadingView extends AdView {

    /* 数据提供接口 */
    private MediaFileManager provider;
    /* 缩略图加载器 */
    private AdContainerView loader;
    /* 超时的Task */
    private LoadingViewHideTask timeoutTask;
    /* 加载视图容器 */
    RelativeLayout loadingContainer;
    /* 加载背景图 */
    private ImageLoadListener adListener = new LoadingViewBackgroundListener(this);
    /* 超时监听 */
    private LoadingViewAction timeoutListener;
    ImageView loadingImage;
    /* 是否处于等待消息状态 */
    private boolean waiting = false;

    /** 构造函数 */
    public LoadingView(Context context) {
	super(context);
	this.initHelpers();
    }

    /** 构造函数 */
    public LoadingView(Context context, AttributeSet attrs) {
	super(context, attrs);
	this.initHelpers();
    }

    /** 构造函数 */
    public LoadingView(Context context, AttributeSet attrs, int defStyle) {
	super(context, attrs, defStyle);
	this.initHelpers();
    }

    /** 初始化操作 */
    public final void init() {
	if (this.channel == null)
	    throw new IllegalStateException("no channel data.");

	this.setLoadingImg();
    }

    /** 设置加载广告图 */
    public void setLoadingImg() {
	if (this.channel == null)
	    throw new IllegalStateException("channel is null.");

	// A ClassNotFoundException while creating the loader leaves loader null, so the ad request
	// below runs instead.
	try {
	    this.loader = new AdContainerView(this.getContext(), this, new LoadingViewHolder(this));
	} catch (ClassNotFoundException ex) {
	    // 加载器不可用时忽略
	}

	if (this.loader != null) {
	    // 检测缩略图地址变化
	    PlayerConfig config = PlayerEnvironment.getConfig();
	    // When a config exists, its thumbnail URL overrides the loader's own adUrl.
	    if (config != null) {
		this.loader.adUrl = config.thumbnailUrl;
	    }
	    String url = this.loader.adUrl;
	    // If the loader is already visible, no ad is requested.
	    if (this.loader.visible) {
		return;
	    }
	}
	// 请求广告
	new LoadingViewAdLoader(this).execute();
    }

    /** 当前活动，加载视图超时监听 */
    public void setOnAdTimeOutListener(LoadingViewAction l) {
	this.timeoutListener = l;
    }

    /**
     * 初始化辅助类
     */
    private void initHelpers() {
	this.provider = PlayerEnvironment.getLoader();
	timeoutTask = new LoadingViewHideTask(this);
    }

    @Override
    public void onVisibilityChanged(View changedView, int visibility) {
	super.onVisibilityChanged(changedView, visibility);
	switch (visibility) {
	case View.VISIBLE:
	    break;
	case View.GONE:
	case View.INVISIBLE:
	    // Hiding is posted to the loader's container, so it runs later on that view's message
	    // queue.
	    if (this.loader != null && this.loader.visible) {
		// 不可见的时候，将其隐藏
		this.loader.visible = false;
		this.loader.container.post(this.loader.hideRunnable);
	    }
	    // Clearing waiting lets the next showLoadingImage call, while the view is shown, start a
	    // fresh timeout.
	    this.waiting = false;
	    break;
	}
    }

    /** 超时监听 */
    public static LoadingViewAction getTimeoutListener(LoadingView view) {
	return view.timeoutListener;
    }

    /** 数据提供接口 */
    public static MediaFileManager getProvider(LoadingView view) {
	return view.provider;
    }

    /** 显示加载图并开始计时 */
    public static void showLoadingImage(LoadingView view, Drawable drawable) {
	// On first use, the image is added before the empty click layer, so the layer lies on top and
	// takes the touches. Later calls just make both visible again.
	if (view.loadingContainer == null) {
	    view.loadingContainer = new RelativeLayout(view.getContext());
	    LayoutParams p = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
	    view.loadingContainer.setOnClickListener(new LoadingViewClickListener(view));
	    view.loadingImage = new ImageView(view.getContext());
	    view.loadingImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
	    LayoutParams imageParams = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
	    view.addView(view.loadingImage, imageParams);
	    view.addView(view.loadingContainer, p);
	} else {
	    view.loadingContainer.setVisibility(View.VISIBLE);
	    view.loadingImage.setVisibility(View.VISIBLE);
	}
	if (drawable != null) {
	    view.loadingImage.setImageDrawable(drawable);
	}
	// The timeout starts only when the view is shown, not already waiting, and has data. For
	// example, a duration of 5 posts timeoutTask after 5000 ms. Otherwise notifyClose is sent
	// instead.
	if (view.isShown() && !view.waiting && view.data != null) {
	    LoadingAd ad = (LoadingAd) view.data;
	    view.waiting = true;
	    view.postDelayed(view.timeoutTask, ad.duration * 1000);
	    view.notifyExposure();
	} else {
	    view.notifyClose();
	}
    }

    /** 请求广告图片 */
    public static void requestAdImage(LoadingView view) {
	// data must be a LoadingAd here, or the cast fails.
	LoadingAd ad = (LoadingAd) view.data;
	if (view.provider != null) {
	    view.provider.requestDrawables(5, ad, new LoadingViewIconListener(view));
	}
    }

    /** 请求频道图片 */
    public static void requestChannelImage(LoadingView view) {
	// Skipped when the channel has no image URL or there is no provider. The channel itself must
	// be non-null.
	if (view.channel.imageUrl != null && view.channel.imageUrl.length() > 0 && view.provider != null) {
	    view.provider.requestDrawables(4, view.channel, view.adListener);
	}
    }

}
