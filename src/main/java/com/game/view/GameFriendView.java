/*
 * Shows two single-row grids, the user's friends and recommended players, both filled from one
 * followers request that always asks for page 1 of 10. Construction loads data only for a
 * logged-in account that is not a visitor. Any other account gets the error layout with its login
 * prompt text. initData either starts login, with mHandler receiving the result, or posts the
 * request. On SUCCESS the UI thread shows the content and rebuilds both grid adapters. Grid taps
 * report ids through onChooseFriendListener, and the "more" link only notifies
 * onShowFirendsListener.
 */
package com.game.view;

import android.app.Activity;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.game.GameMimePage;
import com.game.adapter.GameFriendAdapter;
import com.game.base.GameMResource;
import com.game.bean.GameFriends;
import com.game.bean.GameUser;
import com.google.gson.Gson;
import com.game.net.HttpHandler;
import com.game.net.NetHttpHandler;
import com.game.utils.GameAuxiliaryUtils;
import com.game.utils.GameConfigs;
import com.game.utils.GameUserManager;

import java.net.HttpURLConnection;
import java.util.ArrayList;

public class GameFriendView extends LinearLayout implements View.OnClickListener {

	private static final String TAG = "FriendView";
	private GridView mGridView;
	private GridView mGridViewFind;
	private Activity mContext;
	private LinearLayout mLayoutError;
	private ScrollView mScrollView;
	private LinearLayout mLayoutFriend;
	private GameUser mUser;
	private View view;
	private LinearLayout mLayoutProgress;
	private LinearLayout mLayoutFriendFind;
	private GameFriendAdapter mAdapter;
	private GameFriendAdapter mAdapterFind;
	private onChooseFriendListener mListener;
	private onShowFirendsListener mListenerShow;
	
