/*
 * Client-side facade for a social game platform. It keeps the logged-in user's session key, uid
 * and access token in memory and in the "userInfo" SharedPreferences file. Login runs an SSO
 * authorization and then trades the returned access token for a session key. Each public API
 * method builds a list of name/value parameters, often with a timestamp and a lowercase SHA-1
 * signature over the encoded parameters plus the app secret, and hands that list and a
 * WeiboAuthListener to executeFunction. executeFunction appends a fresh HttpClient and
 * reflectively invokes the matching private *_get or *_post worker, either inline or on a shared
 * 20-thread pool. Each worker unpacks its arguments by position, calls one endpoint, turns an
 * error_code field into an HttpException for onError or builds a result Bundle for onComplete, and
 * always shuts its client's connection manager down. init(Activity) must run before any login
 * call, because it sets INITFINISHED and the context every preferences read depends on.
 */
package com.telrifen.android.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import cn.galvevio.youxi.util.PhoneUtils;

import com.weibo.sdk.android.Weibo;
import com.weibo.sdk.android.WeiboAuthListener;
import com.weibo.sdk.android.WeiboDialogError;
import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.sso.SsoHandler;
import com.telrifen.android.cp.ui.VersionCheckDialog;
import com.telrifen.android.http.HttpClient;
import com.telrifen.android.http.HttpException;
import com.telrifen.android.sdk.util.Downloader;
import com.telrifen.android.sdk.util.EncryptUtil;
import com.telrifen.android.sdk.util.JSONUtils;
import com.telrifen.android.sdk.util.MetadataUtils;
import com.telrifen.android.sdk.util.StringUtils;
import com.telrifen.android.sdk.util.WyxSha1Util;
import com.telrifen.android.sdk.util.WyxUtil;
import com.telrifen.android.statistics.StatClickAgent;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 微游戏SDK
 * 
 */
public class Wyx {

	/**
	 * The single instance, created lazily by getInstance. The synchronous path of executeFunction
	 * always invokes workers on this static reference, so the static field must stay set before
	 * any API call runs.
	 */
	private static volatile Wyx wyx = null;

	public static final String USE_WEB_BROWSER = "use_web_browser";
	public static final String USE_WEB_VIEW = "use_web_view";

	/** 授权跳转回来的RU */
	public static final String RU = "wyxandroidsdk://callback";
	
	/**
	 * Every worker checks these two response keys: a non-empty error_code means failure, and its
	 * text becomes the HttpException message together with the code parsed as an int.
	 */
	protected static final String ERRORCODE_WORD = "error_code";
	protected static final String ERRORMSG_WORD = "error";

	/**
	 * Built in setupConsumerConfig from the app key and a fixed redirect URL, and shared
	 * statically so the SsoHandler and later logins use the same object.
	 */
	private static Weibo mWeibo = null;

	/**
	 * Created once by getInstance as a fixed pool of 20 threads; executeFunction casts it to
	 * ExecutorService to submit asynchronous worker calls.
	 */
	private static Executor executor = null;

	private static final String TAG = "微游戏SDK";
	/**
	 * appKey and appScrect are set only by setupConsumerConfig, which runs on the login paths, so
	 * signed requests made before a login call carry null key and secret values.
	 */
	private String appKey = null;
	private String appScrect = null;
	private Context appContext = null;
	/**
	 * These three fields mirror the "sessionKey", "uid" and "access_token" entries of the
	 * "userInfo" preferences, and the request builders read them at the moment a request is built.
	 */
	private String sessionKey = null;
	private String accessToken = null;
	private String userId = null;
	/**
	 * Stays null until a login path runs setupConsumerConfig; authorize dereferences it directly,
	 * while authorizeCallBack checks it for null first.
	 */
	private static SsoHandler mSsoHandler;

	/**
	 * Set only by init(Activity); both login methods return without calling the listener while it
	 * is still false.
	 */
	private static boolean INITFINISHED = false;

	/**
	 * The nine profile fields copied as strings into every user Bundle the user-list workers
	 * produce; a field missing from the response becomes an empty string through optString.
	 */
	private static final String[] userinfoKeys = new String[] { "id",
			"screen_name", "location", "url", "profile_image_url", "gender",
			"followers_count", "friends_count", "statuses_count" };

	/**
	 * Bundle keys under which the workers publish their results, so callers read results with
	 * these constants rather than with the server's own field names.
	 */
	public static String GETAPPFRIENDIDS_IDS_KEY = "ids";
	public static String GETAPPFRIENDINFOS_INFOS_KEY = "users";
	public static String GETFRIENDIDS_IDS_KEY = "ids";
	public static String GETFRIENDIDS_TOTAL_NUMBER_KEY = "total_number";
	public static String GETFRIENDINFOS_INFOS_KEY = "infos";
	public static String GETFRIENDINFOS_TOTAL_NUMBER_KEY = "total_number";

	/**
	 * Keys of the Bundle placeOrder_get returns: the server's order id and the full payment-page
	 * URL built from it.
	 */
	public static String ORDER_ID_KEY = "order_id_key";
	public static String PAY_URL_KEY = "pay_url_key";

	/**
	 * Keys of the isFriend result: the two uids echoed from the response, and a boolean derived
	 * from the response's "flag" field.
	 */
	public static String ISFRIEND_UID1_KEY = "uid1";
	public static String ISFRIEND_UID2_KEY = "uid2";
	public static String ISFRIEND_ISFRIEND_KEY = "isfriend";

	/**
	 * GETACTIVEFANS_INFOS_KEY and GETWIKISER_INFOS_KEY each hold a Bundle array of user profiles,
	 * one Bundle per user, shaped by userinfoKeys.
	 */
	public static String GETACTIVEFANS_INFOS_KEY = "activefans_infos";
	
	public static String GETWIKISER_INFOS_KEY = "wikiser_infos";
	
	/**
	 * Only these six keys are copied from the optional Bundle passed to wikiSearch; any other
	 * entry in that Bundle is ignored and never reaches the request.
	 */
	public static String WIKIPARAMKEY_RANGE="range";
	public static String WIKIPARAMKEY_TIME="time";
	public static String WIKIPARAMKEY_SORTTYPE="sort_type";
	public static String WIKIPARAMKEY_PAGE="page";
	public static String WIKIPARAMKEY_COUNT="count";
	public static String WIKIPARAMKEY_BASEAPP="base_app";
	
	
	/** 手机取得的微博信息 */
	public static String[] phonenum_WebInfo = new String[] { "phone", "flag",
			"id", "name", "profile_image_url", "description", "status_text",
			"status_created_at" };
	/**
	 * Key of the Bundle array phonenumWebFansList_post returns, one Bundle per contact entry,
	 * shaped by phoneuserinfoKeys.
	 */
	public static String PHONENUMWEB_INFOS_KEY = "phonenumweb_infos";
	/**
	 * Fields copied as strings from each entry of the contact lookup's "data" array; missing
	 * fields become empty strings.
	 */
	private static final String[] phoneuserinfoKeys = new String[] { "phone", "flag",
			"id", "name", "profile_image_url", "description", "status_text",
			"status_created_at" };
	
	
	/**
	 * WEIBOJASONSTRING_KEY holds the raw JSON response of a text post; the WEIBOKEY_* names are
	 * the only optional entries sendTextWeibo forwards to the server.
	 */
	public static String WEIBOJASONSTRING_KEY = "weibojsonstring_key";
	public static String WEIBOKEY_VISIBLE = "visible";
	public static String WEIBOKEY_LIST_ID = "list_id";
	public static String WEIBOKEY_LAT = "lat";
	public static String WEIBOKEY_LONG = "long";
	public static String WEIBOKEY_ANNOTATIONS = "annotations";
	
	public static String CARDINVATION_INVITE_URL = "invite_url";
	public static String CARDINVATION_LOGO_URL = "logo_url";
	public static String CARDINVATION_TITLE = "title";
	/**
	 * Key under which sendInvitationCard returns the raw JSON response text.
	 */
	public static String SENDINVITATIONCARDJASONSTRING_KEY = "sendinvitationcardjasonstring_key";
	
	/**
	 * Keys for the notice, achievement, private message, invitation and achievement-list results,
	 * each filled by the matching worker.
	 */
	public static String NOTICE_KEY = "notice";
	public static String GAINACHIEVEMENTID_KEY = "gainachievementid_key";
	public static String SENDPRIVATEMESSAGE_KEY = "sendprivatemessage_key";
	public static String INVITEDIDS_KEY = "invitedids_key";
	public static String GETACHIEVEMENT_KEY = "getachievement_key";
	

	/**
	 * Synchronized, so concurrent first calls cannot create two pools or two instances. The pool
	 * is checked and created first, so it exists whenever an instance is handed out.
	 */
	public static synchronized Wyx getInstance() {
		if (executor == null) {
			executor = Executors.newFixedThreadPool(20);
		}
		if (wyx == null) {
			wyx = new Wyx();
		}

		return wyx;
	}

	/**
	 * Private, so getInstance is the only way to obtain the shared object.
	 */
	private Wyx() {

	}

	/**
	 * Validates the key and secret read from application metadata. If either one is empty, it only
	 * logs and leaves the previous configuration in place, so mSsoHandler can still be null
	 * afterwards.
	 */
	private void init(Activity context, String appKey, String appScrect) {

		if (TextUtils.isEmpty(appKey)) {
			Log.e(TAG, "无法读取您的APPKEY");
		} else if (TextUtils.isEmpty(appScrect)) {
			Log.e(TAG, "无法读取您的APPSECRET");
		} else {
			setupConsumerConfig(context, appKey, appScrect);
		}
	}

	/**
	 * 在Activity的onCreate()中调用,通知SDK进行初始化
	 * 
	 * @param context
	 *            当前调用SDK的Activity
	 * 
	 * 
	 */
	public void init(Activity context) {
		// Stored so that clearLocalLoginInfo and the lazy getters can open the "userInfo"
		// preferences later; those getters dereference it without a null check.
		this.appContext = context;
		StatClickAgent.onRegister(context);
		// Setting this flag is the last step, so a login call only proceeds after the context and
		// statistics registration are in place.
		INITFINISHED = true;
	}

