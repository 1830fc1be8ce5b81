package com.daldavel.sns;

/**
 * Receives the results of the FB* calls. SnsManager's native methods implement it for the game;
 * texts come as bytes in the encoding set by FBSetTextEncoding.
 */
public interface SnsManagerCallback {

	/** The signed-in user's name (FBMakeUserInfo). */
	void nativeFBsetUserName(byte[] Name);

	/** A SnsFriendInfo of the friends of that group (FBMakeFriendList). */
	void nativeFBsetFriendList(Object Friends, int iFriendListType);

	/** How a command ended (Constants.CS_SNS_CMD_*, CS_SNS_RESULT_*); sFeedId is a post's id or null. */
	void nativeSnsCB(int nCommand, int nResult, byte[] sFeedId);
}
