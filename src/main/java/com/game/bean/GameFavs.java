/*
 * Gson maps the response's result, total and data keys onto these fields. A key missing from the
 * JSON leaves its field null, or 0 for total.
 */
package com.game.bean;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * A user's favourite posts, one page.
 */
public class GameFavs {

	@SerializedName("result")
	private String result;

	@SerializedName("total")
	private int total;

	@SerializedName("data")
	private ArrayList<GamePosts.Data> data;

	public String getResult() {
		return result;
	}

	public int getTotal() {
		return total;
	}

	public ArrayList<GamePosts.Data> getData() {
		return data;
	}

	@Override
	public String toString() {
		// Uses the runtime class name, so a GameLikes prints as GameLikes.
		return getClass().getSimpleName() + " [result=" + result + ", total=" + total + ", data=" + data + "]";
	}
}
