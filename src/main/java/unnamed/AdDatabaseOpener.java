/*
 * Holds the writable SQLite handle for AdDatabase. openDatabase builds a new helper and stores its
 * writable database; closeDatabase closes and clears both the handle and the helper.
 */
package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

final class AdDatabaseOpener { 
	
	protected AdDatabaseHelper helper;
	protected Context context;
	protected SQLiteDatabase database;
 
	public AdDatabaseOpener(Context context) {
		this.database = null;
		this.helper = null;
		this.context = context;
	}

	public final SQLiteDatabase getDatabase()
	{
		return this.database;
	}

	public final synchronized boolean openDatabase()
	{
		this.helper = new AdDatabaseHelper(this.context);
		try {
			this.database = this.helper.getWritableDatabase();			
			if (this.database != null) {
				return true;
			}
		} catch (Exception e) {
			 
		}
		// Also reached when getWritableDatabase throws, which leaves the handle null.
		return false;
	}

	public final synchronized void closeDatabase() {
		if (this.database != null) {
			this.database.close();
			this.database = null;
		}
		if (this.helper != null) {
			this.helper.close();
			this.helper = null;
		}
	}
}
