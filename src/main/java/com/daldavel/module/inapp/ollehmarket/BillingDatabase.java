package com.daldavel.module.inapp.ollehmarket;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

// Table and column names are looked up by index through Utility.getString.
public class BillingDatabase {
	private SQLiteDatabase mDb;
	private DatabaseHelper mDatabaseHelper;
	
	/**
	 * Opens the database for writing at once, so onCreate or onUpgrade runs inside this
	 * constructor. Callers open one instance per write and close it right after.
	 */
	public BillingDatabase(Context context) {
		mDatabaseHelper = new DatabaseHelper(context);
        this.mDb = mDatabaseHelper.getWritableDatabase();
	}
	
	public void close() {
        mDatabaseHelper.close();
	}
	
	private class DatabaseHelper extends SQLiteOpenHelper {

	    public DatabaseHelper(Context context) {
	        // Schema version 2. Raising it makes onUpgrade run on existing installs, so each new
	        // version needs its own case there.
	        super(context, Utility.getString(0), null, 2);
	    }

	    private void createPurchaseTable(SQLiteDatabase db) {
        	// A fresh install gets the full version-2 layout directly, including column 19.
        	// onUpgrade never runs for it.
        	String sql = "CREATE TABLE " + Utility.getString(1) + "("
     	                + Utility.getString(7)        + " TEXT PRIMARY KEY, "
     	                + Utility.getString(8)        + " TEXT, "
     	                + Utility.getString(9)        + " TEXT, "
     	                + Utility.getString(10)       + " TEXT, "
     	                + Utility.getString(11)       + " TEXT, "
     	                + Utility.getString(12)       + " TEXT, "
     	                + Utility.getString(13)       + " TEXT, "
     	                + Utility.getString(14)       + " TEXT, "
     	                + Utility.getString(15)       + " TEXT, "
     	                + Utility.getString(16)       + " TEXT, "
     	                + Utility.getString(19)       + " TEXT)";
        	
        	db.execSQL(sql);
        	
			String logSQL = "CREATE TABLE " + Utility.getString(2) + "("
							+ Utility.getString(17) + " TEXT PRIMARY KEY)";
			db.execSQL(logSQL);
	    }
	    
	    @Override
	    public void onCreate(SQLiteDatabase db) {
        	createPurchaseTable(db);
	    }

	    @Override
	    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        	// This create leaves out column 19 because the version-1 branch below adds it with
        	// ALTER TABLE, and SQLite rejects adding a column that already exists. Creating the
        	// tables first gives that ALTER a table to work on.
        	String sql = "CREATE TABLE IF NOT EXISTS " + Utility.getString(1) + "("
     	                + Utility.getString(7)        + " TEXT PRIMARY KEY, "
     	                + Utility.getString(8)        + " TEXT, "
     	                + Utility.getString(9)        + " TEXT, "
     	                + Utility.getString(10)       + " TEXT, "
     	                + Utility.getString(11)       + " TEXT, "
     	                + Utility.getString(12)       + " TEXT, "
     	                + Utility.getString(13)       + " TEXT, "
     	                + Utility.getString(14)       + " TEXT, "
     	                + Utility.getString(15)       + " TEXT, "
     	                + Utility.getString(16)       + " TEXT)";
        	db.execSQL(sql);
        	
			String logSQL = "CREATE TABLE IF NOT EXISTS " + Utility.getString(2) + "("
							+ Utility.getString(17) + " TEXT PRIMARY KEY)";
			db.execSQL(logSQL);
        	
