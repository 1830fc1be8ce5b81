/*
 * Shows a paged leaderboard for the current game. It has a header with the game name, icon, the
 * user's avatar, rank and score, then a list of ranked players, and a footer button that loads the
 * next page. initView builds the views and at once calls requestRankListData, which posts sid,
 * game id, mode type and page number. handlerRankListData parses the reply and, on the UI thread,
 * handlerView fills the header and appends the page to the list for the current mode. mType, mPage
 * and the two result lists are shared state: switching mode with the header checkbox clears both
 * lists, drops the adapter and starts again at page 1.
 */
package com.game.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.game.GameMimePage;
import com.game.adapter.GameAdapter;
import com.game.adapter.GameRankAdapter;
import com.game.base.GameMResource;
import com.game.bean.GameRank;
import com.game.bean.GameUser;
import com.game.bean.Games;
import com.google.gson.Gson;
import com.game.net.HttpHandler;
import com.game.net.NetHttpHandler;
import com.game.utils.GameAuxiliaryUtils;
import com.game.utils.GameConfigs;
import com.game.utils.GameImageBitmapCache;
import com.game.utils.GameImageLoader;
import com.game.utils.GameUserManager;

import java.net.HttpURLConnection;
import java.util.ArrayList;

@SuppressLint({"HandlerLeak", "ViewConstructor"})
public class GameRankView extends LinearLayout implements View.OnClickListener, AdapterView.OnItemClickListener, onRefreshHeadListener{

	private static final String 	TAG = "RankView";
	// The mode constants are also the type value sent to the server, so TYPE_WAVE goes out as "1".
	private static final int		TYPE_INTEGRAL = 0;   // 积分
	private static final int		TYPE_WAVE = 1;       // 波数
	
	private Activity 				mContext;
	
	private LinearLayout 			mLayoutProgress;	 // 进度
	private LinearLayout 			mLayoutError;        // 加载失败
	
	private Button 					mBtnLoadMore;       // 加载更多
	private LinearLayout 			mLayoutLoadMoreProgress;
	
	private ListView 				mListView;
	private ScrollView 				mScrollView;
	private LinearLayout 			mLayoutGames;
	private GridView 				mGvGame;
	
	private LinearLayout 			mLayoutHead;
	private LinearLayout 			mLayoutFoot;
	
	private GameRankAdapter 		mAdapter;
	private View 					view;
	private GameImageBitmapCache 	ibc;
	private GameUser 					mUser;
	
	private onChooseFriendListener	mListener;
	
	// Page numbers start at 1. The page is increased before each load-more request and reset to 1
	// when the mode changes.
	private int  					mPage 		= 1;
	private Bitmap 					mBitmap; 	// 图标
	private Bitmap 					mUserBitmap;
	
	// Pages are collected here, one list per mode. The adapter is built over one of these lists
	// and afterwards is only notified, so each new page must be appended to that same list.
	private ArrayList<GameRank.RankData>		mResIntegral  = new ArrayList<GameRank.RankData>();
	private ArrayList<GameRank.RankData>		mResWave	  = new ArrayList<GameRank.RankData>();
	
	private int                     mType  		  = TYPE_INTEGRAL;  // 0 积分模式  1 生存模式
	
	public GameRankView(Activity context) {
		super(context);
		initView(context);
	}
	
	public GameRankView(Activity context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}
	
