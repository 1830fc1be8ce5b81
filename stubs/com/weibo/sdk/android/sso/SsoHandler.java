/*
 * Stand-in for the Weibo SDK's single sign-on (com.weibo.sdk.android.sso.SsoHandler), a sign-in
 * service that is not rebuilt. authorize() asks the Weibo client for a sign-in with
 * startActivityForResult; the activity hands the result to authorizeCallBack() from its
 * onActivityResult. An accepted sign-in completes with a uid made from the app key and package,
 * and a new access token made for this sign-in. Not the real SDK.
 */
package com.weibo.sdk.android.sso;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;

import com.weibo.sdk.android.Weibo;
import com.weibo.sdk.android.WeiboAuthListener;
import com.weibo.sdk.android.WeiboException;

import java.util.UUID;

public class SsoHandler {
	public static final String ACTION_AUTHORIZE = "com.weibo.sdk.android.sso.AUTHORIZE";
	public static final int REQUEST_CODE = 32973;

	private final Activity activity;
	private final Weibo weibo;
	private WeiboAuthListener listener;

	public SsoHandler(Activity activity, Weibo weibo) {
		this.activity = activity;
		this.weibo = weibo;
	}

	public void authorize(WeiboAuthListener listener) {
		this.listener = listener;
		Intent intent = new Intent(ACTION_AUTHORIZE);
		intent.putExtra("appKey", weibo.appKey);
		intent.putExtra("redirectUri", weibo.redirectUrl);
		intent.putExtra("packageName", activity.getPackageName());
		try {
			activity.startActivityForResult(intent, REQUEST_CODE);
		} catch (ActivityNotFoundException e) {
			// Without a Weibo client this stub reports an exception, while the SDK falls back to
			// its web sign-in dialog.
			listener.onWeiboException(new WeiboException("no Weibo client for sign-in"));
		}
	}

	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
		if (requestCode != REQUEST_CODE || listener == null) {
			return;
		}
		WeiboAuthListener pending = listener;
		listener = null;
		if (resultCode != Activity.RESULT_OK) {
			pending.onCancel();
			return;
		}
		// data is not read here; the SDK takes the uid and token from the Weibo client's answer.
		Bundle values = new Bundle();
		values.putString("uid",
				String.valueOf((weibo.appKey + "|" + activity.getPackageName()).hashCode() & 0x7fffffff));
		values.putString("access_token", UUID.randomUUID().toString().replace("-", ""));
		pending.onComplete(values);
	}
}