	/**
	 * Does nothing for a null context. Otherwise it reloads the cached credentials into memory and
	 * builds a new SsoHandler bound to this Activity on every call, so the handler always tracks
	 * the latest Activity passed to login.
	 */
	private void setupConsumerConfig(Activity context, String _appKey,
			String _appSecret) {
		if (context != null) {
			this.appKey = _appKey;
			this.appScrect = _appSecret;
			SharedPreferences settings = context.getSharedPreferences(
					"userInfo", Context.MODE_PRIVATE);
			sessionKey = settings.getString("sessionKey", null);
			userId = settings.getString("uid", null);
			accessToken = settings.getString("access_token", null);

			mWeibo = Weibo.getInstance(this.appKey, "http://game.weibo.com/m");
			mSsoHandler = new SsoHandler(context, mWeibo);

		}
	}

	/**
	 * 清除本地缓存的用户登录信息
	 */
	public void clearLocalLoginInfo() {
		// A no-op until init(Activity) has stored a context. It clears the whole "userInfo" file,
		// not just the three credential keys, and commit writes synchronously before the method
		// returns.
		if (appContext != null) {
			sessionKey = null;
			userId = null;
			accessToken = null;
			SharedPreferences settings = appContext.getSharedPreferences(
					"userInfo", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = settings.edit();
			editor.clear();
			editor.commit();
		}
	}

	/**
	 * 用来判断用户本地是否缓存了登录信息
	 * 
	 * @param context
	 *            当前调用SDK的Activity
	 * @return 若用户调用了登录动作并且成功授权，则返回true;否则返回false
	 */
	public boolean isLogin(Activity context) {
		// Overwrites all three in-memory fields from the preferences, even when the result is
		// false. Returns true only if all three values are non-empty; for example, a stored uid
		// and session key with no access token gives false.
		SharedPreferences settings = context.getSharedPreferences("userInfo",
				Context.MODE_PRIVATE);
		sessionKey = settings.getString("sessionKey", null);
		userId = settings.getString("uid", null);
		accessToken = settings.getString("access_token", null);

		if (TextUtils.isEmpty(sessionKey) || TextUtils.isEmpty(userId)
				|| TextUtils.isEmpty(accessToken)) {
			return false;
		}

		return true;
	}

	/**
	 * 调用此方法，将用户带到授权界面(带授权提示)
	 * 
	 * @param context
	 *            当前调用SDK的Activity
	 * @param listener
	 *            完成后的回调接口
	 */
	public void login(Activity context, final WeiboAuthListener listener) {

		// Returns silently when init(Activity) was not called. Otherwise it configures the key and
		// secret from the manifest, wipes any cached login, and starts authorization, so this path
		// always shows the authorization UI.
		if (!INITFINISHED) {
			return;
		} else {
			init(context, WyxUtil.getApplicationMetaData(context, "WYX_APPKEY"), WyxUtil.getApplicationMetaData(context, "WYX_APPSECRET"));
			clearLocalLoginInfo();
			authorize(context, listener);
		}
	}

	/**
	 * 本地有记录不调用授权界面(不带授权提示)
	 * 
	 * @param context  当前调用SDK的Activity
	 * **/
	public void loginWithoutAuthorize(Activity context, final WeiboAuthListener listener) {

		if (!INITFINISHED) {
			return;
		} else {
			// Configures the app first so that mSsoHandler exists if authorization turns out to be
			// needed.
			init(context, WyxUtil.getApplicationMetaData(context, "WYX_APPKEY"), WyxUtil.getApplicationMetaData(context, "WYX_APPSECRET"));
			if (!isLogin(context)) {
				authorize(context, listener);// 检测不到记录的时候再调授权
			} else {
				// Cached-login path: the listener's onComplete runs synchronously on the caller's
				// thread, with the same three keys that the full authorization path delivers.
				Bundle values = new Bundle();
				values.putString("sessionKey", sessionKey);
				values.putString("uid", userId);
				values.putString("access_token", accessToken);
				listener.onComplete(values);
			}
		}
	}

	/**
	 * Two-stage login. The SSO result's access_token is stored, then exchangeSessionKey runs
	 * asynchronously because it is called without a flag. Its response's access_token becomes the
	 * session key, and the uid is taken from that session key. Everything is then persisted and
	 * the caller's listener is told. Success and failure callbacks from the exchange arrive on a
	 * pool thread, not on the UI thread.
	 */
	@Deprecated
	
	public void authorize(Activity context, final WeiboAuthListener listener) {

		// Requires a prior login or loginWithoutAuthorize call that built mSsoHandler; calling
		// this method directly before that dereferences null.
		mSsoHandler.authorize(new WeiboAuthListener() {

			@Override
			public void onWeiboException(WeiboException e) {
				listener.onWeiboException(e);
			}

			@Override
			public void onError(WeiboDialogError error) {
				listener.onError(error);
			}

			@Override
			public void onCancel() {
				listener.onCancel();
			}

			@Override
			public void onComplete(String response) {

			}

			@Override
			public void onError(Exception error) {
				listener.onError(error);
			}

			@Override
			public void onComplete(Bundle values) {

				// Keeps the SSO access token in the field. It is stored later under
				// "access_token", separately from the session key that the exchange returns.
				accessToken = values.getString("access_token");
				// No flag is passed, so the exchange runs on the thread pool, and
				// exchangeSessionKey_post reports back through this inner listener's
				// onComplete(String).
				exchangeSessionKey(values.getString("uid"), accessToken,
						new WeiboAuthListener() {

							@Override
							public void onWeiboException(WeiboException e) {

							}

							@Override
							public void onError(WeiboDialogError error) {

							}

							@Override
							public void onCancel() {
							}

							@Override
							public void onComplete(String response) {
								try {

									// This local variable shadows the field: it holds the session
									// key from the exchange response, while Wyx.this.accessToken
									// is still the SSO token.
									String accessToken = new JSONObject(response)
											.optString("access_token");
									if (TextUtils.isEmpty(accessToken)) {
										listener.onError(new Exception("sessionKey取得失败"));
									} else {
										// The uid is whatever follows the last underscore of the
										// session key; for example, "abc_12345" gives "12345". A
										// key with no underscore gives lastIndexOf -1 and start 0,
										// so the whole key becomes the uid.
										String uid = accessToken.substring(
												accessToken.lastIndexOf("_") + 1,
												accessToken.length());
										Bundle values = new Bundle();
										values.putString("sessionKey",
												accessToken);
										values.putString("uid", uid);
										values.putString("access_token", Wyx.this.accessToken);

										// 保存用户信息在本地，免于下次重复授权
										SharedPreferences settings = Wyx.this.appContext.getSharedPreferences("userInfo",
												Context.MODE_PRIVATE);
										SharedPreferences.Editor editor = settings.edit();
										editor.putString("sessionKey", accessToken);
										editor.putString("uid", uid);
										editor.putString("access_token", Wyx.this.accessToken);
										editor.commit();

										// login cleared the in-memory uid and session key, so
										// these getter calls reload them from the preferences just
										// committed. They must therefore come after the commit.
										getInstance().getUserId();
										getInstance().getSessionKey();
										getInstance().getAccessToken();
										listener.onComplete(values);

										StatClickAgent.onLoginSuccess(Wyx.this.appContext);
									}
								} catch (JSONException e) {
									listener.onError(e);
								}

							}

							@Override
							public void onError(Exception error) {
								listener.onError(error);
							}

							@Override
							public void onComplete(Bundle values) {

							}
						});
			}
		});
	}

	/**
	 * 用accessToken换取sessionKey
	 */
	private void exchangeSessionKey(String userId, String accesstoken,
			WeiboAuthListener listener, boolean... isAsynchronous) {
		// The app secret is sent as a plain request parameter here. The args list holds the
		// parameters at index 0 and the listener at index 1, and executeFunction adds the
		// HttpClient at index 2.
		ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();

		params.add(new BasicNameValuePair("accessToken", accesstoken));
		params.add(new BasicNameValuePair("source", getInstance().getAppKey()));
		params.add(new BasicNameValuePair("secret", getInstance().getAppSecrect()));
		params.add(new BasicNameValuePair("uid", userId));
		params.add(new BasicNameValuePair("response_type", "android"));

		ArrayList<Object> args = new ArrayList<Object>();
		args.add(params);
		args.add(listener);

		getInstance().executeFunction(Wyx.class, wyx, "exchangeSessionKey_post", args, isAsynchronous);

	}

	@SuppressWarnings("unchecked")
	private void exchangeSessionKey_post(ArrayList<Object> args) {
		int count = 0;

		ArrayList<BasicNameValuePair> params = (ArrayList<BasicNameValuePair>) args.get(count++);
		WeiboAuthListener listener = (WeiboAuthListener) args.get(count++);
		HttpClient client = (HttpClient) args.get(count++);

		String url = "https://game.weibo.com/oauth/auth/checkaccesstoken";
		JSONObject jsonObject = null;
		try {

			jsonObject = client.post(url, params).asJSONObject();
			String errcode = jsonObject.optString(ERRORCODE_WORD);
			if (!TextUtils.isEmpty(errcode)) {

				String errMsg = jsonObject.optString(ERRORMSG_WORD);
				listener.onError(new HttpException(errMsg, Integer.valueOf(errcode)));
			} else {
				// Success hands the raw JSON text to onComplete(String), which is the overload the
				// authorize callback parses; onComplete(Bundle) is never called here.
				listener.onComplete(jsonObject.toString());

			}

		} catch (HttpException e) {
			e.printStackTrace();
			listener.onError(e);

		} finally {
			// Each call gets its own HttpClient from executeFunction, so shutting its connection
			// manager down in finally releases only this request's connections, on success and on
			// failure alike.
			client.getThreadSafeClientConnManager().shutdown();

		}

	}

	/**
	 * 在Activity中的onActivityResult()中调用，以接收SSO授权的结果
	 * 
	 * @param requestCode
	 * @param resultCode
	 * @param data
	 */
	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {

		// every result of the activity comes here, also before any login made the handler
		if (mSsoHandler != null)
		mSsoHandler.authorizeCallBack(requestCode, resultCode, data);

	}

	/**
	 * Returns true only for an HttpException whose status code is exactly 38 or 39. For example,
	 * HttpException("x", 39) gives true, while a JSONException or an HttpException with code -1
	 * gives false.
	 */
	public static boolean isSessionOverdue(Exception e) {
		if (e instanceof HttpException) {
			HttpException httpE = (HttpException) e;
			if (httpE.getStatusCode() != -1) {
				if (httpE.getStatusCode() == 38
						|| httpE.getStatusCode() == 39) {
					return true;
				}
			}

		}
		return false;
	}

	/**
	 * 获取AppKey
	 * 
	 * @return 当前登录用户的AppKey
	 */
	public String getAppKey() {
		return appKey;
	}

	public String getAppSecrect() {
		return appScrect;
	}

	/**
	 * Lazily refills an empty uid from the preferences and keeps the current value if nothing is
	 * stored. This needs appContext, so it fails before init(Activity).
	 */
	public String getUserId() {
		if (TextUtils.isEmpty(userId)) {
			SharedPreferences settings = appContext.getSharedPreferences(
					"userInfo", Context.MODE_PRIVATE);
			userId = settings.getString("uid", userId);
		}
		return userId;
	}

	/**
	 * 获取SessionKey
	 * 
	 * @return 当前登录用户的SessionKey
	 */
	public String getSessionKey() {
		// Same lazy reload as getUserId, for the session key stored under "sessionKey".
		if (TextUtils.isEmpty(sessionKey)) {
			SharedPreferences settings = appContext.getSharedPreferences(
					"userInfo", Context.MODE_PRIVATE);
			sessionKey = settings.getString("sessionKey", sessionKey);
		}
		return sessionKey;
	}

	/**
	 * 获取AccessToken
	 * 
	 * @return 当前登录用户的AccessToken
	 */
	public String getAccessToken() {
		// Same lazy reload, for the token stored under "access_token".
		if (TextUtils.isEmpty(accessToken)) {
			SharedPreferences settings = appContext.getSharedPreferences(
					"userInfo", Context.MODE_PRIVATE);
			accessToken = settings.getString("access_token", accessToken);
		}
		return accessToken;
	}

	/**
	 * 返回含有source和session_key的参数表
	 * 
	 * @return 添加了source和session_key的HashMap
	 */
	public HashMap<String, Object> request() {
		// Reads the fields directly without the lazy reload, so either value can be null before a
		// login.
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("source", appKey);
		params.put("session_key", sessionKey);
		return params;
	}

	/**
	 * 
	 * @param params
	 *            除去source和session_key的所有api所需参数
	 * @return 返回和其它所有api的request参数共用的结构格式
	 */
	public Bundle request(Bundle params) {
		// Mutates the caller's Bundle in place and returns that same object, overwriting any
		// existing "source" or "session_key" entries.
		params.putString("source", appKey);
		params.putString("session_key", sessionKey);
		return params;
	}

	@SuppressWarnings("unused")
	private void getUserInfo_get(ArrayList<Object> args) {

		int count = 0;

		ArrayList<BasicNameValuePair> params = (ArrayList<BasicNameValuePair>) args.get(count++);
		WeiboAuthListener listener = (WeiboAuthListener) args.get(count++);
		HttpClient client = (HttpClient) args.get(count++);
		String url = "http://api.weibo.com/game/1/user/show.json";

		JSONObject jsonObject = null;
		try {

			jsonObject = client.get(url, params).asJSONObject();
			String errcode = jsonObject.optString(ERRORCODE_WORD);
			if (!TextUtils.isEmpty(errcode)) {

				String errMsg = jsonObject.optString(ERRORMSG_WORD);
				listener.onError(new HttpException(errMsg, Integer.valueOf(errcode)));
			} else {
				Bundle values = new Bundle();
				for (int i = 0; i < userinfoKeys.length; i++) {
					values.putString(userinfoKeys[i],
							jsonObject.optString(userinfoKeys[i]));
				}
				listener.onComplete(values);

			}

		} catch (HttpException e) {
			e.printStackTrace();
			listener.onError(e);

		} finally {
			client.getThreadSafeClientConnManager().shutdown();

		}
	}

	/**
	 * 取得用户的信息
	 * 
	 * @param uid
	 *            用户的ID
	 * @param listener
	 *            完成后的回调接口
	 * @param isAsynchronous
	 *            异步标识，若为true,则进行异步请求，使用回调机制将结果返回；若为false,则进行同步请求，不调用回调机制。
	 */
	public void getUserInfo(String uid, final WeiboAuthListener listener, boolean... isAsynchronous) {

		// This request carries no timestamp or signature, only the uid, app key and the session
		// key as it stands when the request is built.
		ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("uid", uid));
		params.add(new BasicNameValuePair("source", appKey));
		params.add(new BasicNameValuePair("session_key", sessionKey));

		ArrayList<Object> args = new ArrayList<Object>();
		args.add(params);
		args.add(listener);

		// With no flag or with true the request runs on the pool; with false it runs inline, and
		// the listener is called before this method returns.
		executeFunction(Wyx.class, wyx, "getUserInfo_get", args, isAsynchronous);

	}

