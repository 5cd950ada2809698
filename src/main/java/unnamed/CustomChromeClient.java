package unnamed;

import android.app.AlertDialog;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import galmevel.widget.CustomWebView;

final public class CustomChromeClient extends WebChromeClient {
  final CustomWebView view;

  public CustomChromeClient(final CustomWebView owner) {
    view = owner;
  }

  @Override
  public boolean onJsAlert(WebView window, String url, String message, JsResult result) {
    boolean result_handled = true;

    // A set alert listener decides the return value; when it handles the alert the JsResult is
    // confirmed here. Otherwise the code shows its own dialog and confirms right away.
    if (CustomWebView.getJsAlertListener(view) != null) {
      result_handled = CustomWebView.getJsAlertListener(view).isEnabled();
      if (result_handled) {
        result.confirm();
      }
    } else {
      AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
      builder.setTitle(StringResources.getString(15)).setMessage(message).setPositiveButton(StringResources.getString(13), new AlertOkListener(this));
      builder.create().show();

      result.confirm();
    }

    return result_handled;
  }  //End onJsAlert

  @Override
  final public void onCloseWindow(WebView window) {
    super.onCloseWindow(window);
    if (CustomWebView.getCloseWindowListener(view) != null) {
      // A page closing its window is forwarded to the view's close listener, if one is set.
      CustomWebView.getCloseWindowListener(view).closeWindow();
    }
  }

  @Override
  public void onProgressChanged(WebView view, int newProgress) {
    super.onProgressChanged(view, newProgress);
  }
}
