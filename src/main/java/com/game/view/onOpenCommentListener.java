package com.game.view;

/**
 * A user's comments are asked for.
 */
public interface onOpenCommentListener {
	public void onOpenComment(String uid);
}
