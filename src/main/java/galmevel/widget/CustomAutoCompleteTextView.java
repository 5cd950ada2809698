/*
 * Extends the auto-complete text field so that a key arriving before the input method, while the
 * suggestion list is open, first hides the soft keyboard and then goes through the normal
 * handling.
 */
package galmevel.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;

public class CustomAutoCompleteTextView extends AutoCompleteTextView {

	/**
	 * Kept from the constructor because the view needs a Context to reach the input method
	 * service.
	 */
	private Context context = null;

	public CustomAutoCompleteTextView(Context context) {
		super(context);
		this.context = context;
	}

	public CustomAutoCompleteTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public CustomAutoCompleteTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}

	@Override
	public boolean onKeyPreIme(int keyCode, KeyEvent event) {
		Log.d("CustomAutoCompleteTextView", "onKeyPreIme");
		// The keyboard is hidden only while suggestions show, and the event still goes on to the
		// superclass either way.
		if (this.isPopupShowing()) {
			((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
					getWindowToken(), 0);
		}
		return super.onKeyPreIme(keyCode, event);
	}
}
