/*
 * Text ad that wraps a centred TextView and forwards gravity, colour, focus, marquee, scrolling,
 * single-line and text settings to it. init requires a channel and starts TitleAdLoader at most
 * once per view.
 */
package galmevel.ad;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import unnamed.TitleAdLoader;

/**
 * 文字广告
 * 
 * @filename TitleView.java
 */
public class TitleView extends AdView {
    /* 文字 */
    private TextView textView;
    /* 是否已经加载 */
    private boolean loaded;

    /** 构造函数 */
    public TitleView(Context context) {
	super(context);
	this.initViews();
    }

    /** 构造函数 */
    public TitleView(Context context, AttributeSet attrs) {
	super(context, attrs);
	this.initViews();
    }

    /** 构造函数 */
    public TitleView(Context context, AttributeSet attrs, int defStyle) {
	super(context, attrs, defStyle);
	this.initViews();
    }

    @Override
    public void setGravity(int gravity) {
	// Gravity goes only to the TextView. This layout's own gravity is left unchanged because super
	// is not called.
	this.textView.setGravity(gravity);
    }

    /** 设置字体颜色 */
    public void setTextColor(int color) {
	this.textView.setTextColor(color);
    }

    /** 设置显示方式，总是使用跑马灯 */
    public void setEllipsize(TextUtils.TruncateAt where) {
	// The argument is ignored. TextView marquee scrolling also depends on single-line mode and
	// focus, which the setters below expose.
	this.textView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
    }

    @Override
    public void setFocusable(boolean focusable) {
	// Focus flags are set on both the layout and the TextView.
	super.setFocusable(focusable);
	this.textView.setFocusable(focusable);
    }

    @Override
    public void setFocusableInTouchMode(boolean focusableInTouchMode) {
	super.setFocusableInTouchMode(focusableInTouchMode);
	this.textView.setFocusableInTouchMode(focusableInTouchMode);
    }

    /** 设置滚动次数 */
    public void setMarqueeRepeatLimit(int count) {
	this.textView.setMarqueeRepeatLimit(count);
    }

    /** 设置左右滚动 */
    public void setHorizontallyScrolling(boolean whether) {
	this.textView.setHorizontallyScrolling(whether);
    }

    /** 设置单行显示 */
    public void setSingleLine(boolean b) {
	this.textView.setSingleLine(b);
    }

    /** 设置广告文字 */
    public void setText(CharSequence text) {
	this.textView.setText(text);
    }
    
    /** 初始化控件 */
    private void initViews() {
	this.loaded = false;

	// Every constructor creates the TextView through initViews, so the setters can use it without
	// null checks.
	this.textView = new TextView(this.getContext());
	LayoutParams p = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	p.addRule(RelativeLayout.CENTER_IN_PARENT,RelativeLayout.TRUE);
	this.addView(this.textView, p);
    }

    /**
     * 初始化操作
     */
    public final void init() {
	if (this.channel == null)
	    throw new IllegalStateException("channel must be set before load ad.");

	// The loaded flag keeps repeated init calls from starting more than one TitleAdLoader.
	if (!this.loaded) {
	    this.loaded = true;
	    new TitleAdLoader(this).execute();
	}
    }
}
