/*
 * Game activity that connects the native game to several Android SDKs. onCreate starts analytics,
 * SMS billing, the Wyx login and weibo SDK, a module manager and the Matrix SDK, then exposes
 * static entry points that all work through the static mainactivity reference. A 360 login chains
 * three steps: the SDK login screen, an exchange of the authorization code for a token, and a
 * user-profile request. It then resumes a ranking refresh or a score upload, chosen by
 * MloginCallbackFuncID. Rank, contact and invite requests run through Matrix.execute, keep the raw
 * JSON in static fields and call native callbacks with 1 or 0; the Get...JsonStr methods then
 * serve 25-entry pages. Daily sign-in, share and invite records live in SQLite through helper,
 * keyed by yyyy-MM-dd day strings.
 */
package com.daldavel.jump;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Toast;

import com.daldavel.escapetheape2.fxsd.freefull.cmccmm.cn.android.common.R;
import com.daldavel.escapetheape2.fxsd.freefull.cmccmm.cn.android.common.wxapi.WXEntryActivity;
import com.daldavel.hub.activity.HubConstant;
import com.daldavel.module.ModuleManager;
import com.daldavel.wrapper.kernel.CWrapperActivity;
import com.game.GameMainPage;
import com.game.bean.GameUser;
import com.game.utils.GameAuxiliaryUtils;
import com.game.utils.GameConfigs;
import com.game.utils.GameIntegralUtils;
import com.game.utils.GameUserManager;
import com.qihoo.gamecenter.sdk.buildin.Matrix;
import com.qihoo.gamecenter.sdk.buildin.activity.ContainerActivity;
import com.qihoo.gamecenter.sdk.demo.appserver.QihooUserInfo;
import com.qihoo.gamecenter.sdk.demo.appserver.TokenInfo;
import com.qihoo.gamecenter.sdk.demo.common.QihooPayInfo;
import com.qihoo.gamecenter.sdk.demo.common.SdkHttpListener;
import com.qihoo.gamecenter.sdk.demo.common.SdkHttpTask;
import com.qihoo.gamecenter.sdk.protocols.IDispatcherCallback;
import com.umeng.analytics.game.UMGameAgent;
import com.telrifen.android.CallBack;
import com.telrifen.android.sdk.Wyx;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import mm.sms.purchasesdk.SMSPurchase;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Most state is static so the static entry points can reach the activity; mainactivity, context,
 * helper and purchase are set in onCreate, and every static method that uses them assumes onCreate
 * has already run.
 */
public class MainActivity extends CWrapperActivity {

	static MainActivity  mainactivity;
	 public static SMSPurchase purchase;
	private static IAPListener mListener;
	 private static final String APPID = "YOUR_MM_APPID";
    private static final String APPKEY = "YOUR_MM_APPKEY";
	private static Context context;
	private static final String TAG = "MM sms SDK";
	AlertDialog  mAlertDialog;
	ModuleManager mModuleManager;
    Toast mToast;
    /**
     * Set by purchase_smsOrder to the index of the pay code being ordered; stays -1 until the
     * first order.
     */
    public static int selectItemIndex = -1;
    /**
     * Indexed by purchase_smsOrder, so valid indexes are 0 to 9.
     */
    private static final String[] LEASE_PAYCODE = {
        "30000832347601", "30000832347602", "30000832347603", 
        "30000832347604", "30000832347605", "30000832347606", 
        "30000832347607", "30000832347608", "30000832347610",
		"30000832347609"          
    };
	  // 新浪 登陆 接口
	  protected static CallBack mCallBack;
	  
