package com.game.view;

/**
 * The post list is asked for again.
 */
public interface onOpenShowlListener {
	public void onOpenShow();
}
