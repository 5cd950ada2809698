package unnamed;

import android.view.View;

import galmevel.weibo.view.WeiboOauthView;

/**
 * Click handler that closes the OAuth view through close(), whichever view was clicked.
 */
final public class ReloadClickListener implements View.OnClickListener {
  final WeiboOauthView view;

  public ReloadClickListener(final WeiboOauthView v) {
    view = v;
  }
  @Override
  public final void onClick(View v) {
    view.close();
  }
}
