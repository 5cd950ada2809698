/*
 * Parses "scheme:name=value&name=value" into a scheme and an ordered list of pairs that getParam
 * searches. An empty request, or one with no colon strictly inside it, leaves both fields null,
 * and getParam then throws IllegalStateException.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Iterator;

public final class PlayRequest {
  String scheme;
  private ArrayList params;

  public PlayRequest(final String request) {
    if (request == null || request.length() == 0) {
    } else {
      final int n1 = request.indexOf(':');

      if (n1 <= 0 || n1 >= request.length() - 1) {
      } else {
        scheme = request.substring(0, n1);
        String queryString;
        if (scheme.equals("http") || scheme.equals("https")) {
          final int n2 = request.lastIndexOf(':');
          if (n2 > 0 && n2 < request.length() - 1) {
            scheme = request.substring(n2 + 1);
          }
          queryString = "url=" + request.substring(0, n2);
        } else {
          queryString = request.substring(n1 + 1);
        }
        params = parseParams(queryString);
      }
    }
  }

  public final String getParam(final String name) {
    if (params == null) {
      throw new IllegalStateException("not constructed.");
    }
    for (final Iterator i = params.iterator(); i.hasNext();) {
      final NameValuePair p = (NameValuePair) i.next();
      // When names repeat, the first match wins.
      if (p.getName().equals(name)) {
        return p.getValue();
      }
    }
    return null;
  }

  private static ArrayList parseParams(final String queryString) {
    final ArrayList params = new ArrayList(5);

    if (!(queryString == null || queryString.length() == 0)) {
      final String[] vars = queryString.split("&");
      for (int i = 0; i < vars.length; i++) {
        final String currentVar = vars[i];
        final int n = currentVar.indexOf('=');
        // Pieces with no '=' or with an empty name are dropped.
        if (n > 0) {
          params.add(new NameValuePair(currentVar.substring(0, n), currentVar.substring(n + 1)));
        }
      }
    }
    return params;
  }
}
