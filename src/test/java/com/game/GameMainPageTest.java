/*
 * Drives GameMainPage under Robolectric against the server that StubServer starts. Each test
 * builds the activity and runs the main looper past the menu's delayed opening, then checks the
 * tabs, the page view shown inside the menu content and how Back behaves. Helpers find views by
 * resource name, read the single tab page held in the content container, and send a full Back key
 * press. After each test the request threads are joined and the static preference cache is
 * cleared, so no test can rely on a user left by an earlier one.
 */
package com.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.game.base.GameMResource;
import com.game.utils.GameCustomPreference;
import com.game.view.GameFriendView;
import com.game.view.GamePostDetailView;
import com.game.view.GameRankView;
import com.game.view.GameRecommendView;
import com.game.view.GameShowView;
import com.game.view.GameUpdateNicknameView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import host.RobolectricHost;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class GameMainPageTest {

	/**
	 * Tab names in menu order, where "game_menu_tab_" plus a name is a view id.
	 * eachTabOpensItsPageView pairs them by index with its expected page view classes, so both
	 * lists must keep the same order.
	 */
	private static final String[] TABS = { "recommend", "show", "rank", "friend", "mime" };

	private GameMainPage page;

	@Before
	public void openCommunity() {
		// Started before the activity is built, so the requests the pages make during setup have a
		// server to reach.
		StubServer.start();
		RobolectricHost.prepare();
		// setup() takes the activity through create, start and resume, so the menu's 500 ms delay
		// counts from here.
		page = Robolectric.buildActivity(GameMainPage.class).setup().get();
		// the menu opens 500 ms after onStart; a page lets Back close it 200 ms after it shows
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
	}

	/**
	 * Lets the pages' requests end here and forgets the preferences GameCustomPreference keeps in
	 * a static field, so the visitor logged in here is not the next test's user.
	 */
	@After
	public void awaitRequests() throws InterruptedException {
		joinRequests();
		ReflectionHelpers.setStaticField(GameCustomPreference.class, "mUserPreferences", null);
	}

	/**
	 * Waits up to 10 seconds on each live thread named "HttpHandler", taken from a snapshot of
	 * Thread.getAllStackTraces. A thread that starts after the snapshot is not waited on, so a
	 * chain of requests needs repeated calls with looper idling in between, as in the carousel
	 * test.
	 */
	private static void joinRequests() throws InterruptedException {
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			if (thread.getName().equals("HttpHandler")) {
				thread.join(10000);
			}
		}
	}

	/**
	 * findViewById gives null when no view with the resolved id is attached to the activity, and a
	 * later cast or call then fails.
	 */
	private View byName(String name) {
		return page.findViewById(GameMResource.getIdByName(page, "id", name));
	}

	/** The view the tab page now shows, under the menu's tabs. */
	private View shownPageView() {
		ViewGroup container = (ViewGroup) byName("game_menu_content");
		// The container must hold exactly one child, the active page's decor view; that page's own
		// view is the first child of its android.R.id.content.
		assertEquals(1, container.getChildCount());
		ViewGroup pageContent = (ViewGroup) container.getChildAt(0).findViewById(android.R.id.content);
		return pageContent.getChildAt(0);
	}

	private void back() {
		// Sends both halves of the press, as a real key does, since Back handling may act on
		// either the down or the up event.
		page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	@Test
	public void opensWithContentAndTheMenuOfFiveTabs() {
		// By the time setUp ends, the menu has opened by itself, so the menu button and all five
		// tabs are visible, and recommend is selected with its page showing.
		assertTrue(byName("game_button_menu").isShown());
		assertTrue(page.getSlidingMenu().isMenuShowing());
		for (String tab : TABS) {
			assertTrue(tab, byName("game_menu_tab_" + tab).isShown());
		}
		assertTrue(byName("game_menu_tab_recommend").isSelected());
		assertTrue(shownPageView() instanceof GameRecommendView);
	}

	@Test
	public void eachTabOpensItsPageView() {
		Class<?>[] views = { GameRecommendView.class, GameShowView.class, GameRankView.class,
				GameFriendView.class, GameUpdateNicknameView.class };
		// Walks the tabs from last to first. The first click leaves the default recommend tab, and
		// each later click lands on a tab that is not showing yet; views[i] must match TABS[i].
		for (int i = TABS.length - 1; i >= 0; i--) {
			byName("game_menu_tab_" + TABS[i]).performClick();
			assertTrue(TABS[i], views[i].isInstance(shownPageView()));
			assertTrue(byName("game_menu_tab_" + TABS[i]).isSelected());
		}
		// a tab shown again is told so: the "me" page builds its view anew
		byName("game_menu_tab_mime").performClick();
		View before = shownPageView();
		byName("game_menu_tab_mime").performClick();
		// The rebuilt view is only compared after the main looper has run its pending tasks.
		shadowOf(Looper.getMainLooper()).idle();
		assertNotSame(before, shownPageView());
	}

	@Test
	public void backClosesTheMenuThenLeaves() {
		// The first Back only closes the menu that setUp left open and keeps the activity. With
		// the menu closed, the second Back finishes it.
		back();
		assertFalse(page.getSlidingMenu().isMenuShowing());
		assertFalse(page.isFinishing());
		back();
		assertTrue(page.isFinishing());
	}

	@Test
	public void backLeavesAPageInnerViewAndKeepsTheMenu() {
		// what a click on a recommended post does
		((GameRecommendPage) shownPageView().getContext()).onOpenPost("1");
		assertTrue(shownPageView() instanceof GamePostDetailView);
		// Back from the post detail view restores the recommend view, while the menu stays open
		// and the activity keeps running.
		back();
		assertTrue(page.getSlidingMenu().isMenuShowing());
		assertFalse(page.isFinishing());
		assertTrue(shownPageView() instanceof GameRecommendView);
	}

	@Test
	public void recommendCarouselTurnsWhenTheServerHasNoAds() throws InterruptedException {
		// the visitor login, then the recommend request and its answer
		for (int i = 0; i < 4; i++) {
			// Each of the four rounds joins the running request and then idles 100 ms, so its
			// answer is handled on the main looper and may start the next request before the next
			// round's snapshot.
			joinRequests();
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
		// Eleven seconds of looper time run the carousel's delayed turns with the empty ad list;
		// the test holds if nothing throws and the recommend view is still the one shown.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
		assertTrue(shownPageView() instanceof GameRecommendView);
	}
}
