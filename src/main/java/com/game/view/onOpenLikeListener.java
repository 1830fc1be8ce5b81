package com.game.view;

/**
 * A user's liked posts are asked for.
 */
public interface onOpenLikeListener {
	public void onOpenLike(String uid);
}
