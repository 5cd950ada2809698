/*
 * Full-size overlay that runs an OAuth login in a WebView. The constructor lays out a white tip
 * text, a translucent bottom bar with cancel and reload buttons, and a centered progress spinner,
 * then hides the whole view. startLogin makes a fresh WebView with cache, history and cookies
 * cleared and loads the authorization URL for the requested login type, either directly from
 * ClientManager or through LoginUrlTask for type 5. The web, chrome and message-handler helpers
 * drive the rest through the static accessors, which read and write this view's private state.
 * close or the back key tears the WebView down and tells the cancel listener.
 */
package galmevel.weibo.view;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;
import android.util.StateSet;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import unnamed.ApiException;
import unnamed.ClientManager;
import unnamed.CloseWindowListener;
import unnamed.ControlsHider;
import unnamed.DensityUtils;
import unnamed.LoginUrlTask;
import unnamed.LogoutClickListener;
import unnamed.NetworkManager;
import unnamed.OauthChromeClient;
import unnamed.OauthMessageHandler;
import unnamed.OauthWebViewClient;
import unnamed.PlayerEnvironment;
import unnamed.ReloadClickListener;
import unnamed.ResultHandled;
import unnamed.ShareStateToggle;
import unnamed.StringResources;
import unnamed.TokenFetchThread;
import unnamed.TouchConsumer2;
import unnamed.VisibilityToggle;
import unnamed.WindowCloseListener;

public class WeiboOauthView extends RelativeLayout
{

    private String currentUrl;
    private WebView webView;
    private NetworkManager oauthConfig;
    private int loginType;
    private ProgressBar progressBar;
    private TextView tipView;
    private Handler handler;
    private Button cancelButton;
    private  boolean pageFinished;
    private VisibilityToggle successListener;
    private ControlsHider failedListener;
    private ShareStateToggle cancelListener;
    private  String authCode;
    private ResultHandled finishListener;
    private CloseWindowListener webViewListener;

    /**
     * The static setters return the value they store, so callers can assign and use it in one
     * expression.
     */
    public static String setAuthCode(WeiboOauthView view, String code) {
        view.authCode = code;
        return code;
    }

    public static ResultHandled getFinishListener(WeiboOauthView view) {
        return view.finishListener;
    }

