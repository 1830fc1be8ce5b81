/*
 * Exercises GameUserManager's stored user and flags with the Robolectric application context. A
 * user counts as stored only once it is saved with a session id. It keeps its session, nickname
 * and like count through a save and read, and it is gone after cleanUserInfo. The first-open and
 * login flags start as first open and not logged in, and then hold the values saved.
 */
package com.game.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.game.bean.GameUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GameUserManagerTest {

	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void noUserUntilOneWithSessionIsSavedAndNoneAfterCleaning() {
		assertNull(GameUserManager.getUserinfo(context));
		// A user with a uid but no sid reads back as null, so getUserinfo depends on the sid being
		// set, not on the uid alone.
		GameUser withoutSession = new GameUser();
		withoutSession.setUid("7");
		GameUserManager.saveUserInfo(context, withoutSession);
		assertNull(GameUserManager.getUserinfo(context));

		GameUser user = new GameUser();
		user.setUid("7");
		user.setSid("s-7");
		user.setNickname("ape");
		user.setLikeCount(3);
		GameUserManager.saveUserInfo(context, user);
		GameUser stored = GameUserManager.getUserinfo(context);
		assertEquals("s-7", stored.getSid());
		assertEquals("ape", stored.getNickname());
		assertEquals(3, stored.getLikeCount());

		GameUserManager.cleanUserInfo(context);
		assertNull(GameUserManager.getUserinfo(context));
	}

	@Test
	public void flagsDefaultToAFirstOpenWithoutLogin() {
		assertEquals(true, GameUserManager.isFirstOpen(context));
		assertEquals(false, GameUserManager.hasLogin(context));
		GameUserManager.saveFirstOpen(context, false);
		GameUserManager.saveHasLogin(context, true);
		assertEquals(false, GameUserManager.isFirstOpen(context));
		assertEquals(true, GameUserManager.hasLogin(context));
	}
}
