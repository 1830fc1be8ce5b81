/*
 * Shows the current user's area. Depending on login state it shows a nickname-update view or the
 * user's own profile view, and from the profile it opens photo, favourite, like and comment lists,
 * the message list and a message detail by replacing the content view. Two flags drive the back
 * key: isOpenDetailMsg returns from a message detail to the message list, and isChange returns
 * from any other sub-view to initView. The static INSTANCE, onRefresh and onOpen let other code
 * rebuild the view, always on the UI thread. GameConfigs.close is cleared when a sub-view opens
 * and set 200 ms after initView.
 */
package com.game;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;

import com.game.frame.GameMainFragment;
import com.game.utils.GameConfigs;
import com.game.utils.GameUserManager;
import com.game.view.GameCommentListView;
import com.game.view.GameFavListView;
import com.game.view.GameLikeListView;
import com.game.view.GameMimeView;
import com.game.view.GameMsgDetailListView;
import com.game.view.GameMsgListView;
import com.game.view.GameUpdateNicknameView;
import com.game.view.GameUserPhotoView;
import com.game.view.onOpenCommentListener;
import com.game.view.onOpenFavListener;
import com.game.view.onOpenLikeListener;
import com.game.view.onOpenMsgDetailListener;
import com.game.view.onOpenMsgListener;
import com.game.view.onOpenPageListener;
import com.game.view.onOpenPhotoListener;
import com.game.view.onRefreshViewListener;

public class GameMimePage extends Activity implements onRefreshViewListener,onOpenPhotoListener, onOpenFavListener, onOpenCommentListener, onOpenLikeListener, onOpenMsgListener, onOpenMsgDetailListener, onOpenPageListener {

	private static final String TAG = "MimePage";
	/**
	 * Set only when the user is not logged in, from the nickname view's own refresh listener.
	 */
	public onRefreshViewListener mLis;
	/**
	 * Assigned in onCreate and never cleared in this class.
	 */
	public static GameMimePage INSTANCE;
	private boolean isChange = false;
	/**
	 * Not logged in and logged-in visitors both get the nickname view; only a logged-in
	 * non-visitor gets the profile view with its five open listeners.
	 */
	private void initView(){
		boolean hasLogin = GameUserManager.hasLogin(this);
		boolean isVisitor = GameUserManager.isVisitorLogin(this);
		System.out.println("hasLogin:"+hasLogin+"-"+"isVisitor:"+isVisitor);
		if(!hasLogin){
			final GameUpdateNicknameView updateNickname = new GameUpdateNicknameView(this);
			updateNickname.setOnRefreshViewListener(this);
			mLis = updateNickname.getOnrefreshViewListener();
			setContentView(updateNickname);
		}else{
			if(isVisitor){
				final GameUpdateNicknameView updateNickname = new GameUpdateNicknameView(this);
				updateNickname.setOnRefreshViewListener(this);
				setContentView(updateNickname);
			}else{
				GameMimeView mimeView = new GameMimeView(this);
				mimeView.setOnOpenPhotoListener(this);
				mimeView.setOnOpenFavListener(this);
				mimeView.setOnOpenCommentListener(this);
				mimeView.setOnOpenLikeListener(this);
				mimeView.setOnOpenMsgListener(this);
				setContentView(mimeView);
			}
		}
		// Clears isChange but leaves isOpenDetailMsg as it is.
		isChange = false;
		new Handler().postDelayed(new Runnable() {
			
			@Override
			public void run() {
				GameConfigs.close = true;
			}
		}, 200);
	}
	
	
	/**
	 * Clears isOpenDetailMsg, so the next back press falls through to isChange and rebuilds
	 * initView.
	 */
	private void openMsg(){
		isChange = true;
		isOpenDetailMsg = false;
		GameConfigs.close = false;
		GameMsgListView msgListView = new GameMsgListView(this);
		msgListView.setOnOpenMsgDetailListener(this);
		setContentView(msgListView);
	}
	@Override
	public void onRefresh() {
		// Wrapped in runOnUiThread so the nickname view can call it from any thread while the
		// content view is still replaced on the UI thread.
		runOnUiThread(new Runnable() {
			
			public void run() {
				initView();
			}
		});
	}
	
	/**
	 * True only while a message detail is showing.
	 */
	private boolean isOpenDetailMsg=false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		INSTANCE = this;
		// Unlike the other pages, onOpen here rebuilds the view when the shared fragment signals.
		GameMainFragment.INSTANCE.setOnOpenPageListener(this);
		initView();
	}
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// The detail check must come first, since isChange is also true there. Example:
			// profile, then messages, then detail; back returns to messages; back again returns to
			// the profile.
			if(isOpenDetailMsg){
				openMsg();
			}else if(isChange){
				initView();
			}
			// Back is always reported as unhandled and never reaches the superclass, so on the
			// profile it does nothing here.
			return false;
		}
		return super.onKeyDown(keyCode, event);
 	}


	@Override
	public void onOpenPhoto(String userId) {
		// The photo and list views get no listeners, so back from them returns straight to
		// initView.
		isChange = true;
		GameConfigs.close = false;
		GameUserPhotoView friendView = new GameUserPhotoView(this,userId);
		setContentView(friendView);
	}


	@Override
	public void onOpenFav(String userId) {
		isChange = true;
		GameConfigs.close = false;
		GameFavListView friendView = new GameFavListView(this,userId);
		setContentView(friendView);
	}


	@Override
	public void onOpenLike(String userId) {
		isChange = true;
		GameConfigs.close = false;
		GameLikeListView friendView = new GameLikeListView(this,userId);
		setContentView(friendView);
	}


	@Override
	public void onOpenComment(String userId) {
		isChange = true;
		GameConfigs.close = false;
		GameCommentListView friendView = new GameCommentListView(this,userId);
		setContentView(friendView);
	}


	@Override
	public void onOpenMsg() {
		openMsg();
	}


	@Override
	public void onOpen() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				initView();
			}
		});
	}


	@Override
	public void onOpenDetailMsg(String msgId) {
		// Leaves isChange alone; the detail listener is only attached in openMsg, which has
		// already set it.
		isOpenDetailMsg = true;
		GameConfigs.close = false;
		GameMsgDetailListView detailListView = new GameMsgDetailListView(this,msgId);
		setContentView(detailListView);
	}
}
