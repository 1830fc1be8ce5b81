/*
 * Demonstrates the game SDK's account, social and payment calls from a landscape screen. onCreate
 * starts Matrix once, and resetViews then routes each listed button to onClick, which hands the
 * request to the doSdk helpers inherited from SdkUserBaseActivity. Login runs as a chain of
 * callbacks: an authorization code arrives in onGotAuthorizationCode, TokenInfoTask exchanges it
 * and calls onGotTokenInfo, QihooUserInfoTask then reports to onGotUserInfo, and AddFriendTask
 * finally reports to onAddFriendTaskResult. The token and user info stored along that chain are
 * shared state, read by the social buttons, by the result text and by getQihooPay when a payment
 * is built.
 */
package com.qihoo.gamecenter.sdk.demo.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.daldavel.escapetheape2.fxsd.freefull.cmccmm.cn.android.common.R;
import com.qihoo.gamecenter.sdk.buildin.Matrix;
import com.qihoo.gamecenter.sdk.demo.appserver.AddFriendListener;
import com.qihoo.gamecenter.sdk.demo.appserver.AddFriendTask;
import com.qihoo.gamecenter.sdk.demo.appserver.QihooUserInfo;
import com.qihoo.gamecenter.sdk.demo.appserver.QihooUserInfoListener;
import com.qihoo.gamecenter.sdk.demo.appserver.QihooUserInfoTask;
import com.qihoo.gamecenter.sdk.demo.appserver.TokenInfo;
import com.qihoo.gamecenter.sdk.demo.appserver.TokenInfoListener;
import com.qihoo.gamecenter.sdk.demo.appserver.TokenInfoTask;
import com.qihoo.gamecenter.sdk.demo.common.QihooPayInfo;
import com.qihoo.gamecenter.sdk.demo.common.SdkUserBaseActivity;
import com.qihoo.gamecenter.sdk.demo.utils.ProgressUtil;
import com.qihoo.gamecenter.sdk.protocols.IDispatcherCallback;

