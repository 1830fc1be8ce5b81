/*
 * Creates and versions the AppCache SQLite database that holds the app_cache table read and
 * written by CacheDBHelper.
 */
package cn.galvevio.youxi.cache;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {
	/**
	 * Column names must match the FIELD_ constants in CacheDBHelper. The primary key is url and
	 * param only, so type does not separate rows at the key level.
	 */
	private final String TABLE_SQL_CACHE = new StringBuffer()
			.append("CREATE TABLE IF NOT EXISTS ").append("app_cache(")
			.append("type char(5), ")
			.append("url varchar(30), ").append("param varchar(30), ")
			.append("body text, ")
			.append("lastTime TimeStamp NOT NULL DEFAULT (datetime('now','localtime')),")
			.append("PRIMARY KEY (url, param));")
			.toString();

	public DatabaseHelper(Context context) {
		// Raising this version number makes onUpgrade run on existing installs.
		super(context, "AppCache", null, 2);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {

		try {
			db.execSQL(TABLE_SQL_CACHE);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		try {
			// Any version change drops the table and recreates it, so all cached rows are
			// discarded rather than migrated.
			db.execSQL("DROP TABLE IF EXISTS " + CacheDBHelper.TABLE_NAME);
		} catch (Exception e) {
			e.printStackTrace();
		}
		onCreate(db);
	}
}
