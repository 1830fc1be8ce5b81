/*
 * Static helpers that create, retitle and close android ProgressDialog instances, guarding each
 * step so that a null dialog, a null text or a failing window call does not throw to the caller.
 * Each show overload builds a cancelable dialog and returns it, or returns null if building or
 * showing it threw. That returned value is what dismiss and setText take later, so callers must
 * allow for null.
 */
package com.qihoo.gamecenter.sdk.demo.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

public class ProgressUtil {

	/**
	 * dismiss the ProgressDialog
	 */
	public static void dismiss(ProgressDialog progress) {
		// Only a dialog that is showing and still has a window is dismissed; any exception from
		// dismiss is printed and swallowed.
		if (progress != null && progress.isShowing()) {
			if (progress.getWindow() != null) {
				try {
					progress.dismiss();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * set the text for the progressDialog
	 */
	public static void setText(ProgressDialog progress, String title, String message) {
		if (progress != null) {
			// A null title or message leaves the current text as it is rather than clearing it.
			if (title != null)
				progress.setTitle(title);
			if (message != null)
				progress.setMessage(message);
		}
	}

	/**
	 * set the text for the progressDialog
	 */
	public static void setText(ProgressDialog progress, String title, String message, DialogInterface.OnCancelListener onCancelListener) {
		if (progress != null) {
			// A null listener keeps any listener already set on the dialog.
			if (onCancelListener != null)
				progress.setOnCancelListener(onCancelListener);
			if (title != null)
				progress.setTitle(title);
			if (message != null)
				progress.setMessage(message);
		}
	}

	/**
	 * show the progress dialog
	 */
	public static ProgressDialog show(Context context, int title, int message) {
		ProgressDialog progress = null;
		try {
			progress = new ProgressDialog(context);
			progress.setTitle(title);
			// Both ints are string resource ids: the title goes to the resource-id overload of
			// setTitle, and the message is resolved through the context.
			progress.setMessage(context.getText(message));
			progress.setCancelable(true);
			progress.show();
		} catch (Exception e) {
			e.printStackTrace();
			// Reset so that a dialog which was built but failed to show is not returned; every
			// failure yields null.
			progress = null;
		}
		return progress;
	}

	/**
	 * show the progress dialog
	 */
	public static ProgressDialog show(Context context, int title, int message, DialogInterface.OnCancelListener onCancelListener) {
		ProgressDialog progress = null;
		try {
			progress = new ProgressDialog(context);
			progress.setTitle(title);
			progress.setMessage(context.getText(message));
			progress.setCancelable(true);
			progress.setOnCancelListener(onCancelListener);
			progress.show();
		} catch (Exception e) {
			e.printStackTrace();
			progress = null;
		}
		return progress;
	}

	/**
	 * show the progress dialog
	 */
	public static ProgressDialog show(Context context, String title, String message) {
		ProgressDialog progress = null;
		try {
			progress = new ProgressDialog(context);
			progress.setTitle(title);
			progress.setMessage(message);
			progress.setCancelable(true);
			progress.show();
		} catch (Exception e) {
			e.printStackTrace();
			progress = null;
		}
		return progress;
	}

}