    // Opens the SMS composer, optionally addressed to the given number, with a preset message body
    public static void sendSms(Context context, String number) {
        Intent intent = new Intent("android.intent.action.SENDTO");
        intent.setData(Uri.parse(number != null ? "smsto:" + number : "smsto:"));
        intent.putExtra("sms_body", StringResources.getString(31));
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // Without an SMS app the exception is only printed and nothing opens.
            e.printStackTrace();
        }
    }

    public static boolean setPageFinished(WeiboOauthView view, boolean finished) {
        view.pageFinished = finished;
        return finished;
    }

    public static String getAuthCode(WeiboOauthView view) {
        return view.authCode;
    }

    public static String setCurrentUrl(WeiboOauthView view, String url) {
        view.currentUrl = url;
        return url;
    }

    public static void showProgress(WeiboOauthView view, boolean show) {
        view.showProgress(show);
    }

    public static int getLoginType(WeiboOauthView view) {
        return view.loginType;
    }

    public static String getCurrentUrl(WeiboOauthView view) {
        return view.currentUrl;
    }

    public static Handler getMessageHandler(WeiboOauthView view) {
        return view.handler;
    }

    public static WebView getWebView(WeiboOauthView view) {
        return view.webView;
    }

    public static boolean isPageFinished(WeiboOauthView view) {
        return view.pageFinished;
    }

    public static TextView getTipView(WeiboOauthView view) {
        return view.tipView;
    }

    public static CloseWindowListener getWebViewListener(WeiboOauthView view) {
        return view.webViewListener;
    }

    public static ShareStateToggle getCancelListener(WeiboOauthView view) {
        return view.cancelListener;
    }

    public static NetworkManager getOauthConfig(WeiboOauthView view) {
        return view.oauthConfig;
    }

    /**
     * Each call starts a separate TokenFetchThread bound to this view.
     */
    public static void startTokenFetch(WeiboOauthView view) {
        new TokenFetchThread(view).start();
    }

    /**
     * Only drops the reference; unlike close, this leaves the WebView attached and does not
     * destroy it.
     */
    public static WebView clearWebView(WeiboOauthView view) {
        view.webView = null;
        return null;
    }

    public static VisibilityToggle getSuccessListener(WeiboOauthView view) {
        return view.successListener;
    }

    public static ControlsHider getFailedListener(WeiboOauthView view) {
        return view.failedListener;
    }

    public  WeiboOauthView(Context context)
    {
        super(context);
        authCode = null;
        cancelButton = null;
        pageFinished = false;
        webViewListener = new WindowCloseListener(this);
         handler = new OauthMessageHandler(this);
        tipView = new TextView(context);
        // 17 is Gravity.CENTER and -1 is opaque white (0xFFFFFFFF).
        tipView.setGravity(17);
        tipView.setBackgroundColor(-1);
        tipView.setText(StringResources.getString(87));
        tipView.setTextSize(20F);
        // -1 is MATCH_PARENT; rule 2 is ABOVE, anchored to the bar with id 100, so the tip fills
        // the space over it.
        LayoutParams lp = new LayoutParams(-1, -1);
        lp.addRule(2, 100);
        addView(tipView, lp);
        RelativeLayout menuView = new RelativeLayout(context);
        // Both tipView and the WebView lay out above this id, so it must stay in step with their
        // rules.
        menuView.setId(100);
        // Half-transparent black.
        menuView.setBackgroundColor(0x80000000);
        cancelButton = new Button(context);
        cancelButton.setTextSize(14F);
        cancelButton.setBackgroundDrawable(StringResources.getDrawable("galmevel_oauthcancel_btn.png"));
        cancelButton.setTextColor(-1);
        cancelButton.setText(StringResources.getString(11));
        // -2 is WRAP_CONTENT with a 36 dp height; rule 0 (LEFT_OF) puts it left of the reload
        // button id 101, and rule 15 with -1 centers it vertically.
        LayoutParams lp5 = new LayoutParams(-2, DensityUtils.dipToPx(context, 36F));
        lp5.addRule(0, 101);
        lp5.addRule(15, -1);
        lp5.rightMargin = DensityUtils.dipToPx(context, 10F);
        lp5.topMargin = DensityUtils.dipToPx(context, 5F);
        menuView.addView(cancelButton, lp5);
        StateListDrawable cbd = new StateListDrawable();
        Drawable pressedDrawable = StringResources.getDrawable("galmevel_oauthcancel_btn_pressed.png");
        // StateListDrawable uses the first matching state, so the pressed and selected entries
        // come before the wildcard default.
        cbd.addState(new int [] {android.R.attr.state_selected}, pressedDrawable);
        cbd.addState(new int [] {android.R.attr.state_pressed}, pressedDrawable);
        cbd.addState(StateSet.WILD_CARD, StringResources.getDrawable("galmevel_oauthcancel_btn.png"));
        cancelButton.setBackgroundDrawable(cbd);
        cancelButton.setOnClickListener(new LogoutClickListener(this));
        Button reloadButton = new Button(context);
        // The cancel button's LEFT_OF rule points at this id.
        reloadButton.setId(101);
        reloadButton.setTextSize(14F);
        reloadButton.setSingleLine(true);
        reloadButton.setBackgroundDrawable(StringResources.getDrawable("galmevel_oauthcancel_btn.png"));
        reloadButton.setTextColor(-1);
        reloadButton.setText(StringResources.getString(12));
        LayoutParams lp6 = new LayoutParams(-2, DensityUtils.dipToPx(context, 36F));
        // Rule 11 is ALIGN_PARENT_RIGHT.
        lp6.addRule(11, -1);
        lp6.addRule(15, -1);
        lp6.topMargin = DensityUtils.dipToPx(context, 5F);
        lp6.rightMargin = DensityUtils.dipToPx(context, 10F);
        menuView.addView(reloadButton, lp6);
        StateListDrawable rbd = new StateListDrawable();
        Drawable pressedDrawable1 = StringResources.getDrawable("galmevel_oauthcancel_btn_pressed.png");
        rbd.addState(new int [] {android.R.attr.state_selected}, pressedDrawable1);
        rbd.addState(new int [] {android.R.attr.state_pressed}, pressedDrawable1);
        rbd.addState(StateSet.WILD_CARD, StringResources.getDrawable("galmevel_oauthcancel_btn.png"));
        reloadButton.setBackgroundDrawable(rbd);
        reloadButton.setOnClickListener(new ReloadClickListener(this));
        LayoutParams lp7 = new LayoutParams(-1, -2);
        // Rule 12 pins the bar to the parent's bottom edge.
        lp7.addRule(12, -1);
        addView(menuView, lp7);
        // Runs the overridden setVisibility: the handler is already assigned, which its cleanup
        // needs, while progressBar is still null, so showProgress does nothing.
        setVisibility(View.GONE);
        setOnTouchListener(new TouchConsumer2(this));
        progressBar = new ProgressBar(context);
        LayoutParams pgParam = new LayoutParams(-2, -2);
        // Rule 13 centers the spinner in the parent; added last, it draws over the tip and bar.
        pgParam.addRule(13,-1);
        addView(progressBar,pgParam);
        oauthConfig = PlayerEnvironment.getNetCache();
    }

    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        boolean handled = false;
        // Back closes the overlay only while it is shown and its WebView has no history to go back
        // to; any other key, or back with history, goes to the superclass.
        if (event.getAction() == KeyEvent.ACTION_DOWN
                && keyCode == KeyEvent.KEYCODE_BACK
                && isShown()
                && webView != null
                && !(webView.canGoBack())) {
                close();
                handled = true;
        } else {
                handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }
    public final  void close()
    {
        // Hiding first also stops the spinner and clears queued messages; the WebView is removed
        // from the layout before stopLoading and destroy, and the cancel listener hears about it
        // last.
        setVisibility(View.GONE);
        if (webView != null) {
            removeView(webView);
            webView.stopLoading();
            webView.destroy();
            webView = null;
        }
        handler.removeCallbacksAndMessages(null);
        if (cancelListener != null) {
            cancelListener.closeWindow();
        }
    }
    private void showProgress(boolean show) {
        if (progressBar != null) {
                if (show) {
                    progressBar.setVisibility(View.VISIBLE);
                    // Brought to front because a WebView added later by startLogin would otherwise
                    // cover it.
                    progressBar.bringToFront();
                } else {
                    progressBar.setVisibility(View.GONE);
                }
        }
    }
    public final  void startLogin(int type)
    {
        pageFinished = false;
        this.loginType = type;
        setVisibility(View.VISIBLE);
        webView = null;
        webView = new WebView(getContext());
        WebSettings setting = webView.getSettings();
        setting.setJavaScriptCanOpenWindowsAutomatically(true);
        setting.setJavaScriptEnabled(true);
        setting.setSupportZoom(true);
        // Mode 1 is LOAD_CACHE_ELSE_NETWORK.
        setting.setCacheMode(1);
        webView.stopLoading();
        webView.clearSslPreferences();
        webView.clearCache(true);
        webView.clearFormData();
        webView.clearHistory();
        webView.clearView();
        // The new WebView starts hidden; the tip text and spinner are what show at first.
        webView.setVisibility(View.GONE);
        webView.setWebViewClient(new OauthWebViewClient(this));
        webView.setWebChromeClient(new OauthChromeClient(this));
        CookieManager cm = CookieManager.getInstance();
        // CookieManager is process-wide, so this clears cookies for every WebView in the app,
        // leaving no earlier login session.
        cm.removeAllCookie();
        RelativeLayout.LayoutParams lp= new RelativeLayout.LayoutParams(-2,-2);
        // Rule 10 pins it to the top, and rule 2 keeps it above the bar with id 100.
        lp.addRule(10,-1);
        lp.addRule(2,100);
        addView(webView,lp);
        // Only login type 1 offers the cancel button.
        if (type == 1) {
            cancelButton.setVisibility(View.VISIBLE);
        } else {
            cancelButton.setVisibility(View.GONE);
        }
        try
        {
            showProgress(true);
            tipView.setVisibility(View.VISIBLE);
            // Type 5 gets its URL asynchronously from LoginUrlTask; any other type asks its client
            // synchronously, which may throw ApiException.
            if (type != 5) {
                currentUrl = ClientManager.getInstance().getClient(type).requestAuthorizationUrl();
                if (webView != null) {
                    webView.loadUrl(currentUrl);
                }
                Log.e("WeiboOauthView", "weiboLogin url=" + currentUrl);
            } else {
                new LoginUrlTask(this, (byte) 0).execute(new Void[0]);
            }
        }
        catch (ApiException e) {
            // On ApiException the handler gets message 307 and the error text is shown as a toast.
            e.printStackTrace();
            handler.sendEmptyMessage(307);
            Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // Hiding by either INVISIBLE or GONE stops the spinner and drops any pending handler
        // messages and callbacks; VISIBLE only passes through.
        if (visibility==INVISIBLE||visibility==GONE){
            showProgress(false);
            handler.removeCallbacksAndMessages(null);
        }
    }
    /**
     * Each setter keeps a single listener, replacing the previous one; null removes it.
     */
    public void setOnOauthLoginSuccessListener(VisibilityToggle l) {
        this.successListener = null;
        this.successListener = l;
    }
    public void setOnOauthLoginFailedListener(ControlsHider l) {
        this.failedListener = null;
        this.failedListener = l;
    }

    public void setOnOauthLoginCancelListener(ShareStateToggle l) {
        this.cancelListener = null;
        this.cancelListener = l;
    }
    public void setOnActivityFinishListener(ResultHandled l) {
        this.finishListener = null;
        this.finishListener = l;
    }


}