	/**
	 * 取得登录用户的各边用户(该用户的关系链)的信息，各边用户(该用户的关系链)的原则是已安装该游戏的人群。
	 * 
	 * @param listener
	 *            完成后的回调接口
	 * @param isAsynchronous
	 *            异步标识，若为true,则进行异步请求，使用回调机制将结果返回；若为false,则进行同步请求，不调用回调机制。
	 */
	public void getAppFriendInfos(final WeiboAuthListener listener, boolean... isAsynchronous) {

		ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("source", appKey));
		params.add(new BasicNameValuePair("session_key", sessionKey));

		ArrayList<Object> args = new ArrayList<Object>();
		args.add(params);
		args.add(listener);

		executeFunction(Wyx.class, wyx, "getAppFriendInfos_get", args, isAsynchronous);

	}

	@SuppressWarnings("unchecked")
	private void getAppFriendInfos_get(ArrayList<Object> args) {

		int count = 0;

		ArrayList<BasicNameValuePair> params = (ArrayList<BasicNameValuePair>) args
				.get(count++);
		WeiboAuthListener listener = (WeiboAuthListener) args.get(count++);
		HttpClient client = (HttpClient) args.get(count++);
		// 请求 URL
		String url = "http://api.weibo.com/game/1/user/app_friends.json";

		JSONObject jsonObject = null;
		try {
			jsonObject = client.get(url, params).asJSONObject();
			String errcode = jsonObject.optString(ERRORCODE_WORD);
			if (!TextUtils.isEmpty(errcode)) {

				String errMsg = jsonObject.optString(ERRORMSG_WORD);
				listener.onError(new HttpException(errMsg, Integer.valueOf(errcode)));
			} else {

				JSONObject userInfoObject = null;

				ArrayList<Bundle> ls = new ArrayList<Bundle>();
				// The error_code check above runs first, because an error response would otherwise
				// be walked as if its keys were users.
				Iterator it = jsonObject.keys();
				while (it.hasNext()) {
				
					userInfoObject = jsonObject.getJSONObject(it.next()
							.toString());

					Bundle values = new Bundle();

					for (int i = 0; i < userinfoKeys.length; i++) {
						values.putString(userinfoKeys[i],
								userInfoObject.optString(userinfoKeys[i]));
					}
					ls.add(values);
				}

				Bundle[] array = ls.toArray(new Bundle[ls.size()]);
				Bundle values = new Bundle();
				values.putParcelableArray(GETAPPFRIENDINFOS_INFOS_KEY, array);

				listener.onComplete(values);
			}

		} catch (HttpException e) {
			e.printStackTrace();
			listener.onError(e);

		} catch (JSONException e) {
			e.printStackTrace();
			listener.onError(e);
		} finally {
			client.getThreadSafeClientConnManager().shutdown();

		}

	}

	/**
	 * 取得当前登录用户的各边用户中安装了该游戏的人的AppUserId列表
	 * 
	 * @param listener
	 *            完成后的回调接口
	 * @param isAsynchronous
	 *            异步标识，若为true,则进行异步请求，使用回调机制将结果返回；若为false,则进行同步请求，不调用回调机制。
	 */
	public void getAppFriendIds(final WeiboAuthListener listener, boolean... isAsynchronous) {

		ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("source", appKey));
		params.add(new BasicNameValuePair("session_key", sessionKey));

		ArrayList<Object> args = new ArrayList<Object>();
		args.add(params);
		args.add(listener);

		executeFunction(Wyx.class, wyx, "getAppFriendIds_get", args, isAsynchronous);

	}

	@SuppressWarnings("unchecked")
	private void getAppFriendIds_get(ArrayList<Object> args) {
		int count = 0;

		ArrayList<BasicNameValuePair> params = (ArrayList<BasicNameValuePair>) args.get(count++);
		WeiboAuthListener listener = (WeiboAuthListener) args.get(count++);
		HttpClient client = (HttpClient) args.get(count++);
		// 请求 URL
		String url = "http://api.weibo.com/game/1/user/app_friend_ids.json";

		String resp = "";
		try {
			// The inner try handles parsing, while the outer try exists only so the finally block
			// shuts the client down on every path.
			try {
				resp = client.get(url, params).asString();
				// 如果jsonArray格式错误。
				JSONArray jsonArray = new JSONArray(resp);
				Bundle values = new Bundle();
				String[] ids = new String[jsonArray.length()];
				for (int i = 0; i < jsonArray.length(); i++) {
					// Each id is stringified whatever its JSON type, so numeric ids arrive as
					// decimal strings.
					ids[i] = jsonArray.get(i).toString();
				}

				values.putStringArray(GETAPPFRIENDIDS_IDS_KEY, ids);
				listener.onComplete(values);

			} catch (HttpException e) {
				e.printStackTrace();
				listener.onError(e);

			} catch (JSONException ex) {
				try {
					JSONObject jsonObject = new JSONObject(resp);
					String errcode = jsonObject.optString(ERRORCODE_WORD);
					String errMsg = jsonObject.optString(ERRORMSG_WORD);
					if (TextUtils.isEmpty(errcode)) {
						listener.onError(new HttpException("返回值非法"));
					}
					else
					listener.onError(new HttpException(errMsg, Integer.valueOf(errcode)));
				} catch (JSONException e) {
					listener.onError(new HttpException("返回值非法"));
				}

			}
		}

		finally {
			client.getThreadSafeClientConnManager().shutdown();

		}

	}

	/**
	 * 取得当前用户关注的人的uid。
	 * 
	 * @param page
	 *            返回结果的页码。
	 * @param count
	 *            每次返回的记录数。
	 * @param listener
	 *            完成后的回调接口
	 * @param isAsynchronous
	 *            异步标识，若为true,则进行异步请求，使用回调机制将结果返回；若为false,则进行同步请求，不调用回调机制。
	 */
	public void getFriendIds(final int page, final int count, final WeiboAuthListener listener, boolean... isAsynchronous) {

		// page and count are sent as given, without range checks.
		ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("page", String.valueOf(page)));
		params.add(new BasicNameValuePair("count", String.valueOf(count)));
		params.add(new BasicNameValuePair("source", appKey));
		params.add(new BasicNameValuePair("session_key", sessionKey));

		ArrayList<Object> args = new ArrayList<Object>();
		args.add(params);
		args.add(listener);

		executeFunction(Wyx.class, wyx, "getFriendIds_get", args, isAsynchronous);
	}

	@SuppressWarnings("unchecked")
	private void getFriendIds_get(ArrayList<Object> args) {

		int count = 0;
		ArrayList<BasicNameValuePair> params = (ArrayList<BasicNameValuePair>) args.get(count++);

		WeiboAuthListener listener = (WeiboAuthListener) args.get(count++);
		HttpClient client = (HttpClient) args.get(count++);
		JSONObject jsonObject = null;

		String url = "http://api.weibo.com/game/1/user/friend_ids.json";
		try {
			jsonObject = client.get(url, params).asJSONObject();
			String errcode = jsonObject.optString(ERRORCODE_WORD);
			if (!TextUtils.isEmpty(errcode)) {

				String errMsg = jsonObject.optString(ERRORMSG_WORD);
				listener.onError(new HttpException(errMsg, Integer.valueOf(errcode)));
			} else {

				Bundle values = new Bundle();
				JSONArray jsonArray = jsonObject.optJSONArray("ids");
				String[] ids = new String[jsonArray.length()];

				for (int i = 0; i < jsonArray.length(); i++) {
					ids[i] = jsonArray.get(i).toString();
				}
				values.putStringArray(GETFRIENDIDS_IDS_KEY, ids);
				values.putString(GETFRIENDIDS_TOTAL_NUMBER_KEY,
						jsonObject.optString(GETFRIENDIDS_TOTAL_NUMBER_KEY));

				listener.onComplete(values);
			}

		} catch (HttpException e) {
			e.printStackTrace();
			listener.onError(e);

		} catch (JSONException e) {
			e.printStackTrace();
		} finally {
			client.getThreadSafeClientConnManager().shutdown();

		}

	}

	/**
	 * 取得当前登录用户的各边用户的信息总数及信息
	 * 
	 * @param page
	 *            返回结果的页码。
	 * @param count
	 *            每一页记录数。
	 * @param listener
	 *            完成后的回调接口
	 * @param isAsynchronous
	 *            异步标识，若为true,则进行异步请求，使用回调机制将结果返回；若为false,则进行同步请求，不调用回调机制。
	 */
	public void getFriendInfos(final int page, final int count, final WeiboAuthListener listener, boolean... isAsynchronous) {

		ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("page", String.valueOf(page)));
		params.add(new BasicNameValuePair("count", String.valueOf(count)));

		// trim is always sent as 0.
		params.add(new BasicNameValuePair("trim", String.valueOf(0)));
		params.add(new BasicNameValuePair("source", appKey));
		params.add(new BasicNameValuePair("session_key", sessionKey));

		ArrayList<Object> args = new ArrayList<Object>();
		args.add(params);
		args.add(listener);

		executeFunction(Wyx.class, wyx, "getFriendInfos_get", args, isAsynchronous);

	}

	@SuppressWarnings("unchecked")
	private void getFriendInfos_get(ArrayList<Object> args) {

		int count = 0;
		ArrayList<BasicNameValuePair> params = (ArrayList<BasicNameValuePair>) args.get(count++);
		String url = "http://api.weibo.com/game/1/user/friends.json";

		WeiboAuthListener listener = (WeiboAuthListener) args.get(count++);
		HttpClient client = (HttpClient) args.get(count++);
		JSONObject jsonObject = null;
		try {

			jsonObject = client.get(url, params).asJSONObject();
			String errcode = jsonObject.optString(ERRORCODE_WORD);
			if (!TextUtils.isEmpty(errcode)) {

				String errMsg = jsonObject.optString(ERRORMSG_WORD);
				listener.onError(new HttpException(errMsg, Integer.valueOf(errcode)));
			} else {

				JSONArray jsonArray = jsonObject.optJSONArray("users");
				Bundle[] values = new Bundle[jsonArray.length()];
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject userInfoObject = jsonArray.getJSONObject(i);
					Bundle bundle = new Bundle();
					for (int j = 0; j < userinfoKeys.length; j++) {
						bundle.putString(userinfoKeys[j],
								userInfoObject.optString(userinfoKeys[j]));
					}
					values[i] = bundle;
				}

				Bundle bundle = new Bundle();
				bundle.putString(GETFRIENDINFOS_TOTAL_NUMBER_KEY,
						jsonObject.optString(GETFRIENDINFOS_TOTAL_NUMBER_KEY));
				bundle.putParcelableArray(GETFRIENDINFOS_INFOS_KEY, values);
				listener.onComplete(bundle);
			}

		} catch (HttpException e) {
			e.printStackTrace();
			listener.onError(e);

		} catch (JSONException e) {

			e.printStackTrace();
			listener.onError(e);
		} finally {
			client.getThreadSafeClientConnManager().shutdown();
		}
	}

	/**
	 * 下单预接口
	 * 
	 * @param amount
	 *            订单金额
	 * @param desc
	 *            订单描述
	 * @param listener
	 *            完成后的回调接口
	 * @param isAsynchronous
	 *            异步标识，若为true,则进行异步请求，使用回调机制将结果返回；若为false,则进行同步请求，不调用回调机制。
	 */
	public void placeOrder(long amount, String desc, final WeiboAuthListener listener, boolean... isAsynchronous) {

		// This request is signed differently from the others: the hash comes from
		// WyxUtil.encodeUrl3 with the secret and EncryptUtil.getSHA1. The uid comes through
		// getUserId, so it may be reloaded from the preferences.
		ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("method", "order"));
		params.add(new BasicNameValuePair("source", appKey));
		params.add(new BasicNameValuePair("amount", String.valueOf(amount)));
		params.add(new BasicNameValuePair("desc", desc));
		params.add(new BasicNameValuePair("uid", getInstance().getUserId()));
		params.add(new BasicNameValuePair("sessionkey", sessionKey));

		String channel = "";
		try {
			// The channel metadata has its first four characters ("WYX_".length()) removed; for
			// example, "WYX_store" becomes "store". Any exception is printed, and "from" keeps
			// whatever value channel held when it was thrown.
			channel = MetadataUtils.getMetadata(appContext, "WYX_CHANNEL");
			channel = channel.substring(("WYX_").length());
		} catch (Exception e) {
			e.printStackTrace();
		}
		params.add(new BasicNameValuePair("from", channel));
		// 签名

		String oriSign = EncryptUtil.getSHA1(WyxUtil.encodeUrl3(params, appScrect));
		// The signature is appended after hashing, so it is not part of its own signed input.
		params.add(new BasicNameValuePair("signature", oriSign
				.toLowerCase()));

		ArrayList<Object> args = new ArrayList<Object>();
		args.add(params);
		args.add(listener);

		executeFunction(Wyx.class, wyx, "placeOrder_get", args, isAsynchronous);

	}

	@SuppressWarnings("unchecked")
	private void placeOrder_get(ArrayList<Object> args) {

		int count = 0;

		ArrayList<BasicNameValuePair> params = (ArrayList<BasicNameValuePair>) args
				.get(count++);
		WeiboAuthListener listener = (WeiboAuthListener) args.get(count++);
		HttpClient client = (HttpClient) args.get(count++);
		JSONObject ret = null;
		String url = "https://i.game.weibo.cn/pay.php";

		try {
			ret = client.get(url, params).asJSONObject();
			String code = ret.optString("code");
			if (StringUtils.isBlank(code)) {

				// 生成跳转URL
				Bundle b = new Bundle();
				String order_id = JSONUtils.getString(ret, "order_id");
				b.putString("order_id", order_id);
				b.putString("sessionkey", getInstance().getSessionKey());
				b.putString("ru", RU);
				// The payment-page URL is the fixed page address plus the encoded order_id,
				// session key and RU callback. The caller opens it, and RU is where the page
				// returns.
				StringBuffer sb = new StringBuffer();
				sb.append("https://i.game.weibo.cn/pay.php?method=page").append(
						"&").append(WyxUtil.encodeUrl(b));

				Bundle retBundle = new Bundle();
				retBundle.putString(ORDER_ID_KEY, order_id);
				retBundle.putString(PAY_URL_KEY, sb.toString());

				listener.onComplete(retBundle);
			} else {
				listener.onError(new HttpException(ret.optString("error_message"),
						Integer.valueOf(code)));
			}

		} catch (HttpException e) {
			listener.onError(e);
			return;

		} finally {
			client.getThreadSafeClientConnManager().shutdown();

		}
	}

	/**
	 * 用户充值查询接口
	 * 
	 * @param orderId
	 *            订单id
	 * @param listener
	 *            完成后的回调接口
	 * @param isAsynchronous
	 *            异步标识，若为true,则进行异步请求，使用回调机制将结果返回；若为false,则进行同步请求，不调用回调机制。
	 */

	public void queryOrder(String orderId, final WeiboAuthListener listener, boolean... isAsynchronous) {

		// Sent with no app key, timestamp or signature: only the method, order id and session key.
		ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("method", "query"));
		params.add(new BasicNameValuePair("order_id", orderId));
		params.add(new BasicNameValuePair("sessionkey", sessionKey));

		ArrayList<Object> args = new ArrayList<Object>();
		args.add(params);
		args.add(listener);

		executeFunction(Wyx.class, wyx, "queryOrder_get", args, isAsynchronous);

	}

	@SuppressWarnings("unchecked")
	private void queryOrder_get(ArrayList<Object> args) {

		int count = 0;

		ArrayList<BasicNameValuePair> params = (ArrayList<BasicNameValuePair>) args
				.get(count++);
		WeiboAuthListener listener = (WeiboAuthListener) args.get(count++);
		HttpClient client = (HttpClient) args.get(count++);
		JSONObject ret = null;
		String url = "https://i.game.weibo.cn/pay.php";

		try {
			ret = client.get(url, params).asJSONObject();
			String code = ret.optString("code");
			// Success means an empty "code". All five order fields are copied as strings, and a
			// missing field becomes an empty string.
			if (TextUtils.isEmpty(code)) {

				Bundle retBundle = new Bundle();

				retBundle.putString("order_id", ret.optString("order_id"));
				retBundle.putString("amount", ret.optString("amount"));
				retBundle.putString("order_uid", ret.optString("order_uid"));
				retBundle.putString("order_status",
						ret.optString("order_status"));
				retBundle.putString("actual_amount",
						ret.optString("actual_amount"));
				listener.onComplete(retBundle);
			} else {
				String errMsg = ret.optString("error_message");
				listener.onError(new HttpException(errMsg, Integer.valueOf(code)));
			}

		} catch (HttpException e) {
			listener.onError(e);
		} finally {
			client.getThreadSafeClientConnManager().shutdown();
		}
	}

	/**
	 * 判断两个用户是否为好友
	 * 
	 * @param uid1
	 *            第一个用户的uid
	 * @param uid2
	 *            第二个用户的uid
	 * @param listener
	 *            完成后的回调接口
	 * @param isAsynchronous
	 *            异步标识，若为true,则进行异步请求，使用回调机制将结果返回；若为false,则进行同步请求，不调用回调机制。
	 */
	public void isFriend(String uid1, String uid2, final WeiboAuthListener listener, boolean... isAsynchronous) {

		ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("source", appKey));
		params.add(new BasicNameValuePair("session_key", sessionKey));
		params.add(new BasicNameValuePair("uid1", uid1));
		params.add(new BasicNameValuePair("uid2", uid2));

		ArrayList<Object> args = new ArrayList<Object>();
		args.add(params);
		args.add(listener);

		executeFunction(Wyx.class, wyx, "isFriend_get", args, isAsynchronous);

	}

	@SuppressWarnings("unchecked")
	private void isFriend_get(ArrayList<Object> args) {
		int count = 0;

		ArrayList<BasicNameValuePair> params = (ArrayList<BasicNameValuePair>) args
				.get(count++);
		WeiboAuthListener listener = (WeiboAuthListener) args.get(count++);
		HttpClient client = (HttpClient) args.get(count++);
		JSONObject jsonObject = null;

		String url = "http://api.weibo.com/game/1/user/are_friends.json";

		try {
			jsonObject = client.get(url, params).asJSONObject();
			String errcode = jsonObject.optString(ERRORCODE_WORD);
			if (TextUtils.isEmpty(errcode)) {
				Bundle values = new Bundle();
				values.putString(ISFRIEND_UID1_KEY,
						jsonObject.optString(ISFRIEND_UID1_KEY));
				values.putString(ISFRIEND_UID2_KEY,
						jsonObject.optString(ISFRIEND_UID2_KEY));
				// A "flag" of "0" means not friends. Any other value, including a missing flag,
				// which optString reads as empty, gives true.
				if (jsonObject.optString("flag").equals("0")) {
					values.putBoolean(ISFRIEND_ISFRIEND_KEY, false);
				} else {
					values.putBoolean(ISFRIEND_ISFRIEND_KEY, true);
				}

				listener.onComplete(values);
			} else {
				String errMsg = jsonObject.optString(ERRORMSG_WORD);
				listener.onError(new HttpException(errMsg, Integer.valueOf(errcode)));
			}

		} catch (HttpException e) {
			e.printStackTrace();
			listener.onError(e);

		} finally {
			client.getThreadSafeClientConnManager().shutdown();

		}

	}

	public void activeFansList(String uid, int count, final WeiboAuthListener listener, boolean... isAsynchronous) {

		ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("source", appKey));
		params.add(new BasicNameValuePair("session_key", sessionKey));
		params.add(new BasicNameValuePair("uid", uid));
		// count is clamped before signing: -5 becomes 20, 500 becomes 200, and 0 or any value from
		// 1 to 200 passes unchanged.
		if (count < 0) {
			count = 20;
		} else if (count > 200) {
			count = 200;
		}
		params.add(new BasicNameValuePair("count", String.valueOf(count)));
		// The timestamp is added before the signature, so it is covered by the hash. The signature
		// is the lowercase SHA-1 hex of WyxUtil.encodeUrl(params) followed by the app secret.
		params.add(new BasicNameValuePair("timestamp", String.valueOf(WyxUtil.getTimestamp())));
		// 签名
		String signbw = WyxUtil.encodeUrl(params) + appScrect;
		String oriSign = new WyxSha1Util().getDigestOfString((signbw).getBytes());
		params.add(new BasicNameValuePair("signature", oriSign.toLowerCase()));

		ArrayList<Object> args = new ArrayList<Object>();
		args.add(params);
		args.add(listener);

		executeFunction(Wyx.class, wyx, "activeFansList_get", args, isAsynchronous);

	}

	@SuppressWarnings("unchecked")
	private void activeFansList_get(ArrayList<Object> args) {

		int count = 0;

		ArrayList<BasicNameValuePair> params = (ArrayList<BasicNameValuePair>) args
				.get(count++);
		WeiboAuthListener listener = (WeiboAuthListener) args.get(count++);
		HttpClient client = (HttpClient) args.get(count++);

		String url = "http://api.weibo.com/game/1/friendships/followers_active.json";
		JSONObject jsonObject = null;
		try {
			jsonObject = client.get(url, params).asJSONObject();
			String errcode = jsonObject.optString(ERRORCODE_WORD);
			if (TextUtils.isEmpty(errcode)) {

				// Each element of "users" becomes one profile Bundle. A missing "users" array
				// makes optJSONArray return null, which fails at length().
				JSONArray jsonArray = jsonObject.optJSONArray("users");
				Bundle[] values = new Bundle[jsonArray.length()];
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject userInfoObject = jsonArray.getJSONObject(i);
					Bundle bundle = new Bundle();
					for (int j = 0; j < userinfoKeys.length; j++) {
						bundle.putString(userinfoKeys[j],
								userInfoObject.optString(userinfoKeys[j]));
					}
					values[i] = bundle;
				}

				Bundle bundle = new Bundle();
				bundle.putParcelableArray(GETACTIVEFANS_INFOS_KEY, values);
				listener.onComplete(bundle);
			} else {
				String errMsg = jsonObject.optString(ERRORMSG_WORD);
				listener.onError(new HttpException(errMsg, Integer.valueOf(errcode)));

			}

		} catch (HttpException e) {
			e.printStackTrace();
			listener.onError(e);
		} catch (JSONException e) {
			e.printStackTrace();
			listener.onError(e);
		} finally {
			client.getThreadSafeClientConnManager().shutdown();
		}

	}

	
	/**
	 * 通过手机通讯录中的手机号获取微博用户信息
	 * 
	 * @param phones
	 *            手机号列表
	 * @param listener
	 *            完成后的回调接口
	 * @param isAsynchronous
	 *            异步标识，若为true,则进行异步请求，使用回调机制将结果返回；若为false,则进行同步请求，不调用回调机制。
	 */
	public void phonenumWebFansList(String phones, final WeiboAuthListener listener, boolean... isAsynchronous) {

		// params travel as the request body, while the separate sigpars list carries the signature
		// and is passed to post as its own argument.
		ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		ArrayList<BasicNameValuePair> sigpars = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("access_token", accessToken));

		// 客户端信息
		String packagename = appContext.getPackageName();
		String version = WyxConfig.WYX_VERSION;

		// The client identifier joins device model, package name and SDK version with double
		// underscores, as MODEL__package__WYX_VERSION.
		String client_ua = Build.MODEL + "__" + packagename + "__" + version;

		params.add(new BasicNameValuePair("client_ua", client_ua));
		// 列表
		params.add(new BasicNameValuePair("phones", phones));

		//产生签名
		String signbw = "SIGN_KEY_PART_1" + "SIGN_KEY_PART_2";
		// 签名
		String oriSign = toMD5(signbw, true);
		//写入参数格式
		sigpars.add(new BasicNameValuePair("signature", oriSign));

		ArrayList<Object> args = new ArrayList<Object>();
		args.add(params);
		args.add(listener);
		// This args list differs from the others: the signature list sits at index 2, so the
		// HttpClient that executeFunction appends lands at index 3, which is where the worker
		// reads it.
		args.add(sigpars);

		executeFunction(Wyx.class, wyx, "phonenumWebFansList_post", args, isAsynchronous);
	}

	@SuppressWarnings("unchecked")
	private void phonenumWebFansList_post(ArrayList<Object> args) {

		int count = 0;

		ArrayList<BasicNameValuePair> params = (ArrayList<BasicNameValuePair>) args
				.get(count++);
		WeiboAuthListener listener = (WeiboAuthListener) args.get(count++);
		ArrayList<BasicNameValuePair> sigpars = (ArrayList<BasicNameValuePair>) args
				.get(count++);
		HttpClient client = SSLClient.getSSLClient((HttpClient) args
				.get(count++));

		String url = "https://api.weibo.com/2/proxy/mcp/contact/by_phones.json";

		JSONObject jsonObject = null;
		String resp = "";
		try {
			resp = client.post(url, params, sigpars).asString();
			
			resp = resp.replaceFirst("\"\\[", "\\[");
			resp = resp.replaceFirst("\\]\"", "\\]");
			resp = resp.replace("\\\"", "\"");
			resp=resp.replace("\\\\u", "\\u");
			resp =resp.replace("\\\\/", "/");
			
			jsonObject=new JSONObject(resp);
			String errcode = jsonObject.optString(ERRORCODE_WORD);
			if (TextUtils.isEmpty(errcode)) {
				
				
				try {
			
					// When "data" is absent, optJSONArray returns null and length() throws
					// NullPointerException; the catch below reports that as HttpException code
					// 25301, a user without a bound phone.
					JSONArray jsonArray = jsonObject.optJSONArray("data");
					
					Bundle[] values = new Bundle[jsonArray.length()];
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject userInfoObject = jsonArray.getJSONObject(i);
						Bundle bundle = new Bundle();
						for (int j = 0; j < phoneuserinfoKeys.length; j++) {
							bundle.putString(phoneuserinfoKeys[j],
									userInfoObject.optString(phoneuserinfoKeys[j]));
						}
						values[i] = bundle;
					}

					Bundle bundle = new Bundle();
					bundle.putParcelableArray(PHONENUMWEB_INFOS_KEY, values);
					Log.e("联系人的长度", ""+values.length);
					listener.onComplete(bundle);
					
				} catch (NullPointerException e) {
					listener.onError(new HttpException("用户未绑定手机", 25301));
				}
			} else {
				String errMsg = jsonObject.optString(ERRORMSG_WORD);
				listener.onError(new HttpException(errMsg, Integer.valueOf(errcode)));

			}

		} catch (HttpException e) {
			e.printStackTrace();
			listener.onError(e);
		} catch (JSONException e) {
			listener.onError(e);
			e.printStackTrace();
		} finally {
			client.getThreadSafeClientConnManager().shutdown();

		}

	}

	/**
	 * Builds lowercase hex from the MD5 digest. Each signed byte is shifted into 0..255 and padded
	 * to two digits, so -1 gives "ff" and 10 gives "0a". With fullLength false it returns only
	 * characters 8 to 23, 16 hex digits. It returns null if MD5 is unavailable.
	 */
	private static String toMD5(String message, Boolean fullLength) {

		MessageDigest algorithm = null;
		try {
			algorithm = MessageDigest.getInstance("MD5");
			algorithm.update(message.getBytes());
			byte[] byteData = algorithm.digest();
			StringBuffer sb = new StringBuffer("");
			for (int i = 0; i < byteData.length; i++) {
				int val = byteData[i];
				if (val < 0) {
					val += 256;
				}
				if (val < 16) {
					sb.append("0");
				}
				sb.append(Integer.toHexString(val));
			}

			return fullLength ? sb.toString() : sb.toString()
					.substring(8, 24);

		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}

		return null;

	}

	/**
	 * 发送文字微博
	 * 
	 * @param status
	 *            微博内容
	 * @param optional
	 *            可选参数
	 * @param listener
	 * @param isAsynchronous
	 * 
	 */
	public void sendTextWeibo(String status, Bundle optional, final WeiboAuthListener listener, boolean... isAsynchronous) {

		ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("source", appKey));
		params.add(new BasicNameValuePair("session_key", sessionKey));
		// Every space is removed from the status before sending; for example, "good game" is sent
		// as "goodgame".
		params.add(new BasicNameValuePair("status", status
				.replaceAll(" ", "")));
		
		
		// Only the five WEIBOKEY_* entries are forwarded, and only when they hold a String. Other
		// keys, or values of other types, for which getString returns null, are dropped.
		if (optional != null && optional.size() > 0) {
			String[] filterKeys = new String[] { WEIBOKEY_VISIBLE, WEIBOKEY_LIST_ID,
					WEIBOKEY_LAT, WEIBOKEY_LONG, WEIBOKEY_ANNOTATIONS };

			for (int i = 0; i < filterKeys.length; i++) {
				String val = optional.getString(filterKeys[i]);
				if (val != null) {
					params.add(new BasicNameValuePair(filterKeys[i], val));
				}
			}
		}

		// The timestamp goes in after the optional entries so the signature covers everything; the
		// signature itself is appended last and is excluded from its own hash.
		params.add(new BasicNameValuePair("timestamp", String.valueOf(WyxUtil.getTimestamp())));
		String signbw = WyxUtil.encodeUrl(params) + appScrect;
		String oriSign = new WyxSha1Util()
				.getDigestOfString((signbw).getBytes());
		params.add(new BasicNameValuePair("signature", oriSign
				.toLowerCase()));

		ArrayList<Object> args = new ArrayList<Object>();
		args.add(params);// 这里放参数,这种放法类似C时代的*args
		args.add(listener);

		executeFunction(Wyx.class, wyx, "sendTextWeibo_post", args, isAsynchronous);

	}

	@SuppressWarnings("unchecked")
	public void sendTextWeibo_post(ArrayList<Object> args) {
		int count = 0;

		ArrayList<BasicNameValuePair> params = (ArrayList<BasicNameValuePair>) args.get(count++);
		WeiboAuthListener listener = (WeiboAuthListener) args.get(count++);
		HttpClient client = (HttpClient) args.get(count++);

		String url = "http://api.weibo.com/game/1/statuses/update.json";

		JSONObject jsonObject = null;
		try {

			jsonObject = client.post(url, params).asJSONObject();
			String errcode = jsonObject.optString(ERRORCODE_WORD);
			if (TextUtils.isEmpty(errcode)) {

				Bundle values = new Bundle();
				values.putString(WEIBOJASONSTRING_KEY, jsonObject.toString());
				listener.onComplete(values);
			} else {

				String errMsg = jsonObject.optString(ERRORMSG_WORD);
				listener.onError(new HttpException(errMsg, Integer.valueOf(errcode)));
			}

		} catch (HttpException e) {
			e.printStackTrace();
			listener.onError(e);

		} finally {
			client.getThreadSafeClientConnManager().shutdown();

		}

	}

	/**
	 * 邀请卡片接口
	 * 
	 * @param uid
	 * @param type
	 * @param data
	 * @param listener
	 * @param isAsynchronous
	 */
	public void sendInvitationCard(final WeiboAuthListener listener, String uid, String type, String data, boolean... isAsynchronous) {

		// Parameters are signed in this insertion order as WyxUtil.encodeUrl encodes them, so
		// reordering these additions changes the signature input.
		ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("source", appKey));
		params.add(new BasicNameValuePair("timestamp", String.valueOf(WyxUtil.getTimestamp())));
		params.add(new BasicNameValuePair("session_key", sessionKey));
		// 以上为回传sessionkey
		params.add(new BasicNameValuePair("uid", uid));
		params.add(new BasicNameValuePair("type", type));
		params.add(new BasicNameValuePair("data", data));

		String signbw = WyxUtil.encodeUrl(params) + appScrect;
		String oriSign = new WyxSha1Util()
				.getDigestOfString((signbw).getBytes());
		params.add(new BasicNameValuePair("signature", oriSign
				.toLowerCase()));

		ArrayList<Object> args = new ArrayList<Object>();
		args.add(params);// 这里放参数,这种放法类似C时代的*args
		args.add(listener);

		executeFunction(Wyx.class, wyx, "sendInvitationCard_post", args, isAsynchronous);

	}

	@SuppressWarnings("unchecked")
	private void sendInvitationCard_post(ArrayList<Object> args) {
		int count = 0;

		ArrayList<BasicNameValuePair> params = (ArrayList<BasicNameValuePair>) args.get(count++);
		WeiboAuthListener listener = (WeiboAuthListener) args.get(count++);
		HttpClient client = (HttpClient) args.get(count++);

		// This endpoint is on a different host from the other social calls; success returns the
		// raw response text under SENDINVITATIONCARDJASONSTRING_KEY.
		String url = "http://wyxwiki.appsina.com/index.php/1/message/send";

		JSONObject jsonObject = null;
		try {

			jsonObject = client.post(url, params).asJSONObject();
			String errcode = jsonObject.optString(ERRORCODE_WORD);
			if (TextUtils.isEmpty(errcode)) {
				Bundle values = new Bundle();
				values.putString(SENDINVITATIONCARDJASONSTRING_KEY, jsonObject.toString());
				listener.onComplete(values);
			} else {

				String errMsg = jsonObject.optString(ERRORMSG_WORD);
				listener.onError(new HttpException(errMsg, Integer.valueOf(errcode)));
			}

		} catch (HttpException e) {
			e.printStackTrace();
			listener.onError(e);

		} finally {
			client.getThreadSafeClientConnManager().shutdown();

		}

	}

	/**
	 * 1) uid 2) app_key 3) timestamp 4) session_key 5) text
	 */
	public void sendPrivateMessage(final WeiboAuthListener listener, String uid, String text, boolean... isAsynchronous) {

		// The signature covers the app key, uid, timestamp, session key and text, in that order,
		// followed by the secret.
		ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("source", appKey));
		params.add(new BasicNameValuePair("uid", uid));
		params.add(new BasicNameValuePair("timestamp", String.valueOf(WyxUtil.getTimestamp())));
		params.add(new BasicNameValuePair("session_key", sessionKey));
		// 以上为回传sessionkey
		params.add(new BasicNameValuePair("text", text));
		String signbw = WyxUtil.encodeUrl(params) + appScrect;
		String oriSign = new WyxSha1Util()
				.getDigestOfString((signbw).getBytes());
		params.add(new BasicNameValuePair("signature", oriSign
				.toLowerCase()));

		ArrayList<Object> args = new ArrayList<Object>();
		args.add(params);// 这里放参数,这种放法类似C时代的*args
		args.add(listener);

		executeFunction(Wyx.class, wyx, "sendPrivateMessage_post", args, isAsynchronous);
	}

	@SuppressWarnings("unchecked")
	private void sendPrivateMessage_post(ArrayList<Object> args) {
		int count = 0;

		ArrayList<BasicNameValuePair> params = (ArrayList<BasicNameValuePair>) args.get(count++);
		WeiboAuthListener listener = (WeiboAuthListener) args.get(count++);
		HttpClient client = (HttpClient) args.get(count++);

		String url = "http://game.weibo.com/api/1/direct_messages/create.json";

		JSONObject jsonObject = null;
		try {

			jsonObject = client.post(url, params).asJSONObject();
			String errcode = jsonObject.optString(ERRORCODE_WORD);
			if (TextUtils.isEmpty(errcode)) {
				Bundle values = new Bundle();
				values.putString(SENDPRIVATEMESSAGE_KEY, jsonObject.toString());
				listener.onComplete(values);
			} else {

				String errMsg = jsonObject.optString(ERRORMSG_WORD);
				listener.onError(new HttpException(errMsg, Integer.valueOf(errcode)));
			}

		} catch (HttpException e) {
			e.printStackTrace();
			listener.onError(e);

		} finally {
			client.getThreadSafeClientConnManager().shutdown();
		}

	}

	public void gainAchievement(String achievementId, final WeiboAuthListener listener, boolean... isAsynchronous) {

		ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("source", appKey));
		params.add(new BasicNameValuePair("session_key", sessionKey));
		// 以上为回传sessionkey
		params.add(new BasicNameValuePair("achv_id", achievementId));

		// platform_id is always sent as "4".
		params.add(new BasicNameValuePair("platform_id", "4"));
		params.add(new BasicNameValuePair("timestamp", String.valueOf(WyxUtil.getTimestamp())));
		String signbw = WyxUtil.encodeUrl(params) + appScrect;
		String oriSign = new WyxSha1Util()
				.getDigestOfString((signbw).getBytes());
		params.add(new BasicNameValuePair("signature", oriSign
				.toLowerCase()));

		ArrayList<Object> args = new ArrayList<Object>();
		args.add(params);// 这里放参数,这种放法类似C时代的*args
		args.add(listener);
		// The achievement id goes into args at index 2 so the worker can echo it back on success;
		// the HttpClient therefore ends up at index 3.
		args.add(achievementId);

		executeFunction(Wyx.class, wyx, "gainAchievement_post", args, isAsynchronous);

	}

	@SuppressWarnings("unchecked")
	private void gainAchievement_post(ArrayList<Object> args) {
		int count = 0;

		ArrayList<BasicNameValuePair> params = (ArrayList<BasicNameValuePair>) args.get(count++);
		WeiboAuthListener listener = (WeiboAuthListener) args.get(count++);
		// Read before the client because gainAchievement inserted it ahead of the HttpClient that
		// executeFunction appends.
		String achievementId = (String) args.get(count++);
		HttpClient client = (HttpClient) args.get(count++);

		String url = "http://api.weibo.com/game/1/achievements/set.json";

		JSONObject jsonObject = null;
		try {

			jsonObject = client.post(url, params).asJSONObject();
			String errcode = jsonObject.optString(ERRORCODE_WORD);
			if (TextUtils.isEmpty(errcode)) {
				Bundle values = new Bundle();

				values.putString(GAINACHIEVEMENTID_KEY, achievementId);
				listener.onComplete(values);
			} else {

				String errMsg = jsonObject.optString(ERRORMSG_WORD);
				listener.onError(new HttpException(errMsg, Integer.valueOf(errcode)));
			}

		} catch (HttpException e) {
			e.printStackTrace();
			listener.onError(e);

		} finally {
			client.getThreadSafeClientConnManager().shutdown();

		}

	}

	/**
	 * Appends the app key, timestamp and signature to the caller's own list, so the list passed in
	 * is mutated. Calling this twice with the same list signs over the previous signature. No
	 * session key is added here.
	 */
	public void issuednotice(ArrayList<BasicNameValuePair> params, final WeiboAuthListener listener, boolean... isAsynchronous) {
		params.add(new BasicNameValuePair("source", appKey));
		params.add(new BasicNameValuePair("timestamp", String.valueOf(WyxUtil.getTimestamp())));
		String signbw = WyxUtil.encodeUrl(params) + appScrect;
		String oriSign = new WyxSha1Util()
				.getDigestOfString((signbw).getBytes());
		params.add(new BasicNameValuePair("signature", oriSign
				.toLowerCase()));
		ArrayList<Object> args = new ArrayList<Object>();
		args.add(params);// 这里放参数,这种放法类似C时代的*args
		args.add(listener);

		executeFunction(Wyx.class, wyx, "issuednotice_post", args, isAsynchronous);

	}

	
	/**
	 * Builds the unsigned base parameters for issuednotice; uids is passed through as one string.
	 */
	public ArrayList<BasicNameValuePair> makenoticeContent(String devId, String tplId,
			String uids, String action_url) {
		ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("devId", devId));
		params.add(new BasicNameValuePair("uids", uids));
		params.add(new BasicNameValuePair("tpl_id", tplId));
		params.add(new BasicNameValuePair("action_url", action_url));
		return params;

	}

	@SuppressWarnings("unchecked")
	public void issuednotice_post(ArrayList<Object> args) {
		int count = 0;

		ArrayList<BasicNameValuePair> params = (ArrayList<BasicNameValuePair>) args.get(count++);
		WeiboAuthListener listener = (WeiboAuthListener) args.get(count++);
		HttpClient client = (HttpClient) args.get(count++);

		String url = "http://api.weibo.com/game/1/notice/sendNotice.json";

		JSONObject jsonObject = null;
		try {

			jsonObject = client.post(url, params).asJSONObject();
			String errcode = jsonObject.optString(ERRORCODE_WORD);
			if (TextUtils.isEmpty(errcode)) {
				Bundle values = new Bundle();
				values.putString(NOTICE_KEY, jsonObject.toString());
				listener.onComplete(values);
			} else {

				String errMsg = jsonObject.optString(ERRORMSG_WORD);
				listener.onError(new HttpException(errMsg, Integer.valueOf(errcode)));
			}

		} catch (HttpException e) {
			e.printStackTrace();
			listener.onError(e);

		} finally {
			client.getThreadSafeClientConnManager().shutdown();

		}

	}

	public void getAchievement(final WeiboAuthListener listener, boolean... isAsynchronous) {

		ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("source", appKey));
		params.add(new BasicNameValuePair("session_key", sessionKey));
		// 以上为回传sessionkey

		params.add(new BasicNameValuePair("timestamp", String.valueOf(WyxUtil.getTimestamp())));
		String signbw = WyxUtil.encodeUrl(params) + appScrect;
		String oriSign = new WyxSha1Util()
				.getDigestOfString((signbw).getBytes());
		params.add(new BasicNameValuePair("signature", oriSign
				.toLowerCase()));

		ArrayList<Object> args = new ArrayList<Object>();
		args.add(params);// 这里放参数,这种放法类似C时代的*args
		args.add(listener);

		executeFunction(Wyx.class, wyx, "getAchievement_post", args, isAsynchronous);

	}

	@SuppressWarnings("unchecked")
	private void getAchievement_post(ArrayList<Object> args) {
		int count = 0;

		ArrayList<BasicNameValuePair> params = (ArrayList<BasicNameValuePair>) args.get(count++);
		WeiboAuthListener listener = (WeiboAuthListener) args.get(count++);
		HttpClient client = (HttpClient) args.get(count++);

		String url = "http://api.weibo.com/game/1/achievements/get.json";
		String resp = null;

		try {

			resp = client.post(url, params).asString();

			// A null response from asString would make this constructor throw, and the catch would
			// then fail again on the same null while re-reading it as an object.
			JSONArray jsonArray = new JSONArray(resp);

			String[] ids = new String[jsonArray.length()];

			for (int i = 0; i < jsonArray.length(); i++) {
				ids[i] = String.valueOf(jsonArray.get(i));
			}

			Bundle values = new Bundle();
			values.putStringArray(GETACHIEVEMENT_KEY, ids);
			listener.onComplete(values);

		} catch (JSONException e) {
			try {
				JSONObject jsonObject = new JSONObject(resp);
				String errcode = jsonObject.optString(ERRORCODE_WORD);
				if (TextUtils.isEmpty(errcode)) {
					listener.onError(e);
				} else {
					String errMsg = jsonObject.optString(ERRORMSG_WORD);
					listener.onError(new HttpException(errMsg, Integer.valueOf(errcode)));
				}

			} catch (JSONException e1) {
				listener.onError(e1);
			}

		} catch (HttpException e) {
			listener.onError(e);

		} finally {
			client.getThreadSafeClientConnManager().shutdown();

		}

	}

	public void sendInvitation(final WeiboAuthListener listener, String[] uids, String content, String back_url, boolean... isAsynchronous) {
		ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("source", appKey));
		params.add(new BasicNameValuePair("timestamp", String.valueOf(WyxUtil.getTimestamp())));
		params.add(new BasicNameValuePair("session_key", sessionKey));
		// 拼接uids 输入中的uids 是String[] 类型 把它转换成 String 型格式为
		// 223443454,6456456,654654

		StringBuffer sb = new StringBuffer();
		// Joins the uids with commas and trims the trailing comma, so {"1","2","3"} gives "1,2,3".
		// A null or empty array gives an empty string.
		if (uids != null) {
			for (int i = 0; i < uids.length; i++) {
				sb.append(uids[i]);
				sb.append(",");
			}
		}
		String toUids = sb.toString();
		if (toUids.endsWith(",")) {
			toUids = toUids.substring(0, toUids.length() - 1);
		}

		// 以上为回传sessionkey
		params.add(new BasicNameValuePair("to_uids", toUids));

		// An empty or null content falls back to a default invitation text, so "content" is never
		// empty in the request.
		String inviteText = TextUtils.isEmpty(content) ? "邀请你来玩游戏！" : content;
		params.add(new BasicNameValuePair("content", inviteText));
		// platform is always sent as "3", and back_url is passed through unchanged as
		// invite_callback.
		params.add(new BasicNameValuePair("platform", "3"));
		params.add(new BasicNameValuePair("invite_callback", back_url));

		String signbw = WyxUtil.encodeUrl(params) + appScrect;
		String oriSign = new WyxSha1Util()
				.getDigestOfString((signbw).getBytes());
		params.add(new BasicNameValuePair("signature", oriSign
				.toLowerCase()));

		ArrayList<Object> args = new ArrayList<Object>();
		args.add(params);// 这里放参数,这种放法类似C时代的*args
		args.add(listener);

		executeFunction(Wyx.class, wyx, "sendInvitation_post", args, isAsynchronous);

	}

	@SuppressWarnings("unchecked")
	private void sendInvitation_post(ArrayList<Object> args) {
		int count = 0;
		ArrayList<BasicNameValuePair> params = (ArrayList<BasicNameValuePair>) args.get(count++);
		WeiboAuthListener listener = (WeiboAuthListener) args.get(count++);
		HttpClient client = (HttpClient) args.get(count++);

		String url = "http://api.weibo.com/game/1/invite/send.json";
		String resp = null;

		try {

			resp = client.post(url, params).asString();
			JSONArray jsonArray = new JSONArray(resp);

			String[] ids = new String[jsonArray.length()];

			for (int i = 0; i < jsonArray.length(); i++) {
				ids[i] = String.valueOf((jsonArray.get(i)));
			}

			Bundle values = new Bundle();
			values.putStringArray(INVITEDIDS_KEY, ids);
			listener.onComplete(values);

		} catch (JSONException e) {
			try {
				JSONObject jsonObject = new JSONObject(resp);
				String errcode = jsonObject.optString(ERRORCODE_WORD);
				if (TextUtils.isEmpty(errcode)) {
					listener.onError(e);
				} else {
					String errMsg = jsonObject.optString(ERRORMSG_WORD);
					listener.onError(new HttpException(errMsg, Integer.valueOf(errcode)));
				}

			} catch (JSONException e1) {
				listener.onError(e1);
			}

		} catch (HttpException e) {
			listener.onError(e);

		} finally {
			client.getThreadSafeClientConnManager().shutdown();
		}

	}

	public void wikiSearch(Float longitude, Float latitude,Bundle optional, final WeiboAuthListener listener, boolean... isAsynchronous) {
		ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("source", appKey));
		params.add(new BasicNameValuePair("session_key", sessionKey));
		
		// Coordinates are sent through Float.toString, so 116.4f is sent as "116.4".
		params.add(new BasicNameValuePair("longitude", longitude.toString()));

		params.add(new BasicNameValuePair("latitude", latitude.toString()));
		

		
		
		// Only the six WIKIPARAMKEY_* entries holding String values are forwarded; everything else
		// in optional is ignored.
		if (optional != null && optional.size() > 0) {
			String[] filterKeys = new String[] { WIKIPARAMKEY_RANGE, WIKIPARAMKEY_TIME,
					WIKIPARAMKEY_SORTTYPE, WIKIPARAMKEY_PAGE, WIKIPARAMKEY_COUNT,WIKIPARAMKEY_BASEAPP };
			
			for (int i = 0; i < filterKeys.length; i++) {
				String val = optional.getString(filterKeys[i]);
				if (val != null) {
					params.add(new BasicNameValuePair(filterKeys[i], val));
				}
			}
		}
		
		params.add(new BasicNameValuePair("timestamp", String.valueOf(WyxUtil.getTimestamp())));
		String signbw = WyxUtil.encodeUrl(params) + appScrect;
		String oriSign = new WyxSha1Util()
				.getDigestOfString((signbw).getBytes());
		params.add(new BasicNameValuePair("signature", oriSign
				.toLowerCase()));

		ArrayList<Object> args = new ArrayList<Object>();
		args.add(params);// 这里放参数,这种放法类似C时代的*args
		args.add(listener);

		executeFunction(Wyx.class, wyx, "wikiSearch_get", args, isAsynchronous);
	}
	@SuppressWarnings("unchecked")
	private void wikiSearch_get(ArrayList<Object> args) {

		int count = 0;

		ArrayList<BasicNameValuePair> params = (ArrayList<BasicNameValuePair>) args
				.get(count++);
		WeiboAuthListener listener = (WeiboAuthListener) args.get(count++);
		HttpClient client = (HttpClient) args.get(count++);

		String url = "http://api.weibo.com/game/1/search/geo_users.json";
		JSONObject jsonObject = null;
		try {
			jsonObject = client.get(url, params).asJSONObject();
			String errcode = jsonObject.optString(ERRORCODE_WORD);
			if (TextUtils.isEmpty(errcode)) {

				JSONArray jsonArray = jsonObject.optJSONArray("users");
				Bundle[] values = new Bundle[jsonArray.length()];
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject userInfoObject = jsonArray.getJSONObject(i);
					Bundle bundle = new Bundle();
					for (int j = 0; j < userinfoKeys.length; j++) {
						bundle.putString(userinfoKeys[j],
								userInfoObject.optString(userinfoKeys[j]));
					}
					values[i] = bundle;
				}

				Bundle bundle = new Bundle();
				bundle.putParcelableArray(GETWIKISER_INFOS_KEY, values);
				listener.onComplete(bundle);
			} else {
				String errMsg = jsonObject.optString(ERRORMSG_WORD);
				listener.onError(new HttpException(errMsg, Integer.valueOf(errcode)));

			}

		} catch (HttpException e) {
			e.printStackTrace();
			listener.onError(e);
		} catch (JSONException e) {
			e.printStackTrace();
			listener.onError(e);
		} finally {
			client.getThreadSafeClientConnManager().shutdown();
		}

	}
	/**
	 * 检测新版本信息
	 * @param activity 当前调用SDK的Activity
	 * @param app_name 应用名称，显示在更新提示中
	 * @param verUpdateListener 检测结果的回调
	 */
	public void checkVersion(final Activity activity,String app_name,VerUpdateListener verUpdateListener){
		PackageInfo packageInfo = PhoneUtils.getPackageInfo(activity);
		String app_key = "";
		try {
			// Both metadata values lose their first four characters ("WYX_"), and any failure is
			// only printed. The request then carries whatever value was assigned before the
			// exception.
			app_key = MetadataUtils.getMetadata(activity, "WYX_APPKEY");
			app_key = app_key.substring(("WYX_").length());
		} catch (Exception e) {
		
			e.printStackTrace();
		}				
		String channelId = "";
		
		try {
			channelId = MetadataUtils.getMetadata(activity, "WYX_CHANNEL");
			channelId = channelId.substring(("WYX_").length());

		} catch (Exception e) {
			e.printStackTrace();
		}
		
		final Bundle params = new Bundle();
		params.putString("cmd", "appversioninfo");//命令字
		params.putString("appkey", app_key);
		params.putString("channelid", channelId);
		// The installed package's version code, version name and package name let the server
		// decide whether a newer build exists for this channel.
		params.putString("versionCode", String.valueOf(packageInfo.versionCode));//当前版本code
		params.putString("versionName", packageInfo.versionName);//当前版本名称
		params.putString("packageName", packageInfo.packageName);//当前包名
		
		
		final Handler handler=new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				Bundle b=(Bundle)msg.obj;
				String newVersionName=b.getString("versionName");
				String url=b.getString("downloadurl");
				String content=b.getString("updateContent");
				String updateType=b.getString("updateType");
				StringBuffer msgBuff=new StringBuffer();
				msgBuff.append(app_name).append("存在新版本：V").append(newVersionName).append("\n").append(content);
				dialog = new VersionCheckDialog(
						activity,  msgBuff.toString(), updateType, new VersionCheckDialog.CallBack() {

							@Override
							public void onComplete(String data) {
								String state = Environment
										.getExternalStorageState();
								// The download starts only when external storage reports
								// MEDIA_MOUNTED; otherwise a long toast says the update cannot
								// proceed without an SD card.
								if (!state.equals(Environment.MEDIA_MOUNTED)) {
									Toast.makeText(activity,
											"没有挂载SD卡，无法更新版本。", Toast.LENGTH_LONG)
											.show();
								} else {
									Downloader downloader = Downloader
											.getInstance();
									downloader.init(activity, url);
									downloader.start();
								}
							}

							@Override
							public void onCancel() {
								// Dismisses the dialog through the instance field, which holds the
								// dialog built most recently.
								dialog.dismiss();
							}
						});
				// 弹出 "检测完成" 对话框

				if (!activity.isFinishing()) {
					dialog.show();
				}
				
			}
			
		};
		
		Thread t=new Thread(){
			@Override
			public void run() {
			try {
				String urlStr="http://i.game.weibo.cn/appsvc/appsvc.php";
				String jsonstr = WyxUtil.openUrl(urlStr,"GET", params); 
				// An empty or null response is parsed as an empty string, and all values are then
				// read through JSONUtils.
				JSONObject jsonObj = JSONUtils.parse2JSONObject(TextUtils.isEmpty(jsonstr) ? "" : jsonstr);
				String newVersionName=JSONUtils.getString(jsonObj,"versionName");
				String url=JSONUtils.getString(jsonObj, "downloadurl");
				String content=JSONUtils.getString(jsonObj, "updateContent");
				// updateFlag and updateType are written to instance fields from this background
				// thread, and isUpdateFlag reads them later.
				updateFlag = JSONUtils.getBoolean(jsonObj, "updateFlag");
				updateType = JSONUtils.getString(jsonObj, "updateType");
				
				if(updateFlag){			
					Message msg=new Message();
					Bundle bundle=new Bundle();
					bundle.putString("versionName", newVersionName);
					bundle.putString("downloadurl", url);
					bundle.putString("updateContent", content);
					bundle.putString("updateType", updateType);
					msg.obj=bundle;
					
					// Both listener callbacks run on this background thread. On the update path,
					// newVerExists is called before the message is posted to the handler.
					verUpdateListener.newVerExists();
					handler.sendMessage(msg);
				} else {
					verUpdateListener.noNewVerExists();
				}
			} catch (Exception e) {
				e.printStackTrace();
				verUpdateListener.noNewVerExists();
			}
			}
		};
		t.start();
	}
	
	/**
	 * Held in a field so the cancel callback can dismiss it; each new check replaces it.
	 */
	VersionCheckDialog dialog;
	public boolean isUpdateFlag() {
		return updateFlag;
	}

	String updateType = null;
	boolean updateFlag = false;
	/**
	 * 通过反射调用callFuncName；isAsynchronous为false时同步调用，否则提交到线程池执行
	 * 
	 * @param args
	 */
	void executeFunction(final Class clazz, final Object target,
			final String callFuncName, final ArrayList<Object> args,
			final boolean[] isAsynchronous) {

		try {
			// Passing more than one flag throws here, and the outer catch absorbs it silently, so
			// the request never runs and the listener is never called.
			if (isAsynchronous.length > 1) {
				throw new IllegalArgumentException("boolean 类型参数只能传递一个");
			}
			// The worker must be declared on clazz with exactly one ArrayList parameter. A
			// misspelled name throws NoSuchMethodException, which the outer catch also absorbs.
			final Method method = clazz.getDeclaredMethod(callFuncName,ArrayList.class);
			method.setAccessible(true);

			// The client is appended after the caller's entries, and every worker relies on this
			// position: index 2 normally, and index 3 where the caller added a third entry.
			args.add(new HttpClient());
			// The call runs inline only when exactly one flag is given and it is false. For
			// example, getUserInfo(uid, l) and getUserInfo(uid, l, true) are asynchronous, while
			// getUserInfo(uid, l, false) runs on the caller's thread.
			if (isAsynchronous.length != 0 && !isAsynchronous[0]) {
				// 同步调用
				try {
					// The synchronous path always targets the static singleton, whatever target
					// was passed. An exception thrown by the worker arrives wrapped in
					// InvocationTargetException and is only printed.
					method.invoke(wyx, args);
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				} catch (InvocationTargetException e) {
					e.printStackTrace();
				}
			} else {
				// The worker runs on a pool thread, so its listener callbacks also arrive off the
				// UI thread, and callers must switch threads before touching views.
				Runnable run = new Runnable() {

					@Override
					public void run() {
						try {
							// Both branches make the same Method.invoke call; the cast only
							// selects the receiver's static type.
							if (target instanceof Wyx) {
								method.invoke((Wyx) target, args);
							} else {
								method.invoke((Weibo) target, args);
							}
						} catch (IllegalArgumentException e) {
							e.printStackTrace();
						} catch (IllegalAccessException e) {
							e.printStackTrace();
						} catch (InvocationTargetException e) {
							e.printStackTrace();
						}
					}
				};
				((ExecutorService) executor).submit(run);
			}
		} catch (Exception e) {
		}

	}
}
