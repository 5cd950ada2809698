/*
 * A process-wide singleton, created with double-checked locking on a volatile field, passes
 * database work to one DataDbAdapter. Every method locks the instance. After release, deleteAll
 * does nothing and updateData returns false until init runs again.
 */
package unnamed;

import android.content.Context;
import android.util.Log;

class DbOperator {

	public boolean debug = false;
	private DataDbAdapter dataAdapter;
	private volatile static DbOperator operator = null;

	private DbOperator() {
	}

	static DbOperator getInstance() {
		if (operator == null) {
			synchronized (DbOperator.class) {
				if (operator == null) {
					operator = new DbOperator();
				}
			}
		}
		return operator;
	}

	/**
	 * Each call replaces the adapter with a freshly opened one.
	 */
	public synchronized void init(Context context) {
		dataAdapter = new DataDbAdapter(context);
		dataAdapter.open();
	}

	public synchronized void release() {
		if (dataAdapter != null) {
			dataAdapter.close();
			dataAdapter = null;
		}
	}

	public synchronized void deleteAll() {
		if (debug) {
			Log.i("DBOperator", " deleteAll ");
		}

		if (dataAdapter != null) {
			dataAdapter.deleteOldData();
		}
	}

	public synchronized boolean updateData( String data, String id) {
		if(debug){
			Log.i("DBOperator", " updateData "+data + "-- "+id+" ---"+ "2");
		}

		if (dataAdapter != null) {
			return dataAdapter.updateDataStatus(data, id);
		}
		return false;
	}


}
