/*
 * Turns ad service JSON into ad objects. fetchAds reads the full response from AdApi.getAllAds and
 * hands each optional section (LOADING, ADIMAGE, FLOATING, THIRDS) to its own parser, copying the
 * shared statistics URL into every loading, image and floating ad. fetchLoadingAd builds one
 * video's loading ad and may make a second request for buy-button data. The section parsers return
 * null on any bad entry, so one malformed entry drops its whole section. The report methods send
 * click and exposure events through AdApi.trackEvent, and buildVideoUrl appends the common query
 * to a given URL.
 */
package unnamed;

import android.net.Uri;
import android.webkit.URLUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public final class AdParser {
    
    /**
     * Values for FloatingAd.type; the parsers here only assign TYPE_CHANNEL.
     */
    public final static int TYPE_CP = 1;
    public final static int TYPE_CHANNEL = 2;

    /**
     * fetch and parse the loading ad of a video
     *
     * @param video video whose id is requested
     */
    public static AdItem fetchLoadingAd(ChannelInfo video, NetworkManager networkManager) throws AdException, JSONException {
        AdItem ad = null;
        JSONObject response = AdApi.getLoadingAds(String.valueOf(video.id), networkManager);
        // A null response (no network manager, no body or bad JSON) becomes an AdException with no
        // message, while a CODE other than SUCCESS carries the whole response text.
        if (response == null)
            throw new AdException(null);
        if (!response.getString("CODE").equals("SUCCESS"))
            throw new AdException(response.toString());
        JSONObject data = response.getJSONObject("DATA");
        if (data != null) {
            ad = new AdItem();

            // Every field read with a get method here is required, and a missing or mistyped one
            // throws JSONException out of the method; only THIRDSTA and THIRDCLICK are optional.
            ad.position = data.getInt("POSITION");
            ad.type = data.getString("TYPE");
            ad.iconUrl = data.getString("ICON");
            ad.zoom = data.getDouble("ZOOM");
            ad.location = data.getString("LOCATION");
            ad.showTime = data.getLong("SHOWTIME");
            ad.duration = data.getInt("DURATION");
            ad.statisticsUrl = data.getString("STATISTURL");
            ad.params = data.getString("PARAMS");

            if (data.has("THIRDSTA")) {
                ad.thirdStatus = data.getString("THIRDSTA");
            }
            if (data.has("THIRDCLICK")) {
                ad.thirdClick = data.getString("THIRDCLICK");
            }
            try {
                // BUYTYPE must exist, but a non-numeric value only logs and leaves buyType at 0,
                // which skips the buy lookup below.
                ad.buyType = Integer.parseInt(data.getString("BUYTYPE"));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            try {
                // The name comes from the icon query parameter when the URL contains "icon=", a
                // check made case-insensitively.
                if (ad.iconUrl != null && ad.iconUrl.toLowerCase().contains("icon=")) {
                    ad.name = Uri.parse(ad.iconUrl).getQueryParameter("icon");
                }
                // the location url returns the phone number or sms data of the buy button
                if (ad.buyType > 0 && ad.location != null) {
                    // The location URL is fetched as is. Type 1 takes the phone number from
                    // ad_tel, and type 2 takes the number from ad_mcode and the template from
                    // ad_mcon; other positive types fetch but use nothing.
                    JSONObject buyInfo = AdApi.requestUrl(ad.location, networkManager);
                    if (ad.buyType == 1) {
                        if (buyInfo != null && buyInfo.getString("CODE").equals("SUCCESS")) {
                            JSONObject buyData = buyInfo.getJSONObject("DATA");
                            if (buyData != null) {
                                ad.phoneNum = buyData.getString("ad_tel");
                            }
                        }
                    } else if (ad.buyType == 2 && buyInfo != null && buyInfo.getString("CODE").equals("SUCCESS")) {
                        JSONObject buyData = buyInfo.getJSONObject("DATA");
                        if (buyData != null) {
                            ad.phoneNum = buyData.getString("ad_mcode");
                            ad.messageDef = buyData.getString("ad_mcon");
                        }
                    }
                }
                // This throw, like any exception from the buy lookup, lands in the fallback naming
                // below.
                if (ad.name == null || ad.name.length() <= 0) {
                    throw new Exception("can get adname");
                }
            } catch (Exception e) {
                // Fallback name is the last five characters of iconUrl plus ".jpg", so "ad_01.png"
                // gives "1.png.jpg". Because this runs for any exception in the block, a failed
                // buy lookup also replaces a name already read from the icon parameter.
                if (ad.iconUrl != null)
                    ad.name = ad.iconUrl.substring(ad.iconUrl.length() - 5) + ".jpg";
            }
        }
        return ad;
    }

    /**
     * report an ad click
     */
    public static void reportAdHit(NetworkManager networkManager, String statisticsURL, String cpID, String videoID, String AD_ID, int timeSTamp, String channel) {
        // The reply is discarded, so a failed report goes unnoticed by the caller.
        AdApi.trackEvent(networkManager, "adhit", statisticsURL, cpID, videoID, AD_ID, timeSTamp, channel);
    }

    /**
     * report an ad exposure
     */
    public static void reportAdExposure(NetworkManager networkManager, String statisticsURL, String cpID, String videoID, String AD_ID, int timeSTamp, String channel) {
        AdApi.trackEvent(networkManager, "adexposure", statisticsURL, cpID, videoID, AD_ID, timeSTamp, channel);
    }

    /**
     * parse and get ad entrys
     *
     * @param networkManager used to request the ads
     */
    public static AdData fetchAds(NetworkManager networkManager) throws AdException {
    	JSONObject response = null;
    	try {
    		// Exceptions from the request are logged and treated the same as no response.
    		response = AdApi.getAllAds(networkManager);
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
        if (response == null)
            throw new AdException(null);
        AdData adObject = null;
        try {
	        // A CODE other than SUCCESS throws AdException with the response text, which the catch
	        // below does not stop. A missing CODE, DATA or STATISTURL instead makes the method
	        // return null through the JSONException catch.
	        if (response.getString("CODE").equals("SUCCESS")) {
	            adObject = new AdData();
	            
	            JSONObject data = response.getJSONObject("DATA");
	            if (data != null) {
	                String statisticsUrl = data.getString("STATISTURL");
	                adObject.statisticsUrl = statisticsUrl;
	                
	                // Each section is optional, and if its parser returns null the matching AdData
	                // field keeps its default.
	                if (data.has("LOADING")) {
	                    JSONObject loading = data.getJSONObject("LOADING");
	                    if (loading != null) {
	                        ArrayList<LoadingAd> loadingAds = parseLoadingAds(loading);
	                        if (loadingAds != null) {
	                            // Items in each section get the top-level statistics URL, which
	                            // third-party platforms do not receive.
	                            for (LoadingAd ad : loadingAds) {
	                                ad.statisticsUrl = statisticsUrl;
	                            }
	                            adObject.loadings = loadingAds;
	                        }
	                    }
	                }
	                if (data.has("ADIMAGE")) {
	                    JSONObject images = data.getJSONObject("ADIMAGE");
	                    if (images != null) {
	                        ArrayList<AdItem> imageAds = parseImageAds(images);
	                        if (imageAds != null) {
	                            for (AdItem ad : imageAds) {
	                                ad.statisticsUrl = statisticsUrl;
	                            }
	                            adObject.images = imageAds;
	                        }
	                    }
	                }
	                
	                if (data.has("FLOATING")) {
	                    JSONObject floating = data.getJSONObject("FLOATING");
	                    if (floating != null) {
	                        ArrayList<FloatingAd> floatingAds = parseFloatingAds(floating);
	                        if (floatingAds != null) {
	                            for (FloatingAd ad : floatingAds) {
	                                ad.statisticsUrl = statisticsUrl;
	                            }
	                            adObject.floatings = floatingAds;
	                        }
	                    }
	                }
	
	                if (data.has("THIRDS")) {
	                    JSONObject third = data.getJSONObject("THIRDS");
	                    if (third != null) {
	                        ArrayList<ThirdPlatform> adThirdPlatform = parseThirdPlatforms(third);
	                        if (adThirdPlatform != null) {
	                            adObject.thirdPlatforms = adThirdPlatform;
	                        }
	                    }
	                }
	                
	            }
	        } else {
	            throw new AdException(response.toString());
	        }
        } catch (JSONException e) {
			adObject = null;
		}
        
        return adObject;
    }

    /**
     * Parse loading ad entrys.
     *
     * @param sub
     */
    private static ArrayList<LoadingAd> parseLoadingAds(JSONObject sub) {
        // Each key of the LOADING object maps to one ad object, and the key names themselves are
        // not used. Any exception, including a non-object value or an unparsable number, discards
        // the whole list and returns null.
        ArrayList<LoadingAd> arrAd = new ArrayList<LoadingAd>();
        
        try {
        	Iterator<String> keys = sub.keys();
            while (keys.hasNext()) {
            	String key = keys.next();
            	JSONObject subSub = sub.getJSONObject(key);
            	if (subSub != null) {
            		LoadingAd ad = new LoadingAd();
            		
                    ad.iconUrl = subSub.getString("ICON");
                    // The file name is guessed from the icon URL with URLUtil.guessFileName, not
                    // from an icon query parameter.
                    ad.name = URLUtil.guessFileName(ad.iconUrl, null, null);
                    ad.locationUrl = subSub.getString("LOCATION");
                    String tmp = subSub.getString("ENDTIME");
                    // ENDTIME is seconds from now, turned into an absolute millisecond time, so
                    // "3600" gives the current time plus 3,600,000 ms.
                    ad.endTime = System.currentTimeMillis() + Long.parseLong(tmp) * 1000;
                    ad.position = subSub.getInt("POSITION");
                    ad.params = subSub.getString("PARAMS");
                    
                    if (subSub.has("THIRDCLICK")) {
                    	String st = subSub.getString("THIRDCLICK");
                    	ad.thirdClick = st;
					}
                    if (subSub.has("THIRDSTA")) {
                    	String st = subSub.getString("THIRDSTA");
                    	ad.thirdStatus = st;
					}
                    
                    // Video ids stay as the raw VIDEOIDS string; the int videoId field of
                    // LoadingAd is not set here.
                    ad.videoIds = subSub.getString("VIDEOIDS");
                    String duration = subSub.getString("DURATION");
                    // DURATION arrives as a string and is parsed, so a non-numeric value fails the
                    // whole section.
                    ad.duration = Integer.parseInt(duration);
                    
                    arrAd.add(ad);
            	}
            }
		} catch (Exception e) {
			arrAd = null;
		}
        
        return arrAd;
    }

    /**
     * Parse image ad entrys.
     *
     * @param image
     */
    private static ArrayList<AdItem> parseImageAds(JSONObject image) {
        // Follows the rules of parseLoadingAds, with one object per key and null for the whole
        // section on any failure; image ads read no ENDTIME or BUYTYPE.
        ArrayList<AdItem> arrAD = new ArrayList<AdItem>();
        
        try {
        	Iterator<String> keys = image.keys();
            while (keys.hasNext()) {
            	String key = keys.next();
            	JSONObject sub = image.getJSONObject(key);
            	if (sub != null) {
            		AdItem ad = new AdItem();
            		
                    ad.position = sub.getInt("POSITION");
                    ad.type = sub.getString("TYPE");
                    ad.iconUrl = sub.getString("ICON");
                    ad.zoom = sub.getDouble("ZOOM");
                    ad.location = sub.getString("LOCATION");
                    ad.showTime = sub.getLong("SHOWTIME");
                    ad.duration = sub.getInt("DURATION");
                    
                    if (sub.has("THIRDCLICK")) {
                    	String st = sub.getString("THIRDCLICK");
                    	ad.thirdClick = st;
					}
                    if (sub.has("THIRDSTA")) {
                    	String st = sub.getString("THIRDSTA");
                    	ad.thirdStatus = st;
					}
                    // Naming follows fetchLoadingAd, using the icon query parameter or else the
                    // last five characters of the URL plus ".jpg".
                    try {
                    	if (ad.iconUrl != null && ad.iconUrl.toLowerCase().contains("icon=")) {
                    		Uri uri = Uri.parse(ad.iconUrl);
                			ad.name = uri.getQueryParameter("icon");
                		}
                    	if (ad.name == null || ad.name.length() <= 0) {
							throw new Exception("can get adname");
						}
                	} catch (Exception e) {
                		if (ad.iconUrl != null)
                			ad.name = ad.iconUrl.substring(ad.iconUrl.length() - 5) + ".jpg";
                	}
                    ad.videoIds = sub.getString("VIDEOIDS");
                    
                    arrAD.add(ad);
            	}
            }
        } catch (Exception e) {
        	arrAD = null;
        }
        
        return arrAD;
    }

    /**
     * Parse floating ad entrys.
     *
     * @param floating
     */
    private static ArrayList<FloatingAd> parseFloatingAds(JSONObject floating) {
        ArrayList<FloatingAd> arrAD = new ArrayList<FloatingAd>();
        
        try {
        	Iterator<String> keys = floating.keys();
            while (keys.hasNext()) {
            	String key = keys.next();
            	if (!floating.has(key))
                    break;
            	JSONObject sub = floating.getJSONObject(key);
            	if (sub != null) {
            		FloatingAd ad = new FloatingAd();
            		
                    ad.adUrl = sub.getString("ICON");
                    if (ad.adUrl != null) {
                    	ad.name = URLUtil.guessFileName(ad.adUrl, null, null);
					}
                    ad.adLocationUrl = sub.getString("LOCATION");
                    String tmp = sub.getString("ENDTIME");
                    // Same relative-seconds conversion as for loading ads.
                    ad.endTime = System.currentTimeMillis() + Long.parseLong(tmp) * 1000;
                    // Every parsed floating ad is typed as a channel ad.
                    ad.type = TYPE_CHANNEL;
                    
                    if (sub.has("THIRDCLICK")) {
                    	String st = sub.getString("THIRDCLICK");
                    	ad.thirdClick = st;
					}
                    if (sub.has("THIRDSTA")) {
                    	String st = sub.getString("THIRDSTA");
                    	ad.thirdStatus = st;
					}
                    ad.params = sub.getString("PARAMS");
                    
                    // FREQUENCY holds two numbers split on a colon, so "3:600" gives
                    // frequencyMaxSize 3 and frequencyTime 600. A value that does not split into
                    // exactly two parts leaves both at 0, and non-numeric parts fail the whole
                    // section.
                    tmp = sub.getString("FREQUENCY");
                    if (tmp != null) {
                    	String[] frequency = tmp.split(":");
                        if (frequency != null && frequency.length == 2) {
                            ad.frequencyMaxSize = Integer.parseInt(frequency[0]);
                            ad.frequencyTime = Long.parseLong(frequency[1]);
                        }
					}
                    ad.videoIds = sub.getString("VIDEOIDS");
                    
                    arrAD.add(ad);
            	}
            }
		} catch (Exception e) {
			arrAD = null;
		}
        
        return arrAD;
    }

    /**
     * parse third platforms
     *
     * @param third
     * @return the third platforms
     */
    private static ArrayList<ThirdPlatform> parseThirdPlatforms(JSONObject third) {
        // Each key becomes a cpId and its string value the platform. Unlike the other parsers, a
        // bad entry is logged and skipped alone, so the result is never null, though it may be
        // empty.
        ArrayList<ThirdPlatform> aData = new ArrayList<ThirdPlatform>();
        
        Iterator<String> keys = third.keys();
        while (keys.hasNext()) {
        	String key = keys.next();
        	if (!third.has(key))
                break;
        	ThirdPlatform tp = new ThirdPlatform();
        	try {
				tp.cpId = key;
				tp.adPlatform = third.getString(key);
				aData.add(tp);
			} catch (JSONException e) {
				e.printStackTrace();
			}
        }
        
        return aData;
    }
    
    /**
     * append the common query parameters and the video id to a url.
     *
     * @param reqUrl url string
     * @param videoID video id
     */
    public static String buildVideoUrl(String reqUrl, int videoID) {
    	HashMap<String, String> map = new HashMap<String, String>();
        map.put("videoid", "" + videoID);

        // The query starts with "?", which becomes "&" when reqUrl already has a query, so
        // "page?x=1" with id 7 becomes "page?x=1&videoid=7&..." with the pairs in some order. When
        // buildQuery returns "", reqUrl comes back unchanged.
        String query = AdApi.buildQuery(map);
        if (reqUrl.lastIndexOf('?') != -1) {
            query = query.replace('?', '&');
        }

        return reqUrl + query;
    }
}
