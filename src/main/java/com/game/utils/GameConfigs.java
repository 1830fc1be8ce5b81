/*
 * Process-wide static settings. Each is null, 0 or false until some code assigns it, so readers
 * must run after it is filled.
 */
package com.game.utils;

/**
 * The community's settings for this run: device, game and screen parameters and screen state.
 */
public class GameConfigs {

	public static String imei;
	public static String device;
	public static String sysVersion;
	public static String mac;
	/** The game's id (meta-data GAME_ID), sent as gid. */
	public static String gameId;
	/** The channel's id (meta-data GAME_CHANNEL_ID). */
	public static String channelId;
	/** Unit shown beside a score in the rank screens. */
	public static String rankName;

	/**
	 * Screen size in pixels, with scale and density; all stay 0 until set, so a division by them
	 * beforehand goes wrong.
	 */
	public static int screenWidth;
	public static int screenHeight;
	public static float scale;
	public static float screenDensity;

	/** True while a tab page shows its first view, so Back may close the menu. */
	public static boolean close;
	/** Prints the community's log lines. */
	public static boolean debug;
	/** Shows the switch between the integral and the wave rank. */
	public static boolean openRank;
}
