/*
 * Keeps the app's endpoint URLs in static fields shared across the process. A few have built-in
 * defaults and setters that ignore null; the rest stay null until initUrls builds them from the
 * user's credit value and a host suffix. resolveApiUrl maps a raw endpoint to the one the server
 * names. It remembers each answer in the "getapiurl" preferences, and initUrls empties that store
 * so every lookup is asked again after it runs.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public final class ApiUrls {
    
    private static String apiUrl = "http://cms.mediasite.example/apiv3/api.php";
    
    private static String passportUrl = "https://passport.mediasite.example/api.php";
    
    private static String epgUrl = "http://cms.mediasite.example/apiv3/web/videoepg";
    
    private static String liveCastUrl = "http://cms.mediasite.example/apiv3/web/livecast";

    private static String channelsUrl = "https://api.mediasite.example/channels";

    private static String apiOverride = null;
 
    /**
     * A null argument leaves the current value in place, so an unset value never wipes the
     * default; the passport and EPG setters behave the same way.
     */
    public static void setApiUrl(String apiurl) {
        if (apiurl != null) {
            apiUrl = apiurl;
        }
    }
    
    public static void setPassportUrl(String passporturl) {
        if (passporturl != null) {
            passportUrl = passporturl;
        }
    }
    
    public static void setEpgUrl(String url) {
        if (url != null) {
            epgUrl = url;
        }
    }
    
    public static String getApiUrl() {
        return apiUrl;
    }
    
    public static String getPassportUrl() {
        return passportUrl;
    }
    
    public static String getEpgUrl() {
        return epgUrl;
    }
    
    private static String cplistUrl;
    private static String confUrl;
    private static String versionsUrl = "https://api.mediasite.example/versions/";
    private static String allLiveListUrl;
    private static String aboutUsUrl;
    private static String adviceUrl;
    private static String publishId;
    private static String epgDirUrl;
    private static String passportApiUrl;
    private static String cmsApiUrl;
    private static String defaultApiUrl;
    private static String blogApiUrl;
    private static String thirdLoginUrl;
    private static String blankPageUrl;
    private static String adApiUrl;
    private static String localApiUrl;
    
    /**
     * Returns null until initUrls has run, as do the other getters over fields that initUrls
     * assigns.
     */
    public static String getAllLiveListUrl() {
        return allLiveListUrl;
    }
    
    public static String getPassportApiUrl() {
        return passportApiUrl;
    }
    public static String getCmsApiUrl() {
        return cmsApiUrl;
    }
    public static String getBlogApiUrl() {
        return blogApiUrl;
    }
    /**
     * A non-null apiOverride takes precedence over the ad endpoint built by initUrls.
     */
    public static String getAdApiUrl(){
    	return apiOverride==null?adApiUrl:apiOverride;
    }
    
    public static String getChannelsUrl() {
    	return channelsUrl;
    }

    /**
     * The "a"/"p" API that answers getVideoPrice, getCurrentEpg and getVideoWeiboInfo.
     */
    public static String getMainApiUrl() {
        return defaultApiUrl;
    }

    /**
     * Batch current/next programme info for the live cast ids.
     */
    public static String getVideoInfoUrl() {
        return liveCastUrl;
    }

    /**
     * The channel list XML (videos/video elements).
     */
    public static String getListUrl() {
        // Returns the same field as getAllLiveListUrl.
        return allLiveListUrl;
    }
    
    /**
     * Inserted right after the cms or passport label in the host names that initUrls builds; while
     * empty, those hosts are used exactly as written.
     */
    private static String hostSuffix = "";
    
    
    /**
     * Takes its answer from the preference store keyed by the raw URL. On a miss it asks
     * VideoApi.resolveApiUrl and stores whatever it settles on, fallback included, so later calls
     * reuse it until initUrls clears the store. Without a Context, url never becomes null, so the
     * raw URL comes back with nothing asked or stored. A null rawUrl throws NullPointerException.
     */
    public static String resolveApiUrl(String rawUrl){
        String url = rawUrl.toString();  
        Context c=PlayerEnvironment.getContext();
        if (c != null) {
            SharedPreferences preferences = c.getSharedPreferences("getapiurl",
                    Context.MODE_PRIVATE);
            url=preferences.getString(rawUrl.toString(), null);
        }
        if(url==null){
            JSONObject json=VideoApi.resolveApiUrl(rawUrl.toString());
            try {
                // Only a reply whose ret is ok, in any letter case, and which has a non-empty
                // newapi replaces the raw URL. A null reply, a different ret, or a missing ret
                // (which throws JSONException) all fall back to rawUrl.
                if(json!=null&&json.getString("ret").equalsIgnoreCase("ok")){
                    url=json.optString("newapi");
                    if(TextUtils.isEmpty(url))
                        url=rawUrl;
                }else{
                    url=rawUrl;
                }
            } catch (JSONException e) {
                e.printStackTrace();
                url=rawUrl;
            }
            if (c != null) {
                SharedPreferences preferences = c.getSharedPreferences("getapiurl",
                        Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = preferences.edit();
                editor.putString(rawUrl.toString(), url);
                // commit writes synchronously, so the mapping is stored before the method returns.
                editor.commit();
            }
        }  
        return url;
    }
    
    public static void initUrls(Context context) {
        // The user's credit value, as text, becomes the publish path segment in the cplist, conf
        // and AllLiveList URLs.
        publishId = String.valueOf(UserUtils
                .getUserCredit());
        // %1$s takes the host suffix and %2$s the publish id, each filled by position.
        cplistUrl = String.format("http://cms%1$s.livesite.example/publish/%2$s/8/cn/cplist.xml",hostSuffix,publishId );
        confUrl = String.format("http://cms%1$s.livesite.example/publish/%2$s/8/cn/conf.xml",hostSuffix,publishId);
        allLiveListUrl = String.format("http://cms%1$s.livesite.example/publish/%2$s/8/cn/AllLiveList.xml",hostSuffix,publishId);
        aboutUsUrl = String.format("http://cms%1$s.livesite.example/Portal/index.php/Guestbook/aboutus",hostSuffix);
        adviceUrl = String.format("http://cms%1$s.livesite.example/Portal/index.php/Guestbook/advice",hostSuffix);
        epgDirUrl = String.format("http://cms%s.livesite.example/publish/epg/",hostSuffix);
        passportApiUrl = String.format("https://passport%s.mediasite.example/api.php",hostSuffix);
        cmsApiUrl = String.format("http://cms%s.livesite.example/Portal/api.php",hostSuffix);
        defaultApiUrl= "http://s.mediasite.example/api.php";
        blogApiUrl = "http://s.mediasite.example/Blog/api.php";
        localApiUrl = "http://172.17.1.13/cms/Portal/api.php";
        adApiUrl = "http://ad.mediasite.example/ad/Adv/api.php";
        thirdLoginUrl = String.format("https://passport%s.mediasite.example/thirdlogin.php",hostSuffix);
        blankPageUrl = String.format("https://passport%s.mediasite.example/blank.html",hostSuffix);
        SharedPreferences preferences = context.getSharedPreferences("getapiurl",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        // Dropping every stored answer makes later resolveApiUrl calls ask VideoApi again.
        editor.clear();
        editor.commit();
    }
    private static int initCount = 0;
    private static final String[]versionTags = {"1","2"};
}