	  // for 360 apis
	  protected static final String RESPONSE_TYPE_CODE = "code";
	  private static final String JSON_NAME_CODE = "code";
	  /**
	   * Chooses what the login callback does once the profile arrives: "MloginCallbackRank" leads
	   * to GameSCeneRankingRefresh, and any other value, including the initial empty string, leads
	   * to Upload360Score with upload360score.
	   */
	  static String MloginCallbackFuncID ="";
	  /**
	   * One HTTP task is held at a time; a new request cancels the held one first, and the
	   * listeners clear the field when they finish or are cancelled.
	   */
	  static SdkHttpTask sSdkHttpTask;
	/**
	 * Result handler for the login screen opened by doSdkLogin. A null result means the user left
	 * the screen and is reported to native code. Otherwise the authorization code is exchanged for
	 * a token (stored in mTokenInfo), and the token is used to fetch the profile (stored in
	 * mQihooUserInfo) before any pending action resumes.
	 */
	private static IDispatcherCallback mLoginCallback = new IDispatcherCallback() {
		@Override
		public void onFinished(String data) {
			if (data == null) {
				on360LoginCancelled();
			} else {
				// Null when the SDK reported a nonzero errno or sent unparsable JSON; see
				// parseAuthorizationCode.
				String authorizationCode = parseAuthorizationCode(data);
				String url = "https://openapi.360.cn/oauth2/access_token?grant_type=authorization_code&code="
						+ authorizationCode
						+ "&client_id=YOUR_360_CLIENT_ID&client_secret=YOUR_360_CLIENT_SECRET&redirect_uri=oob";
				if (sSdkHttpTask != null) {
					sSdkHttpTask.cancel(true);
				}
				sSdkHttpTask = new SdkHttpTask(mainactivity);
				sSdkHttpTask.doGet(new SdkHttpListener() {
					@Override
					public void onResponse(String response) {
						// A null response leaves mTokenInfo unchanged and ends the chain without a
						// profile request or a pending-action call.
						if (response != null) {
							mTokenInfo = TokenInfo.parseJson(response);
							String url2 = "https://openapi.360.cn/user/me.json?access_token="
									+ mTokenInfo.getAccessToken() + "&fields=id,name,avatar,sex,area";
							if (sSdkHttpTask != null) {
								sSdkHttpTask.cancel(true);
							}
							sSdkHttpTask = new SdkHttpTask(mainactivity);
							sSdkHttpTask.doGet(new SdkHttpListener() {
								@Override
								public void onResponse(String response) {
									mQihooUserInfo = QihooUserInfo.parseJson(response);
									sSdkHttpTask = null;
									// Runs after every login that gets this far, before the
									// pending action resumes.
									doSdkAddFriend(false, mQihooUserInfo, mTokenInfo);
									// With mQihooUserInfo now set, Upload360Score goes straight to
									// the upload step whenever the new info passes checkLoginInfo,
									// rather than starting another login.
									if (MloginCallbackFuncID.equalsIgnoreCase("MloginCallbackRank")) {
										GameSCeneRankingRefresh();
									} else {
										Upload360Score(upload360score);
									}
								}

								@Override
								public void onCancelled() {
									sSdkHttpTask = null;
								}
							}, url2);
							sSdkHttpTask = null;
						}
					}

					@Override
					public void onCancelled() {
						sSdkHttpTask = null;
					}
				}, url);
			}
		}
	};
	/**
	 * False until the first dialog is built; it lets the first call skip isShowing while
	 * mAlertDialog is still null.
	 */
	boolean mIsViewFirst = false;
	private CUserDefined mUserDefined = null;
	/**
	 * Order matters here: context, mainactivity and helper are assigned before any static entry
	 * point can use them, setAppInfo is issued before smsInit, and str_IMEI is read before a 360
	 * login builds its intent. Because onCreate already runs on the UI thread, each runOnUiThread
	 * call here runs its Runnable at once.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState); 
		mUserDefined = new CUserDefined(mActivity, mGLSurfaceView);
		String packageName = getApplication().getPackageName();
		// Opens presstime1.db, which the sign-in, share and invite methods share through the
		// static helper.
		helper = new DBOpenHelper(this, "presstime1.db");
		
		
		GameConfigs. rankName="米";

			UMGameAgent.updateOnlineConfig(this);
			 UMGameAgent.setDebugMode(true);
			UMGameAgent.init(this);
			UMGameAgent.onError(this);
		
		context = this;
		 mainactivity = this; 
		  IAPHandler iapHandler = new IAPHandler(this);
		try {
           
	    	runOnUiThread(new Runnable() {
				@Override
				public void run() {
					 Wyx.getInstance().init(mainactivity);
				}
			});
	        } catch (Exception e) {
				e.printStackTrace();
			}
		  
		  // The static context is set on CallBack before the instance that SinaLogin and
		  // SendWeiboCallback hand to Wyx is created.
		  CallBack.setContext(context);
		  mCallBack = new CallBack();
		  mListener = new IAPListener(this, iapHandler);
        // The shared SMS purchase instance used by purchase_smsOrder; it gets the app id and key
        // before smsInit registers mListener.
        purchase = SMSPurchase.getInstance();
       
           
   	    try {
   	    	runOnUiThread(new Runnable() {
				@Override
				public void run() {
			     purchase.setAppInfo(APPID, APPKEY);
			}});
           } catch (Exception e1) {
			e1.printStackTrace();
		}
           try {
		
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
				purchase.smsInit(context, mListener);
			}});
		} catch (Exception e) {
			e.printStackTrace();
		}
		HubConstant.HubInitializeJNI(mActivity);
		HubConstant.APPID = packageName;
		mModuleManager = ModuleManager.getInstance();
		mModuleManager.setConfig(2);
		mModuleManager.setExitAppIfCracked(false);
		mModuleManager.load(this, mGLSurfaceView);
		mModuleManager.onActivityCreated();
		
		// Read once and cached for getImei; getDeviceId needs the phone-state permission and
		// returns null on devices without telephony.
		str_IMEI = ((TelephonyManager)  getSystemService(TELEPHONY_SERVICE)).getDeviceId();
		Matrix.init(this, true, new IDispatcherCallback() {
            @Override
            public void onFinished(String data) {
                Log.d(TAG, "matrix startup callback,result is " + data);
            }
        });
		 currentTimeNow = System.currentTimeMillis();
		// Shown last, once mainactivity is set; the dialog stays up until dismissWaitDialog is
		// called.
		showWaitDialog();
	}

	private static String getConfigParams(MainActivity mainActivity,
			String downloadUrl1) {
		return null;
	}

	protected void onModuleManagerInitialize(ModuleManager moduleManager) {
		super.onModuleManagerInitialize(moduleManager);
	}
	/**
	 * Builds a new dialog only when none is showing, so repeated back presses do not stack
	 * dialogs. mAlertDialog is shared with ShowInAppErrorAlertDialog, so while one of them is open
	 * the other does nothing.
	 */
	public void ShowExitDialog() {
		if (!mIsViewFirst || !mAlertDialog.isShowing()) {
			mIsViewFirst = true;

			mAlertDialog = new AlertDialog.Builder(MainActivity.this)
					.setTitle(R.string.app_name)
					.setMessage(R.string.alert_dialog_game_exit)
					.setIcon(R.drawable.ic_launcher)
					.setPositiveButton(R.string.alert_dialog_yes,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									// Yes ends the native event first, then sends the task back,
									// finishes the activity and kills the process, so nothing in
									// this process outlives the choice.
									endFlurryEvent();
									moveTaskToBack(true);
									MainActivity.this.finish();
									android.os.Process.killProcess(android.os.Process.myPid());
								}
							})
					.setNeutralButton(R.string.alert_dialog_no,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									dialog.dismiss();
								}
							})
					.setNegativeButton("更多游戏",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									moreGames();
								}
							}).create();

			mAlertDialog.show();
		}
	}

	public void ShowInAppErrorAlertDialog(String errorMessage) {
		if (!mIsViewFirst || !mAlertDialog.isShowing()) {
			mIsViewFirst = true;

			mAlertDialog = new AlertDialog.Builder(MainActivity.this)
					.setTitle("InApp Error")
					.setMessage(errorMessage)
					.setIcon(com.game.R.drawable.game_bg_image_play)
					.setPositiveButton("확인",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									dialog.dismiss();
								}
							}).create();

			mAlertDialog.show();
		}
	}


	/**
	 * Back is consumed and passed to native backButton, so the framework never finishes the
	 * activity on back. Volume keys fall through to the default handling like any other key.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_VOLUME_DOWN:
		case KeyEvent.KEYCODE_VOLUME_UP:
			break;
		case KeyEvent.KEYCODE_BACK:
			backButton();
			return true;
		default:
			return super.onKeyDown(keyCode, event);
		}
		return super.onKeyDown(keyCode, event);
	}

	private native void backButton();
	private native void endFlurryEvent();
	private native void moreGames();

	
	/**
	 * Opens _Url with ACTION_VIEW; if no installed app handles the URI, startActivity throws
	 * ActivityNotFoundException.
	 */
	public void ShowReviewPage( String _Url )
	{
		Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");

        Uri url = Uri.parse(_Url);
        intent.setData(url);
        mActivity.startActivity(intent);
	}

	public void ShowToast(String toastStr)
	{
		// Each call replaces mToast with a new short toast; earlier toasts are not cancelled.
		mToast = Toast.makeText(getApplicationContext(), toastStr, Toast.LENGTH_SHORT);
		mToast.show();
	}

	public String GetDeviceLanguage()
	{
		// Returns only the language code, such as "zh" for a Chinese locale, without the country.
		Locale systemLocale = getResources().getConfiguration().locale;
		return systemLocale.getLanguage();
	}
	/**
	 * items_money, items_id and items_price line up for indexes 0 to 9, so youMengGamePay(1)
	 * reports 5, "pay_zs12000" and 12000. items_id has 25 entries; indexes 10 to 24 are reachable
	 * only through youmengbuyAgnent.
	 */
	private final static double[] items_money = new double[]{3,5,10,20,3,5,8,20,1,4};
	private final static String[] items_id = new String[]{"pay_zs5000","pay_zs12000","pay_zs28000","pay_zs65000","pay_xt5","pay_xt10","pay_xt20","pay_xt50","pay_youxi","pay_guanka","buy_dj1","buy_dj2","buy_dj3","buy_dj4","buy_dj5","buy_dj6","buy_dj7","buy_dj8","buy_dj9","buy_dj10","buy_dj11","buy_dj12","buy_dj13","buy_dj14","use_xt"};
	private final static double[] items_price = new double[]{5000,12000,28000,65000,5,10,20,50,1,4};
	/**
	 * index must be 0 to 9 to match LEASE_PAYCODE. When called off the UI thread, the order is
	 * posted and runs later, so the catch here covers only the posting.
	 */
	public static void purchase_smsOrder(final int index){
		 selectItemIndex= index;
		try {
			mainactivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
				 purchase.smsOrder(context, LEASE_PAYCODE[index], mListener);
			}});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * index must be 0 to 9, the length of items_money and items_price.
	 */
	public static void youMengGamePay(final int  index){
		UMGameAgent.pay(items_money[index], items_id[index], 1,items_price[index], 6);
		Log.i("testtest00", index+items_id[index]);
	}
	
	/** login to sina */
	public static void SinaLogin() {
		// Tags mCallBack with the login function name before Wyx uses it; SendWeiboCallback retags
		// it for posting.
		mCallBack.setFuncNmToCallBack("登录");
		try {
			mainactivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					 Wyx.getInstance().login(mainactivity, mCallBack);
			}});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
