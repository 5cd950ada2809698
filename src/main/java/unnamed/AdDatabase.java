/*
 * Keeps downloaded ad definitions in local SQLite tables, one table per ad kind, and counts how
 * often the standing floating ad has been shown for each video. A single process-wide instance is
 * opened once with a Context. saveAdData passes each non-null list of an AdData to its insert
 * method and then prunes frequency rows. The get and select methods read a whole table back and
 * pick the first ad whose comma-separated video list contains the given id. For floating ads,
 * selectFloatingAd or saveFrequency must create the adfrequencytable row before checkFrequency can
 * count showings against it, and each read or write method returns a neutral value (0, null, or
 * true for checkFrequency) when the handle is missing or closed.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.Calendar;

public class AdDatabase {
	/**
	 * Opener that owns the connection; close() shuts the connection through this object and then
	 * drops it.
	 */
	private AdDatabaseOpener mDatabaseHelper;	

	/**
	 * Handle used by every query; it is null when open() was never called or the opener could not
	 * get a writable database.
	 */
	private SQLiteDatabase mDatabase;
	
	/**
	 * volatile, so the double-checked locking in getInstance hands other threads a fully built
	 * instance.
	 */
	private static volatile AdDatabase instance = null;  

    /**
     * Creates the instance lazily; the second null check inside the lock stops two threads that
     * both saw null from each building one. The instance does nothing useful until open()
     * succeeds.
     */
    public static AdDatabase getInstance() { 
        if (instance == null) {  
        	synchronized (AdDatabase.class) {
		        if (instance == null) {  
		        	instance = new AdDatabase();  
		        }  
        	}
        }  
        return instance;  
    }
    
	/**
	 * This method is neither synchronized nor guarded, and each call builds a new opener and
	 * connection, so call it once before use. If opening fails, mDatabase stays null and the other
	 * methods quietly return their defaults.
	 */
	public final void open(Context context){
		mDatabaseHelper = new AdDatabaseOpener(context);
		mDatabaseHelper.openDatabase();
		mDatabase = mDatabaseHelper.getDatabase();
	}
	
    /**
     * mDatabase keeps pointing at the closed handle, so later calls see isOpen() false and return
     * defaults until open() runs again.
     */
    public final synchronized void close() {
    	if (mDatabaseHelper != null) {
    		mDatabaseHelper.closeDatabase();
    		mDatabaseHelper = null;
    	}
    }
    
    /**
     * Only appends rows; nothing here removes earlier ad rows, so a refresh that should replace
     * the ads needs clearAll() first. Frequency cleanup runs after the inserts, and it also runs
     * when every list is null.
     */
    public final synchronized void saveAdData(AdData adData){
		if (adData != null) { 
			if (adData.banners != null) {
				insertBanners(adData.banners);
			}
			if (adData.couplets != null) {
				insertCouplets(adData.couplets);
			}
			if (adData.loadings != null) {
				insertLoadings(adData.loadings);
			}
			if (adData.floatings != null) {
				insertFloatings(adData.floatings);
			}
			if (adData.images != null) {
				insertImages(adData.images);
			}
			if (adData.endings != null) {
				insertEndings(adData.endings);
			}
			if (adData.titles != null) {
				insertTitles(adData.titles);
			}
			if (adData.logos != null) {
				insertLogos(adData.logos);
			}
			if (adData.thirdPlatforms != null) {
				insertThirdPlatforms(adData.thirdPlatforms);
			}
			//删除过期的播放次数
			deleteExpiredFrequencies();
			deleteRlmFrequencies(); 
		}
	}
    
	/**
	 * endtime is compared with the current epoch milliseconds, so a row with endtime 1000 is
	 * removed on the next save while a row ending in the future stays; returns the number of rows
	 * deleted.
	 */
	private synchronized int deleteExpiredFrequencies(){
		if (mDatabase == null
			|| !mDatabase.isOpen())
			return 0;
		return mDatabase.delete("adfrequencytable", "endtime < " + System.currentTimeMillis(), null);
	}
	
	private synchronized int deleteRlmFrequencies(){
		if (mDatabase == null
			|| !mDatabase.isOpen())
			return 0;
		Cursor cursor = mDatabase.rawQuery("select * from adthirdplatformtable", null);
		if (cursor != null) {
			return 0;
		} else {  
			return mDatabase.delete("adfrequencytable", "fromtype = 'RLM'", null);
		}		 
	}
	
	/**
	 * Pattern shared by every insert method: one row per list element, in list order. It returns
	 * the row id of the last insert, which is -1 if that insert failed, or 0 for an empty list or
	 * a closed database; earlier failures in the loop are not reported.
	 */
	private synchronized long insertBanners(ArrayList<BannerAd> bannerAds) {
		if (bannerAds == null
			|| mDatabase == null
			|| !mDatabase.isOpen())
			return 0;
		BannerAd bannerAd = null;
		long result = 0;
		int size = bannerAds.size();
		for(int i = 0; i < size; i++) {         	       		
			bannerAd = bannerAds.get(i);
			ContentValues v = new ContentValues();
			 
			v.put("showindex", bannerAd.showIndex);
			v.put("icon", bannerAd.iconUrl);
			v.put("name", bannerAd.name);
			v.put("location", bannerAd.locationUrl);
			v.put("duration", bannerAd.duration);
			v.put("frequencymax", bannerAd.frequencyMax);
			v.put("frequencytime", bannerAd.frequencyTime);
			v.put("statisturl", bannerAd.statisticsUrl);
			v.put("endtime", bannerAd.endTime);
			// THIRDCLICK and THIRDSTA are the column names used in every ad table, and the query
			// methods read them back under the same names.
			v.put("THIRDCLICK", bannerAd.thirdClick);
			v.put("THIRDSTA", bannerAd.thirdStatus);
			v.put("params", bannerAd.params);
			result = mDatabase.insert("adbannertable", null, v);
		}
		return  result;
	}
	//imageAd 图片广告
	private synchronized long insertImages(ArrayList<AdItem> adItems) {
		if (adItems == null
			|| mDatabase == null
			|| !mDatabase.isOpen())
			return 0;
		AdItem ImageItem = null;
		long result = 0;
		int size = adItems.size();
		for(int i = 0; i < size; i++) {         	       		
			ImageItem = adItems.get(i);
			ContentValues v = new ContentValues();			 
			// Image ads are written to adimagetable with columns allposition, zoom and showtime,
			// but no method here reads that table back.
			v.put("videoids", ImageItem.videoIds);
			v.put("name", ImageItem.name);
			v.put("allposition", ImageItem.position);
			v.put("icon", ImageItem.iconUrl);
			v.put("zoom", ImageItem.zoom);
			v.put("location", ImageItem.location);
			v.put("showtime", ImageItem.showTime);
			v.put("statisturl", ImageItem.statisticsUrl);
			v.put("duration", ImageItem.duration);
			v.put("THIRDCLICK", ImageItem.thirdClick);
			v.put("THIRDSTA", ImageItem.thirdStatus);
			result = mDatabase.insert("adimagetable", null, v);
		}
		return  result;
	}
	//悬浮广告
	private synchronized long insertFloatings(ArrayList<FloatingAd> floatingAds) {
		if (floatingAds == null
			|| mDatabase == null
			|| !mDatabase.isOpen())
			return 0;
		FloatingAd floatingAd = null;
		long result = 0;
		int size = floatingAds.size();
		for(int i = 0; i < size; i++) {         	       		
			floatingAd = floatingAds.get(i);
			ContentValues v = new ContentValues();			 
			// The floating ad's image goes to column icon and its cap to frequencymax;
			// queryFloatings maps the same columns back, and selectFloatingAd copies the cap,
			// window and endtime into adfrequencytable.
			v.put("videoids", floatingAd.videoIds);
			v.put("icon", floatingAd.adUrl);
			v.put("name", floatingAd.name);
			v.put("location", floatingAd.adLocationUrl);
			v.put("frequencymax", floatingAd.frequencyMaxSize);
			v.put("frequencytime", floatingAd.frequencyTime);
			v.put("statisturl", floatingAd.statisticsUrl);
			v.put("endtime", floatingAd.endTime);
			v.put("THIRDCLICK", floatingAd.thirdClick);
			v.put("THIRDSTA", floatingAd.thirdStatus);
			v.put("params", floatingAd.params);
			result = mDatabase.insert("adfloatingtable", null, v);
		}
		return  result;
	}
	
	private synchronized long insertCouplets(ArrayList<CoupletAd> coupletAds) {
		if (coupletAds == null
			|| mDatabase == null
			|| !mDatabase.isOpen())
			return 0;
		CoupletAd coupletAd = null;
		long result = 0;
		int size = coupletAds.size();
		for(int i = 0; i < size; i++) {         	       		
			coupletAd = coupletAds.get(i);
			ContentValues v = new ContentValues();
			// Couplet rows store the inherited cpIds string, not the int CoupletAd.cpId.
			v.put("cpids", coupletAd.cpIds);	 
			v.put("left_icon", coupletAd.leftIconUrl);
			v.put("right_icon", coupletAd.rightIconUrl);
			v.put("left_name", coupletAd.leftName);
			v.put("right_name", coupletAd.rightName);
			v.put("location", coupletAd.locationUrl);
			v.put("duration", coupletAd.duration);
			v.put("frequencymax", coupletAd.frequencyMax);
			v.put("frequencytime", coupletAd.frequencyTime);
			v.put("statisturl", coupletAd.statisticsUrl);
			v.put("endtime", coupletAd.endTime);
			v.put("THIRDCLICK", coupletAd.thirdClick);
			v.put("THIRDSTA", coupletAd.thirdStatus);
			v.put("params", coupletAd.params);
			result = mDatabase.insert("adcouplettable", null, v);
		}
		return  result;
	}
	
	//结束广告
	private synchronized long insertEndings(ArrayList<PopupAd> popupAds) {
		if (popupAds == null
			|| mDatabase == null
			|| !mDatabase.isOpen())
			return 0;
		PopupAd popupAd = null;
		long result = 0;
		int size = popupAds.size();
		for(int i = 0; i < size; i++) {         	       		
			popupAd = popupAds.get(i);
			ContentValues v = new ContentValues();
			v.put("videoids", popupAd.videoIds);	 
			v.put("name", popupAd.name);
			v.put("icon", popupAd.adUrl);
			v.put("frequencymax", popupAd.frequencyMaxSize);
			v.put("frequencytime", popupAd.frequencyTime);
			v.put("statisturl", popupAd.statisticsUrl);
			v.put("endtime", popupAd.endTime);
			v.put("THIRDCLICK", popupAd.thirdClick);
			v.put("THIRDSTA", popupAd.thirdStatus);
			v.put("params", popupAd.params);
			result = mDatabase.insert("adendingtable", null, v);
		}
		return  result;
	}
	//片头广告
	private synchronized long insertLoadings(ArrayList<LoadingAd> loadingAds) { 		
		if (loadingAds == null
			|| mDatabase == null
			|| !mDatabase.isOpen())
			return 0;
		LoadingAd loadingAd = null;
		long result = 0;
		int size = loadingAds.size();
		for(int i = 0; i < size; i++) {         	       		
			loadingAd = loadingAds.get(i);
			ContentValues v = new ContentValues(); 
			v.put("videoids", loadingAd.videoIds);
			v.put("icon", loadingAd.iconUrl);
			v.put("name", loadingAd.name);
			v.put("location", loadingAd.locationUrl);
			// Position goes to column loadingposition, which queryLoadings reads back into
			// position.
			v.put("loadingposition", loadingAd.position);
			v.put("statisturl", loadingAd.statisticsUrl);
			v.put("endtime", loadingAd.endTime); 
			v.put("duration", loadingAd.duration); 
			v.put("THIRDCLICK", loadingAd.thirdClick);
			v.put("THIRDSTA", loadingAd.thirdStatus);
			v.put("params", loadingAd.params);
			result = mDatabase.insert("adloadingtable", null, v);
		}
		return  result;
	}
	//角标广告
	private synchronized long insertLogos(ArrayList<IconAd> iconAds) {		
		if (iconAds == null
			|| mDatabase == null
			|| !mDatabase.isOpen())
			return 0;
		IconAd iconAd = null;
		long result = 0;
		int size = iconAds.size();
		for(int i = 0; i < size; i++) {         	       		
			iconAd = iconAds.get(i);
			ContentValues v = new ContentValues();			 
			v.put("videoids", iconAd.videoIds);
			v.put("icon", iconAd.iconUrl);
			v.put("name", iconAd.name);
			v.put("location", iconAd.locationUrl);
			v.put("statisturl", iconAd.statisticsUrl);
			v.put("endtime", iconAd.endTime);
			v.put("THIRDCLICK", iconAd.thirdClick);
			v.put("THIRDSTA", iconAd.thirdStatus);
			v.put("params", iconAd.params);
			result = mDatabase.insert("adlogotable", null, v);
		}
		return  result;
	}
	
	//标题广告
	private synchronized long insertTitles(ArrayList<TextAd> textAds) {
		if (textAds == null
			|| mDatabase == null
			|| !mDatabase.isOpen())
			return 0;
		TextAd textAd = null;
		long result = 0;
		int size = textAds.size();
		for(int i = 0; i < size; i++) {         	       		
			textAd = textAds.get(i);
			ContentValues v = new ContentValues();			 
			v.put("videoids", textAd.videoIds);
			// Title text is held in name on TextAd but stored in column content; queryTitles
			// reverses this mapping.
			v.put("content", textAd.name);
			v.put("location", textAd.locationUrl);
			v.put("statisturl", textAd.statisticsUrl);
			v.put("endtime", textAd.endTime);
			v.put("THIRDCLICK", textAd.thirdClick);
			v.put("THIRDSTA", textAd.thirdStatus);
			v.put("params", textAd.params);
			result = mDatabase.insert("adtitletable", null, v);
		}
		return  result;
	}
	
	//第三方平台
	private synchronized long insertThirdPlatforms(ArrayList<ThirdPlatform> thirdPlatforms) {		
		if (thirdPlatforms == null
			|| mDatabase == null
			|| !mDatabase.isOpen())
			return 0;
		ThirdPlatform thirdPlatform = null;
		long result = 0;
		int size = thirdPlatforms.size();
		for(int i = 0; i < size; i++) {         	       		
			thirdPlatform = thirdPlatforms.get(i);
			ContentValues v = new ContentValues();			 
			// Each row maps a cpid to a platform name for getAdPlatform. Duplicates are not
			// filtered, and getAdPlatform uses whichever matching row the query returns first.
			v.put("cpid", thirdPlatform.cpId);
			v.put("adplatform", thirdPlatform.adPlatform);
			result = mDatabase.insert("adthirdplatformtable", null, v);
		}
		return  result;
	}
	 
	/**
	 * Empties every ad table but leaves adfrequencytable, so impression counts survive a refresh
	 * until their endtime passes. The 1 = 1 clause matches all rows and makes delete return a row
	 * count.
	 */
	public final synchronized void clearAll() {
		if (mDatabase != null && mDatabase.isOpen()) {
			mDatabase.delete("adloadingtable", "1 = 1", null);
			mDatabase.delete("adbannertable", "1 = 1", null);
			mDatabase.delete("adcouplettable", "1 = 1", null);
			mDatabase.delete("adendingtable", "1 = 1", null);
			mDatabase.delete("adfloatingtable", "1 = 1", null);
			mDatabase.delete("adimagetable", "1 = 1", null);
			mDatabase.delete("adlogotable", "1 = 1", null);
			mDatabase.delete("adtitletable", "1 = 1", null);
			mDatabase.delete("adthirdplatformtable", "1 = 1", null);
		}
	}
	
	/**
	 * Decides whether the standing floating ad may show again for videoId and stores the updated
	 * impression count. Returns false when no frequency row exists, so selectFloatingAd must have
	 * created one first.
	 */
	public final synchronized boolean checkFrequency(Context context, int videoId){
		if (mDatabase == null
			|| !mDatabase.isOpen())
			 return true;
		Cursor cursor = mDatabase.rawQuery("select * from adfrequencytable where adtype = 'standingfloat' and videoid = " + videoId, null);
		if (cursor !=null && !cursor.moveToNext())
		{
			cursor.close();  
		    return false;
		}
		// The day anchor lastLogin is a single preference shared by all videos, so a new period
		// started by one video also resets the window for the others.
		SharedPreferences preferences = context.getSharedPreferences("adLogin", 0);
		boolean result = false;
		if (cursor != null) {
			int playTime = cursor.getInt(cursor.getColumnIndex("impressions"));
			int frequencyMax = cursor.getInt(cursor.getColumnIndex("frequencymax"));
			//转换为毫秒
			long frequencyTime = cursor.getLong(cursor.getColumnIndex("frequencytime")) * 1000;
			long lastTime = 0;
			lastTime = preferences.getLong("lastLogin", 0);
			long currentTime = System.currentTimeMillis(); 
			// A zero cap or a zero window means no limit: the showing is allowed and the stored
			// count is left untouched.
			if (frequencyMax == 0
				|| frequencyTime == 0) {
				result = true;
				cursor.close();
			} else {
				// More than 24 h (86,400,000 ms) since the anchor starts a new period: the anchor
				// moves to today's local midnight, and this showing counts as the first.
				if (currentTime - lastTime > 24 * 60 * 60 * 1000 ) { 
					Calendar calendar = Calendar.getInstance();
					calendar.set(Calendar.HOUR_OF_DAY, 0);//小时 
					calendar.set(Calendar.SECOND, 0);//秒
					calendar.set(Calendar.MINUTE, 0);//分
					calendar.set(Calendar.MILLISECOND, 0);//毫秒 
					SharedPreferences.Editor editor = preferences.edit();					 
					// Stores midnight rather than the current time, so both the 24-hour check and
					// the window are measured from the start of today.
					editor.putLong("lastLogin", calendar.getTimeInMillis());	
					editor.commit();	
					playTime = 1;
					result = true;
				} else if (currentTime > Math.abs(frequencyTime + lastTime)) { 
					result = false;
					playTime = 0;
				} else {	 
					// Inside the window with frequencymax 3 and a stored count of 2, this showing
					// makes 3 and is allowed; the next call makes 4 and is refused.
					playTime ++;
					if (playTime <= frequencyMax) {
						result = true;
					} else { 
						result = false;
					}
				}
				 
				// A count above the cap is not written, so the stored count stops at frequencymax
				// and each refused call recomputes cap plus one.
				if (playTime <= frequencyMax) {
					ContentValues v = new ContentValues();						  
					v.put("impressions", playTime);
					mDatabase.update("adfrequencytable", v, "videoid = " + videoId + " and adtype = 'standingfloat'", null); 					
				}
				cursor.close();
			}
		}		
		return result;
	}
	
	//选择播放悬浮广告
	public final synchronized FloatingAd selectFloatingAd(int videoId, String fromType){
		// Finds the first stored floating ad whose video list names videoId and makes sure
		// adfrequencytable has a row for it. An existing row gets the ad's current cap, window and
		// endtime; otherwise a new row starts at 0 impressions, tagged with fromType. Returns null
		// when no ad matches or the database is closed.
		FloatingAd foundAd = null;
		//获取所有的悬浮数据
		ArrayList<FloatingAd> floatingAds = queryFloatings();
		if (mDatabase == null
			|| !mDatabase.isOpen())
			 return null; 
		
		// Used only to learn whether a frequency row already exists; moveToFirst returns false on
		// an empty result.
		Cursor cursor = mDatabase.rawQuery("select * from adfrequencytable where videoid = " + videoId + " and adtype = 'standingfloat'" , null);
		if (cursor != null) {
			if (floatingAds != null)	 {	
				for (int i = 0; i < floatingAds.size(); i++) {
					FloatingAd floatingAd = floatingAds.get(i);
					if (splitIds(floatingAd.videoIds).contains(String.valueOf(videoId))) { 
						if (cursor != null
							&& cursor.moveToFirst()) {
							ContentValues v = new ContentValues();
							v.put("frequencymax", floatingAd.frequencyMaxSize);
							v.put("frequencytime", floatingAd.frequencyTime);
							v.put("endtime", floatingAd.endTime);
							// This update filters by videoid alone, so it rewrites every frequency
							// row for the video, whatever its adtype.
							mDatabase.update("adfrequencytable", v, "videoid = " + videoId, null);
						} else {
							ContentValues v = new ContentValues();
							v.put("adtype", "standingfloat");
							v.put("videoid", videoId);
							v.put("impressions", 0);
							v.put("fromtype", fromType);
							v.put("frequencymax", floatingAd.frequencyMaxSize);
							v.put("frequencytime", floatingAd.frequencyTime);
							v.put("endtime", floatingAd.endTime);
							mDatabase.insert("adfrequencytable", null, v);
						} 
						foundAd = floatingAd;
						// Stops at the first match, so when several ads list the same video, the
						// first row read wins.
						break;
					}
				} 
			}
			cursor.close();
		}
		return foundAd;
	}
		
	//保存悬浮广告播放次数
	public final synchronized long saveFrequency(FloatingAd floatingAd){
		// Updates or inserts the RLM-tagged frequency row for floatingAd.id. update returns the
		// number of rows changed; insert returns the new row id or -1. The result is 0 when the ad
		// is null or the database is closed.
		long ret = 0;
		if (mDatabase == null
				|| !mDatabase.isOpen()
				|| floatingAd == null)
				return ret; 
		Cursor cursor = mDatabase.rawQuery("select * from adfrequencytable where videoid = " + floatingAd.id 
				+ " and adtype = 'standingfloat' and fromtype = 'RLM'", null);
		String fromType = "RLM";
		if (cursor != null
			&& cursor.moveToNext()) { 
			ContentValues v = new ContentValues();
			v.put("frequencymax", floatingAd.frequencyMaxSize);
			v.put("frequencytime", floatingAd.frequencyTime);
			v.put("endtime", floatingAd.endTime);
			// Unlike the lookup above, this update filter leaves out adtype.
			ret = mDatabase.update("adfrequencytable", v, "videoid = " + floatingAd.id  + " and fromtype = '" + fromType + "'", null); 
		} else {  
			ContentValues v = new ContentValues();
			v.put("adtype", "standingfloat");
			v.put("videoid", floatingAd.id);
			v.put("impressions", 0);
			v.put("fromtype", fromType);
			v.put("frequencymax", floatingAd.frequencyMaxSize);
			v.put("frequencytime", floatingAd.frequencyTime);
			v.put("endtime", floatingAd.endTime);
			ret = mDatabase.insert("adfrequencytable", null, v);
		}
		if (cursor != null) {
			cursor.close();
		}
		return ret; 
	}
	
	
	/**
	 * Rebuilds every floating ad row as an object. Returns null for a closed database and an empty
	 * list for an empty table, and any exception while reading ends the loop and returns the rows
	 * read so far.
	 */
	private synchronized ArrayList<FloatingAd> queryFloatings(){
		ArrayList<FloatingAd> floatingAds = null;
		if (mDatabase == null
			|| !mDatabase.isOpen())
			return floatingAds;
		Cursor cursor = mDatabase.rawQuery("select * from adfloatingtable", null);	
		FloatingAd floatingAd = null;
		if (cursor != null) {		
			if (cursor != null) {       		
				floatingAds = new ArrayList<FloatingAd>(cursor.getCount());
				try {
					while(cursor.moveToNext()) {
						floatingAd = new FloatingAd();
						floatingAd.videoIds = cursor.getString(cursor.getColumnIndex("videoids"));
						floatingAd.adUrl = cursor.getString(cursor.getColumnIndex("icon"));
						floatingAd.name = cursor.getString(cursor.getColumnIndex("name"));
						floatingAd.adLocationUrl = cursor.getString(cursor.getColumnIndex("location"));
						floatingAd.frequencyMaxSize = cursor.getInt(cursor.getColumnIndex("frequencymax"));
						floatingAd.frequencyTime = cursor.getLong(cursor.getColumnIndex("frequencytime"));
						floatingAd.statisticsUrl = cursor.getString(cursor.getColumnIndex("statisturl"));
						floatingAd.params = cursor.getString(cursor.getColumnIndex("params"));
						floatingAd.thirdClick = cursor.getString(cursor.getColumnIndex("THIRDCLICK"));
						floatingAd.thirdStatus = cursor.getString(cursor.getColumnIndex("THIRDSTA")); 
						floatingAd.endTime = cursor.getLong(cursor.getColumnIndex("endtime"));
						floatingAds.add(floatingAd);
					}
				} catch (Exception e) {
					 
				}
			}
			cursor.close();
		}
		return floatingAds;
	}
	
	/**
	 * The cpid is bound as an argument. A cpid with no row, or a null cursor, gives "GALMEVEL".
	 */
	public final synchronized String getAdPlatform(String cpid)	{
		String adPlatform = null;
		if (mDatabase == null
			|| !mDatabase.isOpen())
			return adPlatform;
		// String.valueOf turns a null cpid into the text null, which is then bound as the
		// argument.
		Cursor cursor = mDatabase.rawQuery("select * from adthirdplatformtable where cpid = ?", new String[] { String.valueOf(cpid) });
		if (cursor != null) {
			if (!cursor.moveToNext()) {
				adPlatform = "GALMEVEL";
			} else {
				adPlatform = cursor.getString(cursor.getColumnIndex("adplatform")); 
			}
			cursor.close();
		} else {
			adPlatform = "GALMEVEL";
		}
		return adPlatform;
	}
	
	/**
	 * Not synchronized itself: the table read runs under the lock in queryLoadings, and the scan
	 * runs after it. The matched object comes fresh from that read, so setting videoId does not
	 * change stored data.
	 */
	public final LoadingAd getLoadingAd(int videoId) {

		LoadingAd loading = null;
		
		//获取所有数据
		ArrayList<LoadingAd> loadingAds = queryLoadings();		
		if (loadingAds == null)	{
			return loading;
		}		
		if (loadingAds != null
			&& loadingAds.size() > 0) {
			for (int i = 0; i < loadingAds.size(); i++) {
				if (splitIds(loadingAds.get(i).videoIds).contains(String.valueOf(videoId))) {
					loading = loadingAds.get(i);
					loading.videoId = videoId;
					break;
				}
			}
		}
		return loading;
	}
	
	/**
	 * Same read pattern as queryFloatings, applied to adloadingtable.
	 */
	private synchronized ArrayList<LoadingAd> queryLoadings(){
		ArrayList<LoadingAd> loadingAds = null;
		if (mDatabase == null
			|| !mDatabase.isOpen())
			return loadingAds;
		Cursor cursor = mDatabase.rawQuery("select * from adloadingtable", null);	
		LoadingAd loadingItem = null;
		if (cursor != null) {		
			if (cursor != null) {       		
				loadingAds = new ArrayList<LoadingAd>(cursor.getCount());
				try {
					while(cursor.moveToNext()) {
						loadingItem = new LoadingAd();
						loadingItem.videoIds = cursor.getString(cursor.getColumnIndex("videoids"));
						loadingItem.iconUrl = cursor.getString(cursor.getColumnIndex("icon"));
						loadingItem.name = cursor.getString(cursor.getColumnIndex("name"));
						loadingItem.locationUrl = cursor.getString(cursor.getColumnIndex("location"));
						loadingItem.position = cursor.getInt(cursor.getColumnIndex("loadingposition"));
						loadingItem.statisticsUrl = cursor.getString(cursor.getColumnIndex("statisturl"));
						loadingItem.thirdClick = cursor.getString(cursor.getColumnIndex("THIRDCLICK"));
						loadingItem.thirdStatus = cursor.getString(cursor.getColumnIndex("THIRDSTA"));
						loadingItem.params = cursor.getString(cursor.getColumnIndex("params"));
						loadingItem.duration = cursor.getInt(cursor.getColumnIndex("duration"));
						loadingItem.endTime = cursor.getLong(cursor.getColumnIndex("endtime"));
						loadingAds.add(loadingItem);
					}
				} catch (Exception e) {
					 
				}
			}
			cursor.close();
		}
		return loadingAds;
	}
	/**
	 * Returns the first logo ad that lists videoId, or null when none matches or the database is
	 * closed.
	 */
	public final IconAd getLogoAd(int videoId) {
		IconAd logoAd = null;	
		ArrayList<IconAd> logoAds = queryLogos();			
		if (logoAds != null
			&& logoAds.size() > 0) {
			for (int i = 0; i < logoAds.size(); i++) {
				if (splitIds(logoAds.get(i).videoIds).contains(String.valueOf(videoId))) {
					logoAd = logoAds.get(i);					
					break;
				}
			}
		}
		return logoAd;
	}
	/**
	 * Same read pattern as queryFloatings, applied to adlogotable.
	 */
	private synchronized ArrayList<IconAd> queryLogos() {
		ArrayList<IconAd> logoAds = null;
		if (mDatabase == null
			|| !mDatabase.isOpen())
			return logoAds;
		Cursor cursor = mDatabase.rawQuery("select * from adlogotable", null);	
		IconAd logoItem = null;
		if (cursor != null) {		
			if (cursor != null) {       		
				logoAds = new ArrayList<IconAd>(cursor.getCount());
				try {
					while(cursor.moveToNext()) {
						logoItem = new IconAd();
						logoItem.videoIds = cursor.getString(cursor.getColumnIndex("videoids"));
						logoItem.iconUrl = cursor.getString(cursor.getColumnIndex("icon"));
						logoItem.name = cursor.getString(cursor.getColumnIndex("name"));
						logoItem.locationUrl = cursor.getString(cursor.getColumnIndex("location"));
						logoItem.statisticsUrl = cursor.getString(cursor.getColumnIndex("statisturl"));
						logoItem.thirdClick = cursor.getString(cursor.getColumnIndex("THIRDCLICK"));
						logoItem.thirdStatus = cursor.getString(cursor.getColumnIndex("THIRDSTA"));
						logoItem.params = cursor.getString(cursor.getColumnIndex("params"));
						logoItem.endTime = cursor.getLong(cursor.getColumnIndex("endtime"));
						logoAds.add(logoItem);
					}
				} catch (Exception e) {
					 
				}
			}
			cursor.close();
		}
		return logoAds;
	}
	 
	/**
	 * Same matching as getLogoAd, run over the title ads.
	 */
	public final TextAd getTitleAd(int videoId) {
		TextAd titleAd = null;	
		ArrayList<TextAd> titleAds = queryTitles();			
		if (titleAds == null)
			return titleAd;			
		if (titleAds != null
			&& titleAds.size() > 0) {
			for (int i = 0; i < titleAds.size(); i++) {
				if (splitIds(titleAds.get(i).videoIds).contains(String.valueOf(videoId))) {
					titleAd = titleAds.get(i);
					break; 
				}
			}
		}
		return titleAd;
	}
	
	private synchronized ArrayList<TextAd> queryTitles() {
		ArrayList<TextAd> titleAds = null;
		if (mDatabase == null
			|| !mDatabase.isOpen())
			return titleAds;
		Cursor cursor = mDatabase.rawQuery("select * from adtitletable", null);	
		TextAd titleItem = null;
		if (cursor != null) {		
			if (cursor != null) {       		
				titleAds = new ArrayList<TextAd>(cursor.getCount());
				try {
					while(cursor.moveToNext()) {
						titleItem = new TextAd();
						titleItem.videoIds = cursor.getString(cursor.getColumnIndex("videoids"));
						titleItem.name = cursor.getString(cursor.getColumnIndex("content"));
						titleItem.locationUrl = cursor.getString(cursor.getColumnIndex("location"));
						titleItem.statisticsUrl = cursor.getString(cursor.getColumnIndex("statisturl"));
						titleItem.thirdClick = cursor.getString(cursor.getColumnIndex("THIRDCLICK"));
						titleItem.thirdStatus = cursor.getString(cursor.getColumnIndex("THIRDSTA"));
						titleItem.params = cursor.getString(cursor.getColumnIndex("params"));
						titleItem.endTime = cursor.getLong(cursor.getColumnIndex("endtime"));
						titleAds.add(titleItem);
					}
				} catch (Exception e) {
					 
				}
			}
			cursor.close();
		}
		return titleAds;
	}
		
	/**
	 * Splits on commas without trimming: "5,12,40" gives 5, 12 and 40, so video 12 matches and
	 * video 1 does not, but " 12" with a space would not match 12. A null string throws
	 * NullPointerException, which the get methods do not catch.
	 */
	private static ArrayList<String> splitIds(String idStrs){
		ArrayList<String> ids = new ArrayList<String>();
		String[] strs = idStrs.split(",");
		for (int i = 0; i < strs.length; i++)
			ids.add(strs[i]);
		return ids;
	}
}
