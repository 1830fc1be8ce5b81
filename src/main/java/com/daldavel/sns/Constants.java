/*
 * Fixed numbers shared with the native side. Each group counts from 0, so a command, a result and
 * an encoding can share a value and are told apart only by the argument they arrive in.
 */
package com.daldavel.sns;

/**
 * Values the SNS module shares with the game: its permissions and version, and the numbers of the
 * commands, results and text encodings that go between them.
 */
public interface Constants {

	/** Android permissions the module needs. */
	String[] PERMISSION = { "android.permission.INTERNET" };

	/**
	 * The module's version, as text.
	 */
	String Version = "1.0";

	/** nCommand of nativeSnsCB: the FB* call a result belongs to. */
	int CS_SNS_CMD_LOGIN = 0;
	int CS_SNS_CMD_LOGOUT = 1;
	int CS_SNS_CMD_USER_INFO = 2;
	int CS_SNS_CMD_FRIEND_LIST = 3;
	int CS_SNS_CMD_POST_MESSAGE = 4;
	int CS_SNS_CMD_POST_TO_FRIEND = 5;
	int CS_SNS_CMD_LIKE_FANPAGE = 6;

	/** nResult of nativeSnsCB. */
	int CS_SNS_RESULT_SUCCESS = 0;
	int CS_SNS_RESULT_FAIL = 1;
	int CS_SNS_RESULT_CANCEL = 2;

	/** iEncType of FBSetTextEncoding. */
	int CS_SNS_ENCODING_EUC_KR = 0;
	int CS_SNS_ENCODING_UTF_8 = 1;
}
