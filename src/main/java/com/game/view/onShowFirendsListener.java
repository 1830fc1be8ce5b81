package com.game.view;

/**
 * The full list of followed users is asked for.
 */
public interface onShowFirendsListener {
	public void onShow();
}
