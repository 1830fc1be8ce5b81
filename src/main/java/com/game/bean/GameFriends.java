/*
 * Gson maps the keys result, data and recommend onto these fields; both lists hold the same Data
 * shape. A list missing from the JSON stays null.
 */
package com.game.bean;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * The users followed ({@code data}) and the users recommended ({@code recommend}).
 */
public class GameFriends {

	@SerializedName("result")
	private String result;

	@SerializedName("data")
	private ArrayList<Data> data;

	@SerializedName("recommend")
	private ArrayList<Data> recommend;

	public String getResult() {
		return result;
	}

	public ArrayList<Data> getData() {
		return data;
	}

	public ArrayList<Data> getRecommend() {
		return recommend;
	}

	@Override
	public String toString() {
		return "GameFriends [result=" + result + ", data=" + data + ", recommend=" + recommend + "]";
	}

	/**
	 * One user entry, used by both lists: the id, nickname and avatar keys, each left null when
	 * the key is absent.
	 */
	public static class Data {

		@SerializedName("id")
		private String id;

		@SerializedName("nickname")
		private String nickname;

		@SerializedName("avatar")
		private String avatar;

		public String getId() {
			return id;
		}

		public String getNickname() {
			return nickname;
		}

		public String getAvatar() {
			return avatar;
		}
	}
}
