/*
 * Keeps one Facebook session object, created by FBInitializeEx and dropped by FBUninitialize, and
 * each command that needs it checks for it first and otherwise reports failure at once. The Graph
 * reads for the user and the friends run on the calling thread and report before returning. The
 * login, like and feed dialogs are posted to the UI thread and report later through
 * ResultListener. Every outcome passes through result(), which picks the receiver anew on each
 * call.
 */
package com.daldavel.fbmanager;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.daldavel.sns.Constants;
import com.daldavel.sns.SnsFriendInfo;
import com.daldavel.sns.SnsManagerCallback;
import com.daldavel.sns.SnsManagerNotifier;
import com.daldavel.sns.SnsProperty;
import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.Facebook.DialogListener;
import com.facebook.android.FacebookError;
import com.facebook.android.FbDialog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;

/**
 * Does the FB* calls with the Facebook SDK and hands each result to the notifier when one is set,
 * else to the callback (SnsManager's native methods): texts as bytes in the text encoding, friends
 * in a SnsFriendInfo, and how each command ended through nativeSnsCB. Sign-in and dialogs run on
 * the UI thread.
 */
public class FacebookManager implements FacebookTemplete, Constants {

	/** What the game asks the user to allow. */
	static final String[] PERMISSIONS = { "publish_stream" };

	static final String LIKE_STATE = "dialog_like";

	/**
	 * When both receivers are set the notifier wins; see receiver().
	 */
	private SnsManagerNotifier notifier;
	private SnsManagerCallback callback;
	private final String tag;
	private final Activity activity;
	private Facebook facebook;
	/**
	 * Charset of every String and bytes conversion here; it is read at each conversion, so
	 * FBSetTextEncoding affects only later ones.
	 */
	private String textEncodingType = "EUC-KR";
	/**
	 * Fields of the next post from FBPostMessage or FBPostMessageToFriend(String); FBSetProperty
	 * swaps in a new object.
	 */
	private SnsProperty snsProperty = new SnsProperty();

	/**
	 * @param tag names the caller in the log
	 */
	public FacebookManager(SnsManagerNotifier notifier, String tag, Activity activity) {
		this.notifier = notifier;
		this.tag = tag;
		this.activity = activity;
	}

	public void setNotifier(SnsManagerNotifier notifier) {
		this.notifier = notifier;
	}

	/** Where the results go while no notifier is set. */
	public void setCallback(SnsManagerCallback callback) {
		this.callback = callback;
	}

	/**
	 * Chosen afresh on each call, so setting or clearing the notifier redirects results at once;
	 * null when neither is set.
	 */
	private SnsManagerCallback receiver() {
		return notifier != null ? notifier : callback;
	}

	/**
	 * A report made with no receiver set is dropped; a null feed id stays null rather than
	 * becoming empty bytes.
	 */
	private void result(int command, int result, String feedId) {
		if (receiver() != null) {
			receiver().nativeSnsCB(command, result, feedId == null ? null : bytes(feedId));
		}
	}

	private byte[] bytes(String text) {
		try {
			return text.getBytes(textEncodingType);
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	/** A String as it is; bytes read in the text encoding. */
	private String text(Object value) {
		try {
			// A null value stays null, since instanceof is false and the cast allows it.
			return value instanceof byte[] ? new String((byte[]) value, textEncodingType) : (String) value;
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Reports a command's end from a dialog; a post reports its id. */
	private class ResultListener implements DialogListener {

		private final int command;

		ResultListener(int command) {
			this.command = command;
		}

		@Override
		public void onComplete(Bundle values, Object state) {
			String postId = values == null ? null : values.getString("post_id");
			// Only feed posts are judged by the id; login and like complete as success whatever
			// the bundle holds.
			boolean post = command == CS_SNS_CMD_POST_MESSAGE || command == CS_SNS_CMD_POST_TO_FRIEND;
			// A feed dialog left without posting completes without an id.
			result(command, post && postId == null ? CS_SNS_RESULT_CANCEL : CS_SNS_RESULT_SUCCESS, postId);
		}

		@Override
		public void onFacebookError(FacebookError e) {
			Log.d(tag, "Facebook error " + command + ": " + e.getMessage());
			result(command, CS_SNS_RESULT_FAIL, null);
		}

		@Override
		public void onError(DialogError e) {
			Log.d(tag, "dialog error " + command + ": " + e.getMessage());
			result(command, CS_SNS_RESULT_FAIL, null);
		}

		@Override
		public void onCancel() {
			result(command, CS_SNS_RESULT_CANCEL, null);
		}

		@Override
		public void onDialogDisappear() {
		}
	}

	/** The Graph object of that path, or null after reporting the command failed. */
	private JSONObject graph(String path, int command) {
		try {
			// Blocks this thread for the answer; an error object fails the same way as text that
			// does not parse, and the FAIL report is already sent when null returns.
			JSONObject answer = new JSONObject(facebook.request(path));
			if (!answer.has("error")) {
				return answer;
			}
			Log.d(tag, path + ": " + answer.getJSONObject("error").optString("message"));
		} catch (JSONException e) {
			Log.d(tag, path + ": " + e);
		}
		result(command, CS_SNS_RESULT_FAIL, null);
		return null;
	}

	@Override
	public void FBInitializeEx(String appId, String appSig, String appKey) {
		facebook = new Facebook(appId);
	}

	@Override
	public boolean FBIsConnected() {
		// False before FBInitializeEx and after FBUninitialize, not only when a session expired.
		return facebook != null && facebook.isSessionValid();
	}

	@Override
	public void FBLikeFanPage(String appId, String fanpageId, String url, String t) {
		like(fanpageId, appId, "http://www.facebook.com/" + fanpageId);
	}

	@Override
	public void FBLikeFanPage(byte[] url, String NameInfo, String FeedMsg, String RecommendInfo) {
		// The url bytes are decoded with the current text encoding, so FBSetTextEncoding must come
		// first when they are not EUC-KR.
		like(NameInfo, NameInfo, text(url));
	}

	/** The like page: the image found for imgKey above the fan page's like button. */
	private void like(final String title, final String imgKey, final String fanUrl) {
		// FbDialog is a view, so it is built and shown on the UI thread; the outcome arrives later
		// through ResultListener.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				new FbDialog(activity, new ResultListener(CS_SNS_CMD_LIKE_FANPAGE), LIKE_STATE, title, imgKey,
						fanUrl).show();
			}
		});
	}

