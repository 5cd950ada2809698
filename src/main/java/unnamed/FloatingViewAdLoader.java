/*
 * Loads a floating ad for the view's channel on a background thread, then shows or hides the view
 * on the UI thread. The channel's cpId looks up a platform: RLM fetches JSON from the network, and
 * any other result reads the local database. doInBackground leaves the ad, a mode flag and any
 * cached drawable in fields that onPostExecute reads, so the two phases talk only through this
 * object's state. If the view is not ready, the ad is cleared and the view is hidden.
 */
package unnamed;

import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.webkit.URLUtil;

import galmevel.ad.FloatingView;

import org.json.JSONException;
import org.json.JSONObject;

public final class FloatingViewAdLoader extends AsyncTask<Void, Void, Void> {
    final FloatingView view;
    private int displayMode; /* 1 本地数据库 2 RLM 网络请求 */
    Drawable backgroundDrawable;
    /**
     * A null value after loading means there is nothing to show, and onPostExecute then hides the
     * view.
     */
    FloatingAd ad = null;
    
    FloatingViewAdLoader(FloatingView view) {
        this.view = view;
    }
    
    @Override
    protected final Void doInBackground(Void[] params) {
        return loadAd();
    }
    
    @Override
    protected final void onPostExecute(Void result) {
        super.onPostExecute(result);
        if (ad != null) {
            // In mode 1 with no cached drawable, the background is not set here; loadAd has
            // already called fetchDrawable for it.
            view.data = ad;
            if (displayMode == 1 && backgroundDrawable != null) {
                view.setBackgroundDrawable(backgroundDrawable);
            } else if (displayMode == 2 && view.getContext() != null) {
                // Only network-sourced ads have their frequency saved, and only while the view
                // still has a context.
                AdDatabase.getInstance().saveFrequency(ad);
            }
            view.show();
        } else {
            view.hide();
        }
    }
    
    private Void loadAd() {
        String cpId = "";
        // A cpId of zero or below leaves the key empty; for example, 42 becomes "42".
        if (this.view.channel.cpId > 0 && this.view.channel.cpId != 0) {
            cpId = String.valueOf(this.view.channel.cpId);
        }
        String result = AdDatabase.getInstance().getAdPlatform(String.valueOf(cpId));
        
        // Any platform other than "GALMEVEL" or "RLM", including null, falls through to the local
        // database below.
        if (result != null && result.equals("GALMEVEL")) {
            this.ad = AdDatabase.getInstance().selectFloatingAd(this.view.channel.id, "GALMEVEL");
            displayMode = 1;
        } else if (result != null && result.equals("RLM")) {
            // 向 RLM 请求浮层广告
            JSONObject jo;
            try {
                String contentId = String.valueOf(this.view.channel.id);
                NetworkManager stats = view.stats;
                
                FloatingAd resultAd = null;
                if (contentId != null) {
                    // A null reply or a non-SUCCESS code throws AdException, which is caught
                    // below; the ad then stays null but the mode still becomes 2.
                    jo = AdApi.getFloatingAds(contentId, stats);
                    if (jo == null) {
                        throw new AdException(null);
                    }
                    String code = jo.getString("CODE");
                    if (code.equals("SUCCESS")) {
                        JSONObject data = jo.getJSONObject("DATA");
                        if (data != null) {
                            FloatingAd ad = new FloatingAd();
                            // getString throws JSONException when STATISTURL, ICON, LOCATION,
                            // ENDTIME, PARAMS or FREQUENCY is missing, which drops the whole ad;
                            // the THIRD keys are optional through has().
                            ad.statisticsUrl = data.getString("STATISTURL");
                            ad.adUrl = data.getString("ICON");
                            if (data.has("THIRDAPI"))
                                ad.extraUrl = data.getString("THIRDAPI");
                            if (data.has("THIRDSTA"))
                                ad.thirdStatus = data.getString("THIRDSTA");
                            if (data.has("THIRDCLICK"))
                                ad.thirdClick = data.getString("THIRDCLICK");
                            
                            if (ad.adUrl != null)
                                ad.name = URLUtil.guessFileName(ad.adUrl, null, null);
                            ad.adLocationUrl = data.getString("LOCATION");
                            String endTime = data.getString("ENDTIME");
                            // ENDTIME counts seconds from now, so "3600" gives the current time
                            // plus 3,600,000 ms.
                            ad.endTime = System.currentTimeMillis() + (Long.parseLong(endTime) * 1000);
                            ad.id = Integer.parseInt(contentId);
                            ad.type = AdDatabaseHelper.STANDINGFLOATTYPE;
                            ad.params = data.getString("PARAMS");
                            // FREQUENCY has the form "max:time", so "3:86400" sets a max of 3 and
                            // a time of 86400; any other part count leaves both unset.
                            String freq = data.getString("FREQUENCY");
                            if (freq != null) {
                                String[] frequency = freq.split(":");
                                if (frequency != null && frequency.length == 2) {
                                    ad.frequencyMaxSize = Integer.parseInt(frequency[0]);
                                    ad.frequencyTime = Long.parseLong(frequency[1]);
                                }
                            }
                            resultAd = ad;
                        }
                    } else {
                        throw new AdException(jo.toString());
                    }
                }
                this.ad = resultAd;
            } catch (NumberFormatException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (AdException e) {
                e.printStackTrace();
            }
            // Set even after a failure, but onPostExecute reads the mode only when the ad is
            // non-null.
            displayMode = 2;
        } else {
            this.ad = AdDatabase.getInstance().selectFloatingAd(this.view.channel.id, "GALMEVEL");
            displayMode = 1;
        }
        
        // 判断服务条件是否符合
        if (!this.view.checkReady()) {
            // Clearing the ad makes onPostExecute hide the view, whatever was loaded.
            this.ad = null;
            return null;
        }
        
        // 缓存本地，如果缓存没有则走网络
        if (displayMode == 1) {
            // A cached drawable ends the task here, and onPostExecute applies it as the
            // background.
            backgroundDrawable = FloatingView.getDrawable(this.view, this.ad);
            if (backgroundDrawable != null) {
                return null;
            }
        }
        
        // Reached in mode 2 and on a mode 1 cache miss; the ad may be null here if loading failed.
        FloatingView.fetchDrawable(this.view, this.ad);
        return null;
    }
}
