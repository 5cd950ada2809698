/*
 * Wraps a FeeDataStore database helper behind a lazily created singleton that stores channel rows,
 * favorite flags, sign records, key/value info entries and cache-file paths. init must run before
 * any store call, and flush closes the helper again. Every instance method is synchronized on the
 * single instance, so they all share one dbHelper. Operations that attach data to a channel
 * (favorites, signs, play and program times) first look the row up with getChannel and insert it
 * through insertChannel when it is absent. Rows that are read back become ChannelInfo objects
 * through toChannel.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import java.util.ArrayList;

/**
 * Cache store keeps channel records, favorites, signs, info values and metadata of sdcard cache files in the database.
 */
public class CacheStore {
    /** cache file buffer size */
    public static final int bufferSize = 0xFC00;
    // database
    private FeeDataStore dbHelper;
    private boolean opened = false;

    /**
     * Volatile so that the double-checked locking in getInstance never hands another thread a
     * reference to a partly built instance.
     */
    private static volatile CacheStore instance = null;

    private CacheStore() {
    }

    /**
     * Singleton
     * 
     * @return the singleton
     */
    public static CacheStore getInstance() {
        // The unlocked check skips synchronization once the instance exists; the second check
        // inside the lock stops two threads that both saw null from each creating one.
        if (instance == null) {
            synchronized (CacheStore.class) {
                if (instance == null) {
                    instance = new CacheStore();
                }
            }
        }
        return instance;
    }

    /**
     * Open cachestore. It is necessary before store operation.
     * 
     * @param context
     *            the context
     */
    public final synchronized void init(Context context) {
        // Every operation checks dbHelper for null, so calls before init or after flush return
        // false, -1 or null instead of throwing.
        dbHelper = new FeeDataStore(context);
        dbHelper.open();
        opened = true;
    }

    public boolean enabled = false;

    /**
     * close cachestore.
     */
    public final synchronized void flush() {
        // Clearing dbHelper makes a second flush a no-op and sends later store calls down their
        // null-helper paths until init runs again.
        if (dbHelper != null) {
            dbHelper.close();
            dbHelper = null;
            opened = false;
        }
    }

    /**
     * Marks channel as favorite. If channel is not existing, its record is created first.
     * 
     * @param channel
     *            information of channel
     * @return true if the favorite was stored
     */
    public final synchronized boolean add(final ChannelInfo channel, long mode) {
        // Favorites need a channel row keyed by (id, cpId), so a missing row is inserted
        // first. If the insert returns -1, no favorite is added and the result is false.
        boolean result = false;
        if (channel != null && dbHelper != null) {
            // The channel row is looked up by the pair (id, cpId), the same key the favorite is
            // written under.
            if (getChannel(channel.id,channel.cpId)!=null) {
                result = dbHelper.addFavorite(channel.id,channel.cpId,mode);
            } else if (insertChannel(channel) != -1) {
                result = dbHelper.addFavorite(channel.id,channel.cpId,mode);
            }
        }
        return result;
    }
    
    public final synchronized boolean isFavorite(final ChannelInfo channel) {
        // The null checks come first so that channel fields are never read when either is null;
        // the result is false in those cases.
        return dbHelper != null && channel!=null && dbHelper.isFavorite(channel.id,channel.cpId);
    }
    
    public final synchronized boolean removeFavorite(final ChannelInfo channel){
        if (channel != null && dbHelper!=null) {
            return dbHelper.removeFavorite(channel.id,channel.cpId);
        }else{
            return false;
        }
    }
    
    /**
     * Returns null, not an empty list, when the helper is missing or no favorite rows exist;
     * otherwise it returns a list of ChannelInfo built by toChannel in cursor order.
     */
    public final synchronized ArrayList getFavorites() {
        Cursor cursor = null;
        ArrayList list=null;
        if(dbHelper==null){
            Log.e("galmevel.database.DBOperator","getAllFAV illegal state");
            return list;
        }
        cursor = dbHelper.queryFavoriteChannels();
        if (cursor != null && cursor.moveToFirst()) {
            list=new ArrayList();
            for (; !cursor.isAfterLast(); cursor.moveToNext()) {
                list.add(toChannel(cursor));
            }
        }
        if(cursor!=null){
            cursor.close();
        }
        return list;
    }

