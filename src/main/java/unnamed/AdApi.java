/*
 * Builds request URLs for the ad service and turns each text response into a JSONObject. Each
 * public method puts an action name under "a" and its own parameters into a map. buildQuery then
 * adds device and app fields and encodes the map as a query string, and the result is written into
 * the shared static request before NetworkManager.requestString sends it. Every method returns
 * null when the NetworkManager argument is null, when no body comes back, or when the body is not
 * valid JSON, so callers must handle null.
 */
package unnamed;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class AdApi {
	/**
	 * One request object is shared by every method here, and each call overwrites its url just
	 * before sending.
	 */
	private static NetworkRequest request = new NetworkRequest(null, 1);

    /**
     * query whether an ad exists for a video
     *
     * @param jValue video id
     */
    public static JSONObject queryAdExists(int jValue, NetworkManager networkManager) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("a", "adexists");
        map.put("videoid", "" + jValue);

        JSONObject object = null;
        request.url = ApiUrls.getAdApiUrl() + buildQuery(map);
        String requestString = null;
		// The NetworkManager instance is only tested for null, because the request goes through
		// the static NetworkManager.requestString; passing null skips the network call and yields
		// null.
		if (networkManager != null) {
			requestString = NetworkManager.requestString(request, null, false);
		}
		// No parsing happens without a body, and a malformed body is logged and leaves the result
		// null rather than throwing.
		if (requestString != null && requestString != "") {
            try {
				object = new JSONObject(requestString);
			} catch (JSONException e) {
				e.printStackTrace();
			}
        }
        return object;
    }

    /**
     * check whether ad data is updated.
     *
     * @param jValue video id
     */
    public static JSONObject checkAd(int jValue, NetworkManager networkManager) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("a", "adcheck");
        map.put("videoid", "" + jValue);

        JSONObject object = null;
        request.url = ApiUrls.getAdApiUrl() + buildQuery(map);
        String requestString = null;
		if (networkManager != null) {
			requestString = NetworkManager.requestString(request, null, false);
		}
        // Only a null body is skipped here, so an empty body reaches the JSONObject constructor
        // and ends in the caught JSONException.
        if (requestString != null) {
        	try {
        		object = new JSONObject(requestString);
			} catch (JSONException e) {
				e.printStackTrace();
			}
        }
        return object;
    }

    public static JSONObject requestUrl(String URL, NetworkManager networkManager) {
        JSONObject object = null;
        // The URL is sent exactly as given, without buildQuery, so no device fields are added;
        // AdParser uses this to fetch buy-button data from an ad's location.
        request.url = URL;

        String requestString = null;
        if (networkManager != null) {
			requestString = NetworkManager.requestString(request, null, false);
		}
        if (requestString != null) {
        	try {
				object = new JSONObject(requestString);
			} catch (JSONException e) {
				e.printStackTrace();
			}
        }

        return object;
    }

    /**
     * statistics entry
     */
    static JSONObject trackEvent(NetworkManager networkManager, String event, String statisticsURL, String cpID, String videoID, String AD_ID, int timeSTamp, String channel) {
    	HashMap<String, String> map = new HashMap<String, String>();
    	// Missing cp or video ids are sent as "0"; a null AD_ID is not replaced here and goes out
    	// as "UNKNOWN" through buildQuery.
    	if (cpID == null) {
			cpID = "0";
		}
    	if (videoID == null) {
			videoID = "0";
		}
		map.put("a", event);
        map.put("cpid", cpID);
        map.put("videoid", videoID);
        map.put("icon", AD_ID);
        map.put("time", "" + timeSTamp);
        
        JSONObject object = null;
	        StringBuilder builder = new StringBuilder();
	        // The channel string is appended after an extra "&" without URL encoding, so it must
	        // already be in query form. If buildQuery returns "", the URL is just statisticsURL,
	        // "&" and the channel.
	        builder.append(statisticsURL).append(buildQuery(map)).append("&").append(channel);

	        String TargetURL = builder.toString();
	        request.url = TargetURL;

	        String requestString = null;
			if (networkManager != null) {
				requestString = NetworkManager.requestString(request, null, false);
			}
	        if (requestString != null) {
	        	try {
					object = new JSONObject(requestString);
				} catch (JSONException e) {
					e.printStackTrace();
				}
	        }
        
        return object;
    }
    
    /**
     * get all ad pos
     *
     */
    public static JSONObject getAllAds(NetworkManager networkManager) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("a", "getallads");

        JSONObject object = null;
        request.url = ApiUrls.getAdApiUrl() + buildQuery(map);

        String requestString = null;
		if (networkManager != null) {
			requestString = NetworkManager.requestString(request, null, false);
		}
        if (requestString != null) {
        	try {
				object = new JSONObject(requestString);
			} catch (JSONException e) {
				e.printStackTrace();
			}
        }
        return object;
    }

    /**
     * get loading ad entry
     *
     * @param videoIDs video id
     */
    public static JSONObject getLoadingAds(String videoIDs, NetworkManager networkManager) {
    	HashMap<String, String> map = new HashMap<String, String>();
    	map.put("a", "getloading");
        // buildQuery URL-encodes this string, so a value such as "3,4" is sent as "3%2C4".
        map.put("videoid", videoIDs);

        JSONObject object = null;
        request.url = ApiUrls.getAdApiUrl() + buildQuery(map);

        String requestString = null;
		if (networkManager != null) {
			requestString = NetworkManager.requestString(request, null, false);
		}
        if (requestString != null) {
        	try {
				object = new JSONObject(requestString);
			} catch (JSONException e) {
				e.printStackTrace();
			}
        }
        return object;
    }
    /**
     * get float html
     *
     * @param videoid video id
     */
    public static JSONObject getFloatHtml(int videoid, NetworkManager networkManager) {
    	HashMap<String, String> map = new HashMap<String, String>();
    	map.put("a", "getfloathtml");
    	map.put("videoid", "" + videoid);

        JSONObject object = null;
        request.url = ApiUrls.getAdApiUrl() + buildQuery(map);

        String requestString = null;
        if (networkManager != null) {
			requestString = NetworkManager.requestString(request, null, false);
		}
        if (requestString != null) {
        	try {
				object = new JSONObject(requestString);
			} catch (JSONException e) {
				e.printStackTrace();
			}
        }
        return object;
    }

    /**
     * get floating ad entry
     *
     */
    public static JSONObject getFloatingAds(String videoIDs, NetworkManager networkManager) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("a", "getfloating");
        // Floating ads use the key "ids" rather than "videoid", plus a fixed type "2", the same
        // number as AdParser.TYPE_CHANNEL.
        map.put("ids", videoIDs);
        map.put("type", "2");

        JSONObject object = null;
        request.url = ApiUrls.getAdApiUrl() + buildQuery(map);

        String requestString = null;
        if (networkManager != null) {
			requestString = NetworkManager.requestString(request, null, false);
		}
        if (requestString != null) {
        	try {
				object = new JSONObject(requestString);
			} catch (JSONException e) {
				e.printStackTrace();
			}
        }
        return object;
    }

    /**
     * combine the query params
     *
     * @param jValue parameter needed
     * @return final params
     */
    static String buildQuery(HashMap jValue) {
        // Adds device and app fields to the caller's map, changing it in place, then joins every
        // entry as key=value pairs. When app or device info is unavailable it returns "" and adds
        // nothing, so the request URL carries no parameters, not even the action.
        AppInfo2 info = PlayerEnvironment.getAppInfo();
        DeviceInfo2 device = PlayerEnvironment.getDeviceInfo();
        String query = "";
        if (info != null && device != null) {
	        // With a current user, deviceid is sent as "0" together with app_key and app_ver;
	        // without one, deviceid carries UserUtils.getUserCredit() and those two keys are left
	        // out.
	        if (UserUtils.getCurrentUser() != null) {
	            jValue.put("deviceid", "0");
	            jValue.put("app_key", UserUtils.getCurrentUser());
	            jValue.put("app_ver", String.valueOf(info.versionCode));
	        } else {
	            jValue.put("deviceid", "" + UserUtils.getUserCredit());
	        }
	        jValue.put("uuid", device.uuid);
	        jValue.put("dmodel", device.model);
	        jValue.put("appver", info.versionName);
	        jValue.put("osver", device.osVersion);
	        jValue.put("platform", "android");
	        jValue.put("manufacturer", device.manufacturer);
	        jValue.put("resolution", device.resolution);
	        jValue.put("reslevel", device.resolutionLevel);
	
	        // Keys go in unencoded and values URL-encoded as UTF-8, with a null value, such as a
	        // missing device field, sent as "UNKNOWN". HashMap order is unspecified, so parameters
	        // come out in no fixed order.
	        StringBuilder sb = new StringBuilder("?");
	        Iterator iterator = jValue.entrySet().iterator();
	        try {
		        while (iterator.hasNext()) {
		            Map.Entry entry = (Map.Entry) iterator.next();
					sb.append((String) entry.getKey()).append("=");
		            if (entry.getValue() != null) {
		                sb.append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8")).append("&");
		
		            } else {
		                sb.append("UNKNOWN").append("&");
		            }
		        }
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
	        // Drops the trailing "&"; the added device keys guarantee at least one pair was
	        // written. For example {a=adcheck, videoid=7} becomes
	        // "?a=adcheck&videoid=7&uuid=...&platform=android..." in some order.
	        sb.deleteCharAt(sb.length() - 1);
	        query = sb.toString();
		}
        return query;
    }
}
