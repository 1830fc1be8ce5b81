/*
 * Shows the paged list of private conversation summaries, with a header that holds the total count
 * and a footer that holds the load-more button. Tapping a row passes that row's id to the
 * registered listener. initView builds the views and calls initData, which either starts a login,
 * whose Handler re-runs initData, or posts a page request. The response is parsed and, on the UI
 * thread, appended to mMsgs.
 */
package com.game.view;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.game.adapter.GameMsgAdapter;
import com.game.base.GameMResource;
import com.game.bean.GameMsgs;
import com.game.bean.GameUser;
import com.google.gson.Gson;
import com.game.net.HttpHandler;
import com.game.net.NetHttpHandler;
import com.game.utils.GameAuxiliaryUtils;
import com.game.utils.GameConfigs;
import com.game.utils.GameUserManager;

import java.net.HttpURLConnection;
import java.util.ArrayList;

/** 
 * com.game.view -- GameMsgListView
 *
 * 私信列表
 */
public class GameMsgListView extends LinearLayout implements View.OnClickListener, AdapterView.OnItemClickListener{
	private final static String TAG = "GameMsgListView";
	
	private Activity mContext;
	
	private View view;
	/**
	 * One-based page number sent as pageNum. The load-more footer increments it before each
	 * further request.
	 */
	private int mPage = 1;
	
	/**
	 * 消息列表控件
	 */
	private ListView mlvMsgs;
	/**
	 * 显示私信数量的View
	 */
	private TextView mTvMsgCount;
	/**
	 * 加载更多按钮
	 */
	private Button mBtnMore;
	
	/**
	 * 加载更多的进度条控件
	 */
	private LinearLayout mLayoutProfressLoadMore;
	/** 
	 * 显示进度条控件
	 */
	private LinearLayout mLayoutProgress;
	/**
	 * 显示错误页面控件
	 */
	private LinearLayout mLayoutError;
	
	/**
	 * 列表的适配器
	 */
	private GameMsgAdapter mAdapter;
	
	/** 
	 * 数据集合
	 */
	private ArrayList<GameMsgs.Data> mMsgs = new ArrayList<GameMsgs.Data>();
	
	/**
	 * 用户数据
	 */
	private GameUser mUser;
	
