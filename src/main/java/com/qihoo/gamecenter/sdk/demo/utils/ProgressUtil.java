package com.qihoo.gamecenter.sdk.demo.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

public class ProgressUtil {

	/**
	 * dismiss the ProgressDialog
	 */
	public static void dismiss(ProgressDialog mProgress) {
		// Only a dialog that is showing and still has a window is dismissed. Any exception from
		// dismiss is printed and swallowed, so callers never see it.
		if (mProgress != null && mProgress.isShowing()) {
			if (mProgress.getWindow() != null) {
				try {
					mProgress.dismiss();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * set the text for the progressDialog
	 */
	public static void setText(ProgressDialog mProgress, String title, String message) {
		// A null dialog makes this a no-op. A null title or message leaves the current text as it
		// is.
		if (mProgress != null) {
			if (title != null)
				mProgress.setTitle(title);
			if (message != null)
				mProgress.setMessage(message);
		}
	}

	/**
	 * set the text for the progressDialog
	 */
	public static void setText(ProgressDialog mProgress, String title, String message, DialogInterface.OnCancelListener onCanceListener) {
		if (mProgress != null) {
			// A null listener keeps whatever cancel listener was set before.
			if (onCanceListener != null)
				mProgress.setOnCancelListener(onCanceListener);
			if (title != null)
				mProgress.setTitle(title);
			if (message != null)
				mProgress.setMessage(message);
		}
	}

	/**
	 * show the progress dialog
	 */
	public static ProgressDialog show(Context context, int title, int message) {
		// Returns null instead of throwing if creating or showing the dialog fails. dismiss and
		// setText both accept that null.
		ProgressDialog mProgress = null;
		try {
			mProgress = new ProgressDialog(context);
			mProgress.setTitle(title);
			// The message is a string resource id resolved through the context, while the title id
			// goes straight to setTitle(int).
			mProgress.setMessage(context.getText(message));
			mProgress.setCancelable(true);
			mProgress.show();
		} catch (Exception e) {
			e.printStackTrace();
			mProgress = null;
		}
		return mProgress;
	}

	/**
	 * show the progress dialog
	 */
	public static ProgressDialog show(Context context, int title, int message, DialogInterface.OnCancelListener onCanceListener) {
		ProgressDialog mProgress = null;
		try {
			mProgress = new ProgressDialog(context);
			mProgress.setTitle(title);
			mProgress.setMessage(context.getText(message));
			mProgress.setCancelable(true);
			mProgress.setOnCancelListener(onCanceListener);
			mProgress.show();
		} catch (Exception e) {
			e.printStackTrace();
			mProgress = null;
		}
		return mProgress;
	}

	/**
	 * show the progress dialog
	 */
	public static ProgressDialog show(Context context, String title, String message) {
		ProgressDialog mProgress = null;
		try {
			mProgress = new ProgressDialog(context);
			mProgress.setTitle(title);
			mProgress.setMessage(message);
			mProgress.setCancelable(true);
			mProgress.show();
		} catch (Exception e) {
			e.printStackTrace();
			mProgress = null;
		}
		return mProgress;
	}

}
