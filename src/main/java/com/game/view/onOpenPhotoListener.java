package com.game.view;

/**
 * A user's photos are asked for.
 */
public interface onOpenPhotoListener {
	public void onOpenPhoto(String uid);
}
