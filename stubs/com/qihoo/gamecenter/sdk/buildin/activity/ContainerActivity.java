/*
 * Stand-in for the 360 game-center SDK's screen (sign-in, pay, profile). Not the real SDK: it shows
 * nothing, answers the call its Intent carries from OpenPlatform (a sign-in succeeds with a code,
 * a payment stays unpaid), hands the answer to the caller's callback and closes.
 */
package com.qihoo.gamecenter.sdk.buildin.activity;

import android.app.Activity;
import android.os.Bundle;

import com.qihoo.gamecenter.sdk.buildin.OpenPlatform;
import com.qihoo.gamecenter.sdk.protocols.ActivityCallbackManager;
import com.qihoo.gamecenter.sdk.protocols.IDispatcherCallback;

public class ContainerActivity extends Activity {

	public static final String EXTRA_CALLBACK_ID = "callback_id";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		IDispatcherCallback callback = ActivityCallbackManager
				.removeCallback(getIntent().getLongExtra(EXTRA_CALLBACK_ID, 0));
		String result = OpenPlatform.answer(getIntent());
		finish();
		if (callback != null) {
			callback.onFinished(result);
		}
	}
}
