/*
 * Builds the community's alert dialogs from one shared builder. dialogMessage shows its dialog at
 * once, while dialogCustom returns one for the caller to show. The dialog type is passed back to
 * the listener, so one listener can serve both kinds.
 */
package com.game.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;

/**
 * The community's dialogs. An empty button text leaves that button out; the positive and
 * neutral buttons call the listener, the negative one only closes the dialog.
 */
public class GameDialogUtil {

	/**
	 * Passed back as dialogType so a shared listener knows which kind of dialog was clicked.
	 */
	public static final int DIALOG_MESSAGE = 1;
	public static final int DIALOG_CUSTOM = 2;

	public interface DialogOnClickListener {
		void onDialogClick(DialogInterface dialog, int which, int dialogType);
	}

	/** A dialog holding the given view; the caller shows it. */
	public static AlertDialog dialogCustom(Context context, String title, View view, String positive,
			String neutral, String negative, DialogOnClickListener listener) {
		AlertDialog.Builder builder = builder(context, title, positive, neutral, negative, listener,
				DIALOG_CUSTOM);
		builder.setView(view);
		// Created but not shown; the caller decides when to show it.
		return builder.create();
	}

	/** Shows a message dialog. */
	public static void dialogMessage(Context context, String title, String message, String positive,
			String neutral, String negative, DialogOnClickListener listener) {
		AlertDialog.Builder builder = builder(context, title, positive, neutral, negative, listener,
				DIALOG_MESSAGE);
		builder.setMessage(message);
		builder.show();
	}

	private static AlertDialog.Builder builder(Context context, String title, String positive,
			String neutral, String negative, final DialogOnClickListener listener, final int dialogType) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		// A null or empty title leaves the dialog without a title.
		if (!TextUtils.isEmpty(title)) {
			builder.setTitle(title);
		}
		// One listener serves both the positive and the neutral button; the which argument tells
		// them apart. With a null listener, a click only closes the dialog.
		DialogInterface.OnClickListener click = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (listener != null) {
					listener.onDialogClick(dialog, which, dialogType);
				}
			}
		};
		if (!TextUtils.isEmpty(positive)) {
			builder.setPositiveButton(positive, click);
		}
		if (!TextUtils.isEmpty(neutral)) {
			builder.setNeutralButton(neutral, click);
		}
		if (!TextUtils.isEmpty(negative)) {
			// With no listener the negative button only dismisses the dialog and never reaches the
			// caller.
			builder.setNegativeButton(negative, null);
		}
		return builder;
	}
}
