package com.game.view;

/**
 * A user was chosen in a list.
 */
public interface onChooseFriendListener {
	public void onChoose(String userId);
}
