/*
 * Passes the selected position to the fragment's indicator so it follows the selection. Losing the
 * selection changes nothing.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import galmevel.btv.fragment.RecommendFragment;

public final class RecommendSelectionListener implements AdapterView.OnItemSelectedListener {
    final RecommendFragment fragment;

    public RecommendSelectionListener(RecommendFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
        RecommendFragment.indicatorOf(this.fragment).setSelectIndex(arg2);
    }

    @Override
    public final void onNothingSelected(AdapterView<?> arg0) {
    }
}
