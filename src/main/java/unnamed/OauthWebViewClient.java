/*
 * Watches page loads in the OAuth WebView to detect the end of the flow. onPageStarted treats a
 * URL containing error= as a denial or a failure. The first URL the client accepts as a callback
 * sets the view's page-finished flag and sends 305. While that flag is set, onPageFinished keeps
 * the WebView stopped; otherwise it reveals the page. The message handler clears the flag on 306
 * or 307.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import galmevel.weibo.view.WeiboOauthView;

final public class OauthWebViewClient extends WebViewClient {
  final WeiboOauthView view;

  public OauthWebViewClient(WeiboOauthView owner) {
    view = owner;
  }

  public final boolean shouldOverrideUrlLoading(WebView view, String url) {
    return super.shouldOverrideUrlLoading(view, url);
  }  //End shouldOverrideUrlLoading

  public final void onPageStarted(WebView view, String url, Bitmap favicon) {
    super.onPageStarted(view, url, favicon);
    Log.i("WeiboOauthView", "onPageStarted url=" + url);

    if (WeiboOauthView.getWebView(this.view) != null) {
      if (url != null) {
        if (url.contains("error=")) {
          // A denied error closes the view, and any other error sends failure message 307; the
          // early return skips the loading UI.
          if (url.contains("denied")) {
            this.view.close();
          } else {
            // invalid request;
            WeiboOauthView.getMessageHandler(this.view).sendEmptyMessage(307);
          }
          return;
        } else if (!WeiboOauthView.isPageFinished(this.view)) {
          SocialClient client = ClientManager.getInstance().getClient(WeiboOauthView.getLoginType(this.view));
          WeiboOauthView.getLoginType(this.view);
          if (client.checkCallback(url)) {
            WeiboOauthView.setPageFinished(this.view, true);
            WeiboOauthView.getMessageHandler(this.view).sendEmptyMessage(305);
            WeiboOauthView.getWebView(this.view).stopLoading();
          }
        }
      }
      // Every other page start hides the WebView behind the tip view with progress shown, and
      // closes the soft keyboard until the page finishes.
      WeiboOauthView.getWebView(this.view).setVisibility(View.GONE);
      WeiboOauthView.getTipView(this.view).setVisibility(View.VISIBLE);
      WeiboOauthView.showProgress(this.view, true);
      InputMethodManager imm = (InputMethodManager) this.view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
      imm.hideSoftInputFromWindow(WeiboOauthView.getWebView(this.view).getWindowToken(), 0);
    }

  }//End onPageStarted

  public final void onPageFinished(WebView view, String url) {
    super.onPageFinished(view, url);
    Log.i("WeiboOauthView", "mOnPageFinishedListener");
    if (WeiboOauthView.getWebView(this.view) != null) {
      if (WeiboOauthView.isPageFinished(this.view)) {
        WeiboOauthView.getWebView(this.view).stopLoading();
      } else {
        // This branch runs only while no callback has set the flag, and it reveals and focuses the
        // page.
        WeiboOauthView.getTipView(this.view).setVisibility(View.GONE);
        WeiboOauthView.getWebView(this.view).setVisibility(View.VISIBLE);
        WeiboOauthView.showProgress(this.view, false);
        WeiboOauthView.getWebView(this.view).requestFocus();
      }
    }
  }  //End onPageFinished

  public final void onReceivedSslError(final WebView view, final SslErrorHandler handler, SslError error) {
    handler.cancel();
  }  //End onReceivedSslError
}
