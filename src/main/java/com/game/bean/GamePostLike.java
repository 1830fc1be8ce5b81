/*
 * Gson maps the keys result and data onto these fields. A missing list stays null, so callers
 * check it before iterating.
 */
package com.game.bean;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * The users who liked a post.
 */
public class GamePostLike {

	@SerializedName("result")
	private String result;

	@SerializedName("data")
	private ArrayList<Data> data;

	public String getResult() {
		return result;
	}

	public ArrayList<Data> getData() {
		return data;
	}

	@Override
	public String toString() {
		return "GamePostLike [result=" + result + ", data=" + data + "]";
	}

	/**
	 * One liker entry: the nickname and avatar keys, each null when absent.
	 */
	public static class Data {

		@SerializedName("nickname")
		private String nickname;

		@SerializedName("avatar")
		private String avatar;

		public String getNickname() {
			return nickname;
		}

		public String getAvatar() {
			return avatar;
		}
	}
}
