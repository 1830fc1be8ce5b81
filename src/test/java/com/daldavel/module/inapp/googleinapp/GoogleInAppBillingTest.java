package com.daldavel.module.inapp.googleinapp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.os.Looper;

import com.android.vending.billing.BillingDatabase;
import com.android.vending.billing.MarketBillingStandIn;
import com.android.vending.billing.Utility;
import com.daldavel.module.inapp.InAppCallback;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = GoogleInAppBillingTest.ShadowInAppCallback.class)
public class GoogleInAppBillingTest {

	/** What the game receives. */
	@Implements(InAppCallback.class)
	public static class ShadowInAppCallback {
		static final List<String> posts = new ArrayList<String>();

		@Implementation
		protected static void nativeResultPostInApp(int callBackRef, int state, String pid, int quantity,
				String hubuid, String orderKey, String[] result) {
			posts.add(callBackRef + " " + state + " " + pid + " " + quantity + " " + hubuid + " " + orderKey
					+ (state == 3 ? " " + Arrays.toString(result) : ""));
		}
	}

	private Activity activity;
	private MarketBillingStandIn market;
	private GoogleInAppBilling billing;

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		market = new MarketBillingStandIn(activity.getApplicationContext());
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
				new ComponentName(Utility.getString(39), "MarketBillingService"), market);
		ShadowInAppCallback.posts.clear();
		billing = new GoogleInAppBilling(activity);
		initialize();
	}

	@After
	public void tearDown() {
		billing.uninitialize();
	}

	private void initialize() {
		billing.initialize(null, "app", false, 7);
		idle();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private String[][] purchaseRows() {
		BillingDatabase db = new BillingDatabase(activity);
		try {
			return db.getPurchaseData();
		} finally {
			db.close();
		}
	}

	@Test
	public void unpaidPurchaseEndsCancelled() {
		billing.buyItem("gem", 2, "hub", "order-1");
		idle();
		assertEquals(Arrays.asList("7 4 gem 2 hub order-1"), ShadowInAppCallback.posts);
		assertEquals(0, purchaseRows().length);
	}

	@Test
	public void billingNotSupportedRefusesPurchase() {
		billing.uninitialize();
		market.setBillingSupported(false);
		initialize();
		billing.buyItem("gem", 1, "hub", "order-1");
		idle();
		assertEquals(Arrays.asList("7 3 gem 1 hub order-1 [google, 8, Billing not supported.]"),
				ShadowInAppCallback.posts);
	}

	@Test
	public void paidPurchaseIsRecordedConfirmedAndFinished() {
		market.payNext();
		billing.buyItem("gem", 2, "hub", "order-1");
		idle();
		assertEquals(Arrays.asList("7 2 gem 2 hub order-1"), ShadowInAppCallback.posts);
		assertEquals(1, market.confirmedCount());
		assertEquals(1, purchaseRows().length);

		billing.buyFinish();
		assertEquals(0, purchaseRows().length);
		BillingDatabase db = new BillingDatabase(activity);
		assertEquals(1, db.getHistoryData().length);
		db.close();
	}

	@Test
	public void purchaseStateUnderUnknownNonceIsRefused() throws Exception {
		market.payNext();
		billing.buyItem("gem", 2, "hub", "order-1");
		idle();
		ShadowInAppCallback.posts.clear();

		market.sendPurchaseState(42L);
		idle();
		assertEquals(0, ShadowInAppCallback.posts.size());
		assertEquals(1, purchaseRows().length);
	}

	@Test
	public void restoreTransactionsPostsOwnedItems() {
		market.payNext();
		billing.buyItem("gem", 2, "hub", "order-1");
		idle();
		billing.buyFinish();
		ShadowInAppCallback.posts.clear();

		billing.restoreItem("gem");
		idle();
		assertEquals(Arrays.asList("7 5 gem 1  "), ShadowInAppCallback.posts);
		assertEquals(0, purchaseRows().length);
	}
}
