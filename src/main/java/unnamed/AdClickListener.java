/*
 * Routes ad-view events on the video player screen to the matching response. onAdShown tells four
 * cases apart: the auto-rotating image ad (matched by reference to the activity's ad image view),
 * the loading view, the floating view and the title view. Each case opens the ad through the
 * activity's overlay, a dialer intent or an SMS intent. onAdClicked sends a loading ad's URL to
 * the overlay, creating the overlay if there is none. onAdClosed turns seeking back on and posts a
 * handler message once playback is ready. All shared state is read and written through
 * VideoActivity's static accessors on the held activity.
 */
package unnamed;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import galmevel.MediaPlay.VideoActivity;
import galmevel.ad.AdView;
import galmevel.ad.FloatingView;
import galmevel.ad.LoadingView;
import galmevel.ad.TitleView;

/**
 * 点击广告之后的响应操作
 * @brief 即当点下“自动轮播图片、TitleView、FloatViw”的时候会触发本类
 * @ingroup PlayInterface
 */
public final class AdClickListener implements AdViewListener {
	/**
	 * Activity whose views, overlay, controller and handler every callback reaches through
	 * VideoActivity's static accessors.
	 */
	final VideoActivity activity;
	
	public AdClickListener(VideoActivity act) {
		this.activity = act;
	}

	/**
	 * 广告界面的触发事件
	 * @see unnamed.AdViewListener
	 * @param adView “自动轮播广告界面”、“LoadingView界面”、“FloatingView（右上角广告）界面”、“TitleView界面” 中的某一个
	 */
	@Override
	public final void onAdShown(AdView adView) {
        // This is a reference comparison, so only the activity's own image ad view enters this
        // branch; other views fall through to the instanceof checks.
        if(adView == VideoActivity.getAdImageView(activity)) {
        	// ad auto show
        	VideoActivity.getController(activity).hide();
        	
        	// get AdItem from the adView`s data object
        	AdItem adItem = (AdItem)adView.getData();
        	// A null type skips both the server submit and the ad action.
        	if(adItem != null && adItem.type != null) {
        	    // submit ad info to server
        	    AdSubmitTask adSubmitTask = new AdSubmitTask(activity, (byte)0);
        	    // The task reads only element 0, and the submit runs in the background while the
        	    // action below starts at once.
        	    adSubmitTask.execute(new AdItem[]{adItem});
        	    
        	    // handle ad events
        	    if(adItem.type.equals("adimage_tel")) {
        	    	// buyType 1 opens the dialer with the number filled in; ACTION_DIAL does not
        	    	// place the call.
        	    	if(adItem.buyType == 1 && adItem.phoneNum != null) {
            	        // telephone ads
    	                Uri telUri = Uri.parse("tel:" + adItem.phoneNum);
    	                Intent it = new Intent(Intent.ACTION_DIAL, telUri);
    	                activity.startActivity(it);
        	    	}
        	    	else if(adItem.buyType == 2 && adItem.phoneNum != null && adItem.messageDef != null) {
            	        // message ads
                        Intent sendIntent = new Intent( Intent.ACTION_SENDTO, Uri.parse( "smsto:" + adItem.phoneNum ) );
                        // The sms_body extra fills in the message text in the SMS app.
                        sendIntent.putExtra( "sms_body", adItem.messageDef );
                        activity.startActivity( sendIntent );
        	    	}
        	    }
        	    else {
        	    	// Only a non-empty location hides the image ad; the overlay is still shown and
        	    	// loaded either way.
        	    	if(adItem.location != null && adItem.location.length()>0) {
                        // hide ad
        	    		VideoActivity.getAdImageView(activity).setVisibility(View.INVISIBLE);
        	    	}
        	    	
                    // WebPopupView ads
        	    	VideoActivity.showOverlay(activity);
        	    	String urlStr = adItem.location;
        	    	// build the ad url with the channel id
        	    	int channelId = VideoActivity.getChannel(activity).id;
        	    	// The current channel's id is folded into the location by AdParser before the
        	    	// URL is loaded.
        	    	urlStr = AdParser.buildVideoUrl(urlStr, channelId);
        	    	VideoActivity.getOverlay(activity).loadUrl(urlStr);
        	    }
        	}
        } else if(adView instanceof LoadingView) {
        	// loading ad show
        	LoadingAd adData = (LoadingAd)adView.getData();
        	// A missing or empty location URL means a loading ad does nothing.
        	if(adData != null && adData.locationUrl != null && adData.locationUrl.length()>0) {
        	    // The request manager is pointed at this activity before the request is handled.
        	    PlayRequestManager.getInstance().context = activity;
        	    PlayRequest request = new PlayRequest(adData.locationUrl);
        	    boolean stats = PlayRequestManager.getInstance().handle(request);
        	    // The overlay is used only when the request manager reports it did not handle the
        	    // URL.
        	    if(!stats) {
            	    VideoActivity.showOverlay(activity);
            	    // show ad
            	    if(adData.url!=null && adData.text.length()>0 && !adData.url.equals("")) {
                        // show as popup html
            	    	VideoActivity.getOverlay(activity).postData(adData.url, adData.text);
            	    }
            	    else {
            	    	// With no inline HTML, the location URL itself is loaded.
            	    	VideoActivity.getOverlay(activity).loadUrl(adData.locationUrl);
            	    }
        	    }
        	}
        } else if(adView instanceof FloatingView) {
        	// hide control panel
        	VideoActivity.getController(activity).hide();
        	
        	// get ad info
        	FloatingAd adItem = (FloatingAd)adView.getData();
        	// Inline HTML takes priority: a url with non-empty text is posted to the overlay, and
        	// otherwise adLocationUrl is loaded.
        	if(adItem != null && adItem.url != null && adItem.text.length()>0 && !adItem.url.equals("")) {
	        	   	// popup html data
        		    VideoActivity.getOverlay(activity).postData(adItem.url, adItem.text);

        		    // A non-empty extraUrl is loaded in the background alongside the shown HTML.
        		    if(adItem.extraUrl != null && adItem.extraUrl.length() > 0) {
        		    	VideoActivity.getOverlay(activity).loadUrlInBackground(adItem.extraUrl);
        		    }

        		    // show the ad
                    VideoActivity.getOverlay(activity).show(VideoActivity.getRootLayout(activity));
                    // Closing the popup runs ControlHideCallback, which may bring the controller
                    // back.
                    VideoActivity.getOverlay(activity).setCloseListener(new ControlHideCallback(this));
        	}
        	else if(adItem != null && adItem.adLocationUrl != null) {
                // web url loaded ads
        	    VideoActivity.showOverlay(activity);
        		// Web-loaded floating ads get a transparent background, unlike the posted-HTML
        		// branch.
        		VideoActivity.getOverlay(activity).setTransparentBackground();
        		VideoActivity.getOverlay(activity).loadUrl(adItem.adLocationUrl);
        	}
        } else if(adView instanceof TitleView) {
        	// hide control panel
        	VideoActivity.getController(activity).hide();
        	// Title ads always go to the overlay with a transparent background and load
        	// locationUrl.
        	TextAd adData = (TextAd)adView.getData();
            // web url loaded ads
    	    VideoActivity.showOverlay(activity);
    		VideoActivity.getOverlay(activity).setTransparentBackground();
    		VideoActivity.getOverlay(activity).loadUrl(adData.locationUrl);
        }
	}