/**
 * Score held by SendWeibo until SendWeiboCallback puts it into the post text; it is 0 if SendWeibo
 * was never called.
 */
static int uploadScore;
	public static void SendWeibo(int score) {
		uploadScore = score;
	}
	
	static int upload360score = 0;
	/**
	 * Without valid login info this only records the score and starts a login. The login callback
	 * then calls back here, and that second pass uploads the score.
	 */
	public static void Upload360Score(int score){
		upload360score = score;
		if (!checkLoginInfo(mQihooUserInfo)) {
			MloginCallbackFuncID ="MloginCallbackUpload";
			doSdkLogin(false,false ,null, true);
		} else {
			  doSdkUploadScore(mQihooUserInfo, mTokenInfo, score);
		}
	}
	/**
	 * send weibo
	 * 发送微博
	 */
	public static void SendWeiboCallback() {
		
		String funcName = "发送微博";
		mCallBack.setFuncNmToCallBack(funcName);

		try {
			mainactivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Wyx.getInstance().sendTextWeibo("我在#悟空跳跳跳2#里跳过了" + uploadScore + "米. 厉害吧, 求超越!",
							null, mCallBack);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}



	/**
	 * Forwards every activity result to Wyx, whatever the request code, so its authorization flow
	 * can finish.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Wyx.getInstance().authorizeCallBack(requestCode, resultCode, data);
	}
	/**
	 * Day key for the time and share tables: rows written and looked up on the same calendar day
	 * get the same yyyy-MM-dd string.
	 */
	static SimpleDateFormat dateformat= new SimpleDateFormat("yyyy-MM-dd");

	public static native void SignInCallback(int signInNumberCurrent);

	  /**
	   * Records today and reports the streak including today. getsignInNumber counts only earlier
	   * days, hence the +1, so with rows for yesterday and the day before, native code receives 3.
	   * Nothing here stops a second row for today; needSignIn is the check for that.
	   */
	  public static void signIn() {
	   
	    calendar= Calendar.getInstance();
	    SQLiteDatabase db = helper.getWritableDatabase();
	    ContentValues values = new ContentValues();
	    values.put("presstime",dateformat. format(new Date( calendar.getTimeInMillis())));

	    db.insert("time", null, values);
	    db.close();
	    SignInCallback(getsignInNumber() + 1);
	  }
	  
	  
	   /**
	    * Returns 1 when no row carries today's date, and 0 once signIn has run today.
	    */
	   public static int needSignIn() {
	    int result = 1;

	    calendar= Calendar.getInstance();
	    SQLiteDatabase db = helper.getReadableDatabase();

	    Cursor c = db.rawQuery(
	      "select * from time where presstime='" + 
	      dateformat. format(new Date( calendar.getTimeInMillis())) + "'",null);
	    if ((c != null) && (c.moveToNext())) {
	      result = 0;
	      c.close();
	    }
	    db.close();

	    return result;
	  }
	/**
	 * Counts consecutive days that have a sign-in row, starting with yesterday and going back at
	 * most 7 days. Rows for yesterday and two days ago, but not three, give 2; today's row never
	 * counts.
	 */
	public static int getsignInNumber() {
		int signInNumber = 0;

		calendar= Calendar.getInstance();
		SQLiteDatabase db = helper.getReadableDatabase();
		for (int i = 0; i < 7; i++) {
			// Each pass steps back one day.
			calendar.add(Calendar.DATE, -1);
			Cursor c = db.rawQuery(
					"select * from time where presstime='"
							+ dateformat. format(new Date(calendar.getTimeInMillis()))
							+ "'", null);
			// The first day without a row ends the streak.
			if ((c == null) || (!c.moveToNext()))
				break;
			signInNumber++;

			c.close();
		}

		db.close();

		return signInNumber;
	}
	  static DBOpenHelper helper;
	
	  /**
	   * Shared calendar that each date method replaces with a fresh instance; its value means
	   * something only inside the call that set it.
	   */
	  public static Calendar calendar;

	  static long currentTimeNow;
	  /**
	   * Score saved by uploadIntegral while the user logs in; mHandler replays it on message 0.
	   */
	  public static int push_score;
	
	/**
	 * Passes the score to WXEntryActivity in the max_score extra.
	 */
	public static void MainSendTmTxt(int score) {
		Intent intent = new Intent(mainactivity,WXEntryActivity.class);
		intent.putExtra("max_score", score);
		mainactivity.startActivity(intent);
	}
	
	/**
	 * Boolean.parseBoolean is true only for the text "true" in any case, so a missing or different
	 * "shield" online value gives 0.
	 */
	public static int isShowShequ(){
	Boolean isshowShequ =Boolean.parseBoolean(UMGameAgent.getConfigParams(mainactivity, "shield"));
	  if(isshowShequ)
	  {
		 return 1;
	  }else{
		  return 0;
	  }
	}
	public static void openShequ(){
		  Intent intent = new Intent(mainactivity,GameMainPage.class);
		  mainactivity.startActivity(intent);
	}
	/*
	int  score  上传的分数*/
	public static void uploadIntegral(final int score) {
		// Uploads only when a GameUser is stored. Otherwise the score waits in push_score, and the
		// login screen is opened with mHandler as its result handler.
		try {
			mainactivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {

					GameUser user = GameUserManager.getUserinfo(mainactivity);
					if (user != null) {
						GameIntegralUtils.UploadIntegral(mainactivity, score,
								mHandler);
						
					} else {
						push_score = score;
						GameAuxiliaryUtils
								.login(mainactivity,mHandler, null, null, 1025, null);
					}

				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	
		
	}
	
	/**
	 * Result messages for uploadIntegral: 0 re-runs it with push_score, 1 shows a login-failure
	 * toast, and 1023 and 1024 show upload success and upload failure. Other codes are ignored.
	 */
	private static Handler mHandler = new Handler() {
		
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				uploadIntegral(push_score);
				break;
			case 1:
				// 登陆失败
				 
				GameAuxiliaryUtils.toast(mainactivity, "登录失败");
				break;
			case 1023:
				GameAuxiliaryUtils.toast(mainactivity, "上传成功");
				break;
			case 1024:
				GameAuxiliaryUtils.toast(mainactivity, "上传失败");
				break;
			}
		}
	};
	
	/**
	 * itemIndex may be 0 to 24, the full length of items_id.
	 */
	public static void youmengbuyAgnent(int itemIndex, int count){
		UMGameAgent.buy(items_id[itemIndex], 1, count);
		Log.i("testtest", "testtest:"+itemIndex+","+items_id[itemIndex]+","+count);
	}
	
	
	 /**
	  * Records today in the share table, then reports the sign-in streak computed from the time
	  * table, the same value signIn would report.
	  */
	 public static void setShare() {
		
	    calendar= Calendar.getInstance();
	    SQLiteDatabase db = helper.getWritableDatabase();
	    ContentValues values = new ContentValues();
	    values.put("sharetime",dateformat. format(new Date( calendar.getTimeInMillis())));

	    db.insert("share", null, values);
	    db.close();
	    SignInCallback(getsignInNumber() + 1);
	  }
	  
	 public static native void ShareRefresh();
	   /**
	    * Returns 1 until a share row carries today's date, then 0; it checks the share table, not
	    * the sign-in rows.
	    */
	   public static int showShare() {
	    int result = 1;

	    calendar= Calendar.getInstance();
	    SQLiteDatabase db = helper.getReadableDatabase();

	    Cursor c = db.rawQuery(
	      "select * from share where sharetime='" + 
	      dateformat. format(new Date( calendar.getTimeInMillis())) + "'",null);
	    if ((c != null) && (c.moveToNext())) {
	      result = 0;
	      c.close();
	    }
	    db.close();

	    return result;
	  }
	   
	   /****
		 * 写入分享成功的电话号码在数据库
		 * 
		 * @param phonenum
		 * @param presstime
		 */
		public static void setpresstime(String phonenum, String presstime) {
			// Rows written here share the time table with the sign-in rows; the invite callback
			// fills presstime with the same yyyy-MM-dd form.
			SQLiteDatabase db = helper.getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put("phonenum", phonenum);
			values.put("presstime", presstime);
			db.insert("time", null, values);
			Log.i("lili", phonenum + ":" + values);
			db.close();
		}

		/**
		 * Changes every row whose phonenum matches; when none matches nothing is written, which is
		 * why the invite callback checks isExitpresstime first.
		 */
		public static void updatepresstime(String phonenum, String presstime) {
			SQLiteDatabase db = helper.getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put("phonenum", phonenum);
			values.put("presstime", presstime);
			db.update("time", values, "phonenum=?", new String[] { String.valueOf(phonenum) });
			Log.i("lili", phonenum + ":" + presstime);
			db.close();
		}

		/***
		 * 判断是否存在该电话号码
		 * 
		 * @param phonenum
		 * @return
		 */
		public static int isExitpresstime(String phonenum) {
			// Result is 1 when any row has this phone number, 0 otherwise; the number is bound as
			// a query parameter.
			int result = 0;
			SQLiteDatabase db = helper.getReadableDatabase();
			Cursor c = db.rawQuery("select * from time where phonenum=?",
					new String[] { String.valueOf(phonenum) });
			if ((c != null) && c.moveToNext()) {
				result = 1;
				c.close();
			}
			db.close();
			return result;
		}
		static native void GameSCeneRankingRefresh();
	   /**
	    * Returns 1 for any phone number.
	    */
	   public static int getViewAble(String phonenum ){
		   return 1;
	   }
	 public static native void inviteSuccess();
	 public static native void refreshRankingInvite();
	 
		/**
		 * Static so dismissWaitDialog can reach the dialog; it keeps pointing at the last dialog
		 * even after dismissal.
		 */
		public static ProgressDialog pd;
	    /**
	     * Posts to the UI thread because the dialog has to be created there. A second call
	     * replaces pd, and the earlier dialog is no longer reachable through it.
	     */
	    public static void showWaitDialog() {
	    	
	    	mainactivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					pd = ProgressDialog.show(mainactivity, "", "努力加载中...");
		    	   }});
	       
	    }

	    /**
	     * Does nothing while pd is still null.
	     */
	    public static void dismissWaitDialog() {
		    	if (pd!=null) {
		    		pd.dismiss();
				}
		}
	 
