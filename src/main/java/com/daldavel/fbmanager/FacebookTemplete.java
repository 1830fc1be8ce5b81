/*
 * The commands FacebookManager carries out for the game; posts read what FBSetProperty stored, and
 * FBUninitialize ends the session so later commands fail.
 */
package com.daldavel.fbmanager;

import com.daldavel.sns.SnsProperty;

/**
 * The Facebook calls the game makes; each ends in a result to SnsManagerCallback.
 */
public interface FacebookTemplete {

	/**
	 * Login and the Graph and post commands fail until this has run.
	 */
	void FBInitializeEx(String appId, String appSig, String appKey);

	boolean FBIsConnected();

	void FBLikeFanPage(String appId, String fanpageId, String url, String t);

	/**
	 * url arrives as bytes in the encoding FBSetTextEncoding set.
	 */
	void FBLikeFanPage(byte[] url, String NameInfo, String FeedMsg, String RecommendInfo);

	void FBLogin();

	void FBLogout();

	/** iFriendType: 0 all friends, 1 friends who use the app. */
	void FBMakeFriendList(int iFriendType);

	void FBMakeUserInfo();

	/** Posts the property set by FBSetProperty to the user's own feed. */
	void FBPostMessage();

	/**
	 * Posts the given property, not the stored one, to the feed of fuid.
	 */
	void FBPostMessageToFriend(SnsProperty snsProperty, String fuid);

	/** Posts the property set by FBSetProperty to a friend's feed. */
	void FBPostMessageToFriend(String friendID);

	/** Name and value pairs of the post's fields; a value is a String or bytes in the text encoding. */
	void FBSetProperty(Object[] property);

	/** Constants.CS_SNS_ENCODING_*. */
	void FBSetTextEncoding(int iEncType);

	void FBUninitialize();
}
