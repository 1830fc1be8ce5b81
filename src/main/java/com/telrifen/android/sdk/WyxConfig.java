/*
 * Holds the SDK's shared settings as static fields: game and pay endpoint addresses, client
 * identifiers, a request timeout, HTTP method names, sort orders and key names for parameters and
 * responses. getLandingUrl joins the authorize address with the app key from the Wyx instance and
 * the client name to form the login page URL. Most fields are final constants, but a few are plain
 * statics that any code may reassign.
 */
package com.telrifen.android.sdk;

import android.os.Bundle;

import com.telrifen.android.sdk.util.WyxUtil;

/**
 * Has no instance state; every member is static and used through the class name.
 */
public class WyxConfig {
	/**
	 * These addresses are compile-time constants, so the Java compiler copies them into classes
	 * that use them, and changing one needs those classes rebuilt too.
	 */
	public static final String WIKI_SEARCH_URL = "http://api.weibo.com/game/1/search/geo_users.json";
	public static final String GET_TOTAL_LEADERBORDS_URL = "http://api.weibo.com/game/1/leaderboards/get_total.json";
	public static final String SHOW_USER_INFO_URL = "http://api.weibo.com/game/1/user/show.json";
	public static final String CURENT_USER_FRIENDS_URL = "http://api.weibo.com/game/1/user/friends.json";
	public static final String AUTHORIZE_URL = "http://game.weibo.com/oauth/auth/";
	public static final String GET_FRIENDS_LEADERBORDS_URL = "http://api.weibo.com/game/1/leaderboards/get_friends.json";
	public static final String UID_USER_INFO_URL = "http://api.weibo.com/game/1/user/show_batch.json";
	public static final String GAME_INFO_URL = "http://game.weibo.com/api/1/application/show";
	public static final String SENDTEXTWEIBO_URL = "http://api.weibo.com/game/1/statuses/update.json";
	public static final String FEED_URL = "http://game.weibo.com/api/1/statuses/upload.json";
	public static final String FOCUS_ON_SB_URL = "http://game.weibo.com/api/2/friendships/create.json";
	public static final String CURENT_USER_FRIENDS_ID_URL = "http://api.weibo.com/game/1/user/friend_ids.json";
	public static final String CURRENT_APP_FRIENDS_ID_URL = "http://api.weibo.com/game/1/user/app_friend_ids.json";
	public static final String CURRENT_APP_FRIENDS_INFO_URL = "http://api.weibo.com/game/1/user/app_friends.json";
	public static final String SET_ACHIEVEMENTS_URL = "http://api.weibo.com/game/1/achievements/set.json";
	public static final String GET_ACHIEVEMENTS_URL = "http://api.weibo.com/game/1/achievements/get.json";
	public static final String LEADERBORDS_COUNT_URL = "http://api.weibo.com/game/1/leaderboards/increment.json";
	public static final String SET_LEADERBOARDS_URL = "http://api.weibo.com/game/1/leaderboards/set.json";
	public static final String FOCUS_ON_GAMEWEIBO_URL = "http://game.weibo.com/api/2/friendships/follow_dev_blog.json";
	public static final String SEND_SUGGUESTION_CONTENT = "http://game.weibo.com/api/2/Message/sendDirectMessage";
	public static final String ACTIVEFANS_URL = "http://api.weibo.com/game/1/friendships/followers_active.json";
	public static final String NOTICE_URL = "http://api.weibo.com/game/1/notice/sendNotice.json";
	/**
	 * Base host for the SDK's own user service; JSON_MYINFO_URL is built from it by appending a
	 * path when the class initialises.
	 */
	public static final String MAIN_DOMAIN = "http://44.wyxm.appsina.com";
	public static final String REQUEST_TOKEN = "http://api.weibo.com/game/1/pay/get_token.json";
	public static final String GAME_RANK_URL="http://api.weibo.com/game/1/leaderboards/user_rank_summary"; 
	
	//获取过滤联系人号码的url
	public static final String PHONENUMWEB_URL="https://api.weibo.com/2/proxy/mcp/contact/by_phones.json";
	
	/******************************获取用户信息接口********************************/
	public static String JSON_MYINFO_URL=MAIN_DOMAIN + "/user/getUserInfo";
	
	/******************************支付相关接口********************************/
	public static final String REGISTER_ORDER = "https://i.game.weibo.cn/registerOrder.php";
	public static final String PAY_URL = "https://i.game.weibo.cn/pay.php";
	public static final String PAY_QUERY_URL = "https://i.game.weibo.cn/pay.php";
	/**
	 * Same address as PAY_URL with method=page already in the query, so any further parameters
	 * must be joined with an ampersand, not a question mark.
	 */
	public static final String PAYPAGE_URL="https://i.game.weibo.cn/pay.php?method=page";
	public static final int PAYMENT_DONE = 1;

	
	public static final String CLIENT_NAME = "android";
	public static final String CLIENT_TYPE = "4";
	
	/**
	 * Works out to 15000, which is fifteen seconds if read as milliseconds.
	 */
	public static final int HTTP_REQUEST_TIMEOUT=1000*15;

	public static final String GET_REQUEST = "GET";
	public static final String POST_REQUEST = "POST";
	public static final String EMPTY_STRING = "";
	/**
	 * Unlike most fields here it is not final, so it holds whatever value was last assigned.
	 */
	public static String WYX_VERSION = "1.0.4";

	public static final String EXCHANGE_SESSIONKEY = "https://game.weibo.com/oauth/auth/checkaccesstoken";
	/**
	 * Null rather than a path, so any code that reads it must handle the absent value.
	 */
	public static final String COOKIE_CONFIG_FILE = null;
	public static final String DESC_ORDER = "DESC";
	public static final String ASC_ORDER = "ASC";
	public static final String REDIRECT_URL = "http://game.weibo.com/m";

	public static final int WEIBO_REPEATED = 45;

	public static final int LOGIN_SUCCESS = 1;

	/**
	 * These hold key names, not values: the names under which the session key, access token and
	 * user id are stored or looked up.
	 */
	public static final String SESSIONKEY = "sessionKey";
	public static final String TOKEN = "access_token";
	public static final String USERID = "uid";
	/**
	 * Not final, like FROMTYPE below, so either may be reassigned at runtime.
	 */
	public static String ERRORCODE = "error_code";
	public static String FROMTYPE = "telrifen_android";
	
    /**
     * Kept as the string "0", so it must be compared with equals against a code in string form,
     * not with == or against an int.
     */
    public static final String RESPONSE_SUCCESS_CODE = "0";

	/**
	 * Builds the URL fresh on each call, so it always reflects the app key the Wyx instance holds
	 * at that moment.
	 */
	public static String getLandingUrl() {
		Bundle parameter = new Bundle();
		parameter.putString("source", Wyx.getInstance().getAppKey());
		// CLIENT_NAME, the string android, is sent as the response_type value.
		parameter.putString("response_type", CLIENT_NAME);
		// WyxUtil.encodeUrl turns the bundle into the query after the question mark. A Bundle
		// keeps no set key order, so source and response_type may appear either way round.
		return AUTHORIZE_URL + "?" + WyxUtil.encodeUrl(parameter);
	}
}
