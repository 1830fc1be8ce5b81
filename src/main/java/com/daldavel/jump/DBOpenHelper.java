/*
 * Opens the named SQLite database at schema version 1 and creates both tables the first time the
 * file is made.
 */
package com.daldavel.jump;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The game's own records: table time holds the days signed in (presstime, yyyy-MM-dd) and the
 * invited phone numbers (phonenum), table share the days shared (sharetime).
 */
public class DBOpenHelper extends SQLiteOpenHelper {

	public DBOpenHelper(Context context, String name) {
		super(context, name, null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE time (presstime TEXT, phonenum TEXT)");
		db.execSQL("CREATE TABLE share (sharetime TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
