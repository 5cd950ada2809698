package unnamed;

import android.os.Bundle;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;

final public class OauthParams {
  /**
   * Joins the bundle's string values as "k=v" pairs split by '&', each side URL-encoded. A null
   * bundle yields "", and so does an empty one.
   */
  public static String toQueryString(final Bundle bundle) {
    String query = "";
    if (bundle == null) {
      return query;
    }

    StringBuilder sb = new StringBuilder();
    boolean first = true;
    for (String key : bundle.keySet()) {
      if (!first) {
        sb.append("&");
      } else {
        first = false;
      }
      // Each value is read through getString, so every entry has to hold a String.
      sb.append(URLEncoder.encode(key) + "=" + URLEncoder.encode(bundle.getString(key)));
    }

    query = sb.toString();
    return query;
  }

  /**
   * Parse a URL query and fragment parameters into a key-value bundle.
   * 
   * @param url the URL to parse
   * @return a dictionary bundle of keys and values
   */
  public static Bundle parseUrl(String url) {
    // The "fbconnect" scheme is turned into "http" because java.net.URL rejects schemes it has no
    // handler for.
    url = url.replace("fbconnect", "http");
    try {
      URL u = new URL(url);
      Bundle b = parseQuery(u.getQuery());
      // Fragment values are put after query values, so a key present in both keeps its fragment
      // value.
      b.putAll(parseQuery(u.getRef()));
      return b;
    } catch (MalformedURLException e) {
      // A malformed URL gives an empty bundle, never null.
      return new Bundle();
    }
  }

  public static Bundle parseQuery(String query) {
    Bundle b = new Bundle();
    if (query != null) {
      // A null query gives an empty bundle.
      String[] pairs = query.split("&");
      for (String pair : pairs) {
        // A pair with no '=' or an empty value leaves p with one element and gets an empty value.
        // Only the first '=' splits the pair, and any text after a second one is dropped.
        String[] p = pair.split("=");
        b.putString(URLDecoder.decode(p[0]), p.length > 1 ? URLDecoder.decode(p[1]) : "");
      }
    }
    return b;
  }

  /**
   * The pairs are sorted in place, so the caller's list order changes. They are joined as
   * name=value with no separator, the secret is appended, and the MD5 of that text is returned.
   */
  public static String sign(ArrayList pairs, String secret) {
    Collections.sort(pairs);
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < pairs.size(); i++) {
      sb.append(((NameValuePair) pairs.get(i)).getName() + "=" + ((NameValuePair) pairs.get(i)).getValue());
    }

    sb.append(secret);
    return md5(sb.toString());
  }

  /**
   * Returns 32 lowercase hex digits, or null if hashing fails.
   */
  private static String md5(String input) {
    String md5 = null;
    char[] HEX = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };

    try {
      // Create MD5 Hash
      byte[] buffer = input.getBytes("UTF-8");
      MessageDigest digest = MessageDigest.getInstance("MD5");
      digest.update(buffer);
      byte[] digestByte = digest.digest();

      // Create Hex String
      int len = digestByte.length;
      char[] hex = new char[len * 2];
      int i = 0, j = 0;

      while (i < len) {
        byte byte0 = digestByte[i];
        // The mask after the shift keeps only the high nibble even for negative bytes. For
        // example, byte 0xA5 gives 'a' then '5'.
        hex[j++] = HEX[(byte0 >> 4) & 0x0f];
        hex[j++] = HEX[byte0 & 0x0f];
        i++;
      }
      md5 = new String(hex);
    } catch (UnsupportedEncodingException e) {
      e.printStackTrace();
    } catch (Exception e) {
      e.printStackTrace();
    }

    return md5;
  }
}
