package com.daldavel.module.inapp.ozstore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import stubserver.LguRoutes;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class OZstoreBillingViewTest {
	static final String APPID = "Q06010012345";
	static final String PID = "Q06010054321";

	private Activity game;
	private OZstoreBilling billing;

	@Before
	public void setUp() {
		StubServer.start();
		LguRoutes.setPaid(false);
		LguRoutes.addProduct(PID, "banana", "IAT001", "IAK001", "1000", null);
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		game = Robolectric.buildActivity(Activity.class).setup().get();
		billing = new OZstoreBilling(game);
		billing.initialize(new String[] { "oz" }, APPID, false, 1);
	}

	@Test
	public void unpaidPurchaseIsRefusedAndRecorded() {
		OZstoreBillingView view = buy(PID, "order-1");
		Dialog confirm = ShadowDialog.getLatestDialog();
		assertTrue(text(confirm).contains("banana"));
		click(confirm, "구매");
		idle();
		assertTrue(text(ShadowDialog.getLatestDialog()).contains("unpaid"));
		String[] row = row("order-1");
		assertEquals("onError", row[5]);
		assertEquals("1", row[6]);
		assertEquals("4", row[7]);
		assertTrue(view.isFinishing());
	}

	OZstoreBillingView buy(String pid, String orderKey) {
		billing.buyItem(pid, 1, "hub-1", orderKey);
		Intent intent = shadowOf(game).getNextStartedActivity();
		ActivityController<OZstoreBillingView> controller = Robolectric.buildActivity(OZstoreBillingView.class, intent);
		TelephonyManager tm = (TelephonyManager) controller.get().getSystemService(TelephonyManager.class);
		shadowOf(tm).setLine1Number("01012345678");
		shadowOf(tm).setSimOperator("45006");
		controller.create();
		idle();
		return controller.get();
	}

	String[] row(String orderKey) {
		BillingDatabase db = new BillingDatabase(RuntimeEnvironment.getApplication());
		try {
			for (String[] row : db.getPurchaseData()) {
				if (orderKey.equals(row[10])) {
					return row;
				}
			}
			return null;
		} finally {
			db.close();
		}
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static String text(Dialog dialog) {
		StringBuilder all = new StringBuilder();
		collect(dialog.getWindow().getDecorView(), all, null);
		return all.toString();
	}

	static void click(Dialog dialog, String label) {
		View[] found = new View[1];
		collect(dialog.getWindow().getDecorView(), new StringBuilder(), new Object[] { label, found });
		found[0].performClick();
	}

	private static void collect(View v, StringBuilder all, Object[] find) {
		if (v instanceof TextView) {
			String t = ((TextView) v).getText().toString();
			all.append(t).append('\n');
			if (find != null && t.equals(find[0])) {
				((View[]) find[1])[0] = v;
			}
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), all, find);
			}
		}
	}
}