	// Converts dp to pixels with rounding: 48 dp at density 1.5 gives 48 * 1.5 + 0.5 = 72.5, which
	// is cut to 72.
	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}
	
	// Shows the default head first, then the cached avatar if there is one. On a cache miss a
	// GameImageLoader fetches the avatar in the background for this ImageView. An empty path
	// leaves the default in place.
	private void handlerHead(ImageView avatar, GameRank.RankInfo info) {
		avatar.setImageResource(GameMResource.getIdByName(mContext, "drawable", "game_default_head"));	
		
		String path = info.getAvatar();
		if (!TextUtils.isEmpty(path)) {
			mUserBitmap = ibc.getBitmap(path);
			if (mUserBitmap == null) {
				GameImageLoader loader = new GameImageLoader(avatar, mContext, 1012);
				loader.execute(new String[] {path });
			} else {
				avatar.setImageBitmap(mUserBitmap);
			}
		}
	}
	
	// Same cache-then-load pattern as handlerHead, applied to the game icon.
	private void handlerImage(ImageView icon, GameRank.RankInfo info) {
		icon.setImageResource(GameMResource.getIdByName(mContext, "drawable", "game_icon_default"));	
		
		String path = info.getIcon();
		if (!TextUtils.isEmpty(path)) {
			mBitmap = ibc.getBitmap(path);
			if (mBitmap == null) {
				GameImageLoader loader = new GameImageLoader(icon, mContext, 1011);
				loader.execute(new String[] { path });
			} else {
				icon.setImageBitmap(mBitmap);
			}
		}
	}
	
	// Lays the games out in a single row. With 4 games and columnWidth 120 the grid gets 4 columns
	// and a width of 4 * 120 = 480, without stretching. A null or empty list leaves the games area
	// untouched.
	private void handlerImages(int size, int columnWidth, ArrayList<Games.Game> res) {
		if(res == null || res.size() == 0) return;
		
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mGvGame.getLayoutParams();
		params.height = LinearLayout.LayoutParams.FILL_PARENT;
		params.width = columnWidth * res.size();
		mGvGame.setLayoutParams(params);
		mGvGame.setNumColumns(res.size());
		mGvGame.setColumnWidth(columnWidth);
		mGvGame.setStretchMode(GridView.NO_STRETCH);
		GameAdapter gamesAdapter = new GameAdapter(mContext, res);
		mGvGame.setAdapter(gamesAdapter);
		
		// Scrolls back to the top before showing the games area.
		mScrollView.smoothScrollTo(0, 0);
		mLayoutGames.setVisibility(VISIBLE);
		
		mGvGame.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int location, long id) {}
		});
	}
	
	/**
	 * 处理请求后返回的数据
	 * @param response
	 */
	private void handlerRankListData(byte[] response) {
		// 用Gson转换
		Gson gson = new Gson();
		GameAuxiliaryUtils.log(TAG + "：" + new String(response));
		// Parsing runs on the network callback thread; only the view work is moved to the UI
		// thread. INVALID starts a login whose handler message 0 repeats the request.
		final GameRank rank = gson.fromJson(new String(response), GameRank.class);
		if(rank.getResult().equals("SUCCESS")){
			// 在主线程中调用
			mContext.runOnUiThread(new Runnable() {
				public void run() {
					// 处理
					handlerView(rank);
					// 显示
					showProgress(false);
				}
			});
		}else if(rank.getResult().equals("INVALID")){
			GameAuxiliaryUtils.login(mContext, mHandler, "", "", 1025, GameMimePage.INSTANCE.mLis);
		}else{
			showError();
		}
	}
	
	/**
	 * 请求数据成功、可以处理界面
	 * @param rank
	 */
	private void handlerView(GameRank rank) {
		
		// Runs for every page, so the header is filled again and the checkbox listener set again
		// each time, not only on the first load.
		final GameRank.RankInfo info = rank.getInfo();
		
		ImageView icon = (ImageView) mLayoutHead.findViewById(GameMResource.getIdByName(mContext, "id", "game_rank_head_icon_game"));
		ImageView avatar = (ImageView) mLayoutHead.findViewById(GameMResource.getIdByName(mContext, "id","game_rank_head_avatar_game"));
		
		TextView gameName = (TextView) mLayoutHead.findViewById(GameMResource.getIdByName(mContext, "id", "game_rank_head_tv_game_name"));
		TextView rankTV = (TextView) mLayoutHead.findViewById(GameMResource.getIdByName(mContext, "id", "game_rank_head_tv_rank"));
		
		LinearLayout modelLayout = (LinearLayout) mLayoutHead.findViewById(GameMResource.getIdByName(mContext, "id", "game_rank_head_model"));
		TextView integralTV = (TextView) mLayoutHead.findViewById(GameMResource.getIdByName(mContext, "id", "game_rank_head_tv_integral"));
		TextView countTV = (TextView) mLayoutHead.findViewById(GameMResource.getIdByName(mContext, "id", "game_rank_head_tv_count"));
		CheckBox modelCB = (CheckBox) mLayoutHead.findViewById(GameMResource.getIdByName(mContext, "id", "game_rank_head_cb_model"));
		
		final TextView modelTV = (TextView) mLayoutHead.findViewById(GameMResource.getIdByName(mContext, "id", "game_rank_head_tv_model"));
		
		// When GameConfigs.openRank is set, the mode switch is shown in place of the player count.
		if(GameConfigs.openRank){
			modelLayout.setVisibility(VISIBLE);
			countTV.setVisibility(GONE);
		}else{
			modelLayout.setVisibility(GONE);
			countTV.setVisibility(VISIBLE);
		}
		
		modelCB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					mType = TYPE_WAVE;
					modelTV.setText("生存模式");
				}else{
					mType = TYPE_INTEGRAL;
					modelTV.setText("积分模式");
				}
				// Both lists are cleared and the adapter dropped, so the next reply builds a new
				// adapter over the list of the newly chosen mode, starting from page 1.
				mResIntegral.clear();
				mResWave.clear();
				mAdapter = null;
				mPage = 1;
				showProgress(true);
				requestRankListData();		
			}
		});
		
		gameName.setText(info.getName());
		rankTV.setText(new StringBuilder().append(info.getRank()).toString());
		countTV.setText("共"+info.getCount()+"个玩家");
		// Integral mode shows the score followed by GameConfigs.rankName; wave mode shows the
		// survival wave count.
		if(mType == TYPE_INTEGRAL){
			integralTV.setText(new StringBuilder().append(info.getIntegral()).append(" ").append(GameConfigs.rankName).toString());
		}else{
			integralTV.setText("生存波数："+info.getWave());
		}
		
		handlerImage(icon, info);
		handlerHead(avatar, info);
		
		// Appends the page to the list of the current mode. The adapter is created on the first
		// page after a reset and is only notified after that.
		if(mType == TYPE_INTEGRAL){
			mResIntegral.addAll(rank.getData());
			if (mAdapter == null) {
				mAdapter = new GameRankAdapter(mContext, mResIntegral, mType);
				mListView.setAdapter(mAdapter);
			} else {
				mAdapter.notifyDataSetChanged();
			}
		}else{
			mResWave.addAll(rank.getData());
			if (mAdapter == null) {
				mAdapter = new GameRankAdapter(mContext, mResWave, mType);
				mListView.setAdapter(mAdapter);
			} else {
				mAdapter.notifyDataSetChanged();
			}
		}
	}
	
	/**
	 * 加载视图
	 * @param context
	 */
	private void initView(Activity context) {
		mContext = context;
		LayoutInflater inflater = LayoutInflater.from(mContext);
		view = LayoutInflater.from(mContext).inflate(GameMResource.getIdByName(mContext, "layout", "game_layout_rank"), null);
		addView(view, android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT);
		
		ibc = GameImageBitmapCache.getInstance();

		mScrollView = (ScrollView) findViewById(GameMResource.getIdByName(mContext, "id", "game_rank_layout_scroll"));
		mLayoutProgress = (LinearLayout) findViewById(GameMResource.getIdByName(mContext, "id","game_rank_layout_progress")); // 加载视图
		mLayoutError = (LinearLayout) findViewById(GameMResource.getIdByName(mContext, "id","game_rank_layout_error")); // 加载失败
		mLayoutError.setOnClickListener(this);
		mListView = (ListView) findViewById(GameMResource.getIdByName(mContext, "id","game_rank_lv_rank")); // 列表

		mLayoutGames = (LinearLayout) findViewById(GameMResource.getIdByName(mContext, "id", "game_rank_layout_games")); // 游戏
		mGvGame = (GridView) findViewById(GameMResource.getIdByName(mContext, "id", "game_rank_gridView"));

		// 头布局
		mLayoutHead = (LinearLayout) inflater.inflate(GameMResource.getIdByName(mContext, "layout", "game_layout_rank_head"),null);
		// 尾布局
		mLayoutFoot = (LinearLayout) inflater.inflate(GameMResource.getIdByName(mContext, "layout", "game_layout_rank_foot"),null);

		mBtnLoadMore = (Button) mLayoutFoot.findViewById(GameMResource.getIdByName(mContext, "id", "game_rank_foot_btn_more"));
		mLayoutLoadMoreProgress = (LinearLayout) mLayoutFoot.findViewById(GameMResource.getIdByName(mContext, "id","game_rank_foot_layout_load_more_progress"));

		// 加载更多
		mBtnLoadMore.setOnClickListener(this);

		// The header is added before the list gets data, so list positions are shifted by one and
		// position 0 is the header; onItemClick relies on this.
		mListView.addHeaderView(mLayoutHead);
		mListView.addFooterView(mLayoutFoot);

		// 设置处理item点击事件的监听器
		mListView.setOnItemClickListener(this);

		// 请求数据
		requestRankListData();
	}
	
	// With no stored user it starts a login and returns. With no sid it only logs and returns,
	// leaving whatever progress state is on screen.
	private void requestRankListData(){
		mUser = GameUserManager.getUserinfo(mContext);
		if(mUser == null) {
			GameAuxiliaryUtils.login(mContext, mHandler, "", "", 1025, GameMimePage.INSTANCE.mLis);
			return;
		}
		
		String sid = mUser.getSid();
		if(TextUtils.isEmpty(sid)) {
			GameAuxiliaryUtils.log(TAG + "：sid is null");
			return;
		}
		
		GameAuxiliaryUtils.log(TAG + "：requestRankListData");
		
		// 联网操作
		NetHttpHandler netHttpHandler = new NetHttpHandler(mContext);
		netHttpHandler.addPostParamete("sid", sid);
		netHttpHandler.addPostParamete("gid", GameConfigs.gameId);
		// mType and mPage are read when the request is built, so callers must update them before
		// calling.
		netHttpHandler.addPostParamete("type", new StringBuilder().append(mType).toString());
		netHttpHandler.addPostParamete("pageNum", new StringBuilder().append(mPage).toString());
		// Each page asks for a fixed 10 rows.
		netHttpHandler.addPostParamete("pageSize", "10");

		// 设置缓存模式
		netHttpHandler.setCache(HttpHandler.CacheType.NOCACHE);

		netHttpHandler.setHttpHandlerListener(new HttpHandler.HttpHandlerListener() { // 请求完成监听器
			public void onResponse(final int statusCode, String statusMsg, byte[] response) {
				switch (statusCode) {
				// A 200 with an empty body does nothing, so the current progress or load-more
				// state stays on screen; any other status shows the error layout.
				case HttpURLConnection.HTTP_OK:
					if (response != null && response.length != 0)
						handlerRankListData(response);
					break;
				default:
					showError();
					break;
				}
			}
		});
		// 设置请求数据
		netHttpHandler.setRequest("https://www.gameserver.example:8091/integral/list", HttpHandler.HttpRequestType.POST);
		netHttpHandler.execute();
	}
	
	// Hides the list and spinner and shows the error layout, whose click retries through onClick.
	private void showError(){
		mContext.runOnUiThread(new Runnable() {
			public void run() {
				mScrollView.setVisibility(GONE);
				mLayoutProgress.setVisibility(GONE);
				mLayoutError.setVisibility(VISIBLE);
			}
		});
	}

	// 进度条
	private void showProgress(final boolean refresh) {
		// refresh true shows the full-screen spinner for a fresh load. False shows the list and
		// brings back the load-more button after a page arrives.
		mContext.runOnUiThread(new Runnable() {
			public void run() {
				if (!refresh) {
					mBtnLoadMore.setVisibility(VISIBLE);
					mLayoutLoadMoreProgress.setVisibility(GONE);
					mScrollView.setVisibility(VISIBLE);
					mLayoutProgress.setVisibility(GONE);
					mLayoutError.setVisibility(GONE);
				} else {
					mScrollView.setVisibility(GONE);
					mLayoutProgress.setVisibility(VISIBLE);
					mLayoutError.setVisibility(GONE);
				}
			}
		});
	}
	
	@Override
	public void onClick(View view) {
		// Retry keeps mPage as it is, so a page that failed during load-more is requested again.
		if (view.getId() == GameMResource.getIdByName(mContext, "id", "game_rank_layout_error")) { 	// 加载失败
			showProgress(true);
			requestRankListData();
		} else if (view.getId() == GameMResource.getIdByName(mContext, "id", "game_rank_foot_btn_more")) { // 加载更多
			mBtnLoadMore.setVisibility(GONE);
			mLayoutLoadMoreProgress.setVisibility(VISIBLE);
			// The page number is increased before the request and is not lowered again if the
			// request fails.
			mPage++;
			requestRankListData();
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Position 0 is the header, so the data index is position - 1, and the size check filters
		// out the footer one past the last row. With 10 rows, positions 1 to 10 map to indexes 0
		// to 9 and position 11 is the footer.
		if(mListener != null && position != 0){
			// 跳过头布局与尾布局
			if(mType == TYPE_INTEGRAL){
				if(position - 1 < mResIntegral.size()) mListener.onChoose(mResIntegral.get(position-1).getUid());
			}else{
				if(position - 1 < mResWave.size()) mListener.onChoose(mResWave.get(position-1).getUid());
			}
		}
	}

	@Override
	public void onRefresh() {
		// Redraws the rows from the current list without sending a new request.
		mAdapter.notifyDataSetChanged();
	}
	
	public void setOnChooseFriendsListener(onChooseFriendListener listener){
		mListener = listener;
	}
	
	// Handler given to the login call: message 0 repeats the request, 1 shows the error layout, 2
	// brings back the load-more button.
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				requestRankListData();
				break;

			case 1:
				showError();
				break;

			case 2:
				mBtnLoadMore.setVisibility(VISIBLE);
				mLayoutLoadMoreProgress.setVisibility(GONE);
				break;	
			}
		}
	};

}
