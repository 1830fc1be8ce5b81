/*
 * Robolectric tests for the game's launcher activity and the static entry points the native game
 * calls on it. ShadowMainActivity records the calls the activity makes back into the game, and
 * called(name) checks those records. Before each test, start runs the server, clears the records
 * and launches one build. Tests cover dialogs, sign-in streaks stored through MainActivity.helper,
 * payment, share, ranking and community flows, and use await wherever work finishes on another
 * thread.
 */
package com.daldavel.jump;

import static host.RobolectricHost.idle;
import static host.RobolectricHost.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.view.KeyEvent;

import com.daldavel.escapetheape2.fxsd.freefull.cmccmm.cn.android.common.wxapi.WXEntryActivity;
import com.daldavel.module.ModuleManager;
import com.daldavel.module.inapp.ollehmarket.ollehMarketBilling;
import com.daldavel.module.inapp.googleinapp.GoogleInAppBilling;
import com.daldavel.module.inapp.ozstore.OZstoreBilling;
import com.daldavel.module.inapp.tstore.TstoreBilling;
import com.game.GameMainPage;
import com.game.utils.GameUserManager;
import com.qihoo.gamecenter.sdk.buildin.activity.ContainerActivity;
import com.telrifen.android.sdk.Wyx;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import mm.sms.purchasesdk.SMSPurchase;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import stubserver.StubServer;
import stubserver.WeiboRoutes;

