/*
 * Gson fills only the result key; every other key in the answer is ignored.
 */
package com.game.bean;

import com.google.gson.annotations.SerializedName;

/**
 * Result of a post action (like, favourite, comment, repost, send, avatar upload).
 */
public class GamePostResult {

	@SerializedName("result")
	private String result;

	public String getResult() {
		return result;
	}
}
