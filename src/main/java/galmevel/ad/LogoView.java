/*
 * Channel logo ad. Every setChannel call stores the channel and starts a new LogoAdLoader. Static
 * accessors hand out the shared MediaFileManager and this view's click listener.
 */
package galmevel.ad;

import android.content.Context;
import android.util.AttributeSet;

import unnamed.ChannelInfo;
import unnamed.LogoAdLoader;
import unnamed.LogoViewClickListener;
import unnamed.MediaFileManager;
import unnamed.PlayerEnvironment;

/**
 * 台标
 * 
 * @filename LogoView.java
 */
public class LogoView extends AdView {
    /* 数据提供接口 */
    private MediaFileManager provider;
    /* 点击监听 */
    private OnClickListener clickListener = new LogoViewClickListener(this);

    /** 构造函数 */
    public LogoView(Context context) {
	super(context);
	this.provider = PlayerEnvironment.getLoader();
    }

    /** 构造函数 */
    public LogoView(Context context, AttributeSet attrs) {
	super(context, attrs);
	this.provider = PlayerEnvironment.getLoader();
    }

    /** 构造函数 */
    public LogoView(Context context, AttributeSet attrs, int defStyle) {
	super(context, attrs, defStyle);
	this.provider = PlayerEnvironment.getLoader();
    }

    @Override
    public void setChannel(ChannelInfo channel) {
	// The channel is stored first, so it is already set when the loader starts. Calling setChannel
	// again starts another load.
	super.setChannel(channel);
	new LogoAdLoader(this).execute();
    }

    /** 数据提供接口 */
    public static MediaFileManager getProvider(LogoView view) {
        return view.provider;
    }

    /** 点击监听 */
    public static OnClickListener getClickListener(LogoView view) {
        return view.clickListener;
    }
}
