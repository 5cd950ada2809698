/*
 * Callback that receives the loaded channel list when PlayerEnvironment dispatches it to waiting
 * requesters.
 */
package unnamed;

import java.util.ArrayList;

public interface ListCallback {
     void onListLoaded(final ArrayList channels);
}
