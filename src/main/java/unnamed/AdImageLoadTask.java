/*
 * Background task that fetches the channel's loading ad, stores it on the ad view, requests its
 * images and schedules the next step. On success the icon URL is rebuilt with the channel id,
 * images are requested with type 7 through the view's load listener, and the check task is posted
 * after showTime seconds. When the fetch fails or returns no icon URL, the hide task is posted
 * after 10 s instead.
 */
package unnamed;

import android.content.Context;
import android.os.AsyncTask;

import galmevel.ad.AdImageView;

import org.json.JSONException;

/**
 * 真正的完成更新图片的任务
 */
public final class AdImageLoadTask extends AsyncTask {
		
	final AdImageView adView;
	
	private AdImageLoadTask(AdImageView adView) {
		super();
		this.adView = adView;
	}

	AdImageLoadTask(AdImageView adView, byte unused) {
		this(adView);
	}

	@Override
	protected final Object doInBackground(Object[] args) {
		return load();
	}
	
	private final Void load() {
		// 得到广告的地址
		AdItem info = null;
		try {
			ChannelInfo channel = adView.channel;
			Context context = adView.getContext();
			info = AdParser.fetchLoadingAd( //
					channel, PlayerEnvironment.getNetCache());
		} catch (JSONException e) {
			e.printStackTrace();
			adView.data = null;
		} catch (AdException e) {
			e.printStackTrace();
			adView.data = null;
		} catch (Exception e) {
			e.printStackTrace();
			adView.data = null;
		}
		
		if (info != null && info.iconUrl != null) {
			adView.data = info;
			String url = info.iconUrl;
			int cpid = adView.channel.id;
			Context context = adView.getContext();
			url = AdParser.buildVideoUrl(url, cpid);
			info.iconUrl = url;

			MediaFileManager manager = PlayerEnvironment.getLoader();
			if (manager != null) {
				manager.requestDrawables(7, //
						info, AdImageView.getLoadListener(adView));
			}

			// A negative showTime is replaced: 0 s when the icon is already set, otherwise 3 s, so
			// the check task is posted with a 3000 ms delay.
			if (info.showTime < 0) {
				if (info.icon != null) {
					info.showTime = 0;
				} else {
					info.showTime = 3;
				}
			}

			Runnable showTask = AdImageView.getCheckTask(adView);
			adView.postDelayed(showTask, info.showTime * 1000L);
		} else {
			Runnable hideTask = AdImageView.getHideTask(adView);
			adView.postDelayed(hideTask, 1000 * 10);
		}
		
		return null;
	}
	
}
