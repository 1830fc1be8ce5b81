/*
 * Adapts the app's SNS module interface to a FacebookManager: each FB* call writes a debug log
 * line and forwards to mFBManager, which does the Facebook work. The constructor used decides how
 * results are reported. With a non-null notifier, or with only an Activity, isNative is false and
 * native initialization is skipped. With a glView and no notifier, this object registers itself as
 * the manager's callback and calls nativeSnsInitilize, so results can go through the native
 * methods declared at the end. Module metadata (name, permissions, version) comes from fixed
 * values and the Constants interface.
 */
package com.daldavel.sns;

import android.app.Activity;

import com.daldavel.fbmanager.FacebookManager;
import com.daldavel.fbmanager.FacebookTemplete;
import com.daldavel.module.AppStateAdapter;
import com.daldavel.module.Modulable;
import com.daldavel.module.util.Logger;
import com.daldavel.module.util.LoggerGroup;
import com.daldavel.module.view.SurfaceViewWrapper;

import java.util.HashSet;

public class SnsManager extends AppStateAdapter implements Modulable, Constants, FacebookTemplete , SnsManagerCallback{

	/**
	 * Facebook 그룹 친구 전체
	 */
	public final int CS_SNS_GROUP_ALL_FRIENDS	 = 0;
	
	/**
	 * Facebook 그룹 App 사용중인 친구
	 */
	public final int CS_SNS_GROUP_APP_FRIENDS	 = 1;

	/**
	 * 사용자의 전체 정보 
	 */	
	protected SnsFriendInfo snsUserInfo;
	
	/**
	 * 사용자의 그룹별 친구 정보
	 */
	protected SnsFriendInfo snsFriendInfo;
	
	/**
	 * 화면 표시하기 위한 instance
	 */
	protected SurfaceViewWrapper glView ;
	
	/**
	 * ENCODING 관련 설정 변수
	 */
	protected  String TextEncodingType = "EUC-KR";
		
	/**
	 * Logger
	 */
	protected final Logger logger;
	
	/**
	 * ManagedActivity
	 */
	protected Activity activity;
	
	/**
	 * 앱 사용중인 친구 리스트
	 */
	protected HashSet<String> AppFriendList;
	
	/**
	 * Snsproperty
	 */
	protected SnsProperty snsProperty;
	
	/**
	 * Facebook Manager
	 */
	FacebookManager mFBManager;
	
	/**
	 * True when results are routed to native code; each constructor that takes an Activity sets it
	 * before mFBManager is built.
	 */
	private boolean isNative = true;

	/**
	 * Builds no FacebookManager, Activity or logger, so only the property object and the friend
	 * set are ready after this constructor.
	 */
	public SnsManager() {
		AppFriendList = new HashSet<String>();
		snsProperty = new SnsProperty();
		logger = null;
	}
	
	/**
	 * Java-only mode: there is no glView, no native initialization, and no callback is registered
	 * on the FacebookManager.
	 */
	public SnsManager(Activity activity) {
		AppFriendList = new HashSet<String>();
		snsProperty = new SnsProperty();
		logger = LoggerGroup.createLogger("SnsModule", this.activity);
		this.activity = activity;
		glView = null;
		isNative = false;
		mFBManager = new FacebookManager(null, "game", this.activity);
	}
	/**
	 * Native mode: the callback is registered on the manager before nativeSnsInitilize is called.
	 */
	public SnsManager(Activity activity, SurfaceViewWrapper glView) {
		AppFriendList = new HashSet<String>();
		snsProperty = new SnsProperty();
		logger = LoggerGroup.createLogger("SnsModule", this.activity);
		this.activity = activity;
		this.glView = glView;
		
		isNative = true;
		mFBManager = new FacebookManager(null, "game", this.activity);
		mFBManager.setCallback(this);
		nativeSnsInitilize();
	}
	
	public SnsManager(Activity activity, SurfaceViewWrapper glView, SnsManagerNotifier notifier) {
		AppFriendList = new HashSet<String>();
		snsProperty = new SnsProperty();
		logger = LoggerGroup.createLogger("SnsModule", this.activity);
		this.activity = activity;
		this.glView = glView;
		// A notifier means results go to Java listeners, while a null notifier falls back to
		// native mode. For example, passing null here behaves like the two-argument constructor:
		// the manager gets no notifier, this object becomes its callback, and native
		// initialization runs.
		if(notifier!=null) 
			isNative = false;
		else
			isNative = true;
		mFBManager = new FacebookManager(notifier, "game", this.activity);
		mFBManager.setCallback(this);
		
		if(isNative)
			nativeSnsInitilize();
	}
	
	/**
	 * Facebook 초기화를 수행한다.
	 * @param appId 사용할 앱의 페이스북 id 
	 */
	@Override
	public void FBInitializeEx(String appId, String appSig, String appKey) {
		mFBManager.FBInitializeEx(appId, appSig, appKey);
	}
	
