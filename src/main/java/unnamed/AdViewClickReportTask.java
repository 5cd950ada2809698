package unnamed;

import android.content.Context;
import android.os.AsyncTask;

import galmevel.ad.AdView;

/**
 * 上报广告的点击统计
 */
public final class AdViewClickReportTask extends AsyncTask {
	
	final AdView adView;
	
	private AdViewClickReportTask(AdView adView) {
		super();
		this.adView = adView;
	}

	public AdViewClickReportTask(AdView adView, byte unused) {
		this(adView);
	}

	@Override
	protected final Object doInBackground(Object[] args) {
		Integer[] type = (Integer[])args;
		
		if (adView.stats != null && adView.data.statisticsUrl != null) {
			if (adView.channel != null) {
				NetworkManager cache = adView.stats;
				String data = adView.data.statisticsUrl;
				String info = String.valueOf(adView.channel.cpId);
				String user = String.valueOf(adView.channel.id);
				String image = adView.data.name;
				int report = type[0];
				String params = adView.data.params;
				String url = adView.data.extraUrl;
				Context context = adView.getContext();
				AdParser.reportAdHit( //
						cache, data, info, user, image, report, params);
			} else {
				NetworkManager cache = adView.stats;
				String data = adView.data.statisticsUrl;
				String image = adView.data.name;
				int report = type[0];
				String params = adView.data.params;
				String url = adView.data.extraUrl;
				Context context = adView.getContext();
				// Without a channel, the cpId and channel id are sent as "0".
				AdParser.reportAdHit( //
						cache, data, "0", "0", image, report, params);
			}
		}
		
		return null;
	}
	
}
