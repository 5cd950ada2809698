/*
 * Asks the server in the background whether the channel has an ad and records the answer on the ad
 * view. On the UI thread it then either shows the view and posts its hide task, or hides the view.
 * The flag is reset to false before the query, so any failure, a CODE other than SUCCESS, or a
 * DATA other than YES leaves the ad off.
 */
package unnamed;

import android.content.Context;
import android.os.AsyncTask;

import galmevel.ad.AdImageView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 广告的状态
 */
public final class AdStatusTask extends AsyncTask {
	
	final AdImageView adView;
	
	private AdStatusTask(AdImageView adView) {
		super();
		this.adView = adView;
	}

	public AdStatusTask(AdImageView adView, byte unused) {
		this(adView);
	}

	@Override
	protected final Object doInBackground(Object[] args) {
		return queryAdStatus();
	}
	
	@Override
	protected final void onPostExecute(Object result) {
		super.onPostExecute((Void)result);

		boolean show = AdImageView.isAdShown(adView);
		if (show) {
			adView.show();

			Runnable showTask = AdImageView.getHideTask(adView);
			adView.post(showTask);
		} else {
			adView.hide();
		}
	}
	
	private Void queryAdStatus() {
		boolean exist = false;
		
		AdImageView.setAdShown(adView, false);
		if (adView.channel != null) {
			// Only source types 0 and 1 are queried. Any other type, or a null channel, leaves the
			// flag false.
			if (adView.channel.getSourceType() == 1 ||
					adView.channel.getSourceType() == 0) {
				try {
					ChannelInfo channel = adView.channel;
					Context context = adView.getContext();
					NetworkManager manager = PlayerEnvironment.getNetCache();
					JSONObject result = AdApi.queryAdExists(channel.id, manager);
					// A null reply or a CODE other than SUCCESS becomes an AdException, which is
					// caught below and leaves exist false.
					if (result == null) {
						throw new AdException(null);
					} else {
						String code = result.getString("CODE");
						if (code.equals("SUCCESS") == false) {
							throw new AdException(result.toString());
						}
						
						String temp = result.getString("DATA");
						// DATA is compared without regard to case, so "yes" and "Yes" also count.
						exist = temp != null && temp.equalsIgnoreCase("YES");
					}
				} catch (JSONException e) {
				} catch (AdException e) {
				}
			}
		}
		
		if (exist) {
			AdImageView.setAdShown(adView, true);
		}
		
		return null;
	}

}
