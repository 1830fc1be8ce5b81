/*
 * Each test starts the server, builds a plain Activity and runs Wyx.init on it, then calls Wyx
 * directly. REST calls get false as their last argument, and their Result is read right after the
 * call returns, so those calls must have delivered by then. login() does the sign-on round trip
 * through authorizeCallBack and waits until the session key reaches the userInfo preferences; most
 * tests need it first. Server-side effects are read back from WeiboRoutes logs and posts or
 * fetched over HttpURLConnection, and await polls until a condition holds.
 */
package com.telrifen.android.sdk;

import static host.RobolectricHost.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.telrifen.android.CallBack;
import com.telrifen.android.SDKDialogFragment;
import com.telrifen.android.SDKListWithTextViewImageViewAdapter;
import com.telrifen.android.cp.ui.PayDialog;
import com.telrifen.android.cp.ui.VersionCheckDialog;
import com.telrifen.android.http.HttpException;
import com.weibo.sdk.android.WeiboAuthListener;
import com.weibo.sdk.android.WeiboDialogError;
import com.weibo.sdk.android.WeiboException;

import java.io.File;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Scanner;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import stubserver.StubServer;
import stubserver.WeiboRoutes;

/**
 * The Weibo game SDK's jobs, driven as com.daldavel.jump.MainActivity drives them (init in onCreate,
 * SinaLogin and SendWeiboCallback with the shared CallBack; sign-in and post from MainActivity itself
 * are in MainActivityTest), against the Weibo sign-in and server stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
public class WyxTest {
	private Activity activity;
	private Wyx wyx;

	/** Records what a REST call hands its listener. */
	static class Result implements WeiboAuthListener {
		/**
		 * Set by onComplete(Bundle). Most tests read it without first checking error, so a call
		 * that ended in onError shows up there as a NullPointerException.
		 */
		Bundle values;
		Exception error;
		boolean cancelled;

		public void onComplete(Bundle values) {
			this.values = values;
		}

		/**
		 * Only the Bundle, Exception and cancel callbacks are recorded. A failure delivered
		 * through the string, dialog-error or WeiboException callbacks leaves all three fields
		 * unset.
		 */
		public void onComplete(String response) {
		}

		public void onError(WeiboDialogError error) {
		}

		public void onError(Exception error) {
			this.error = error;
		}

		public void onCancel() {
			cancelled = true;
		}

		public void onWeiboException(WeiboException e) {
		}
	}

	@Before
	public void setUp() {
		StubServer.start();
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		wyx = Wyx.getInstance();
		// init runs again in every test with the new activity;
		// initSendsTheRegisterLogWithTheDevice checks what it sends.
		wyx.init(activity);
	}

	/**
	 * The preferences where the SDK keeps sessionKey, uid and access_token; tests read them to see
	 * what a login stored or what an error cleared.
	 */
	private SharedPreferences userInfo() {
		return activity.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
	}


	/**
	 * MainActivity.SinaLogin: Wyx.login with the shared CallBack; the Weibo client accepts and its
	 * result reaches Wyx.authorizeCallBack (from MainActivity.onActivityResult).
	 */
	private CallBack login() throws Exception {
		final Bundle[] done = new Bundle[1];
		CallBack callBack = new CallBack() {
			@Override
			public void onComplete(Bundle values) {
				// Runs CallBack's own completion handling before recording, so the wait below ends
				// only after that handling has finished.
				super.onComplete(values);
				done[0] = values;
			}
		};
		CallBack.setContext(activity);
		callBack.setFuncNmToCallBack("登录");
		wyx.login(activity, callBack);
		// Nothing is stored yet: the session key only arrives once the sign-in result is handed
		// back.
		assertNull(userInfo().getString("sessionKey", null));
		ShadowActivity.IntentForResult sso = shadowOf(activity).getNextStartedActivityForResult();
		// Passes the started screen's request code with RESULT_OK and an empty intent to
		// authorizeCallBack, the same call the app makes from onActivityResult.
		wyx.authorizeCallBack(sso.requestCode, Activity.RESULT_OK, new Intent());
		// The exchange completes later, so the test polls until onComplete has run and then checks
		// that the bundle's key is the one saved.
		await(() -> done[0] != null);
		assertEquals(done[0].getString("sessionKey"), userInfo().getString("sessionKey", null));
		return callBack;
	}

	/** Another device signs a user of this app in; returns its session key. */
	private String signInElsewhere(String uid) throws Exception {
		// Asks the server's access-token check, with this app's key and secret, for a session of
		// the given uid, as another device would, and returns that session's access_token.
		// expiredSessionClearsTheStoredLogin uses it on its own uid to make the stored session
		// stale.
		return new JSONObject(http("POST", "http://game.weibo.com/oauth/auth/checkaccesstoken", "accessToken=t" + uid
				+ "&source=" + wyx.getAppKey() + "&secret=" + wyx.getAppSecrect() + "&uid=" + uid
				+ "&response_type=android")).getString("access_token");
	}

	/**
	 * Writes the optional body as UTF-8 and reads the whole reply as one string, since with \A as
	 * the delimiter next() returns everything up to the end of the stream. An error status makes
	 * getInputStream throw, and an empty reply makes next() throw NoSuchElementException.
	 */
	private static String http(String method, String url, String body) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setRequestMethod(method);
		if (body != null) {
			conn.setDoOutput(true);
			OutputStream out = conn.getOutputStream();
			out.write(body.getBytes("UTF-8"));
			out.close();
		}
		return new Scanner(conn.getInputStream(), "UTF-8").useDelimiter("\\A").next();
	}

	/**
	 * Log lines are split by |. A line matches when the type is a whole field and, if a uid is
	 * given, when its last field is that uid; a null uid matches any user.
	 */
	private static List<String> logTypes(String type, String uid) {
		List<String> found = new ArrayList<String>();
		for (String line : WeiboRoutes.logLines()) {
			if (line.contains("|" + type + "|") && (uid == null || line.endsWith("|" + uid))) {
				found.add(line);
			}
		}
		return found;
	}

	/**
	 * Users arrive as Bundles inside the Parcelable array, and any other element would throw
	 * ClassCastException.
	 */
	private static List<String> ids(Parcelable[] users) {
		List<String> ids = new ArrayList<String>();
		for (Parcelable user : users) {
			ids.add(((Bundle) user).getString("id"));
		}
		return ids;
	}

	/**
	 * True when a recorded post has the given kind and the given key holding exactly that value.
	 */
	private static boolean posted(String kind, String key, String value) throws JSONException {
		for (JSONObject post : WeiboRoutes.posts()) {
			if (kind.equals(post.optString("kind")) && value.equals(post.optString(key))) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void initSendsTheRegisterLogWithTheDevice() throws Exception {
		File register = new File(activity.getFilesDir(), "register");
		// Waits until the enter log has arrived and no register file remains in the files
		// directory; only then is the first device line read.
		await(() -> !logTypes("enter", null).isEmpty() && !register.exists());
		String device = logTypes("device", null).get(0);
		assertTrue(device, device.contains("|" + activity.getPackageName() + "|"));
		assertTrue(device, device.contains("|cmccmm|"));
	}

	@Test
	public void loginExchangesTheSessionKeyKeepsItAndSendsTheLoginLog() throws Exception {
		login();
		String uid = userInfo().getString("uid", null);
		// The stored session key ends with an underscore and the uid: for uid 123, it ends in
		// _123.
		assertTrue(userInfo().getString("sessionKey", "").endsWith("_" + uid));
		assertFalse(userInfo().getString("access_token", "").isEmpty());
		assertEquals(uid, wyx.getUserId());
		// The login log arrives asynchronously, so it is awaited for this uid.
		await(() -> !logTypes("loginsuccess", uid).isEmpty());

		// a second login replaces the first session
		String first = wyx.getSessionKey();
		// A second login must store a new key, and Wyx must report that new key rather than the
		// first.
		login();
		assertNotEquals(first, userInfo().getString("sessionKey", null));
		assertEquals(userInfo().getString("sessionKey", null), wyx.getSessionKey());
	}

	@Test
	public void cancelledSignInReachesTheListener() {
		Result result = new Result();
		wyx.login(activity, result);
		// The request code from the started sign-in goes back with RESULT_CANCELED and a null
		// intent, which must reach onCancel without the intent being read.
		wyx.authorizeCallBack(shadowOf(activity).getNextStartedActivityForResult().requestCode, Activity.RESULT_CANCELED, null);
		assertTrue(result.cancelled);
	}

	@Test
	public void expiredSessionClearsTheStoredLogin() throws Exception {
		CallBack callBack = login();
		// Signing the same uid in again elsewhere makes the stored session stale for the calls
		// below.
		signInElsewhere(wyx.getUserId());
		callBack.setFuncNmToCallBack("发送微博");
		Result result = new Result();
		wyx.sendTextWeibo("x", null, result, false);
		// Each of the three calls with a Result listener reports an HttpException with status 38.
		// The final call goes through the shared CallBack, and the test waits for that call to
		// empty the userInfo preferences.
		assertEquals(38, ((HttpException) result.error).getStatusCode());
		wyx.getAchievement(result = new Result(), false);
		assertEquals(38, ((HttpException) result.error).getStatusCode());
		wyx.sendInvitation(result = new Result(), new String[] { "1" }, null, null, false);
		assertEquals(38, ((HttpException) result.error).getStatusCode());
		wyx.sendTextWeibo("x", null, callBack);
		await(() -> userInfo().getAll().isEmpty());
	}

	@Test
	public void onlyOverdueSessionErrorsClearTheLogin() throws Exception {
		CallBack callBack = login();
		// Of the errors passed here, only the HttpException with status 39 empties the
		// preferences. Status 40, an HttpException wrapping an IOException, and a JSONException
		// all leave the login in place.
		callBack.onError(new HttpException("signature", 40));
		callBack.onError(new HttpException(new java.io.IOException("no network")));
		callBack.onError(new JSONException("bad reply"));
		assertFalse(userInfo().getAll().isEmpty());
		callBack.onError(new HttpException("unknown session", 39));
		assertTrue(userInfo().getAll().isEmpty());
	}

	@Test
	public void signedParametersKeepReservedAndChineseCharacters() throws Exception {
		login();
		Bundle optional = new Bundle();
		optional.putString(Wyx.WEIBOKEY_LAT, "39.9");
		optional.putString(Wyx.WEIBOKEY_LONG, "116.4");
		Result result = new Result();
		// The server's echo is expected without the space before the Chinese text. Every other
		// character, including &, =, +, %, ? and /, must come back unchanged through encoding and
		// signing.
		wyx.sendTextWeibo("a&b=c+d%e 中文?/", optional, result, false);
		assertNull(String.valueOf(result.error), result.error);
		assertEquals("a&b=c+d%e中文?/", new JSONObject(result.values.getString(Wyx.WEIBOJASONSTRING_KEY)).getString("status"));
	}

	@Test
	public void friendCallsAnswerFromInvitationsAndSignIns() throws Exception {
		login();
		String me = wyx.getUserId();
		// A fresh numeric id per run: nanoTime 123456789012 gives player 56789012 and other
		// 567890121, so players from earlier runs on the same server do not collide.
		String player = String.valueOf(System.nanoTime() % 100000000), other = player + "1";
		// Only player signs in, while other is merely invited. Both then show up as friends, but
		// only player is an app friend, has a profile and has me as its active fan; other's
		// profile query fails with status 20.
		signInElsewhere(player);
		Result r = new Result();
		wyx.sendInvitation(r, new String[] { player, other }, null, "http://back", false);
		assertEquals(Arrays.asList(player, other), Arrays.asList(r.values.getStringArray(Wyx.INVITEDIDS_KEY)));

		wyx.getFriendIds(1, 200, r = new Result(), false);
		List<String> friendIds = Arrays.asList(r.values.getStringArray(Wyx.GETFRIENDIDS_IDS_KEY));
		assertTrue(friendIds.containsAll(Arrays.asList(player, other)));
		// The total is checked against the size of this one page of 200, which holds every friend
		// only while there are no more than 200.
		assertEquals(String.valueOf(friendIds.size()), r.values.getString(Wyx.GETFRIENDIDS_TOTAL_NUMBER_KEY));
		wyx.getFriendInfos(1, 200, r = new Result(), false);
		assertTrue(ids(r.values.getParcelableArray(Wyx.GETFRIENDINFOS_INFOS_KEY)).containsAll(Arrays.asList(player, other)));

		wyx.getAppFriendIds(r = new Result(), false);
		List<String> appFriends = Arrays.asList(r.values.getStringArray(Wyx.GETAPPFRIENDIDS_IDS_KEY));
		assertTrue(appFriends.contains(player));
		assertFalse(appFriends.contains(other));
		wyx.getAppFriendInfos(r = new Result(), false);
		assertEquals(appFriends, ids(r.values.getParcelableArray(Wyx.GETAPPFRIENDINFOS_INFOS_KEY)));

		wyx.isFriend(me, player, r = new Result(), false);
		assertTrue(r.values.getBoolean(Wyx.ISFRIEND_ISFRIEND_KEY));
		wyx.isFriend(player, other, r = new Result(), false);
		assertFalse(r.values.getBoolean(Wyx.ISFRIEND_ISFRIEND_KEY));
		wyx.activeFansList(player, 300, r = new Result(), false);
		assertEquals(Arrays.asList(me), ids(r.values.getParcelableArray(Wyx.GETACTIVEFANS_INFOS_KEY)));

		wyx.getUserInfo(player, r = new Result(), false);
		assertEquals(player, r.values.getString("id"));
		wyx.getUserInfo(other, r = new Result(), false);
		assertEquals(20, ((HttpException) r.error).getStatusCode());
	}

	@Test
	public void geoSearchFindsPlayersNearby() throws Exception {
		login();
		String player = String.valueOf(System.nanoTime() % 100000000);
		// Player's own device queries geo search with its session at longitude 116.4001, about
		// 0.0001 degrees from the search point; the test relies on that query placing it so that a
		// 500 range finds it.
		http("GET", "http://api.weibo.com/game/1/search/geo_users.json?longitude=116.4001&latitude=39.9&session_key="
				+ URLEncoder.encode(signInElsewhere(player), "UTF-8"), null);
		Bundle optional = new Bundle();
		optional.putString(Wyx.WIKIPARAMKEY_RANGE, "500");
		optional.putString(Wyx.WIKIPARAMKEY_COUNT, "200");
		Result r = new Result();
		wyx.wikiSearch(116.4f, 39.9f, optional, r, false);
		assertTrue(ids(r.values.getParcelableArray(Wyx.GETWIKISER_INFOS_KEY)).contains(player));
	}

	@Test
	public void phoneContactsGoThroughTheSslClient() throws Exception {
		login();
		Result r = new Result();
		wyx.phonenumWebFansList("13800000000,13900000000", r, false);
		Parcelable[] found = r.values.getParcelableArray(Wyx.PHONENUMWEB_INFOS_KEY);
		// Two comma-separated numbers go in, and the second returned entry must carry the second
		// number, so the answer keeps the order of the request.
		assertEquals("13900000000", ((Bundle) found[1]).getString("phone"));
	}

	@Test
	public void placeOrderShowsThePayPageAndQueryFindsItUnpaid() throws Exception {
		login();
		Result r = new Result();
		wyx.placeOrder(600, "60金币", r, false);
		String orderId = r.values.getString(Wyx.ORDER_ID_KEY);
		String payUrl = r.values.getString(Wyx.PAY_URL_KEY);
		// The pay URL must start with the page method and this order's id, followed by more
		// parameters.
		assertTrue(payUrl, payUrl.startsWith("https://i.game.weibo.cn/pay.php?method=page&order_id=" + orderId + "&"));

		PayDialog dialog = new PayDialog(activity, payUrl, r);
		dialog.show();
		WebView page = (WebView) dialog.findViewById(
				activity.getResources().getIdentifier("sinasdk_paydialog_webView", "id", activity.getPackageName()));
		// wyx.https.plain (set by the stand-in server) loads it as plain http from the stand-in
		String plainUrl = "http:" + payUrl.substring("https:".length());
		assertEquals(plainUrl, shadowOf(page).getLastLoadedUrl());
		assertTrue(http("GET", plainUrl, null).contains("未支付"));
		// The dialog's client takes over a load of Wyx.RU carrying the order id, returning true
		// and closing the dialog.
		assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, Wyx.RU + "?order_id=" + orderId));
		assertFalse(dialog.isShowing());

		wyx.queryOrder(orderId, r = new Result(), false);
		// No payment was made: the amount is 600 while actual_amount is 0, and the order belongs
		// to the signed-in user.
		assertEquals("600", r.values.getString("amount"));
		assertEquals(wyx.getUserId(), r.values.getString("order_uid"));
		assertEquals("0", r.values.getString("actual_amount"));
	}

	@Test
	public void achievementsGainedAreListed() throws Exception {
		login();
		// The nanoTime suffix keeps the id unique, so the listing check cannot pass because of an
		// achievement gained in an earlier run.
		String achievement = "a" + System.nanoTime();
		Result r = new Result();
		wyx.gainAchievement(achievement, r, false);
		assertNull(String.valueOf(r.error), r.error);
		assertEquals(achievement, r.values.getString(Wyx.GAINACHIEVEMENTID_KEY));
		wyx.getAchievement(r = new Result(), false);
		assertTrue(Arrays.asList(r.values.getStringArray(Wyx.GETACHIEVEMENT_KEY)).contains(achievement));
	}

	@Test
	public void messagesCardsAndNoticesReachTheServer() throws Exception {
		login();
		// The unique text lets posted() find this test's message, card and notice rather than ones
		// from earlier runs.
		String text = "来玩" + System.nanoTime();
		Result r = new Result();
		wyx.sendPrivateMessage(r, "42", text, false);
		assertNull(String.valueOf(r.error), r.error);
		assertEquals(text, new JSONObject(r.values.getString(Wyx.SENDPRIVATEMESSAGE_KEY)).getString("text"));
		wyx.sendInvitationCard(r = new Result(), "42", "1", text, false);
		assertNotNull(r.values.getString(Wyx.SENDINVITATIONCARDJASONSTRING_KEY));
		// makenoticeContent builds the notice; posted() finds it through the action URL that ends
		// in the text.
		wyx.issuednotice(wyx.makenoticeContent("7", "3", "42", "http://game/" + text), r = new Result(), false);
		assertNotNull(r.values.getString(Wyx.NOTICE_KEY));
		assertTrue(posted("message", "text", text));
		assertTrue(posted("card", "data", text));
		assertTrue(posted("notice", "action_url", "http://game/" + text));
	}

	static class VersionResult implements VerUpdateListener {
		/**
		 * Null until a callback arrives; volatile because await polls it while the check runs.
		 */
		volatile Boolean newer;

		public void newVerExists() {
			newer = true;
		}

		public void noNewVerExists() {
			newer = false;
		}
	}

	@Test
	public void newerVersionShowsTheDialogAndDownloadsWithProgress() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// External storage is mounted for the download, and the server offers version 2 with a
		// 300000-byte file. The check must find a newer version, show VersionCheckDialog with its
		// text and hide the no button.
		WeiboRoutes.publishVersion(activity.getPackageName(), 2, "2.0", "新关卡", "1", new byte[300000]);
		VersionResult result = new VersionResult();
		wyx.checkVersion(activity, "悟空跳跳跳2", result);
		await(() -> ShadowDialog.getLatestDialog() instanceof VersionCheckDialog);
		assertEquals(Boolean.TRUE, result.newer);
		VersionCheckDialog dialog = (VersionCheckDialog) ShadowDialog.getLatestDialog();
		assertTrue(((TextView) dialog.findViewById(id("dialog_text"))).getText().toString()
				.startsWith("悟空跳跳跳2存在新版本：V2.0"));
		assertEquals(View.GONE, dialog.findViewById(id("dialog_no_btn")).getVisibility());

		dialog.findViewById(id("dialog_yes_btn")).performClick();
		// the download's thread asks for the install after the broadcast that closes the dialog
		await(() -> !dialog.isShowing() && shadowOf(activity.getApplication()).peekNextStartedActivity() != null);
		// The file lands under download/, named after the package, and must be as long as the
		// published file.
		File apk = new File(Environment.getExternalStorageDirectory(), "download/" + activity.getPackageName() + ".apk");
		assertEquals(300000, apk.length());
		List<Integer> rates = new ArrayList<Integer>();
		for (Intent broadcast : shadowOf(activity.getApplication()).getBroadcastIntents()) {
			// Each progress broadcast carries a rate extra, and -2 marks one without it. More than
			// three broadcasts are expected, and the first 100 must be the last one, so progress
			// never reports 100 early.
			rates.add(broadcast.getIntExtra("rate", -2));
		}
		assertTrue(rates.toString(), rates.size() > 3 && rates.indexOf(100) == rates.size() - 1);
		Intent install = shadowOf(activity.getApplication()).getNextStartedActivity();
		// The install is started from the application context as an ACTION_VIEW intent.
		assertEquals(Intent.ACTION_VIEW, install.getAction());
	}

	@Test
	public void noNewerVersionIsReported() throws Exception {
		// With version 1 published, the check reports no newer version and leaves the update flag
		// off.
		WeiboRoutes.publishVersion(activity.getPackageName(), 1, "1.0", "", "0", new byte[1]);
		VersionResult result = new VersionResult();
		wyx.checkVersion(activity, "悟空跳跳跳2", result);
		await(() -> result.newer != null);
		assertEquals(Boolean.FALSE, result.newer);
		assertFalse(wyx.isUpdateFlag());
	}

	@Test
	public void userRowsShowTheScreenName() {
		// Rows show the screen_name in the SDK_Text view; getView works with no convertView and no
		// parent.
		SDKListWithTextViewImageViewAdapter adapter = new SDKListWithTextViewImageViewAdapter(activity);
		Bundle user = new Bundle();
		user.putString("screen_name", "悟空");
		adapter.setDataSource(new Bundle[] { user });
		assertEquals("悟空", ((TextView) adapter.getView(0, null, null).findViewById(id("SDK_Text"))).getText().toString());
	}

	@Test
	public void dialogContentMovesToTheViewMadeAgain() throws Exception {
		// newInstance is not public, so it is reached through reflection with the Wyx, title and
		// content view arguments.
		Method newInstance = SDKDialogFragment.class.getDeclaredMethod("newInstance", Wyx.class, String.class, View.class);
		newInstance.setAccessible(true);
		TextView content = new TextView(activity);
		SDKDialogFragment fragment = (SDKDialogFragment) newInstance.invoke(null, wyx, "邀请", content);
		fragment.onCreateView(LayoutInflater.from(activity), null, null);
		// made again without a dismiss, as on a rotation while the dialog shows
		View again = fragment.onCreateView(LayoutInflater.from(activity), null, null);
		// The content view must now sit in the second view's contentContainer, not in the first
		// view's.
		assertSame(again.findViewById(id("contentContainer")), content.getParent());
	}

	private int id(String name) {
		// getIdentifier gives 0 for a name with no id, and the view lookup then finds nothing.
		return activity.getResources().getIdentifier(name, "id", activity.getPackageName());
	}
}