// 横屏调用示范页
public class LandscapeSdkUserActivity extends SdkUserBaseActivity implements
		View.OnClickListener, TokenInfoListener, QihooUserInfoListener,
		AddFriendListener {

	private static final String TAG = "LandscapeSdkUserActivity";

	private TextView mLoginResultView;
	/**
	 * Progress dialog that spans the login chain: created in onGotAuthorizationCode, retitled in
	 * onGotTokenInfo, and dismissed either on token failure or in onGotUserInfo.
	 */
	private ProgressDialog mProgress;
	/**
	 * Set only after a token with a non-empty access token arrives; it stays null until then and
	 * is passed as is to the social helpers.
	 */
	private TokenInfo mTokenInfo;
	/**
	 * Set only when onGotUserInfo receives info whose isValid() returns true.
	 */
	private QihooUserInfo mQihooUserInfo;
	/**
	 * Records whether the last login or account-switch button asked for a transparent background.
	 */
	private boolean mIsTransparent;

	private void clearLoginResult() {
		mLoginResultView.setText(null);
	}

	/**
	 * Builds the text from whichever parts are present, so it can be called after each login step.
	 * With token abc and a valid user 7 named x, the result is AccessToken=abc, a newline, then
	 * Id=7, Name=x. With neither part present it is the empty string.
	 */
	private String getLoginResultText() {
		String resultText = "";
		if (mTokenInfo != null && !TextUtils.isEmpty(mTokenInfo.getAccessToken())) {
			resultText += "AccessToken=" + mTokenInfo.getAccessToken() + "\n";
		}
		if (mQihooUserInfo != null && mQihooUserInfo.isValid()) {
			resultText += "Id=" + mQihooUserInfo.getId() + ", Name=" + mQihooUserInfo.getName();
		}
		return resultText;
	}

	/**
	 * 构建充值所需信息，下面这些参数是示意值
	 * 请根据您的业务情况针对性地调整
	 */
	private QihooPayInfo getQihooPay(String money) {
		// 根据360登录接口返回的token和用户信息，构造支付接口要求的用户数据，
		// 用于游戏充值时识别用户
		String accessToken = mTokenInfo == null ? null : mTokenInfo
				.getAccessToken();
		// Both identifiers fall back to null when login has not finished, so a pay info can still
		// be built before login.
		String QihooUserId = mQihooUserInfo == null ? null : mQihooUserInfo
				.getId();

		QihooPayInfo mQihooPayInfo = new QihooPayInfo();
		// 根据360登录接口返回的值构造
		mQihooPayInfo.setAccessToken(accessToken);
		mQihooPayInfo.setQihooUserId(QihooUserId);
		// 游戏服务器支付成功后的回调地址
		mQihooPayInfo.setNotifyUri("https://openapi.360.cn/status.html");
		// 支付透传参数，此参数可为空字符串。游戏方如果需要可以设置此参数，以方便
		// 在游戏服务器处理支付结果通知操作中识别或区分用户。
		mQihooPayInfo.setAppExt1(getString(R.string.demo_pay_app_ext1));
		mQihooPayInfo.setAppExt2(getString(R.string.demo_pay_app_ext2));

		// money is the string chosen by getQihooPayInfo: "100" for fixed pay or "0" otherwise.
		mQihooPayInfo.setMoneyAmount(money);
		mQihooPayInfo.setExchangeRate("1");
		mQihooPayInfo.setProductName(getString(R.string.demo_pay_product_name));

		mQihooPayInfo.setProductId("100");

		mQihooPayInfo.setAppName(getString(R.string.demo_pay_app_name));
		mQihooPayInfo.setAppUserName(getString(R.string.demo_pay_app_user_name));
		mQihooPayInfo.setAppUserId("1888");

		mQihooPayInfo.setAppOrderId("");
		return mQihooPayInfo;
	}

	/**
	 * demo界面元素初始化，主要是设置事件响应
	 */
	private void resetViews() {
		((TextView) findViewById(R.id.sdk_ver)).setText(getString(
				R.string.sdk_ver).concat(Matrix.getVersion(this)));
		((TextView) findViewById(R.id.channel)).setText(getString(
				R.string.channel).concat(Matrix.getChannel()));
		// Kept in a field because the login callbacks and clearLoginResult write to it, so
		// resetViews must run before any of them.
		mLoginResultView = ((TextView) findViewById(R.id.login_result));
		findViewById(R.id.btn_login_bg_transparent).setOnClickListener(this);
		findViewById(R.id.btn_login).setOnClickListener(this);
		findViewById(R.id.btn_login_bg_transparent_force).setOnClickListener(
				this);
		findViewById(R.id.btn_login_force).setOnClickListener(this);
		findViewById(R.id.btn_switch_account_bg_transparent)
				.setOnClickListener(this);
		findViewById(R.id.btn_switch_account).setOnClickListener(this);
		findViewById(R.id.btn_add_friend).setOnClickListener(this);
		findViewById(R.id.btn_get_game_friend).setOnClickListener(this);
		findViewById(R.id.btn_upload_score).setOnClickListener(this);
		findViewById(R.id.btn_get_friend).setOnClickListener(this);
		findViewById(R.id.btn_get_contact_content).setOnClickListener(this);
		findViewById(R.id.btn_invite_friend_batch).setOnClickListener(this);
		findViewById(R.id.btn_check_bind_sinaweibo).setOnClickListener(this);
		findViewById(R.id.btn_get_sinaweibo_rf).setOnClickListener(this);
		findViewById(R.id.btn_sina_weibo_share).setOnClickListener(this);
		findViewById(R.id.btn_sendmessage).setOnClickListener(this);
		findViewById(R.id.btn_sendChatMessage).setOnClickListener(this);
		findViewById(R.id.btn_get_game_top_friend).setOnClickListener(this);
		findViewById(R.id.btn_get_game_top).setOnClickListener(this);
		findViewById(R.id.btn_query_sdk_info).setOnClickListener(this);
		findViewById(R.id.btn_logout).setOnClickListener(this);

		findViewById(R.id.btn_fixed_pay).setOnClickListener(this);
		findViewById(R.id.btn_unfixed_pay).setOnClickListener(this);
		findViewById(R.id.btn_user_profile).setOnClickListener(this);		
	}

	@Override
	public void onAddFriendTaskResult(String result) {
		Toast.makeText(LandscapeSdkUserActivity.this, result,
				Toast.LENGTH_LONG).show();
	}

	@Override
	public void onClick(View v) {
		// Each button registered in resetViews lands here. An id that matches no case falls
		// through the switch with no effect.
		switch (v.getId()) {
		case R.id.btn_login_bg_transparent:// 登录界面背景透明 + SDK登录按钮
			mIsTransparent = true;
			clearLoginResult();
			// The arguments are landscape, a transparent background and a null tag. The forced
			// variants below add a fourth argument, false, to turn off sensor control of
			// orientation.
			doSdkLogin(true, true, null);
			break;
		case R.id.btn_login:// SDK登录按钮
			mIsTransparent = false;
			clearLoginResult();
			doSdkLogin(true, false, null);
			break;
		case R.id.btn_login_bg_transparent_force:// 登录界面背景透明 +
													// SDK登录按钮,
													// 强制横屏显示，不理会系统的横竖屏传感控制
			mIsTransparent = true;
			clearLoginResult();
			doSdkLogin(true, // 是否横屏显示
					true, // 背景是否透明
					null, // Tag，直接传null
					false// 是否使用系统传感器控制横竖屏
			);
			break;
		case R.id.btn_login_force:// SDK登录按钮, 强制横屏显示，不理会系统的横竖屏传感控制
			mIsTransparent = false;
			clearLoginResult();
			doSdkLogin(true, false, null, false);
			break;
		case R.id.btn_switch_account_bg_transparent:// 切换帐号，背景透明
			mIsTransparent = true;
			// Switching account does not clear the shown result first, unlike the login buttons.
			doSdkSwitchAccount(true, true, null);
			break;
		case R.id.btn_switch_account:// 切换帐号
			mIsTransparent = false;
			doSdkSwitchAccount(true, false, null);
			break;
		case R.id.btn_add_friend:// 添加好友
			// Token and user info are passed even while null, so these calls can run before login
			// completes.
			doSdkAddFriend(true, mQihooUserInfo, mTokenInfo);
			break;
		case R.id.btn_get_friend:// 获取好友关系链
			doSdkGetFriend(mQihooUserInfo, mTokenInfo);
			break;
		case R.id.btn_invite_friend_batch:// 邀请好友
			doSdkInviteFriend(mQihooUserInfo, mTokenInfo, true);
			break;
		case R.id.btn_upload_score:// 上传得分
			doSdkUploadScore(mQihooUserInfo, mTokenInfo);
			break;
		case R.id.btn_get_game_friend:// 游戏好友
			doSdkGetGameFriend(mQihooUserInfo, mTokenInfo);
			break;
		case R.id.btn_get_game_top_friend:// 游戏好友排行
			doSdkGetRankFriend(mQihooUserInfo, mTokenInfo);
			break;
		case R.id.btn_get_game_top:// 游戏排行
			doSdkGetRankAll(mQihooUserInfo, mTokenInfo);
			break;
		case R.id.btn_get_contact_content:// 获取通信录好友
			doSdkGetContactContent(mQihooUserInfo, mTokenInfo, true);
			break;
		case R.id.btn_query_sdk_info:// 查询SDK相关信息
			doQuerySdkInfo();
			break;
		case R.id.btn_check_bind_sinaweibo:// 检查是否已绑定微博对象
			doSdkCheckBindSinaWeibo(mQihooUserInfo, mTokenInfo, true);
			break;
		case R.id.btn_get_sinaweibo_rf:// 获取新浪微博好友
			doSdkGetSinaWeiboFriendList(mQihooUserInfo, mTokenInfo, true);
			break;
		case R.id.btn_sina_weibo_share:// 微博分享
			doSdkSinaWeiboShare(mQihooUserInfo, mTokenInfo, true);
			break;
		case R.id.btn_sendmessage:// 赠送礼包
			// The same helper sends both gifts and chat messages; only the type string differs.
			doSdkSendMessage(mQihooUserInfo, mTokenInfo, "gift");
			break;
		case R.id.btn_sendChatMessage:// 游戏聊天
			doSdkSendMessage(mQihooUserInfo, mTokenInfo, "chat");
			break;
		case R.id.btn_fixed_pay:// 支付，充值金额固定
			doSdkPay(true, true);
			break;
		case R.id.btn_unfixed_pay:// 支付，充值金额玩家在360支付中心自行选择
			doSdkPay(true, false);
			break;
		case R.id.btn_user_profile: //显示用户个人资料
			doShowUserProfile(mQihooUserInfo, true, mTokenInfo);
			break;
		case R.id.btn_logout:// 登出
			// Only the displayed text is cleared. mTokenInfo and mQihooUserInfo keep their values
			// after logout.
			doSdkLogout(mQihooUserInfo);
			clearLoginResult();
			break;
		}
	}

	protected void onCreate(Bundle savedInstanceState) {
		// Matrix.init runs only when savedInstanceState is null, so an activity recreated by the
		// system skips it. Its callback only logs the result.
		super.onCreate(savedInstanceState);
		// 设置布局文件
		setContentView(R.layout.sdk_user_activity);
		// 如非系统Activity重建，在这里直接初始化SDK
		if (savedInstanceState == null) {
			// 激发SDK初始化过程
			Matrix.init(this,
					true, new IDispatcherCallback() {// 调用结果通知
						@Override
						public void onFinished(String result) {
							Log.d(TAG, "matrix startup callback,result is "
									+ result);
						}
					});
		}
		// Must follow setContentView, since findViewById finds views only in the inflated layout.
		resetViews();
	}

	protected void onDestroy() {
		// Matrix.destroy runs on every onDestroy, after the superclass call.
		super.onDestroy();
		// 释放SDK，调用Matrix.destroy
		Matrix.destroy(this);
	}

	@Override
	public void onGotAuthorizationCode(String authCode) {
		/**
		 * 授权成功，换取token
		 * 此处应该走应用自己的登录逻辑，应该把auth_code上传至应用的服务器
		 * (由应用服务器去获取360access_token，然后由服务器判断用户是否属于ok，最后返回客户端体系自身的登录态)
		 * 这里只为了示意，所以直接在客户端换取token，在实际应用中请不要这样做
		 */
		if (TextUtils.isEmpty(authCode)) {// error
			// A null or empty code ends the chain here, before any progress dialog is shown.
			Toast.makeText(this, R.string.get_code_fail, Toast.LENGTH_LONG)
					.show();
		} else {// success
			// The dialog stays up across the token and user-info requests, and later callbacks
			// reuse this reference.
			mProgress = ProgressUtil.show(this, R.string.get_token_title,
					R.string.get_token_message);
			// The result comes back asynchronously through onGotTokenInfo on this activity.
			TokenInfoTask.doRequest(this, // Activity上下文
					authCode, // 临时授权码
					Matrix.getAppKey(this),// appKey
					this // TokenInfoListener
			);
		}
	}

	@Override
	public void onGotTokenInfo(TokenInfo token) {
		if (token == null // 返回值为null时必须当作`应用客户端`登录失败来处理
				|| TextUtils.isEmpty(token.getAccessToken())) {// 无有效的access_token时必须当作`应用客户端`登录失败来处理
			// Failure dismisses the dialog and stops the chain, leaving any earlier mTokenInfo in
			// place.
			Toast.makeText(this, R.string.get_token_fail, Toast.LENGTH_LONG)
					.show();
			ProgressUtil.dismiss(mProgress);
		} else {// 获取到token,证明`应用客户端`登录成功
			// Stored before the user-info request so that onGotUserInfo can read the access token
			// from it. At this point the result text shows only the token.
			mTokenInfo = token;
			mLoginResultView.setText(getLoginResultText());
			ProgressUtil.setText(mProgress,//
					getString(R.string.get_user_title),//
					getString(R.string.get_user_message));
			QihooUserInfoTask.doRequest(LandscapeSdkUserActivity.this, token
					.getAccessToken(), Matrix.getAppKey(this),// appKey
					this);
		}
	}

	@Override
	public void onGotUserInfo(QihooUserInfo userInfo) {
		// Dismissed first, so the dialog closes whether or not the user info is valid.
		ProgressUtil.dismiss(mProgress);
		if (userInfo == null || !userInfo.isValid()) {
			Toast.makeText(this, R.string.get_user_fail, Toast.LENGTH_LONG)
					.show();
		} else {
			// After the user is stored, a mutual add-friend request is sent with the stored token.
			// Its outcome arrives in onAddFriendTaskResult and is shown as a toast.
			mQihooUserInfo = userInfo;
			mLoginResultView.setText(getLoginResultText());
			// 已经获取360帐号信息完毕。额外附送一个互相加好友动作……
			// 这里应该再将`应用客户端`的新帐号登录态通知给应用的服务器，而不是用token请求用户信息接口之后就马上返回了
			// 这里应该以应用的服务器给出的登录态为准，而不是用token请求用户信息接口之后就马上返回了
			AddFriendTask.doAddFriendTask(LandscapeSdkUserActivity.this,//
					mTokenInfo.getAccessToken(),
					true,
					this// AddFriendListener添加好友回调监听器
					);
		}
	}

	@Override
	protected QihooPayInfo getQihooPayInfo(boolean payFixed) {
		// Overrides the base-class hook: true builds the pay info with an amount of "100" through
		// getQihooPay, and false builds it with "0".
		QihooPayInfo qihooPayInfo = payFixed ? getQihooPay("100")// 固定充值金额
				: getQihooPay("0");// 由用户自行选择充值金额
		return qihooPayInfo;
	}

}