    public final synchronized boolean saveSignInfo(final SignInfo sign, final ChannelInfo channel) {
        boolean result = false;
        // The || short-circuits, so insertChannel runs only when getChannel found no row; a sign
        // is saved only if the channel row exists afterwards.
        if (sign != null && channel != null
                && (getChannel(channel.id,channel.cpId) != null || insertChannel(channel) != -1)) {
            // Field mapping: type is the uid, channelId is the vid, channelName is the name, expiry
            // is the duration and sign is the sign. getSign reverses the same mapping.
            final int uid = sign.type;
            final int vid = sign.channelId;
            final String name = sign.channelName;
            final long duration = sign.expiry;
            final String key = sign.sign;
            if (key != null && dbHelper != null) {
                // Tries to update an existing sign row first and falls back to an insert when
                // updateSign reports false, so one call covers both new and existing (vid, uid)
                // pairs.
                result = this.dbHelper.updateSign(vid, uid, name, duration, key) || this.dbHelper.insertSign(vid, uid, name, duration, key) != -1;
            }
        }
        return result;
    }

    public final synchronized boolean removeSign(final int vid, final int uid) {
        if (dbHelper == null) {
            return false;
        } else {
            return dbHelper.deleteSign(vid, uid);
        }
    }

    /**
     * Returns null when there is no helper or no row for (vid, uid); only the first matching row
     * is read.
     */
    public final synchronized SignInfo getSign(final int vid, final int uid) {
        Cursor cursor = null;
        SignInfo player = null;
        if (dbHelper != null) {
            cursor = dbHelper.querySign(vid, uid);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    player = new SignInfo();
                    player.channelId = cursor.getInt(cursor.getColumnIndex("sign_vid"));
                    player.type = cursor.getInt(cursor.getColumnIndex("sign_uid"));
                    player.channelName = cursor.getString(cursor.getColumnIndex("sign_name"));
                    player.expiry = cursor.getLong(cursor.getColumnIndex("sign_duration"));
                    player.sign = cursor.getString(cursor.getColumnIndex("sign_sign"));
                }
                cursor.close();
            }
        }
        return player;
    }
    
    
    /**
     * The update time is written through updateLoadingVersion for the (id, cpId) row, which is
     * inserted first if absent; returns false on null input or a failed insert.
     */
    public final synchronized boolean updateProgramTime(ChannelInfo channel, long updateTime){
    	   if (channel != null && dbHelper != null) {
               if (getChannel(channel.id,channel.cpId)!=null || insertChannel(channel)!=-1) {
                   return dbHelper.updateLoadingVersion(channel.id,channel.cpId,updateTime);
               } 
           }
    	return false;
    }
    
    /**
     * Same pattern as updateProgramTime: make sure the channel row exists, then store flag through
     * updatePlayTime.
     */
    public final synchronized boolean updatePlayTime(ChannelInfo channel, long flag){
 	   if (channel != null && dbHelper != null) {
            if (getChannel(channel.id,channel.cpId)!=null || insertChannel(channel)!=-1) {
                return dbHelper.updatePlayTime(channel.id,channel.cpId,flag);
            } 
        }
 	   return false;
 	}
    
    /**
     * Returns the value the helper's insert gives, or -1 when the channel is null, there is no
     * helper, or the source-type rule below skips the insert.
     */
    private synchronized long insertChannel(final ChannelInfo channel) {
        long result = -1;
        if (channel != null && dbHelper != null) {
            String url=null;
            if (channel.stream != null) {
                // Only the single url of channel.stream is stored; toChannel rebuilds a StreamItem
                // from it.
                url = channel.stream.url;
            }
            // A channel whose source type is 1 is stored only with a positive cpId; for example,
            // source type 1 with cpId 0 leaves result at -1, so add, saveSignInfo and the time
            // updates return false for it.
            if(channel.getSourceType()!=1|| channel.cpId>0){
                result = dbHelper.insertChannel(channel.getSourceType(),channel.id, channel.name, channel.version , channel.bVersion, channel.sVersion, channel.loadingVersion, channel.loadingUrl, channel.type, channel.price, channel.cpId, channel.cpName, channel.epgDate,channel.videoList,url,channel.publishTime,channel.imageUrl , channel.identify);
             }
        } 
        return result;
    }

    /**
     * Callers pass the channel's cpId as flag; returns null when no row matches or the helper is
     * missing.
     */
    private synchronized ChannelInfo getChannel(final int id, final int flag) {
        ChannelInfo channel = null;
        if (dbHelper != null) {
            Cursor cursor = dbHelper.queryChannel(id, flag);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    channel = toChannel(cursor);
                }
                cursor.close();
            }
        }
        return channel;
    }

    /**
     * Any exception while reading stops the loop and is swallowed, so the list may hold only the
     * rows read so far; finally still closes the cursor.
     */
    public final synchronized ArrayList getEntries() {
        ArrayList list = null;
        if (dbHelper != null) {
            Cursor cursor = dbHelper.queryRecentChannels();
            try {
                if (cursor != null && cursor.moveToFirst()) {
                    list = new ArrayList();
                    for (; !cursor.isAfterLast(); cursor.moveToNext()) {
                        list.add(toChannel(cursor));
                    }
                }
            } catch (Exception e) {
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return list;
    }

    /**
     * A failing queryInfo is printed and treated as no row, giving null; null is also the result
     * when the key is absent.
     */
    public final synchronized String get(final String key) {
        Cursor cursor = null;
        String result = null;
        if (dbHelper != null) {
            try {
                cursor = dbHelper.queryInfo(key);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    result = cursor.getString(cursor.getColumnIndex("info_value"));
                }
                cursor.close();
            }
        }
        return result;
    }

    /**
     * Inserts key with parent as its info value and returns insertInfo's result unchanged, or -1
     * with no helper.
     */
    public final synchronized long getTimestamp(final String key,final String parent){
        if(dbHelper==null){
            return -1;
        }
        return dbHelper.insertInfo(key, parent);
    }
    
    /**
     * Overwrites the info value of key with parent; returns false with no helper.
     */
    public final synchronized  boolean updateValue(final String key,final String parent){
        if(dbHelper==null){
            return false;
        }
        return dbHelper.updateInfo(key, parent);
    }
    
    /**
     * Upserts a key/value pair: an existing row for key is updated, otherwise one is inserted. A
     * null cursor writes nothing.
     */
    public final synchronized void put(final String key, final String value) {
        if (this.dbHelper != null) {
            final Cursor cursor = this.dbHelper.queryInfo(key);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    cursor.close();
                    this.dbHelper.updateInfo(key, value);
                } else {
                    this.dbHelper.insertInfo(key, value);
                }
                cursor.close();
            }
        }
    }

    public final synchronized boolean remove(final String key) {
        boolean result = false;
        if (dbHelper == null) {
            result = false;
        } else {
            result = dbHelper.deleteInfo(key);
        }
        return result;
    }

    /**
     * Builds a ChannelInfo from the cursor's current row. The source column is read first because
     * ChannelInfo's constructor takes it, and the remaining columns, including the favorite flag,
     * are copied field by field.
     */
    private static ChannelInfo toChannel(Cursor cursor) {
        int se=cursor.getInt(cursor.getColumnIndex("cnl_source"));
        ChannelInfo channel = new ChannelInfo(se);
        channel.id = cursor.getInt(cursor.getColumnIndex("cnl_id"));
        channel.name = cursor.getString(cursor.getColumnIndex("cnl_name"));
        channel.version = cursor.getInt(cursor.getColumnIndex("cnl_version"));
        channel.bVersion = cursor.getInt(cursor.getColumnIndex("cnl_bversion"));
        channel.sVersion = cursor.getInt(cursor.getColumnIndex("cnl_sversion"));
        channel.loadingVersion = cursor.getInt(cursor.getColumnIndex("cnl_loading_version"));
        channel.type = cursor.getInt(cursor.getColumnIndex("cnl_type"));
        channel.price = cursor.getInt(cursor.getColumnIndex("cnl_price"));
        channel.cpId = cursor.getInt(cursor.getColumnIndex("cnl_cpid"));
        channel.cpName = cursor.getString(cursor.getColumnIndex("cnl_cpname"));
        channel.fav = cursor.getInt(cursor.getColumnIndex("cnl_flag_fav"));
        channel.epgDate = cursor.getString(cursor.getColumnIndex("cnl_epg_date"));
        channel.videoList=cursor.getString(cursor.getColumnIndex("cnl_video_list"));
        channel.publishTime=cursor.getLong(cursor.getColumnIndex("cnl_publish_time"));
        channel.loadingUrl=cursor.getString(cursor.getColumnIndex("cnl_loading_url"));
        channel.imageUrl =cursor.getString(cursor.getColumnIndex("cnl_image_url"));
        channel.identify=cursor.getString(cursor.getColumnIndex("cnl_identifying"));
       
        
        // The loadingImageName is the text after the last '/' of loadingUrl, e.g. "a/b/c.mp4" gives "c.mp4".
        // With no '/', lastIndexOf returns -1 and the whole loadingUrl is used.
        if(channel.loadingUrl!=null && channel.loadingVersion>0){
            // Only done when loadingVersion is positive; otherwise loadingImageName is left as
            // constructed.
            int index = channel.loadingUrl.lastIndexOf('/');
            channel.loadingImageName = channel.loadingUrl.substring(index+1);
        }
       
        // stream stays null when no play url is stored.
        String playurl=cursor.getString(cursor.getColumnIndex("cnl_play_url"));
        if(playurl!=null){
            channel.stream=new StreamItem();
            channel.stream.url=playurl;
        }
       
        return channel;
    } 

