package com.game.view;

/**
 * A failed message is to be sent again.
 */
public interface onRetrySendMsgListener {
	public void onRetry(int position);
}