/****
 * the methods for 360 api
 */
	
	static {
		// openal is optional and a failed load is ignored. c2scommon and game load
		// unconditionally, and a failure there aborts class initialization, so no native method of
		// this class can run.
		try {
			System.loadLibrary("openal");
		} catch (UnsatisfiedLinkError error) {

		}
		System.loadLibrary("c2scommon");

		System.loadLibrary("game");
	}
	
	/**
	 * Raw rank responses kept by the rank callbacks; GetRankAllJsonStr and GetRankFriendsJsonStr
	 * read them, so those calls must follow a successful callback.
	 */
	private static JSONObject rankAllJsonObjdata;
	private static JSONObject rankFRIENDJsonObjdata;
	/**
	 * Set by the login callback and read by the score, invite, rank, contact, add-friend and pay
	 * requests.
	 */
	static TokenInfo mTokenInfo;
	
	static QihooUserInfo mQihooUserInfo = null;
	private static String str_IMEI = "";

	static native void on360LoginCancelled();

	/**
	 * Returns the code field of the data object when errno is 0; optInt also gives 0 when errno is
	 * absent. Empty input, a nonzero errno or invalid JSON give null.
	 */
	static String parseAuthorizationCode(String data) {
		String authorizationCode = null;
		if (!TextUtils.isEmpty(data)) {
			try {
				JSONObject json = new JSONObject(data);
				int errCode = json.optInt("errno");
				if (errCode == 0) {
					authorizationCode = json.optJSONObject("data").optString(JSON_NAME_CODE);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		Log.d(TAG, "parseAuthorizationCode received=" + (authorizationCode != null));
		return authorizationCode;
	}

    /**
     * Overload that always shows the close icon.
     */
    protected void doSdkLogin(boolean isLandScape,boolean isBgTransparent,String clientId){
		doSdkLogin( isLandScape, isBgTransparent, clientId, true);
	}
	
	protected static void doSdkLogin(boolean isLandScape,boolean isBgTransparent,String clientId,boolean isShowCloseIcon) {
		 
		// The intent is built on the calling thread; the login screen then starts on the UI thread
		// with mLoginCallback as its result handler.
		final Intent intent = getLoginIntent(isLandScape, isBgTransparent, clientId, isShowCloseIcon);
		try {
			mainactivity.runOnUiThread(new Runnable() {
	    		@Override
	    		public void run() {
	    			Matrix.invokeActivity(mainactivity, intent, mLoginCallback);
	    		}});
			 
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * client_id is added only for a non-empty clientId; the static login calls in this class all
	 * pass null, so it is left out.
	 */
	private static Intent getLoginIntent(boolean isLandScape,boolean isBgTransparent,String clientId, boolean isShowCloseIcon) {
        Intent intent = new Intent(mainactivity, ContainerActivity.class);
        intent.putExtra("screen_orientation", isLandScape);
        intent.putExtra("login_bg_transparent", isBgTransparent);
        intent.putExtra("login_show_close_icon", isShowCloseIcon);
        if (!TextUtils.isEmpty(clientId)) {
            intent.putExtra("client_id", clientId);
        }
        intent.putExtra("response_type", RESPONSE_TYPE_CODE);
        // str_IMEI is cached in onCreate and is an empty string until then.
        intent.putExtra("app_imei", getImei());
        intent.putExtra("insdk_version", Matrix.getVersion(mainactivity));
        intent.putExtra("app_version", Matrix.getAppVersionName(mainactivity));
        intent.putExtra("app_key", Matrix.getAppKey(mainactivity));
        intent.putExtra("app_channel", Matrix.getChannel());
        intent.putExtra("function_code", 1);
        intent.putExtra("login_from", "mpc_yxhezi_and_200624086");
        return intent;
    }
	
	private static String getImei()
	{
		return str_IMEI;
	}
	
	
	/**
	 * Returns without a request when login info is missing, after checkLoginInfo's toast; the
	 * upload result only produces a toast.
	 */
	protected static void doSdkUploadScore(QihooUserInfo usrInfo,TokenInfo tokeninfo,int score) {
		if(!checkLoginInfo(usrInfo)){
			return;
		}
		final Intent intent = mainactivity.getUploadScoreIntent(tokeninfo,score);
		Matrix.execute(mainactivity, intent, new IDispatcherCallback() {
		
			@Override
			public void onFinished(String data) {
				JSONObject dataJsonObj;
				try {
					dataJsonObj = new JSONObject(data);
					
					if(dataJsonObj.getInt("errno")==0){
						
						Toast.makeText(mainactivity, "上传排名成功", Toast.LENGTH_LONG).show();
					}else{
						Toast.makeText(mainactivity, "上传排名失败", Toast.LENGTH_LONG).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
		
			}
		});
	}
	
	private Intent getUploadScoreIntent(TokenInfo token,int score){
		Intent intent = new Intent();
		intent.putExtra("function_code", 20);
		intent.putExtra("app_key", Matrix.getAppKey(mainactivity));
		
		// The score travels as a string extra.
		intent.putExtra("score", score+"");
		intent.putExtra("topnid", 0);
		intent.putExtra("access_token", token.getAccessToken());
		
		return intent;
	}
	
	private static String strPhone ="";
	private static String strQid ="";
	//[基础功能一 For 邀请朋友]
	public static void InviteFriend360(String Phone,String Qid){
		strPhone = Phone;
		strQid = Qid;
		if (!checkLoginInfo(mQihooUserInfo)) {
			MloginCallbackFuncID ="MloginCallbackRank";
			doSdkLogin(false,false ,null, true);
			
		} else {
			doSdkInviteFriend(mQihooUserInfo, mTokenInfo,false);
		}
	}
	
	/**
	 * On errno 0 the invited phone is recorded in the time table with today's date, then native
	 * code refreshes the invite ranking and is told the invite succeeded. Any other errno only
	 * shows a toast.
	 */
	protected static void doSdkInviteFriend(QihooUserInfo usrInfo,TokenInfo tokeninfo,boolean bLandScape) {
		if(!checkLoginInfo(usrInfo)){
			return;
		}
		final Intent intent = getInviteFriendIntent(tokeninfo, bLandScape);
		Matrix.execute(mainactivity, intent, new IDispatcherCallback() {
		
			@Override
			public void onFinished(String data) {
				JSONObject dataJsonObj;
				try {
					dataJsonObj = new JSONObject(data);
					
					if(dataJsonObj.getInt("errno")==0){
						
						Toast.makeText(mainactivity, "已成功发送邀请消息", Toast.LENGTH_LONG).show();
						Log.i("info", "0000");
						// Updates when the phone already has a row and inserts otherwise, so
						// repeated invites to the same phone refresh its date instead of adding
						// rows.
						if(isExitpresstime(strPhone)==1){
							Log.i("info", "1111");
							updatepresstime(strPhone,dateformat. format(new Date( System.currentTimeMillis())));
							Log.i("info", "current time:"+dateformat. format(new Date( System.currentTimeMillis())));
						}else{
							Log.i("info", "2222");
							setpresstime(strPhone,dateformat. format(new Date( System.currentTimeMillis())));
						}
						Log.i("info", "3333");
						refreshRankingInvite();
						inviteSuccess();
					}else{
						Toast.makeText(mainactivity, "邀请失败", Toast.LENGTH_LONG).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				System.out.println(data);
			}
		});
	}
	/**
	 * strPhone, strQid and strSMS are read from the static fields when the intent is built.
	 */
	private static Intent getInviteFriendIntent(TokenInfo token,boolean bLandScape) {
		Intent intent = new Intent();
		intent.putExtra("function_code", 19);
		intent.putExtra("app_key", Matrix.getAppKey(mainactivity));
		intent.putExtra("phones", strPhone);
		intent.putExtra("qid", strQid);
		intent.putExtra("sms", strSMS);
		intent.putExtra("screen_orientation", bLandScape);
		
		intent.putExtra("access_token", token.getAccessToken());
		return intent;
	}
	
	private static String strSMS = "大师兄~师傅跟妖怪跑啦！ 我在《悟空跳跳跳2》等你呐！你快点:http://map.m.360.cn/t/y6f";

	//[基础功能二 For 获取好友列表]
	static String Contacts = "";
	/**
	 * Full contact response, saved only when errno is 0; GetContactsJsonStr pages through its data
	 * array.
	 */
	static JSONObject ContactsJsonObjdata;
	native  static  void ContactsCallback(int state);
	/**
	 * Returns null without login; otherwise it returns Contacts right after posting the request,
	 * having reset it to "" first. The data reaches callers through ContactsCallback(1) with
	 * ContactsJsonObjdata, or ContactsCallback(0) on a nonzero errno, which leaves the old
	 * ContactsJsonObjdata in place.
	 */
	protected  static String doSdkGetContactContent(QihooUserInfo usrInfo,final TokenInfo tokeninfo,final boolean isLandScape) {
		Contacts = "";
		if(!checkLoginInfo(usrInfo)){
			return null;
		}
		try {
            mainactivity.runOnUiThread(new Runnable() {
        		@Override
        		public void run() {
        			 final Intent intent = getGetContactContentIntent(tokeninfo, isLandScape);
        				Matrix.execute(mainactivity, intent, new IDispatcherCallback() {
        			
        					@Override
        					public void onFinished(String data) {
        						JSONObject dataJsonObj;
        						try {
        							dataJsonObj = new JSONObject(data);
        							
        							if(dataJsonObj.getInt("errno")==0){
        								ContactsJsonObjdata = dataJsonObj;
        								 
        								ContactsCallback(1);
        								 
        							}else{
        								Contacts = "Error!!";
        								ContactsCallback(0);
        								 
        							}
        							
        							System.out.println("mmmmmmdata_:"+Contacts);
        						} catch (JSONException e) {
        							e.printStackTrace();
        						}
        				
        					}
        				});
        		}});
		}catch (Exception e) {
			e.printStackTrace();
		}
		 
		return Contacts;
	}
	
	
	static Intent getGetContactContentIntent(TokenInfo token,boolean isLandScape) {
		Intent intent = new Intent();
		intent.putExtra("app_key", Matrix.getAppKey(mainactivity));
		intent.putExtra("access_token", token.getAccessToken());
		intent.putExtra("screen_orientation", isLandScape);
		intent.putExtra("function_code", 25);

		return intent;
	}
	/**
	 * Returns false for null or invalid info and shows the login toast on the UI thread. It never
	 * starts a login itself; the callers that need one start it.
	 */
	private static boolean checkLoginInfo(QihooUserInfo info) {
		if (info == null||!info.isValid()) {
			try {
	            mainactivity.runOnUiThread(new Runnable() {
	        		@Override
	        		public void run() {
	        			 
	            		Toast.makeText(mainactivity, "需要登录360账号, 正在尝试登录...", Toast.LENGTH_LONG).show();
	        		}});
			}catch (Exception e) {
				e.printStackTrace();
			}
			return false;
		}
		return true;
	}
	
	public static void GetContactList(){
		System.out.println("GetContactList");
		if (!checkLoginInfo(mQihooUserInfo)) {
			MloginCallbackFuncID ="MloginCallbackRank";
			doSdkLogin(false,false ,null, true);
		}else{
			doSdkGetContactContent(mQihooUserInfo, mTokenInfo,false);
		}
	}
	
	
	/**
	 * type 0 asks for the overall ranking and any other value for the friends ranking; the result
	 * arrives through RankALLCallback or RinkFriendCallback.
	 */
	public static void GetRankDatatList(int type){
		if (!checkLoginInfo(mQihooUserInfo)) {
			MloginCallbackFuncID ="MloginCallbackRank";
			doSdkLogin(false,false ,null, true);
		}else{
			if(type==0){
				doSdkGetRankAll(mQihooUserInfo, mTokenInfo);
			}else{
				doSdkGetRankFriend(mQihooUserInfo, mTokenInfo);
			}
		}
	}
	/**
	 * Hex-encodes the MD5 digest of s's bytes in the platform default charset. Each of the 16
	 * digest bytes becomes two lowercase digits, high nibble first, giving 32 characters; for byte
	 * 0x3c, the shift gives 3 and the mask gives 12, so it encodes as "3c". Returns null if
	 * anything throws, including for a null s.
	 */
	public static final String MD5(String s) {
		char hexDigits[]={'0','1','2','3','4','5','6','7','8','9','a','b','c','d','e','f'};       
		try {
			byte[] btInput = s.getBytes();
			// 获得MD5摘要算法的 MessageDigest 对象
			MessageDigest mdInst = MessageDigest.getInstance("MD5");
			// 使用指定的字节更新摘要
			mdInst.update(btInput);
			// 获得密文
			byte[] md = mdInst.digest();
			// 把密文转换成十六进制的字符串形式
			int j = md.length;
			char str[] = new char[j * 2];
			int k = 0;
			for (int i = 0; i < j; i++) {
				byte byte0 = md[i];
				// The & 0xf also strips the sign bits that widening adds to a negative byte: -1
				// widens to 0xffffffff, >>> 4 then & 0xf gives 15, so it encodes as "ff".
				str[k++] = hexDigits[byte0 >>> 4 & 0xf];
				str[k++] = hexDigits[byte0 & 0xf];
			}
			System.out.println(str);
			return new String(str);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	/**
	 * Paged JSON text built by the Get...JsonStr methods, also set to "Error!!" when a rank
	 * request fails.
	 */
	private static  String RankAllData ="";
	private static  String RankFriendsData ="";
	private static native void RankALLCallback(int number);
	private static native void RinkFriendCallback(int number);
	/**
	 * Makes no login check of its own; GetRankDatatList checks before calling.
	 */
	protected static void doSdkGetRankFriend(QihooUserInfo usrInfo,TokenInfo tokeninfo) {
		RankFriendsData = "";
		final Intent intent = mainactivity.getGetGameTopFriendIntent(tokeninfo);
		Matrix.execute(mainactivity, intent, new IDispatcherCallback() {
		
			@Override
			public void onFinished(String data) {
				System.out.println(data);
				JSONObject dataJsonObj;
				try {
					dataJsonObj = new JSONObject(data);
					
					if(dataJsonObj.getInt("errno")==0){
						rankFRIENDJsonObjdata = dataJsonObj;
						RinkFriendCallback(1);
					}else{
						RankFriendsData = "Error!!";
						RinkFriendCallback(0);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				System.out.println("mmmmmmdata_:"+RankFriendsData);
		
			}
		});
	}
	//rank
	protected static void doSdkGetRankAll(QihooUserInfo usrInfo,TokenInfo tokeninfo) {
		RankAllData = "";

		// As in doSdkGetRankFriend, the login check is left to GetRankDatatList.
		final Intent intent = mainactivity.getGetGameTop100Intent(tokeninfo);
		Matrix.execute(mainactivity, intent, new IDispatcherCallback() {
		
			@Override
			public void onFinished(String data) {
				System.out.println("doSdkGetRankAll"+data);
				JSONObject dataJsonObj;
				try {
					dataJsonObj = new JSONObject(data);
					if(dataJsonObj.getInt("errno")==0){
						rankAllJsonObjdata = dataJsonObj;
						
						RankALLCallback(1);
					}else{
						RankAllData = "Error!!";
						RankALLCallback(0);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				System.out.println("mmmmmmdata_:"+RankAllData);
		
			}
		});
	}
	
	private Intent getGetGameTop100Intent(TokenInfo token) {
		Intent intent = new Intent();
		intent.putExtra("function_code", 22);
		intent.putExtra("app_key", Matrix.getAppKey(mainactivity));
		intent.putExtra("topnid", 0);
		intent.putExtra("access_token", token.getAccessToken());
		intent.putExtra("orderby", 0);
		return intent;
	}
	private Intent getGetGameTopFriendIntent(TokenInfo token) {
		Intent intent = new Intent();
		intent.putExtra("function_code", 21);
		intent.putExtra("app_key", Matrix.getAppKey(mainactivity));
		intent.putExtra("start", "1");
		intent.putExtra("count", "200");
		intent.putExtra("access_token", token.getAccessToken());
		return intent;
	}
	
	
	/**
	 * Builds JSON array text for one page of the saved contact list, 25 entries per page, so page
	 * 1 takes indexes 25 to 49. A comma goes before every entry after the page's first. Requires
	 * ContactsJsonObjdata from a successful ContactsCallback(1).
	 */
	public static String GetContactsJsonStr(int page){
		 
		JSONArray contactArray = null;
		 
		try {
			contactArray = new JSONArray(ContactsJsonObjdata.getString("data"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		Contacts = "[";
		// An index past the end makes get throw JSONException, which is caught. The last page
		// therefore comes out shorter, and a page wholly past the end gives "[]".
		for(int i= page*25;i< page*25+25;i++){
				try {
					if(contactArray.get(i).toString()!=null){
						if(i>page*25){
							Contacts += ",";
						}
						Contacts += contactArray.get(i).toString();
						
					}else{
						
						break;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			
		}
		Contacts += "]";
		return Contacts;
	}
	
	/**
	 * The saved response's data field holds an object with self and all. This returns the text of
	 * {"self":..., "all":[one 25-entry page]}, where page 0 holds indexes 0 to 24. The page is
	 * built as text, then parsed back into a JSONArray so it nests inside one object.
	 */
	public static String GetRankAllJsonStr(int page){
		 
		JSONObject rankData = null;
		JSONObject selfEntry = null;

		JSONArray allEntries = null;
			try {
				rankData = new JSONObject(rankAllJsonObjdata.getString("data"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			try {
				selfEntry = new JSONObject(rankData.getString("self"));
			} catch (JSONException e1) {
				e1.printStackTrace();
			}

			try {
				allEntries = new JSONArray(rankData.getString("all"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			RankAllData = "[";


		
			for(int i= page*25;i< page*25+25;i++){
						try {
							if(allEntries.get(i).toString()!=null){
								if(i>page*25){
									RankAllData += ",";
								}
								RankAllData += allEntries.get(i).toString();
								
							}else{
								
								break;
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					
				}

		RankAllData += "]";
		JSONObject dataFinalRankALL = new JSONObject();
		try {
			// If self failed to parse, selfEntry is null, and put with a null value leaves no self
			// key in the result.
			dataFinalRankALL.put("self", selfEntry);
			dataFinalRankALL.put("all", new JSONArray(RankAllData));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// RankAllData ends up holding the final object text, replacing the intermediate array
		// text.
		RankAllData = dataFinalRankALL.toString();
		System.out.println("RankAllData:"+RankAllData);

		return RankAllData;
	}
	/**
	 * Same paging and output shape as GetRankAllJsonStr, read from rankFRIENDJsonObjdata.
	 */
	public static String GetRankFriendsJsonStr(int page){
		 
		JSONObject rankData = null;
		JSONObject selfEntry = null;

		JSONArray allEntries = null;
			try {
				rankData = new JSONObject(rankFRIENDJsonObjdata.getString("data"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			try {
				selfEntry = new JSONObject(rankData.getString("self"));
			} catch (JSONException e1) {
				e1.printStackTrace();
			}

			try {
				allEntries = new JSONArray(rankData.getString("all"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			RankFriendsData = "[";


					for(int i= page*25;i< page*25+25;i++){
						try {
							if(allEntries.get(i).toString()!=null){
								if(i>page*25){
									RankFriendsData += ",";
								}
								RankFriendsData += allEntries.get(i).toString();
								
							}else{
								
								break;
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					
				}

		RankFriendsData += "]";

		JSONObject dataFinalRankFRIEND = new JSONObject();
		try {
			dataFinalRankFRIEND.put("self", selfEntry);
			dataFinalRankFRIEND.put("all", new JSONArray(RankFriendsData));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		RankFriendsData = dataFinalRankFRIEND.toString();
		System.out.println("RankFriendsData:"+RankFriendsData);
		
		return RankFriendsData;
	}
	
	private static native void createimg();
	/**
	 * Last image decoded by returnBitMap.
	 */
	static Bitmap bitmap;
	static String pngString;
	/**
	 * Returns the string that returnBitMap stored before it called createimg: the PNG's bytes,
	 * one char each.
	 */
	public static String GetIMGStr(){
		System.out.println("GetIMGStr222:"+pngString);
		return pngString.toString();
	}
	
	/**
	 * Called after each completed login; the result is only printed.
	 */
	protected static void doSdkAddFriend(boolean isLandScape,QihooUserInfo usrInfo,TokenInfo tokeninfo) {
		if(!checkLoginInfo(usrInfo)){
			return;
		}
		final Intent intent = mainactivity.getAddFriendIntent(isLandScape, tokeninfo);
		Matrix.execute(mainactivity, intent, new IDispatcherCallback() {
	
			@Override
			public void onFinished(String data) {
					System.out.println(data);
			}
		});
	}
	
	private Intent getAddFriendIntent(boolean isLandScape,TokenInfo token) {
		Intent intent = new Intent();
		intent.putExtra("function_code", 15);
		intent.putExtra("app_key", Matrix.getAppKey(mainactivity));
		intent.putExtra("access_token", token.getAccessToken());
		intent.putExtra("screen_orientation", isLandScape);
		return intent;
	}
	
	/**
	 * toSdkPay sets these payment types on every pay request.
	 */
	private static final String[] PAY_TYPE_VAL = new String[]{"zfb", "mobile_card", "jcard", "qihucard", "mobile_paypalm"};
	private static List<String> mPayTypeList = new ArrayList<String>();

	/**
	 * index is not used; every call starts the same fixed pay request.
	 */
	public static void Dopay360(final int  index){
		
		doSdkPay(false,true);
		
	}
	
	/**
     * 拉起产品列表支付接口，使用此接口将显示所有支持的支付方式列表
     */
    protected static void doSdkPay(final boolean isLandScape, final boolean isFixed) {
    	// Clears mPayTypeList, then builds and launches the pay screen on the UI thread through
    	// toSdkPay.
    	mPayTypeList.clear();
    	mainactivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mainactivity.toSdkPay(isLandScape, isFixed);
		}});
         
    }
    private void toSdkPay(boolean isLandScape, boolean isFixed) {
        QihooPayInfo pay = getQihooPayInfo(isFixed);
        mPayTypeList.size();
        pay.setPayTypes(PAY_TYPE_VAL);
        final Intent intent = getPayIntent(isLandScape, pay);
        Matrix.invokeActivity(this, intent, mPayCallback);
    }
    
    /**
     * Token and 360 user id are null when login has not completed; the other fields are fixed
     * values or app string resources.
     */
    protected QihooPayInfo getQihooPayInfo(boolean isFixed) {

        String accessToken = null;
        if (mTokenInfo != null) {
            accessToken = mTokenInfo.getAccessToken();
        }

        String qihooUserId = null;
        if (mQihooUserInfo != null) {
            qihooUserId = mQihooUserInfo.getId();
        }

        QihooPayInfo qihooPay = new QihooPayInfo();
        qihooPay.setAccessToken(accessToken);
        qihooPay.setQihooUserId(qihooUserId);
        qihooPay.setMoneyAmount("100");
        qihooPay.setExchangeRate("1");
        qihooPay.setProductName(getString(R.string.demo_pay_product_name));

        qihooPay.setProductId("100");
        qihooPay.setNotifyUri("https://openapi.360.cn/status.html");
       
        qihooPay.setAppName(getString(R.string.demo_pay_app_name));
        qihooPay.setAppUserName(getString(R.string.demo_pay_app_user_name));
        qihooPay.setAppUserId("1888");
        qihooPay.setAppExt1(getString(R.string.demo_pay_app_ext1));
        qihooPay.setAppExt2(getString(R.string.demo_pay_app_ext2));

        qihooPay.setAppOrderId("");
        
        return qihooPay;
    }
    /**
     * amount is always "1"; the other fields are copied from pay, and the bundle is attached to a
     * ContainerActivity intent for invokeActivity.
     */
    private Intent getPayIntent(boolean isLandScape, QihooPayInfo pay) {

        Bundle bundle = new Bundle();
        bundle.putBoolean("screen_orientation", isLandScape);

        bundle.putString("access_token", pay.getAccessToken());
        bundle.putString("qihoo_user_id", pay.getQihooUserId());//用户在360上的id
        bundle.putString("amount", "1");//支付金额
        bundle.putString("rate", pay.getExchangeRate());//与人民币的汇率
        bundle.putString("product_name", pay.getProductName());//商品名称
        bundle.putString("product_id", pay.getProductId());//商品id
        bundle.putString("notify_uri", pay.getNotifyUri());//支付回调地址
        bundle.putString("app_name", pay.getAppName());//游戏名
        bundle.putString("app_user_name", pay.getAppUserName());//游戏用户名
        bundle.putString("app_user_id", pay.getAppUserId());//游戏用户id
        bundle.putString("app_ext_1", pay.getAppExt1());//透传参数
        bundle.putString("app_ext_2", pay.getAppExt2());//透传参数
        bundle.putString("app_order_id", pay.getAppOrderId());
        bundle.putStringArray("pay_type_definition",pay.getPayTypes());
        bundle.putInt("function_code", 2);

        Intent intent = new Intent(this, ContainerActivity.class);
        intent.putExtras(bundle);
        return intent;
    }
    
    /**
     *处理支付完成后的回调
     */
    private IDispatcherCallback mPayCallback = new IDispatcherCallback() {

        @Override
        public void onFinished(String data) {
        	Log.d(TAG, "mPayCallback, data is " + data);
            try {
            	
            	// Reads error_code and error_msg from the pay result; getInt and getString throw
            	// JSONException when a field is missing, and that is caught and printed.
            	JSONObject jsonRes = new JSONObject(data);
            	 
            	int errorCode = jsonRes.getInt("error_code");
            	// error_msg: 状态描述
            	String errorMsg = jsonRes.getString("error_msg");
            	String log = "状态码：" + Integer.toString(errorCode) + ", 状态描述：" + errorMsg;
            
             } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    };
    
	/**
	 * Downloads a fixed image when Bitmap2Bytes runs it on a new thread.
	 */
	static Runnable downloadRun   =   new   Runnable(){   
        @Override
            public   void   run()   {   
        	returnBitMap("http://u1.qhimg.com/qhimg/quc/100_100/22/02/55/220255dq9816.0d46cb.jpg");
        }
    }; 
  
	/**
	 * Returns "" at once; the image reaches native code later through createimg and GetIMGStr,
	 * once the download thread gets that far.
	 */
	public static String Bitmap2Bytes(){
      	 new Thread(downloadRun).start(); 
		
		return "";
	}
	/**
	 * Does network I/O and is run on a background thread. Only an HTTP 200 leads to decoding; any
	 * other status, a malformed URL or an I/O error leaves bitmap and pngString unchanged.
	 */
	public static void returnBitMap(String url) {
		int data_len=8192; 
		byte[] bf = new byte[data_len]; 
		
		try {
			URL myFileUrl = new URL(url);
			HttpURLConnection conn = (HttpURLConnection) myFileUrl.openConnection();
			conn.setDoInput(true);
			
			if(conn.getResponseCode()==200){
				
				
				InputStream is = conn.getInputStream();
				BufferedInputStream bis=new BufferedInputStream(is); 
				 
				// Decodes from the raw stream rather than bis; the loop below then drains whatever
				// is left through bis before closing.
				bitmap = BitmapFactory.decodeStream(is);
				
				
				
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				 
				// Re-encodes the image as PNG; the quality of 100 is ignored because PNG is
				// lossless.
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
				
				System.out.println( baos.size());
				System.out.println( baos.toString());
				// Must be set before createimg, because the native side reads it back through
				// GetIMGStr. ISO-8859-1 makes each byte of the PNG one char, so none is lost.
				pngString = baos.toString("ISO-8859-1");
				
				createimg();
				// Reads into bf until the end of the stream and discards the bytes.
				while(true) 
				{
					 		if (bis.read(bf)==-1) { 
					 			break; 
					 		} 
					 	} 
	 			bis.close(); 
				conn.disconnect();
				
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		 
	}
	
}
