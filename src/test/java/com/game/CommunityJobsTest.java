/*
 * Drives the community screens end to end under Robolectric. Each test seeds StubServer through
 * direct HTTP form and multipart calls that act as other users, stores or clears the device's
 * login in preferences, opens GameMainPage, then clicks, types and waits on views found by
 * resource name. Every test starts from freshServer, which restarts the server, empties
 * CommunityRoutes and wipes preferences. Every test ends with settle, which drains late answers
 * posted to the main looper. shown() digs the front tab page's screen out of game_menu_content, so
 * the helpers always act on whatever page is currently in front. Network trouble comes three ways:
 * serverDown points the HTTP proxy port at a closed port, CommunityRoutes refuses or garbles one
 * named route, and wifi(false) removes the active network.
 */
package com.game;

import static host.RobolectricHost.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.game.base.GameMResource;
import com.game.bean.GameUser;
import com.game.utils.GameAuxiliaryUtils;
import com.game.utils.GameConfigs;
import com.game.utils.GameCustomPreference;
import com.game.utils.GameIntegralUtils;
import com.game.utils.GameUserManager;
import com.game.view.GameCommentListView;
import com.game.view.GameFavListView;
import com.game.view.GameFriendDetailView;
import com.game.view.GameFriendListView;
import com.game.view.GameLikeListView;
import com.game.view.GameMimeView;
import com.game.view.GameMsgDetailListView;
import com.game.view.GameMsgListView;
import com.game.view.GamePostDetailView;
import com.game.view.GamePostSendView;
import com.game.view.GameShowView;
import com.game.view.GameUpdateNicknameView;
import com.game.view.GameUserPhotoView;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import host.RobolectricHost;
import stubserver.CommunityRoutes;
import stubserver.StubServer;

