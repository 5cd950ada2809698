/*
 * Wraps one writable SQLite database opened through FeeDatabaseHelper and offers synchronized
 * insert, update, delete and query calls on its channels, signs, infomaiton and cache_files
 * tables. open() must run before any other call, because every method reads the database field
 * that open() sets, and close() releases the database and helper and drops the context. Most
 * methods first check isOpen() and return -1, false or null when the database is closed. Query
 * methods hand back a live Cursor that the caller must close. Changes to play time and favorites
 * call syncUser, which marks user data as changed when the cache store is enabled and holds a
 * non-empty uid.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

public final class FeeDataStore {
	/**
	 * Play-time value meaning never played. insertChannel writes it for new rows and clearPlayTime
	 * writes the same -1, while queryRecentChannels and the trim in updatePlayTime only count
	 * values above 0.
	 */
	public final static int DV_KEY_CNL_PLAY_TIME = -1;
	/**
	 * Initial cnl_channel_order that insertChannel writes for every new row.
	 */
	public final static int DV_KEY_CNL_CHANNEL_ORDER = -2;
	/**
	 * Not-favorite marker that insertChannel writes. addFavorite counts rows whose flag is above
	 * it, and queryFavoriteChannels and isFavorite treat only values above 0 as favorites.
	 */
	public final static int DV_KEY_CNL_FLAG_FAV = -1;

	private final static String[] CP_COLUMNS = new String[] { "_id", "cp_id", "cp_name",
			"cp_version", "cp_bversion", "cp_sversion", "cp_loading_version" };

	// 最近播放的频道最多保留10个
	public static final int EPG_SAVEMAXCOUNT = 10;

	/**
	 * 频道信息表的列名
	 */
	private final static String[] CHANNEL_COLUMNS = new String[] { "_id", "cnl_id",
			"cnl_name", "cnl_version", "cnl_bversion", "cnl_sversion", "cnl_loading_version",
			"cnl_loading_url", "cnl_type", "cnl_price", "cnl_cpid", "cnl_cpname", "cnl_flag_fav",
			"fav_createtime", "cnl_epg_date", "cnl_channel_order", "cnl_play_time", "cnl_video_list", "cnl_source", "cnl_play_url", "cnl_image_url", "cnl_publish_time", "cnl_identifying"  };
	/**
	 * 数字证书的列名
	 */
	private final static String[] SIGN_COLUMNS = new String[] { "_id", "sign_uid", "sign_vid",
			"sign_name", "sign_duration", "sign_sign" };

	/**
	 * 其他信息的列名
	 */
	private final static String[] INFO_COLUMNS = new String[] { "_id", "info_key", "info_value" };

	/**
	 * 频道预约信息表的列名
	 */
	private final static String[] RESERVE_COLUMNS = new String[] { "video_id", "video_name",
			"cp_id", "cp_name", "cnl_type", "epg_name", "columnid", "columnname", "starttime",
			"endtime", "createtime" };

	/**
	 * 我的栏目表的列名
	 */
	private final static String[] MYCOLUMN_COLUMNS = new String[] { "video_id", "video_name",
			"columnid", "columnname", "epg_name", "createtime" };

	/**
	 * 云录播表的列名
	 */
	private final static String[] CLOUDRECORD_COLUMNS = new String[] { "cloudrecord_id",
			"video_id", "video_name", "columnid", "columnname", "epg_name", "starttime", "endtime",
			"playurl", "recordstate", "recordduration", "createtime" };

	private final static String[] CACHE_COLUMNS = new String[] { "key", "path", "last_accessed" };
	private final static String[] URLS_COLUMNS = new String[] { "_id", "url_cnl_id",
			"url_level_zero", "url_level_one", "url_level_two", "url_share_image" };
	private final static String[] CATEGORY_COLUMNS = new String[] { "categoryid", "categoryname",
		"category_image_url", "category_fav_createtime" };

	private Context context;
	private FeeDatabaseHelper dbHelper;
	/**
	 * Stays null until open() runs, so any call before open() has no database to check.
	 */
	private SQLiteDatabase database;
	private String[] epgColumns = new String[] { "epg_cnl_id", "epg_date", "epg_date_long",
			"epg_savefile" };

	/**
	 * 构造函数
	 * 
	 * @param context
	 */
	public FeeDataStore(Context context) {
		this.context = context;
	}

	/**
	 * 打开数据库。
	 * 
	 * @return 返回数据库对象
	 */
	public synchronized FeeDataStore open() {
		// A new helper is built on each open(). getWritableDatabase runs the helper's onCreate or
		// onUpgrade when the file is new or older than version 12.
		this.dbHelper = new FeeDatabaseHelper(this.context);
		this.database = this.dbHelper.getWritableDatabase();
		return this;
	}

	/**
	 * 关闭数据库。
	 */
	public synchronized void close() {
		// The database is closed before its helper. After this, isOpen() is false, so later calls
		// take their closed-database branch.
		this.database.close();
		this.dbHelper.close();
		this.context = null;
	}

	/**
	 * 向频道信息表添加一条记录
	 * @param cnl_id
	 * @param cnl_name
	 * @param cnl_version
	 * @param cnl_bversion
	 * @param cnl_sversion
	 * @param cnl_loading_version
	 * @param cnl_loading_url
	 * @param cnl_type
	 * @param cnl_price
	 * @param cnl_cpid
	 * @param cnl_cpname
	 * @param cnl_video_list
	 * @param cnl_play_url
	 * @param cnl_publish_time
	 * @return 记录的ID
	 */
	public synchronized long insertChannel(int cnl_source, int cnl_id, String cnl_name, long cnl_version,
			long cnl_bversion, long cnl_sversion, long cnl_loading_version, String cnl_loading_url,
			int cnl_type, int cnl_price, int cnl_cpid, String cnl_cpname, String cnl_epg_date,
			String cnl_video_list, String cnl_play_url, long cnl_publish_time, String cnl_image_url, String cnl_identifying ) {
		// Builds one channels row. The favorite flag, fav_createtime, channel order and play time
		// are not taken from arguments but set to defaults, so a new row starts outside both the
		// favorite list and the recent list.
		ContentValues insertValues = new ContentValues();
		insertValues.put("cnl_id", cnl_id);
		insertValues.put("cnl_name", cnl_name);
		insertValues.put("cnl_version", cnl_version);
		insertValues.put("cnl_bversion", cnl_bversion);
		insertValues.put("cnl_sversion", cnl_sversion);
		insertValues.put("cnl_loading_version", cnl_loading_version);
		insertValues.put("cnl_loading_url", cnl_loading_url);
		insertValues.put("cnl_type", cnl_type);
		insertValues.put("cnl_price", cnl_price);
		insertValues.put("cnl_cpid", cnl_cpid);
		insertValues.put("cnl_cpname", cnl_cpname);
		insertValues.put("cnl_flag_fav", FeeDataStore.DV_KEY_CNL_FLAG_FAV);
		insertValues.put("fav_createtime", 0);
		
		insertValues.put("cnl_epg_date", cnl_epg_date);
		insertValues.put("cnl_channel_order", FeeDataStore.DV_KEY_CNL_CHANNEL_ORDER);
		insertValues.put("cnl_play_time", FeeDataStore.DV_KEY_CNL_PLAY_TIME);
		insertValues.put("cnl_video_list", cnl_video_list);
		
		insertValues.put("cnl_source", cnl_source);
		// cnl_type 为1、2时不保存播放地址
		if(cnl_type != 1 && cnl_type != 2)
			insertValues.put("cnl_play_url", cnl_play_url);
		insertValues.put("cnl_publish_time", cnl_publish_time);
		insertValues.put("cnl_image_url", cnl_image_url);
		insertValues.put("cnl_identifying", cnl_identifying);
		long result;
		if (this.database.isOpen()) {
			// cnl_name is the nullColumnHack for an empty row. insert returns the new row id, or
			// -1 on failure, which callers cannot tell apart from a closed database.
			result = this.database.insert("channels", "cnl_name", insertValues);
		}
		else {
			result = -1L;
		}
		return result;
	}

	/**
	 * 向数字证书表添加一条记录
	 * @param sign_vid
	 * @param sign_uid
	 * @param sign_name
	 * @param sign_duration
	 * @param sign_sign
	 * @return 记录的ID
	 */
	public synchronized long insertSign(int sign_vid, int sign_uid, String sign_name, long sign_duration,
			String sign_sign) {
		ContentValues values = new ContentValues();
		values.put("sign_vid", sign_vid);
		values.put("sign_uid", sign_uid);
		values.put("sign_name", sign_name);
		values.put("sign_duration", sign_duration);
		values.put("sign_sign", sign_sign);
		// Returns the new row id, or -1 when the database is closed or the insert fails.
		return this.database.isOpen() ? this.database.insert("signs", "sign_vid", values) : -1L;
	}

	/**
	 * 向其他信息表添加一条记录
	 * @param info_key
	 * @param info_value
	 * @return 记录的ID
	 */
	public synchronized long insertInfo(String info_key, String info_value) {
		ContentValues values = new ContentValues();
		values.put("info_key", info_key);
		values.put("info_value", info_value);
		// info_key is not unique in the schema, so inserting an existing key adds a second row.
		// updateInfo is the call that changes a stored value in place.
		return this.database.isOpen() ? this.database.insert("infomaiton", "infomaiton", values)
				: -1L;
	}

	/**
	 * 删除数字证书表一条记录
	 * @param sign_vid
	 * @param sign_uid
	 * @return
	 */
	public synchronized boolean deleteSign(int sign_vid, int sign_uid) {
		// True only when at least one row matched both ids. A closed database gives false.
		return this.database
				.isOpen() ? (this.database.delete("signs", "sign_vid = " + sign_vid
				+ " and sign_uid = " + sign_uid, null) > 0) : false;
	}

	/**
	 * 删除其他信息表记录
	 * @param info_key
	 * @return
	 */
	public synchronized boolean deleteInfo(String info_key) {
		// String.valueOf turns a null key into the text "null", so a null key only matches a row
		// stored with that text.
		return this.database
				.isOpen() ? (this.database.delete("infomaiton", "info_key = ?",
				new String[] { String.valueOf(info_key) }) > 0) : false;
	}

	/**
	 * 查询最近播放过的10个频道
	 * 
	 * @return
	 */
	public synchronized Cursor queryRecentChannels() {

		try {

			if (this.database.isOpen()) {
				// Distinct rows with a positive play time and cnl_type 0, newest first. The limit
				// " 0 , 10" means offset 0 and at most EPG_SAVEMAXCOUNT rows. A closed database or
				// an SQLException yields null.
				return this.database.query(true, "channels", CHANNEL_COLUMNS,
						"cnl_play_time > 0 and cnl_type = 0", null,
						null, null, "cnl_play_time DESC ", " 0 , " + EPG_SAVEMAXCOUNT);
			}

		}
		catch (SQLException ex) {
		}
		return null;
	}

	/**
	 * 查询指定频道
	 * 
	 * @param cnl_id
	 *            频道ID
	 * @param cnl_cpid
	 *            内容提供商ID
	 * @return 数据指针
	 */
	public synchronized Cursor queryChannel(int cnl_id, int cnl_cpid) {
		try {

			if (this.database.isOpen()) {
				// A channel is identified by the pair cnl_id and cnl_cpid, the same filter the
				// update methods use.
				return this.database.query(true, "channels", CHANNEL_COLUMNS, "cnl_id = "
						+ cnl_id + " and cnl_cpid = " + cnl_cpid, null, null, null, null, null);
			}

		}
		catch (SQLException ex) {
		}
		return null;
	}

	/**
	 * 查询数字证书表记录
	 * @param vid
	 * @param uid
	 * @return 数据指针
	 */
	public synchronized Cursor querySign(int vid, int uid) {
		try {
			if (this.database.isOpen()) {
				return this.database.query(true, "signs", SIGN_COLUMNS, "sign_vid = " + vid
						+ " and sign_uid = " + uid, null, null, null, null, null);
			}
		}
		catch (SQLException ex) {
		}
		return null;
	}

	/**
	 * 查询收藏的频道
	 * @return 数据指针
	 */
	public synchronized Cursor queryFavoriteChannels() {
		try {
			if (this.database.isOpen()) {
				// Only rows given a positive flag by addFavorite match. The -1 set by
				// insertChannel and the 0 set by removeFavorite are excluded, and the newest
				// favorite comes first.
				return this.database.query(true, "channels", CHANNEL_COLUMNS, "cnl_flag_fav > 0 ",
						null, null, null,
						"fav_createtime desc", null);
			}
		}
		catch (SQLException ex) {
		}
		return null;
	}

	/**
	 * 查询其他信息表记录
	 * @param info_key
	 * @return 数据指针
	 */
	public synchronized Cursor queryInfo(String info_key) {
		try {
			if (this.database.isOpen()) {
				return this.database.query(true, "infomaiton", INFO_COLUMNS, "info_key = ?",
						new String[] { String.valueOf(info_key) }, null, null, null, null);
			}
		}
		catch (SQLException ex) {
		}
		return null;
	}

	/**
	 * 更新频道的播放时间，播放过的频道超过10个时清除最早的一个的播放时间
	 * @param cnl_id
	 * @param cnl_cpid
	 * @param value
	 * @return
	 */
	public synchronized boolean updatePlayTime(int cnl_id, int cnl_cpid, long value) {
		ContentValues values = new ContentValues();
		values.put("cnl_play_time", value);
		boolean result = false;
		if (this.database.isOpen()) {
			// The trimming below runs only when a row matched the ids. An unknown channel returns
			// false and changes nothing.
			result = this.database.update("channels", values, "cnl_id = " + cnl_id
					+ " and cnl_cpid = " + cnl_cpid, null) > 0;
			if (result) {
				syncUser();

				// Lists every played channel, oldest first and without the cnl_type filter of
				// queryRecentChannels, to pick the one to drop.
				Cursor cursor = this.database.query("channels", CHANNEL_COLUMNS,
						"cnl_play_time > 0", null, null, null,
						"cnl_play_time ASC ");
				// Example: if the update leaves 11 rows with a positive play time, the first
				// (oldest) row loses its play time and the count returns to 10. Each call clears
				// at most one row.
				if (cursor != null && cursor.getCount() > EPG_SAVEMAXCOUNT
						&& cursor.moveToFirst()) {
					ChannelInfo channelInfo = new ChannelInfo();

					channelInfo.id = cursor.getInt(cursor.getColumnIndex("cnl_id"));
					// From here the result reflects the clear, not the earlier update, so a failed
					// clear reports false even though the new play time was saved.
					result = clearPlayTime(channelInfo);

				}
				if (cursor != null) {
					cursor.close();
				}
			}

		}
		return result;
	}

	/**
	 * 更新频道信息表的加载版本
	 * @param cnl_id
	 * @param cnl_cpid
	 * @param cnl_loading_version
	 * @return 更新是否成功
	 */
	public synchronized boolean updateLoadingVersion(int cnl_id, int cnl_cpid,
			long cnl_loading_version) {
		ContentValues values = new ContentValues();
		values.put("cnl_loading_version", cnl_loading_version);
		// True when at least one row with both ids was changed, false when none matched or the
		// database is closed.
		return this.database.isOpen() ? (this.database.update("channels", values, "cnl_id = "
				+ cnl_id + " and cnl_cpid = " + cnl_cpid, null) > 0) : false;
	}

	
	
	/**
	 * 更新数字证书表一条记录
	 * @param sign_vid
	 * @param sign_uid
	 * @param sign_name
	 * @param sign_duration
	 * @param sign_sign
	 * @return
	 */
	public synchronized boolean updateSign(int sign_vid, int sign_uid, String sign_name,
			long sign_duration, String sign_sign) {
		ContentValues values = new ContentValues();
		values.put("sign_vid", sign_vid);
		values.put("sign_uid", sign_uid);
		values.put("sign_name", sign_name);
		values.put("sign_duration", sign_duration);
		values.put("sign_sign", sign_sign);
		// Rewrites the matched row, including its key columns with the same values. No row is
		// created when none matches, so a new sign needs insertSign.
		return this.database.isOpen() ? (this.database.update("signs", values, "sign_vid = "
				+ sign_vid + " and sign_uid = " + sign_uid, null) > 0) : false;
	}

	public synchronized boolean addFavorite(int cnl_id, int cnl_cpid, long fav_createtime) {

		// r starts true and only an exception sets it false, so the result does not say whether
		// any row matched or whether the database was open.
		boolean r = true;
		
		if (this.database.isOpen()) {
			// Sets the flag to one more than the number of rows already above -1, and stamps
			// fav_createtime. Example: with 3 such rows, the channel gets flag 4.
			String sql = "update channels set cnl_flag_fav =  ( select count(*) from channels where cnl_flag_fav > "
					+ FeeDataStore.DV_KEY_CNL_FLAG_FAV + " ) " + " + 1 ," + "fav_createtime = " + fav_createtime
					+ " where cnl_id = " + cnl_id + " and cnl_cpid = " + cnl_cpid;
			try { 	
				// execSQL reports no row count, so syncUser runs even when no row matched the ids.
				this.database.execSQL(sql); 
				syncUser();
			}
			catch (SQLException ex) {

				r = false;

			}
			catch (Exception ex) {
				ex.printStackTrace();
				r = false;
			}

		}
		return r;
	}

	public synchronized boolean isFavorite(int cnl_id, int cnl_cpid) {
		boolean r = false;
		if (this.database.isOpen()) {
			Cursor cursor = null;

			try {
				String[] columns = { "cnl_flag_fav" };
				String selection = "cnl_id = " + cnl_id + " and cnl_cpid = " + cnl_cpid;
				cursor = this.database.query("channels", columns, selection, null, null, null, null);
				// A missing row gives false, as does a flag at or below 0 (the -1 default or the 0
				// from removeFavorite). Exceptions are printed and also give false.
				if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
					if (cursor.getInt(0) > 0) {
						r = true;
					}
				}
			}
			catch (Exception e) {
				e.printStackTrace();
			}
			finally {
				if (cursor != null) {
					cursor.close();
				}
			}

		}
		return r;
	}

	public synchronized boolean removeFavorite(int cnl_id, int cnl_cpid) {

		boolean result = false;
		ContentValues values = new ContentValues();
		values.put("cnl_id", cnl_id);
		// 0 is below the positive values that queryFavoriteChannels and isFavorite look for, so
		// the channel drops out of both.
		values.put("cnl_flag_fav", 0);
		values.put("fav_createtime", 0);

		if (this.database.isOpen()) {

			result = this.database.update("channels", values, "cnl_id = " + cnl_id
					+ " and cnl_cpid = " + cnl_cpid, null) > 0;

			if (result) {
				syncUser();
			}
		}
		return result;
	}

	/**
	 * @Description: 删除ChannelInfo的播放时间
	 * @param channelInfo
	 * @return 是否更新成功
	 */
	private synchronized boolean clearPlayTime(ChannelInfo channelInfo) {
		boolean isSuccessful = false;

		if (this.database.isOpen()) {

			ContentValues values = new ContentValues();
			values.put("cnl_play_time", -1);
			// Matches by cnl_id alone, so every row with that id and a positive play time is reset
			// to -1. The result is true when at least one row was reset.
			if (this.database.update("channels", values, "cnl_id = " + channelInfo.id
					+ " and cnl_play_time > 0 ", null) > 0) {

				isSuccessful = true;
			}

			if (isSuccessful) {
				syncUser();
			}

		}

		return isSuccessful;
	}

	synchronized public boolean updateInfo(String info_key, String info_value) {
		ContentValues values = new ContentValues();
		values.put("info_value", info_value);
		// Changes existing rows only. It returns false when no row has the key, leaving insertion
		// to insertInfo.
		return this.database.isOpen() ? (this.database.update("infomaiton", values, "info_key = ?",
				new String[] { String.valueOf(info_key) }) > 0) : false;
	}

	public synchronized long insertCacheFile(String key, String path, long last_accessed) {
		ContentValues values = new ContentValues();
		values.put(FeeDataStore.CACHE_COLUMNS[0], key);
		values.put(FeeDataStore.CACHE_COLUMNS[1], path);
		values.put(FeeDataStore.CACHE_COLUMNS[2], last_accessed);
		// Returns the new row id, or -1 when the database is closed or the insert fails.
		return this.database.isOpen() ? this.database.insert("cache_files", "key", values) : -1L;
	}

	public synchronized boolean updateCacheFile(String key, String path, long last_accessed) {
		ContentValues values = new ContentValues();
		values.put(FeeDataStore.CACHE_COLUMNS[0], key);
		values.put(FeeDataStore.CACHE_COLUMNS[1], path);
		values.put(FeeDataStore.CACHE_COLUMNS[2], last_accessed);
		// Unlike most methods here, a closed database returns true. An open database returns true
		// only when a row with the key was changed.
		return this.database.isOpen() ? (this.database.update("cache_files", values, "key = ?",
				new String[] { String.valueOf(key) }) > 0) : true;
	}

	public synchronized boolean touchCacheFile(String key, long last_accessed) {
		ContentValues values = new ContentValues();
		values.put(FeeDataStore.CACHE_COLUMNS[0], key);
		values.put(FeeDataStore.CACHE_COLUMNS[2], last_accessed);
		// Rewrites the key with the same value and sets a new access time, leaving path untouched.
		// This restarts the three-day window used by deleteExpiredCacheFiles.
		return this.database.isOpen() ? (this.database.update("cache_files", values, "key = ?",
				new String[] { String.valueOf(key) }) > 0) : true;
	}

	public synchronized boolean deleteExpiredCacheFiles() {
		boolean result = false;
		// 删除超过3天未访问的缓存记录
		if ( this.database.isOpen() ) {
			long last_accessed = System.currentTimeMillis();
			// Compares now minus last_accessed with 3*24*3600000 = 259200000 ms, which is three
			// days. Example: a row last accessed four days ago (345600000 ms) is deleted. True
			// only if at least one row was removed.
			result = (this.database.delete("cache_files", last_accessed + " - last_accessed > "
					+ 3 * 24 * 3600000L, null) > 0);
		}
		return result;
	}

	public synchronized Cursor queryCacheFile(String relationId) {
		try {
			if (this.database.isOpen()) {
				// relationId is matched against the key column of cache_files.
				return this.database.query(true, "cache_files", CACHE_COLUMNS, "key = ?",
						new String[] { String.valueOf(relationId) }, null, null, null, null);
			}
		}
		catch (SQLException ex) {
		}
		return null;
	}

	private void syncUser() {
		// Runs only after a change to play time or favorites. With the cache store disabled, or no
		// uid stored, nothing is marked.
		String uid = CacheStore.getInstance().get("uid");
		if (CacheStore.getInstance().enabled && uid != null && uid.length() != 0) {
			UserUtils.markChanged(context);
		}
	}

}
