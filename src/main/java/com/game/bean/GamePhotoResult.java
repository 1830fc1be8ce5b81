/*
 * Gson maps the keys result, total and data onto these fields. Absent keys leave null, or 0 for
 * total.
 */
package com.game.bean;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * A user's photos (small images of the posts).
 */
public class GamePhotoResult {

	@SerializedName("result")
	private String result;

	@SerializedName("total")
	private int total;

	@SerializedName("data")
	private ArrayList<Data> data;

	public String getResult() {
		return result;
	}

	public int getTotal() {
		return total;
	}

	public ArrayList<Data> getData() {
		return data;
	}

	/**
	 * One photo entry, holding only the simg key.
	 */
	public static class Data {

		@SerializedName("simg")
		private String simg;

		public String getSimg() {
			return simg;
		}
	}
}