	/**
	 * 广告界面按下转到第三方广告页面触发事件
	 * @see unnamed.AdViewListener
	 * @param adView 触发事件的广告界面
	 */
	@Override
	public final void onAdClicked(AdView adView) {
		// hide floating view
		if(VideoActivity.getFloatingAdView(activity) != null) {
			// The floating ad is hidden on every click, whichever view was clicked.
			VideoActivity.getFloatingAdView(activity).setVisibility(View.INVISIBLE);
		}
		
		if(adView instanceof LoadingView) {
            // Seeking stays off while the loading ad's page is open and is switched back on in
            // onAdClosed.
            VideoActivity.setNeedsSeek(activity, false);
			LoadingAd loadingAd = (LoadingAd)adView.getData();
			if(loadingAd != null) {
				String[] urls = { loadingAd.locationUrl };
				// The overlay is created on demand here when it is absent.
				if(VideoActivity.getOverlay(activity) == null) {
					VideoActivity.setOverlay(activity, new WebPopupView(activity));
				}
			    VideoActivity.getOverlay(activity).loadUrls(urls);
			}
		}
	}

	/**
	 *  广告界面关闭触发事件
	 * @see unnamed.AdViewListener
	 * @param adView 触发事件的广告界面
	 */
	@Override
	public final void onAdClosed(AdView adView) {
		// Only closing the loading view affects playback; closing other ad views does nothing.
		if(adView instanceof LoadingView) {
            VideoActivity.setNeedsSeek(activity, true);
            if(VideoActivity.isPlaybackReady(activity)) {
			    // The message goes out only when playback is ready; otherwise only the seek flag
			    // is restored.
			    VideoActivity.getHandler(activity).sendEmptyMessage(200034);
            }
		}
	}
}
