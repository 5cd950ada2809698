/*
 * Picks a loading ad for the view's channel in the background. Then, on the UI thread, it shows
 * the ad's image or, when there is no ad, applies the channel's ending image and hides the view.
 * The channel's cpId looks up a platform: RLM requests JSON from the network, and any other result
 * reads the local database. Expired ads are dropped before the result goes into view.data, which
 * onPostExecute reads back along with adType. For a database ad, a missing cached image starts a
 * LoadingViewIconFetcher; a network ad goes straight to requestAdImage.
 */
package unnamed;

import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.webkit.URLUtil;

import galmevel.ad.LoadingView;

import org.json.JSONException;
import org.json.JSONObject;

public final class LoadingViewAdLoader extends AsyncTask<Void, Void, Void> {
    private int adType; /* 1本地数据库 2RLM网络请求 */
    final LoadingView view;
    
    public LoadingViewAdLoader(LoadingView view) {
        this.view = view;
    }
    
    @Override
    protected final Void doInBackground(Void[] params) {
        return loadAd();
    }
    
    @Override
    protected final void onPostExecute(Void result) {
        super.onPostExecute(result);
        Drawable[] drawable = null;
        LoadingAd ad = (LoadingAd) this.view.data;
        if (ad != null) {
            // adType stays 0 when the RLM request fails, but the ad is then null, so this branch
            // is not reached.
            if (adType == 1) {
                if (LoadingView.getProvider(this.view) != null) {
                    drawable = LoadingView.getProvider(this.view).loadDrawables(
                        AdDatabaseHelper.LOADINGTYPE, ad);
                }
                // Shows a cached image at once; otherwise a separate task checks the cache again
                // and requests the image.
                if (drawable != null && drawable[0] != null)
                    LoadingView.showLoadingImage(this.view, drawable[0]);
                else
                    new LoadingViewIconFetcher(this.view).execute();
            } else {
                LoadingView.requestAdImage(this.view);
            }
        } else {
            if (LoadingView.getProvider(this.view) != null) {
                // With no ad, the channel itself is the ending-type key; a null or empty result
                // triggers a channel image request.
                drawable = LoadingView.getProvider(this.view).loadDrawables(
                    AdDatabaseHelper.ENDINGTYPE, this.view.channel);
            }
            if (drawable == null || drawable.length == 0) {
                LoadingView.requestChannelImage(this.view);
            }
            // A cached ending image is applied as the background before the view is hidden.
            if (drawable != null && drawable[0] != null) {
                this.view.setBackgroundDrawable(drawable[0]);
                this.view.invalidate();
            }
            this.view.hide();
        }
    }
    
    private Void loadAd() {
        PlayerEnvironment.startStartupTask();
        LoadingAd ad = null;
        
        // Unlike FloatingViewAdLoader, the raw cpId is used even when it is zero or negative, so 0
        // looks up "0".
        String result = AdDatabase.getInstance().getAdPlatform(
            String.valueOf(this.view.channel.cpId));
        if (result != null && result.equals("GALMEVEL")) {
            ad = AdDatabase.getInstance().getLoadingAd(
                Integer.valueOf(this.view.channel.id).intValue());
            adType = 1;
        } else if (result != null && result.equals("RLM")) {
            // 向 RLM 请求片头广告
            JSONObject jo;
            try {
                String contentId = String.valueOf(this.view.channel.id);
                NetworkManager stats = view.stats;
                
                LoadingAd resultAd = null;
                if (contentId != null) {
                    // A null reply or a non-SUCCESS code throws AdException; like a parse error,
                    // it is caught below and leaves the ad null and adType unchanged.
                    jo = AdApi.getLoadingAds(contentId, stats);
                    if (jo == null) {
                        throw new AdException(null);
                    }
                    String code = jo.getString("CODE");
                    if (code.equals("SUCCESS")) {
                        JSONObject data = jo.getJSONObject("DATA");
                        if (data != null) {
                            LoadingAd ad1 = new LoadingAd();
                            // STATISTURL, ICON, LOCATION, ENDTIME, POSITION, DURATION and PARAMS
                            // are required: if any is missing, JSONException drops the ad. The
                            // THIRD keys are optional.
                            ad1.statisticsUrl = data.getString("STATISTURL");
                            if (data.has("THIRDAPI"))
                                ad1.extraUrl = data.getString("THIRDAPI");
                            if (data.has("THIRDSTA"))
                                ad1.thirdStatus = data.getString("THIRDSTA");
                            if (data.has("THIRDCLICK"))
                                ad1.thirdClick = data.getString("THIRDCLICK");
                            
                            ad1.iconUrl = data.getString("ICON");
                            // The name is the last path segment of the icon URL, so a URL ending
                            // in banner.jpg gives banner.jpg.
                            ad1.name = URLUtil.guessFileName(ad1.iconUrl, null, null);
                            ad1.locationUrl = data.getString("LOCATION");
                            ad1.videoId = Integer.parseInt(contentId);
                            String endTime = data.getString("ENDTIME");
                            // ENDTIME counts seconds from now, so "60" gives an end time 60,000 ms
                            // ahead.
                            ad1.endTime = System.currentTimeMillis() + (Long.parseLong(endTime) * 1000);
                            ad1.position = data.getInt("POSITION");
                            String duration = data.getString("DURATION");
                            // DURATION comes as a string and must parse as an int; otherwise
                            // NumberFormatException drops the ad.
                            ad1.duration = Integer.parseInt(duration);
                            ad1.params = data.getString("PARAMS");
                            resultAd = ad1;
                        }
                    } else {
                        throw new AdException(jo.toString());
                    }
                }
                ad = resultAd;
                adType = 2;
            } catch (NumberFormatException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (AdException e) {
                e.printStackTrace();
            }
        } else {
            ad = AdDatabase.getInstance().getLoadingAd(
                Integer.valueOf(this.view.channel.id).intValue());
            adType = 1;
        }
        // The expiry check covers both sources, so a database row whose end time has passed yields
        // no ad.
        long time = System.currentTimeMillis();
        if (ad != null && ad.endTime < time) {
            ad = null;
        }
        // Written on the background thread and read in onPostExecute, which AsyncTask runs after
        // doInBackground returns.
        this.view.data = ad;
        return null;
    }
}
