/*
 * Turns a channel into playable stream URLs and starts the matching player. resolveChannel tries
 * the play list PlayerEnvironment already holds, then asks VideoApi, using a cached sign where the
 * source needs one; parseUrlList and fetchPlayUrls both turn URLS arrays into StreamItems.
 * launchPlayer copies the channel, picks a player type and play mode, and sends audio channels to
 * AudioActivity and others to VideoActivity through a one-shot PendingIntent. requestSign,
 * getCachedSign and fetchVideoPrice handle signs and prices.
 */
package unnamed;

import android.app.Activity;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import galmevel.MediaPlay.AudioActivity;
import galmevel.MediaPlay.AudioService;
import galmevel.MediaPlay.VideoActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class PlayerLauncher {

	public static final int ECODE_SUCCESS = 0;
	public static final int ECODE_UNKNOWN_ERROR = 1;
	public static final int ECODE_UNKNOWN_CHANNEL_TYPE = 2;
	public static final int ECODE_PLAYER_NOT_READY = 3;
	public static final int ECODE_NO_URL = 4;

	/**
	 * Never returns null: an unmatched type or a failed lookup yields an empty ChannelList. Source
	 * type 1 uses the preloaded JSON only for types 1 and 2, then makes a request signed with the
	 * cached sign for the app id (-1 without app info), retrying unsigned if that gives no
	 * streams. Other sources try types 1, 2 and 10 against the JSON, then make an unsigned
	 * request.
	 */
	public static ChannelList resolveChannel(ChannelInfo channel) {
		ChannelList list = null;
		if (channel.getSourceType() == 1) {
			// Use a cached sign to request play urls.
			if (channel.type == 1 ||
				channel.type == 2) {
				list = parseUrlList(channel.id, PlayerEnvironment.getChannelJson());
			}
			if (list == null || list.streams.size() == 0) {
				SignInfo sign = getCachedSign(channel,
						(PlayerEnvironment.getAppInfo() != null)?
						PlayerEnvironment.getAppInfo().appId : -1);
				list = fetchPlayUrls(channel, sign, PlayerEnvironment.getAppInfo(),
						PlayerEnvironment.getDeviceInfo(), PlayerEnvironment.getNetCache());
				// fetchPlayUrls never returns null, so streams can be read without a check; the
				// retry runs only when a sign was actually sent.
				if (list.streams.size() <= 0 && sign != null)
					list = fetchPlayUrls(channel, null, PlayerEnvironment.getAppInfo(),
						PlayerEnvironment.getDeviceInfo(), PlayerEnvironment.getNetCache());
			}
		} else if (channel.type == 1 ||
				   channel.type == 2 ||
				   channel.type == 10) {
			list = parseUrlList(channel.id, PlayerEnvironment.getChannelJson());
			if (list == null || list.streams.size() == 0)
				list = fetchPlayUrls(channel, null, PlayerEnvironment.getAppInfo(),
						PlayerEnvironment.getDeviceInfo(), PlayerEnvironment.getNetCache());
		}
		if (list == null)
			list = new ChannelList();

		return list;
	}

	/**
	 * Launch corresponding player according the channel type.
	 * @param channel Target channel to play.
	 * @param context Context to launch the corresponding player activity.
	 */
	public static int launchPlayer(ChannelInfo channel, StreamItem streamItem, Context context) {

		// Works on a copy so the count suffix added below never reaches the caller's channel; a
		// given streamItem overrides the copy's URL and level.
		int rt = ECODE_SUCCESS;
		if (channel == null)
			throw new IllegalArgumentException("channnel is null.");
		// Copy the play info.
		ChannelInfo c = new ChannelInfo();
		c.copyFrom(channel);
		if (streamItem != null) {
			c.stream.url = streamItem.url;
			c.stream.level = streamItem.level;
		}

		int playerType;
		// Maps channel type to player type: 0 gives 4, 1 or 10 gives 2, and 2 gives 1. Any other
		// type returns ECODE_UNKNOWN_CHANNEL_TYPE before anything is launched.
		if (c.type == 0) {
			playerType = 4;
		} else if (c.type == 1 || c.type == 10) {
			playerType = 2;
		} else if (c.type == 2) {
			playerType = 1;
		} else {
			return ECODE_UNKNOWN_CHANNEL_TYPE;
		}

		// Play mode is 0 only for a stream item of kind 1, which fetchPlayUrls sets for unsigned
		// results. Any other item writes its URL and level back into the caller's channel, before
		// the count suffix is added.
		int playMode = 1;
		if (streamItem != null) {
			if (streamItem.kind == 1) {
				playMode = 0;
			} else {
				channel.stream.url = c.stream.url;
				channel.stream.level = c.stream.level;
				playMode = 1;
			}
		}

		// Append url mark if there's a url.
		String randPrefix = "count=" + PlayerEnvironment.nextId();
		// Only types 1 and 2 get the suffix, joined with ? when the URL has no query yet and with
		// & otherwise. With id 7, .../live becomes .../live?count=7 and .../live?a=1 becomes
		// .../live?a=1&count=7.
		if (c.stream.url != null) {
			if (c.type == 2 || c.type == 1) {
				if (c.stream.url.indexOf( "?" ) == -1)
					c.stream.url += "?" + randPrefix;
				else
					c.stream.url += '&' + randPrefix;
			}
		}

		// Audio channels go to the audio player.
		if(c.type == 2)
		{
			Intent intent = new Intent( context, AudioActivity.class );
			intent.putExtra("media_type", playerType);
			intent.putExtra("play_mode", playMode);
			intent.putExtra( "URL", c.stream.url); 
			intent.putExtra( "referrer", c.referrer );
			intent.putExtra( "channel_recordduration", c.recordDuration );
			intent.putExtra( "channel_recordname", c.recordName );
			intent.putExtra( "channel_name", c.name);
			intent.putExtra( "channel_video_list", c.videoList );
			intent.putExtra( "channel_id", c.id );
			intent.putExtra( "channel_type", c.type );
			intent.putExtra( "channel_cpid", c.cpId );
			intent.putExtra( "channel_cpname", c.cpName );
			intent.putExtra( "channel_epg_date", c.epgDate );
			intent.putExtra( "channel_did", c.did );
			intent.putExtra( "channel_publish_time", c.publishTime );
			intent.putExtra( "channel_image_url", c.imageUrl );
			intent.putExtra("channel_identify", c.identify);
			intent.putExtra("channel_outer", c.outer);
			
			// is_different_url is false only when the app's base URL equals, ignoring case, the
			// part of the stream URL before the first ?. With no base URL or no stream URL it
			// stays true.
			String baseUrl = (PlayerEnvironment.getAppInfo() != null)?
					PlayerEnvironment.getAppInfo().baseUrl : null;
			boolean different = true;
			if (baseUrl != null && c.stream.url != null) {
				String urlPrefix = "";
				int index = c.stream.url.indexOf("?");
				if (index > 0)
					urlPrefix = c.stream.url.substring(0, index);
				different = !baseUrl.equalsIgnoreCase(urlPrefix);
			}
			intent.putExtra( "is_different_url",  different);
			
			// Audio uses request code 0 and video uses the player type, so the two kinds of launch
			// get separate PendingIntents.
			PendingIntent pendingIntent  = PendingIntent.getActivity( context, 0, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE );
			if (pendingIntent != null) {
			try {
					pendingIntent.send( Activity.RESULT_OK );
					// Only the audio path marks the app as playing.
					if (PlayerEnvironment.getAppInfo() != null)
						PlayerEnvironment.getAppInfo().playing = true;
					return rt;
				} catch ( PendingIntent.CanceledException e ) {
				}
			}
		}else
		{
			// Intercept background play

			context.stopService( new Intent( context, AudioService.class ));
			NotificationManager notificationManager = (NotificationManager)context.getSystemService( Context.NOTIFICATION_SERVICE );
			notificationManager.cancel( 1337 );
			Intent intent = new Intent( context, VideoActivity.class );
			intent.putExtra("media_type", playerType);
			intent.putExtra("play_mode", playMode);
			intent.putExtra( "channel_url", c.stream.url );
			intent.putExtra( "channel_url_level",c.stream.level );
			intent.putExtra( "channel_name", c.name );
			intent.putExtra( "channel_video_list", c.videoList );
			intent.putExtra( "channel_id", c.id );
			intent.putExtra( "channel_version", c.version );
			intent.putExtra( "chanel_bversion", c.bVersion );
			intent.putExtra( "chanel_sversion", c.sVersion );
			intent.putExtra( "channel_type", c.type);
			intent.putExtra( "channel_price", c.price );
			intent.putExtra( "channel_fav", c.fav );
			intent.putExtra( "channel_cpid", c.cpId );
			intent.putExtra( "channel_cpname", c.cpName );
			intent.putExtra( "channel_epg_date", c.epgDate );
			intent.putExtra( "channel_share_image_url", c.shareImageUrl );
			intent.putExtra( "referrer", c.referrer );
			intent.putExtra( "channel_loadingurl", c.loadingUrl );
			intent.putExtra( "channel_loadingVersion", c.loadingVersion );
			intent.putExtra( "channel_loadingimgname", c.loadingImageName );
			intent.putExtra( "channel_recordname", c.recordName );
			intent.putExtra( "channel_recordduration", c.recordDuration );
			intent.putExtra( "channel_publish_time", c.publishTime );
			intent.putExtra( "channel_image_url", c.imageUrl );
			intent.putExtra( "channel_did", c.did );
			intent.putExtra( "channel_identify", c.identify );
			intent.putExtra("channel_outer", c.outer);

			PendingIntent pendingIntent  = PendingIntent.getActivity( context, playerType, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE );
			if (pendingIntent != null) {
				try {
					pendingIntent.send( Activity.RESULT_OK );
					return rt;
				} catch ( PendingIntent.CanceledException e ) {
				}
			}
		}

		// Reached when the PendingIntent is null or sending it is cancelled.
		return ECODE_UNKNOWN_ERROR;
	}

	/** helper functions **/

	private static ChannelList parseUrlList(int id, JSONObject src) {

		// Reads the entry keyed by the decimal channel id, which must hold URLS and TYPE; SHAREIMG
		// is optional. Any JSONException there ends parsing and returns what was gathered, so a
		// missing entry gives an empty list. An item without URLLEVEL drops itself and every later
		// item, while items with a non-integer level or no URL are skipped alone. Parsed items get
		// kind 2.
		ChannelList l = new ChannelList();
		l.channelId = id;
		if (src == null)
			return l;

		try {
			JSONObject target = src.getJSONObject("" + id);

			// Parse play tokens
			JSONArray items = null;
			if (target != null) {
				items = target.getJSONArray("URLS");
				l.shareImageUrl = target.optString("SHAREIMG");
				l.modeText = target.getString("TYPE");
			}

			if (items != null) {
				for (int i = 0; i < items.length(); ++i) {
					JSONObject item = items.getJSONObject(i);
					String level = item.getString("URLLEVEL");
					if (level != null) {
						StreamItem info= null;
						try {
							info = new StreamItem();
							info.level = Integer.parseInt(level);
							info.url = item.getString("URL");
							info.kind = 2;
						} catch (NumberFormatException e) {
							info = null;
						}
						catch (JSONException e) {
							info = null;
						}
						if (info != null)
							l.streams.add(info);
					}
				}
			}
		} catch (JSONException e) {
		}

		return l;
	}


	private static ChannelList fetchPlayUrls(ChannelInfo c,
			SignInfo sign, AppInfo2 app, DeviceInfo2 global,
			NetworkManager manager) {

		// Request play url
		ChannelList l = new ChannelList();
		// Without app info the licence is -1 and without device info the device id is an empty
		// string. Stage and base URL come from the player config, with stage defaulting to 0.
		int licence = (app != null)? app.appId : -1;
		String deviceId = (global != null)? global.deviceId : "";
		int stage = 0;
		String baseUrl = null;
		if (PlayerEnvironment.getConfig() != null) {
			stage = PlayerEnvironment.getConfig().type;
			baseUrl = PlayerEnvironment.getConfig().url;
		}

		JSONObject data = null;
		// A sign picks the signed video-url request; otherwise a configured base URL picks
		// getVideoLinks, and with neither the test-url request is used.
		if (sign != null) {
			data = VideoApi.getVideoUrl(licence,
					c.type, c.id, stage, sign.expiry, sign.sign,
					deviceId, manager);
		} else if (baseUrl != null) {
			data = VideoApi.getVideoLinks(c.id, manager);
		} else {
			data = VideoApi.getTestUrl(licence, c.id,
					stage, deviceId, manager);
		}
		if (data != null) {
			try {
				// An ERROR code gives an empty list; a missing CODE throws and is caught the same
				// way.
				if (isErrorResponse(data))
					return l;

				// Parse play urls
				JSONObject target = data.getJSONObject("DATA");
				if (target != null) {
					// A signed reply must carry a TIMEOUT other than 1, and a missing TIMEOUT
					// throws and leaves the list empty. Unsigned replies skip the check because of
					// the short-circuit.
					if (sign == null || target.getInt("TIMEOUT") != 1) {
						JSONArray items = target.getJSONArray("URLS");

						if (items != null) {
							for (int i = 0; i < items.length(); ++i) {
								JSONObject item = items.getJSONObject(i);
								String level = item.getString("URLLEVEL");
								if (level != null) {
									StreamItem info= null;
									try {
										info = new StreamItem();
										info.level = Integer.parseInt(level);
										info.url = item.getString("URL");
										info.title = item.optString("TITLE");
										info.position = item.optInt("POSITION");
										// Kind records the path: 2 for signed results and 1 for
										// unsigned ones, which launchPlayer turns into play mode
										// 0.
										if (sign != null)
											info.kind = 2;
										else
											info.kind = 1;
									} catch (NumberFormatException e) {
										info = null;
									}
									catch (JSONException e) {
										info = null;
									}

									if (info != null)
										l.streams.add(info);
								}
							}
						}
					}
				}
			}
			catch (JSONException e) {
			}
		}

		return l;

	}

	public static SignInfo getCachedSign(ChannelInfo channel, int app) {

		// Expiry is in epoch seconds: a sign with expiry 1000 is dropped from the CacheStore at
		// 1001 s but kept at exactly 1000.
		SignInfo sign = CacheStore.getInstance().getSign(channel.id, app);
		if (sign != null) {
			// Check it.
			boolean timeout = (sign.expiry < System.currentTimeMillis() / 1000);
			if (timeout) {
				CacheStore.getInstance().removeSign(channel.id, app);
				sign = null;
			}
		}

		return sign;
	}

	public static SignInfo requestSign(ChannelInfo channel, int licence,
			int type, NetworkManager manager) {

		// Returns null on a null, ERROR or malformed reply, including an empty DATA array.
		// Otherwise it uses the first DATA entry, storing DURATION unchanged as expiry and the
		// licence as type. The sign is not put into CacheStore here.
		JSONObject signObject = VideoApi.getVideoTickets(licence, channel.id,
				channel.cpId, "", type, manager);
		SignInfo result = null;
		try {
			if (signObject != null && !isErrorResponse(signObject)) {
				JSONArray items = signObject.getJSONArray("DATA");
				JSONObject pnode = null;
				if (items != null && (pnode = items.getJSONObject(0)) != null) {

					result = new SignInfo();
					result.sign = pnode.getString("SIGN");
					result.expiry = pnode.getLong("DURATION");
					if (result.sign != null) {
						result.channelId = channel.id;
						result.type = licence;
						result.channelName = channel.name;
					}
				}
			}
		} catch (JSONException e) {
			result = null;
		}

		return result;
	}

	public static boolean fetchVideoPrice(ChannelInfo c, SignInfo sign,
			AppInfo2 app, NetworkManager networkTool) {
		// Both arguments must be non-null. On success PRICE goes into c.price and SIGN replaces
		// sign.sign. If PRICE parses but SIGN is missing, the price is already written when false
		// is returned.
		if (c == null || sign == null)
			throw new IllegalArgumentException("playUtilsgetVideoPrice():sign is not allow to be null");

		// Fetch it.
		if (c != null) {
			JSONObject data = VideoApi.getVideoPrice(
					(app == null)? -1 : app.appId, c.id,
							UserUtils.getUserCredit(), networkTool);
	
			try {
				if (data != null && !isErrorResponse(data)) {
					// Parse result.
					JSONObject signInfo = data.getJSONObject("DATA");
					if (signInfo != null) {
						c.price = signInfo.getInt("PRICE");
						sign.sign = signInfo.getString("SIGN");
						return true;
					}
				}
			} catch (JSONException e) {
			}
		}
		return false;
	}

	/**
	 * True only for a CODE of ERROR in any letter case. A null object gives false, and a missing
	 * CODE throws JSONException for the caller to catch.
	 */
	private static boolean isErrorResponse(JSONObject data) throws JSONException {
		boolean rt = false;
		if (data != null) {
			String result = data.getString("CODE");
			if (result != null) {
				if (result.equalsIgnoreCase("ERROR"))
					rt = true;
			}
		}
		return rt;
	}

}
