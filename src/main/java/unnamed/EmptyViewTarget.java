/*
 * Gives callers a way to reach a widget's base setEmptyView when the public one forwards
 * elsewhere.
 */
package unnamed;

import android.view.View;

public interface EmptyViewTarget {
    void setEmptyViewCompat(View emptyView);
}
