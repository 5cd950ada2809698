/*
 * Fetches an XML document on a background thread from client 1, cast to SinaSharer, and stores the
 * text of its first cmcc element as the view's auth code. Afterwards, on the UI thread, it either
 * sends an SMS with that code or asks the user to retry. doInBackground runs the fetch and parse,
 * and onPostExecute then reads the auth code that the fetch left on the view. CmccRetryListener
 * and CmccCancelListener provide the dialog's retry and cancel buttons.
 */
package unnamed;

import android.app.AlertDialog;
import android.os.AsyncTask;

import galmevel.weibo.view.WeiboOauthView;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

final public class CmccLoadTask extends AsyncTask<Void, Void, Void> {
  final WeiboOauthView view;

  private CmccLoadTask(WeiboOauthView owner) {
    view = owner;
  }

  /**
   * The byte argument is ignored, and other classes go through this constructor to reach the
   * private one.
   */
  CmccLoadTask(WeiboOauthView owner, byte marker) {
    this(owner);
  }

  @Override
  final protected Void doInBackground(Void... params) {
    return fetchCmccNumber();
  }

  @Override
  final protected void onPostExecute(Void result) {
    super.onPostExecute(result);

    // The check reads whatever auth code the view holds, so a code stored by an earlier run still
    // triggers the SMS even when this fetch failed.
    if (WeiboOauthView.getAuthCode(view) != null) {
      WeiboOauthView.sendSms(view.getContext(), WeiboOauthView.getAuthCode(view));
    } else {
      AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
      builder.setTitle(StringResources.getString(15)).setMessage(StringResources.getString(19)).setPositiveButton(StringResources.getString(20), new CmccRetryListener(this))
          .setNegativeButton(StringResources.getString(12), new CmccCancelListener(this));
      builder.create().show();
    }
  }

  private Void fetchCmccNumber() {
    try {
      String xml = ((SinaSharer) (ClientManager.getInstance().getClient(1))).fetchSmsNumber();
      if (xml != null) {
        ByteArrayInputStream inputStream = new ByteArrayInputStream(xml.getBytes("UTF-8"));
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        try {
          // reject DOCTYPE declarations so no external entities get resolved
          factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        } catch (ParserConfigurationException e) {
          factory.setExpandEntityReferences(false);
        }
        DocumentBuilder builder = factory.newDocumentBuilder();
        BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
        InputSource inputSource = new InputSource(reader);
        Document doc = builder.parse(inputSource);
        NodeList cmccList = doc.getElementsByTagName("cmcc");
        // item(0) is null when no cmcc element exists, and an empty cmcc element has no first
        // child, so both cases leave the auth code unchanged; a cmcc element holding abc stores
        // abc.
        Node cmccNode = cmccList.item(0);
        if (cmccNode != null && cmccNode.getFirstChild() != null) {
        String cmcc = cmccNode.getFirstChild().getNodeValue();
        WeiboOauthView.setAuthCode(view, cmcc);
        }
        reader.close();
        inputStream.close();
      }
    } catch (UnsupportedEncodingException e) {
      // Each caught failure is only printed, so the auth code keeps its earlier value and
      // onPostExecute decides from that.
      e.printStackTrace();
    } catch (SAXException e) {
      e.printStackTrace();
    } catch (IOException e) {
      e.printStackTrace();
    } catch (ParserConfigurationException e) {
      e.printStackTrace();
    }

    return null;
  }

}
