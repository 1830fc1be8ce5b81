/*
 * Shows a recommendation view whose view flow runs an auto-flow timer. Both the view and its image
 * adapter open a post detail through onOpenPost. The back key rebuilds the recommendation view
 * from the detail. The current view's timer is stopped before the view is replaced in initView and
 * again in onDestroy.
 */
package com.game;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;

import com.game.adapter.GameImageAdapter;
import com.game.frame.GameMainFragment;
import com.game.utils.GameConfigs;
import com.game.view.GamePostDetailView;
import com.game.view.GameRecommendView;
import com.game.view.onOpenPageListener;
import com.game.view.onOpenPostDetailListener;

public class GameRecommendPage extends Activity implements onOpenPostDetailListener, onOpenPageListener{

	protected final static String TAG = "RecommendPage";
	private boolean isChange = false;
	/**
	 * Holds the last recommendation view so its timer can be stopped; it stays set while a post
	 * detail is showing.
	 */
	private GameRecommendView mView;
	
	private void initView(){
		if(mView != null && mView.getViewFlow() != null)
			mView.getViewFlow().stopAutoFlowTimer(); // the view built before is dropped
		mView = new GameRecommendView(this);
		mView.setOnOpenPostDetailListener(this);
		setContentView(mView);
		// The adapter may be null; when present it gets the same listener, so image taps also open
		// posts.
		GameImageAdapter imageAdapter = mView.getGameImageAdapter();
		if(imageAdapter != null)
			imageAdapter.setOnOpenPostDetailListener(this);
		isChange = false;
		new Handler().postDelayed(new Runnable() {
			
			@Override
			public void run() {
				GameConfigs.close = true;
			}
		}, 200);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		GameMainFragment.INSTANCE.setOnOpenPageListener(this);
		initView();
	}

	@Override
	public void onOpenPost(String id) {
		// Sets isChange so the next back press rebuilds the recommendation view.
		isChange = true;
		GameConfigs.close = false;
		GamePostDetailView postDetailView = new GamePostDetailView(this, id);
		setContentView(postDetailView);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the timer of whichever recommendation view was built last.
		if(mView != null && mView.getViewFlow() != null)
		mView.getViewFlow().stopAutoFlowTimer();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			if(isChange){
				initView();
			}
			// Back is always reported as unhandled and never reaches the superclass here.
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public void onOpen() {
		
	}
}
