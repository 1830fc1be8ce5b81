/*
 * Builds a paged post list with a header showing the day's post total, a footer load-more button
 * and a send button. initView inflates everything and calls initData directly, which checks for a
 * user and a network, then POSTs for page mPage. Each SUCCESS reply appends to mPosts and creates
 * or refreshes the adapter. The more button bumps mPage and reloads, and once mPage reaches the
 * reported page count the footer is removed and isEnd set. Send button visibility follows scroll
 * state, and send opens only for logged-in, non-visitor users.
 */
package com.game.view;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.game.GameMimePage;
import com.game.adapter.GameShowAdapter;
import com.game.base.GameMResource;
import com.game.bean.GamePosts;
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
 * 显示界面
 * 
 */
public class GameShowView extends LinearLayout implements View.OnClickListener,
		AdapterView.OnItemClickListener, AbsListView.OnScrollListener {

	private View view;
	private ListView mListView;
	private LinearLayout mLayoutFoot;
	private LinearLayout mLayoutProfressLoadMore;
	private Button mBtnMore;
	private LinearLayout mLayoutProgress;
	private LinearLayout mLayoutError;
	private Activity mContext;
	private GameUser mUser;
	/**
	 * Holds every loaded page in order; the adapter shares this list, so appends plus
	 * notifyDataSetChanged show new rows. This class never clears it.
	 */
	private ArrayList<GamePosts.Data> mPosts = new ArrayList<GamePosts.Data>();
	private static final String TAG = "ShowView";
	private GameShowAdapter mAdapter;
	private RelativeLayout mLayoutContent;
	private Button mBtnSend;
	private TextView mTvPostCount;
	/**
	 * Page number sent as pageNum, starting at 1 and advanced before each load-more request.
	 */
	private int mPage = 1;
	private onOpenPostDetailListener mListener;
	private onOpenPostSendlListener mListenerSend;
	private LinearLayout mLayoutButton;
	/**
	 * Set once the last page has loaded; from then on scrolling always shows the send button.
	 */
	private boolean isEnd = false;

	public GameShowView(Activity context) {
		super(context);
		initView(context);
	}

	public GameShowView(Activity context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	/**
	 * 初始化控件
	 * 
	 * @param context
	 */
	private void initView(Activity context) {
		mContext = context;
		view = LayoutInflater.from(mContext).inflate(
				GameMResource.getIdByName(context, "layout", "game_layout_show"), null);
		addView(view, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		mListView = (ListView) findViewById(GameMResource.getIdByName(mContext, "id",
				"game_show_lv_show"));
		mListView.setOnScrollListener(this);
		// The header layout's root view is itself the TextView that shows the day's total.
		mTvPostCount = (TextView) LayoutInflater.from(mContext).inflate(GameMResource
				.getIdByName(mContext, "layout", "game_layout_show_head"), null);
		mListView.addHeaderView(mTvPostCount);
		mLayoutFoot = (LinearLayout) LayoutInflater.from(mContext).inflate(GameMResource
				.getIdByName(mContext, "layout", "game_layout_rank_foot"), null);
		mLayoutProfressLoadMore = (LinearLayout) mLayoutFoot
				.findViewById(GameMResource.getIdByName(mContext, "id",
						"game_rank_foot_layout_load_more_progress"));
		mBtnMore = (Button) mLayoutFoot.findViewById(GameMResource.getIdByName(mContext,
				"id", "game_rank_foot_btn_more"));
		mBtnMore.setOnClickListener(this);
		// Header and footer are added before any adapter is set, which ListView requires on older
		// platform versions.
		mListView.addFooterView(mLayoutFoot);
		mListView.setOnItemClickListener(this);
		mLayoutContent = (RelativeLayout) findViewById(GameMResource.getIdByName(mContext,
				"id", "game_show_layout_content"));
		
			mBtnSend = (Button) findViewById(GameMResource.getIdByName(mContext,
					"id", "game_show_btn_send_new"));
			mBtnSend.setOnClickListener(this);

		mLayoutProgress = (LinearLayout) findViewById(GameMResource.getIdByName(mContext,
				"id", "game_show_layout_progress"));
		mLayoutError = (LinearLayout) findViewById(GameMResource.getIdByName(mContext, "id",
				"game_show_layout_error"));
		mLayoutError.setOnClickListener(this);
		// Called directly, so the first request starts while the constructor is still running.
		initData();
	}

	/**
	 * Handed to login; 0 reloads the current page and 1 shows the error panel.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				initData();
				break;
			case 1:
				showError();
				break;
			default:
				break;
			}
		};
	};

	/**
	 * 显示界面初始化数据
	 * 
	 */
	private void initData() {
		// The user is re-read on every call so a login finished meanwhile is picked up.
		mUser = GameUserManager.getUserinfo(mContext);
		if (mUser != null) {
			if (GameAuxiliaryUtils.checkNetState(mContext)) {
				requestShowData();
			} else {
				GameAuxiliaryUtils.showNetSetting(mContext);
				showError();
			}
		} else {
			//登陆
			GameAuxiliaryUtils.login(mContext, mHandler, "", "",
					1025, GameMimePage.INSTANCE.mLis);
			
		}
	}


	/**
	 * 请求显示数据列表
	 */
	private void requestShowData() {

		String sid = mUser.getSid();
		if (!TextUtils.isEmpty(sid)) {
			GameAuxiliaryUtils.log(TAG + "：requestShowData");
			NetHttpHandler http = new NetHttpHandler(mContext);
			http.addPostParamete("sid", sid);
			// Pages are 10 items each, so page 3 covers items 21 to 30.
			http.addPostParamete("pageNum", mPage + "");
			http.addPostParamete("pageSize", "10");
			http
					.addPostParamete(
							"gid",
							GameConfigs.gameId);
			http.setCache(HttpHandler.CacheType.NOCACHE);
			http.setHttpHandlerListener(new HttpHandler.HttpHandlerListener() {

				@Override
				public void onResponse(int status, String statusMsg, byte[] data) {
					GameAuxiliaryUtils.log(TAG + "：" + (data == null ? "" : new String(data)));
					switch (status) {
					case HttpURLConnection.HTTP_OK:
						// An HTTP 200 with an empty body does nothing; the spinner or footer
						// spinner stays.
						if (data != null && data.length != 0) {
							handlerShowData(data);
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
			http.setRequest("https://www.gameservice.example:8091/post/list",
					HttpHandler.HttpRequestType.POST);
			http.execute();
		} else {
			GameAuxiliaryUtils.log(TAG + "：sid is null");
		}
	}

	/**
	 * 处理显示数据
	 * 
	 * @param data
	 */
	private void handlerShowData(byte[] data) {
		Gson gson = new Gson();
		final GamePosts post = gson.fromJson(new String(data), GamePosts.class);
		if (post.getResult().equals("SUCCESS")) {
			mContext.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					// Appends rather than replaces; the adapter is created once and later pages
					// only notify it.
					mPosts.addAll(post.getData());
					if (mAdapter == null) {
						mAdapter = new GameShowAdapter(mContext, mPosts,
								1021);
						mListView.setAdapter(mAdapter);
					} else {
						mAdapter.notifyDataSetChanged();
					}
					mTvPostCount.setText("今日新帖总数：" + post.getTotal() + "条");
					int pageCount = post.getPageCount();
					// With pageCount 3, loading pages 1, 2 and 3 brings mPage to 3, so the footer
					// goes; a pageCount of 0 or 1 removes it on the first load.
					if (mPage >= pageCount) {
						isEnd = true;
						mListView.removeFooterView(mLayoutFoot);
					}
					// Also swaps the footer spinner back to the more button.
					showProgress(false);
				}
			});
		} else if (post.getResult().equals("INVALID")) {
			//登陆
			GameAuxiliaryUtils.login(mContext, mHandler, "", "",
					1025, GameMimePage.INSTANCE.mLis);
		} else {
			showError();
		}
	}

	/**
	 * 显示加载失败信息
	 */
	private void showError() {
		// Hides the whole content area, including rows already loaded.
		mContext.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				mLayoutContent.setVisibility(View.GONE);
				mLayoutProgress.setVisibility(View.GONE);
				mLayoutError.setVisibility(View.VISIBLE);
				
			}
		});
	}

	/**
	 * 控制加载进度条显示
	 * 
	 * @param isShow
	 */
	private void showProgress(final boolean isShow) {
		mContext.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (!isShow) {
					mBtnMore.setVisibility(View.VISIBLE);
					mLayoutProfressLoadMore.setVisibility(View.GONE);
					mLayoutContent.setVisibility(View.VISIBLE);
					mLayoutProgress.setVisibility(View.GONE);
					mLayoutError.setVisibility(View.GONE);
					
				} else {
					// This branch leaves the footer button and footer spinner as they were.
					mLayoutContent.setVisibility(View.GONE);
					mLayoutProgress.setVisibility(View.VISIBLE);
					mLayoutError.setVisibility(View.GONE);
				}
			}
		});
	}

	/**
	 * 显示界面点击事件
	 */
	@Override
	public void onClick(View v) {
		if (v.getId() == GameMResource.getIdByName(mContext, "id",
				"game_show_btn_send_new")) {
			//判断是否登陆
					boolean isLogin=GameUserManager.hasLogin(mContext);
					boolean isVisitor=GameUserManager.isVisitorLogin(mContext);
					if(isLogin&&!isVisitor){
						if(mListenerSend!=null){
							mListenerSend.onOpenSend();
						}
					}else{
						GameAuxiliaryUtils.toast(mContext,"请登录后重试");
					}
			
		} else if (v.getId() == GameMResource.getIdByName(mContext, "id",
						"game_show_layout_error")) {
			// Retries with the current mPage; a failed load-more keeps mPage advanced, so the
			// retry asks for that next page again.
			showProgress(true);
			initData();
		} else if (v.getId() == GameMResource.getIdByName(mContext, "id",
						"game_rank_foot_btn_more")) {
			// Load-more swaps the footer button for a small spinner instead of the full-screen
			// one.
			mBtnMore.setVisibility(View.GONE);
			mLayoutProfressLoadMore.setVisibility(View.VISIBLE);
			mPage++;
			initData();
		}
	}

	/**
	 * 显示界面列表点击事件
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (mListener != null) {
			// 跳过列表头和列表尾
			if(mPosts!=null&&mPosts.size()!=0&&position>=1&&position<=mPosts.size()){
				mListener.onOpenPost(mPosts.get(position - 1).getTid());
			}
		}
	}

	/**
	 * Left empty; only scroll state changes drive the send button.
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}

	/**
	 * 滑动时显示/隐藏按钮处理
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if(isEnd){
			mBtnSend.setVisibility(View.VISIBLE);
		}else{
			int lastVisibleIndex = view.getLastVisiblePosition();
			 // With a header, 10 posts and the footer, the count is 12, so the button hides when
			 // position 11, the footer, is visible.
			 if (lastVisibleIndex == view.getCount() - 1) {
			 mBtnSend.setVisibility(View.GONE);
			 } else {
			 mBtnSend.setVisibility(View.VISIBLE);
			 }
		}
	}
	/**
	 * 设置打开详情的监听事件
	 * 
	 * @param l
	 */
	public void setOnOpenPostDetailListener(onOpenPostDetailListener l) {
		mListener = l;
	}

	/**
	 * 设置发布贴的监听事件
	 * 
	 * @param l
	 */
	public void setOnOpenPostSendistener(onOpenPostSendlListener l) {
		mListenerSend = l;
	}
}
