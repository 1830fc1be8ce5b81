/*
 * Shows a post feed. From it the user opens a post detail or a compose view, and the compose view
 * brings the feed back through onOpenShow. It also builds a user detail with photo, favourite,
 * like and comment lists in onChoose, but none of the listener setters called in this class pass
 * it as a choose listener. isChange marks any view but the feed, and back rebuilds the feed when
 * it is set. GameConfigs.close is cleared on opening a sub-view and set 200 ms after the feed
 * appears.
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
import com.game.view.GamePostDetailView;
import com.game.view.GamePostSendView;
import com.game.view.GameShowView;
import com.game.view.GameUserPhotoView;
import com.game.view.onChooseFriendListener;
import com.game.view.onOpenCommentListener;
import com.game.view.onOpenFavListener;
import com.game.view.onOpenLikeListener;
import com.game.view.onOpenPageListener;
import com.game.view.onOpenPhotoListener;
import com.game.view.onOpenPostDetailListener;
import com.game.view.onOpenPostSendlListener;
import com.game.view.onOpenShowlListener;

public class GameShowPage extends Activity implements onOpenPostDetailListener,onChooseFriendListener,onOpenPhotoListener, onOpenFavListener, onOpenCommentListener, onOpenLikeListener, onOpenPostSendlListener, onOpenShowlListener, onOpenPageListener{
	
	private boolean isChange = false;
	/**
	 * Clears isChange and schedules GameConfigs.close to become true 200 ms later.
	 */
	private void initView(){
		GameShowView postView = new GameShowView(this);
		postView.setOnOpenPostDetailListener(this);
		// Lets the feed open the compose view through onOpenSend.
		postView.setOnOpenPostSendistener(this);
		setContentView(postView);
		isChange = false;
		new Handler().postDelayed(new Runnable() {
			
			@Override
			public void run() {
				GameConfigs.close = true;
			}
		}, 200);
	}
	
	@Override
	public void onOpenPost(String id) {
		isChange = true;
		GameConfigs.close = false;
		GamePostDetailView postDetailView = new GamePostDetailView(this, id);
		setContentView(postDetailView);
	}

	@Override
	public void onChoose(String userId) {
		isChange = true;
		GameConfigs.close = false;
		GameFriendDetailView friendDatailView = new GameFriendDetailView(this,userId);
		friendDatailView.setOnOpenCommentListener(this);
		friendDatailView.setOnOpenFavListener(this);
		friendDatailView.setOnOpenLikeListener(this);
		friendDatailView.setOnOpenPhotoListener(this);
		setContentView(friendDatailView);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// onOpen is empty, so registering with the shared fragment has no effect on this page.
		GameMainFragment.INSTANCE.setOnOpenPageListener(this);
		initView();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// A single flag, so back from any depth returns to the feed; on the feed, back is not
			// handled here.
			if(isChange){
				initView();
			}
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onOpenSend() {
		isChange = true;
		GameConfigs.close = false;
		GamePostSendView postSendView = new GamePostSendView(this);
		// The compose view calls onOpenShow to return to the feed.
		postSendView.setOnOpenShowlListener(this);
		setContentView(postSendView);
	}
	
	@Override
	public void onOpenShow() {
		// Rebuilds the feed directly and clears isChange, so a back press right after does
		// nothing.
		initView();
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
