/*
 * Shows a paged list of friends from the followers endpoint in a ListView with a "more" footer,
 * ten rows per request. Construction inflates the layout and calls initData right away. initData
 * either starts login, passing mUserInfoHandler so a later result can reload, or posts the
 * request. The response listener parses the JSON and appends the page to mFriends, and all view
 * switching goes through runOnUiThread. mPage and mFriends last for the life of the view, so each
 * footer click fetches the next page and adds it to the same list the adapter shows.
 */
package com.game.view;

import android.app.Activity;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.game.adapter.GameFriendListAdapter;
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

public class GameFriendListView extends LinearLayout implements View.OnClickListener,AdapterView.OnItemClickListener {

	private static final String TAG = "FriendListView";
	private Activity mContext;
	private LinearLayout mLayoutError;
	private LinearLayout mLayoutProfressLoadMore;
	private GameUser mUser;
	private View view;
	private ListView mLvFriends;
	private GameFriendListAdapter mAdapter;
	/**
	 * One-based page number sent as pageNum. It only grows, and only through the footer button, so
	 * a retry from the error layout asks again for the page last reached.
	 */
	private int mPage = 1;
	private Button mBtnMore;
	/**
	 * Holds every row received so far. The adapter wraps this same list object, so adding rows and
	 * calling notifyDataSetChanged is enough to show them.
	 */
	private ArrayList<GameFriends.Data> mFriends = new ArrayList<GameFriends.Data>();
	private onChooseFriendListener mListener;
	private LinearLayout mLayoutProgress;
	
