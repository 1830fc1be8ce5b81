package com.qihoo.gamecenter.sdk.demo.common;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.daldavel.escapetheape2.fxsd.freefull.cmccmm.cn.android.common.R;
import com.qihoo.gamecenter.sdk.buildin.Matrix;
import com.qihoo.gamecenter.sdk.buildin.activity.ContainerActivity;
import com.qihoo.gamecenter.sdk.demo.appserver.QihooUserInfo;
import com.qihoo.gamecenter.sdk.demo.appserver.TokenInfo;
import com.qihoo.gamecenter.sdk.protocols.IDispatcherCallback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The 360 demo screens' base: each doSdk* call builds its Intent (keyed by function_code) and hands
 * it to Matrix, the same way com.daldavel.jump.MainActivity does. The login calls deliver the
 * authorization code to onGotAuthorizationCode; the other results are shown as a toast.
 */
public abstract class SdkUserBaseActivity extends Activity {

	protected static final int FUNCTION_CODE_LOGIN = 1;
	protected static final int FUNCTION_CODE_PAY = 2;
	protected static final int FUNCTION_CODE_SWITCH_ACCOUNT = 3;
	protected static final int FUNCTION_CODE_LOGOUT = 4;
	protected static final int FUNCTION_CODE_USER_PROFILE = 5;
	protected static final int FUNCTION_CODE_ADD_FRIEND = 15;
	protected static final int FUNCTION_CODE_GET_FRIEND = 16;
	protected static final int FUNCTION_CODE_GET_GAME_FRIEND = 17;
	protected static final int FUNCTION_CODE_SEND_MESSAGE = 18;
	protected static final int FUNCTION_CODE_INVITE_FRIEND = 19;
	protected static final int FUNCTION_CODE_UPLOAD_SCORE = 20;
	protected static final int FUNCTION_CODE_RANK_FRIEND = 21;
	protected static final int FUNCTION_CODE_RANK_ALL = 22;
	protected static final int FUNCTION_CODE_CONTACTS = 25;
	protected static final int FUNCTION_CODE_WEIBO_CHECK_BIND = 26;
	protected static final int FUNCTION_CODE_WEIBO_FRIENDS = 27;
	protected static final int FUNCTION_CODE_WEIBO_SHARE = 28;

	/** The score the demo uploads. */
	private static final String DEMO_SCORE = "100";

	/** Called with the code from a login or account switch; null or empty when none came. */
	public abstract void onGotAuthorizationCode(String authCode);

	protected abstract QihooPayInfo getQihooPayInfo(boolean payFixed);

	private final IDispatcherCallback mLoginCallback = new IDispatcherCallback() {
		@Override
		public void onFinished(String data) {
			onGotAuthorizationCode(parseAuthorizationCode(data));
		}
	};

	/** Shows the result of a call as it came. */
	private final IDispatcherCallback mShowResultCallback = new IDispatcherCallback() {
		@Override
		public void onFinished(String data) {
			Toast.makeText(SdkUserBaseActivity.this, data, Toast.LENGTH_LONG).show();
		}
	};

