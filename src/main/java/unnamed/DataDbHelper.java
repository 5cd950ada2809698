/*
 * Creates the data table in its own database file at schema version 1. The table has an
 * autoincrement id, a required dataid and datainfo, and a nullable integer datastatus, and
 * SQLiteOpenHelper calls onCreate when the file is first opened.
 */
package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

final class DataDbHelper extends SQLiteOpenHelper {
	private static final String DATABASE_CREATE = "create table data (_id integer primary key autoincrement, dataid text not null, datainfo text not null, datastatus integer);";

	final DataDbAdapter adapter;

	DataDbHelper(DataDbAdapter dba, Context context) {
		super(context, "galmevel_data.db", null, 1);
		adapter = dba;
	}

	@Override
	public final void onCreate(SQLiteDatabase db) {
		db.execSQL(DATABASE_CREATE);
	}

	@Override
	public final void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
		database.execSQL("DROP TABLE IF EXISTS " + DATABASE_CREATE);
		onCreate(database);
	}
}
