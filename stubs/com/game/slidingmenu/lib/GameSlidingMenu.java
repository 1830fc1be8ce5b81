/*
 * Stand-in for the SlidingMenu library repackaged in the community as com.game.slidingmenu.lib
 * (not the library itself): a menu ("behind" view) that shows over the content, from the left or
 * the right side, leaving a strip of the content visible; with the called members only.
 */
package com.game.slidingmenu.lib;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

public class GameSlidingMenu extends FrameLayout {

	public static final int LEFT = 0;
	public static final int RIGHT = 1;

	private final FrameLayout mContent;
	private final LinearLayout mBehind;
	private final View mShadow;
	private final FrameLayout mMenu;
	private int mMode = LEFT;
	private int mBehindOffset;
	private int mShadowWidth;

	public GameSlidingMenu(Context context) {
		super(context);
		mContent = new FrameLayout(context);
		addView(mContent, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		mBehind = new LinearLayout(context);
		mShadow = new View(context);
		mMenu = new FrameLayout(context);
		addView(mBehind, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		mBehind.setVisibility(GONE);
		arrange();
	}

	/** The view shown under the menu. */
	public void setContent(View view) {
		mContent.removeAllViews();
		mContent.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/** The menu's view. */
	public void setMenu(View view) {
		mMenu.removeAllViews();
		mMenu.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/** {@link #LEFT} or {@link #RIGHT}: the side the menu comes from. */
	public void setMode(int mode) {
		// Any mode but RIGHT lays out as LEFT here, whereas SlidingMenu throws
		// IllegalStateException for anything but LEFT, RIGHT or LEFT_RIGHT.
		mMode = mode;
		arrange();
	}

	/** The stand-in opens and closes on calls only, not on swipes. */
	public void setTouchModeAbove(int touchMode) {
	}

	public void setShadowWidthRes(int resId) {
		mShadowWidth = getResources().getDimensionPixelSize(resId);
		arrange();
	}

	public void setShadowDrawable(int resId) {
		mShadow.setBackgroundResource(resId);
	}

	/** Width of the strip of content left visible beside the open menu. */
	public void setBehindOffsetRes(int resId) {
		mBehindOffset = getResources().getDimensionPixelSize(resId);
		arrange();
	}

	/** The stand-in shows the menu at once, without fading. */
	public void setFadeDegree(float degree) {
	}

	public boolean isMenuShowing() {
		return mBehind.getVisibility() == VISIBLE;
	}

	/**
	 * The menu appears at once here; SlidingMenu's showMenu slides it in with an animation.
	 */
	public void showMenu() {
		mBehind.setVisibility(VISIBLE);
		mBehind.bringToFront();
	}

	public void showContent() {
		mBehind.setVisibility(GONE);
	}

	public void toggle() {
		if (isMenuShowing()) {
			showContent();
		} else {
			showMenu();
		}
	}

	/** Puts the shadow on the menu's inner edge and the offset on the content's side. */
	private void arrange() {
		mBehind.removeAllViews();
		LinearLayout.LayoutParams shadow = new LinearLayout.LayoutParams(mShadowWidth,
				ViewGroup.LayoutParams.MATCH_PARENT);
		LinearLayout.LayoutParams menu = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1);
		LayoutParams behind = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		if (mMode == RIGHT) {
			mBehind.addView(mShadow, shadow);
			mBehind.addView(mMenu, menu);
			behind.leftMargin = mBehindOffset;
			behind.gravity = Gravity.RIGHT;
		} else {
			mBehind.addView(mMenu, menu);
			mBehind.addView(mShadow, shadow);
			behind.rightMargin = mBehindOffset;
			behind.gravity = Gravity.LEFT;
		}
		mBehind.setLayoutParams(behind);
	}
}
