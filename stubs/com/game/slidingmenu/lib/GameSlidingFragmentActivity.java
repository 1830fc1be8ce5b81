/*
 * Stand-in for the SlidingMenu library's fragment activity, repackaged in the community as
 * com.game.slidingmenu.lib (not the library itself): a FragmentActivity whose window holds a
 * GameSlidingMenu; setContentView fills its content and setBehindContentView its menu.
 */
package com.game.slidingmenu.lib;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

public class GameSlidingFragmentActivity extends FragmentActivity {

	private GameSlidingMenu mSlidingMenu;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mSlidingMenu = new GameSlidingMenu(this);
		super.setContentView(mSlidingMenu);
	}

	@Override
	public void setContentView(int layoutResID) {
		mSlidingMenu.setContent(getLayoutInflater().inflate(layoutResID, mSlidingMenu, false));
	}

	/**
	 * Skipping this leaves an empty menu here; SlidingMenu's activity throws IllegalStateException
	 * from onPostCreate instead.
	 */
	public void setBehindContentView(int layoutResID) {
		mSlidingMenu.setMenu(getLayoutInflater().inflate(layoutResID, mSlidingMenu, false));
	}

	public GameSlidingMenu getSlidingMenu() {
		return mSlidingMenu;
	}
}
