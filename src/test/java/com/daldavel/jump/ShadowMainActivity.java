/*
 * Robolectric shadow that swaps MainActivity's native entry points for recorders. Each
 * implementation appends its name to the shared static calls list, and the int-taking ones append
 * the argument in parentheses as well. Tests then ask called whether an entry was made. The list
 * is static and nothing here clears it, so entries pile up across activities and tests.
 */
package com.daldavel.jump;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

/** Records the calls MainActivity makes into the native game (its native methods). */
@Implements(MainActivity.class)
public class ShadowMainActivity extends ShadowActivity {

	/**
	 * Reached through call and called, which are static synchronized and so hold the class lock,
	 * and which let calls from any thread be recorded.
	 */
	static final List<String> calls = new ArrayList<String>();

	private static synchronized void call(String name) {
		calls.add(name);
	}

	static synchronized boolean called(String name) {
		return calls.contains(name);
	}

	@Implementation
	protected void backButton() {
		call("backButton");
	}

	@Implementation
	protected void endFlurryEvent() {
		call("endFlurryEvent");
	}

	@Implementation
	protected void moreGames() {
		call("moreGames");
	}

	@Implementation
	protected static void SignInCallback(int n) {
		// Name and argument form one string: n = 1 records "SignInCallback(1)". A query through
		// called must give the exact formatted text, not only the name.
		call("SignInCallback(" + n + ")");
	}

	@Implementation
	protected static void ShareRefresh() {
		call("ShareRefresh");
	}

	@Implementation
	protected static void GameSCeneRankingRefresh() {
		call("GameSCeneRankingRefresh");
	}

	@Implementation
	protected static void inviteSuccess() {
		call("inviteSuccess");
	}

	@Implementation
	protected static void ContactsCallback(int state) {
		call("ContactsCallback(" + state + ")");
	}

	@Implementation
	protected static void RankALLCallback(int state) {
		call("RankALLCallback(" + state + ")");
	}

	@Implementation
	protected static void RinkFriendCallback(int state) {
		call("RinkFriendCallback(" + state + ")");
	}

	@Implementation
	protected static void createimg() {
		call("createimg");
	}
}
