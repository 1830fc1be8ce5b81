package com.game.view;

/**
 * The compose view is asked for.
 */
public interface onOpenPostSendlListener {
	public void onOpenSend();
}
