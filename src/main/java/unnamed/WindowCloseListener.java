/*
 * Handles a window close for the OAuth view. If a WebView exists, it hides the view, detaches and
 * stops the WebView, then notifies the cancel listener when one is set.
 */
package unnamed;

import android.util.Log;
import android.view.View;

import galmevel.weibo.view.WeiboOauthView;

final public class WindowCloseListener implements CloseWindowListener {
  final private WeiboOauthView view;

  public WindowCloseListener(WeiboOauthView owner) {
    view = owner;
  }

  @Override
  final public void closeWindow() {
    Log.i("WeiboOauthView", "onCloseWindow");
    if (WeiboOauthView.getWebView(view) != null) {
      view.setVisibility(View.GONE);
      // Here the WebView is only stopped; destroy and clearWebView are not called, unlike in the
      // message handler's teardown.
      if (WeiboOauthView.getWebView(view) != null) {
        view.removeView(WeiboOauthView.getWebView(view));
        WeiboOauthView.getWebView(view).stopLoading();
      }

      if (WeiboOauthView.getCancelListener(view) != null) {
        view.setVisibility(View.GONE);
        if (WeiboOauthView.getWebView(view) != null) {
          view.removeView(WeiboOauthView.getWebView(view));
          WeiboOauthView.getWebView(view).stopLoading();
        }
        WeiboOauthView.getCancelListener(view).closeWindow();
      }
    }
  }
}