	/**
	 * 현재 Facebook 접속 상태 확인
	 */
	@Override
	public boolean FBIsConnected() {
		return mFBManager.FBIsConnected();
	}
	
	@Override
	public void FBLikeFanPage(String appId, String fanpageId, String url, String t) 
	{
		// Only appId and fanpageId are logged and forwarded; url and t are replaced by empty
		// strings.
		logger.d("SnsModule", "FBLikeFanPage() - " + appId + ", " + fanpageId + ", , ");
		
		mFBManager.FBLikeFanPage(appId, fanpageId, "", "");
	}
	
	@Override
	public void FBLikeFanPage(byte[] url, String NameInfo, String FeedMsg, String RecommendInfo)  
	{
		// Overload that takes the URL as bytes, as its log text notes for calls from C; FeedMsg
		// and RecommendInfo are replaced by empty strings.
		logger.d("SnsModule", "FBLikeFanPage() from C");
		
		mFBManager.FBLikeFanPage(url, NameInfo, "", "");
	}
	
	
	/**
	 * Facebook 로그인 
	 */
	@Override
	public void FBLogin() {
		logger.d("SnsModule", "FBLogin()");
		
		mFBManager.FBLogin();
	}
	
	/**
	 * Facebook 로그아웃
	 */
	@Override
	public void FBLogout()
	{
		logger.d("SnsModule", "FBLogout()");
		
		mFBManager.FBLogout();
	}
	
	/**
	 * 친구 정보 저장 -  모든 친구 , Facebook 사용중인 친구 
	 */
	@Override
	public void FBMakeFriendList(int iFriendType)
	{
		logger.d("SnsModule", "FBMakeFriendList(" + iFriendType + ")");
		
		mFBManager.FBMakeFriendList(iFriendType);
	}
	
	/**
	 * 사용자 정보 저장
	 */
	@Override
	public void FBMakeUserInfo()
	{
		logger.d("SnsModule", "FBMakeUserInfo()");
		
		mFBManager.FBMakeUserInfo();
	}
	
	@Override
	public void FBPostMessage()
	{
		logger.d("SnsModule", "FBPostMessage()");
		
		mFBManager.FBPostMessage();
	}
	
	@Override
	public void FBPostMessageToFriend(SnsProperty _snsProperty, final String fuid) {
		logger.d("SnsModule", "FBPostMessageToFriend(SnsProperty snsProperty, final String fuid)");
		
		mFBManager.FBPostMessageToFriend(_snsProperty, fuid);
	}
	
	@Override
	public void FBPostMessageToFriend(String friendID) {
		logger.d("SnsModule", "FBPostMessageToFriend(final String fuid)");
		
		mFBManager.FBPostMessageToFriend(friendID);
	}
	
	/**
	 * Facebook 요청 Property의 초기화를 수행한다.
	 * @param property 요청 Property 설정 
	 */			
	@Override
	public void FBSetProperty(Object[] property) {
		logger.d("SnsModule", "FBSetProperty(Object[] _snsProperty)");
		
		mFBManager.FBSetProperty(property);
	}
	
	@Override
	public void FBSetTextEncoding(int iEncType)
	{
		logger.d("SnsModule", "FBSetTextEncoding : " + iEncType);
		
		mFBManager.FBSetTextEncoding(iEncType);
	}
	
	@Override
	public void FBUninitialize()
	{
		logger.d("SnsModule", "FBUninitialize()");
		
		mFBManager.FBUninitialize();
	}
	
	@Override
	public void destroy() {
	}
	
	@Override
	public String getName() {
		return "SnsModule";
	}

	@Override
	public String[] getPermission() {
		// PERMISSION and Version are inherited from the Constants interface.
		return PERMISSION;
	}
	@Override
	public String getVersion() {
		return Version;
	}
	
	@Override
	public void setAppIdForIdentity(String appId) {
	}
	
	/**
	 * Log를 설정한다. Log를 쓸것인지 아닌지 결정한다.
	 * @param enable Log 사용여부를 결정한다.
	 * @see #setLogged(boolean)
	 */
	public void setLog(boolean enable) {
		// Alias of setLogged, which uses the logger, so it needs a constructor that creates one.
		setLogged(enable);
	}
	
	@Override
	public void setLogged(boolean logged) {
		logger.setLogged(logged);
	}
	
	public void setNotifier(SnsManagerNotifier notifier) {
		// Forwards the notifier to the FacebookManager; isNative is not changed, so native
		// initialization done at construction stays as it was.
		mFBManager.setNotifier(notifier);
	}
	
	/**
	 * These methods are bound through JNI. A library defining them must be loaded before any of
	 * them is called, or the call throws UnsatisfiedLinkError.
	 */
	public native void nativeFBsetUserName(byte[] Name);
	
	public native void nativeFBsetFriendList(Object Friends, int iFriendListType);
	
	public native void nativeSnsInitilize();
	
	public native void nativeSnsCB(int nCommand, int nResult, byte[] sFeedId);

}
