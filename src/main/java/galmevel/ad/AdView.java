/*
 * Base class for the ad views. It holds the ad record, the channel, the stats object and a
 * per-view request cache, and tracks how long the ad stays on screen. onVisibilityChanged records
 * the moment the view becomes shown. When the view next stops being shown, it reports the visible
 * time in rounded-up seconds, through the third-party status URL if one is set and through
 * AdViewShowReportTask. Subclasses call the notify methods, which send reports and forward events
 * to the AdViewListener set by setOnAdListener.
 */
package galmevel.ad;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import unnamed.AdRecord;
import unnamed.AdViewClickReportTask;
import unnamed.AdViewListener;
import unnamed.AdViewShowReportTask;
import unnamed.AdViewUrlTask;
import unnamed.ChannelInfo;
import unnamed.NetworkManager;
import unnamed.NetworkRequest;
import unnamed.PlayerEnvironment;

public abstract class AdView extends RelativeLayout {

    /** 广告可见时刻时间 */
    private long visibleSince;
    /** 广告是否已经显示 */
    private boolean wasVisible;
    /** 广告事件监听 */
    private AdViewListener listener;

    /** 广告数据 */
    public AdRecord data;
    /** 频道信息 */
    public ChannelInfo channel;
    /** 汇报 */
    public NetworkManager stats;
    /** 网络访问缓存 */
    private NetworkRequest cache = new NetworkRequest(null, 1);

    /** 获得缓存对象 */
    public static NetworkRequest getCache(AdView view) {
	return view.cache;
    }

    public AdView(Context context) {
	super(context);
	this.init();
    }

    public AdView(Context context, AttributeSet attrs) {
	super(context, attrs);
	this.init();
    }

    public AdView(Context context, AttributeSet attrs, int defStyle) {
	super(context, attrs, defStyle);
	this.init();
    }

    /** 初始化 */
    private void init() {
	// -1 means no visible moment has been recorded yet. A show report is sent only when this value
	// is above 0.
	this.visibleSince = -1;
	this.wasVisible = true;
	this.stats = PlayerEnvironment.getNetCache();
    }

    /** 获得广告业务对象 */
    public final AdRecord getData() {
	return this.data;
    }

    /**
     * 设置频道信息
     */
    public void setChannel(ChannelInfo channel) {
	this.channel = channel;
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
	super.onVisibilityChanged(changedView, visibility);
	// Without ad data, visibility changes are not tracked at all.
	if (this.data == null)
	    return;

	if (this.isShown()) {
	    this.visibleSince = System.currentTimeMillis();
	    this.wasVisible = true;
	} else if (this.wasVisible) {
	    this.wasVisible = false;

	    if (this.data != null && this.visibleSince > 0) {
		// 显示时长（秒），向上取整
		int ms = (int) ((System.currentTimeMillis() - this.visibleSince + 999.0F) / 1000f);
		if (this.data.thirdStatus != null && this.data.thirdStatus.length() > 0) {
		    this.reportUrl(this.data.thirdStatus);
		}
		new AdViewShowReportTask(this, (byte) 0).execute(new Integer[] { ms });
	    }
	} else if (visibility != View.VISIBLE) {
	    this.wasVisible = false;
	}
    }

    /**
     * 由广告的具体实现调用
     */
    public final void notifyLoaded() {
	// data must be assigned before this call, or it throws. It then sends the third-party click
	// URL and a click report with the rounded-up seconds since visibleSince, and finally calls
	// onAdShown.
	if (this.data == null)
	    throw new IllegalStateException("ad have been loaded ,but ad data is null.");

	if (this.data != null) {
	    int ms = (int) ((System.currentTimeMillis() - this.visibleSince + 999.0F) / 1000f);
	    if (this.data.thirdClick != null && this.data.thirdClick.length() > 0) {
		this.reportUrl(this.data.thirdClick);
	    }
	    new AdViewClickReportTask(this, (byte) 0).execute(new Integer[] { ms });
	}

	if (listener != null)
	    listener.onAdShown(this);
    }

    /** 由广告的具体实现调用 */
    public final void notifyClose() {
	if (listener != null)
	    listener.onAdClosed(this);
    }

    /** 由广告的具体实现调用 */
    public final void notifyExposure() {
	// The visible start is reset only while the view is actually shown, so the next duration
	// report counts from this call. onAdClicked is then forwarded.
	if(this.isShown()) {
	    // 重新记录可见时刻
	    this.visibleSince = System.currentTimeMillis();
	}
	if (listener != null)
	    listener.onAdClicked(this);
    }

    /** 显示广告 */
    public void show() {
	this.setVisibility(View.VISIBLE);
    }

    /** 隐藏广告 */
    public void hide() {
	this.setVisibility(View.INVISIBLE);
    }

    /** 设置广告事件监听 */
    public void setOnAdListener(AdViewListener l) {
	listener = l;
    }

    /** 请求URL */
    private void reportUrl(final String url) {
	// Each URL request runs in its own AdViewUrlTask.
	new AdViewUrlTask(this, (byte) 0).execute(new String[] { url });
    }
}
