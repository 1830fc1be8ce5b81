package com.game.bean;

/**
 * A user's liked posts, one page: the same fields as a page of favourites.
 */
public class GameLikes extends GameFavs {
}
