/*
 * Wraps one writable SQLite handle on the data table, with synchronized methods to open it, close
 * it, update rows by dataid and empty the table once it grows past 200 rows. DbOperator creates
 * and owns each instance.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

final class DataDbAdapter {
	private final static String[] COLUMNS = { "_id",
			"dataid", "datainfo" };
	private SQLiteDatabase database;
	private Context context;
	private DataDbHelper dbHelper;
	public static boolean debug = false;

	DataDbAdapter(Context context) {
		this.context = context;
	}

	/**
	 * Closes any handle that is already open, so calling open twice leaves one live connection.
	 * getWritableDatabase creates the table on first use.
	 */
	public synchronized DataDbAdapter open() {
		if ((database != null) && (database.isOpen()) && (dbHelper != null)) {
			database.close();
			dbHelper.close();
		}

		dbHelper = new DataDbHelper(this, context);
		database = dbHelper.getWritableDatabase();
		return this;
	}

	public synchronized void close() {
		database.close();
		dbHelper.close();
		// The Context is dropped here, so a later open would have none; DbOperator builds a fresh
		// adapter in init instead.
		context = null;
	}

	/**
	 * Sets datastatus to -2 and replaces datainfo on the rows with that dataid; no row is
	 * inserted. Returns true only when the database is open and at least one row changed.
	 */
	public synchronized boolean updateDataStatus(String data, String id) {
		boolean result = false ;
		ContentValues initialValues = new ContentValues();
		initialValues.put("datastatus", -2);
		initialValues.put("datainfo", data);
		if(database.isOpen() && database.update("data", initialValues,
				"dataid = ?", new String[] { id }) > 0){
			result = true ;
		}
		if(debug){
			Log.e("DBAdapter", " updateDataStatus "+ result);
		}
		return result;
	}

	
	public synchronized void  deleteOldData() {
		Cursor c = null  ;
		try{
			if(database.isOpen()){
				c = database.query("data", COLUMNS, null, null, null, null, null);
				if(debug){
					Log.e("DBAdapter", " cursor count "+c.getCount());
				}
				// With 201 rows the whole table is emptied, not just the oldest rows; with 200
				// rows it is left alone. SQL errors are ignored, and the cursor is always closed.
				if(c != null && c.getCount() > 200){
					database.delete("data", null, null);
				}
			}
		}catch(SQLException e){
			
		}finally{
			if(c != null)c.close();
		}		
	}
	
}
