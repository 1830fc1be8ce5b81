/*
 * Tests SnsManager as ModuleManager exposes it under SnsModule in a started MainActivity.
 * ShadowMainActivity records the activity's native calls, and Results captures notifier callbacks
 * as "command:result" strings. start starts StubServer, builds the activity and attaches a
 * notifier; signedIn adds FBInitializeEx and FBLogin. Some tests start the game several times with
 * different notifiers and app ids so one signed-in user sees the others as friends. Posts are read
 * back through a separate Facebook client.
 */
package com.daldavel.sns;

import static host.RobolectricHost.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.daldavel.escapetheape2.fxsd.freefull.cmccmm.cn.android.common.MainActivity;
import com.daldavel.jump.ShadowMainActivity;
import com.daldavel.module.ModuleManager;
import com.facebook.android.Facebook;
import com.facebook.android.FbDialog;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

/** The Facebook module as the engine reaches it in the started game, its results to a notifier. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMainActivity.class)
public class SnsManagerTest implements Constants {

	/** What the game would get. */
	static class Results implements SnsManagerNotifier {
		/**
		 * Each nativeSnsCB adds one entry here and one to feedIds at the same index, so last and
		 * lastFeedId describe the same callback.
		 */
		final List<String> callbacks = new ArrayList<String>();
		final List<byte[]> feedIds = new ArrayList<byte[]>();
		byte[] userName;
		SnsFriendInfo friends;

		@Override
		public void nativeFBsetUserName(byte[] Name) {
			userName = Name;
		}

		@Override
		public void nativeFBsetFriendList(Object Friends, int iFriendListType) {
			friends = (SnsFriendInfo) Friends;
		}

		@Override
		public void nativeSnsCB(int nCommand, int nResult, byte[] sFeedId) {
			callbacks.add(nCommand + ":" + nResult);
			feedIds.add(sFeedId);
		}

		String last() {
			return callbacks.get(callbacks.size() - 1);
		}

		String lastFeedId() {
			// Feed ids arrive as bytes and are decoded with the platform charset into the id that
			// post looks up.
			return new String(feedIds.get(feedIds.size() - 1));
		}
	}

	private final Results results = new Results();

	/** The game started from its launcher activity on a device of its own; its SNS module as the engine finds it. */
	private SnsManager start(Results to) {
		StubServer.start();
		Robolectric.buildActivity(MainActivity.class).setup();
		// Fetched by name after setup, so the test works on the module the started activity left
		// registered.
		SnsManager sns = (SnsManager) ModuleManager.getInstance().getModule("SnsModule");
		sns.setNotifier(to);
		return sns;
	}

	private SnsManager signedIn(Results to, String appId) {
		SnsManager sns = start(to);
		sns.FBInitializeEx(appId, "sig", "key");
		sns.FBLogin();
		return sns;
	}

	private static JSONObject post(String id) throws Exception {
		// A separate Facebook client built with "reader" requests the object by id, and the
		// response text is parsed as JSON.
		return new JSONObject(new Facebook("reader").request(id));
	}

	private static List<String> names(SnsFriendInfo friends) {
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < friends.getTotalFriend(); i++) {
			names.add(friends.getName(i));
		}
		return names;
	}

	@Test
	public void loginAfterInitializeAndLogoutSetTheConnectedState() {
		SnsManager sns = start(results);
		sns.FBLogin();
		// FBLogin before FBInitializeEx fails. After it, login succeeds and FBIsConnected turns
		// true; a second FBLogout fails because no session remains.
		assertEquals(CS_SNS_CMD_LOGIN + ":" + CS_SNS_RESULT_FAIL, results.last());

		sns.FBInitializeEx("app-login", "sig", "key");
		assertFalse(sns.FBIsConnected());
		sns.FBLogin();
		assertEquals(CS_SNS_CMD_LOGIN + ":" + CS_SNS_RESULT_SUCCESS, results.last());
		assertTrue(sns.FBIsConnected());

		sns.FBLogout();
		assertEquals(CS_SNS_CMD_LOGOUT + ":" + CS_SNS_RESULT_SUCCESS, results.last());
		assertFalse(sns.FBIsConnected());
		sns.FBLogout();
		assertEquals(CS_SNS_CMD_LOGOUT + ":" + CS_SNS_RESULT_FAIL, results.last());
	}

	@Test
	public void userInfoNeedsASession() {
		SnsManager sns = start(results);
		sns.FBInitializeEx("app-user", "sig", "key");
		sns.FBMakeUserInfo();
		assertEquals(CS_SNS_CMD_USER_INFO + ":" + CS_SNS_RESULT_FAIL, results.last());
		// Without a session, user info fails and nativeFBsetUserName never fires, so userName
		// stays null.
		assertNull(results.userName);

		sns.FBLogin();
		sns.FBMakeUserInfo();
		assertEquals(CS_SNS_CMD_USER_INFO + ":" + CS_SNS_RESULT_SUCCESS, results.last());
		assertTrue(results.userName.length > 0);
	}

	@Test
	public void friendListsOfAllFriendsAndOfThoseUsingTheApp() {
		// other signs in to app-friends and elsewhere to app-other, then results signs in to
		// app-friends. The all-friends list holds both names, while the app-friends list holds
		// only the user of the same app.
		Results other = new Results(), elsewhere = new Results();
		signedIn(other, "app-friends").FBMakeUserInfo();
		signedIn(elsewhere, "app-other").FBMakeUserInfo();
		SnsManager sns = signedIn(results, "app-friends");
		String otherName = new String(other.userName), elsewhereName = new String(elsewhere.userName);

		sns.FBMakeFriendList(sns.CS_SNS_GROUP_ALL_FRIENDS);
		assertEquals(CS_SNS_CMD_FRIEND_LIST + ":" + CS_SNS_RESULT_SUCCESS, results.last());
		assertTrue(names(results.friends).contains(otherName));
		assertTrue(names(results.friends).contains(elsewhereName));

		sns.FBMakeFriendList(sns.CS_SNS_GROUP_APP_FRIENDS);
		assertTrue(names(results.friends).contains(otherName));
		assertFalse(names(results.friends).contains(elsewhereName));
	}

	@Test
	public void postToOwnFeedAndToAFriend() throws Exception {
		// An earlier user on the same app id gives the app-friends list the entry the friend post
		// below needs.
		signedIn(new Results(), "app-post");
		SnsManager sns = signedIn(results, "app-post");
		// The array alternates key and value, and each pair becomes a field of the post.
		sns.FBSetProperty(new Object[] { "message", "jumped 120 m", "link", "http://game.example/" });

		sns.FBPostMessage();
		assertEquals(CS_SNS_CMD_POST_MESSAGE + ":" + CS_SNS_RESULT_SUCCESS, results.last());
		JSONObject own = post(results.lastFeedId());
		// A plain post goes to the user's own feed, so from and to are the same.
		assertEquals(own.getString("from"), own.getString("to"));
		assertEquals("jumped 120 m", own.getString("message"));
		assertEquals("http://game.example/", own.getString("link"));

		sns.FBMakeFriendList(sns.CS_SNS_GROUP_APP_FRIENDS);
		String friend = String.valueOf(results.friends.getId(0));
		sns.FBPostMessageToFriend(friend);
		assertEquals(CS_SNS_CMD_POST_TO_FRIEND + ":" + CS_SNS_RESULT_SUCCESS, results.last());
		JSONObject toFriend = post(results.lastFeedId());
		assertEquals(friend, toFriend.getString("to"));
		assertEquals("jumped 120 m", toFriend.getString("message"));

		SnsProperty property = new SnsProperty();
		property.put("message", "beat me");
		// A property passed with the call sets the message for this post, replacing the one set
		// earlier.
		sns.FBPostMessageToFriend(property, friend);
		assertEquals("beat me", post(results.lastFeedId()).getString("message"));

		// An unknown recipient is reported as CS_SNS_RESULT_FAIL.
		sns.FBPostMessageToFriend("no-such-user");
		assertEquals(CS_SNS_CMD_POST_TO_FRIEND + ":" + CS_SNS_RESULT_FAIL, results.last());
	}

	@Test
	public void textEncodingReadsThePropertyBytesAndReplacesFields() throws Exception {
		SnsManager sns = signedIn(results, "app-text");
		// By default the bytes are read as EUC-KR. After FBSetTextEncoding they are read as UTF-8,
		// and the new FBSetProperty replaces every field, so name is gone from the second post.
		sns.FBSetProperty(new Object[] { "message", "원숭이".getBytes("EUC-KR"), "name", "ape" });
		sns.FBPostMessage();
		JSONObject first = post(results.lastFeedId());
		assertEquals("원숭이", first.getString("message"));
		assertEquals("ape", first.getString("name"));

		sns.FBSetTextEncoding(CS_SNS_ENCODING_UTF_8);
		sns.FBSetProperty(new Object[] { "message", "원숭이".getBytes("UTF-8") });
		sns.FBPostMessage();
		JSONObject second = post(results.lastFeedId());
		assertEquals("원숭이", second.getString("message"));
		assertFalse(second.has("name"));
	}

	/**
	 * Depth-first search of the view tree; returns the first WebView found, or null when there is
	 * none.
	 */
	private static WebView webView(View view) {
		if (view instanceof WebView) {
			return (WebView) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				WebView found = webView(((ViewGroup) view).getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Notes the thread a page is put into a WebView on. */
	@Implements(WebView.class)
	public static class ShadowThreadWebView extends ShadowWebView {
		/**
		 * Written on whichever thread loads the page and read on the test thread, hence volatile.
		 */
		static volatile Thread loadedOn;

		@Implementation
		protected void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
			loadedOn = Thread.currentThread();
			super.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
		}
	}

	/** The like page once the image lookup has answered. */
	private static String likePage(WebView webView) throws Exception {
		ShadowWebView shadow = shadowOf(webView);
		// The page is loaded only after the image lookup answers, so the test waits for it rather
		// than reading it at once.
		await(() -> shadow.getLastLoadDataWithBaseURL() != null);
		return shadow.getLastLoadDataWithBaseURL().data;
	}

	@Test
	@Config(shadows = ShadowThreadWebView.class)
	public void likeFanPageShowsTheLikePageAndReportsTheLike() throws Exception {
		SnsManager sns = start(results);
		sns.FBLikeFanPage("app-like", "apefans", "", "");
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof FbDialog);
		WebView webView = webView(dialog.getWindow().getDecorView());
		String page = likePage(webView);
		// The page must have been put into the WebView on the main looper's thread.
		assertSame(Looper.getMainLooper().getThread(), ShadowThreadWebView.loadedOn);
		assertTrue(page, page.contains("<img src='http://static.example/common/sns/img/app-like.png"));
		assertTrue(page, page.contains("href=http://www.facebook.com/apefans&amp;"));

		// Loading this connect URL counts as a completed like: the dialog reports success and
		// dismisses itself.
		shadowOf(webView).getWebViewClient().onLoadResource(webView,
				"http://www.facebook.com/ajax/connect/external_node_connect.php?__a=1");
		assertEquals(CS_SNS_CMD_LIKE_FANPAGE + ":" + CS_SNS_RESULT_SUCCESS, results.last());
		assertFalse(dialog.isShowing());
	}

	@Test
	public void likePageFromTheGameClosesWithBackAsCancel() throws Exception {
		SnsManager sns = start(results);
		// Given the page URL as bytes plus a title, the page takes the title and links to that
		// URL.
		sns.FBLikeFanPage("http://www.facebook.com/apefans".getBytes("EUC-KR"), "ape", "feed", "recommend");
		Dialog dialog = ShadowDialog.getLatestDialog();
		String page = likePage(webView(dialog.getWindow().getDecorView()));
		assertTrue(page, page.contains("<title>ape</title>"));
		assertTrue(page, page.contains("href=http://www.facebook.com/apefans&amp;"));

		// The back key reports CS_SNS_RESULT_CANCEL and closes the dialog.
		dialog.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(CS_SNS_CMD_LIKE_FANPAGE + ":" + CS_SNS_RESULT_CANCEL, results.last());
		assertFalse(dialog.isShowing());
	}

	@Test
	public void uninitializeEndsTheSession() {
		SnsManager sns = signedIn(results, "app-end");
		assertTrue(sns.FBIsConnected());
		// FBUninitialize ends the session, so a friend list request afterwards fails.
		sns.FBUninitialize();
		assertFalse(sns.FBIsConnected());
		sns.FBMakeFriendList(sns.CS_SNS_GROUP_ALL_FRIENDS);
		assertEquals(CS_SNS_CMD_FRIEND_LIST + ":" + CS_SNS_RESULT_FAIL, results.last());
	}
}