/** The game's start and the entry points the native game calls, run from the launcher activity. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMainActivity.class)
public class MainActivityTest {

	/**
	 * Class-name pattern for each store build's MainActivity; %s is a build key such as google.cn.
	 */
	static final String STORE = "com.daldavel.escapetheape.normal.freefull.%s.android.common.MainActivity";

	MainActivity main;

	@Before
	public void start() {
		StubServer.start();
		// calls is static, so clearing it stops one test's callbacks from satisfying another
		// test's called checks.
		ShadowMainActivity.calls.clear();
		main = launch(com.daldavel.escapetheape2.fxsd.freefull.cmccmm.cn.android.common.MainActivity.class);
	}

	static MainActivity launch(Class<? extends MainActivity> build) {
		// setup runs create, start and resume; idle then runs whatever those steps posted to the
		// main looper.
		MainActivity activity = Robolectric.buildActivity(build).setup().get();
		idle();
		return activity;
	}

	/** Starts the activity the last call asked for (the 360 SDK's screen, ...), as Android would. */
	Activity startNext(Class<? extends Activity> expected) {
		// Takes the next intent the main activity started, checks its target class, and builds
		// that activity from the intent so the activity's own code runs.
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(expected.getName(), next.getComponent().getClassName());
		Activity started = Robolectric.buildActivity(expected, next).setup().get();
		idle();
		return started;
	}

	/**
	 * Returns the date daysBack days before today in yyyy-MM-dd form, the form written to
	 * presstime.
	 */
	static String day(int daysBack) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DATE, -daysBack);
		return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
	}

	static void signedIn(int... daysBack) {
		// Adds one sign-in row per argument; for example, 1, 2, 4 records yesterday, two days ago
		// and four days ago.
		SQLiteDatabase db = MainActivity.helper.getWritableDatabase();
		for (int d : daysBack) {
			ContentValues v = new ContentValues();
			v.put("presstime", day(d));
			db.insert("time", null, v);
		}
		db.close();
	}

	@Test
	public void everyBuildStartsWithTheLoadingDialogAndItsBillingModule() throws Exception {
		// Index 0 is the build that start already launched, so it is not launched again.
		String[] builds = { null, "google.cn", "google.global", "olleh.kr", "oz.kr", "tstore.kr" };
		// the China Mobile build pays in MainActivity and loads none
		Class<?>[] billing = { null, GoogleInAppBilling.class, GoogleInAppBilling.class, ollehMarketBilling.class,
				OZstoreBilling.class, TstoreBilling.class };
		for (int i = 0; i < builds.length; i++) {
			if (builds[i] != null)
				launch(Class.forName(String.format(STORE, builds[i])).asSubclass(MainActivity.class));
			AlertDialog loading = (AlertDialog) ShadowDialog.getLatestDialog();
			assertTrue(loading.isShowing());
			assertEquals("努力加载中...", shadowOf(loading).getMessage().toString());
			MainActivity.dismissWaitDialog();
			assertFalse(loading.isShowing());
			Object module = ModuleManager.getInstance().getModule("InAppModule");
			// The build name is the failure message. No module is expected for the first build.
			assertEquals(builds[i], billing[i], module == null ? null : module.getClass());
		}
	}

	@Test
	public void exitDialogStaysShowsMoreGamesAndExits() {
		main.ShowExitDialog();
		AlertDialog exit = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(main.getString(com.daldavel.escapetheape2.fxsd.freefull.cmccmm.cn.android.common.R.string.alert_dialog_game_exit),
				shadowOf(exit).getMessage().toString());
		// Neutral only dismisses, so the activity keeps running. Negative calls moreGames.
		// Positive calls endFlurryEvent and finishes the activity.
		exit.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		idle();
		assertFalse(exit.isShowing());
		assertFalse(main.isFinishing());

		main.ShowExitDialog();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		assertTrue(ShadowMainActivity.called("moreGames"));

		main.ShowExitDialog();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(ShadowMainActivity.called("endFlurryEvent"));
		assertTrue(main.isFinishing());
	}

	@Test
	public void backGoesToTheGame() {
		// Back is consumed and handed to the game through backButton.
		assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertTrue(ShadowMainActivity.called("backButton"));
	}

	@Test
	public void inAppErrorDialogReviewPageToastAndLanguage() {
		main.ShowInAppErrorAlertDialog("결제 실패");
		AlertDialog error = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(error.isShowing());
		assertEquals("결제 실패", shadowOf(error).getMessage().toString());

		// The review page opens as an ACTION_VIEW intent on the given URI.
		main.ShowReviewPage("market://details?id=game");
		Intent review = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, review.getAction());
		assertEquals("market://details?id=game", review.getDataString());

		main.ShowToast("hello");
		assertEquals("hello", ShadowToast.getTextOfLatestToast());
		assertEquals(Locale.getDefault().getLanguage(), main.GetDeviceLanguage());
	}

	@Test
	public void signInReportsTheStreakOfConsecutiveDays() {
		// With sign-ins 1, 2 and 4 days back, today still needs one, and the streak counts only
		// the unbroken days 1 and 2, giving 2. Signing in makes it 3 and reports
		// SignInCallback(3).
		signedIn(1, 2, 4);
		assertEquals(1, MainActivity.needSignIn());
		assertEquals(2, MainActivity.getsignInNumber());
		MainActivity.signIn();
		assertTrue(ShadowMainActivity.called("SignInCallback(3)"));
		assertEquals(0, MainActivity.needSignIn());
	}

	@Test
	public void theStreakCountsAtMostSevenDays() {
		// Nine consecutive days still report 7.
		signedIn(1, 2, 3, 4, 5, 6, 7, 8, 9);
		assertEquals(7, MainActivity.getsignInNumber());
	}

	@Test
	public void shareAndInviteRecords() {
		// showShare gives 1 until setShare records a share, then 0; recording a share also sends
		// SignInCallback(1).
		assertEquals(1, MainActivity.showShare());
		MainActivity.setShare();
		assertEquals(0, MainActivity.showShare());
		assertTrue(ShadowMainActivity.called("SignInCallback(1)"));

		// Invite records are keyed by number. There is none at first; setpresstime creates one,
		// and updatepresstime changes its date while the record stays present.
		assertEquals(0, MainActivity.isExitpresstime("13800000000"));
		MainActivity.setpresstime("13800000000", day(3));
		assertEquals(1, MainActivity.isExitpresstime("13800000000"));
		MainActivity.updatepresstime("13800000000", day(0));
		assertEquals(1, MainActivity.isExitpresstime("13800000000"));
		assertEquals(1, MainActivity.getViewAble("13800000000"));
	}

	@Test
	public void smsPurchaseAnswersUnpaidUnlessPaid() {
		// The first SMS purchase fails while the chosen index is still kept in selectItemIndex.
		// payNext makes the next purchase succeed.
		MainActivity.purchase_smsOrder(2);
		idle();
		assertEquals(2, MainActivity.selectItemIndex);
		assertEquals("购买失败", ShadowToast.getTextOfLatestToast());
		SMSPurchase.payNext();
		MainActivity.purchase_smsOrder(3);
		idle();
		assertEquals("购买成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void umengEventsAndTheCommunitySwitch() {
		// Index 1 must log these exact payment fields under the UMGameAgent tag, and the buy call
		// must log use_xt.
		MainActivity.youMengGamePay(1);
		MainActivity.youmengbuyAgnent(24, 2);
		String log = "";
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("UMGameAgent")) {
			log += item.msg + "\n";
		}
		assertTrue(log, log.contains("pay money=5.0 item=pay_zs12000 number=1 price=12000.0 source=6"));
		assertTrue(log, log.contains("buy item=use_xt"));
		assertEquals(0, MainActivity.isShowShequ());
		// isShowShequ follows the umeng.shield property: 0 without it and 1 when it is "true". The
		// property is cleared even if the assertion fails.
		System.setProperty("umeng.shield", "true");
		try {
			assertEquals(1, MainActivity.isShowShequ());
		} finally {
			System.clearProperty("umeng.shield");
		}
	}

	@Test
	public void weiboSignInThenPostTheScore() throws Exception {
		// Counted before the login, so the wait below sees only a new loginsuccess line.
		long logins = WeiboRoutes.logLines().stream().filter(line -> line.contains("loginsuccess")).count();
		MainActivity.SinaLogin();
		idle();
		ShadowActivity.IntentForResult sso = shadowOf(main).getNextStartedActivityForResult();
		// Answers the sign-on activity with RESULT_OK and an empty intent.
		shadowOf(main).receiveResult(sso.intent, Activity.RESULT_OK, new Intent());
		// the login's stats line is sent after its callback ran, so the post's name is not overwritten
		await(() -> WeiboRoutes.logLines().stream().filter(line -> line.contains("loginsuccess")).count() > logins);
		// SendWeibo sets the distance and SendWeiboCallback posts it; the newest post's status
		// must mention 12米.
		MainActivity.SendWeibo(12);
		MainActivity.SendWeiboCallback();
		await(() -> "分享成功".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(WeiboRoutes.posts().get(WeiboRoutes.posts().size() - 1).getString("status").contains("跳过了12米"));
	}

	/** 360: not signed in, the upload signs in first and then uploads; ranks, contacts, invite follow. */
	@Test
	public void qihooSignInThenScoreRanksContactsInviteAndPay() throws Exception {
		// With no user, the upload goes through sign-in first; that sign-in screen is the
		// container activity startNext builds.
		MainActivity.mQihooUserInfo = null;
		MainActivity.Upload360Score(500);
		startNext(ContainerActivity.class);
		await(() -> "上传排名成功".equals(ShadowToast.getTextOfLatestToast()));

		// 0 asks for the whole ranking and 1 for friends, as the callbacks checked after each call
		// show.
		MainActivity.GetRankDatatList(0);
		await(() -> ShadowMainActivity.called("RankALLCallback(1)"));
		JSONObject all = new JSONObject(MainActivity.GetRankAllJsonStr(0));
		// The score just uploaded, 500, shows both as the player's own and in the whole list.
		assertEquals(500, all.getJSONObject("self").getInt("score"));
		assertTrue(all.getJSONArray("all").toString().contains("\"score\":500"));

		MainActivity.GetRankDatatList(1);
		await(() -> ShadowMainActivity.called("RinkFriendCallback(1)"));
		assertEquals(500, new JSONObject(MainActivity.GetRankFriendsJsonStr(0)).getJSONObject("self").getInt("score"));

		MainActivity.GetContactList();
		await(() -> ShadowMainActivity.called("ContactsCallback(1)"));
		assertNotNull(new JSONArray(MainActivity.GetContactsJsonStr(0)));

		// An invite also records the number, as isExitpresstime then shows.
		MainActivity.InviteFriend360("13800000000", "2");
		await(() -> ShadowMainActivity.called("inviteSuccess"));
		assertEquals(1, MainActivity.isExitpresstime("13800000000"));

		// Paying opens the SDK's container screen again.
		MainActivity.Dopay360(0);
		idle();
		startNext(ContainerActivity.class);
	}

	@Test
	public void notSignedInTo360TheRankAsksForSignInAndThenRefreshesTheRanking() throws Exception {
		MainActivity.mQihooUserInfo = null;
		// Without a user, ranking shows the sign-in toast instead of fetching. After sign-in the
		// game gets GameSCeneRankingRefresh instead of the rank callback.
		MainActivity.GetRankDatatList(0);
		idle();
		assertEquals("需要登录360账号, 正在尝试登录...", ShadowToast.getTextOfLatestToast());
		assertFalse(ShadowMainActivity.called("RankALLCallback(1)"));
		startNext(ContainerActivity.class);
		await(() -> ShadowMainActivity.called("GameSCeneRankingRefresh"));
	}

	@Test
	public void contactsComeInPagesOf25() throws Exception {
		JSONArray contacts = new JSONArray();
		for (int i = 0; i < 30; i++) {
			contacts.put(new JSONObject().put("qid", i));
		}
		// 30 contacts are set directly, with data held as a JSON string. Pages of 25 give qids
		// 0-24, then 25-29, then an empty page.
		MainActivity.ContactsJsonObjdata = new JSONObject().put("errno", 0).put("data", contacts.toString());
		JSONArray first = new JSONArray(MainActivity.GetContactsJsonStr(0));
		JSONArray second = new JSONArray(MainActivity.GetContactsJsonStr(1));
		assertEquals(25, first.length());
		assertEquals(5, second.length());
		assertEquals(25, second.getJSONObject(0).getInt("qid"));
		assertEquals(0, new JSONArray(MainActivity.GetContactsJsonStr(2)).length());
	}

	@Test
	public void communityOpensAndAScoreUploadsAfterAVisitorSignIn() throws Exception {
		// The community opens GameMainPage with no user yet. Uploading a score first signs in a
		// visitor, leaving a stored user behind.
		MainActivity.openShequ();
		assertEquals(GameMainPage.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		assertNull(GameUserManager.getUserinfo(main));
		MainActivity.uploadIntegral(300);
		await(() -> "上传成功".equals(ShadowToast.getTextOfLatestToast()));
		assertNotNull(GameUserManager.getUserinfo(main));
	}

	@Test
	public void weChatShareIsRecordedWhenWeChatAnswers() {
		// The share starts WXEntryActivity, whose share button sends a message whose description
		// holds 1234.
		MainActivity.MainSendTmTxt(1234);
		WXEntryActivity share = (WXEntryActivity) startNext(WXEntryActivity.class);
		share.findViewById(com.daldavel.escapetheape2.fxsd.freefull.cmccmm.cn.android.common.R.id.btn_sharetimes).performClick();
		assertTrue(WXAPIFactory.sent().get(WXAPIFactory.sent().size() - 1).description.contains("1234"));
		Intent answer = shadowOf(share).getNextStartedActivity();
		// Building WXEntryActivity from the intent the share screen started is how the reply
		// reaches the app here. It records the share, sends SignInCallback(10) and ShareRefresh,
		// and finishes that screen.
		ActivityController<WXEntryActivity> wechat = Robolectric.buildActivity(WXEntryActivity.class, answer).setup();
		idle();
		assertEquals(0, MainActivity.showShare());
		assertTrue(ShadowMainActivity.called("SignInCallback(10)"));
		assertTrue(ShadowMainActivity.called("ShareRefresh"));
		assertTrue(wechat.get().isFinishing());
	}

	@Test
	public void imageFetchAndMd5() throws Exception {
		// With no image yet, Bitmap2Bytes returns an empty string and starts a fetch. createimg
		// marks the fetch done, and GetIMGStr then begins with the PNG signature.
		MainActivity.pngString = null;
		assertEquals("", MainActivity.Bitmap2Bytes());
		await(() -> ShadowMainActivity.called("createimg"));
		assertTrue(MainActivity.GetIMGStr().startsWith("\u0089PNG\r\n\u001a\n"));
		// MD5 returns lowercase hex; the expected value is the standard digest of "abc".
		assertEquals("900150983cd24fb0d6963f7d28e17f72", MainActivity.MD5("abc"));
	}
}