	        // Only the step from version 1 is handled. Any other old version gets just the
	        // create-if-missing statements above.
	        switch (oldVersion) {
	        case 1:
				String alter_r2 = "ALTER TABLE " + Utility.getString(1) 
								+ " ADD COLUMN " + Utility.getString(19)  + " TEXT";
				db.execSQL(alter_r2);
				break;
	        default:
	        	break;
	        }

	    }
	}

	public synchronized void deleteLogData(String log) {
		String[] arg = {log};
		mDb.delete(Utility.getString(2), Utility.getString(17) + "=?", arg);
	}

	public synchronized void deletePurchase(String orderKey) {
		String[] arg = {orderKey};
		mDb.delete(Utility.getString(1), 
				   Utility.getString(7) + "=?", arg);
	}
	
	/**
	 * Returns one single-column row per saved log entry, or an empty array when there are none. It
	 * returns null only if the query gives no cursor.
	 */
	public synchronized String[][] getLogData() {
		String[] cols = {Utility.getString(17)};
        Cursor cur = mDb.query(Utility.getString(2),
        	cols, null, null, null, null, null, null);
        
        if(cur == null) return null;
         
        // Rows are sized from getCount before reading, so rowIdx cannot run past the array.
        String savedData[][] = new String[cur.getCount()][cols.length];
		int rowIdx = 0;
		try {
			while(cur.moveToNext()) {
				savedData[rowIdx][0] = cur.getString(0);
				rowIdx++;
			}
		} finally {
			if(cur != null) cur.close();
		}

	    return savedData;
    }

	/**
	 * Column order matches the updatePurchase parameters: index 0 is orderKey and index 10 is
	 * bulRowKey. This list, the cursor indexes below and updatePurchase must change together.
	 */
	public synchronized String[][] getPurchaseData() {
		String[] cols = {
    			Utility.getString(7),
    			Utility.getString(8),
    			Utility.getString(9),
    			Utility.getString(10),
    			Utility.getString(11),
    			Utility.getString(12),
    			Utility.getString(13),
    			Utility.getString(14),
    			Utility.getString(15),
    			Utility.getString(16),
    			Utility.getString(19)};
        Cursor cur = mDb.query(Utility.getString(1),
        	cols, null, null, null, null, null, null);
        
        if(cur == null) return null;
         
        String savedData[][] = new String[cur.getCount()][cols.length];
		int rowIdx = 0;
		try {
			while(cur.moveToNext()) {
				savedData[rowIdx][0]     = cur.getString(0);
				savedData[rowIdx][1]     = cur.getString(1);
				savedData[rowIdx][2]     = cur.getString(2);
				savedData[rowIdx][3]     = cur.getString(3);
				savedData[rowIdx][4]     = cur.getString(4);
				savedData[rowIdx][5]     = cur.getString(5);
				savedData[rowIdx][6]     = cur.getString(6);
				savedData[rowIdx][7]     = cur.getString(7);
				savedData[rowIdx][8]     = cur.getString(8);
				savedData[rowIdx][9]     = cur.getString(9);
				savedData[rowIdx][10]    = cur.getString(10);

				rowIdx++;
			}
		} finally {
			if(cur != null) cur.close();
		}

	    return savedData;
    }

	/**
	 * replace inserts or overwrites by primary key, so saving the same log string twice leaves one
	 * row.
	 */
	public synchronized void updateLogData(String log) {
		ContentValues cv = new ContentValues();
		cv.put(Utility.getString(17), log);
		mDb.replace(Utility.getString(2), null, cv);
	}

	/**
	 * replace is keyed on orderKey. A second call for the same key overwrites every column, and
	 * null arguments store NULL instead of keeping old values.
	 */
	public synchronized void updatePurchase(String orderKey, String pid, String quantity, String hubUserID, String id, String state,
            							    String errorValue, String errorCode, String date, String extra, String bulRowKey) {
		ContentValues cv = new ContentValues();
		cv.put(Utility.getString(7),      orderKey);
		cv.put(Utility.getString(8),      pid);
		cv.put(Utility.getString(9),      quantity);
		cv.put(Utility.getString(10),     hubUserID);
		cv.put(Utility.getString(11),     id);
		cv.put(Utility.getString(12),     state);
		cv.put(Utility.getString(13),     errorValue);
		cv.put(Utility.getString(14),     errorCode);
		cv.put(Utility.getString(15),     date);
		cv.put(Utility.getString(16),     extra);
		cv.put(Utility.getString(19),     bulRowKey);

		mDb.replace(Utility.getString(1), null, cv);
	}

}
