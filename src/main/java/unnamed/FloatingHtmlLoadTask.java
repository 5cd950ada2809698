/*
 * Fetches the channel's floating HTML ad in the background. On the UI thread it either stores the
 * ad on the view, posts the show task after the ad's start delay and shows the view, or hides the
 * view. The result passes from the background step to onPostExecute through the info field, not
 * through the return value. Any parse or request failure ends with info null.
 */
package unnamed;

import android.content.Context;
import android.os.AsyncTask;

import galmevel.ad.FloatingHtmlView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 加载浮动HTML广告
 */
public final class FloatingHtmlLoadTask extends AsyncTask {
	
	final FloatingHtmlView view;
	/**
	 * Written by loadFloatingHtml on the background thread and read afterwards by onPostExecute.
	 */
	SplashAd info;
	
	private FloatingHtmlLoadTask(FloatingHtmlView htmlView) {
		super();
		this.view = htmlView;
	}

	public FloatingHtmlLoadTask(FloatingHtmlView htmlView, byte unused) {
		this(htmlView);
	}

	@Override
	protected final Object doInBackground(Object[] params) {
		return loadFloatingHtml();
	}
	
	@Override
	protected final void onPostExecute(Object object) {
		Void temp = (Void)object;
		super.onPostExecute(temp);
		if (info != null) {
			view.data = info;
			Runnable showTask = FloatingHtmlView.getShowTask(view);
			view.postDelayed(showTask, info.startTime * 1000L);
			view.show();
		} else {
			view.hide();
		}
	}
	
	private Void loadFloatingHtml() {
		try {
			ChannelInfo channel = view.channel;
			Context context = view.getContext();
			NetworkManager manager = PlayerEnvironment.getNetCache();
			SplashAd result = null;
			// With no channel the result is null, and onPostExecute hides the view.
			if (channel == null) {
				result = null;
			} else {
				JSONObject data = AdApi.getFloatHtml(channel.id, manager);

				if (data == null) {
					throw new AdException(null);
				}

				String code = data.getString("CODE");
				if (code.equals("SUCCESS")) {
					JSONObject temp = data.getJSONObject("DATA");
					if (temp != null) {
						result = new SplashAd();
						result.statisticsUrl = temp.getString("STATISTURL");
						result.iconUrl = temp.getString("FLOATHTML");
						result.params = temp.getString("PARAMS");
						String delay = temp.getString("DELAY");
						result.startTime = Integer.valueOf(delay).intValue();
						String endTime = temp.getString("ENDTIME");
						long time = Long.parseLong(endTime);
						// ENDTIME is a number of seconds from now, turned into an absolute time:
						// "60" gives the current time plus 60000 ms.
						result.endTime = System.currentTimeMillis() + time * 1000;
						String duration = temp.getString("DURATION");
						result.duration = Integer.parseInt(duration);
						
						result.thirdClick = temp.getString("THIRDCLICK");
						result.thirdStatus = temp.getString("THIRDSTA");
						
						// FREQUENCY is split on a colon into maxShows and interval, so "3:600"
						// gives 3 and 600. Any other number of parts leaves both unset.
						String frequency = temp.getString("FREQUENCY");
						if (frequency != null) {
							String[] temps = frequency.split(":");
							if (temps != null && temps.length == 2) {
								result.maxShows = Integer.parseInt(temps[0]);
								result.interval = Long.parseLong(temps[1]);
							}
						}
					} else {
						result = null;
					}
				} else {
					throw new AdException(data.toString());
				}
			}
			info = result;
		} catch (JSONException e) {
			info = null;
		} catch (AdException e) {
			info = null;
		} catch (Exception e) {
			info = null;
		}
		
		// The icon URL, which holds the HTML address, is rebuilt with the channel id. view.channel
		// cannot be null here, because a null channel leaves info null.
		if (info != null && info.iconUrl != null) {
			String url = info.iconUrl;
			int cpid = view.channel.id;
			Context context = view.getContext();
			info.iconUrl = AdParser.buildVideoUrl(url, cpid);
		}
		
		return null;
	}
	
}
