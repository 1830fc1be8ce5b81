/*
 * Drives LandscapeSdkUserActivity's demo buttons end to end. A click may start the SDK's
 * ContainerActivity; click() builds and runs it as the host would, idles the looper and returns
 * the latest toast, which holds the answer. login() reads the token line and user id from the
 * result view, and ranked() and data() parse replies that must carry errno 0. Tests call buttons
 * in order, since later calls depend on the login, score upload or account switch made before
 * them.
 */
package com.qihoo.gamecenter.sdk.demo.activity;

import static host.RobolectricHost.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.daldavel.escapetheape2.fxsd.freefull.cmccmm.cn.android.common.R;
import com.qihoo.gamecenter.sdk.buildin.activity.ContainerActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LandscapeSdkUserActivityTest {

	private LandscapeSdkUserActivity activity;

	@Before
	public void openScreen() {
		// Each test starts from a newly built screen where nobody is logged in, which the
		// need-login check relies on.
		activity = Robolectric.buildActivity(LandscapeSdkUserActivity.class).setup().get();
	}

	/** Clicks a button, runs the 360 screen it starts (as the host would) and the answers; returns the last toast. */
	private String click(int id) {
		activity.findViewById(id).performClick();
		Intent started;
		// Handles every screen the click started, one after another, since a flow can open more
		// than one. Each must be ContainerActivity, and idle() lets it finish before the next is
		// taken.
		while ((started = shadowOf(activity).getNextStartedActivity()) != null) {
			assertEquals(ContainerActivity.class.getName(), started.getComponent().getClassName());
			Robolectric.buildActivity(ContainerActivity.class, started).setup();
			idle();
		}
		// A final idle delivers answers posted after the last container finished; if no toast was
		// ever shown, getTextOfLatestToast has nothing and the toString call fails.
		idle();
		return ShadowToast.getTextOfLatestToast().toString();
	}

	/** Logs in with the button given; returns the 360 user id the screen shows. */
	private String login(int button) {
		click(button);
		String result = ((TextView) activity.findViewById(R.id.login_result)).getText().toString();
		// The result must be a word-character token line and then Id and Name. For example,
		// AccessToken=ab12 with Id=305, Name=player7 on the next line gives 305, the text between
		// "Id=" and the first comma.
		assertTrue(result, result.matches("AccessToken=\\w+\nId=\\d+, Name=player\\d+"));
		return result.substring(result.indexOf("Id=") + 3, result.indexOf(','));
	}

	/** The entry of the player in a rank reply's "all", or null. */
	private static JSONObject ranked(String reply, String qid) throws Exception {
		// Fails the test on a nonzero errno, then scans data.all in order and returns the first
		// entry whose qid matches. Null means the player is not ranked, which the switched-account
		// test checks.
		JSONObject json = new JSONObject(reply);
		assertEquals(0, json.getInt("errno"));
		JSONArray all = json.getJSONObject("data").getJSONArray("all");
		for (int i = 0; i < all.length(); i++) {
			if (all.getJSONObject(i).getString("qid").equals(qid)) {
				return all.getJSONObject(i);
			}
		}
		return null;
	}

	/** The "data" of a reply that has errno 0. */
	private static JSONArray data(String reply) throws Exception {
		// Unlike ranked, this expects data itself to be an array, as the message, share and
		// contact replies give it.
		JSONObject json = new JSONObject(reply);
		assertEquals(0, json.getInt("errno"));
		return json.getJSONArray("data");
	}

	@Test
	public void screenShowsSdkInfoAndCallsNeedLoginFirst() {
		assertEquals("SDK version: stand-in",
				((TextView) activity.findViewById(R.id.sdk_ver)).getText().toString());
		// Before any login, a call that needs a user answers with the need_login string, while the
		// SDK info query works and reports channel=default.
		assertEquals(activity.getString(R.string.need_login), click(R.id.btn_upload_score));
		assertTrue(click(R.id.btn_query_sdk_info).contains("channel=default"));
	}

	@Test
	public void loginThenEachButtonRunsItsCall() throws Exception {
		String qid = login(R.id.btn_login);
		// An upload right after login answers a bare errno 0; both rankings then list this player
		// with score 100.
		assertEquals("{\"errno\":0}", click(R.id.btn_upload_score));
		JSONObject top = ranked(click(R.id.btn_get_game_top), qid);
		assertEquals(100, top.getInt("score"));
		assertEquals(100, ranked(click(R.id.btn_get_game_top_friend), qid).getInt("score"));
		assertEquals(0, new JSONObject(click(R.id.btn_get_friend)).getInt("errno"));
		assertEquals(0, new JSONObject(click(R.id.btn_get_game_friend)).getInt("errno"));
		assertEquals(0, new JSONObject(click(R.id.btn_get_contact_content)).getInt("errno"));
		assertEquals(0, new JSONObject(click(R.id.btn_add_friend)).getInt("errno"));
		assertEquals(qid, new JSONObject(click(R.id.btn_user_profile)).getJSONObject("data").getString("qid"));
		// The test treats the last entry of the returned list as the message just sent: a gift
		// from the send button, and a chat carrying this player's qid from the chat button.
		JSONArray messages = data(click(R.id.btn_sendmessage));
		assertEquals("gift", messages.getJSONObject(messages.length() - 1).getString("type"));
		messages = data(click(R.id.btn_sendChatMessage));
		assertEquals("chat", messages.getJSONObject(messages.length() - 1).getString("type"));
		assertEquals(qid, messages.getJSONObject(messages.length() - 1).getString("qid"));
		for (int id : new int[] { R.id.btn_fixed_pay, R.id.btn_unfixed_pay }) {
			assertEquals("unpaid", new JSONObject(click(id)).getString("error_msg"));
		}
		// Logout answers errno 0 and empties the result view; the following upload, made without a
		// new login, must fail.
		assertEquals("{\"errno\":0}", click(R.id.btn_logout));
		assertEquals("", ((TextView) activity.findViewById(R.id.login_result)).getText().toString());
		// the old token no longer works
		assertEquals(1, new JSONObject(click(R.id.btn_upload_score)).getInt("errno"));
	}

	@Test
	public void switchedAccountBecomesFriendAndSeesTheOtherScoreInFriendRank() throws Exception {
		// A forced login plus an upload gives the first account a score. The switch then signs in
		// a different account, whose friend ranking includes the first account's 100 while its own
		// self entry has a null rank.
		String first = login(R.id.btn_login_force);
		click(R.id.btn_upload_score);
		String second = login(R.id.btn_switch_account);
		assertNotEquals(first, second);
		String rank = click(R.id.btn_get_game_top_friend);
		assertEquals(100, ranked(rank, first).getInt("score"));
		// the new account has no score yet: it is not ranked
		assertNull(ranked(rank, second));
		assertTrue(new JSONObject(rank).getJSONObject("data").getJSONObject("self").isNull("rank"));
	}

	@Test
	public void switchedAccountInvitesItsContactsAndSeesTheFriendWhoSharedOnWeibo() throws Exception {
		String first = login(R.id.btn_login_force);
		// The share reply lists posts with the newest last, so the last one carries the first
		// account's qid.
		JSONArray posts = data(click(R.id.btn_sina_weibo_share));
		assertEquals(first, posts.getJSONObject(posts.length() - 1).getString("qid"));
		login(R.id.btn_switch_account);
		String bound = "{\"errno\":0,\"data\":{\"bound\":%b}}";
		// Before its own share, the switched account reports bound false, yet its friend list from
		// the share network already holds the first account; after sharing, the bound flag reads
		// true.
		assertEquals(String.format(bound, false), click(R.id.btn_check_bind_sinaweibo));
		assertTrue(data(click(R.id.btn_get_sinaweibo_rf)).toString().contains("\"qid\":\"" + first + "\""));
		data(click(R.id.btn_sina_weibo_share));
		assertEquals(String.format(bound, true), click(R.id.btn_check_bind_sinaweibo));
		// the demo names no phones: the invite goes to the contacts
		JSONArray contacts = data(click(R.id.btn_get_contact_content));
		// The batch invite answers with the phones it invited, one per contact and in the contact
		// list's order.
		JSONArray invited = data(click(R.id.btn_invite_friend_batch));
		assertEquals(contacts.length(), invited.length());
		for (int i = 0; i < contacts.length(); i++) {
			assertEquals(contacts.getJSONObject(i).getString("phone"), invited.getString(i));
		}
	}
}
