package com.game.view;

/**
 * A post is asked for.
 */
public interface onOpenPostDetailListener {
	public void onOpenPost(String tid);
}
