/*
 * Background task that reports a click on the ad captured at construction, with the report type
 * taken from the first execute argument. With a channel it sends the channel's cpId and id as
 * strings; without one it sends "0" for both. Nothing is sent when the view has no stats manager
 * or the captured ad has no statistics URL.
 */
package unnamed;

import android.content.Context;
import android.os.AsyncTask;

import galmevel.ad.AdView;

/**
 * 上报广告的点击统计
 */
public final class AdViewClickReportTask extends AsyncTask {
	
	final AdView adView;
	/** The ad as it was when clicked: a hide may clear the view's data before this task runs. */
	final AdRecord clicked;
	
	private AdViewClickReportTask(AdView adView) {
		super();
		this.adView = adView;
		this.clicked = adView.data;
	}

	public AdViewClickReportTask(AdView adView, byte unused) {
		this(adView);
	}

	@Override
	protected final Object doInBackground(Object[] args) {
		Integer[] type = (Integer[])args;
		
		if (adView.stats != null && clicked.statisticsUrl != null) {
			if (adView.channel != null) {
				NetworkManager cache = adView.stats;
				String data = clicked.statisticsUrl;
				String info = String.valueOf(adView.channel.cpId);
				String user = String.valueOf(adView.channel.id);
				String image = clicked.name;
				// The first execute argument is unboxed here, so it must be a non-null Integer.
				int report = type[0];
				String params = clicked.params;
				String url = clicked.extraUrl;
				Context context = adView.getContext();
				AdParser.reportAdHit( //
						cache, data, info, user, image, report, params);
			} else {
				NetworkManager cache = adView.stats;
				String data = clicked.statisticsUrl;
				String image = clicked.name;
				int report = type[0];
				String params = clicked.params;
				String url = clicked.extraUrl;
				Context context = adView.getContext();
				AdParser.reportAdHit( //
						cache, data, "0", "0", image, report, params);
			}
		}
		
		return null;
	}
	
}
