/*
 * A full-screen popup holding a web view, with an exit image in its top-right corner. URLs passed
 * to loadUrls wait in pendingUrls and load one at a time, and only while the popup is hidden. The
 * loading flag marks a page in progress, and the visible flag blocks new queued loads. hide and
 * the page-finished callback each start the next queued URL. Closing by the exit image, or by back
 * with no history, reaches the caller through closeListener.
 */
package unnamed;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import galmevel.widget.CustomWebView;

import java.util.ArrayList;

import org.apache.http.util.EncodingUtils;

public final class WebPopupView extends PanelController {
	/**
	 * One request object is shared by every instance; each background load overwrites its url
	 * before use.
	 */
	static NetworkRequest sSharedState = new NetworkRequest(null, 1);

	CustomWebView webView;
	private RelativeLayout rootLayout;
	
	/**
	 * show sets visible and hide clears it. loading is set when a load starts and cleared when a
	 * page finishes.
	 */
	boolean visible = false, loading = false;
	NetworkManager urlHelper;
	Context context;

	CloseCallback closeListener;
	
	private View.OnClickListener exitClickListener = new ExitClickListener3(this);
	
	private PopupWindow popupWindow = null;
	PageFinishedCallback pageFinishedListener = new PageFinishedListener(this);
	PageStartedCallback pageStartedListener = new PageStartedListener(this);
	ArrayList pendingUrls;
	
	public WebPopupView(Context context) {
		super();
		this.context = context;
		this.urlHelper = PlayerEnvironment.getNetCache();
		initPopupView();
	}

	private void initPopupView() {
		rootLayout = new RelativeLayout(context);
		rootLayout.setOnTouchListener(new ConsumeTouchListener4(this));
		webView = new CustomWebView(context);
		webView.setBackgroundDrawable(null);
		webView.setOnPageFinishedListener(pageFinishedListener);
		webView.setOnPageStartedListener(pageStartedListener);
		
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.FILL_PARENT);
		params.setMargins(DensityUtils.dipToPx(context, 5),
				DensityUtils.dipToPx(context, 5),
				DensityUtils.dipToPx(context, 5),
				DensityUtils.dipToPx(context, 5));
		rootLayout.addView(webView, params);
		webView.setOnKeyListener(new BackKeyListener2(this));
		
		ImageView exitImg = new ImageView(context);
		exitImg.setImageBitmap(StringResources.getBitmap("galmevel_bt_exit.png"));
		exitImg.setOnClickListener(exitClickListener);
		params = new RelativeLayout.LayoutParams(DensityUtils.dipToPx(context, 50), DensityUtils.dipToPx(context, 50) );
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		params.addRule(RelativeLayout.ALIGN_PARENT_TOP,RelativeLayout.TRUE);
		rootLayout.addView(exitImg, params);
	}

	@Override
	public View getView() {
		return rootLayout;
	}

	public void show(ViewGroup parent) {
		visible = true;
		rootLayout.setVisibility(View.VISIBLE);
		// The PopupWindow is created and shown only when none exists; otherwise show just marks
		// the popup visible.
		if (null == popupWindow) {
			popupWindow = new PopupWindow(rootLayout, RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT, true);
			popupWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
		}
	}

	@Override
	public void hide() {
		if (null != webView) {
			try {
				InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(webView.getWindowToken(), 0);
			} catch(Exception e) {
				e.printStackTrace();
			}
			webView.stopLoading();
		}
		
		if (null != popupWindow) {
			popupWindow.dismiss();
			popupWindow = null;
		}
		rootLayout.setVisibility(View.GONE);
		visible = false;
		// Hiding frees the queue: if no page is loading, the next queued URL starts, e.g. URLs
		// that loadUrls only queued while the popup was visible.
		if (!loading && null != pendingUrls && pendingUrls.size() > 0) {
			String url = (String) pendingUrls.remove(0);
			loading = true;
			webView.loadUrl(url);
		}
	}
	
	public final void destroyWebView() {
		if (null != webView) {
			webView.stopLoading();
			// Afterwards webView is null, and hide skips its web view steps.
			webView.destroy();
			webView = null;
		}
	}

	public void loadUrls(String[] urls) {
		if (null == pendingUrls) {
			pendingUrls = new ArrayList();
		}
		// Null and empty URLs are dropped and duplicates are kept. For example, {"a", "", null,
		// "b"} queues a and b, and a starts at once if the popup is hidden and idle.
		for(int idx = 0; idx < urls.length; ++idx) {
			if (null != urls[idx] && urls[idx].length() > 0) {
				pendingUrls.add(urls[idx]);
			}
		}
		if (!visible && !loading && pendingUrls.size() > 0) {
			String url = (String) pendingUrls.remove(0);
			loading = true;
			webView.loadUrl(url);
		}
	}
	
	public void loadUrl(String url) {
		// Bypasses the queue and the visible check, but still sets loading, so queued URLs wait
		// for this page to finish.
		loading = true;
		webView.loadUrl(url);
	}
	
	public void setCloseListener(CloseCallback listener) {
		closeListener = listener;
	}

	public boolean isVisible() {
		return visible;
	}
	
	public void postData(String url, String postData) {
		if (null != url && null != postData) {
			webView.postUrl(url, EncodingUtils.getBytes(postData, "BASE64"));
		}
	}
	
	public void loadUrlInBackground(String url) {
		new LoadUrlTask(this, (byte) 0).execute(new String[] { url });
	}

	public void setTransparentBackground() {
		// Color 0 is fully transparent ARGB, so content behind shows through both layers.
		rootLayout.setBackgroundColor(0);
		webView.setBackgroundColor(0);
	}
}
