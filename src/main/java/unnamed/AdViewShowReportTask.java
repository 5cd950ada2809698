/*
 * Background task that reports an exposure of the ad captured at construction through
 * AdParser.reportAdExposure, using the report type in the first execute argument. The channel's
 * cpId and id are sent as strings, or "0" and "0" when the view has no channel. The report is
 * skipped when stats or the captured statistics URL is null.
 */
package unnamed;

import android.content.Context;
import android.os.AsyncTask;

import galmevel.ad.AdView;

/**
 * 上报广告的展示统计
 */
public final class AdViewShowReportTask extends AsyncTask {
	
	final AdView adView;
	/** The ad as it was when hidden: a hide may clear the view's data before this task runs. */
	final AdRecord shown;
	
	private AdViewShowReportTask(AdView adView) {
		super();
		this.adView = adView;
		this.shown = adView.data;
	}

	public AdViewShowReportTask(AdView adView, byte unused) {
		this(adView);
	}

	@Override
	protected final Object doInBackground(Object[] args) {
		Integer[] type = (Integer[])args;
		
		if (adView.stats != null && shown.statisticsUrl != null) {
			if (adView.channel != null) {
				NetworkManager cache = adView.stats;
				String data = shown.statisticsUrl;
				String info = String.valueOf(adView.channel.cpId);
				String user = String.valueOf(adView.channel.id);
				String image = shown.name;
				// type[0] is unboxed, so execute must be given a non-null Integer as its first
				// argument.
				int report = type[0];
				String params = shown.params;
				String url = shown.extraUrl;
				Context context = adView.getContext();
				AdParser.reportAdExposure( //
						cache, data, info, user, image, report, params);
			} else {
				NetworkManager cache = adView.stats;
				String data = shown.statisticsUrl;
				String image = shown.name;
				int report = type[0];
				String params = shown.params;
				String url = shown.extraUrl;
				Context context = adView.getContext();
				AdParser.reportAdExposure( //
						cache, data, "0", "0", image, report, params);
			}
		}
		
		return null;
	}
	
}
