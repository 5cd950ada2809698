/*
 * Off the UI thread, asks the client for the view's login type for an authorization URL and stores
 * it as the view's current URL. Afterwards it loads that URL into the view's WebView.
 */
package unnamed;

import android.os.AsyncTask;
import android.util.Log;

import galmevel.weibo.view.WeiboOauthView;

final public class LoginUrlTask extends AsyncTask<Void, Void, Void> {
  final WeiboOauthView view;

  private LoginUrlTask(WeiboOauthView o) {
    view = o;
  }

  public LoginUrlTask(WeiboOauthView o, byte marker) {
    this(o);
  }

  @Override
  final protected Void doInBackground(Void... params) {
    return fetchLoginUrl();
  }  //End doInBackground

  @Override
  final protected void onPostExecute(Void result) {
    super.onPostExecute(result);

    // This also runs after a failure and then loads whatever URL the view holds at that point.
    if (WeiboOauthView.getWebView(view) != null) {
      WeiboOauthView.getWebView(view).loadUrl(WeiboOauthView.getCurrentUrl(view));
    }
  }  //End onPostExecute

  private Void fetchLoginUrl() {
    try {
      WeiboOauthView.setCurrentUrl(view, ClientManager.getInstance().getClient(WeiboOauthView.getLoginType(view)).requestAuthorizationUrl());

      Log.i("WeiboOauthView", "twitter loginUrl=" + WeiboOauthView.getCurrentUrl(view));
    } catch (ApiException e) {
      e.printStackTrace();

      // Failure message 307 is sent only while the view is shown.
      if (view.isShown()) {
        WeiboOauthView.getMessageHandler(view).sendEmptyMessage(307);
      }
    }

    return null;
  }  //End fetchLoginUrl

}