	/** The code from {"errno":0,"data":{"code":..}}; null for anything else. */
	private static String parseAuthorizationCode(String data) {
		if (TextUtils.isEmpty(data)) {
			return null;
		}
		try {
			JSONObject json = new JSONObject(data);
			JSONObject result = json.optJSONObject("data");
			if (json.optInt("errno", -1) == 0 && result != null) {
				return result.optString("code");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	/** Shows a toast and returns false when there is no logged-in user. */
	private boolean checkLoginInfo(QihooUserInfo info) {
		if (info == null || !info.isValid()) {
			Toast.makeText(this, R.string.need_login, Toast.LENGTH_LONG).show();
			return false;
		}
		return true;
	}

	protected void doSdkLogin(boolean isLandScape, boolean isBgTransparent, String clientId) {
		doSdkLogin(isLandScape, isBgTransparent, clientId, true);
	}

	protected void doSdkLogin(boolean isLandScape, boolean isBgTransparent, String clientId,
			boolean useSystemSensor) {
		Intent intent = getLoginIntent(isLandScape, isBgTransparent, clientId, FUNCTION_CODE_LOGIN);
		intent.putExtra("use_system_sensor", useSystemSensor);
		Matrix.invokeActivity(this, intent, mLoginCallback);
	}

	protected void doSdkSwitchAccount(boolean isLandScape, boolean isBgTransparent, String clientId) {
		Matrix.invokeActivity(this,
				getLoginIntent(isLandScape, isBgTransparent, clientId, FUNCTION_CODE_SWITCH_ACCOUNT),
				mLoginCallback);
	}

	private Intent getLoginIntent(boolean isLandScape, boolean isBgTransparent, String clientId,
			int functionCode) {
		Intent intent = new Intent(this, ContainerActivity.class);
		intent.putExtra("screen_orientation", isLandScape);
		intent.putExtra("login_bg_transparent", isBgTransparent);
		if (!TextUtils.isEmpty(clientId)) {
			intent.putExtra("client_id", clientId);
		}
		intent.putExtra("response_type", "code");
		intent.putExtra("insdk_version", Matrix.getVersion(this));
		intent.putExtra("app_version", Matrix.getAppVersionName(this));
		intent.putExtra("app_key", Matrix.getAppKey(this));
		intent.putExtra("app_channel", Matrix.getChannel());
		intent.putExtra("function_code", functionCode);
		return intent;
	}

	/** An Intent for Matrix.execute carrying the app key and the user's token. */
	private Intent getTokenIntent(int functionCode, TokenInfo token) {
		Intent intent = new Intent();
		intent.putExtra("function_code", functionCode);
		intent.putExtra("app_key", Matrix.getAppKey(this));
		intent.putExtra("access_token", token.getAccessToken());
		return intent;
	}

	/** Runs a call that needs a logged-in user and shows its result. */
	private void execute(QihooUserInfo usrInfo, TokenInfo token, int functionCode) {
		if (checkLoginInfo(usrInfo)) {
			Matrix.execute(this, getTokenIntent(functionCode, token), mShowResultCallback);
		}
	}

	protected void doSdkAddFriend(boolean isLandScape, QihooUserInfo usrInfo, TokenInfo token) {
		execute(usrInfo, token, FUNCTION_CODE_ADD_FRIEND);
	}

	protected void doSdkGetFriend(QihooUserInfo usrInfo, TokenInfo token) {
		execute(usrInfo, token, FUNCTION_CODE_GET_FRIEND);
	}

	protected void doSdkGetGameFriend(QihooUserInfo usrInfo, TokenInfo token) {
		execute(usrInfo, token, FUNCTION_CODE_GET_GAME_FRIEND);
	}

	protected void doSdkInviteFriend(QihooUserInfo usrInfo, TokenInfo token, boolean isLandScape) {
		if (checkLoginInfo(usrInfo)) {
			Intent intent = getTokenIntent(FUNCTION_CODE_INVITE_FRIEND, token);
			intent.putExtra("qid", usrInfo.getId());
			intent.putExtra("screen_orientation", isLandScape);
			Matrix.execute(this, intent, mShowResultCallback);
		}
	}

	protected void doSdkUploadScore(QihooUserInfo usrInfo, TokenInfo token) {
		if (checkLoginInfo(usrInfo)) {
			Intent intent = getTokenIntent(FUNCTION_CODE_UPLOAD_SCORE, token);
			intent.putExtra("score", DEMO_SCORE);
			intent.putExtra("topnid", 0);
			Matrix.execute(this, intent, mShowResultCallback);
		}
	}

	protected void doSdkGetRankFriend(QihooUserInfo usrInfo, TokenInfo token) {
		if (checkLoginInfo(usrInfo)) {
			Intent intent = getTokenIntent(FUNCTION_CODE_RANK_FRIEND, token);
			intent.putExtra("start", "1");
			intent.putExtra("count", "200");
			Matrix.execute(this, intent, mShowResultCallback);
		}
	}

	protected void doSdkGetRankAll(QihooUserInfo usrInfo, TokenInfo token) {
		if (checkLoginInfo(usrInfo)) {
			Intent intent = getTokenIntent(FUNCTION_CODE_RANK_ALL, token);
			intent.putExtra("topnid", 0);
			intent.putExtra("orderby", 0);
			Matrix.execute(this, intent, mShowResultCallback);
		}
	}

	protected void doSdkGetContactContent(QihooUserInfo usrInfo, TokenInfo token, boolean isLandScape) {
		execute(usrInfo, token, FUNCTION_CODE_CONTACTS);
	}

	protected void doQuerySdkInfo() {
		Toast.makeText(this, "version=" + Matrix.getVersion(this) + ", channel=" + Matrix.getChannel()
				+ ", app_key=" + Matrix.getAppKey(this), Toast.LENGTH_LONG).show();
	}

	protected void doSdkCheckBindSinaWeibo(QihooUserInfo usrInfo, TokenInfo token, boolean isLandScape) {
		execute(usrInfo, token, FUNCTION_CODE_WEIBO_CHECK_BIND);
	}

	protected void doSdkGetSinaWeiboFriendList(QihooUserInfo usrInfo, TokenInfo token, boolean isLandScape) {
		execute(usrInfo, token, FUNCTION_CODE_WEIBO_FRIENDS);
	}

	protected void doSdkSinaWeiboShare(QihooUserInfo usrInfo, TokenInfo token, boolean isLandScape) {
		execute(usrInfo, token, FUNCTION_CODE_WEIBO_SHARE);
	}

	/** kind is "gift" or "chat". */
	protected void doSdkSendMessage(QihooUserInfo usrInfo, TokenInfo token, String kind) {
		if (checkLoginInfo(usrInfo)) {
			Intent intent = getTokenIntent(FUNCTION_CODE_SEND_MESSAGE, token);
			intent.putExtra("type", kind);
			Matrix.execute(this, intent, mShowResultCallback);
		}
	}

	protected void doShowUserProfile(QihooUserInfo usrInfo, boolean isLandScape, TokenInfo token) {
		if (checkLoginInfo(usrInfo)) {
			Intent intent = getTokenIntent(FUNCTION_CODE_USER_PROFILE, token);
			intent.setClass(this, ContainerActivity.class);
			intent.putExtra("screen_orientation", isLandScape);
			Matrix.invokeActivity(this, intent, mShowResultCallback);
		}
	}

	protected void doSdkLogout(QihooUserInfo usrInfo) {
		if (checkLoginInfo(usrInfo)) {
			Intent intent = new Intent();
			intent.putExtra("function_code", FUNCTION_CODE_LOGOUT);
			intent.putExtra("app_key", Matrix.getAppKey(this));
			intent.putExtra("qid", usrInfo.getId());
			Matrix.execute(this, intent, mShowResultCallback);
		}
	}

	protected void doSdkPay(boolean isLandScape, boolean isFixed) {
		QihooPayInfo pay = getQihooPayInfo(isFixed);
		Bundle bundle = new Bundle();
		bundle.putBoolean("screen_orientation", isLandScape);
		bundle.putString("access_token", pay.getAccessToken());
		bundle.putString("qihoo_user_id", pay.getQihooUserId());
		bundle.putString("amount", pay.getMoneyAmount());
		bundle.putString("rate", pay.getExchangeRate());
		bundle.putString("product_name", pay.getProductName());
		bundle.putString("product_id", pay.getProductId());
		bundle.putString("notify_uri", pay.getNotifyUri());
		bundle.putString("app_name", pay.getAppName());
		bundle.putString("app_user_name", pay.getAppUserName());
		bundle.putString("app_user_id", pay.getAppUserId());
		bundle.putString("app_ext_1", pay.getAppExt1());
		bundle.putString("app_ext_2", pay.getAppExt2());
		bundle.putString("app_order_id", pay.getAppOrderId());
		bundle.putStringArray("pay_type_definition", pay.getPayTypes());
		bundle.putInt("function_code", FUNCTION_CODE_PAY);
		Intent intent = new Intent(this, ContainerActivity.class);
		intent.putExtras(bundle);
		Matrix.invokeActivity(this, intent, mShowResultCallback);
	}
}
