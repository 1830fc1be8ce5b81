/*
 * Shows a paged comment list for the stored user or for a given uid, inside a layout that switches
 * between the list, a full-screen progress panel and an error panel. initView builds the views and
 * calls initData, which reads the stored user and either starts login or posts a request for page
 * mPage. The response is parsed with Gson and appended to mComments on the UI thread. The footer
 * button raises mPage and repeats initData, a tap on the error panel retries the same page, and
 * mUserInfoHandler reruns initData or shows the error after login.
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

import com.game.adapter.GameCommentAdapter;
import com.game.base.GameMResource;
import com.game.bean.GameComment;
import com.game.bean.GameUser;
import com.google.gson.Gson;
import com.game.net.HttpHandler;
import com.game.net.NetHttpHandler;
import com.game.utils.GameAuxiliaryUtils;
import com.game.utils.GameConfigs;
import com.game.utils.GameUserManager;

import java.net.HttpURLConnection;
import java.util.ArrayList;

public class GameCommentListView extends LinearLayout implements
		View.OnClickListener, AdapterView.OnItemClickListener {
	private static final String TAG = "CommentListView";
	private View view;
	private LinearLayout mLayoutProgress;
	private LinearLayout mLayoutError;
	private LinearLayout mLayoutProfressLoadMore;

	/**
	 * Host activity; its runOnUiThread brings network callbacks back onto the UI thread.
	 */
	private Activity mContext;

	private ListView mlvComments;

	private Button mBtnMore;

	private TextView mTvCommentCount;

	private GameUser mUser;

	/**
	 * Page number sent as pageNum, starting at 1; it only grows, through the footer button.
	 */
	private int mPage = 1;

	private GameCommentAdapter mAdapter;

	/**
	 * Holds every page received so far; the adapter reads this same list, so appending to it and
	 * notifying is enough to show new rows.
	 */
	private ArrayList<GameComment.Data> mComments = new ArrayList<GameComment.Data>();

	/**
	 * Uid whose comments are listed. When it is null or empty, no uid parameter is sent and the
	 * title uses the first-person label.
	 */
	private String mUid;

	public GameCommentListView(Activity context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public GameCommentListView(Activity context, String uid) {
		super(context);
		mUid = uid;
		initView(context);
	}

	/**
	 * Field initializers run after super() and before the constructor body, so this handler and
	 * mComments exist before initView calls initData. The no-argument Handler binds to the
	 * constructing thread's Looper. A message with what 0 reruns initData, 1 shows the error
	 * panel, and any other value is ignored.
	 */
	private Handler mUserInfoHandler = new Handler() {

		@Override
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
		}
	};

	/**
	 * Decodes the body with the platform default charset into GameComment. SUCCESS updates the
	 * list on the UI thread, INVALID starts login again with mUserInfoHandler so that a later
	 * what-0 message retries the load, and any other result shows the error panel.
	 */
	private void handlerCommentList(byte[] data) {

		String json = new String(data);
		final GameComment cl = new Gson().fromJson(json, GameComment.class);

		if (cl.getResult().equals("SUCCESS")) {
			GameAuxiliaryUtils.log(TAG + "：" + cl.toString());

			mContext.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					ArrayList<GameComment.Data> comments = cl.getData();
					handlerTitle(cl.getTotal());
					if (comments != null && comments.size() != 0) {

						mComments.addAll(comments);

						// The first non-empty page swaps the parsed object's data for the shared
						// mComments before the adapter is built, so later pages only need
						// notifyDataSetChanged. For example, page 1 brings 10 rows and the adapter
						// starts over 10; page 2 adds 10 more and the adapter sees 20.
						if (mAdapter == null) {
							cl.setData(mComments);
							mAdapter = new GameCommentAdapter(mContext, cl);
							mlvComments.setAdapter(mAdapter);
						} else {
							mAdapter.notifyDataSetChanged();
						}
					}

					// Runs even for an empty page, hiding the footer progress and showing the more
					// button again.
					showProgress(false);
				}
			});
		} else if (cl.getResult().equals("INVALID")) {
			GameAuxiliaryUtils.login(mContext, mUserInfoHandler, "", "",
					1025, null);
		} else {
			showError();
		}
	}

	/**
	 * The third-person label is used only when mUid is set and differs from the stored user's uid;
	 * otherwise the first-person label is shown, followed by total.
	 */
	private void handlerTitle(int total) {
		if (!TextUtils.isEmpty(mUid)) {
			if (!mUid.equals(GameUserManager.getUserinfo(mContext).getUid())) {
				mTvCommentCount.setText("他的评论：" + total + "条");
			} else {
				mTvCommentCount.setText("我的评论：" + total + "条");
			}
		} else {
			mTvCommentCount.setText("我的评论：" + total + "条");
		}
	}

	/**
	 * Shared by the first load, paging and retry. With no stored user (empty sid) it starts login
	 * instead. With no network it opens the network settings and shows the error panel.
	 */
	private void initData() {
		mUser = GameUserManager.getUserinfo(mContext);
		if (mUser != null) {
			if (!GameAuxiliaryUtils.checkNetState(mContext)) {
				GameAuxiliaryUtils.showNetSetting(mContext);
				showError();
			} else {
				requestCommentList();
			}
		} else {
			GameAuxiliaryUtils.login(mContext, mUserInfoHandler, "", "",
					1025, null);
		}
	}

	private void initView(Activity context) {
		mContext = context;
		view = LayoutInflater.from(mContext).inflate(
				GameMResource.getIdByName(mContext, "layout",
						"game_layout_comment_list"), null);
		addView(view, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);

		mlvComments = (ListView) findViewById(GameMResource
				.getIdByName(mContext, "id", "game_commend_list_lv_comments"));

		LinearLayout footer = (LinearLayout) LayoutInflater.from(mContext)
				.inflate(
						GameMResource.getIdByName(mContext, "layout",
								"game_layout_rank_foot"), null);

		mLayoutProfressLoadMore = (LinearLayout) footer
				.findViewById(GameMResource
						.getIdByName(mContext, "id",
								"game_rank_foot_layout_load_more_progress"));
		mBtnMore = (Button) footer.findViewById(GameMResource.getIdByName(
				mContext, "id", "game_rank_foot_btn_more"));

		mBtnMore.setOnClickListener(this);

		// Header and footer are attached while the list has no adapter; the adapter is set later
		// in handlerCommentList.
		mlvComments.addFooterView(footer);

		mTvCommentCount = (TextView) LayoutInflater.from(mContext).inflate(
				GameMResource.getIdByName(mContext, "layout",
						"game_layout_show_head"), null);
		mlvComments.addHeaderView(mTvCommentCount);

		mLayoutProgress = (LinearLayout) findViewById(GameMResource
				.getIdByName(mContext, "id",
						"game_commend_list_layout_progress"));

		mLayoutError = (LinearLayout) findViewById(GameMResource.getIdByName(
				mContext, "id", "game_commend_list_layout_error"));

		mLayoutError.setOnClickListener(this);

		mlvComments.setOnItemClickListener(this);

		// Called last, so every view field is set before initData can reach showError or
		// showProgress.
		initData();
	}

	/**
	 * Posts sid, the optional uid, pageNum, a fixed pageSize of 10 and gid, with caching turned
	 * off; with an empty sid it only logs.
	 */
	private void requestCommentList() {

		String sid = mUser.getSid();

		if (!TextUtils.isEmpty(sid)) {
			GameAuxiliaryUtils.log(TAG + "：requestCommentList");
			NetHttpHandler nhh = new NetHttpHandler(mContext);
			nhh.addPostParamete("sid", sid);
			if (!TextUtils.isEmpty(mUid)) {
				nhh.addPostParamete("uid", mUid);
			}
			nhh.addPostParamete("pageNum", mPage + "");
			nhh.addPostParamete("pageSize", "10");
			nhh.addPostParamete("gid",GameConfigs.gameId);
			nhh.setCache(HttpHandler.CacheType.NOCACHE);
			nhh.setHttpHandlerListener(new HttpHandler.HttpHandlerListener() {

				@Override
				public void onResponse(int code, String error, byte[] data) {
					// A 200 with a body hides progress and parses the body. A 200 with a null or
					// empty body changes nothing, so the current loading state stays. Every other
					// code, 503 included, shows the error panel.
					switch (code) {
					case HttpURLConnection.HTTP_OK:
						if (data != null && data.length != 0) {
							showProgress(false);
							handlerCommentList(data);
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
			nhh.setRequest("https://api.gamehost.example:8091/post/postList",
					HttpHandler.HttpRequestType.POST);
			nhh.execute();
		} else {
			GameAuxiliaryUtils.log(TAG + "：" + "sid is null");
		}
	}

	/**
	 * Both panel helpers post to the UI thread, so network callbacks may call them from any
	 * thread.
	 */
	private void showError() {
		mContext.runOnUiThread(new Runnable() {

			@Override
			public void run() {

				mlvComments.setVisibility(View.GONE);
				mLayoutProgress.setVisibility(View.GONE);
				mLayoutError.setVisibility(View.VISIBLE);
			}
		});
	}

	/**
	 * false shows the list and the more button and hides all progress and error panels. true hides
	 * the list and shows the full-screen progress, leaving the footer as it is.
	 */
	private void showProgress(final boolean show) {
		mContext.runOnUiThread(new Runnable() {

			@Override
			public void run() {

				if (!show) {
					mlvComments.setVisibility(View.VISIBLE);
					mBtnMore.setVisibility(View.VISIBLE);
					mLayoutProfressLoadMore.setVisibility(View.GONE);
					mLayoutProgress.setVisibility(View.GONE);
					mLayoutError.setVisibility(View.GONE);
				} else {
					mlvComments.setVisibility(View.GONE);
					mLayoutProgress.setVisibility(View.VISIBLE);
					mLayoutError.setVisibility(View.GONE);
				}

			}
		});

	}

	@Override
	public void onClick(View v) {
		if (v.getId() == GameMResource.getIdByName(mContext, "id",
				"game_rank_foot_btn_more")) {
			// The footer progress replaces the button while the next page loads. mPage rises
			// before initData, so from page 2 the request asks for page 3.
			mBtnMore.setVisibility(View.GONE);
			mLayoutProfressLoadMore.setVisibility(View.VISIBLE);
			mPage = mPage + 1;
			initData();
		} else if (v.getId() == GameMResource.getIdByName(mContext, "id",
				"game_commend_list_layout_error")) {
			// A retry keeps mPage, so the page that failed is requested again.
			showProgress(true);
			initData();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
	}

}
