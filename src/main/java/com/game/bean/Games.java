/*
 * Gson maps the keys result and games onto these fields. A missing games list stays null.
 */
package com.game.bean;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * A user's games: name, icon and download address of each.
 */
public class Games {

	@SerializedName("result")
	private String result;

	@SerializedName("games")
	private ArrayList<Game> games;

	public String getResult() {
		return result;
	}

	public ArrayList<Game> getGames() {
		return games;
	}

	/**
	 * One game entry: the name, icon and download keys, each null when absent.
	 */
	public static class Game {

		@SerializedName("name")
		private String name;

		@SerializedName("icon")
		private String icon;

		@SerializedName("download")
		private String download;

		public String getName() {
			return name;
		}

		public String getIcon() {
			return icon;
		}

		public String getDownload() {
			return download;
		}
	}
}
