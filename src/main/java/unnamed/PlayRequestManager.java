/*
 * Keeps one shared instance, created on the first getInstance call, that acts on parsed requests;
 * context must be set before handle can open anything.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public final class PlayRequestManager {
  private static PlayRequestManager instance = null;
  public Context context;

  private PlayRequestManager() {
    super();
  }

  public static PlayRequestManager getInstance() {
    if (instance == null) {
      instance = new PlayRequestManager();
    }
    return instance;
  }

  /**
   * Returns true only for display-webpage when both a url parameter and a context exist, opening
   * the url with an ACTION_VIEW intent; other schemes and unparsed requests yield false.
   */
  public final boolean handle(final PlayRequest request) {
    boolean handled = false;
    try {
      if (request.scheme == null) {
        throw new IllegalStateException("not constructed.");
      }

      final String scheme = request.scheme;
      if (scheme.equals("display-webpage")) {
        final String url = request.getParam("url");
        if (!(context == null || url == null)) {
          final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
          context.startActivity(intent);
          handled = true;
        }
      } else if (scheme.equals("inset-webpage") || scheme.equals("download")) {
      } else if (scheme.equals("play")) {
      }
    } catch (final IllegalStateException ex) {
    }

    return handled;
  }
}
