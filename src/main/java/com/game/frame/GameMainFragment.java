/*
 * Hosts the community's five tab pages inside one fragment. TABS and PAGES are parallel arrays: a
 * tab's name is both its view-id suffix and its LocalActivityManager id. onCreateView starts every
 * page once, then shows tab 0. showTab swaps the chosen page's window into the container and marks
 * the tab selected. While each page starts, mCurrent tells setOnOpenPageListener which tab slot to
 * fill. Activity results the fragment gets are passed to the one registered result listener.
 */
package com.game.frame;

import android.app.LocalActivityManager;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

import com.game.GameFriendPage;
import com.game.GameMimePage;
import com.game.GameRankPage;
import com.game.GameRecommendPage;
import com.game.GameShowPage;
import com.game.base.GameMResource;
import com.game.slidingmenu.lib.GameSlidingMenu;
import com.game.view.onActivityResultListener;
import com.game.view.onOpenPageListener;

/**
 * The community's menu: five tabs, each a page run by the LocalActivityManager and shown below
 * the tabs. All pages start with the menu, the "me" page first, because the others hand its
 * GameMimePage.INSTANCE listener to a visitor login. A tab shown again is told so through its
 * onOpenPageListener.
 */
public class GameMainFragment extends Fragment implements View.OnClickListener {

	/**
	 * Set by the constructor, so it always refers to the most recently built fragment.
	 */
	public static GameMainFragment INSTANCE;

	private static final String[] TABS = { "recommend", "show", "rank", "friend", "mime" };
	private static final Class<?>[] PAGES = { GameRecommendPage.class, GameShowPage.class,
			GameRankPage.class, GameFriendPage.class, GameMimePage.class };

	private final LocalActivityManager mLocalActivityManager;
	/**
	 * Filled by setOnOpenPageListener, one slot per tab index; a slot stays null if its page never
	 * registers.
	 */
	private final onOpenPageListener[] mPageListeners = new onOpenPageListener[TABS.length];
	private final View[] mTabs = new View[TABS.length];
	/**
	 * Whether a tab has been shown before; only a repeat showing calls that tab's onOpen.
	 */
	private final boolean[] mShown = new boolean[TABS.length];
	private FrameLayout mContainer;
	/**
	 * Stays -1 until the pages start, so a registration that comes earlier is ignored.
	 */
	private int mCurrent = -1;
	private onActivityResultListener mResultListener;

	public GameMainFragment(GameSlidingMenu slidingMenu, LocalActivityManager localActivityManager) {
		mLocalActivityManager = localActivityManager;
		INSTANCE = this;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(GameMResource.getIdByName(getActivity(), "layout", "game_layout_menu"),
				container, false);
		mContainer = (FrameLayout) view.findViewById(GameMResource.getIdByName(getActivity(), "id",
				"game_menu_content"));
		for (int i = 0; i < TABS.length; i++) {
			mTabs[i] = view.findViewById(GameMResource.getIdByName(getActivity(), "id", "game_menu_tab_" + TABS[i]));
			mTabs[i].setOnClickListener(this);
		}
		// mCurrent is set before each start because the page's creation runs inside startActivity,
		// and a page registering its listener then lands in slot i.
		for (int i = TABS.length - 1; i >= 0; i--) {
			mCurrent = i;
			mLocalActivityManager.startActivity(TABS[i], new Intent(getActivity(), PAGES[i]));
		}
		// Tab 0 has not been shown yet, so its first showing does not call onOpen.
		showTab(0);
		return view;
	}

	@Override
	public void onClick(View v) {
		for (int i = 0; i < TABS.length; i++) {
			if (v == mTabs[i]) {
				showTab(i);
			}
		}
	}

	/** Shows the tab's page under the tabs. */
	private void showTab(int index) {
		// For example, the first tap on tab 2 finds false and calls no onOpen; a second tap finds
		// true and does.
		boolean again = mShown[index];
		mShown[index] = true;
		mCurrent = index;
		// Starting an id that is already running with the same intent returns that page's existing
		// window, so the page keeps its state.
		Window window = mLocalActivityManager.startActivity(TABS[index],
				new Intent(getActivity(), PAGES[index]));
		final View decor = window.getDecorView();
		mContainer.removeAllViews();
		// A view can have only one parent, so the decor is detached from any earlier container
		// before addView.
		if (decor.getParent() != null) {
			((ViewGroup) decor.getParent()).removeView(decor);
		}
		mContainer.addView(decor, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT));
		// focused, the page's window gets the keys first (its Back leaves an inner view)
		decor.setFocusableInTouchMode(true);
		((ViewGroup) decor).setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
		// Posted so focus is requested only after the decor is attached to the container.
		decor.post(new Runnable() {
			@Override
			public void run() {
				decor.requestFocus();
			}
		});
		for (int i = 0; i < TABS.length; i++) {
			// Exactly one tab is marked selected.
			mTabs[i].setSelected(i == index);
		}
		if (again && mPageListeners[index] != null) {
			mPageListeners[index].onOpen();
		}
	}

	/** Called by a page as it is created: it belongs to the tab being started. */
	public void setOnOpenPageListener(onOpenPageListener listener) {
		// Registers in the slot of the tab currently starting or shown; before any start the call
		// does nothing.
		if (mCurrent >= 0) {
			mPageListeners[mCurrent] = listener;
		}
	}

	public void setOnActivityResultListener(onActivityResultListener listener) {
		mResultListener = listener;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the last listener set gets the result; with none set, the result is dropped after
		// super.
		if (mResultListener != null) {
			mResultListener.onActivityResult(requestCode, resultCode, data);
		}
	}
}
