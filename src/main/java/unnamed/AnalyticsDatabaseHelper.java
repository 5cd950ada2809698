/*
 * SQLite helper that creates the single analytics_v3 table the first time the database file is
 * opened; each row holds an autoincrement id plus non-null event id and event info text.
 */
package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

final class AnalyticsDatabaseHelper extends SQLiteOpenHelper {
    final AnalyticsDatabase owner;

    AnalyticsDatabaseHelper(final AnalyticsDatabase analyticsDatabase, final Context context) {
        super(context, DATABASE_NAME, null, DB_VERSION);
        this.owner = analyticsDatabase;
    }

    public final void onCreate(final SQLiteDatabase sqLiteDatabase) {
        sqLiteDatabase.execSQL(TABLE_EVENT_STATEMENT);
    }

    /**
     * This runs only when DB_VERSION is higher than the version stored in the file, and its empty
     * body leaves the existing table as it is.
     */
    public final void onUpgrade(final SQLiteDatabase sqLiteDatabase, final int oldVersion, final int newVersion) {
    }

    private static final String DATABASE_NAME = "galmevel_analytics.db";
    private static final int DB_VERSION = 1;
    private static final String TABLE_EVENT_STATEMENT = "create table analytics_v3 (_id integer primary key autoincrement, event_id text not null, event_info text not null);";
}