///~~~~~~~~~~~~~~~~~~~~~~~~~Cache Files~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~   
    public final synchronized long addEntry(final String parent,final String path,long timestamp){
        // Returns insertCacheFile's result for the (parent, path, timestamp) entry, or -1 if
        // either string is null or there is no helper.
        if(parent!=null && path!=null && dbHelper!=null)
            return dbHelper.insertCacheFile(parent, path, timestamp);
        else
            return -1;
    }
    
    /**
     * Changes the timestamp of the entry matching parent and path; returns false on null
     * arguments.
     */
    public final synchronized boolean updateEntry(final String parent,final String path,final long newTimestamp){
        if(parent==null||path==null||dbHelper==null){
            return false;
        }
        return dbHelper.updateCacheFile(parent, path,newTimestamp);
    }
    
    /**
     * Refreshes the timestamp of the entry matched by path alone.
     */
    public final synchronized boolean updateTime(final String path,final long timestamp){
        if(path==null||dbHelper==null){
            return false;
        }
        return dbHelper.touchCacheFile(path, timestamp);
    }
    
    /**
     * Looks up a cache entry by url and returns its path column, or null when none matches; the
     * cursor is closed on both branches.
     */
    public final synchronized String getPath(final String url){
        Cursor cursor = null;
        String path=null;
        if(dbHelper!=null){
            cursor = dbHelper.queryCacheFile(url);
            if(cursor!=null){
                if(cursor.moveToFirst()){
                    path=cursor.getString(cursor.getColumnIndex("path"));
                    cursor.close();
                }else{
                    cursor.close();
                }
            }
        }
        return path;
    }
    
    /**
     * Hands removal of expired cache entries to the helper; returns false when the store is not
     * open.
     */
    public final synchronized boolean clearCache(){
        return dbHelper!=null? dbHelper.deleteExpiredCacheFiles():false;
        
    }
	
}
