/*
 * A status row: a single-line shadowed label anchored to the right edge with an indeterminate
 * spinner just to its left. setMessage replaces the label text.
 */
package galmevel.MediaPlay;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import unnamed.StringResources;

class NonPlayController$ProgressController extends RelativeLayout
{
	private ProgressBar progressBar;
	private TextView textView;
	
	public NonPlayController$ProgressController(Context context)
	{
		super(context);
		
		initViews(context);
	}
	
	public NonPlayController$ProgressController(Context context, AttributeSet attr) 
	{
		super(context, attr);
		
		initViews(context);
	}
	
	private void initViews(Context context)
	{
		textView = new TextView(context);
		// LEFT_OF at the progress bar refers to this id, so both must change together.
		textView.setId(1);
		textView.setTextSize(18);
		textView.setPadding(8, 0, 8, 0);        	
    	// Opaque light grey, in ARGB.
    	textView.setTextColor(0xFFE1E1E1);
    	textView.setShadowLayer(1, 1, 1, Color.BLACK);
    	textView.setText(StringResources.getString(9));
    	textView.setSingleLine();	    	
    	
		// The -2 values are WRAP_CONTENT; -1 in addRule means the rule is enabled.
		RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(-2, -2);
    	textParams.addRule(ALIGN_PARENT_RIGHT, -1);
    	textParams.addRule(CENTER_VERTICAL, -1);	    	
    	
    	addView(textView, textParams);
    	
    	progressBar = new ProgressBar(context);
    	progressBar.setIndeterminate(true);
    	
    	RelativeLayout.LayoutParams progParams = new RelativeLayout.LayoutParams(-2, -2);
    	progParams.addRule(LEFT_OF, 1);
    	progParams.addRule(CENTER_VERTICAL, -1);
    	
    	addView(progressBar, progParams);
	}
	
	public final void setMessage(String text)
	{
		textView.setText(text);
	}
}
