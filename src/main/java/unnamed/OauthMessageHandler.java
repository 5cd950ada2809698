/*
 * Runs the OAuth view's steps on the UI thread, driven by message codes sent from other threads
 * and callbacks. Code 305 starts the token fetch, 306 finishes a successful login and 307 handles
 * a failure. Codes 306 and 307 both clear the page-finished flag, tear down the WebView and hide
 * the view.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import galmevel.weibo.view.WeiboOauthView;

final public class OauthMessageHandler extends Handler {
  final WeiboOauthView view;

  public OauthMessageHandler(final WeiboOauthView owner) {
    view = owner;
  }

  @Override
  final public void handleMessage(Message msg) {
    // check view visibility
    if (!view.isShown()) {
      // Messages that arrive while the view is hidden are dropped, not deferred.
      return;
    }

    super.handleMessage(msg);

    switch (msg.what) {
    case 305:// do the token request
      WeiboOauthView.startTokenFetch(view);
      break;

    case 306:// do the login complete.
      WeiboOauthView.setPageFinished(view, false);
      if (WeiboOauthView.getWebView(view) != null) {
        // The WebView is detached, stopped and destroyed, and then the reference is cleared so
        // callbacks that null-check getWebView skip it.
        view.removeView(WeiboOauthView.getWebView(view));
        WeiboOauthView.getWebView(view).stopLoading();
        WeiboOauthView.getWebView(view).destroy();

        WeiboOauthView.clearWebView(view);
      }
      SocialLoginManager.getInstance().persistAccount(WeiboOauthView.getLoginType(view));
      if (WeiboOauthView.getSuccessListener(view) != null) {
        WeiboOauthView.getSuccessListener(view).onSuccess();
      }
      view.setVisibility(View.GONE);
      break;

    case 307:// do the failure
      WeiboOauthView.setPageFinished(view, false);
      SocialLoginManager.getInstance().clearAccount(view.getContext(), WeiboOauthView.getLoginType(view));
      if (WeiboOauthView.getFailedListener(view) != null) {
        WeiboOauthView.getFailedListener(view).onHide();
      }
      view.setVisibility(View.GONE);

      if (WeiboOauthView.getWebView(view) != null) {
        view.removeView(WeiboOauthView.getWebView(view));
        WeiboOauthView.getWebView(view).stopLoading();
        WeiboOauthView.getWebView(view).destroy();

        WeiboOauthView.clearWebView(view);
      }

      // The toast shows only when a finish listener exists and reports not handled, the same check
      // the logout dialog uses.
      if (WeiboOauthView.getFinishListener(view) == null || WeiboOauthView.getFinishListener(view).isHandled()) {
        break;
      }
      String message = StringResources.getString(30);
      if (message != null) {
        Toast.makeText(view.getContext(), message, Toast.LENGTH_LONG).show();
      }
      break;

    default:
      // nothing to do.
      break;
    }
  }

}
