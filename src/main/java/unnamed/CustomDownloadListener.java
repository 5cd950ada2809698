package unnamed;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.DownloadListener;

import galmevel.widget.CustomWebView;

final public class CustomDownloadListener implements DownloadListener {
  final CustomWebView view;

  private CustomDownloadListener(CustomWebView owner) {
    view = owner;
  }

  public CustomDownloadListener(CustomWebView owner, byte marker) {
    this(owner);
  }

  @Override
  public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
    // Steps back off the download URL, then hands that URL to an app through ACTION_VIEW, when
    // one can handle it.
    if (view.canGoBack()) {
      view.goBack();
    }
    Intent download_intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
    try {
      view.getContext().startActivity(download_intent);
    } catch (ActivityNotFoundException e) {
    }
  }
}
