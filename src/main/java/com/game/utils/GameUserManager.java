/*
 * Keeps the signed-in user's profile and several app-state flags as key/value entries in the
 * user_preference store, through GameCustomPreference. Every public method first calls
 * ensureIntializePreference with USER_PREFERENCE and only then reads or saves, so each call stands
 * alone whatever ran before it. getUserinfo and saveUserInfo move a whole GameUser in and out,
 * cleanUserInfo resets those same profile keys, and each boolean getter and setter pair owns one
 * flag.
 */
package com.game.utils;

import android.content.Context;
import android.text.TextUtils;

import com.game.bean.GameUser;

public class GameUserManager {

	/**
	 * Name of the preference store. It is public and not final, so every method uses whatever
	 * value it holds at call time.
	 */
	public static String USER_PREFERENCE = "user_preference";
	/**
	 * These key strings are the stored names, so renaming one leaves values already saved under
	 * the old name unread.
	 */
	private static final String KEY_UID = "uid";
	private static final String KEY_SID = "sid";
	private static final String KEY_NIKENAME = "nike_name";
	private static final String KEY_AVATAR = "icon_url";
	private static final String KEY_FIRST_OPEN = "first_open";
	private static final String KEY_FIRST_LOGIN = "first_login";
	private static final String KEY_UPDATE_NICKNAME = "update_nickname";
	private static final String KEY_HAS_LOGIN = "has_login";
	private static final String KEY_LOGIN_VISITOR = "visitor";
	private static final String KEY_FAVORITECOUNT = "favorite_count";
	private static final String KEY_PHOTOCOUNT = "photo_count";
	private static final String KEY_LIKECOUNT = "like_count";
	private static final String KEY_COMMENTCOUNT = "comment_count";

	/**
	 * Rebuilds a GameUser from the stored keys, with null for missing strings and 0 for missing
	 * counters. The sid alone decides the result: if it is null or empty the whole user is dropped
	 * and null is returned, even when a uid is stored, so getUserinfo returns null after
	 * cleanUserInfo.
	 */
	public static GameUser getUserinfo(Context context) {
		GameCustomPreference.ensureIntializePreference(context, USER_PREFERENCE);
		GameUser user = new GameUser();
		user.setUid(GameCustomPreference.read(KEY_UID, null));
		user.setSid(GameCustomPreference.read(KEY_SID, null));
		user.setNickname(GameCustomPreference.read(KEY_NIKENAME, null));
		user.setAvatar(GameCustomPreference.read(KEY_AVATAR, null));
		user.setFavoriteCount(GameCustomPreference.read(KEY_FAVORITECOUNT, 0));
		user.setPhotoCount(GameCustomPreference.read(KEY_PHOTOCOUNT, 0));
		user.setLikeCount(GameCustomPreference.read(KEY_LIKECOUNT, 0));
		user.setCommentCount(GameCustomPreference.read(KEY_COMMENTCOUNT, 0));
		if (TextUtils.isEmpty(user.getSid())) {
			return null;
		}
		return user;
	}

	public static boolean hasLogin(Context context) {
		GameCustomPreference.ensureIntializePreference(context, USER_PREFERENCE);
		return GameCustomPreference.read(KEY_HAS_LOGIN, false);
	}

	/**
	 * first_login and first_open default to true when never saved, so a fresh install reports both
	 * as first; the other flags default to false.
	 */
	public static boolean isFirstLogin(Context context) {
		GameCustomPreference.ensureIntializePreference(context, USER_PREFERENCE);
		return GameCustomPreference.read(KEY_FIRST_LOGIN, true);
	}

	public static boolean isFirstOpen(Context context) {
		GameCustomPreference.ensureIntializePreference(context, USER_PREFERENCE);
		return GameCustomPreference.read(KEY_FIRST_OPEN, true);
	}

	public static boolean isUpdateNickname(Context context) {
		GameCustomPreference.ensureIntializePreference(context, USER_PREFERENCE);
		return GameCustomPreference.read(KEY_UPDATE_NICKNAME, false);
	}

	public static boolean isVisitorLogin(Context context) {
		GameCustomPreference.ensureIntializePreference(context, USER_PREFERENCE);
		return GameCustomPreference.read(KEY_LOGIN_VISITOR, false);
	}

	public static void saveFirstLogin(Context context, boolean first) {
		GameCustomPreference.ensureIntializePreference(context, USER_PREFERENCE);
		GameCustomPreference.save(KEY_FIRST_LOGIN, first);
	}

	public static void saveFirstOpen(Context context, boolean first) {
		GameCustomPreference.ensureIntializePreference(context, USER_PREFERENCE);
		GameCustomPreference.save(KEY_FIRST_OPEN, first);
	}

	public static void saveHasLogin(Context context, boolean hasLogin) {
		GameCustomPreference.ensureIntializePreference(context, USER_PREFERENCE);
		GameCustomPreference.save(KEY_HAS_LOGIN, hasLogin);
	}

	public static void saveUpdateNickname(Context context, boolean updated) {
		GameCustomPreference.ensureIntializePreference(context, USER_PREFERENCE);
		GameCustomPreference.save(KEY_UPDATE_NICKNAME, updated);
	}

	/**
	 * Writes every profile field as given, null strings and zero counters included. A null user
	 * saves nothing, so the profile stored earlier stays.
	 */
	public static void saveUserInfo(Context context, GameUser user) {
		GameCustomPreference.ensureIntializePreference(context, USER_PREFERENCE);
		if(user != null){
			GameCustomPreference.save(KEY_UID, user.getUid());
			GameCustomPreference.save(KEY_SID, user.getSid());
			GameCustomPreference.save(KEY_NIKENAME, user.getNickname());
			GameCustomPreference.save(KEY_AVATAR, user.getAvatar());
			GameCustomPreference.save(KEY_FAVORITECOUNT, user.getFavoriteCount());
			GameCustomPreference.save(KEY_PHOTOCOUNT, user.getPhotoCount());
			GameCustomPreference.save(KEY_LIKECOUNT, user.getLikeCount());
			GameCustomPreference.save(KEY_COMMENTCOUNT, user.getCommentCount());
		}
	}

	public static void saveVisitorLogin(Context context, boolean isVisitor) {
		GameCustomPreference.ensureIntializePreference(context, USER_PREFERENCE);
		GameCustomPreference.save(KEY_LOGIN_VISITOR, isVisitor);
	}

	/**
	 * Changes only the nickname key and leaves the rest of the stored profile as it is.
	 */
	public static void updateNickname(Context context, String nickname) {
		GameCustomPreference.ensureIntializePreference(context, USER_PREFERENCE);
		GameCustomPreference.save(KEY_NIKENAME, nickname);
	}
	
	/**
	 * Sets the profile strings to null and the counters to 0, so getUserinfo returns null
	 * afterwards. The has_login, visitor, first-open, first-login and nickname-updated flags are
	 * not touched and must be reset through their own setters.
	 */
	public static void cleanUserInfo(Context context){
		GameCustomPreference.ensureIntializePreference(context, USER_PREFERENCE);
		GameCustomPreference.save(KEY_UID, null);
		GameCustomPreference.save(KEY_SID, null);
		GameCustomPreference.save(KEY_NIKENAME, null);
		GameCustomPreference.save(KEY_AVATAR, null);
		GameCustomPreference.save(KEY_FAVORITECOUNT, 0);
		GameCustomPreference.save(KEY_PHOTOCOUNT, 0);
		GameCustomPreference.save(KEY_LIKECOUNT, 0);
		GameCustomPreference.save(KEY_COMMENTCOUNT, 0);
	}
}
