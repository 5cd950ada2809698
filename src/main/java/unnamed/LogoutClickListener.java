/*
 * Click handler that builds a logout confirmation dialog, whose confirm button starts a
 * CmccLoadTask and whose cancel button only dismisses it.
 */
package unnamed;

import android.app.AlertDialog;
import android.view.View;

import galmevel.weibo.view.WeiboOauthView;

final public class LogoutClickListener implements android.view.View.OnClickListener {
  final WeiboOauthView owner;

  public LogoutClickListener(final WeiboOauthView view) {
    owner = view;
  }

  @Override
  public final void onClick(View view) {
    AlertDialog.Builder builder = new AlertDialog.Builder(owner.getContext());
    builder.setTitle(StringResources.getString(15)).setMessage(StringResources.getString(18)).setPositiveButton(StringResources.getString(13), new LogoutConfirmListener(this))
        .setNegativeButton(StringResources.getString(12), new LogoutCancelListener(this));
    // The dialog appears only when a finish listener is set and reports not handled; otherwise the
    // click shows nothing.
    if (WeiboOauthView.getFinishListener(owner) != null && !WeiboOauthView.getFinishListener(owner).isHandled()) {
      builder.create().show();
    }
  }
}
