/*
 * Shared helpers for the billing tests. start runs the server and makes AsyncTasks execute on the
 * calling thread. create builds an activity on a handset with a chosen line number and a fixed SIM
 * operator. The remaining helpers walk a dialog's view tree depth-first to read text, tap a
 * labelled view or type into the first input.
 */
package com.cynetix.lguiab;

import static host.RobolectricHost.idle;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import stubserver.StubServer;

/** What the LG U+ tests share: the device state, the stand-in server, reading and tapping views. */
public final class Screens {

	private Screens() {
	}

	/** The stand-in server runs and jobs finish before the main looper is idled. */
	public static void start() {
		StubServer.start();
		// AsyncTasks then run synchronously inside execute, so their results are already posted
		// when a test idles the main looper.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	/** Creates the activity on a handset with an LG U+ SIM and the given line number. */
	public static <T extends Activity> T create(Class<T> type, Intent intent, String line1) {
		ActivityController<T> controller = Robolectric.buildActivity(type, intent);
		// Telephony values are set on the shadow before setup, so they are already in place when
		// the activity's creation reads them.
		TelephonyManager tm = controller.get().getSystemService(TelephonyManager.class);
		// A null value gives a handset with no line number.
		shadowOf(tm).setLine1Number(line1);
		shadowOf(tm).setSimOperator("45006");
		controller.setup();
		idle();
		return controller.get();
	}

	public static Dialog dialog() {
		// Returns the most recently shown dialog, whether or not it is still showing.
		return ShadowDialog.getLatestDialog();
	}

	public static String text(Dialog dialog) {
		return text(dialog.getWindow().getDecorView());
	}

	public static String text(View v) {
		// Collects the text of every TextView in tree order, each followed by a newline. Buttons
		// and EditTexts are TextViews, so their text is included too.
		StringBuilder all = new StringBuilder();
		for (View each : views(v, new java.util.ArrayList<View>())) {
			if (each instanceof TextView) {
				all.append(((TextView) each).getText()).append('\n');
			}
		}
		return all.toString();
	}

	public static void click(Dialog dialog, String label) {
		click(dialog.getWindow().getDecorView(), label);
	}

	public static void click(View root, String label) {
		for (View each : views(root, new java.util.ArrayList<View>())) {
			// Taps the first TextView, in depth-first order, whose text equals label exactly. The
			// looper is then idled so the click's effects are visible.
			if (each instanceof TextView && label.equals(((TextView) each).getText().toString())) {
				each.performClick();
				idle();
				return;
			}
		}
		// The failure message includes all the text under root, to show what was on screen.
		throw new AssertionError("no " + label + " in " + text(root));
	}

	public static void type(View root, String digits) {
		for (View each : views(root, new java.util.ArrayList<View>())) {
			// Only the first EditText found is filled.
			if (each instanceof EditText) {
				((EditText) each).setText(digits);
				return;
			}
		}
		throw new AssertionError("no input in " + text(root));
	}

	private static java.util.List<View> views(View v, java.util.List<View> into) {
		// Pre-order: a parent comes before its children, which is the order text, click and type
		// all see.
		into.add(v);
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				views(((ViewGroup) v).getChildAt(i), into);
			}
		}
		return into;
	}
}
