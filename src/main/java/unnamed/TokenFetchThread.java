/*
 * Runs the token exchange on its own thread and fetches the access token for the view's login
 * type. It fills in a default head icon when none is set. For login types 1 and 2, when an OAuth
 * config exists, it reports user info to VideoApi. On success it posts 306 to the view's handler,
 * and any caught failure posts 307 instead, so the UI-side handler then finishes or unwinds the
 * login.
 */
package unnamed;

import android.util.Log;

import galmevel.weibo.view.WeiboOauthView;

import java.io.IOException;

import org.apache.http.client.ClientProtocolException;

final public class TokenFetchThread extends Thread {
  final WeiboOauthView view;

  public TokenFetchThread(final WeiboOauthView owner) {
    view = owner;
  }

  @Override
  final public void run() {
    super.run();
    try {
      ClientManager.getInstance().getClient(WeiboOauthView.getLoginType(view)).fetchAccessToken();
      ShareUser user = ClientManager.getInstance().getClient(WeiboOauthView.getLoginType(view)).user;
      // A missing head icon gets a default: the sina icon for type 1, the qq icon for type 2, none
      // for types 3 to 5, and "galmevel_icon" otherwise.
      if (user.headImage == null) {
        switch (WeiboOauthView.getLoginType(view)) {
        case 1:
          user.headImage = StringResources.getDrawable("galmevel_sina_head.png");
          break;
        case 2:
          user.headImage = StringResources.getDrawable("galmevel_qq_head.png");
          break;
        case 3:
        case 4:
        case 5:
          break;
        default:
          user.headImage = StringResources.getDrawable("galmevel_icon.png");
          break;
        }
      }

      // Other login types, or a missing config, skip the VideoApi call with only a warning and
      // still count as success.
      if ((WeiboOauthView.getLoginType(view) != 1 && WeiboOauthView.getLoginType(view) != 2) || WeiboOauthView.getOauthConfig(view) == null) {
        Log.w("WeiboOauthView", "missing network manager.");
      } else {
        String openId = null;
        // Only type 2 passes an open ID, taken from the client's token cast to QQToken, and type 1
        // passes null.
        if (WeiboOauthView.getLoginType(view) == 2) {
          QQToken token = (QQToken) ClientManager.getInstance().getClient(WeiboOauthView.getLoginType(view)).token;
          openId = token.openId;
        }
        VideoApi.getUserInfo(WeiboOauthView.getOauthConfig(view), ClientManager.getInstance().getClient(WeiboOauthView.getLoginType(view)).apiVersion, user.name, user.nickName,
            WeiboOauthView.getLoginType(view), user.uid, ClientManager.getInstance().getClient(WeiboOauthView.getLoginType(view)).token.accessToken, openId);
      }
      WeiboOauthView.getMessageHandler(view).sendEmptyMessage(306);
      // The return keeps the success path from also sending 307.
      return;
    } catch (ClientProtocolException e) {
      e.printStackTrace();
    } catch (IOException e) {
      e.printStackTrace();
    } catch (ApiException e) {
      e.printStackTrace();
    }

    WeiboOauthView.getMessageHandler(view).sendEmptyMessage(307);
  }
}
