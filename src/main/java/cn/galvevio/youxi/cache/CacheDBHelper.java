/*
 * Stores and reads cached server responses in the app_cache SQLite table, keyed by type, url and
 * param, with the response body kept as text. One shared instance wraps DatabaseHelper, which
 * opens the database and creates the table, in an SQLiteTemplate and then a Query builder. Every
 * method goes through that one Query object. Writes go through add, single lookups through
 * getCache (which getBody and getBodyJson build on), and getCacheAll reads every row.
 */
package cn.galvevio.youxi.cache;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import cn.galvevio.youxi.database.Query;
import cn.galvevio.youxi.database.SQLiteTemplate;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CacheDBHelper {
	public DatabaseHelper helper;
	public SQLiteTemplate template;
	public Query query;

	/**
	 * Created lazily by getInstance; the Context from the first call is the one passed to
	 * DatabaseHelper, and later calls ignore their argument.
	 */
	public static CacheDBHelper instance = null;

	/**
	 * Order matters: the template needs the helper, and query is bound to the database handle
	 * taken from the template.
	 */
	private CacheDBHelper(Context c) {
		helper = new DatabaseHelper(c);
		template = new SQLiteTemplate(helper);
		query = new Query(template.getDb(true));
	}

	public static CacheDBHelper getInstance(Context c) {
		// Locking on the class means concurrent first calls still build only one instance.
		synchronized (CacheDBHelper.class) {
			if (instance == null) {
				instance = new CacheDBHelper(c);
			}
			return instance;
		}
	}

	public static final String TABLE_NAME = "app_cache";

	public static final String FIELD_TYPE = "type";
	public static final String FIELD_PARAM = "param";
	public static final String FIELD_URL = "url";
	public static final String FIELD_BODY = "body";
	public static final String FIELD_LAST_TIME = "lastTime";

	public long add(String type, String url, String param, String body) {
		ContentValues values = new ContentValues();
		values.put(FIELD_TYPE, type);
		values.put(FIELD_URL, url);
		values.put(FIELD_PARAM, param);
		values.put(FIELD_BODY, body);
		// lastTime is not put here, so on insert the column default from the table definition
		// fills it.
		return query.into(TABLE_NAME).values(values).replace();
	}

	/*
	 * Delete all cache entries
	 */
	public long delAll() {
		return query.from(TABLE_NAME).delete();
	}

	/**
	 * Returns an empty string, never null, when getCache finds no row or fails.
	 */
	public String getBody(String type, String url, String param) {
		CacheModel cm = getCache(type, url, param);
		if (cm != null) {
			return cm.getBody();
		} else {
			return "";
		}
	}

	public JSONObject getBodyJson(String type, String url, String param)
			throws JSONException {
		String s = getBody(type, url, param);
        
		// With no cached row s is empty, and the JSONObject constructor throws JSONException,
		// which callers must handle.
		return new JSONObject(s);
	}

	/**
	 * Returns null when no row matches or when any exception occurs while querying; errors are
	 * only printed. The type in the result is the argument, while url and param are read back from
	 * the row.
	 */
	public CacheModel getCache(String type, String url, String param)
			throws RuntimeException {
		CacheModel result = null;
		try {
			Cursor cursor = query.from(TABLE_NAME).whereEqual(FIELD_TYPE, type)
					.whereEqual(FIELD_URL, url).whereEqual(FIELD_PARAM, param)
					.select();
			// Only the first matching row is used.
			if (cursor != null && cursor.moveToFirst()) {
				String body = cursor.getString(cursor
						.getColumnIndex(FIELD_BODY));

				long lastTime = cursor.getLong(cursor
						.getColumnIndex(FIELD_LAST_TIME));

				String urlCache = cursor.getString(cursor
						.getColumnIndex(FIELD_URL));

				String paramCache = cursor.getString(cursor
						.getColumnIndex(FIELD_PARAM));

				result = new CacheModel();
				result.setType(type);
				result.setUrl(urlCache);
				result.setParam(paramCache);
				result.setBody(body);
				result.setLastTime(lastTime);
			}
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;

	}

	/**
	 * Unlike getCache, failures here are rethrown as RuntimeException. On an empty table
	 * moveToFirst fails, isAfterLast is already true, and an empty list is returned.
	 */
	public List<CacheModel> getCacheAll() {
		List<CacheModel> result = new ArrayList<CacheModel>();
		try {
			Cursor cursor = query.from(TABLE_NAME).select();
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				String body = cursor.getString(cursor
						.getColumnIndex(FIELD_BODY));

				long lastTime = cursor.getLong(cursor
						.getColumnIndex(FIELD_LAST_TIME));

				String url = cursor.getString(cursor
						.getColumnIndex(FIELD_URL));

				String type = cursor.getString(cursor
						.getColumnIndex(FIELD_TYPE));

				String param = cursor.getString(cursor
						.getColumnIndex(FIELD_PARAM));

				CacheModel cm = new CacheModel();
				cm.setType(type);
				cm.setUrl(url);
				cm.setParam(param);
				cm.setBody(body);
				cm.setLastTime(lastTime);

				result.add(cm);
				cursor.moveToNext();
			}
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}
		return result;
	}

}
