/*
 * Shows a ranking view. Picking an entry opens that user's detail view, whose photo, favourite,
 * like and comment actions each replace the content view in turn. isChange marks any view other
 * than the ranking, and the back key rebuilds the ranking when it is set. GameConfigs.close is
 * cleared when a sub-view opens and set 200 ms after the ranking appears.
 */
package com.game;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;

import com.game.frame.GameMainFragment;
import com.game.utils.GameConfigs;
import com.game.view.GameCommentListView;
import com.game.view.GameFavListView;
import com.game.view.GameFriendDetailView;
import com.game.view.GameLikeListView;
import com.game.view.GameRankView;
import com.game.view.GameUserPhotoView;
import com.game.view.onChooseFriendListener;
import com.game.view.onOpenCommentListener;
import com.game.view.onOpenFavListener;
import com.game.view.onOpenLikeListener;
import com.game.view.onOpenPageListener;
import com.game.view.onOpenPhotoListener;

public class GameRankPage extends Activity implements onChooseFriendListener,onOpenPhotoListener, onOpenFavListener, onOpenCommentListener, onOpenLikeListener, onOpenPageListener{

	private final static String TAG = "GameRankPage";
	/**
	 * True from the first sub-view until initView rebuilds the ranking.
	 */
	private boolean isChange = false;
	
	/**
	 * All four detail actions route back here, so the lists replace the detail view in this
	 * window.
	 */
	private void showFriendDetailView(String userId){
		GameFriendDetailView friendDatailView = new GameFriendDetailView(this,userId);
		friendDatailView.setOnOpenCommentListener(this);
		friendDatailView.setOnOpenFavListener(this);
		friendDatailView.setOnOpenLikeListener(this);
		friendDatailView.setOnOpenPhotoListener(this);
		setContentView(friendDatailView);
	}
	
	private void initView(){
		GameRankView rankView = new GameRankView(this);
		// Choosing a ranked user calls onChoose on this activity.
		rankView.setOnChooseFriendsListener(this);
		setContentView(rankView);
		isChange = false;
		// The delay keeps GameConfigs.close false for 200 ms after the ranking reappears.
		new Handler().postDelayed(new Runnable() {
			
			@Override
			public void run() {
				GameConfigs.close = true;
			}
		}, 200);
	}
	@Override
	public void onChoose(String userId) {
		isChange = true;
		GameConfigs.close = false;
		showFriendDetailView(userId);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// onOpen is empty here, so the shared fragment's open signal has no effect on this page.
		GameMainFragment.INSTANCE.setOnOpenPageListener(this);
		initView();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// One flag covers every depth, so back from a comment list reached through a detail
			// view lands on the ranking, not on the detail.
			if(isChange){
				initView();
			}
			// Reported as unhandled without calling the superclass, so back on the ranking itself
			// does nothing here.
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onOpenPhoto(String userId) {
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
	public void onOpen() {
		
	}
}
