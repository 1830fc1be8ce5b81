/*
 * Entry activity built on GameBaseActivity's sliding menu. onCreate records device identifiers and
 * screen metrics in static GameConfigs fields for other code, sets up the menu, and fills the
 * content frame with a GameButtonFragment that holds the menu. Every onStart opens the menu after
 * a delay. The back key reads GameConfigs.close, which the page activities toggle, together with
 * exit to choose between showing content and leaving back to the system.
 */
package com.game;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyEvent;

import com.game.base.GameBaseActivity;
import com.game.base.GameMResource;
import com.game.frame.GameButtonFragment;
import com.game.utils.GameAuxiliaryUtils;
import com.game.utils.GameConfigs;

public class GameMainPage extends GameBaseActivity{

	/**
	 * Once set, every later back press goes to the default handling; this class never clears it.
	 */
	private boolean exit = false;
	
	/**
	 * Runs once in onCreate and fills the device fields of GameConfigs from system services and
	 * the application context.
	 */
	private void getMachineParams(){
		TelephonyManager tm = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
		WifiManager wm = (WifiManager)getSystemService(Context.WIFI_SERVICE);
		GameConfigs.imei = GameAuxiliaryUtils.getIMEI(tm);
		GameConfigs.device = Build.MODEL;
		GameConfigs.sysVersion = Build.VERSION.RELEASE;
		GameConfigs.mac = GameAuxiliaryUtils.getMac(wm);
		GameConfigs.gameId = GameAuxiliaryUtils.getGameID(this.getApplicationContext());
		GameConfigs.channelId = GameAuxiliaryUtils.getChannelID(this.getApplicationContext());
	}

	private void getWindowParam() {
		Display display = getWindowManager().getDefaultDisplay();
		
		// Width and height come from the Display getters; scale and screenDensity both hold the
		// density, read once from resources and once from display metrics.
		GameConfigs.screenWidth = display.getWidth();

		GameConfigs.screenHeight = display.getHeight();
		
		GameConfigs.scale= this.getResources().getDisplayMetrics().density; //密度
		
		DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);   
        GameConfigs.screenDensity = metrics.density; 
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Passes results on to the main fragment so that requests started there get their answers.
		getMainFragment().onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getMachineParams();//初始化机器参数 
		getWindowParam();
		
		// 设置滑动菜单的属性值(右侧)
		getSlidingMenu().setMode(1);
		// 设置触摸屏幕的模式(全屏)
		getSlidingMenu().setTouchModeAbove(1);

		// 设置主界面布局
		int content_frame = GameMResource.getIdByName(getApplication(), "layout", "game_content_frame");
		// The layout and the container id are both resolved by name at runtime through
		// GameMResource.
		setContentView(content_frame);
		// 用GameButtonFragment替换内容区域
		GameButtonFragment startFragment  = new GameButtonFragment(getSlidingMenu());
		getSupportFragmentManager().beginTransaction()
				.replace(GameMResource.getIdByName(getApplication(),"id", "game_content_frame"), startFragment)
				.commit();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Example: menu open, close true, exit false, so content is shown and the key is
			// consumed. The next back press sees exit true and goes to the superclass. With the
			// menu open but close false, the key is consumed and nothing changes.
			if(this.getSlidingMenu().isMenuShowing() && GameConfigs.close && !exit){
				this.getSlidingMenu().showContent();//进入主页面
				exit = true;//下次按返回键时交给系统处理
				return true;
			}else if(exit){
				return super.onKeyDown(keyCode, event);
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// Posted on every start, so coming back to this activity reopens the menu after 500 ms.
		new Handler().postDelayed(new Runnable() {
			
			@Override
			public void run() {
				getSlidingMenu().showMenu();
			}
		}, 500);
	}
}