/** The community's jobs, each started from GameMainPage as a user would, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class CommunityJobsTest {

	/**
	 * Game id sent as the first form field of every direct call and as a multipart field of every
	 * upload.
	 */
	static final String GID = "escapetheape2";
	/**
	 * Base that send prefixes to each path for the tests' own calls, which go over plain
	 * HttpURLConnection.
	 */
	static final String SERVER = "http://www.game-server.example:8091";
	/**
	 * Activity built by open(). tab, shown and pickImage all read it, so open() must run before
	 * any of them.
	 */
	GameMainPage page;
	final Application app = RuntimeEnvironment.getApplication();

	/**
	 * Runs before each test. The preference file has to be initialized before clearAll can wipe
	 * it, so the last two calls keep their order.
	 */
	@Before
	public void freshServer() {
		// Started again here because tests bring the server back with this same call after
		// serverDown.
		StubServer.start();
		// Forgets what earlier tests registered, including sessions, as
		// anUnknownSessionLeadsToAVisitorLoginAndARetry relies on when it calls this mid-test.
		CommunityRoutes.reset();
		RobolectricHost.prepare();
		GameCustomPreference.ensureIntializePreference(app, GameUserManager.USER_PREFERENCE);
		GameCustomPreference.clearAll(); // a fresh install
	}

	/** Lets the answers still on their way arrive within this test. */
	@After
	public void settle() throws Exception {
		// Ten rounds of a 50 ms sleep followed by a main-looper idle give background requests
		// about half a second to post their results. Each result then runs on the main thread
		// inside this test instead of leaking into the next one; errorStays reuses this to prove
		// that no late answer changes the screen.
		for (int i = 0; i < 10; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	// ---- the jobs ----

	@Test
	public void visitorLoginThenRegister() throws Exception {
		// With the proxy port closed before open(), the automatic visitor login fails, so the me
		// tab shows the nickname view with its visitor button instead of a profile.
		serverDown(); // the visitor login on opening fails
		open();
		tab("mime");
		assertTrue(shown() instanceof GameUpdateNicknameView && find(shown(), "game_nickname_btn_visitor").isShown());
		// The server answers again only from here, so the visitor button's own login is the one
		// that succeeds.
		StubServer.start();
		click(shown(), "game_nickname_btn_visitor");
		await(() -> find(shown(), "game_nickname_tv_nickname").isShown());
		// A visitor login names the user with the visitor prefix and turns the visitor flag on in
		// preferences.
		assertTrue(text(shown(), "game_nickname_tv_nickname").startsWith("游客"));
		assertTrue(GameUserManager.isVisitorLogin(app));

		// Registering from the same nickname view must clear the visitor flag and switch the tab
		// to the profile of the new account.
		click(shown(), "game_nickname_btn_start_login");
		type(shown(), "game_nickname_et_nickname", "newcomer");
		type(shown(), "game_nickname_et_password", "secret");
		click(shown(), "game_nickname_btn_resgiter");
		await(() -> shown() instanceof GameMimeView && "newcomer".equals(text(shown(), "game_me_tv_name")));
		assertTrue(ShadowToast.showedToast("注册成功"));
		assertFalse(GameUserManager.isVisitorLogin(app));
	}

	@Test
	public void accountLoginRefusesAWrongPassword() throws Exception {
		// Registers player with the password pw that register always sends. The device itself
		// stays signed out, so opening logs in as a visitor.
		account("player");
		open();
		tab("mime");
		await(() -> shown() instanceof GameUpdateNicknameView && find(shown(), "game_nickname_layout_visitor").isShown());
		click(shown(), "game_nickname_btn_start_login");
		type(shown(), "game_nickname_et_nickname", "player");
		type(shown(), "game_nickname_et_password", "wrong");
		click(shown(), "game_nickname_btn_login");
		// A refused password leaves the visitor session in place.
		await(() -> ShadowToast.showedToast("密码错误"));
		assertTrue(GameUserManager.isVisitorLogin(app));

		// Only the password field is corrected; the name typed earlier stays, and that is enough
		// for the second login.
		type(shown(), "game_nickname_et_password", "pw");
		click(shown(), "game_nickname_btn_login");
		await(() -> shown() instanceof GameMimeView && "player".equals(text(shown(), "game_me_tv_name")));
		assertTrue(ShadowToast.showedToast("登录成功"));
	}

	@Test
	public void recommendTabShowsCarouselContentsAndGamersAndOpensAPost() throws Exception {
		// b holds bee's uid then sid, the order account() returns.
		String[] b = account("bee");
		call("/post/send", "sid", b[1], "type", "text", "title", "plain", "content", "plain");
		// upload always adds a png file part, so this is the picture post, and its tid is the one
		// cee likes next.
		String pic = upload("/post/send", b[1], "content", "picture", "title", "picture").get("tid").getAsString();
		call("/post/like", "sid", account("cee")[1], "tid", pic);
		open();
		View view = shown();
		ListView contents = (ListView) find(view, "game_recommend_lv_recommend");
		// The wait covers both loads: the two posts in the list and the gamer counter in the list
		// header.
		await(() -> count(contents) == 2 && text(view, "game_recommend_head_tv_gamer_count").equals("3"));
		// After the carousel turns, its like counter reads 赞(1), the single like in this test,
		// which cee gave the picture post.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5)); // the carousel turns to the first ad
		assertEquals("赞(1)", text(view, "game_recommend_head_tv_like_count"));

		// Position 0 is the list header, so position 1 is the first post; the content check shows
		// it is the picture post.
		contents.performItemClick(null, 1, 1);
		await(() -> shown() instanceof GamePostDetailView
				&& "picture".equals(text(shown(), "game_post_detail_head_tv_content")));
	}

	@Test
	public void showFeedPagesSendsTextAndImagePostsAndOpensOne() throws Exception {
		String[] b = account("bee");
		// Eleven posts make one page of ten, plus one left for the more button.
		for (int i = 1; i <= 11; i++) {
			call("/post/send", "sid", b[1], "type", "text", "title", "t" + i, "content", "post " + i);
		}
		signIn("writer");
		open();
		tab("show");
		ListView list = (ListView) find(shown(), "game_show_lv_show");
		// The first page holds ten posts; count() ignores the header and footer rows.
		await(() -> count(list) == 10);
		// The header at position 0 reports the server's total of 11, not the 10 loaded.
		assertEquals("今日新帖总数：11条", ((TextView) ((HeaderViewListAdapter) list.getAdapter()).getView(0, null, list)).getText().toString());
		// With the header at 0 and ten posts at 1 to 10, position 11 is the footer holding the
		// more button.
		click(list.getAdapter().getView(11, null, list), "game_rank_foot_btn_more");
		// The last page brings the eleventh post and, being the end, removes the footer.
		await(() -> count(list) == 11 && list.getFooterViewsCount() == 0);

		// After sending, the feed reloads with the new post first, which is what firstPost reads
		// from position 1.
		click(shown(), "game_show_btn_send_new");
		assertTrue(shown() instanceof GamePostSendView);
		type(shown(), "game_show_send_et_content", "my words");
		click(shown(), "game_show_send_btn_ok_send");
		await(() -> shown() instanceof GameShowView && firstPost() != null && "my words".equals(firstPost().getContent()));

		click(shown(), "game_show_btn_send_new");
		// Choosing an image starts a picker for result. pickImage answers it with an 8 by 8 png
		// written where the picker was told to save.
		click(shown(), "game_show_send_ll_choose_image2");
		pickImage();
		type(shown(), "game_show_send_et_content", "with picture");
		click(shown(), "game_show_send_btn_ok_send");
		await(() -> shown() instanceof GameShowView && firstPost() != null && "with picture".equals(firstPost().getContent()));
		// The picture comes back from the server as an http address stored on the post.
		assertTrue(firstPost().getImg().startsWith("http://"));

		ListView feed = (ListView) find(shown(), "game_show_lv_show");
		// Position 1 is the newest post, the one just sent with the picture.
		feed.performItemClick(null, 1, 1);
		await(() -> shown() instanceof GamePostDetailView
				&& "with picture".equals(text(shown(), "game_post_detail_head_tv_content")));
	}

	@Test
	public void postDetailListsRepostsCommentsLikesAndActsOnThePost() throws Exception {
		// cee's comment, repost and like below give the post one of each before the reader acts.
		String[] b = account("bee"), c = account("cee");
		String tid = call("/post/send", "sid", b[1], "type", "text", "title", "topic", "content", "topic").get("tid").getAsString();
		call("/post/comment", "sid", c[1], "tid", tid, "comment", "first!");
		call("/post/repost", "sid", c[1], "tid", tid, "status", "look");
		call("/post/like", "sid", c[1], "tid", tid);
		signIn("reader");
		open();
		tab("show");
		ListView feed = (ListView) find(shown(), "game_show_lv_show");
		// The feed holds two entries although bee sent one post; the only other entry created is
		// cee's repost.
		await(() -> count(feed) == 2);
		// Position 2, the second entry after the header, is the topic itself, as the content check
		// below confirms.
		feed.performItemClick(null, 2, 2);
		// The detail list opens on the comments, which hold cee's single comment.
		await(() -> shown() instanceof GamePostDetailView && count(detailList()) == 1);
		View detail = shown();
		assertEquals("topic", text(detail, "game_post_detail_head_tv_content"));
		// The forward and like heads switch the same list to reposts and then to likers. In each,
		// position 1 is the first row after the header.
		click(detail, "game_post_detail_head_forward_choose_top");
		await(() -> count(detailList()) == 1 && "look".equals(text(detailList().getAdapter().getView(1, null, detailList()), "game_post_detail_item_tv_content")));
		click(detail, "game_post_detail_head_like_choose_top");
		await(() -> count(detailList()) == 1 && "cee".equals(text(detailList().getAdapter().getView(1, null, detailList()), "game_post_detail_item_like_tv_name")));

		// With the server unreachable, the favourite request fails and only a toast reports it.
		// The later fav succeeds with a fresh request.
		serverDown();
		click(detail, "game_post_detail_btn_fav");
		await(() -> ShadowToast.showedToast("操作失败，请重试"));
		StubServer.start();
		click(detail, "game_post_detail_btn_like");
		await(() -> ShadowToast.showedToast("赞成功"));
		click(detail, "game_post_detail_btn_fav");
		await(() -> ShadowToast.showedToast("收藏成功"));
		click(detail, "game_post_detail_btn_commend");
		dialogSend("me too");
		await(() -> ShadowToast.showedToast("评论成功"));
		click(detail, "game_post_detail_btn_forward");
		// An empty repost text is still sent and accepted.
		dialogSend("");
		await(() -> ShadowToast.showedToast("转发成功"));
		// Read back as bee, every counter is 2: cee's action plus the reader's.
		JsonObject post = call("/post/query", "sid", b[1], "tid", tid);
		assertEquals(2, post.get("likeCount").getAsInt());
		assertEquals(2, post.get("commentCount").getAsInt());
		assertEquals(2, post.get("repostCount").getAsInt());
		// The signed-in reader's sid, taken from preferences, lists exactly the one favourite
		// saved after the failed attempt.
		assertEquals(1, call("/post/favList", "sid", GameUserManager.getUserinfo(app).getSid()).get("total").getAsInt());
	}

	@Test
	public void rankTabShowsAScoreUploadedBeforeTheCommunityOpened() throws Exception {
		// bee scores 300 before the runner exists, so bee ranks above the 120 uploaded below.
		call("/integral/upload", "sid", account("bee")[1], "integral", "300");
		signIn("runner");
		// The upload must then find its own configuration; the answer and the ranking below show
		// that it still reached the server.
		GameConfigs.gameId = null; // a new process: the game uploads before the community is opened
		final List<Integer> answers = new ArrayList<Integer>();
		// The handler collects each message's what on the main looper, and await idles that looper
		// until one arrives.
		GameIntegralUtils.UploadIntegral(app, 120, new Handler(Looper.getMainLooper()) {
			public void handleMessage(android.os.Message msg) {
				answers.add(msg.what);
			}
		});
		await(() -> answers.size() == 1);
		// Exactly one answer comes back, carrying 1023.
		assertEquals(1023, (int) answers.get(0));
		open();
		tab("rank");
		ListView ranks = (ListView) find(shown(), "game_rank_lv_rank");
		// Two ranked users; row 1 follows the header, so bee at 300 comes before the runner at
		// 120.
		await(() -> count(ranks) == 2);
		assertEquals("bee", text(ranks.getAdapter().getView(1, null, ranks), "game_rank_item_tv_name"));
		assertEquals("runner", text(ranks.getAdapter().getView(2, null, ranks), "game_rank_item_tv_name"));
		// The header shows the device user's own place.
		assertEquals("2", text(shown(), "game_rank_head_tv_rank"));
	}

	@Test
	public void friendsTabFollowsMessagesAndShowsAFriendsGamesAndPhotos() throws Exception {
		String[] b = account("bee");
		// A picture post gives bee the one photo that the profile counts later.
		upload("/post/send", b[1], "content", "mine", "title", "mine");
		String[] me = signIn("host");
		String[] c = account("cee");
		// cee's avatar is an uploaded png, which the friend list later downloads and decodes.
		upload("/account/update_avatar", c[1]);
		// host follows cee, so cee fills the friends grid, and bee, not followed, fills the other
		// grid, which the later click confirms.
		call("/account/follow", "sid", me[1], "uid", c[0]);
		open();
		tab("friend");
		await(() -> count((AdapterView<?>) find(shown(), "game_friend_gridView")) == 1
				&& count((AdapterView<?>) find(shown(), "game_friend_gridView_find")) == 1);
		click(shown(), "game_friend_tv_more");
		await(() -> shown() instanceof GameFriendListView && count((AdapterView<?>) find(shown(), "game_friend_list_lv_friends")) == 1);
		ListView friends = (ListView) find(shown(), "game_friend_list_lv_friends");
		ImageView head = (ImageView) find(friends.getAdapter().getView(0, null, friends), "game_friend_adapter_icon_head");
		// Waits until the avatar download has finished and been decoded into a bitmap 96 pixels
		// wide.
		await(() -> head.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) head.getDrawable()).getBitmap().getWidth() == 96);
		// Back returns to the friend tab, whose grids then load again.
		back();
		await(() -> count((AdapterView<?>) find(shown(), "game_friend_gridView_find")) == 1);

		AdapterView<?> find = (AdapterView<?>) find(shown(), "game_friend_gridView_find");
		find.performItemClick(null, 0, 0);
		await(() -> shown() instanceof GameFriendDetailView && "bee".equals(text(shown(), "game_friend_detail_tv_name"))
				&& count((AdapterView<?>) find(shown(), "game_friend_detail_gridView")) == 1);
		View friend = shown();
		assertEquals("(1)", text(friend, "game_friend_detail_tv_photo_count"));
		// The follow button changes its label with each answer, so two clicks end where it began,
		// not following.
		click(friend, "game_friend_detail_btn_follow");
		await(() -> "取消关注".equals(text(friend, "game_friend_detail_btn_follow")));
		click(friend, "game_friend_detail_btn_follow");
		await(() -> "关注".equals(text(friend, "game_friend_detail_btn_follow")));
		click(friend, "game_friend_detail_btn_send");
		dialogSend("hi bee");
		await(() -> ShadowToast.showedToast("私信发送成功"));
		// Read through bee's sid, the first private message listed is the one just sent.
		assertEquals("hi bee", call("/post/pmsglist", "sid", b[1]).getAsJsonArray("data").get(0).getAsJsonObject().get("msg").getAsString());

		click(friend, "game_friend_detail_layout_photo");
		// The photo count text comes from bee's single picture post.
		await(() -> shown() instanceof GameUserPhotoView && "他的照片：1条".equals(text(shown(), "game_photo_tv_photo_count")));
	}

	@Test
	public void meTabShowsProfileMessagesGamesAndUploadsAnAvatar() throws Exception {
		String[] b = account("bee");
		String tid = call("/post/send", "sid", b[1], "type", "text", "title", "x", "content", "x").get("tid").getAsString();
		String[] me = signIn("self");
		// self favourites bee's post and then receives one message from bee; the profile counters
		// read these back.
		call("/post/fav", "sid", me[1], "tid", tid);
		call("/post/sendmsg", "sid", b[1], "uid", me[0], "text", "ping");
		open();
		tab("mime");
		// The wait needs the counter view shown and the grid filled, so every profile request has
		// answered before anything is read.
		await(() -> shown() instanceof GameMimeView && find(shown(), "game_me_tv_num").isShown()
				&& count((AdapterView<?>) find(shown(), "game_me_gridView")) == 1);
		View mine = shown();
		assertEquals("self", text(mine, "game_me_tv_name"));
		assertEquals("1", text(mine, "game_me_tv_num"));
		assertEquals("(1)", text(mine, "game_me_tv_fav_count"));
		assertEquals("(0)", text(mine, "game_me_tv_like_count"));

		// Tapping the icon starts the picker that pickImage answers. The avatar is then stored on
		// the server as an http address.
		click(mine, "game_me_icon_game");
		pickImage();
		await(() -> ShadowToast.showedToast("上传头像成功"));
		assertTrue(call("/account/userinfo", "sid", me[1]).get("avatar").getAsString().startsWith("http://"));
	}

	@Test
	public void meTabOpensPhotoFavLikeAndCommentLists() throws Exception {
		String[] b = account("bee");
		String tid = call("/post/send", "sid", b[1], "type", "text", "title", "x", "content", "x").get("tid").getAsString();
		String[] me = signIn("self");
		upload("/post/send", me[1], "content", "snap", "title", "snap");
		call("/post/fav", "sid", me[1], "tid", tid);
		call("/post/like", "sid", me[1], "tid", tid);
		call("/post/comment", "sid", me[1], "tid", tid, "comment", "nice");
		open();
		// Each pair names the profile entry to tap and the id of the list on the screen it opens.
		// The fav and like screens reuse one list id.
		String[][] lists = { { "game_me_layout_photo", "game_photo_gv_photo" },
				{ "game_me_layout_fav", "game_friend_list_lv_friends" },
				{ "game_me_layout_like", "game_friend_list_lv_friends" },
				{ "game_me_layout_comment", "game_commend_list_lv_comments" } };
		// Same order as lists: entry i must open a view of class views[i].
		Class<?>[] views = { GameUserPhotoView.class, GameFavListView.class, GameLikeListView.class, GameCommentListView.class };
		for (int i = 0; i < lists.length; i++) {
			// Each round goes back to the me tab first, because the previous round left a list
			// screen in front.
			tab("mime");
			await(() -> shown() instanceof GameMimeView && "self".equals(text(shown(), "game_me_tv_name")));
			click(shown(), lists[i][0]);
			// Copied into a final local because the lambda cannot capture the changing loop
			// variable.
			final int n = i;
			await(() -> views[n].isInstance(shown()) && count((AdapterView<?>) find(shown(), lists[n][1])) == 1);
		}
		// Row 1 after the header is self's comment, whose content text ends with what was sent.
		assertTrue(text(((ListView) find(shown(), "game_commend_list_lv_comments")).getAdapter().getView(1, null, null), "game_comment_adapter_tv_content").endsWith("nice"));
	}

	@Test
	public void conversationSendsAndRetriesAFailedMessage() throws Exception {
		String[] b = account("bee");
		String[] me = signIn("self");
		// bee's one message starts the conversation that openConversation opens.
		call("/post/sendmsg", "sid", b[1], "uid", me[0], "text", "hello");
		open();
		openConversation();
		await(() -> shown() instanceof GameMsgDetailListView && count(messages()) == 1);
		// Position 0 of the conversation is the header holding the more button for earlier
		// messages.
		View more = find(messages().getAdapter().getView(0, null, messages()), "game_rank_foot_btn_more");
		more.performClick(); // a page past the end
		// With no earlier messages to load, the button stays visible.
		await(() -> more.getVisibility() == View.VISIBLE);

		type(shown(), "game_msg_list_et_content", "hi there");
		click(shown(), "game_msg_list_btn_send");
		// failed(1) checks the second message: the one just sent is stored without its error icon.
		await(() -> count(messages()) == 2 && !failed(1));
		// The next send is refused once, so its row shows the error icon. Tapping that icon at
		// position 3 (the header, then three messages) resends it.
		CommunityRoutes.refuseNext("/post/sendmsg");
		type(shown(), "game_msg_list_et_content", "again");
		click(shown(), "game_msg_list_btn_send");
		await(() -> count(messages()) == 3 && failed(2));
		click(messages().getAdapter().getView(3, null, messages()), "game_msg_detail_item_icon_error");
		await(() -> !failed(2));
		// The server now holds all three messages: bee's hello and both of self's, including the
		// resent one.
		assertEquals(3, call("/post/pmsgDialogue", "sid", b[1], "uid", me[0]).getAsJsonArray("data").size());
	}

	@Test
	public void imageViewerShowsAPostsImageAndClosesOnATap() throws Exception {
		// A photo post whose image the feed row shows.
		upload("/post/send", account("bee")[1], "content", "view me", "title", "view me");
		signIn("viewer");
		open();
		tab("show");
		ListView feed = (ListView) find(shown(), "game_show_lv_show");
		await(() -> count(feed) == 1);
		// Row 1 is the only post. Tapping its image starts GameImagePage, which Robolectric
		// records rather than launches.
		click(feed.getAdapter().getView(1, null, feed), "game_show_item_layout_img");
		Intent intent = shadowOf(app).getNextStartedActivity();
		assertEquals(GameImagePage.class.getName(), intent.getComponent().getClassName());
		// Built from the recorded intent, the viewer gets the same extras the feed passed.
		GameImagePage viewer = Robolectric.buildActivity(GameImagePage.class, intent).setup().get();
		ImageView image = (ImageView) ((ViewGroup) viewer.findViewById(android.R.id.content)).getChildAt(0);
		// Width 8 matches png(), so the viewer shows the uploaded picture.
		await(() -> image.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth() == 8);
		image.performClick();
		assertTrue(viewer.isFinishing());
	}

	// ---- the rules the jobs rest on ----

	@Test
	public void anUnknownSessionLeadsToAVisitorLoginAndARetry() throws Exception {
		// The old sid is saved on the device before the reset, so the server no longer knows it
		// when the feed asks with it.
		signIn("old");
		CommunityRoutes.reset(); // the server forgot the session
		// bee registers after the reset, so the feed has one post to show once the app recovers.
		call("/post/send", "sid", account("bee")[1], "type", "text", "title", "new", "content", "new");
		open();
		tab("show");
		ListView feed = (ListView) find(shown(), "game_show_lv_show");
		// The feed still loads, and the device is now a visitor, so the unknown session led to a
		// visitor login and then to the request being retried.
		await(() -> count(feed) == 1);
		assertTrue(GameUserManager.isVisitorLogin(app));
	}

	@Test
	public void loginRefusesAWrongPasswordAnUnknownNameAndATakenName() throws Exception {
		// taken exists on the server; owner is the user saved on the device.
		account("taken");
		signIn("owner");
		final List<Integer> answers = new ArrayList<Integer>();
		// Records every answer's what in arrival order on the main looper.
		Handler handler = new Handler(Looper.getMainLooper()) {
			public void handleMessage(android.os.Message msg) {
				answers.add(msg.what);
			}
		};
		// Each await waits for its own answer before the next call is made, so the recorded order
		// matches the call order.
		GameAuxiliaryUtils.login(app, handler, "taken", "bad", 1027, null);
		await(() -> answers.size() == 1);
		GameAuxiliaryUtils.login(app, handler, "nobody", "pw", 1027, null);
		await(() -> answers.size() == 2);
		GameAuxiliaryUtils.login(app, handler, "taken", "pw", 1026, null);
		await(() -> answers.size() == 3);
		// The wrong password answers 4, while the unknown name and the taken name both answer 3.
		assertEquals(java.util.Arrays.asList(4, 3, 3), answers);
		// None of the failures replaced the saved user.
		assertEquals("owner", GameUserManager.getUserinfo(app).getNickname());
	}

	@Test
	public void aFailedRequestShowsTheErrorViewAndATapRetries() throws Exception {
		signIn("offline");
		// The server is unreachable before the first load, so the feed shows its error view.
		serverDown();
		open();
		tab("show");
		View error = find(shown(), "game_show_layout_error");
		await(() -> error.getVisibility() == View.VISIBLE);
		StubServer.start();
		// Tapping the error view repeats the request, which now succeeds and shows the content
		// layout.
		error.performClick();
		await(() -> find(shown(), "game_show_layout_content").getVisibility() == View.VISIBLE);
	}

	@Test
	public void moreLoadsTheNextPageOfCommentsAndOfAConversation() throws Exception {
		String[] b = account("bee");
		String tid = call("/post/send", "sid", b[1], "type", "text", "title", "x", "content", "x").get("tid").getAsString();
		String[] me = signIn("chatty");
		// Twelve of each exceed one page of ten by two.
		for (int i = 1; i <= 12; i++) {
			call("/post/comment", "sid", me[1], "tid", tid, "comment", "c" + i);
			call("/post/sendmsg", "sid", b[1], "uid", me[0], "text", "m" + i);
		}
		open();
		tab("mime");
		await(() -> shown() instanceof GameMimeView);
		click(shown(), "game_me_layout_comment");
		ListView comments = (ListView) find(shown(), "game_commend_list_lv_comments");
		// The comment list shows ten rows, with the header at 0 and the footer at position 11.
		await(() -> count(comments) == 10);
		click(comments.getAdapter().getView(11, null, comments), "game_rank_foot_btn_more");
		await(() -> count(comments) == 12);

		openConversation();
		// The conversation loads the newest ten, oldest first: m3 to m12.
		await(() -> shown() instanceof GameMsgDetailListView && count(messages()) == 10);
		assertEquals("m3", message(0));
		assertEquals("m12", message(9));
		// The header's more button brings the two earlier messages and, having reached the start,
		// removes the header. message() adds the header count, so its indexes stay right before
		// and after.
		click(messages().getAdapter().getView(0, null, messages()), "game_rank_foot_btn_more");
		await(() -> count(messages()) == 12 && messages().getHeaderViewsCount() == 0);
		assertEquals("m1", message(0));
		assertEquals("m12", message(11));
	}

	@Test
	public void loginTunnelsToTheServerOverHttps() throws Exception {
		// Port 0 takes any free loopback port, with a backlog of 1. The ten-second timeout makes
		// accept fail instead of hanging if no tunnel request arrives.
		java.net.ServerSocket proxy = new java.net.ServerSocket(0, 1, java.net.InetAddress.getLoopbackAddress());
		proxy.setSoTimeout(10000);
		// Switches the app's requests to HTTPS. With the JDK https proxy properties set, an HTTPS
		// connection first sends a CONNECT line to the listening socket.
		System.setProperty("game.https.plain", "false");
		System.setProperty("https.proxyHost", "127.0.0.1");
		System.setProperty("https.proxyPort", String.valueOf(proxy.getLocalPort()));
		try {
			// Null handler: only the outgoing request matters here, not any answer.
			GameAuxiliaryUtils.login(app, null, "newcomer", "secret", 1026, null);
			java.net.Socket tunnel = proxy.accept();
			// The first line read is the tunnel request naming the server's host and port.
			assertEquals("CONNECT www.game-server.example:8091 HTTP/1.1",
					new java.io.BufferedReader(new java.io.InputStreamReader(tunnel.getInputStream())).readLine());
			tunnel.close();
		} finally {
			proxy.close();
			System.setProperty("game.https.plain", "true");
			System.clearProperty("https.proxyHost");
			System.clearProperty("https.proxyPort");
		}
	}

	@Test
	public void addressesKeepHttpsAndCacheNamesKeepEveryHexDigit() {
		// A full https address passes through unchanged, and a bare path gets the https server
		// base prefixed.
		assertEquals("https://www.game-server.example:8091/account/login",
				GameAuxiliaryUtils.handlerUrl("https://www.game-server.example:8091/account/login"));
		assertEquals("https://www.game-server.example:8091/post/list", GameAuxiliaryUtils.handlerUrl("/post/list"));
		// md5 is compared as the whole 32-character lowercase hex string.
		assertEquals("fb5c81ed3a220004b71069645f112867", GameAuxiliaryUtils.md5("2.png"));
	}

	@Test
	public void aRefusedAnswerLeavesTheErrorViewShown() throws Exception {
		// Each screen below gets data, so that it would have something to show if its request were
		// not refused.
		String[] b = account("bee");
		call("/post/send", "sid", b[1], "type", "text", "title", "x", "content", "x");
		String[] me = signIn("self");
		call("/post/sendmsg", "sid", b[1], "uid", me[0], "text", "hi");
		call("/account/follow", "sid", me[1], "uid", b[0]);
		open();
		// Each row names the entry to tap, the route to refuse once, and the error view that must
		// then stay visible.
		String[][] lists = { { "game_me_layout_photo", "/post/photoList", "game_photo_layout_error" },
				{ "game_me_layout_fav", "/post/favList", "game_friend_list_layout_error" },
				{ "game_me_layout_like", "/post/likeList", "game_friend_list_layout_error" },
				{ "game_me_layout_comment", "/post/postList", "game_commend_list_layout_error" },
				{ "game_me_layout_msg", "/post/pmsglist", "game_msg_list_layout_error" } };
		for (String[] list : lists) {
			tab("mime");
			await(() -> shown() instanceof GameMimeView && "self".equals(text(shown(), "game_me_tv_name")));
			// The refusal is armed just before the click so that it hits that screen's first
			// request.
			CommunityRoutes.refuseNext(list[1]);
			click(shown(), list[0]);
			errorStays(list[2]);
		}
		// The conversation is reached through the message list, whose own request goes through;
		// only the dialogue route is refused.
		CommunityRoutes.refuseNext("/post/pmsgDialogue");
		openConversation();
		errorStays("game_msg_list_layout_error");

		tab("friend");
		await(() -> count((AdapterView<?>) find(shown(), "game_friend_gridView")) == 1);
		CommunityRoutes.refuseNext("/account/followers");
		click(shown(), "game_friend_tv_more");
		errorStays("game_friend_list_layout_error");
		back();
		await(() -> count((AdapterView<?>) find(shown(), "game_friend_gridView")) == 1);
		// The profile's user info request is refused, which keeps the detail view's error view up.
		CommunityRoutes.refuseNext("/account/userinfo");
		((AdapterView<?>) find(shown(), "game_friend_gridView")).performItemClick(null, 0, 0);
		errorStays("game_friend_detail_layout_error");

		tab("show");
		ListView feed = (ListView) find(shown(), "game_show_lv_show");
		await(() -> count(feed) == 1);
		// Here it is the post detail's comment list that is refused.
		CommunityRoutes.refuseNext("/post/commentlist");
		feed.performItemClick(null, 1, 1);
		errorStays("game_post_detail_layout_error");
	}

	@Test
	public void aFailedOrUnreadableAnswerShowsTheErrorView() throws Exception {
		signIn("self");
		// The rank tab fails on its first load because no server answers.
		serverDown();
		open();
		tab("rank");
		errorStays("game_rank_layout_error");
		StubServer.start();
		tab("mime");
		tab("mime");
		await(() -> shown() instanceof GameMimeView && "self".equals(text(shown(), "game_me_tv_name")));
		// The like list gets an unreadable answer, which must show the same error view as a failed
		// request.
		CommunityRoutes.garbleNext("/post/likeList");
		click(shown(), "game_me_layout_like");
		errorStays("game_friend_list_layout_error");
	}

	@Test
	public void withoutANetworkEachScreenShowsItsErrorView() throws Exception {
		// host follows cee and has a message from cee, so the friend grid and the message list
		// each have one entry once the network returns.
		String[] me = signIn("host"), c = account("cee");
		call("/account/follow", "sid", me[1], "uid", c[0]);
		call("/post/sendmsg", "sid", c[1], "uid", me[0], "text", "hi");
		serverDown();
		open();
		// The recommend tab opens first and fails while no server answers.
		await(() -> find(shown(), "game_recommend_layout_error").getVisibility() == View.VISIBLE);
		StubServer.start();
		// The server is back but Wi-Fi is off, so the app sees no network and the retry shows the
		// error view again.
		wifi(false);
		click(shown(), "game_recommend_layout_error");
		await(() -> find(shown(), "game_recommend_layout_error").getVisibility() == View.VISIBLE);
		wifi(true);
		tab("friend");
		// With Wi-Fi back, tapping the friend tab's error view loads the grid.
		click(shown(), "game_friend_layout_error");
		await(() -> count((AdapterView<?>) find(shown(), "game_friend_gridView")) == 1);
		wifi(false);
		// Refreshing without a network shows the friend tab's error view.
		click(shown(), "game_friend_tv_refresh");
		await(() -> find(shown(), "game_friend_layout_error").getVisibility() == View.VISIBLE);
		wifi(true);
		click(shown(), "game_friend_layout_error");
		await(() -> count((AdapterView<?>) find(shown(), "game_friend_gridView")) == 1);
		click(shown(), "game_friend_tv_more");
		ListView friends = (ListView) find(shown(), "game_friend_list_lv_friends");
		await(() -> count(friends) == 1);
		wifi(false);
		// The single friend sits at position 0, so position 1 is the footer. Its more button,
		// pressed without a network, shows the list's error view.
		click(friends.getAdapter().getView(1, null, friends), "game_rank_foot_btn_more");
		await(() -> find(shown(), "game_friend_list_layout_error").getVisibility() == View.VISIBLE);
		wifi(true);
		tab("mime");
		tab("mime");
		await(() -> shown() instanceof GameMimeView && "host".equals(text(shown(), "game_me_tv_name")));
		click(shown(), "game_me_layout_msg");
		await(() -> count(messages()) == 1);
		wifi(false);
		// The header at 0 and the single conversation at 1 put the footer at position 2.
		click(messages().getAdapter().getView(2, null, messages()), "game_rank_foot_btn_more");
		await(() -> find(shown(), "game_msg_list_layout_error").getVisibility() == View.VISIBLE);
		String[][] lists = { { "game_me_layout_photo", "game_photo_layout_error" },
				{ "game_me_layout_fav", "game_friend_list_layout_error" },
				{ "game_me_layout_like", "game_friend_list_layout_error" },
				{ "game_me_layout_comment", "game_commend_list_layout_error" } };
		// Each round turns Wi-Fi on just long enough to return to the me tab, then off before
		// opening the screen, so only the opened screen's own request lacks a network.
		for (String[] list : lists) {
			wifi(true);
			tab("mime");
			await(() -> shown() instanceof GameMimeView && "host".equals(text(shown(), "game_me_tv_name")));
			wifi(false);
			click(shown(), list[0]);
			await(() -> find(shown(), list[1]).getVisibility() == View.VISIBLE);
		}
		// Wi-Fi is still off from the last round, so the me tab's own load fails.
		tab("mime");
		await(() -> find(shown(), "game_me_layout_error").getVisibility() == View.VISIBLE);
		tab("show");
		wifi(false);
		click(shown(), "game_show_layout_error");
		await(() -> find(shown(), "game_show_layout_error").getVisibility() == View.VISIBLE);
	}

	@Test
	public void aFailedSendIsToldAndTheScreenStays() throws Exception {
		String[] b = account("bee");
		String[] me = signIn("self");
		call("/post/sendmsg", "sid", b[1], "uid", me[0], "text", "hello");
		call("/account/follow", "sid", me[1], "uid", b[0]);
		open();
		openConversation();
		await(() -> shown() instanceof GameMsgDetailListView && count(messages()) == 1);
		serverDown();
		type(shown(), "game_msg_list_et_content", "lost?");
		click(shown(), "game_msg_list_btn_send");
		await(() -> count(messages()) == 2 && failed(1));
		// The failed message stays in the list with its error icon, the conversation remains on
		// screen, and no dialog is left showing.
		assertTrue(messages().isShown() && !ShadowDialog.getLatestDialog().isShowing());
		StubServer.start();

		tab("friend");
		await(() -> count((AdapterView<?>) find(shown(), "game_friend_gridView")) == 1);
		((AdapterView<?>) find(shown(), "game_friend_gridView")).performItemClick(null, 0, 0);
		View friend = shown();
		await(() -> "bee".equals(text(friend, "game_friend_detail_tv_name")));
		serverDown();
		click(friend, "game_friend_detail_btn_send");
		dialogSend("hi bee");
		// The send dialog reports the failure and closes, leaving the profile in front.
		await(() -> ShadowToast.showedToast("私信发送失败"));
		assertTrue(find(friend, "game_friend_detail_tv_name").isShown() && !ShadowDialog.getLatestDialog().isShowing());

		GameCustomPreference.clearAll(); // no user now, and the login fails: the profile shows its error view
		// Built directly rather than through a click. With no stored user and the proxy port still
		// closed, its login fails.
		GameFriendDetailView lone = new GameFriendDetailView(page, b[0]);
		await(() -> find(lone, "game_friend_detail_layout_error").getVisibility() == View.VISIBLE);
		StubServer.start();
		// Tapping the error view after the server returns logs in and loads bee's profile.
		click(lone, "game_friend_detail_layout_error");
		await(() -> "bee".equals(text(lone, "game_friend_detail_tv_name")));
	}

	@Test
	public void postDetailLoadsThePostAfterALoginAndATabFromItsFirstPage() throws Exception {
		String[] b = account("bee");
		String tid = call("/post/send", "sid", b[1], "type", "text", "title", "t", "content", "topic").get("tid").getAsString();
		// Eleven comments fill the first page and leave one for the more button.
		for (int i = 1; i <= 11; i++) {
			call("/post/comment", "sid", b[1], "tid", tid, "comment", "c" + i);
		}
		call("/post/repost", "sid", b[1], "tid", tid, "status", "again");
		signIn("reader");
		open();
		// The recommend list loading shows that the reader's session worked before it is erased.
		await(() -> count((ListView) find(shown(), "game_recommend_lv_recommend")) > 0);
		GameCustomPreference.clearAll(); // no user stored when the post opens
		((GameRecommendPage) shown().getContext()).onOpenPost(tid);
		// With no stored user, the detail view still gets a login first, then shows the topic and
		// the first ten comments.
		await(() -> "topic".equals(text(shown(), "game_post_detail_head_tv_content")) && count(detailList()) == 10);
		// Position 11 is the footer, after the header and ten comments.
		click(detailList().getAdapter().getView(11, null, detailList()), "game_rank_foot_btn_more");
		await(() -> count(detailList()) == 11);
		click(shown(), "game_post_detail_head_forward_choose_top");
		await(() -> count(detailList()) == 1 && "again".equals(text(detailList().getAdapter().getView(1, null, detailList()), "game_post_detail_item_tv_content")));
		// Returning to the comments reloads from the first page, so the list drops back to ten.
		click(shown(), "game_post_detail_head_comment_choose_top");
		await(() -> count(detailList()) == 10);
	}

	// ---- helpers ----

	/** The shown list was refused: its error view shows, also once all posted to the screen has run. */
	void open() {
		// setup() takes the activity through create, start and resume. Advancing the main looper
		// 600 ms then lets the first tab page attach and start its requests.
		page = Robolectric.buildActivity(GameMainPage.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
	}

	/** No server answers: the connection is refused. */
	static void serverDown() throws Exception {
		// Binding port 0 reserves a free loopback port, and closing it at once leaves nothing
		// listening there.
		java.net.ServerSocket closed = new java.net.ServerSocket(0, 1, java.net.InetAddress.getLoopbackAddress());
		closed.close();
		// Requests routed through the HTTP proxy then get connection refused. Tests call
		// StubServer.start() to make the server answer again.
		System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
	}

	/** The shown screen's error view shows, and no later answer hides it again. */
	void errorStays(String error) throws Exception {
		// The view is checked for null first because it belongs to a screen that may still be
		// opening.
		await(() -> find(shown(), error) != null && find(shown(), error).getVisibility() == View.VISIBLE);
		settle();
		// Reading the visibility again after settle shows that no later answer hid the view.
		assertEquals(View.VISIBLE, find(shown(), error).getVisibility());
	}

	/** Turns Wi-Fi on or off as the shown screen sees it; off, no other network is up either. */
	void wifi(boolean on) {
		((WifiManager) shown().getContext().getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(on);
		// Clearing the active network info removes the network the connectivity manager reports,
		// on top of turning Wi-Fi off.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
	}

	int id(String name) {
		// Every view lookup in these tests goes through this name-to-id resolution.
		return GameMResource.getIdByName(app, "id", name);
	}

	View find(View in, String name) {
		return in.findViewById(id(name));
	}

	String text(View in, String name) {
		return ((TextView) find(in, name)).getText().toString();
	}

	void type(View in, String name, String text) {
		((EditText) find(in, name)).setText(text);
	}

	void click(View in, String name) {
		find(in, name).performClick();
	}

	View tab(String name) {
		// The tabs live on the main page's window, not on the shown tab page, so the search starts
		// from the main page's decor view.
		click(page.getWindow().getDecorView(), "game_menu_tab_" + name);
		return shown();
	}

	void back() {
		((Activity) shown().getContext()).onKeyDown(android.view.KeyEvent.KEYCODE_BACK,
				new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
	}

	/** The view the shown tab page holds. */
	View shown() {
		// game_menu_content holds the current tab page's window as its first child, and that
		// window's content view holds the screen. The result therefore follows whichever page is
		// in front.
		ViewGroup container = (ViewGroup) find(page.getWindow().getDecorView(), "game_menu_content");
		return ((ViewGroup) container.getChildAt(0).findViewById(android.R.id.content)).getChildAt(0);
	}

	static int count(AdapterView<?> list) {
		ListAdapter adapter = (ListAdapter) list.getAdapter();
		// Lists with header or footer rows wrap their adapter; unwrapping it counts data rows
		// only.
		if (adapter instanceof HeaderViewListAdapter) {
			adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
		}
		// A list with no adapter yet counts as empty, so awaits can poll it before loading ends.
		return adapter == null ? 0 : adapter.getCount();
	}

	/** The first post the shown feed lists (null when none). */
	com.game.bean.GamePosts.Data firstPost() {
		ListView feed = (ListView) find(shown(), "game_show_lv_show");
		// Position 0 is the feed header, so the first post is at position 1.
		return feed == null || count(feed) == 0 ? null : (com.game.bean.GamePosts.Data) feed.getAdapter().getItem(1);
	}

	ListView detailList() {
		return (ListView) find(shown(), "game_post_detail_lv_post");
	}

	/** Opens the "me" tab's messages and the one conversation they list. */
	void openConversation() throws Exception {
		tab("mime");
		await(() -> shown() instanceof GameMimeView);
		click(shown(), "game_me_layout_msg");
		ListView list = (ListView) find(shown(), "game_msg_list_lv_msgs");
		await(() -> shown() instanceof GameMsgListView && count(list) == 1);
		// Position 1 is the single conversation after the header.
		list.performItemClick(null, 1, 1);
	}

	ListView messages() {
		return (ListView) find(shown(), "game_msg_list_lv_msgs");
	}

	String message(int index) {
		// Adding the header count keeps index 0 on the oldest loaded message, whether or not the
		// more header is still attached.
		return text(messages().getAdapter().getView(index + messages().getHeaderViewsCount(), null, messages()), "game_msg_detail_item_tv_content");
	}

	boolean failed(int index) {
		// Index plus one assumes the conversation's header is still at position 0. A visible error
		// icon marks a send that failed.
		return find(messages().getAdapter().getView(index + 1, null, messages()), "game_msg_detail_item_icon_error").getVisibility() == View.VISIBLE;
	}

	/** Types into the shown edit dialog and sends. */
	void dialogSend(String text) {
		// Relies on the edit dialog being the most recently shown dialog.
		android.app.Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(id("game_edit_dialog_et_content"))).setText(text);
		dialog.findViewById(id("game_edit_dialog_btn_ok_send")).performClick();
	}

	/** Plays the gallery: writes a picture where the picker was asked to, and answers OK. */
	void pickImage() throws Exception {
		// The picker is started for result from the main page, so its request is read from page's
		// shadow.
		org.robolectric.shadows.ShadowActivity.IntentForResult asked = shadowOf(page).getNextStartedActivityForResult();
		Uri output = asked.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		File file = new File(output.getPath());
		// Parent folders may not exist yet in the test file system.
		file.getParentFile().mkdirs();
		OutputStream out = new FileOutputStream(file);
		out.write(png());
		out.close();
		// The result carries no data; the picture exists only in the output file the picker was
		// asked to write.
		shadowOf(page).receiveResult(asked.intent, Activity.RESULT_OK, new Intent());
	}

	static byte[] png() throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// An 8 by 8 all-black RGB image; the image viewer test checks for that width.
		ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", out);
		return out.toByteArray();
	}

	// ---- other users' clients, talking to the server directly ----

	/** Registers a user; gives uid and sid. */
	static String[] account(String name) throws Exception {
		JsonObject user = register(name);
		// uid first, sid second; tests index these as [0] and [1].
		return new String[] { user.get("uid").getAsString(), user.get("sid").getAsString() };
	}

	static JsonObject register(String name) throws Exception {
		// is_login 0 registers, imei, mac and nickname all reuse the name, and every account gets
		// the password pw.
		return call("/account/login", "imei", name, "mac", name, "nickname", name, "pwd", "pw", "is_login", "0");
	}

	/** A registered user this device logged in as before. */
	String[] signIn(String name) throws Exception {
		// The registration answer is parsed straight into GameUser, so its field names must match.
		GameUser user = new Gson().fromJson(register(name), GameUser.class);
		// Together, these three saves make the app start as a user who is already logged in and is
		// not a visitor.
		GameUserManager.saveUserInfo(app, user);
		GameUserManager.saveHasLogin(app, true);
		GameUserManager.saveVisitorLogin(app, false);
		return new String[] { user.getUid(), user.getSid() };
	}

	static JsonObject call(String path, String... kv) throws Exception {
		// gid always comes first, and the pairs follow as key=value.
		StringBuilder form = new StringBuilder("gid=" + GID);
		// kv alternates keys and values; an odd count makes kv[i + 1] throw.
		for (int i = 0; i < kv.length; i += 2) {
			// Only values are URL-encoded; keys are written as given.
			form.append('&').append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
		}
		return send(path, "application/x-www-form-urlencoded", form.toString().getBytes("UTF-8"));
	}

	static JsonObject upload(String path, String sid, String... kv) throws Exception {
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		// The six leading slots hold sid, gid and type mixed, and the caller's pairs follow them.
		String[] all = new String[kv.length + 6];
		System.arraycopy(new String[] { "sid", sid, "gid", GID, "type", "mixed" }, 0, all, 0, 6);
		System.arraycopy(kv, 0, all, 6, kv.length);
		for (int i = 0; i < all.length; i += 2) {
			// Each field becomes one part delimited by the boundary B, with CRLF line ends.
			body.write(("--B\r\nContent-Disposition: form-data; name=\"" + all[i] + "\"\r\n\r\n" + all[i + 1] + "\r\n").getBytes("UTF-8"));
		}
		// The file part carries png() under the name a.png, without a content type header.
		body.write("--B\r\nContent-Disposition: form-data; name=\"file\"; filename=\"a.png\"\r\n\r\n".getBytes("UTF-8"));
		body.write(png());
		// The closing delimiter, with its trailing dashes, ends the body.
		body.write("\r\n--B--\r\n".getBytes("UTF-8"));
		return send(path, "multipart/form-data; boundary=B", body.toByteArray());
	}

	static JsonObject send(String path, String type, byte[] body) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(SERVER + path).openConnection();
		// Enabling output makes HttpURLConnection send a POST.
		conn.setDoOutput(true);
		conn.setRequestProperty("Content-Type", type);
		conn.getOutputStream().write(body);
		// On an error status getInputStream throws, failing the test at the call that seeded the
		// data.
		InputStream in = conn.getInputStream();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		// Reads until end of stream, where read returns -1.
		for (int n; (n = in.read(buffer)) > 0;) {
			out.write(buffer, 0, n);
		}
		// Every answer must be a single JSON object.
		return JsonParser.parseString(out.toString("UTF-8")).getAsJsonObject();
	}
}
