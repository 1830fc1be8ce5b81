/*
 * Drives OZstoreBilling from a started oz.kr MainActivity. setUp starts Screens, marks LguRoutes
 * unpaid, builds the game, fetches the InAppModule and initializes it with APPID and callback
 * reference 1. buy issues buyItem and opens the OZstoreBillingView the game started through
 * Screens.create. Tests then press dialog buttons by their label and read the purchase row back by
 * order key. LguRoutes.addProduct registers each product bought, and setPaid decides whether the
 * server accepts the payment.
 */
package com.daldavel.module.inapp.ozstore;

import static host.RobolectricHost.idle;
import static com.cynetix.lguiab.Screens.click;
import static com.cynetix.lguiab.Screens.dialog;
import static com.cynetix.lguiab.Screens.text;
import static com.cynetix.lguiab.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

import com.cynetix.lguiab.LguIAPLib;
import com.cynetix.lguiab.Screens;
import com.cynetix.lguiab.common.CommonString;
import com.cynetix.lguiab.manager.gui.InAppLockActivity;
import com.daldavel.module.ModuleManager;
import com.daldavel.module.inapp.ShadowInAppCallback;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import stubserver.LguRoutes;

/** Purchases the game starts, as the engine does, through the OZ store build's billing module. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowInAppCallback.class)
public class OZstoreBillingViewTest {
	static final String APPID = "Q06010012345";

	private Activity game;
	private OZstoreBilling billing;

	@Before
	public void setUp() {
		Screens.start();
		LguRoutes.setPaid(false);
		game = Robolectric.buildActivity(com.daldavel.escapetheape.normal.freefull.oz.kr.android.common.MainActivity.class)
				.setup().get();
		idle();
		billing = (OZstoreBilling) ModuleManager.getInstance().getModule("InAppModule");
		billing.initialize(new String[] { "oz" }, APPID, false, 1);
	}

	@After
	public void tearDown() {
		// The lock is set through a static LguIAPLib call, so it is reset after every test;
		// otherwise later tests would be asked for a password.
		LguIAPLib.lguIABsetInAppLock(null);
	}

	@Test
	public void unpaidPurchaseIsRefusedAndRecorded() {
		LguRoutes.addProduct("Q06010000001", "banana", "IAT001", "IAK001", "1000", null);
		OZstoreBillingView view = buy("Q06010000001", "order-1");
		assertTrue(text(dialog()).contains("banana"));
		assertTrue(text(dialog()).contains("영구성"));
		click(dialog(), "구매");
		assertTrue(text(dialog()).contains("unpaid"));
		// Unpaid: the row records onError with error value 1 and code 4, and the screen closes
		// after showing the message.
		assertEquals("onError 1 4", row("order-1"));
		assertTrue(view.isFinishing());
	}

	@Test
	public void paidPurchaseCompletesAndABoughtItemIsThenRestored() {
		LguRoutes.addProduct("Q06010000002", "helmet", "IAT001", "IAK001", "2000", null);
		LguRoutes.setPaid(true);
		OZstoreBillingView view = buy("Q06010000002", "order-2");
		click(dialog(), "구매");
		// A paid buy records onResultPurchase at once. The screen stays open until "확인" closes the
		// confirmation, and the row does not change.
		assertEquals("onResultPurchase null null", row("order-2"));
		assertTrue(text(dialog()).contains("purchased helmet"));
		assertFalse(view.isFinishing());
		click(dialog(), "확인");
		assertTrue(view.isFinishing());
		assertEquals("onResultPurchase null null", row("order-2"));

		OZstoreBillingView again = buy("Q06010000002", "order-3");
		// Buying the owned product under a new order key is recorded as onRestore 1 15, and the
		// screen finishes with no button pressed.
		assertEquals("onRestore 1 15", row("order-3"));
		assertTrue(again.isFinishing());
	}

	@Test
	public void cancelIsRecorded() {
		LguRoutes.addProduct("Q06010000003", "rope", "IAT001", "IAK002", "300", null);
		OZstoreBillingView view = buy("Q06010000003", "order-4");
		click(dialog(), "취소");
		assertEquals("onPurchaseCancel null null", row("order-4"));
		assertTrue(view.isFinishing());
	}

	@Test
	public void inAppLockAsksThePasswordBeforeThePurchase() {
		LguRoutes.addProduct("Q06010000004", "map", "IAT001", "IAK002", "500", null);
		// With a lock password set, "구매" starts InAppLockActivity for a result; no row exists
		// until the lock is passed.
		LguIAPLib.lguIABsetInAppLock("2580");
		OZstoreBillingView view = buy("Q06010000004", "order-5");
		click(dialog(), "구매");
		ShadowActivity.IntentForResult asked = shadowOf(view).getNextStartedActivityForResult();
		assertEquals(InAppLockActivity.class.getName(), asked.intent.getComponent().getClassName());

		InAppLockActivity lock = Robolectric.buildActivity(InAppLockActivity.class, asked.intent).setup().get();
		View root = lock.getWindow().getDecorView();
		// A wrong code toasts and keeps the lock screen open with no row written. Only the
		// matching code finishes it with RESULT_OK.
		type(root, "1111");
		click(root, "확인");
		assertFalse(lock.isFinishing());
		assertTrue(ShadowToast.getTextOfLatestToast().contains("비밀번호"));
		assertEquals(null, row("order-5"));
		type(root, "2580");
		click(root, "확인");
		assertTrue(lock.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(lock).getResultCode());

		// The lock result is handed back to the billing screen by hand. The purchase then goes on,
		// and with LguRoutes unpaid it records onError 1 4.
		shadowOf(view).receiveResult(asked.intent, Activity.RESULT_OK, null);
		idle();
		assertEquals("onError 1 4", row("order-5"));
	}

	@Test
	public void inAppLockCancelIsRecorded() {
		LguRoutes.addProduct("Q06010000005", "key", "IAT001", "IAK002", "500", null);
		LguIAPLib.lguIABsetInAppLock("2580");
		OZstoreBillingView view = buy("Q06010000005", "order-6");
		click(dialog(), "구매");
		Intent asked = shadowOf(view).getNextStartedActivityForResult().intent;
		InAppLockActivity lock = Robolectric.buildActivity(InAppLockActivity.class, asked).setup().get();
		// Cancelling on the lock screen records onPurchaseCancel and closes the billing screen as
		// well.
		click(lock.getWindow().getDecorView(), "취소");
		assertEquals("onPurchaseCancel null null", row("order-6"));
		assertTrue(view.isFinishing());
	}

	@Test
	public void fullVersionPurchaseOffersItsDownload() {
		// An IAT005 product with a follow-up pid makes the screen offer a download after purchase.
		// That pid, Q06010099999, is later sent as the PID extra.
		LguRoutes.addProduct("Q06010000006", "full game", "IAT005", "IAK001", "3000", "Q06010099999");
		LguRoutes.setPaid(true);
		ComponentName store = new ComponentName("android.lgt.appstore", "android.lgt.appstore.ExternalUpdate");
		// The ExternalUpdate activity must resolve for "다운" to start it; the next test leaves it
		// out and gets the ERROR_NOT_EXIST_OZSTORE toast instead.
		shadowOf(game.getPackageManager()).addActivityIfNotPresent(store);
		OZstoreBillingView view = buy("Q06010000006", "order-7");
		assertTrue(text(dialog()).contains("정식판"));
		click(dialog(), "구매");
		assertEquals("onResultPurchase null null", row("order-7"));
		assertTrue(text(dialog()).contains("정식판 전환 상품을 다운로드 하시겠습니까?"));
		click(dialog(), "다운");
		Intent down = shadowOf(view).getNextStartedActivity();
		assertEquals(store, down.getComponent());
		assertEquals("Q06010099999", down.getStringExtra("PID"));
		assertTrue(view.isFinishing());
	}

	@Test
	public void fullVersionDownloadWithoutTheStoreSaysSo() {
		LguRoutes.addProduct("Q06010000007", "full game 2", "IAT005", "IAK001", "3000", "Q06010099998");
		LguRoutes.setPaid(true);
		OZstoreBillingView view = buy("Q06010000007", "order-8");
		click(dialog(), "구매");
		click(dialog(), "다운");
		assertEquals(null, shadowOf(view).getNextStartedActivity());
		assertEquals(CommonString.ERROR_NOT_EXIST_OZSTORE, ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void purchaseOnWifiGoesThroughTheGateway() {
		// Reports a connected Wi-Fi network. In this path the paid result reaches the game once
		// ModuleManager is told the activity resumed.
		shadowOf(game.getSystemService(ConnectivityManager.class)).setNetworkInfo(ConnectivityManager.TYPE_WIFI,
				ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0,
						true, NetworkInfo.State.CONNECTED));
		LguRoutes.addProduct("Q06010000008", "arrow", "IAT001", "IAK002", "100", null);
		LguRoutes.setPaid(true);
		buy("Q06010000008", "order-9");
		click(dialog(), "구매");
		ModuleManager.getInstance().onActivityResumed();
		// 1 is the callback reference from initialize and quantity 1 comes from buy; the second,
		// unpaid buy still records onError 1 4.
		assertTrue(ShadowInAppCallback.last().startsWith("1 2 Q06010000008 1 hub-1 order-9"));
		LguRoutes.setPaid(false);
		buy("Q06010000008", "order-10");
		click(dialog(), "구매");
		assertEquals("onError 1 4", row("order-10"));
	}

	OZstoreBillingView buy(String pid, String orderKey) {
		billing.buyItem(pid, 1, "hub-1", orderKey);
		Intent intent = shadowOf(game).getNextStartedActivity();
		return Screens.create(OZstoreBillingView.class, intent, "01012345678");
	}

	/** state, error value and error code of the order's purchase row. */
	static String row(String orderKey) {
		BillingDatabase db = new BillingDatabase(RuntimeEnvironment.getApplication());
		try {
			// Column 10 holds the order key and columns 5 to 7 the state, error value and error
			// code. The result is null when no row has that key.
			for (String[] row : db.getPurchaseData()) {
				if (orderKey.equals(row[10])) {
					return row[5] + " " + row[6] + " " + row[7];
				}
			}
			return null;
		} finally {
			db.close();
		}
	}
}
