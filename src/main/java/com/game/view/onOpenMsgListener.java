package com.game.view;

/**
 * The message list is asked for.
 */
public interface onOpenMsgListener {
	public void onOpenMsg();
}
