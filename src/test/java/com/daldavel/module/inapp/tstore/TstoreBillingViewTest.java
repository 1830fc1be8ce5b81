package com.daldavel.module.inapp.tstore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.cynetix.iap.net.TstoreServer;
import com.daldavel.module.inapp.InAppCallback;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = TstoreBillingViewTest.ShadowInAppCallback.class)
public class TstoreBillingViewTest {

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
	private TstoreBilling billing;

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		billing = new TstoreBilling(activity);
		billing.initialize(null, "app", false, 9);
		ShadowInAppCallback.posts.clear();
	}

	/** The billing screen the module starts for a purchase. */
	private Intent buy(String pid) {
		billing.buyItem(pid, 1, "hub", "key-" + pid);
		return shadowOf(activity).getNextStartedActivity();
	}

	/** Runs the screen and the module's resume; the posts it gave the game. */
	private List<String> run(Intent intent) {
		ShadowInAppCallback.posts.clear();
		assertTrue(Robolectric.buildActivity(TstoreBillingView.class, intent).setup().get().isFinishing());
		billing.onActivityResumed();
		return ShadowInAppCallback.posts;
	}

	@Test
	public void unpaidPurchaseIsCancelled() {
		assertEquals(Arrays.asList("9 4 0000000001 1 hub key-0000000001"), run(buy("0000000001")));
	}

	@Test
	public void paidPurchaseIsBoughtThenRestored() {
		TstoreServer.payNext();
		assertEquals(Arrays.asList("9 2 0000000002 1 hub key-0000000002"), run(buy("0000000002")));
		billing.buyFinish();
		assertEquals(Arrays.asList("9 5 0000000002 1 hub key-0000000002"), run(buy("0000000002")));
	}

	@Test
	public void wholeAuthClosesWithoutOutcome() {
		Intent intent = buy("0000000003").putExtra("state", 1);
		assertEquals(Collections.emptyList(), run(intent));
	}

	@Test
	public void itemUseOfOwnedItemClosesAndOfOtherItemFails() {
		TstoreServer.payNext();
		run(buy("0000000004"));
		billing.buyFinish();
		assertEquals(Collections.emptyList(), run(buy("0000000004").putExtra("state", 2)));
		assertEquals(Arrays.asList("9 3 0000000004 1 hub key-0000000004 [2002, 9, ]"),
				run(buy("0000000004").putExtra("state", 2)));
	}
}
