/*
 * Sets up a sliding-menu activity whose behind pane hosts a GameMainFragment. onCreate starts a
 * LocalActivityManager, then looks up layout, dimension, drawable and view ids at run time through
 * GameMResource by type and name. It configures the sliding menu, then swaps the fragment into the
 * menu container, handing it both the menu and the manager so it can use them. onDestroy tears
 * down whatever activities that manager still holds.
 */
package com.game.base;

import android.app.LocalActivityManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.Menu;
import android.view.MenuItem;

import com.game.frame.GameMainFragment;
import com.game.slidingmenu.lib.GameSlidingFragmentActivity;
import com.game.slidingmenu.lib.GameSlidingMenu;

public class GameBaseActivity extends GameSlidingFragmentActivity {

	/**
	 * Null until onCreate has run. The transaction is committed asynchronously, so this can return
	 * the fragment before it is attached.
	 */
	private GameMainFragment mainFragment;
	
	public GameMainFragment getMainFragment() {
		return mainFragment;
	}

	private LocalActivityManager mLocalActivityManager;

	private GameSlidingMenu slidingMenu;

	@Override
	public void onAttachFragment(Fragment fragment) {
		super.onAttachFragment(fragment);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Created first because the fragment built below is given this manager. The false argument
		// turns off single mode, so it may hold more than one embedded activity.
		mLocalActivityManager = new LocalActivityManager(this, false);
		try {
			// Any exception while restoring the embedded activities is swallowed, so the menu and
			// fragment setup below still runs.
			mLocalActivityManager.dispatchCreate(savedInstanceState);
		} catch (Exception ex) {
		}
		setBehindContentView(GameMResource.getIdByName(getApplication(),
				"layout", "game_menu_frame"));
		
		// The menu is configured before the fragment is built, so the fragment receives the
		// already styled instance.
		slidingMenu = getSlidingMenu();
		slidingMenu.setShadowWidthRes(GameMResource.getIdByName(
				getApplication(), "dimen", "shadow_width"));
		slidingMenu.setShadowDrawable(GameMResource.getIdByName(
				getApplication(), "drawable", "game_shadowright"));
		slidingMenu
				.setBehindOffsetRes(GameMResource.getIdByName(getApplication(),
						"dimen", "slidingmenu_offset"));
		slidingMenu.setFadeDegree(0f);
		slidingMenu.setTouchModeAbove(1);
		
		FragmentTransaction t = this.getSupportFragmentManager()
				.beginTransaction();

		mainFragment = new GameMainFragment(slidingMenu,
				mLocalActivityManager);
		
		t.replace(GameMResource.getIdByName(getApplication(), "id",
				"menu_frame"), mainFragment);
		
		t.commit();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		// Returns true without adding any items.
		return true;
	}

	@Override
	protected void onDestroy() {
		// The null check covers a destroy that comes without onCreate having created the manager.
		if (mLocalActivityManager != null) {
			// Embedded activities are removed before dispatchDestroy. isFinishing tells the
			// manager whether this activity is ending or only being recreated.
			mLocalActivityManager.removeAllActivities();
			mLocalActivityManager.dispatchDestroy(isFinishing());
		}
		super.onDestroy();
	}

	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		item.getItemId();
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

}
