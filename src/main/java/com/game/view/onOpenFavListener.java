package com.game.view;

/**
 * A user's favourites are asked for.
 */
public interface onOpenFavListener {
	public void onOpenFav(String uid);
}
