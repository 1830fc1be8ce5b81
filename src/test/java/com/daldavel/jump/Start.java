/*
 * Starts StubServer, launches an app activity under Robolectric and drains the main looper. It
 * then prints the activity class, its title, and the class ModuleManager holds for the InAppModule
 * and SnsModule names. It also prints any showing alert dialog and the latest toast. With no store
 * system property it resolves the package's launcher intent; otherwise it builds the activity
 * class name from the property's value.
 */
package com.daldavel.jump;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import com.daldavel.module.ModuleManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/**
 * The start command (README "Start"), not a test: starts the manifest's launcher activity under
 * Robolectric (the host) with the stand-in server running, and prints what the screen shows.
 * -Dstore=olleh.kr|oz.kr|tstore.kr|google.cn|google.global starts that store build instead.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void start() throws Exception {
		StubServer.start();
		Application app = RuntimeEnvironment.getApplication();
		// The empty default selects the launcher path. -Dstore=oz.kr yields
		// com.daldavel.escapetheape.normal.freefull.oz.kr.android.common.MainActivity.
		String store = System.getProperty("store", "");
		Intent intent = store.isEmpty() ? app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())
				: new Intent().setClassName(app, "com.daldavel.escapetheape.normal.freefull." + store
						+ ".android.common.MainActivity");
		// The component's class is loaded by name so buildActivity builds that exact subclass.
		// asSubclass throws at once if the named class is not an Activity.
		Class<? extends Activity> main = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(main, intent).setup().get();
		// Runs work the activity posted to the main thread during setup, so dialogs and toasts it
		// queues exist before anything is printed.
		shadowOf(Looper.getMainLooper()).idle();

		System.out.println("started: " + main.getName());
		System.out.println("title:   " + activity.getTitle());
		for (String name : new String[] { "InAppModule", "SnsModule" }) {
			Object module = ModuleManager.getInstance().getModule(name);
			// A name with no module registered prints "none" instead of failing on getClass.
			System.out.println("module:  " + name + " " + (module == null ? "none" : module.getClass().getName()));
		}
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog instanceof AlertDialog && dialog.isShowing()) {
			System.out.println("dialog:  " + shadowOf((AlertDialog) dialog).getMessage());
		}
		if (ShadowToast.getTextOfLatestToast() != null) {
			System.out.println("toast:   " + ShadowToast.getTextOfLatestToast());
		}
	}
}
