/*
 * A placeholder layout shown in place of the player. It adds itself to the given page view and
 * sets a background from configuration or a bundled image. It then either embeds the shared page
 * view from PlayerEnvironment or builds a progress row and a hidden back button. setChannel
 * creates a LoadingView lazily and passes on any ad listeners stored earlier. clearAd tears that
 * view down, and hide re-arms setChannel.
 */
package galmevel.MediaPlay;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.util.StateSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import galmevel.ad.LoadingView;

import unnamed.AdViewListener;
import unnamed.ChannelInfo;
import unnamed.DensityUtils;
import unnamed.LoadingViewAction;
import unnamed.PlayerEnvironment;
import unnamed.StringResources;

public class NonPlayController extends RelativeLayout
{
	private LoadingView loadingView;
	private LoadingViewAction adTimeoutListener;
	private AdViewListener adListener;
	/* Channel that is being sought */
	private ChannelInfo channel;
	/**
	 * True from the first setChannel call until hide. While it is true, setChannel does nothing.
	 */
	private boolean channelLoading = false;
	private Button backButton;
	private NonPlayController$ProgressController progressController;
	private boolean closed = false;
	private Context context;

	/**
	 * channel is assigned before setBackground, which reads channel.index.
	 */
	public NonPlayController(Context context, RelativeLayout pageView, ChannelInfo info)
	{
		super(context);		
		channel = info;
		this.context = context;
		pageView.addView(this, new RelativeLayout.LayoutParams(-1, -1));        	
		setBackground();
		
		// setBackground has already attached a parentless page view, so the parent check below
		// normally skips a second add.
		if(PlayerEnvironment.getPageView() != null)
		{
			if(PlayerEnvironment.getPageView().getParent() == null)
			{
				RelativeLayout.LayoutParams params = PlayerEnvironment.getPageParams();
				
				if(params == null)
				{                				
					params = new RelativeLayout.LayoutParams(-1, -1);
				}
				
				ViewGroup vg = PlayerEnvironment.getPageView(); 
				vg.setBackgroundDrawable(null);
				vg.setBackgroundColor(Color.TRANSPARENT);			
				
				addView(vg, params);
			}
		}
		else
		{
			// Built only when there is no page view: a progress row at the bottom-right and a back
			// button.
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);        			
			params.addRule(ALIGN_PARENT_BOTTOM);
			params.addRule(ALIGN_PARENT_RIGHT);
			
			progressController = new NonPlayController$ProgressController(this.context);
			addView(progressController, params);	
			
			backButton = new Button(this.context);
			backButton.setText(StringResources.getString(8));	
			
			Drawable normal = null;
			
			// A resource id of -1 means none is configured. Without a configured normal drawable,
			// the bundled image is used at a fixed 55×40 dp; otherwise the button wraps its
			// content.
			if(PlayerEnvironment.getConfig() != null && PlayerEnvironment.getConfig().buttonNormalRes != -1)
			{
				normal = this.context.getResources().getDrawable(PlayerEnvironment.getConfig().buttonNormalRes);
			}
			
			Drawable pressed = null;
			
			if(PlayerEnvironment.getConfig() != null && PlayerEnvironment.getConfig().buttonSelectedRes != -1)
			{
				pressed = this.context.getResources().getDrawable(PlayerEnvironment.getConfig().buttonSelectedRes);
			}
			
			if(normal == null)
			{
				normal = StringResources.getDrawable("galmevel_btn_fav_edit.png");
				params = new RelativeLayout.LayoutParams(DensityUtils.dipToPx(this.context, 55), DensityUtils.dipToPx(this.context, 40));
			}
			else
			{
				params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			}
					
			// pressed falls back to normal, so every state has a drawable.
			if(pressed == null)
				pressed = normal;
			
			StateListDrawable l = new StateListDrawable();
			
	    	// StateListDrawable uses the first matching entry, so the wildcard must come last or
	    	// it would hide the pressed and selected images.
	    	l.addState(new int[]{android.R.attr.state_selected}, pressed);
	    	l.addState(new int[]{android.R.attr.state_pressed}, pressed);
	    	l.addState(StateSet.WILD_CARD, normal);
			
	    	params.leftMargin = 5;
	    	params.topMargin = 5;
	    	
			backButton.setBackgroundDrawable(l);
			backButton.setTextColor(Color.WHITE);
			backButton.setPadding(5, 5, 5, 5);	
			backButton.setTextSize(12);
			
			// Hidden until showBackButton is called.
			backButton.setVisibility(View.GONE);
			
			addView(backButton, params);
		}
	}
	
	/**
	 * Inflation constructor: it stores only the context. No progress row, back button or page view
	 * is created, so the null checks in the methods below apply.
	 */
	public NonPlayController(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
		
		this.context = context;
	}

	/**
	 * If the loading view exists, the listener goes straight to it. Otherwise it is stored and
	 * applied when setChannel creates the view.
	 */
	public void setOnAdListener(AdViewListener adListener)
	{
		if(loadingView != null)
		{
			loadingView.setOnAdListener(adListener);
		}
		else
		{
			this.adListener = adListener;
		}
	}
	
	public void setOnAdTimeOutListener(LoadingViewAction adTimeoutListener)
	{
		if(loadingView != null)
		{
			loadingView.setOnAdTimeOutListener(adTimeoutListener);
		}
		else
		{
			this.adTimeoutListener = adTimeoutListener;
		}
	}

	/**
	 * The loading view is discarded, so the next setChannel builds a new one. The page view is
	 * removed from this layout, and the shared page data is cleared only when clearData is true.
	 */
	public final void clearAd(boolean clearData)
	{                
		if(loadingView != null)
		{
			removeView(loadingView);
			loadingView = null;
		}
		
		if(PlayerEnvironment.getPageView() != null)
		{
			removeView(PlayerEnvironment.getPageView());
			
			if(clearData)
			{
				PlayerEnvironment.clearPage();
			}
		}
	}

	public void setBackButtonListener(View.OnClickListener listener)
	{
		if(backButton != null)
		{
			backButton.setOnClickListener(listener);
		}
	}
	
	public final void showBackButton()
	{
		if(backButton != null)
		{
			backButton.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * channelLoading is reset even if the view was already hidden.
	 */
	public final void hide()
	{
		if(getVisibility() == View.VISIBLE)
	    {	    		 	    
	    	setVisibility(View.GONE);
	    }
	    
	    channelLoading = false;
	}
	
	public final void show()
	{
		setVisibility(View.VISIBLE);
	}
	
	public void setProgressText(String text)
	{
		if(progressController != null)
			progressController.setMessage(text);
	}
	
	public void setBackground()
	{
		Drawable background = null;
		
		if(PlayerEnvironment.getConfig() != null && PlayerEnvironment.getConfig().backgroundRes != -1)
		{
			background = getContext().getResources().getDrawable(PlayerEnvironment.getConfig().backgroundRes);
		}

		if(background == null)
			background = StringResources.getDrawable("galmevel_cache_view.png");
		
		setBackgroundDrawable(background);

		// A positive index starts loading straight away, so construction can already create the
		// LoadingView.
		if(channel.index > 0)
		{
			setChannel(channel);
		}
		
        if(PlayerEnvironment.getPageView() != null)
        {
            if(PlayerEnvironment.getPageView().getParent() == null)
            {
            	RelativeLayout.LayoutParams params = PlayerEnvironment.getPageParams();
    			
    			if(params == null)
    			{                				
    				params = new RelativeLayout.LayoutParams(-1, -1);
    			}
    			
            	ViewGroup vg = PlayerEnvironment.getPageView(); 
            	vg.setBackgroundDrawable(null);
            	vg.setBackgroundColor(Color.TRANSPARENT);
            	
                addView(vg, params);
            }    		
        }
	}
	
	/**
	 * channel is replaced only when a new LoadingView is built. An existing loading view keeps its
	 * channel and is simply made visible again. Listeners are attached before init().
	 */
	public void setChannel(ChannelInfo channel)
	{
		if(!channelLoading)
		{
			channelLoading = true;
			
			if(loadingView == null)
			{
				this.channel = channel;
				loadingView = new LoadingView(context);
				loadingView.setChannel(this.channel);
				addView(loadingView, -1, -1);
				
				if(adListener != null)
			     	loadingView.setOnAdListener(adListener);
			     
			     if(adTimeoutListener != null)
			    	 loadingView.setOnAdTimeOutListener(adTimeoutListener);
			     
			     loadingView.init();
			}
			
			loadingView.setVisibility(View.VISIBLE);
		}
	}
}
