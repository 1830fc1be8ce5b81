package com.game.view;

/**
 * A conversation is asked for.
 */
public interface onOpenMsgDetailListener {
	public void onOpenDetailMsg(String id);
}
