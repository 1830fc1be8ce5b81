package com.game.view;

/**
 * The view must be built again (after a login).
 */
public interface onRefreshViewListener {
	public void onRefresh();
}
