/*
 * Static helpers that call VideoApi, read the returned JSON and turn it into ChannelInfo lists,
 * paired EpisodeItem lists, CategoryItem trees and single SignPicInfo, StreamItem or VideoInfo
 * objects, plus small device, preference, dialog and CacheStore helpers. The network methods share
 * one shape: fetch, sometimes check that CODE is SUCCESS, read DATA, and fill new objects or lists
 * the caller passes in. JSON errors are caught, so callers get null, an empty or partly filled
 * list, a {0,0} range or -1 instead of an exception. saveVideo relies on isVideoCached to avoid
 * adding an entry twice.
 */
package unnamed;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class UserUtils {
	private static UserUtils instance = new UserUtils();

    private UserUtils() {}
    
    public static final int MAX_VIDEO_COUNT = 10;
    public static final int USERNAME = 0;
    public static final int USERCREDIT = 1;
    
    /**
     * Values for the Epg_Type argument of getEpgInfo.
     */
    public static final int EPG_TYPE_CURRENT = 1;
	public static final int EPG_TYPE_NEXT = 2;
    
    public static final int CODE_LOCALCP = 304;
	
	/**
	 * 返回视频列表
	 */
	public static ArrayList getVideoList(NetworkManager request) {
		// The list is returned even when the call or parsing fails; a JSONException partway
		// through the rows keeps the entries added before it.
		ArrayList videoList = new ArrayList(); 
		JSONObject jobjs = VideoApi.getAppInfo(request);
		if (jobjs != null) {
			try {
				if (jobjs.has("rows")) {
					JSONArray channels = jobjs.getJSONArray("rows");
					if (channels != null && channels.length() > 0) {
						int length = channels.length();
						for (int i = 0; i < length; i++) {
							ChannelInfo video = new ChannelInfo();
							JSONObject json = (JSONObject) channels.get(i);
							// videoId and playType are required, so a missing one throws and ends
							// the loop, while name, image and identifier fall back to empty
							// strings through optString.
							video.id = json.getInt("videoId");
							video.name = json.optString("videoName");
							video.imageUrl = json.optString("image");
							video.type = json.getInt("playType");
							video.identify = json.optString("videoIdentifying");
							// createTime is multiplied by 1000, e.g. 1200 becomes 1200000; a
							// missing value gives 0.
							video.publishTime = json.optLong("createTime") * 1000;
							videoList.add(video);
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return videoList;
	}
	
	/**
    * 获取应用的 DATA 数据，有 app key 时按 app key 取
    */
   public static JSONObject fetchData(AppInfo2 appInfo, NetworkManager request) {
       JSONObject data = null;
       JSONObject jobjs;
       // Without an app key the lookup goes through getAllUrls and also sends the credit value
       // that getUserCredit reads from CacheStore.
       if (VideoApi.getAppKey() != null)
       {
           jobjs = VideoApi.getAppUrls(appInfo.appId, request);
       }
       else
       {
           jobjs = VideoApi.getAllUrls(appInfo.appId, getUserCredit(), request);
       }
       if (jobjs != null) {
           try {
               String code = jobjs.getString("CODE");
               // CODE is compared ignoring case, so success also passes; any other code, a missing
               // CODE or a DATA that is not an object leaves the result null.
               if (code != null && code.equalsIgnoreCase("SUCCESS")) {
                   data = jobjs.getJSONObject("DATA");
               }
           } catch (Exception e) {
           }
       }
       return data;
   }
   
   /**
    * Returns the DATA object of the current EPG response for a channel, or null when the response
    * is null, is not valid JSON or has no DATA object; unlike fetchData there is no CODE check.
    */
   private static JSONObject fetchDataObject(int channelId, NetworkManager request) {
       JSONObject obj = null;
       String data = VideoApi.getCurrentEpg(channelId, request);
       if (data != null)
	   {
           try
           {
           	obj = new JSONObject(data).getJSONObject("DATA");
           }
           catch (JSONException e)
           {
           }
       }
       return obj;
   }
   
   /**
    * Builds share details from the DATA object of the weibo info response and returns null when
    * there is no response or it does not parse.
    */
   public static SignPicInfo getShareInfo(int channelId, int urlId, NetworkManager request) {
       String data = VideoApi.getVideoWeiboInfo(channelId, urlId, request);
       JSONObject obj = null;
       try
       {
       	// A null response leaves obj null.
       	if (data != null) obj = new JSONObject(data).getJSONObject("DATA");
       }
       catch (JSONException e)
       {
       }
       if (obj == null) {
           return null;
       }

       SignPicInfo result = null;
       if (obj != null)
       {
           try {
           	// result is created before the reads, so if one of the six keys is missing the partly
           	// filled object is still returned, with the later fields left at their SignPicInfo
           	// defaults.
           	result = new SignPicInfo();
           	result.message = obj.getString("SHAREMSG");
           	result.imagePath = obj.getString("SIGNURL");
           	result.weiboExtra = obj.getString("SIGNTEXT");
           	result.altMessage = obj.getString("SHAREMSG_QQ");
           	result.qqSignPic = obj.getString("SIGNURL_QQ");
           	result.qqExtra = obj.getString("SIGNTEXT_QQ");
           } catch (JSONException e) {
               Log.e("UserUtils","getCurrPlayingFromObj: json parse error");
           }
       }
       return result;
   }
   
   /**
	 * 合并不同频道的数据
	 */
   public static JSONObject mergeData(int channelId, JSONObject currPlayingObj, NetworkManager request) {
		// A null or empty object is replaced outright by the fetched EPG DATA, which may itself be
		// null; a non-empty one is updated in place and the same instance returned.
		if (currPlayingObj != null && currPlayingObj.length() > 0) {
			// 将不同频道的播放信息合并
			JSONObject chlObj = fetchDataObject(channelId, request);
			if (chlObj != null) {
				Iterator itor = chlObj.keys();
				if (itor != null) {
					while (itor.hasNext()) {
						try {
							String key = (String) itor.next();
							// Each fetched key overwrites the same key in currPlayingObj, e.g.
							// existing {"5":A} merged with fetched {"5":B,"7":C} gives
							// {"5":B,"7":C}; a value that is not a JSON object throws and only
							// that key is skipped.
							currPlayingObj.put(key,
									chlObj.getJSONObject(key));
						} catch (JSONException e) {
							continue;
						}
					}
				}
			}
		} else {
			currPlayingObj = fetchDataObject(channelId, request);
		}
		return currPlayingObj;
	}
	
	/**
	 * Looks up obj under the channel id as a string, then its CURRENT or NEXT entry, and copies
	 * STARTTIME and EPG_NAME into a new VideoInfo; a null obj, missing channel or missing entry
	 * gives null.
	 */
	public static VideoInfo getEpgInfo(int channelId, int Epg_Type, JSONObject obj){
		JSONObject channelObj = null;
		JSONObject epgObj = null;
		VideoInfo info =null;
		if (obj != null){
			try{
				channelObj = obj.getJSONObject(String.valueOf(channelId));
				if(channelObj!=null){
					// Any Epg_Type other than EPG_TYPE_CURRENT, EPG_TYPE_NEXT included, selects
					// NEXT.
					if(Epg_Type == EPG_TYPE_CURRENT){
						epgObj = channelObj.getJSONObject("CURRENT");
						if(epgObj!=null){
							// Once the entry exists a VideoInfo is returned even if STARTTIME or
							// EPG_NAME is missing, because the catch keeps info; STARTTIME is
							// stored without the factor of 1000 used in getEpgList.
							info = new VideoInfo();
							info.startTime = epgObj.getLong("STARTTIME");
							info.epgName = epgObj.getString("EPG_NAME");
						}
					}else{
						epgObj = channelObj.getJSONObject("NEXT");
						if(epgObj!=null){
							info = new VideoInfo();
							info.startTime = epgObj.getLong("STARTTIME");
							info.epgName = epgObj.getString("EPG_NAME");
						}
					}				
				}
			}catch(JSONException e){
			}
		}
		return info;
	}
	
	public static String getDeviceId(Context context) {
	   String ret = "";
	   // The telephony call needs the READ_PHONE_STATE permission.
	   TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
	   // "0" is used only when no TelephonyManager is available; otherwise whatever getDeviceId
	   // returns is passed through, which can be null.
	   if(telephonyManager != null)
	   {
	     ret = telephonyManager.getDeviceId(); // GSM是IMEI，CDMA是MEID/ESN
	   }
	   else
	        ret = "0";
	   return ret;
	}
	
	public static void markChanged(Context context){
		// Sets the boolean mydopoolchanged to true in the private galmevel.player preference file,
		// committing synchronously so it is stored when the method returns.
		SharedPreferences settings = context.getSharedPreferences("galmevel.player", Context.MODE_PRIVATE);
		SharedPreferences.Editor localEditor = settings.edit();
		localEditor.putBoolean("mydopoolchanged", true);
		localEditor.commit();
	}
	
	public static Dialog showMessageDialog(Context context, String message) {
		// Same as showTitledDialog with the default title.
		return showTitledDialog(context, null, message);
	}

	public static Dialog showTitledDialog(Context context, String title,
			String message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		// A null title falls back to StringResources string 15, and the single positive button is
		// labelled with string 13.
		builder.setTitle(title == null ? StringResources.getString(15) : title).setMessage(
				message).setPositiveButton(StringResources.getString(13),
						new DismissClickListener2());
		// Not cancelable, so the back key and outside taps do nothing and only the button, through
		// DismissClickListener2, closes it.
		builder.setCancelable(false);
		Dialog dialog = builder.create();
		// The dialog is shown before it is returned, so the context must be able to host a window,
		// such as an activity.
		dialog.show();
		return dialog;
	}
    
    /**
     * Adds the channel to CacheStore with the current time in milliseconds as its id, only when
     * isVideoCached reports it absent; returns false for null, for an entry already cached and
     * when the store throws. synchronized so two concurrent saveVideo calls cannot both pass the
     * check and add the same entry.
     */
    public synchronized static boolean saveVideo(ChannelInfo info) {
		if (info == null) {
			return false;
		}
		boolean result = false;
		try {
			if (!isVideoCached(info)) {
				long id = System.currentTimeMillis();
				CacheStore store = CacheStore.getInstance();
				result = store.add(info, id);
			}
		} catch (Exception e) {
			// getMessage() may return null, so it is passed through String.valueOf.
			Log.e("UserUtils", String.valueOf(e.getMessage()));
		}
		return result;
	}
    
    /**
     * Returns CacheStore.removeFavorite's result; unlike saveVideo, exceptions from the store
     * reach the caller.
     */
    public static boolean removeVideo(ChannelInfo info) {
		if (info == null) {
			return false;
		}

		CacheStore store = CacheStore.getInstance();
		return store.removeFavorite(info);
	}
    
    /**
     * Delegates to CacheStore.isFavorite; an exception from the store is logged and counts as
     * false, which lets saveVideo go on to add.
     */
    public static boolean isVideoCached(ChannelInfo info) {
		boolean result = false;
		try {
			CacheStore store = CacheStore.getInstance();
			result = store.isFavorite(info);
		} catch (Exception e) {
			Log.e("UserUtils", String.valueOf(e.getMessage()));
		}
		return result;
	}
    
    /**
     * Returns one list per requested id, in idArray order: slot 0 for the current programme and
     * slot 1 for the next, with null where the response lacks one. E.g. ids {3,8} where 8 has only
     * a current entry give [[cur3,next3],[cur8,null]]. A missing channel or a parse error leaves
     * that id's list empty or holding only its current slot, but it is still added so positions
     * stay aligned with idArray.
     */
    public static ArrayList getEpgList(int[] idArray, NetworkManager request) {
		ArrayList groups = new ArrayList();
		JSONObject obj = VideoApi.getBatchVideoInfo(idArray, request);
		if (obj != null) {
			JSONObject epgobj;
			int length = idArray.length;
			for (int i = 0; i < length; i++) {
				int key = idArray[i];
				ArrayList<EpisodeItem> epgList = new ArrayList<EpisodeItem>(2);
				EpisodeItem epg = null;
				try {
					epgobj = obj.getJSONObject(String.valueOf(key));
					if(epgobj != null){
						epgobj = epgobj.optJSONObject("current");
						if(epgobj != null){
							epg = new EpisodeItem();
							epg.channelId = key;
							epg.showId = epgobj.getInt("showid");
							epg.showName = epgobj.getString("showname");
							// starttime and endtime are multiplied by 1000 like the other time
							// fields here, e.g. 600 becomes 600000.
							epg.startTime = epgobj.getLong("starttime") * 1000;
							epg.endTime = epgobj.getLong("endtime") * 1000;
							epg.epgName = epgobj.getString("epgname");
							// Recordable only when record equals 1; a missing record reads as 0,
							// so false.
							epg.recordable = (epgobj.optInt("record") == 1);
							epgList.add(epg);
						}else{
							epgList.add(null);
						}
						// The channel object is looked up again because epgobj now points at its
						// current entry.
						JSONObject epgobj2 = obj.getJSONObject(String.valueOf(key));
						if(epgobj2 != null){
							epgobj2 = epgobj2.optJSONObject("next");
							if(epgobj2 != null){
								epg = new EpisodeItem();
								epg.channelId = key;
								epg.showId = epgobj2.getInt("showid");
								epg.showName = epgobj2.getString("showname");
								epg.startTime = epgobj2.getLong("starttime") * 1000;
								epg.endTime = epgobj2.getLong("endtime") * 1000;
								epg.epgName = epgobj2.getString("epgname");
								epg.recordable = (epgobj2.optInt("record") == 1);
								epgList.add(epg);
							}else{
								epgList.add(null);
							}
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				groups.add(epgList);
			}
		}
		return groups;
	}

	public static boolean loadLiveList(ArrayList categoryList, ArrayList liveList, NetworkManager request) {
		// Public entry taking categoryList first; it hands both lists to parseLiveList in swapped
		// order.
		return parseLiveList(liveList, categoryList, request);
	}

	/**
	 * Fills liveList from DATA.livecast and categoryList from DATA.category. Returns true when
	 * categories were added, otherwise whether live entries were added, and false when the
	 * response is null or CODE is not SUCCESS.
	 */
	private static boolean parseLiveList(ArrayList liveList, ArrayList categoryList,  NetworkManager request) {
		JSONObject jobjs = VideoApi.getCategory();
		if (jobjs != null) {
			boolean hasData = false;
			try {
				// This match is case sensitive, unlike the one in fetchData.
				if (jobjs.getString("CODE").equals("SUCCESS")) {
					JSONObject data = jobjs.getJSONObject("DATA");
					JSONArray livecasts = data.getJSONArray("livecast");
					if (livecasts != null && livecasts.length() > 0) {
						// A null liveList skips the live entries, but categories are still parsed.
						if (liveList != null) {
							int length = livecasts.length();
							for (int i = 0; i < length; i++) {
								JSONObject json = livecasts.getJSONObject(i);
								ChannelInfo info = new ChannelInfo();
								info.id = json.getInt("video_id");
								info.imageUrl = json.optString("image");
								info.name = json.getString("video_name");
								info.publishTime = json.optLong("publish_time") * 1000;
								info.type = 1;
								info.type = json.optInt("play_type");
								liveList.add(info);
							}
							hasData = true;
						}
					}

					// getJSONArray throws when DATA has no category array, and the catch then
					// returns hasData, so live entries already added still count.
					JSONArray categorys = data.getJSONArray("category");
					if (categorys != null && categorys.length() > 0 && categoryList != null) {
						int length = categorys.length();
						for (int i = 0; i < length; i++) {
							JSONObject json = categorys.getJSONObject(i);
							CategoryItem category = parseCategory(json);
							categoryList.add(category);
						}
						return true;
					} else {
						return hasData;
					}
				} else {
					return false;
				}
			} catch (JSONException e) {
				e.printStackTrace();
				// 直播部分解析失败时 hasData 仍为 false
				return hasData;
			}
		}
		return false;
	}

	/**
	 * Builds a CategoryItem and, when a childs array is present, its children recursively, one
	 * call per nesting level. A missing field stops that node where it is and the partly filled
	 * item is still returned; a child's errors are caught in its own call, so its siblings are
	 * still parsed. childCount comes from childs_num as sent, not from the array length.
	 */
	private static CategoryItem parseCategory(JSONObject json) {
		CategoryItem category = new CategoryItem();
		try {
			category.id = json.getInt("cat_id");
			category.name = json.getString("cat_name");
			category.imageUrl = json.getString("image");
			category.childCount = json.getInt("childs_num");
			JSONArray childs = json.optJSONArray("childs");
			if (childs != null) {
				int length = childs.length();
				category.children = new ArrayList();
				for (int i = 0; i < length; i++) {
					JSONObject object = childs.getJSONObject(i);
					CategoryItem child = parseCategory(object);
					category.children.add(child);
				}
			}
		} catch (JSONException e) {
		}
		return category;
	}

	// 获取版块 指定
	public static int[] getIdRange(ArrayList list, int categoryId, int pageSize, NetworkManager request)
	{
		// Fills list with the category's videos and returns {min_id, max_id}, or {0,0} when the
		// response is null, CODE is not SUCCESS or parsing fails; a null list is rejected before
		// any request.
		if (list == null) {
			throw new IllegalArgumentException(
					"argumnets is not allow to be null.");
		}
		int[] result = new int[2];
		JSONObject jobjs = VideoApi.getCategoryVideos(categoryId, pageSize);
		if (jobjs != null) {
			try {
				if (jobjs.getString("CODE").equals("SUCCESS")) {
					JSONObject data = jobjs.getJSONObject("DATA");
					result = parseVideoRange(data, list);
				}
			} catch (JSONException e) {
			}
		}
		return result;
	}

	// 获取版块 指定
	private static int[] parseVideoRange(JSONObject data, ArrayList list) {
		// Reads the id range, appends every entry, then compares the declared count with the
		// number appended. Any missing field or a mismatch clears the whole caller list, including
		// entries it held before, and zeroes the range, e.g. count 5 with 4 entries ends with an
		// empty list and {0,0}.
		int[] result = new int[2];
		try {
			result[0] = data.getInt("min_id");
			result[1] = data.getInt("max_id");
			int count = data.getInt("count");
			JSONArray videos = data.getJSONArray("list");
			int length = videos.length();
			int realCount = 0;
			for (int i = 0; i < length; i++) {
				JSONObject json = videos.getJSONObject(i);
				ChannelInfo info = new ChannelInfo();
				info.id = json.getInt("video_id");
				info.name = json.getString("video_name");
				info.imageUrl = json.getString("image");
				info.type = json.getInt("play_type");
				info.publishTime = json.optLong("publish_time") * 1000;
				JSONArray urls = json.getJSONArray("urls");
				if (urls != null && urls.length() > 0) {
					JSONObject url = urls.getJSONObject(0);
					// Only the first url fills info.stream, and its type replaces play_type.
					info.stream.position = url.optInt("position");
					info.stream.title = url.optString("title");
					info.stream.url = url.optString("url");
					info.type = url.getInt("type");
					info.stream.level = url.optInt("level");
				}
				list.add(info);
				realCount++;
			}
			if (count != realCount) {
				throw new JSONException("data is inconsistent. size should be "
						+ count + ",but actual size is " + realCount);
			}
		} catch (JSONException e) {
			list.clear();
			result[0] = 0;
			result[1] = 0;
		}
		return result;
	}

	/**
	 * Appends search results to list and returns DATA's count field, not the number appended: -1
	 * for a null list, no response, a CODE other than SUCCESS or missing DATA, and 0 when count is
	 * 0 or absent. A parse error partway leaves earlier entries in the list and still returns the
	 * declared count.
	 */
	public static int loadVideos(ArrayList list, String name, int pageSize, NetworkManager request) {
		int count = -1;
		if (list != null) {
			JSONObject jobjs = VideoApi.searchCategoryVideos(name, pageSize);
			if (jobjs != null) {
				try {
					if (jobjs.getString("CODE").equals("SUCCESS")) {
						JSONObject data = jobjs.getJSONObject("DATA");
						count = data.optInt("count");
						if (count > 0) {
							JSONArray videos = data.getJSONArray("data");
							int length = videos.length();
							for (int i = 0; i < length; i++) {
								JSONObject json = videos.getJSONObject(i);
								ChannelInfo info = new ChannelInfo();
								info.id = json.getInt("video_id");
								info.name = json.getString("video_name");
								info.imageUrl = json.getString("image");
								info.publishTime = json.optLong("publish_time") * 1000;
								info.type = json.optInt("play_type");
								JSONArray urls = json.getJSONArray("urls");
								if (urls != null && urls.length() > 0) {
									JSONObject url = urls.getJSONObject(0);
									info.stream.position = url.optInt("position");
									info.stream.title = url.optString("title");
									info.stream.url = url.optString("url");
									// Unlike parseVideoRange, the url's type does not replace
									// play_type here.
									info.stream.level = url.optInt("level");
								}
								list.add(info);
							}
						}
					}
				} catch (JSONException e) {
				}
			}
		}
		return count;
	}
	
	/**
	 * Always returns a StreamItem; url and title are set only when location is a non-empty string,
	 * and a missing linkTitle leaves url set with title at its default.
	 */
	public static final StreamItem getLinkInfo(int channelId, NetworkManager request) {
		StreamItem result = new StreamItem();
		JSONObject jobjs = VideoApi.getVideoLink(channelId, request);
		if (jobjs != null) {
			try {
				String value = jobjs.getString("location");
				if (value != null && value.length() > 0) {
					result.url = value;
					result.title = jobjs.getString("linkTitle");
				}
			} catch (JSONException e) {
			}
		}
		return result;
	}
	
	/**
	 * The User-Agent tag of the current app key; null when no key is configured.
	 */
	public static String getUserTag() {
		// E.g. a key abc gives "/abc".
		String user = getCurrentUser();
		return (user != null) ? "/" + user : null;
	}

	public static String getDefaultUserTag() {
		AppInfo2 appInfo = PlayerEnvironment.getAppInfo();
		// With no AppInfo2 the tag is just "/".
		return "/" + ((appInfo != null) ? appInfo.versionName : "");
	}

	public static String getCurrentUser() {
		// The app key doubles as the current user, and fetchData branches on the same value.
		return VideoApi.getAppKey();
	}
	
	public static int getUserCredit() {
		// The stored text is parsed as a decimal int, 0 when absent; a value that is not an
		// integer makes parseInt throw NumberFormatException to the caller.
		String credit = CacheStore.getInstance().get("credit");
		return (credit != null) ? Integer.parseInt(credit)
				: 0;
	}
	
	public static int getCurrentChannelId() {
		AppInfo2 appInfo = PlayerEnvironment.getAppInfo();
		// -1 when there is no AppInfo2 or it has no channel.
		return (appInfo != null && appInfo.channel != null) ? appInfo.channel.id : -1;
	}
	
}