	@Override
	public void FBLogin() {
		// With no session object there is nothing to authorize, so failure is reported at once on
		// the calling thread.
		if (facebook == null) {
			result(CS_SNS_CMD_LOGIN, CS_SNS_RESULT_FAIL, null);
			return;
		}
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				facebook.authorize(activity, PERMISSIONS, new ResultListener(CS_SNS_CMD_LOGIN));
			}
		});
	}

	@Override
	public void FBLogout() {
		if (!FBIsConnected()) {
			result(CS_SNS_CMD_LOGOUT, CS_SNS_RESULT_FAIL, null);
			return;
		}
		facebook.logout(activity);
		result(CS_SNS_CMD_LOGOUT, CS_SNS_RESULT_SUCCESS, null);
	}

	@Override
	public void FBMakeFriendList(int iFriendType) {
		if (!FBIsConnected()) {
			result(CS_SNS_CMD_FRIEND_LIST, CS_SNS_RESULT_FAIL, null);
			return;
		}
		JSONObject answer = graph("me/friends", CS_SNS_CMD_FRIEND_LIST);
		if (answer == null) {
			return;
		}
		// A missing data array gives an empty list, still reported as success.
		JSONArray data = answer.optJSONArray("data");
		int count = data == null ? 0 : data.length();
		// Sized by the whole friend array even when type 1 skips entries, e.g. 10 friends of whom
		// 3 use the app still give 10.
		SnsFriendInfo friends = new SnsFriendInfo(count);
		friends.setTextEncodingType(textEncodingType);
		for (int i = 0; i < count; i++) {
			JSONObject friend = data.optJSONObject(i);
			// SnsManager.CS_SNS_GROUP_APP_FRIENDS: only those who use the app
			if (iFriendType == 1 && !friend.optBoolean("installed")) {
				continue;
			}
			friends.inputData(Long.parseLong(friend.optString("id")), friend.optString("name"),
					friend.optString("picture"), friend.optString("gender"));
		}
		// The list is delivered before the success result, so the native side has it when the
		// command ends.
		if (receiver() != null) {
			receiver().nativeFBsetFriendList(friends, iFriendType);
		}
		result(CS_SNS_CMD_FRIEND_LIST, CS_SNS_RESULT_SUCCESS, null);
	}

	@Override
	public void FBMakeUserInfo() {
		if (!FBIsConnected()) {
			result(CS_SNS_CMD_USER_INFO, CS_SNS_RESULT_FAIL, null);
			return;
		}
		JSONObject me = graph("me", CS_SNS_CMD_USER_INFO);
		if (me == null) {
			return;
		}
		if (receiver() != null) {
			receiver().nativeFBsetUserName(bytes(me.optString("name")));
		}
		result(CS_SNS_CMD_USER_INFO, CS_SNS_RESULT_SUCCESS, null);
	}

	@Override
	public void FBPostMessage() {
		post(snsProperty, null, CS_SNS_CMD_POST_MESSAGE);
	}

	@Override
	public void FBPostMessageToFriend(SnsProperty _snsProperty, String fuid) {
		post(_snsProperty, fuid, CS_SNS_CMD_POST_TO_FRIEND);
	}

	@Override
	public void FBPostMessageToFriend(String friendID) {
		post(snsProperty, friendID, CS_SNS_CMD_POST_TO_FRIEND);
	}

	/** The feed dialog with the property's fields, to the friend's feed or (fuid null) the user's. */
	private void post(SnsProperty property, String fuid, final int command) {
		if (!FBIsConnected()) {
			result(command, CS_SNS_RESULT_FAIL, null);
			return;
		}
		final Bundle params = property.getParams();
		if (fuid != null) {
			params.putString("to", fuid);
		}
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				facebook.dialog(activity, "feed", params, new ResultListener(command));
			}
		});
	}

	/** Name and value pairs; they replace the fields set before. */
	@Override
	public void FBSetProperty(Object[] property) {
		// Starts empty each time, so a field left out of this call is gone from the next post.
		snsProperty = new SnsProperty();
		// Reads (name, value) pairs; an odd last element has no value and is skipped, e.g. length
		// 5 gives pairs 0-1 and 2-3 only.
		for (int i = 0; i + 1 < property.length; i += 2) {
			snsProperty.put(text(property[i]), text(property[i + 1]));
		}
	}

	@Override
	public void FBSetTextEncoding(int iEncType) {
		textEncodingType = iEncType == CS_SNS_ENCODING_EUC_KR ? "EUC-KR" : "UTF-8";
	}

	@Override
	public void FBUninitialize() {
		facebook = null;
	}
}
