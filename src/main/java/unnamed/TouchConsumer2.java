/*
 * Touch listener that returns true for every event, so the view it is set on consumes all touches.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.View;

import galmevel.weibo.view.WeiboOauthView;

final public class TouchConsumer2 implements View.OnTouchListener {
  final private WeiboOauthView view;

  public TouchConsumer2(WeiboOauthView owner) {
    view = owner;
  }

  @Override
  final public boolean onTouch(View v, MotionEvent event) {
    return true;
  }
}
