/*
 * Creates and versions the SQLite database that caches ad records. It keeps one table per ad kind
 * (image, banner, couplet, ending, floating, loading, logo and title), plus tables for frequency
 * counters, local file entries and a cpid-to-platform map. A version increase drops every table
 * and rebuilds the schema empty, so cached rows never survive an upgrade. The type constants are
 * the ad-kind codes that the loaders pass to image providers or store on ads.
 */
package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class AdDatabaseHelper extends SQLiteOpenHelper {
    /**
     * Raising this runs onUpgrade on existing installs, which wipes all cached ad data.
     */
    public static final int DB_VERSION = 9;
    
    /**
     * LOADINGTYPE and ENDINGTYPE select which images a provider loads, and STANDINGFLOATTYPE tags
     * floating ads built from a network reply.
     */
    public static final int COUPLETTYPE = 3;
    public static final int STANDINGFLOATTYPE = 2;
    public static final int BANNERTYPE = 1;
    public static final int LOADINGTYPE = 5;
    public static final int ENDINGTYPE = 4;
    
    public AdDatabaseHelper(Context context) {
        // The null factory means the default cursor factory; the file is opened on the first
        // getReadableDatabase or getWritableDatabase call.
        super(context, "libGalmevel_ad.db", null, DB_VERSION);
    }
    
    @Override
    public final void onCreate(SQLiteDatabase db) {
        // Runs only when the database file does not exist yet; SQLite types columns by affinity,
        // so the "long" columns get numeric affinity.
        db.execSQL("create table adimagetable (videoids text , "
            + "name text, allposition integer, icon text, zoom text, " + "location text, showtime integer, "
            + "statisturl text, THIRDCLICK text, THIRDSTA text, duration integer)");
        db.execSQL("create table adbannertable (videoids text , icon text , "
            + "location text, endtime long, duration integer, impressions integer, "
            + "frequencymax integer, frequencytime integer, showindex integer, "
            + "name text, statisturl text, THIRDCLICK text, THIRDSTA text, params text )");
        db.execSQL("create table adcouplettable (cpids text, left_icon text, right_icon text, "
            + "left_name text, right_name text, location text, endtime long, duration integer, "
            + "frequencymax integer, frequencytime integer, " + "statisturl text, THIRDCLICK text, THIRDSTA text, params text )");
        db.execSQL("create table adendingtable (videoids text , name text, "
            + "video text, endtime long, frequencymax integer, frequencytime integer, "
            + "statisturl text, THIRDCLICK text, THIRDSTA text, params text )");
        db.execSQL("create table adfloatingtable (videoids text , icon text, "
            + "name text, location text, endtime long, frequencymax integer, frequencytime integer, "
            + "statisturl text, THIRDCLICK text, THIRDSTA text, params text )");
        db.execSQL("create table adloadingtable (videoids text , "
            + "name text, icon text, location text, endtime long, loadingposition integer, "
            + "statisturl text, duration integer,"
            + "THIRDCLICK text, THIRDSTA text, params text )");
        db.execSQL("create table adlogotable (videoids text , icon text , "
            + "location text, endtime long, name text, statisturl text, THIRDCLICK "
            + "text, THIRDSTA text, params text )");
        db.execSQL("create table adtitletable (videoids text , content text , "
            + "location text, endtime long, statisturl text, THIRDCLICK text, THIRDSTA text, params text )");
        // Holds impressions alongside frequencymax and frequencytime for each ad type and source,
        // with videoid and cpid as integers, unlike the text id columns elsewhere.
        db.execSQL("create table adfrequencytable (adtype text, fromtype text, videoid integer, cpid "
            + "integer, icon text, impressions integer, "
            + "frequencymax integer, frequencytime long, endtime long )");
        db.execSQL("create table localadtable (icon text, localdir text, endtime long )");
        // Maps a cpid to its ad platform; the loaders compare the platform with "GALMEVEL" or "RLM".
        db.execSQL("create table adthirdplatformtable (cpid text, adplatform text)");
    }
    
    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drops all eleven tables, whatever the old and new versions are, so every upgrade path
        // discards all rows.
        db.execSQL("DROP TABLE IF EXISTS adimagetable");
        db.execSQL("DROP TABLE IF EXISTS adbannertable");
        db.execSQL("DROP TABLE IF EXISTS adcouplettable");
        db.execSQL("DROP TABLE IF EXISTS adendingtable");
        db.execSQL("DROP TABLE IF EXISTS adfloatingtable");
        db.execSQL("DROP TABLE IF EXISTS adloadingtable");
        db.execSQL("DROP TABLE IF EXISTS adlogotable");
        db.execSQL("DROP TABLE IF EXISTS adtitletable");
        db.execSQL("DROP TABLE IF EXISTS localadtable");
        db.execSQL("DROP TABLE IF EXISTS adfrequencytable");
        db.execSQL("DROP TABLE IF EXISTS adthirdplatformtable");
        // Rebuilding after the drops keeps the table set identical to a fresh install.
        onCreate(db);
    }
}
