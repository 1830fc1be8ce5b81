/*
 * Static wrapper around a single SharedPreferences file shared by the whole process.
 * ensureIntializePreference must run before any other method, because every read, save and
 * clearAll dereferences the field it sets. The first file name passed wins, and later calls with
 * other names change nothing. Each save writes one key and commits synchronously.
 */
package com.game.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

/**
 * 首选项读写工具类
 * 
 */
public class GameCustomPreference {

	/**
	 * Null until ensureIntializePreference runs; afterwards it holds whichever file was opened
	 * first.
	 */
	private static SharedPreferences mUserPreferences = null;
	
	/**
	 * 清空数据
	 */
	public static void clearAll() {
		Editor editor = mUserPreferences.edit();
		editor.clear();
		// commit blocks until the change is written to disk, unlike apply, so callers on the UI
		// thread wait for the write.
		editor.commit();
	}

	/**
	 * 初始化参数
	 * 
	 * @param context
	 * @param fileName
	 */
	public static void ensureIntializePreference(Context context, String fileName) {
		if (mUserPreferences == null) {
			mUserPreferences = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
		}
	}

	/**
	 * 读取参数
	 * 
	 * @param key
	 * @param defaultValue
	 * @return
	 */
	public static int read(String key, int defaultValue) {
		// A key stored with another type makes these getters throw ClassCastException, so each key
		// must be read with the overload it was saved with.
		return mUserPreferences.getInt(key, defaultValue);
	}

	/**
	 * 读取参数
	 * 
	 * @param key
	 * @param defaultValue
	 * @return
	 */
	public static long read(String key, long defaultValue) {
		return mUserPreferences.getLong(key, defaultValue);
	}

	/**
	 * 读取参数
	 * 
	 * @param key
	 * @param defaultValue
	 * @return
	 */
	public static String read(String key, String defaultValue) {
		return mUserPreferences.getString(key, defaultValue);
	}

	/**
	 * 读取参数
	 * 
	 * @param key
	 * @param defaultValues
	 * @return
	 */
	public static boolean read(String key, boolean defaultValues) {
		return mUserPreferences.getBoolean(key, defaultValues);
	}

	/**
	 * 保存参数
	 * 
	 * @param key
	 * @param value
	 */
	public static void save(String key, int value) {
		Editor editor = mUserPreferences.edit();
		editor.putInt(key, value);
		editor.commit();
	}

	/**
	 * 保存参数
	 * 
	 * @param key
	 * @param value
	 */
	public static void save(String key, long value) {
		Editor editor = mUserPreferences.edit();
		editor.putLong(key, value);
		editor.commit();
	}

	/**
	 * 保存参数
	 * 
	 * @param key
	 * @param value
	 */
	public static void save(String key, String value) {
		Editor editor = mUserPreferences.edit();
		editor.putString(key, value);
		editor.commit();
	}

	/**
	 * 保存参数
	 * 
	 * @param key
	 * @param value
	 */
	public static void save(String key, boolean value) {
		Editor editor = mUserPreferences.edit();
		editor.putBoolean(key, value);
		editor.commit();
	}

}
