/*
 * Drives the tstore.kr build's DefaultBilling and TstoreBillingView. start builds the game and
 * initializes the module with callback reference 9. buy checks that the game started the billing
 * screen for a pid. run sets that screen up, asserts it finished at once, pauses and resumes the
 * game, and returns what ShadowInAppCallback collected. TstoreServer.payNext makes the next
 * purchase succeed; without it the screen reports a cancel.
 */
package com.daldavel.module.inapp.tstore;

import static host.RobolectricHost.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.cynetix.iap.net.TstoreServer;
import com.daldavel.jump.MainActivity;
import com.daldavel.module.ModuleManager;
import com.daldavel.module.inapp.DefaultBilling;
import com.daldavel.module.inapp.ShadowInAppCallback;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import stubserver.StubServer;

/** The T store build's billing module and its billing screen, driven the way the game drives them. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowInAppCallback.class)
public class TstoreBillingViewTest {

	ActivityController<? extends MainActivity> game;
	DefaultBilling billing;

	@Before
	public void start() throws Exception {
		StubServer.start();
		game = Robolectric.buildActivity(Class.forName(
				"com.daldavel.escapetheape.normal.freefull.tstore.kr.android.common.MainActivity")
				.asSubclass(MainActivity.class)).setup();
		idle();
		billing = (DefaultBilling) ModuleManager.getInstance().getModule("InAppModule");
		billing.initialize(new String[] { "hub" }, "APP01", false, 9);
	}

	/** The billing screen the module starts for a purchase. */
	Intent buy(String pid) {
		// The order key is "key-" plus the pid, e.g. key-0000000001, which is why it appears in
		// every expected line.
		billing.buyItem(pid, 1, "user1", "key-" + pid);
		Intent screen = shadowOf(game.get()).getNextStartedActivity();
		assertEquals(TstoreBillingView.class.getName(), screen.getComponent().getClassName());
		return screen;
	}

	/** Runs the screen, then comes back to the game; what the module posted to it. */
	List<String> run(Intent screen) {
		// Cleared before the screen runs, so the returned list, which is the shared results list
		// itself, holds only this screen's posts.
		ShadowInAppCallback.results.clear();
		assertTrue(Robolectric.buildActivity(TstoreBillingView.class, screen).setup().get().isFinishing());
		game.pause().resume();
		return ShadowInAppCallback.results;
	}

	@Test
	public void anUnpaidPurchaseComesBackAsCancelled() {
		assertEquals(Arrays.asList("9 4 0000000001 1 user1 key-0000000001 [User Canceled.]"), run(buy("0000000001")));
	}

	@Test
	public void aPaidPurchaseIsBoughtAndBuyingItAgainRestoresIt() {
		TstoreServer.payNext();
		List<String> posted = run(buy("0000000002"));
		assertEquals(1, posted.size());
		assertTrue(posted.get(0), posted.get(0).startsWith("9 2 0000000002 1 user1 key-0000000002 [3, Tstore,"));
		billing.buyFinish();
		// After buyFinish, buying the same pid again is reported as state 5, a restore, instead of
		// a second purchase.
		posted = run(buy("0000000002"));
		assertTrue(posted.get(0), posted.get(0).startsWith("9 5 0000000002 1 user1 key-0000000002 [3, Tstore,"));
	}

	@Test
	public void restoringAnItemSendsTheWholeAuthQueryAndClosesTheScreenWithoutAnOutcome() {
		billing.restoreItem("0000000003");
		Intent screen = shadowOf(game.get()).getNextStartedActivity();
		// restoreItem starts the screen with state extra 1 and the pid. In that state the screen
		// closes without posting anything.
		assertEquals(1, screen.getIntExtra("state", -1));
		assertEquals("0000000003", screen.getStringExtra("pid"));
		// only the server's whole-auth answer (onWholeQuery) closes the screen in this state
		assertEquals(Collections.emptyList(), run(screen));
	}

	@Test
	public void usingAnOwnedItemClosesTheScreenAndUsingItAgainFails() {
		TstoreServer.payNext();
		run(buy("0000000004"));
		billing.buyFinish();
		// Putting state 2 on the buy intent makes the screen use the item. The first use posts
		// nothing; the second posts state 3 with [2002, 9, ].
		assertEquals(Collections.emptyList(), run(buy("0000000004").putExtra("state", 2)));
		assertEquals(Arrays.asList("9 3 0000000004 1 user1 key-0000000004 [2002, 9, ]"),
				run(buy("0000000004").putExtra("state", 2)));
	}
}
