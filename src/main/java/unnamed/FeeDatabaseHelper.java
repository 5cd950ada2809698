/*
 * Creates and versions the SQLite file behind FeeDataStore. onCreate builds all eleven tables, and
 * onUpgrade drops every one of them and calls onCreate again, so an upgrade starts from empty
 * tables.
 */
package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 封装对数据库的操作类
 */
final class FeeDatabaseHelper extends SQLiteOpenHelper {

	FeeDatabaseHelper(Context context) {
		// Version 12. Opening a file stored at a lower version runs onUpgrade, which ignores the
		// old and new version numbers passed in.
		super(context, "libGalmevel_fee.db", null, 12);
	}

	@Override
	public final void onCreate(SQLiteDatabase db) {
		db.execSQL("create table content_providers (_id integer primary key autoincrement, cp_id integer, cp_name text not null, cp_version integer, cp_bversion integer, cp_sversion integer ,cp_loading_version integer);");
		// These columns match the keys FeeDataStore writes and its CHANNEL_COLUMNS list. A schema
		// change needs a higher version, because onCreate only runs for a new file.
		db.execSQL("create table channels (_id integer primary key autoincrement, cnl_id integer, cnl_name text, cnl_version integer, cnl_bversion integer, cnl_sversion integer, cnl_loading_version integer, cnl_loading_url text, cnl_type integer, cnl_price integer, cnl_cpid integer, cnl_cpname text, cnl_flag_fav integer , fav_createtime long, cnl_epg_date text , cnl_play_time long, cnl_video_list text, cnl_channel_order integer, cnl_play_url text, cnl_publish_time text, cnl_image_url text, cnl_source integer, cnl_identifying text );");
		// info_value is not null, so insertInfo with a null value fails and returns -1.
		db.execSQL("create table infomaiton (_id integer primary key autoincrement, info_key text, info_value text not null);");
		// sign_sign is not null, so insertSign with a null sign also fails and returns -1.
		db.execSQL("create table signs (_id integer primary key autoincrement, sign_uid integer, sign_vid integer, sign_name varchar(64), sign_duration integer, sign_sign varchar(128) not null);");
		db.execSQL("create table URLS (_id integer primary key autoincrement, url_cnl_id integer ,url_level_zero text ,url_level_one text ,url_level_two text ,url_share_image text )");
		db.execSQL("create table epginfo (_id integer primary key autoincrement, epg_cnl_id integer not null, epg_date text, epg_date_long long, epg_savefile text);");
		db.execSQL("create table cache_files (_id integer primary key autoincrement, key text, path text, last_accessed long )");
		db.execSQL("create table reserve (video_id integer not null, video_name text, cp_id integer, cp_name text, cnl_type integer, epg_name text, columnid integer, columnname text, starttime long, endtime long, createtime long );");
		db.execSQL("create table mycolumn (video_id integer, video_name text, columnid integer, columnname text, epg_name text, createtime long );");
		db.execSQL("create table cloudrecord (cloudrecord_id integer, video_id integer not null, video_name text, columnid integer, columnname text, epg_name text, starttime long, endtime long, playurl text, recordstate integer, recordduration long,createtime long );");
		db.execSQL("create table category_fav (_id integer primary key autoincrement, categoryid integer ,categoryname text ,category_image_url text ,category_fav_createtime long )");
	}

	@Override
	public final void onUpgrade(SQLiteDatabase db, int i, int j) {
		// Tables are dropped rather than migrated, so favorites, play history, signs, info and
		// cache records are lost before onCreate rebuilds them.
		db.execSQL("DROP TABLE IF EXISTS content_providers");
		db.execSQL("DROP TABLE IF EXISTS channels");
		db.execSQL("DROP TABLE IF EXISTS infomaiton");
		db.execSQL("DROP TABLE IF EXISTS signs");
		db.execSQL("DROP TABLE IF EXISTS epginfo");
		db.execSQL("DROP TABLE IF EXISTS URLS");
		db.execSQL("DROP TABLE IF EXISTS cache_files");
		db.execSQL("DROP TABLE IF EXISTS reserve");
		db.execSQL("DROP TABLE IF EXISTS mycolumn");
		db.execSQL("DROP TABLE IF EXISTS cloudrecord");
		db.execSQL("DROP TABLE IF EXISTS category_fav");
		onCreate(db);
	}
}
