/*
 * Asks the user whether to update and then shows download progress driven by broadcasts. Pressing
 * yes locks the yes button, reveals the progress area and calls onComplete with an empty string,
 * while pressing no sets shouldnotupdate and calls onCancel without closing the dialog. Between
 * onStart and onStop a receiver listens for the GAMEHALL_UPDATE action and reads its "rate" extra
 * to update the bar, switch to a retry state, or dismiss. Every layout, style and view id is
 * resolved by name from the activity's package at runtime.
 */
package com.telrifen.android.cp.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.galvevio.youxi.util.StringUtils;

import com.telrifen.android.sdk.util.Downloader;

public class VersionCheckDialog extends Dialog implements View.OnClickListener {
	public static interface CallBack {

		public void onComplete(String value);

		public void onCancel();
	}

	private CallBack mCallback;

	private Activity mInstance;

	private int layoutId;

	private TextView textView;

	private String dialogTitle = "";

	private String updateType = "";

	private Button yesBtn;

	private String yesBtnText = "";

	private Button noBtn;

	private String noBtnText = "";

	private ViewGroup mProgressView;
	private ProgressBar mProgressBar;
	private TextView mProgressRate;

	private DialogReceiver receiver = null;

	/**
	 * Public flag that becomes true only when the no button is pressed; the constructor resets it
	 * to false.
	 */
	public boolean shouldnotupdate = false;

	private static final String BROADCAST = "android.intent.action.GAMEHALL_UPDATE";

	public VersionCheckDialog(Activity activity, String message,String updateType, CallBack callBack) {
		// The dialog style is resolved by name, so the host app must define a style with this
		// name.
		super(activity, activity.getResources().getIdentifier("sinasdk_common_dialog", "style", activity.getPackageName()));
		mInstance = activity;
		layoutId = mInstance.getResources().getIdentifier("sinasdk_version_check_dialog", "layout", mInstance.getPackageName());
		dialogTitle = message;
		mCallback = callBack;
		this.updateType = updateType;
		shouldnotupdate = false;
	}

	@Override
	public void onClick(View v) {
		// Ids are looked up by name on every click and compared with the clicked view's id, so one
		// listener serves all the buttons.
		if (v.getId() == mInstance.getResources().getIdentifier("dialog_close_btn", "id", mInstance.getPackageName())) {
			dismiss();
			Downloader.getInstance().cancel();
		} else if (v.getId() == mInstance.getResources().getIdentifier("dialog_yes_btn", "id", mInstance.getPackageName())) {
			// Making the button unclickable and dimming its background to alpha 50 of 255 stops
			// repeated taps while the download runs.
			yesBtn.setText("下载中");
			yesBtn.setClickable(false);
			yesBtn.getBackground().setAlpha(50);
			mProgressView.setVisibility(View.VISIBLE);
			mCallback.onComplete("");
		} else if (v.getId() == mInstance.getResources().getIdentifier("dialog_no_btn", "id", mInstance.getPackageName())) {
			// The dialog is not dismissed here; closing it after a decline depends on what the
			// callback does.
			shouldnotupdate = true;
			mCallback.onCancel();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(layoutId);
		setCancelable(false);
		noBtn = (Button) findViewById(mInstance.getResources().getIdentifier("dialog_no_btn", "id", mInstance.getPackageName()));
		noBtn.setOnClickListener(this);

		yesBtn = (Button) findViewById(mInstance.getResources().getIdentifier("dialog_yes_btn", "id", mInstance.getPackageName()));
		// The yes button is treated as optional, and a blank yesBtnText keeps the label the layout
		// defines.
		if (yesBtn != null) {
			yesBtn.setOnClickListener(this);
			if (!StringUtils.isBlank(yesBtnText)) {
				yesBtn.setText(yesBtnText);
			}
		}

		textView = (TextView) findViewById(mInstance.getResources().getIdentifier("dialog_text", "id", mInstance.getPackageName()));
		textView.setText(dialogTitle);
		
		mProgressView = (ViewGroup) findViewById(mInstance.getResources().getIdentifier("dialog_progress_view", "id", mInstance.getPackageName()));
		mProgressBar = (ProgressBar) findViewById(mInstance.getResources().getIdentifier("dialog_progress_rate", "id", mInstance.getPackageName()));
		mProgressRate = (TextView) findViewById(mInstance.getResources().getIdentifier("dialog_progress_text", "id", mInstance.getPackageName()));
		// update type "1" is a forced update, so it cannot be declined
		if (updateType != null && updateType.equals("1")) {
			noBtn.setVisibility(View.GONE);
		} else {
			noBtn.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// A fresh receiver is created on each start, so every onStart registration is matched by
		// the unregister in the following onStop.
		receiver = new DialogReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(BROADCAST);
		mInstance.registerReceiver(receiver, filter);
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		try{
		 mInstance.unregisterReceiver(receiver);
		}catch(IllegalArgumentException e){
			// receiver was not registered
		}
	}

	class DialogReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// download progress in percent; -1 means the download failed
			int rate = intent.getIntExtra("rate", 0);
			// A missing extra defaults to 0, so the bar then shows 0%. For rate 37 the last branch
			// shows the progress area, sets the text to "37%" and the bar to 37.
			if (rate == -1) {
				// Making the button clickable again at alpha 100 lets the user retry, which calls
				// onComplete once more.
				yesBtn.setText("重试");
				yesBtn.setClickable(true);
				yesBtn.getBackground().setAlpha(100);
				mProgressView.setVisibility(View.GONE);
				Toast.makeText(mInstance, "下载失败", Toast.LENGTH_SHORT).show();
			} else if (rate == 100) {
				// Reaching 100 dismisses the dialog without invoking either callback method.
				dismiss();
			} else {
				mProgressView.setVisibility(View.VISIBLE);
				mProgressRate.setText(rate + "%");
				mProgressBar.setProgress(rate);
			}
		}
	}
}
