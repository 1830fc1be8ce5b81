package com.game.view;

/**
 * A tab page is shown again.
 */
public interface onOpenPageListener {
	public void onOpen();
}