	/**
	 * Runs on the thread that built the view and receives login results: 0 reruns initData, 1
	 * shows the error layout with its current text, and other codes are ignored.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0: // 别的页面登陆成功后此处请求玩家好友数据
				initData();
				break;
			case 1: // 网络请求失败的回调
				showError(true);
				break;
			default:
				break;
			}
		};
	};
	
	
	
	public GameFriendView(Activity context) {
		super(context);
		initView(context);
	}
	
	public GameFriendView(Activity context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}
	

	/**
	 * On SUCCESS, showProgress(false) runs first. Then the friend grid is filled, or its section
	 * hidden when empty, and the recommendation grid is built from the same answer either way.
	 * INVALID starts login with GameMimePage.INSTANCE.mLis as the last argument; any other result
	 * shows the error layout.
	 */
	private void handlerFriendData(byte[] data) {

		String json = new String(data);

		final GameFriends answer = new Gson().fromJson(json, GameFriends.class);

		if (answer.getResult().equals("SUCCESS")) {

			GameAuxiliaryUtils.log(TAG + "：" + answer.toString());
			
			/**
			 * 刷新我的页面
			 */
			mContext.runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					ArrayList<GameFriends.Data> data = answer.getData();
					showProgress(false);
					if(data==null || data.size()==0) {
						// This hides only the friend section that showProgress(false) just showed;
						// the recommendation section is still set up below.
						mLayoutFriend.setVisibility(View.GONE);
					}else {
						// Each cell is 85dp. At density 3.0 dip2px gives 255 px, so four friends
						// make a grid 1020 px wide.
						handlerFriendImages(answer, dip2px(85),dip2px(85));
					}
					
					handlerFriendFindImages(answer, dip2px(85),dip2px(85));
				}
			});
			
		} else if (answer.getResult().equals("INVALID")) {
			GameAuxiliaryUtils.login(mContext, mHandler, "", "", 1025, GameMimePage.INSTANCE.mLis);
		} else {
			showError(true);
		}

	}

	
	/**
	 * 处理发现好友
	 * @param answer
	 */
	private void handlerFriendFindImages(GameFriends answer, int width,final int itemWidth) {
		// Lays the grid out as one row: its width is count times itemWidth, it has as many columns
		// as items, and stretching is off, so items never wrap. With 3 recommendations at 255 px
		// it becomes 765 px wide with 3 columns. An empty list leaves the grid as it was.
		ArrayList<GameFriends.Data> data = answer.getRecommend();
		if(data==null || data.size()==0) {
			
		}else {
			
		// Final reference so the click listener can index the list this adapter shows.
		final ArrayList<GameFriends.Data> recommand = data;
			
		LayoutParams params = (LayoutParams) mGridViewFind.getLayoutParams();
		params.width=recommand.size()*itemWidth;
		params.height=LayoutParams.MATCH_PARENT;
		mGridViewFind.setLayoutParams (params);
		mGridViewFind.setNumColumns(recommand.size());//设置显示列数
		mGridViewFind.setColumnWidth(itemWidth);
		mGridViewFind.setStretchMode(GridView.NO_STRETCH);
		// A new adapter and a new click listener replace the old ones on each load, so a refresh
		// never duplicates cells.
		mAdapterFind = new GameFriendAdapter(mContext, recommand);
		mGridViewFind.setAdapter(mAdapterFind);
		mGridViewFind.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if(mListener !=null) {
					mListener.onChoose(recommand.get(position).getId());
				}
				
			}
		});
		
		}
	}
	

	/**
	 * 处理好友页面
	 * @param answer
	 */
	private void handlerFriendImages(GameFriends answer,int width,final int itemWidth) {
		// Uses the same one-row sizing as the recommendation grid, applied to answer.getData(). An
		// empty list leaves the grid and any earlier adapter as they were.
		ArrayList<GameFriends.Data> data = answer.getData();
		if(data==null || data.size()==0) {
			
		}else {
			final ArrayList<GameFriends.Data> friends = data;
		
		
		LayoutParams params = (LayoutParams) mGridView.getLayoutParams();
		params.height = LayoutParams.MATCH_PARENT;
		params.width=friends.size()*itemWidth;
		mGridView.setLayoutParams (params);
		
		mGridView.setNumColumns(friends.size());//设置显示列数
		mGridView.setColumnWidth(itemWidth);
		mGridView.setStretchMode(GridView.NO_STRETCH);
		
		mAdapter = new GameFriendAdapter(mContext, friends);
		mGridView.setAdapter(mAdapter);
		
		
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent,
											View view, int position, long id) {
						if(mListener != null){
							mListener.onChoose(friends.get(position).getId());
						}
						
					}
				});
		}
	}

	/**
	 * Reads the stored user on every call, so a rerun from mHandler after login uses the new
	 * session.
	 */
	private void initData() {
		mUser = GameUserManager.getUserinfo(mContext);
		if(mUser != null) {
			//检查当前网络状态是否连接
			if(!GameAuxiliaryUtils.checkNetState(mContext)) {
				GameAuxiliaryUtils.showNetSetting(mContext);
				showError(true);
			}else {
				requestFriends();
			}
		}else {
			GameAuxiliaryUtils.login(mContext, mHandler, "", "", 1025, GameMimePage.INSTANCE.mLis);
		}
	}

	private void initView(Activity context) {
		mContext = context;
		view = LayoutInflater.from(mContext).inflate(GameMResource.getIdByName(mContext, "layout", "game_layout_friend"), null);
		addView(view,LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
		mScrollView = (ScrollView)findViewById(GameMResource.getIdByName(mContext, "id", "game_friend_layout_scroll"));
		mGridView = (GridView)findViewById(GameMResource.getIdByName(mContext, "id", "game_friend_gridView"));
		mGridViewFind = (GridView)findViewById(GameMResource.getIdByName(mContext, "id", "game_friend_gridView_find"));
		mLayoutFriend=(LinearLayout) findViewById(GameMResource.getIdByName(mContext, "id", "game_friend_layout_friend"));
		mLayoutFriendFind = (LinearLayout) findViewById(GameMResource.getIdByName(mContext, "id", "game_friend_layout_find_friend"));
		mLayoutProgress = (LinearLayout)findViewById(GameMResource.getIdByName(mContext, "id", "game_friend_layout_progress"));
		mLayoutError = (LinearLayout)findViewById(GameMResource.getIdByName(mContext, "id", "game_friend_layout_error"));
		
		// The more and refresh texts share onClick with the error layout, but the error layout
		// reloads only for a logged-in non-visitor.
		findViewById(GameMResource.getIdByName(mContext, "id", "game_friend_tv_more")).setOnClickListener(this);
		findViewById(GameMResource.getIdByName(mContext, "id", "game_friend_tv_refresh")).setOnClickListener(this);
		
		mLayoutError.setOnClickListener(this);
		
		// Visitor and anonymous sessions never send a request from here. showError(false) also
		// replaces the error text with the login prompt.
		boolean isLogin = GameUserManager.hasLogin(mContext);
		boolean isVisitorLogin = GameUserManager.isVisitorLogin(mContext);
		
		if(isLogin && !isVisitorLogin) {//普通登陆，处理自己的页面		
			initData();
		}else {//访客用户及没有登陆时则显示失败界面
			showError(false);
		}
	}

	
	/**
	 * 加载某个用户的好友列表
	 */
	private void requestFriends() {
		// An empty session id sends nothing and only logs, leaving the views as they are.
		String sid = mUser.getSid();
		if(!TextUtils.isEmpty(sid)) {
		NetHttpHandler mNetHttpHandler = new NetHttpHandler(mContext);
		mNetHttpHandler.addPostParamete("sid", sid);
		mNetHttpHandler.addPostParamete("gid", GameConfigs.gameId);
		// Always asks for the first page. This view keeps no paging state, so refreshing reloads
		// the same first ten.
		mNetHttpHandler.addPostParamete("pageNum", "1");
		mNetHttpHandler.addPostParamete("pageSize", "10");
		mNetHttpHandler.setCache(HttpHandler.CacheType.NOCACHE);
		mNetHttpHandler.setHttpHandlerListener(new HttpHandler.HttpHandlerListener() {
			
			@Override
			public void onResponse(int responseCode,  String desc, byte[] data) {
				// Only HTTP 200 with a non-empty body is parsed. Every other outcome calls
				// showError(true), which leaves the error text unchanged.
				switch (responseCode) {
				case HttpURLConnection.HTTP_OK:
					if(data != null && data.length != 0) {
						handlerFriendData(data);
					}else {
						showError(true);
					}
					break;
				case HttpURLConnection.HTTP_UNAVAILABLE:
					showError(true);
					break;
				default:
					showError(true);
					break;
				}
			}
		});
		mNetHttpHandler.setRequest("https://www.game-server.example:8091/account/followers", HttpHandler.HttpRequestType.POST);
		mNetHttpHandler.execute();
		}else {
			GameAuxiliaryUtils.log(TAG+"："+"sid is null");
		}
	}
	
	
	/**
	 * 展示错误信息页面
	 * @param needLogin 为false时提示用户登录
	 */
	private void showError(final boolean needLogin) {
		// needLogin=false writes a fixed prompt into the error label; true keeps whatever text the
		// label already has. In both cases the scroll view, both sections and the spinner are
		// hidden and the error layout is shown.
		mContext.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				//需要登录的错误
				if(!needLogin) {
					TextView textView = (TextView) findViewById(GameMResource
							.getIdByName(mContext, "id",
									"game_friend_layout_error_text"));
					textView.setText("\u8bf7\u767b\u5f55\u540e\u91cd\u8bd5");
				}
				mScrollView.setVisibility(View.GONE);
				mLayoutFriend.setVisibility(View.GONE);	
				mLayoutFriendFind.setVisibility(View.GONE);	
				mLayoutProgress.setVisibility(View.GONE);
				mLayoutError.setVisibility(View.VISIBLE);
			
			}
		});
	}
	
	
	/**
	 * 显示进度条
	 * @param show
	 */
	private void showProgress(final boolean show) {
		// show=false shows the scroll view and both sections and hides the spinner. show=true
		// hides them behind the spinner. The error layout is hidden either way.
		mContext.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mLayoutFriendFind.setVisibility(View.GONE);	
				if(!show) {
					mScrollView.setVisibility(View.VISIBLE);
					mLayoutFriend.setVisibility(View.VISIBLE);	
					mLayoutFriendFind.setVisibility(View.VISIBLE);	
					mLayoutProgress.setVisibility(View.GONE);
					mLayoutError.setVisibility(View.GONE);
				}else {
					mScrollView.setVisibility(View.GONE);
					mLayoutFriend.setVisibility(View.GONE);	
					mLayoutFriendFind.setVisibility(View.GONE);	
					mLayoutProgress.setVisibility(View.VISIBLE);
					mLayoutError.setVisibility(View.GONE);
				}
			}
		});
	}
	
	
	
	/**
	 * dp转换为像素
	 * @param dpValue
	 * @return
	 */
	public int dip2px(float dpValue) {
	    // Rounds to the nearest pixel: 85dp at density 3.0 gives 85*3+0.5=255.5, which truncates
	    // to 255.
	    final float scale = getResources().getDisplayMetrics().density;
	    return (int) (dpValue * scale + 0.5f);
	}

	@Override
	public void onClick(View v) {
		// More only calls mListenerShow. Refresh always shows the spinner and reloads. Tapping the
		// error layout reloads only for a logged-in non-visitor, so it does nothing on an
		// anonymous user's error screen.
		int id = v.getId();
		if (id == GameMResource.getIdByName(mContext, "id", "game_friend_tv_more")) {
			if(mListenerShow != null) {
				mListenerShow.onShow();
			}
		} else if(id == GameMResource.getIdByName(mContext, "id", "game_friend_tv_refresh")) {
			showProgress(true);
			initData();
		} else if(id == GameMResource.getIdByName(mContext, "id", "game_friend_layout_error")) {//网络连接失败的回调
			//没有登陆时，刷新按钮不提供服务
			boolean isLogin = GameUserManager.hasLogin(mContext);
			boolean isVisitorLogin = GameUserManager.isVisitorLogin(mContext);
			
			if(isLogin && !isVisitorLogin) {//普通登陆，处理自己的页面		
				showProgress(true);
				initData();
			}
		}
	}
	
	/**
	 * Keeps a single listener for taps in both grids; a later call replaces it.
	 */
	public void setOnChooseFriendListener(onChooseFriendListener listener) {
		mListener = listener;
	}

	/**
	 * Keeps a single listener for the more link; while none is set, that click does nothing.
	 */
	public void setOnShowFirendsListener(onShowFirendsListener listener) {
		mListenerShow = listener;
	}
}
