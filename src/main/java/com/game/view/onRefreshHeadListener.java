package com.game.view;

/**
 * The user's avatar changed.
 */
public interface onRefreshHeadListener {
	public void onRefresh();
}
