/*
 * Wraps an SQLiteOpenHelper for the analytics table. The package-visible database field stays null
 * until open stores the writable connection in it.
 */
package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class AnalyticsDatabase {
    SQLiteDatabase database;
    private SQLiteOpenHelper helper;

    public AnalyticsDatabase(Context context) {
        this.helper = new AnalyticsDatabaseHelper(this, context.getApplicationContext());
    }

    /**
     * EventDispatcher calls this again whenever the field is null or the connection is closed.
     */
    public final void open() {
        this.database = this.helper.getWritableDatabase();
    }
}
