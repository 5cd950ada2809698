/*
 * Chrome client for the OAuth WebView: when a page closes its window, it passes the event on to
 * the view's WebViewListener, if one is set.
 */
package unnamed;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

import galmevel.weibo.view.WeiboOauthView;

final public class OauthChromeClient extends WebChromeClient {
  final WeiboOauthView view;

  public OauthChromeClient(final WeiboOauthView owner) {
    view = owner;
  }

  @Override
  final public void onCloseWindow(WebView window) {
    super.onCloseWindow(window);
    if (WeiboOauthView.getWebViewListener(this.view) != null) {
      WeiboOauthView.getWebViewListener(this.view).closeWindow();
    }
  }
}
