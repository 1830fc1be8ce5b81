/*
 * Keeps two SQLite tables. The first has one row per purchase, keyed by its signed data and
 * holding the signature, state and extra text. The second has one row per handled orders text. The
 * database is opened writable in the constructor and held until close. Every public access is
 * synchronized on the instance, so calls from several threads run one at a time.
 */
package com.android.vending.billing;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Purchase states from the market (signed data and signature) waiting for the app, and the history
 * of the orders the app has handled. Names are looked up by index through Utility.getString.
 */
public class BillingDatabase {
	/**
	 * Opened once in the constructor; every read and write goes through it.
	 */
	private SQLiteDatabase mDb;
	private DatabaseHelper mDatabaseHelper;

	public BillingDatabase(Context context) {
		mDatabaseHelper = new DatabaseHelper(context);
		// Opening writable here runs onCreate on first use, so the constructor may do disk work.
		mDb = mDatabaseHelper.getWritableDatabase();
	}

	public void close() {
		mDatabaseHelper.close();
	}

	private class DatabaseHelper extends SQLiteOpenHelper {
		public DatabaseHelper(Context context) {
			// Schema version 1; the database name comes from index 0.
			super(context, Utility.getString(0), null, 1);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// The signed data column is the primary key, so replace on the same signed data
			// overwrites the row instead of adding a second one.
			db.execSQL("CREATE TABLE " + Utility.getString(1) + "("
					+ Utility.getString(10) + " TEXT PRIMARY KEY, "
					+ Utility.getString(11) + " TEXT, "
					+ Utility.getString(12) + " INTEGER, "
					+ Utility.getString(13) + " TEXT)");
			// A single-column table keyed by the orders text, so storing the same text twice
			// leaves only one row.
			db.execSQL("CREATE TABLE " + Utility.getString(2) + "("
					+ Utility.getString(5) + " TEXT PRIMARY KEY)");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}

	/** Rows of signed data, signature, state, extra. */
	public synchronized String[][] getPurchaseData() {
		String cols[] = {Utility.getString(10), Utility.getString(11), Utility.getString(12), Utility.getString(13)};
		return query(Utility.getString(1), cols);
	}

	/** One row per handled orders array (its JSON text). */
	public synchronized String[][] getHistoryData() {
		return query(Utility.getString(2), new String[] {Utility.getString(5)});
	}

	private String[][] query(String table, String[] cols) {
		Cursor cur = mDb.query(table, cols, null, null, null, null, null);
		// The array is sized from the row count before reading. An empty table therefore gives a
		// zero-length array, never null.
		String savedData[][] = new String[cur.getCount()][cols.length];
		try {
			for (int i = 0; cur.moveToNext(); i++)
				for (int j = 0; j < cols.length; j++)
					savedData[i][j] = cur.getString(j);
		} finally {
			// Closed in finally so that a failed read still frees the cursor.
			cur.close();
		}
		return savedData;
	}

	public synchronized void deletePurchase(String signedData) {
		// Matches the signed data exactly; if nothing matches, nothing is deleted.
		mDb.delete(Utility.getString(1), Utility.getString(10) + "=?", new String[] {signedData});
	}

	/** Inserts or overwrites the row of signedData. */
	public synchronized void updatePurchase(String signedData, String signature, int state, String extra) {
		ContentValues cv = new ContentValues();
		cv.put(Utility.getString(10), signedData);
		cv.put(Utility.getString(11), signature);
		cv.put(Utility.getString(12), state);
		cv.put(Utility.getString(13), extra);
		// replace removes any row with the same key before inserting, so each signed data keeps
		// exactly one row.
		mDb.replace(Utility.getString(1), null, cv);
	}

	/** Records an orders array the app has handled, so the same one is not stored again. */
	public synchronized void updateHistory(String orders) {
		ContentValues cv = new ContentValues();
		cv.put(Utility.getString(5), orders);
		mDb.replace(Utility.getString(2), null, cv);
	}
}
