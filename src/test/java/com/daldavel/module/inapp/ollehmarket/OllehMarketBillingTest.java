/*
 * Drives the olleh.kr build's DefaultBilling through its purchase screen. start builds the game
 * activity and initializes the module with callback reference 7. buy issues buyItem, checks that
 * the game started ollehMarketBillingView, runs that screen, then pauses and resumes the game.
 * KTInAppActivity.payNext and answerNext set how the next screen answers, and results are awaited
 * rather than read at once. The ozstore BillingDatabase holds pending purchase rows and queued
 * logs; BillingLogRoutes.logs is read for the last log sent.
 */
package com.daldavel.module.inapp.ollehmarket;

import static host.RobolectricHost.idle;
import static host.RobolectricHost.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import com.daldavel.jump.MainActivity;
import com.daldavel.module.ModuleManager;
import com.daldavel.module.inapp.DefaultBilling;
import com.daldavel.module.inapp.ozstore.BillingDatabase;
import com.daldavel.module.inapp.ShadowInAppCallback;
import com.kt.olleh.inapp.KTInAppActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import stubserver.BillingLogRoutes;
import stubserver.StubServer;

/** The olleh market build's billing module, driven the way the game drives it. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowInAppCallback.class)
public class OllehMarketBillingTest {

	/**
	 * Serves both as the screen's answer and inside the expected state 3 line, so the message
	 * reaches the game unchanged.
	 */
	static final String WRONG_PIN_5 = "보안번호가 틀렸습니다. 다시 입력해 주십시오(오류횟수:5이상)";

	ActivityController<? extends MainActivity> game;
	DefaultBilling billing;
	Context context = RuntimeEnvironment.getApplication();

	@Before
	public void start() throws Exception {
		StubServer.start();
		ShadowInAppCallback.results.clear();
		game = Robolectric.buildActivity(Class.forName(
				"com.daldavel.escapetheape.normal.freefull.olleh.kr.android.common.MainActivity")
				.asSubclass(MainActivity.class)).setup();
		idle();
		billing = (DefaultBilling) ModuleManager.getInstance().getModule("InAppModule");
		// initialize must return 1 here; any other value fails setup before a test runs.
		assertEquals(1, billing.initialize(new String[] { "hub" }, "APP01", false, 7));
	}

	String[][] purchases() {
		BillingDatabase db = new BillingDatabase(context);
		try {
			return db.getPurchaseData();
		} finally {
			db.close();
		}
	}

	String[][] logs() {
		BillingDatabase db = new BillingDatabase(context);
		try {
			return db.getLogData();
		} finally {
			db.close();
		}
	}

	/** Buys through the purchase screen, then comes back to the game; returns the screen. */
	ollehMarketBillingView buy(String pid, String orderKey) {
		billing.buyItem(pid, 2, "user1", orderKey);
		idle();
		// getNextStartedActivity consumes the intent, so each buy sees only the screen it just
		// started.
		Intent screen = shadowOf(game.get()).getNextStartedActivity();
		assertEquals(ollehMarketBillingView.class.getName(), screen.getComponent().getClassName());
		ollehMarketBillingView view = Robolectric.buildActivity(ollehMarketBillingView.class, screen).setup().get();
		idle();
		// The game is paused and resumed as on a real return from the screen; tests await the
		// posted outcome after this.
		game.pause().resume();
		return view;
	}

	@Test
	public void anUnpaidPurchaseComesBackAsCancelled() throws Exception {
		assertTrue(buy("gem10", "order-1").isFinishing());
		await(() -> ShadowInAppCallback.last() != null);
		assertEquals("7 4 gem10 2 user1 order-1 [User Canceled.]", ShadowInAppCallback.last());
		assertEquals(0, purchases().length);
	}

	@Test
	public void aPaidPurchaseIsPostedThenFinishedWithALogSentAndAnswered() throws Exception {
		KTInAppActivity.payNext();
		buy("gem20", "order-2");
		await(() -> ShadowInAppCallback.last() != null);
		assertTrue(ShadowInAppCallback.last(), ShadowInAppCallback.last().startsWith("7 2 gem20 2 user1 order-2 [3, ollehMarket,"));
		String[] row = purchases()[0];
		// Column 0 is makeHash of the order key and column 5 the state name, here onResultPurchase
		// after a paid buy.
		assertEquals(DefaultBilling.makeHash("order-2"), row[0]);
		assertEquals("onResultPurchase", row[5]);

		billing.buyFinish();
		assertEquals(0, purchases().length);
		// buyFinish clears the pending row at once, but the log leaves later, so the test waits
		// for the log queue to empty before reading the last log sent.
		await(() -> logs().length == 0);
		String log = BillingLogRoutes.logs().get(BillingLogRoutes.logs().size() - 1);
		assertTrue(log, log.contains("\"pid\":\"gem20\"") && log.contains("\"state\":1") && log.contains("\"market\":\"olleh\""));
	}

	@Test
	public void aPendingPurchaseIsPostedAtStoreStart() throws Exception {
		BillingDatabase db = new BillingDatabase(context);
		// Seeds a row already in state onRestore with transaction T3. storeStart must post it as
		// state 5 and delete it.
		db.updatePurchase(DefaultBilling.makeHash("order-3"), "gem30", "1", "user1", "T3", "onRestore", null, null,
				"2024-01-01 10:00:00", null, "order-3");
		db.close();
		billing.storeStart();
		await(() -> ShadowInAppCallback.last() != null);
		assertTrue(ShadowInAppCallback.last().startsWith("7 5 gem30 1 user1 order-3 [3, ollehMarket, null, null, null, null, T3,"));
		assertEquals(0, purchases().length);
	}

	@Test
	public void theScreensErrorCodes() throws Exception {
		KTInAppActivity.answerNext("B011", "보안번호가 틀렸습니다.");
		ollehMarketBillingView retry = buy("gem40", "order-4");
		// B011 with the plain message keeps the screen open, toasts the message and records no
		// purchase.
		assertFalse(retry.isFinishing());
		assertEquals("보안번호가 틀렸습니다.", ShadowToast.getTextOfLatestToast());
		assertEquals(0, purchases().length);

		KTInAppActivity.answerNext("B011", WRONG_PIN_5);
		buy("gem40", "order-5");
		await(() -> ShadowInAppCallback.last() != null);
		assertEquals("7 3 gem40 2 user1 order-5 [B011, , " + WRONG_PIN_5 + "]", ShadowInAppCallback.last());

		KTInAppActivity.answerNext("B004", "already bought");
		buy("gem40", "order-6");
		// Two results in total: order-5 posted one, the B004 answer for order-6 the second, and
		// the first B011 retry posted nothing.
		await(() -> ShadowInAppCallback.results.size() == 2);
		assertTrue(ShadowInAppCallback.last().startsWith("7 5 gem40 2 user1 order-6"));
	}

	/** Log server answers: 0 error and 2 logged drop the log; 1 (a verification answer) keeps it. */
	@Test
	public void storeEndSendsTheLogsAndKeepsOnlyThoseAnsweredWithAVerification() throws Exception {
		BillingDatabase db = new BillingDatabase(context);
		// Four logs are queued but only three rows appear, so updateLogData drops one of these
		// inputs.
		db.updateLogData("not json");
		db.updateLogData("{\"transactionid\":\"T9\"}");
		db.updateLogData("{\"transactionid\":\"T9\",\"state\":1}");
		db.updateLogData("{\"transactionid\":\"T9\",\"state\":1}");
		db.close();
		assertEquals(3, logs().length);
		billing.storeEnd();
		await(() -> logs().length == 1);
		// Once the count reaches one, the short sleep lets any late deletion show before checking
		// that the survivor is the log without a state.
		Thread.sleep(100);
		assertEquals("{\"transactionid\":\"T9\"}", logs()[0][0]);
	}

	@Test
	public void uninitializeForgetsTheGamesCallback() throws Exception {
		// After uninitialize, storeStart posts with callback reference 0 instead of 7, and no
		// activity was started, not even by the earlier restoreItem.
		billing.restoreItem("gem");
		billing.uninitialize();
		BillingDatabase db = new BillingDatabase(context);
		db.updatePurchase(DefaultBilling.makeHash("o"), "gem", "1", "u", null, "onPurchaseCancel", null, null, "d", null, "o");
		db.close();
		billing.storeStart();
		await(() -> ShadowInAppCallback.last() != null);
		assertTrue(ShadowInAppCallback.last().startsWith("0 4 gem"));
		assertNull(shadowOf(game.get()).getNextStartedActivity());
	}
}