	/**
	 * Built with the no-argument Handler constructor, so messages run on the thread that
	 * constructed this view. It is the callback target given to login from both initData and
	 * handlerQueryUserInfo, and codes other than 0 and 1 are ignored.
	 */
	private Handler mUserInfoHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0: // 别的页面登陆成功回调
				initData();
				break;
			case 1: // 网络请求失败的回调
				showError();
				break;
			default:
				break;
			}
		};
	};
	
	
	
	public GameFriendListView(Activity context) {
		super(context);
		initView(context);
	}
	
	public GameFriendListView(Activity context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}
	

	/**
	 * Decodes the body with the platform default charset, maps it onto GameFriends and branches on
	 * the result string. SUCCESS appends rows on the UI thread. INVALID starts login, whose
	 * success message reloads through initData. Any other result shows the error layout.
	 */
	private void handlerQueryUserInfo(byte[] data) {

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
					// An empty page adds nothing but still reaches showProgress(false) below, so
					// the footer button comes back.
					if(data==null || data.size()==0) {
					}else {
						mFriends.addAll(data);
						// The adapter is made once, on the first non-empty page, over mFriends
						// itself; after that each page only needs a notify.
						if(mAdapter == null) {
							mAdapter = new GameFriendListAdapter(mContext, mFriends);
							mLvFriends.setAdapter(mAdapter);
						}else {
							mAdapter.notifyDataSetChanged();
						}
					}
					showProgress(false);
				}
			});
			
		} else if (answer.getResult().equals("INVALID")) {
			GameAuxiliaryUtils.login(mContext, mUserInfoHandler, "", "", 1025, null);
		} else {
			showError();
		}

	}
	
	
	/**
	 * Reads the stored user again on every call, so a login that finished elsewhere is picked up
	 * when the handler reruns this method.
	 */
	private void initData() {
		mUser = GameUserManager.getUserinfo(mContext);
		if(mUser != null) {
			//检查当前网络状态是否连接
			if(!GameAuxiliaryUtils.checkNetState(mContext)) {
				GameAuxiliaryUtils.showNetSetting(mContext);
				showError();
			}else {
				requestFriendList();
			}
		}else {
			GameAuxiliaryUtils.login(mContext, mUserInfoHandler, "", "", 1025, null);
		}
	
	}
	

	private void initView(Activity context) {
		mContext = context;
		// Layout and view ids are resolved by name at runtime through GameMResource, not through
		// compile-time resource constants.
		view = LayoutInflater.from(mContext).inflate(GameMResource.getIdByName(mContext, "layout", "game_layout_friend_list"), null);
		addView(view,LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
		mLvFriends = (ListView)findViewById(GameMResource.getIdByName(mContext, "id", "game_friend_list_lv_friends"));
		
		/** 加载 foot更多 **/
		LinearLayout footView = (LinearLayout) LayoutInflater.from(mContext).inflate(GameMResource.getIdByName(mContext, "layout", "game_layout_rank_foot"),null);
		mLayoutProfressLoadMore = (LinearLayout) footView.findViewById(GameMResource.getIdByName(mContext,
				"id", "game_rank_foot_layout_load_more_progress"));
		mBtnMore = (Button) footView.findViewById(GameMResource
				.getIdByName(mContext, "id", "game_rank_foot_btn_more"));
		mBtnMore.setOnClickListener(this);
		// The footer is attached before any adapter is set; older ListView versions show a footer
		// only when it is added first.
		mLvFriends.addFooterView(footView);
		
		mLayoutProgress = (LinearLayout)findViewById(GameMResource.getIdByName(mContext, "id", "game_friend_list_layout_progress"));
		mLayoutError = (LinearLayout)findViewById(GameMResource.getIdByName(mContext, "id", "game_friend_list_layout_error"));
		mLayoutError.setOnClickListener(this);
		
		mLvFriends.setOnItemClickListener(this);
		
		initData();
		
	}

	
	/**
	 * 加载好友列表
	 */
	private void requestFriendList() {
		// With no session id nothing is sent and only a log line is written, so the view keeps
		// whatever state it had.
		String sid = mUser.getSid();
		if(!TextUtils.isEmpty(sid)) {
		GameAuxiliaryUtils.log(TAG+"："+"requestUserInfo");
		NetHttpHandler mNetHttpHandler = new NetHttpHandler(mContext);
		mNetHttpHandler.addPostParamete("sid", sid);
		mNetHttpHandler.addPostParamete("gid", GameConfigs.gameId);
		// mPage is sent as a decimal string; after two footer clicks it is "3".
		mNetHttpHandler.addPostParamete("pageNum", mPage+"");
		mNetHttpHandler.addPostParamete("pageSize", "10");
		// Caching is off, so every page and every retry goes to the server.
		mNetHttpHandler.setCache(HttpHandler.CacheType.NOCACHE);
		mNetHttpHandler.setHttpHandlerListener(new HttpHandler.HttpHandlerListener() {
			
			@Override
			public void onResponse(int responseCode,  String desc, byte[] data) {
				// Only HTTP 200 with a non-empty body is parsed. Every other code, including 503,
				// ends in the error layout.
				switch (responseCode) {
				case HttpURLConnection.HTTP_OK:
					if(data != null && data.length != 0) {
						showProgress(false);
						handlerQueryUserInfo(data);
					}else {
						showError();
					}
					break;
				case HttpURLConnection.HTTP_UNAVAILABLE:
					showError();
					break;
				default:
					showError();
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
	 * 显示网络请求失败ui
	 */
	private void showError() {
		// Hides the list and the full-screen spinner and shows the tappable error layout. It goes
		// through runOnUiThread because network callbacks reach it.
		mContext.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				mLvFriends.setVisibility(View.GONE);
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
		// show=false is the loaded state: list and footer button visible, spinners and error
		// hidden. show=true hides the list behind the full-screen spinner.
		mContext.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if(!show) {
					mLvFriends.setVisibility(View.VISIBLE);
					mBtnMore.setVisibility(View.VISIBLE);
					mLayoutProfressLoadMore.setVisibility(View.GONE);
					mLayoutProgress.setVisibility(View.GONE);
					mLayoutError.setVisibility(View.GONE);
				}else {
					mLvFriends.setVisibility(View.GONE);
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
	    // Rounds to the nearest pixel: at density 2.0, 85dp gives 85*2+0.5=170.5, which truncates
	    // to 170.
	    final float scale = getResources().getDisplayMetrics().density;
	    return (int) (dpValue * scale + 0.5f);
	}

	@Override
	public void onClick(View v) {
		// The clicked id is compared with ids resolved by name. The more button swaps itself for
		// the footer spinner and raises mPage before loading, so the response is appended as the
		// next page.
		if (v.getId() == GameMResource.getIdByName(mContext, "id", "game_rank_foot_btn_more")) {// 加载更多
			mBtnMore.setVisibility(View.GONE);
			mLayoutProfressLoadMore.setVisibility(View.VISIBLE);
			mPage++;
			initData();
		} else if(v.getId() == GameMResource.getIdByName(mContext, "id", "game_friend_list_layout_error")) {//网络连接失败的回调
			showProgress(true);
			initData();
		}
	}

	/**
	 * Passes the tapped friend's id to the listener when one is set; the size check keeps footer
	 * positions out of mFriends.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// 底部“更多”栏的位置不对应任何好友
		if(mListener != null && position < mFriends.size()) {
			mListener.onChoose(mFriends.get(position).getId());
		}
	}
	
	/**
	 * Keeps a single listener; a later call replaces the earlier one.
	 */
	public void setOnChooseFriendListener(onChooseFriendListener listener) {
		mListener = listener;
	}

}
