/*
 * A WebView that sets itself up on construction with JavaScript, zoom, a cache-first policy and
 * its own chrome, page and download clients. It also keeps the URL passed to the last loadUrl
 * call. That URL drives canGoBack, which the back key consults, so history navigation stops at the
 * page loaded through loadUrl. Page, URL-override, close-window and alert listeners are stored
 * through setters and read back through static accessors.
 */
package galmevel.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import unnamed.CloseWindowListener;
import unnamed.CustomChromeClient;
import unnamed.CustomDownloadListener;
import unnamed.CustomWebClient;
import unnamed.DownloadStartListener;
import unnamed.Enablement;
import unnamed.PageFinishedCallback;
import unnamed.PageStartedCallback;
import unnamed.UrlOverrideListener;

public class CustomWebView extends WebView {

	/**
	 * Built in the field initializer, which runs after the superclass constructor and before each
	 * constructor body, so it already exists when initSettings installs it.
	 */
	private CustomDownloadListener downloadListener = new CustomDownloadListener(this, (byte) 0);
	private WebChromeClient chromeClient;
	private WebViewClient webViewClient;

	/**
	 * URL most recently passed to loadUrl; null until the first call.
	 */
	private String lastUrl = null;

	private UrlOverrideListener urlOverrideListener;
	private PageFinishedCallback pageFinishedListener;
	private PageStartedCallback pageStartedListener;
	private CloseWindowListener closeWindowListener;
	private Enablement jsAlertListener;

	/**
	 * Each static accessor returns whatever the matching setter stored, or null if that setter was
	 * never called.
	 */
	public static PageStartedCallback getPageStartedListener(CustomWebView mWebView) {
		return mWebView.pageStartedListener;
	}

	public static PageFinishedCallback getPageFinishedListener(CustomWebView mWebView) {
		return mWebView.pageFinishedListener;
	}

	public static UrlOverrideListener getUrlOverrideListener(CustomWebView mWebView) {
		return mWebView.urlOverrideListener;
	}

	public static CloseWindowListener getCloseWindowListener(CustomWebView mWebView) {
		return mWebView.closeWindowListener;
	}

	public static Enablement getJsAlertListener(CustomWebView mWebView) {
		return mWebView.jsAlertListener;
	}

	public CustomWebView(Context context) {
		super(context);
		// Both clients must be assigned before initSettings runs, because initSettings registers
		// these fields with the view.
		this.chromeClient = new CustomChromeClient(this);
		this.webViewClient = new CustomWebClient(this);
		initSettings();
	}

	public CustomWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.chromeClient = new CustomChromeClient(this);
		this.webViewClient = new CustomWebClient(this);
		initSettings();
	}

	public CustomWebView(Context context, AttributeSet attrs, int defStyleRes) {
		super(context, attrs, defStyleRes);
		this.chromeClient = new CustomChromeClient(this);
		this.webViewClient = new CustomWebClient(this);
		initSettings();
	}

	private void initSettings() {
		WebSettings settings = this.getSettings();
		settings.setJavaScriptCanOpenWindowsAutomatically(true);
		settings.setJavaScriptEnabled(true);
		settings.setSupportZoom(true);
		// LOAD_CACHE_ELSE_NETWORK serves cached copies even when they are stale and goes to the
		// network only when nothing is cached.
		settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		this.setWebViewClient(webViewClient);
		this.setWebChromeClient(chromeClient);
		this.setDownloadListener(downloadListener);
	}

	@Override
	public boolean canGoBack() {
		boolean canGoBack = true;
		String currentUrl = this.getUrl();
		// Both URLs are compared with up to one trailing slash of difference. For example, lastUrl
		// "a/b" and current "a/b/" count as the same page, so the result is false. A null on
		// either side defers to the superclass.
		if (lastUrl == null || currentUrl == null) {
			canGoBack = super.canGoBack();
		} else if (currentUrl.equals(lastUrl) || (currentUrl.endsWith("/") && currentUrl.equals(lastUrl + "/"))
				|| (lastUrl.endsWith("/") && lastUrl.equals(currentUrl + "/"))) {
			canGoBack = false;
		} else {
			canGoBack = super.canGoBack();
		}
		return canGoBack;
	}

	@Override
	public void loadUrl(String url) {
		try {
			super.loadUrl(url);
		} catch (NullPointerException e) {
		}
		// Recorded even when the superclass call throws a NullPointerException, which is caught
		// above.
		lastUrl = url;
	}

	public void setOnDownLoadStartListener(DownloadStartListener downLoadStartListener) {

	}

	public void setOnPageStartedListener(PageStartedCallback listener) {
		this.pageStartedListener = listener;
	}

	public void setOnPageFinishedListener(PageFinishedCallback listener) {
		this.pageFinishedListener = listener;
	}

	public void setShouldOverrideUrlLoading(UrlOverrideListener listener) {
		this.urlOverrideListener = listener;
	}

	public void setOnCloseWindowListener(CloseWindowListener listener) {
		this.closeWindowListener = listener;
	}

	public void setOnJsAlertListener(Enablement listener) {
		this.jsAlertListener = listener;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Because canGoBack is overridden, the back key stops walking history once the page loaded
		// by loadUrl is current, and the event then goes to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK && this.canGoBack()) {
			this.goBack();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * setInitialScale takes a percentage, so 100 means 100%.
	 */
	public void setWebViewScale(int scale) {
		setInitialScale(scale);
	}
}
