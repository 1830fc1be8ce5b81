/*
 * Drives GoogleInAppBilling from a started google.global MainActivity, with market bound as the
 * billing service and ShadowInAppCallback capturing posts. start binds the service, builds the
 * activity and fetches the module by its InAppModule name. It then initializes the module with
 * callback reference 7, which is why every expected line begins with 7. Pending purchases are read
 * back through BillingDatabase to see what stays until buyFinish.
 */
package com.daldavel.module.inapp.googleinapp;

import static host.RobolectricHost.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;

import com.android.vending.billing.BillingDatabase;
import com.android.vending.billing.MarketBillingStandIn;
import com.android.vending.billing.Utility;
import com.daldavel.jump.MainActivity;
import com.daldavel.module.ModuleManager;
import com.daldavel.module.inapp.ShadowInAppCallback;

import java.util.Arrays;
import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubserver.StubServer;

/** The google build's billing module, driven the way the game drives it, against the Play Store stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowInAppCallback.class)
public class GoogleInAppBillingTest {

	Context context = RuntimeEnvironment.getApplication();
	MarketBillingStandIn market = new MarketBillingStandIn(context);
	GoogleInAppBilling billing;

	@Before
	public void start() throws Exception {
		StubServer.start();
		// Registered before the activity and module start, so any bind to this component name is
		// answered by market.
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
				new ComponentName(Utility.getString(39), "MarketBillingService"), market);
		Robolectric.buildActivity(Class.forName(
				"com.daldavel.escapetheape.normal.freefull.google.global.android.common.MainActivity")
				.asSubclass(MainActivity.class)).setup();
		idle();
		billing = (GoogleInAppBilling) ModuleManager.getInstance().getModule("InAppModule");
		initialize();
	}

	@After
	public void stop() {
		billing.uninitialize();
	}

	/**
	 * Clearing after idle drops anything posted while initializing, so each test's assertions see
	 * only what its own steps posted.
	 */
	void initialize() {
		billing.initialize(new String[] { "hub" }, "APP01", false, 7);
		idle();
		ShadowInAppCallback.results.clear();
	}


	/**
	 * Quantity 2, hub user "user1" and "order-1" are echoed back in every expected result line.
	 */
	void buy() {
		billing.buyItem("gem", 2, "user1", "order-1");
		idle();
	}

	/**
	 * Opens and closes its own BillingDatabase per call so no handle stays open between steps.
	 * Each returned row is one pending purchase.
	 */
	String[][] purchases() {
		BillingDatabase db = new BillingDatabase(context);
		try {
			return db.getPurchaseData();
		} finally {
			db.close();
		}
	}

	@Test
	public void anUnpaidPurchaseComesBackAsCancelled() {
		buy();
		// Without payNext the market does not pay, so state 4 is posted with the cancel message
		// and nothing is left pending.
		assertEquals(Arrays.asList("7 4 gem 2 user1 order-1 [User Canceled.]"), ShadowInAppCallback.results);
		assertEquals(0, purchases().length);
	}

	@Test
	public void whereBillingIsNotSupportedAPurchaseFailsAtOnce() {
		// The module is uninitialized and initialized again after setBillingSupported(false), so
		// the buy fails at once with state 3.
		billing.uninitialize();
		market.setBillingSupported(false);
		initialize();
		buy();
		assertEquals(Arrays.asList("7 3 gem 2 user1 order-1 [google, 8, Billing not supported.]"),
				ShadowInAppCallback.results);
	}

	@Test
	public void aPaidPurchaseIsRecordedConfirmedPostedAndFinished() {
		market.payNext();
		buy();
		assertEquals(1, ShadowInAppCallback.results.size());
		// Only the prefix is checked; the result array goes on with fields the test does not fix.
		assertTrue(ShadowInAppCallback.last(), ShadowInAppCallback.last().startsWith("7 2 gem 2 user1 order-1 [3, Google,"));
		assertEquals(1, market.confirmedCount());
		assertEquals(1, purchases().length);

		// buyFinish moves the row from pending to history: pending drops to 0 and history gains
		// one row.
		billing.buyFinish();
		assertEquals(0, purchases().length);
		BillingDatabase db = new BillingDatabase(context);
		assertEquals(1, db.getHistoryData().length);
		db.close();
	}

	@Test
	public void aPurchaseStateUnderAnUnknownNonceIsRefused() throws Exception {
		market.payNext();
		buy();
		ShadowInAppCallback.results.clear();

		// 42 is not the nonce of the earlier buy, so the state is ignored: nothing is posted and
		// the pending row stays.
		market.sendPurchaseState(42L);
		idle();
		assertEquals(Collections.emptyList(), ShadowInAppCallback.results);
		assertEquals(1, purchases().length);
	}

	@Test
	public void restoreTransactionsPostsTheItemsBoughtBefore() {
		market.payNext();
		buy();
		billing.buyFinish();
		ShadowInAppCallback.results.clear();

		billing.restoreItem("gem");
		idle();
		assertEquals(1, ShadowInAppCallback.results.size());
		// A restore posts state 5 with quantity 1 and an empty hubuid and orderKey, hence the run
		// of spaces.
		assertTrue(ShadowInAppCallback.last(), ShadowInAppCallback.last().startsWith("7 5 gem 1   [3, Google,"));
		assertEquals(0, purchases().length);
	}
}
