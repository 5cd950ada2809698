/*
 * Handles a CustomWebView's page events. It passes page-finished to an optional listener and
 * cancels pages that have certificate errors. It hands mailto, tel, sms and smsto links to other
 * apps through intents instead of loading them. shouldOverrideUrlLoading returns true for those
 * schemes, and onPageFinished steps back if such a URL was loaded anyway.
 */
package unnamed;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import galmevel.widget.CustomWebView;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

final public class CustomWebClient extends WebViewClient {
  final CustomWebView view;

  public CustomWebClient(final CustomWebView my_base) {
    view = my_base;
  }

  @Override
  public void onPageFinished(WebView _view, String url) {
    super.onPageFinished(_view, url);

    if (CustomWebView.getPageFinishedListener(view) != null) {
      CustomWebView.getPageFinishedListener(view).onPageFinished();
    }
    // If one of these URLs ends up loaded in the WebView, going back returns to the page before
    // it.
    if (url.startsWith("tel:") || url.startsWith("mailto:") || url.startsWith("sms:") || url.startsWith("smsto:")) {
      _view.goBack();
    }
  }  //End onPageFinished

  @Override
  public void onPageStarted(WebView view, String url, Bitmap favicon) {
    super.onPageStarted(view, url, favicon);

    if (CustomWebView.getPageStartedListener(this.view) != null) {
      CustomWebView.getPageStartedListener(this.view);
    }
  }  //End onPageStarted 

  @Override
  public void onReceivedSslError(final WebView view, final SslErrorHandler handler, final SslError error) {
    // Cancelling stops the load on any SSL error, and the user gets no prompt.
    handler.cancel();
  }  //End onReceivedSslError

  @Override
  public boolean shouldOverrideUrlLoading(WebView _view, String url) {
    boolean url_handled;
    if (url.startsWith("mailto:")) {
      Intent mail_intent = new Intent(android.content.Intent.ACTION_SEND);

      String chunks[] = url.split(":", -1);
      String address[] = { chunks[1] };
      mail_intent.putExtra(android.content.Intent.EXTRA_EMAIL, address);
      mail_intent.setType("message/rfc822");
      Intent.createChooser(mail_intent, "Choose Email Client");
      try {
        view.getContext().startActivity(mail_intent);
      } catch (android.content.ActivityNotFoundException ex) {
        ex.printStackTrace();
      }
      url_handled = true;

    } else if (url.startsWith("tel:")) {
      Intent dial_intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));

      try {
        view.getContext().startActivity(dial_intent);
      } catch (android.content.ActivityNotFoundException ex) {
        ex.printStackTrace();
      }
      url_handled = true;
    } else if (url.startsWith("sms:") || url.startsWith("smsto:")) {
      String body = null;
      int question_marker = url.indexOf('?');

      if (question_marker > 0) {
        // The body is found only after a literal ?body=, so for sms:555?body=hi%20there the body
        // is hi%20there and the URL becomes sms:555, while a body joined with & after another
        // parameter is not picked up.
        int body_marker = url.indexOf("?body=", question_marker);
        if (body_marker > 0) {
          // The body runs to the next question mark or, when there is none, to the end of the URL.
          int end_marker = url.indexOf('?', body_marker + 1);
          if ((end_marker < 0) || (end_marker > url.length())) {
            end_marker = url.length();
          }

          body = url.substring(body_marker + 6, end_marker);
        }

        // The query is cut off so the SENDTO URI holds only the scheme and the number.
        url = url.substring(0, question_marker);
      }

      Intent sms_intent = new Intent(Intent.ACTION_SENDTO, Uri.parse(url));
      if (body != null) {
        String final_body = "";
        try {
          // A body that fails to decode, such as one with a stray % sign, is sent as an empty
          // string.
          final_body = URLDecoder.decode(body, "UTF-8");
        } catch (UnsupportedEncodingException ex) {
        } catch (IllegalArgumentException ex) {
        }

        sms_intent.putExtra("sms_body", final_body);
      }

      try {
        view.getContext().startActivity(sms_intent);
      } catch (android.content.ActivityNotFoundException ex) {
        ex.printStackTrace();
      }

      url_handled = true;
    } else {
      if (CustomWebView.getUrlOverrideListener(view) != null) {
        CustomWebView.getUrlOverrideListener(view);
      }
      // Returning false lets the WebView load every other URL itself.
      url_handled = false;
    }

    return url_handled;
  }//End shouldOverrideUrlLoading
}
