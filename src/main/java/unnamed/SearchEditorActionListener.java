/*
 * Handles the keyboard's search action on the fragment's search box. Non-empty text shows
 * progress, locks the box, opens the result, clears the box and hides the soft keyboard.
 */
package unnamed;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import galmevel.btv.fragment.BasicSearchFragment;

public final class SearchEditorActionListener implements TextView.OnEditorActionListener {
    final BasicSearchFragment fragment;

    public SearchEditorActionListener(BasicSearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean retValue = false;
        // The search action is consumed even when the text is empty. Other actions return false,
        // so default handling applies.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            // The text is read here, before setText clears the box below.
            String searchText = v.getText().toString();
            if (searchText != null && searchText.length() > 0) {
                BasicSearchFragment.progressViewOf(this.fragment).setVisibility(View.VISIBLE);
                // The box is disabled while the result opens, so no second search can start from
                // it.
                BasicSearchFragment.searchInputOf(this.fragment).setEnabled(false);
                this.fragment.openSearchResult(searchText);
                BasicSearchFragment.searchInputOf(this.fragment).setText("");
                InputMethodManager imm = (InputMethodManager) fragment.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(fragment.getView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }

            retValue = true;
        }

        return retValue;
    }
}