	/**
	 * 带参数用户数据的Handler对象
	 */
	private Handler mUserInfoHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// What 0 retries the data load after login, and what 1 shows the error panel.
			switch (msg.what) {
			case 0:
				initData();
				break;
			case 1:
				showError();
				break;
			}
		}
	};
	
	public GameMsgListView(Activity context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}
	
	public GameMsgListView(Activity context) {
		super(context);
		initView(context);
	}
	/** 
	 * Description: 处理消息列表的请求
	 * @param result
	 */
	private void handlerMsgList(byte[] result) {
		String json = new String(result);
		final GameMsgs msg = new Gson().fromJson(json, GameMsgs.class);
		// A SUCCESS result updates the list on the UI thread, an INVALID result starts a login,
		// and any other result shows the error panel.
		if(msg.getResult().equals("SUCCESS")){
			GameAuxiliaryUtils.log(TAG +"："+ msg.toString());
			mContext.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					ArrayList<GameMsgs.Data> page = msg.getData();
					// The header text is refreshed from the server total on every successful
					// response, even when the page is empty.
					mTvMsgCount.setText("我的私信摘要：" + msg.getTotal() + "条");
					if(page != null && page.size() != 0){
						// Pages are appended in request order. The adapter is created once over
						// this same list object, and later pages only need notifyDataSetChanged.
						mMsgs.addAll(page);
						if(mAdapter == null){
							mAdapter = new GameMsgAdapter(mContext, mMsgs);
							mlvMsgs.setAdapter(mAdapter);
						}else mAdapter.notifyDataSetChanged();
					}
					showProgress(false);
					
				}
			});
			
		}else if(msg.getResult().equals("INVALID"))
			GameAuxiliaryUtils.login(mContext,
					mUserInfoHandler, "", "", 1025, null);
		else showError();
	}
	/**
	 * Description: 初始化请求数据
	 */
	private void initData(){
		mUser = GameUserManager.getUserinfo(mContext);
		if(mUser != null){
			if(!GameAuxiliaryUtils.checkNetState(mContext)){
				GameAuxiliaryUtils.showNetSetting(mContext);
				showError();
			}else requestMsgList();
		}else GameAuxiliaryUtils.login(mContext,
				mUserInfoHandler, "", "", 1025, null);
	}
	/**
	 * Description: 初始化控件
	 * @param context
	 */
	private void initView(Activity context){
		mContext = context;
		view = LayoutInflater.from(mContext).inflate(GameMResource.getIdByName(mContext, "layout",
				"game_layout_msg_list"), null);
		addView(view,
				android.view.ViewGroup.LayoutParams.FILL_PARENT,
				android.view.ViewGroup.LayoutParams.FILL_PARENT);
		mlvMsgs = (ListView) findViewById(GameMResource.getIdByName(
				mContext, "id", "game_msg_list_lv_msgs"));
		
		LinearLayout footer = (LinearLayout) LayoutInflater.from(mContext).inflate(
				GameMResource.getIdByName(mContext, "layout",
						"game_layout_rank_foot"), null);
		mLayoutProfressLoadMore = (LinearLayout) footer.findViewById(GameMResource
				.getIdByName(mContext, "id",
						"game_rank_foot_layout_load_more_progress"));
		mBtnMore = (Button) footer.findViewById(GameMResource.getIdByName(
				mContext, "id", "game_rank_foot_btn_more"));
		mBtnMore.setOnClickListener(this);
		// The footer holds the load-more button and its spinner, and stays after the last data
		// row.
		mlvMsgs.addFooterView(footer);
		
		
		mTvMsgCount = (TextView) LayoutInflater.from(mContext).inflate(
				GameMResource.getIdByName(mContext, "layout",
						"game_layout_show_head"), null);
		// The count header takes list position 0, which is why onItemClick subtracts one.
		mlvMsgs.addHeaderView(mTvMsgCount);
		
		mLayoutProgress = (LinearLayout) findViewById(GameMResource.getIdByName(
				mContext, "id", "game_msg_list_layout_progress"));
		mLayoutError = (LinearLayout) findViewById(GameMResource.getIdByName(
				mContext, "id", "game_msg_list_layout_error"));
		mLayoutError.setOnClickListener(this);
		
		mlvMsgs.setOnItemClickListener(this);
		
		initData();
	}
	
	/** 
	 * Description: 请求私信列表
	 */
	private void requestMsgList() {
		String sid = mUser.getSid();
		if(!TextUtils.isEmpty(sid)){
			GameAuxiliaryUtils.log(TAG +"：requestMsgList");
			NetHttpHandler down = new NetHttpHandler(mContext);
			down.addPostParamete("sid", sid);
			down.addPostParamete("gid", GameConfigs.gameId);
			down.addPostParamete("pageNum", String.valueOf(mPage));
			down.addPostParamete("pageSize", "10");
			down.setCache(HttpHandler.CacheType.NOCACHE);
			down.setHttpHandlerListener(new HttpHandler.HttpHandlerListener() {
				
				@Override
				public void onResponse(int responesCode, String statusMsg,
						byte[] responseBodys) {
					switch (responesCode) {
					case HttpURLConnection.HTTP_OK:
						// An empty 200 response is treated as a failure and shows the error panel.
						if(responseBodys == null || responseBodys.length == 0){
							showError();
							return;
						}
						showProgress(false);
						handlerMsgList(responseBodys);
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
			down.setRequest("https://api.msghub.example:8091/post/pmsglist",
					HttpHandler.HttpRequestType.POST);
			down.execute();
			
		}else GameAuxiliaryUtils.log(TAG +"：sid is null");
	}
	/** 
	 * Description: 显示加载当前页面发生错误时显示的界面
	 */
	private void showError() {
		mContext.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				mlvMsgs.setVisibility(View.GONE);
				mLayoutProgress.setVisibility(View.GONE);
				mLayoutError.setVisibility(View.VISIBLE);
			}
		});
		
	}
	/** 
	 * Description: 只显示列表或者进度
	 * @param show 
	 * true为显示进度布局，否则显示列表布局
	 */
	private void showProgress(final boolean show) {
		mContext.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				if(!show){
					mlvMsgs.setVisibility(View.VISIBLE);
					mBtnMore.setVisibility(View.VISIBLE);
					mLayoutProfressLoadMore.setVisibility(View.GONE);
					mLayoutProgress.setVisibility(View.GONE);
					mLayoutError.setVisibility(View.GONE);
				}else{
					mlvMsgs.setVisibility(View.GONE);
					mLayoutProgress.setVisibility(View.VISIBLE);
					mLayoutError.setVisibility(View.GONE);
				}
			}
		});
		
	}
	@Override
	public void onClick(View v) {
		if(v.getId() == GameMResource.getIdByName(mContext, "id",
				"game_rank_foot_btn_more")){
			// The button is swapped for the spinner until showProgress(false) restores it when the
			// next response is handled.
			mBtnMore.setVisibility(View.GONE);
			mLayoutProfressLoadMore.setVisibility(View.VISIBLE);
			mPage ++;
			initData();
		}else if(v.getId() == GameMResource.getIdByName(mContext, "id",
				"game_msg_list_layout_error")){
			showProgress(true);
			initData();
		}
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position 0 is the header, the last position is the footer
		int index = position - 1;
		// Position 3 maps to index 2. The footer position, mMsgs.size() plus one, maps to index
		// mMsgs.size() and fails the bound check, so taps on the header or footer do nothing.
		if(mListenerMsg != null && index >= 0 && index < mMsgs.size()){
			String uid = mMsgs.get(index).getId();
			mListenerMsg.onOpenDetailMsg(uid);
		}
	}
	/**
	 * 打开消息详情的监听对象
	 */
	private onOpenMsgDetailListener mListenerMsg;
	/** 
	 * Description: 对外设置打开私信明细的方法
	 * @param listener
	 */
	public void setOnOpenMsgDetailListener(onOpenMsgDetailListener listener){
		// Until a listener is set, or if null is passed, row taps are ignored.
		mListenerMsg = listener;
	}
}
