/*
 * Shows the paged conversation with one other user inside a LinearLayout, and lets the user send
 * new messages or resend failed ones. initView inflates the layout, wires the load-more header,
 * the send button and the error panel, then calls initData. initData either starts a login, whose
 * Handler re-runs initData on what 0 or shows the error panel on 1, or posts a page request.
 * Network callbacks hand their work to the UI thread with runOnUiThread, and each later page is
 * inserted above the rows already shown. New sends and resends share requestSendMsg, and the
 * isRetry and mRetryPos fields, set just before the call, decide whether the result is appended or
 * updates an existing row.
 */
package com.game.view;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.game.adapter.GameMsgDetailAdapter;
import com.game.base.GameMResource;
import com.game.bean.GameDetailMsgs;
import com.game.bean.GameMsgData;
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
 * com.game.view -- GameMsgDetailListView
 * <p/>
 * 消息明细
 */
public class GameMsgDetailListView extends LinearLayout implements View.OnClickListener, AdapterView.OnItemClickListener, onRetrySendMsgListener {
    private final static String TAG = "GameMsgDetailListView";
    private Activity mContext;

    private View view;
    /**
     * One-based page number sent as pageNum. The load-more button increments it before each
     * further request, and nothing resets it.
     */
    private int mPage = 1;
    /**
     * Inflated from the rank foot layout but added as the list header, so the load-more button
     * sits above the oldest message. It is removed once mPage reaches the server's page count.
     */
    private LinearLayout mLayoutListHead;

    /**
     * 消息列表控件
     */
    private ListView mlvMsgs;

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
     * 发信布局
     */
    private LinearLayout mLayoutSend;

    /**
     * 列表的适配器
     */
    private GameMsgDetailAdapter mAdapter;

    /**
     * 对方的uid
     */
    private String mUid;
    /**
     * 数据集合
     */
    private ArrayList<GameMsgData> mMsgs = new ArrayList<GameMsgData>();
    /**
     * 返回的消息明细的数据对象
     */
    private GameDetailMsgs mGameDetailMsgs;
    /**
     * 用户数据
     */
    private GameUser mUser;
    /**
     * 带参数用户数据的Handler对象
     */
    private Handler mUserInfoHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // What 0 means the login flow finished, so the data load is retried. What 1 shows the
            // error panel.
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
    private EditText mEtContent;
    private ProgressDialog mDialog;

    /**
     * This constructor leaves mUid null, and initView still starts a request with it.
     */
    public GameMsgDetailListView(Activity context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * mUid must be assigned before initView, because initView ends by calling initData, which may
     * send the request at once.
     */
    public GameMsgDetailListView(Activity context, String uid) {
        super(context);
        this.mUid = uid;
        initView(context);
    }

    /**
     * Description: 处理消息列表详情
     *
     * @param result
     */
    private void handlerMsgList(byte[] result) {
        // The bytes are decoded with the platform default charset.
        String json = new String(result);
        mGameDetailMsgs = new Gson().fromJson(json,
                GameDetailMsgs.class);
        // A SUCCESS result updates the list on the UI thread. An INVALID result starts a login
        // whose Handler re-runs initData. Any other result shows the error panel.
        if (mGameDetailMsgs.getResult().equals("SUCCESS")) {
            GameAuxiliaryUtils.log(TAG + "：" + mGameDetailMsgs.toString());
            mContext.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ArrayList<GameMsgData> page = mGameDetailMsgs.getData();
                    if (page != null && page.size() != 0) {
                        // Index 0 puts the newly loaded, older page above the existing rows. With
                        // 10 rows shown and a second page of 10, the new rows take indices 0 to 9
                        // and the earlier ones move to 10 to 19.
                        mMsgs.addAll(0, page);
                        // The adapter is rebuilt for every page over the whole list and the latest
                        // response object, so the retry listener is attached again each time.
                        mAdapter = new GameMsgDetailAdapter(mContext, mMsgs, mGameDetailMsgs);
                        mAdapter.setOnRetrySendMsgListener(GameMsgDetailListView.this);
                        mlvMsgs.setAdapter(mAdapter);
                        // On the first page the list jumps to the last row. The header occupies
                        // position 0, so position mMsgs.size() is the newest message.
                        if (mPage == 1)
                            mlvMsgs.setSelection(mMsgs.size());
                        else {
                            // This check runs only for pages after the first. With a page count of
                            // 3, loading page 3 removes the header so no further load can be
                            // requested.
                            int count = mGameDetailMsgs.getPageCount();
                            if (mPage >= count)
                                mlvMsgs.removeHeaderView(mLayoutListHead);
                        }
                    }
                    // This runs even when the page came back empty, which restores the load-more
                    // button and hides its spinner.
                    showProgress(false);

                }
            });

        } else if (mGameDetailMsgs.getResult().equals("INVALID"))
            GameAuxiliaryUtils.login(mContext,
                    mUserInfoHandler, "", "", 1025, null);
        else
            showError();
    }

    /**
     * 重发样式处理
     *
     * @param result
     * @param data
     */
    private void handlerRetrySendMsgResult(final byte[] result, final GameMsgData data) {
        // Success is detected by the substring SUCCESS anywhere in the raw body. An empty body,
        // which is what requestSendMsg passes on failure, leaves the row marked failed.
        mContext.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                String answer = new String(result);
                if (answer.contains("SUCCESS")) {
                    // The row to update is found through mRetryPos, which onRetry set before
                    // sending.
                    mMsgs.get(mRetryPos).setFail(false);
                }
                if (mDialog != null && mDialog.isShowing()) {
                    mDialog.dismiss();
                }
                mAdapter.notifyDataSetChanged();
                mEtContent.setText("");
            }
        });
    }

    /**
     * 发送消息结果处理
     *
     * @param result
     */
    private void handlerSendMsgResult(final byte[] result, final GameMsgData send) {
        // The message is appended in both branches, so a failed send still appears in the list and
        // its fail flag lets the adapter offer a resend through onRetry.
        mContext.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                String answer = new String(result);
                if (answer.contains("SUCCESS")) {
                    send.setFail(false);
                    mMsgs.add(send);
                } else {
                    send.setFail(true);
                    mMsgs.add(send);
                }
                if (mDialog != null && mDialog.isShowing()) {
                    mDialog.dismiss();
                }
                mAdapter.notifyDataSetChanged();
                mEtContent.setText("");
            }
        });
    }

    /**
     * Description: 初始化请求数据
     */
    private void initData() {
        // The user is read again on every call, so a completed login is picked up when the Handler
        // calls back here.
        mUser = GameUserManager.getUserinfo(mContext);
        if (mUser != null) {
            if (!GameAuxiliaryUtils.checkNetState(mContext)) {
                GameAuxiliaryUtils.showNetSetting(mContext);
                showError();
            } else requestMsgList();
        } else GameAuxiliaryUtils.login(mContext,
                mUserInfoHandler, "", "", 1025, null);
    }

    /**
     * Description: 初始化控件
     *
     * @param context
     */
    private void initView(Activity context) {
        // mContext must be set first, because every resource lookup below uses it. All views must
        // be found before initData runs, since its callbacks touch them.
        mContext = context;
        view = LayoutInflater.from(mContext).inflate(
                GameMResource.getIdByName(mContext, "layout",
                        "game_layout_msg_list"), null);
        addView(view,
                android.view.ViewGroup.LayoutParams.FILL_PARENT,
                android.view.ViewGroup.LayoutParams.FILL_PARENT);

        mDialog = new ProgressDialog(mContext);
        mDialog.setMessage("发送中...");

        mlvMsgs = (ListView) findViewById(GameMResource.getIdByName(mContext, "id",
                "game_msg_list_lv_msgs"));
        // ALWAYS_SCROLL keeps the list pinned to the bottom whenever its data changes, for example
        // after a send appends a row.
        mlvMsgs.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);

        mLayoutListHead = (LinearLayout) LayoutInflater.from(mContext).inflate(
                GameMResource.getIdByName(mContext, "layout",
                        "game_layout_rank_foot"), null);
        mLayoutProfressLoadMore = (LinearLayout) mLayoutListHead.findViewById(GameMResource
                .getIdByName(mContext, "id",
                        "game_rank_foot_layout_load_more_progress"));
        mLayoutSend = (LinearLayout) findViewById(GameMResource.getIdByName(
                mContext, "id", "game_msg_list_layout_send"));
        mBtnMore = (Button) mLayoutListHead.findViewById(GameMResource.getIdByName(
                mContext, "id", "game_rank_foot_btn_more"));
        mBtnMore.setOnClickListener(this);
        // The header is added here, before any adapter is set in handlerMsgList.
        mlvMsgs.addHeaderView(mLayoutListHead);

        mEtContent = (EditText) findViewById(GameMResource.getIdByName(
                mContext, "id", "game_msg_list_et_content"));
        findViewById(GameMResource.getIdByName(
                mContext, "id", "game_msg_list_btn_send")).setOnClickListener(this);

        mLayoutProgress = (LinearLayout) findViewById(GameMResource.getIdByName(
                mContext, "id", "game_msg_list_layout_progress"));
        mLayoutError = (LinearLayout) findViewById(GameMResource.getIdByName(
                mContext, "id", "game_msg_list_layout_error"));
        mLayoutError.setOnClickListener(this);

        mlvMsgs.setOnItemClickListener(this);

        initData();
    }

    /**
     * Description: 请求与对方的消息明细
     */
    private void requestMsgList() {
        // This relies on initData having loaded a non-null mUser. An empty sid is only logged, and
        // the views keep their current state.
        String sid = mUser.getSid();
        if (!TextUtils.isEmpty(sid)) {
            GameAuxiliaryUtils.log(TAG + "：requestMsgList");
            NetHttpHandler down = new NetHttpHandler(mContext);
            down.addPostParamete("sid", sid);
            down.addPostParamete("uid", mUid);
            down.addPostParamete("gid", GameConfigs.gameId);
            down.addPostParamete("pageNum", String.valueOf(mPage));
            // Pages are fixed at 10 rows.
            down.addPostParamete("pageSize", "10");
            down.setCache(HttpHandler.CacheType.NOCACHE);
            down.setHttpHandlerListener(new HttpHandler.HttpHandlerListener() {

                @Override
                public void onResponse(int responesCode, String statusMsg,
                                       byte[] responseBodys) {
                    switch (responesCode) {
                        case HttpURLConnection.HTTP_OK:
                            // An empty 200 response returns without changing any view.
                            if (responseBodys == null || responseBodys.length == 0)
                                return;
                            showProgress(false);
                            handlerMsgList(responseBodys);
                            break;
                        // A 503 status and every other non-200 status both end in the error panel.
                        case HttpURLConnection.HTTP_UNAVAILABLE:
                            showError();
                            break;
                        default:
                            showError();
                            break;
                    }
                }
            });
            down.setRequest("https://api.msghub.example:8091/post/pmsgDialogue",
                    HttpHandler.HttpRequestType.POST);
            down.execute();

        } else
            GameAuxiliaryUtils.log(TAG + "：sid is null");
    }

    /**
     * Description: 发送消息给对方
     *
     * @param data
     */
    private void requestSendMsg(final GameMsgData data) {
        // The progress dialog shown here is dismissed by whichever result handler runs.
        String sid = mUser.getSid();
        if (!TextUtils.isEmpty(sid)) {
            mDialog.show();
            GameAuxiliaryUtils.log(TAG + "：requestSendMsg");
            NetHttpHandler down = new NetHttpHandler(mContext);
            down.addPostParamete("sid", sid);
            down.addPostParamete("uid", mUid);
            down.addPostParamete("gid", GameConfigs.gameId);
            down.addPostParamete("text", data.getMsg());
            down.setCache(HttpHandler.CacheType.NOCACHE);
            down.setHttpHandlerListener(new HttpHandler.HttpHandlerListener() {
                @Override
                public void onResponse(int responesCode, String statusMsg,
                                       byte[] responseBodys) {
                    // another status or no body: the send failed, the message stays in the list marked failed
                    if (responesCode != HttpURLConnection.HTTP_OK || responseBodys == null)
                        responseBodys = new byte[0];
                    // isRetry is read when the response arrives, not when the request starts, so
                    // it reflects the last call to sendMsg or onRetry.
                    if (isRetry) {
                        handlerRetrySendMsgResult(responseBodys, data);
                    } else {
                        handlerSendMsgResult(responseBodys, data);
                    }
                }
            });
            down.setRequest("https://api.msghub.example:8091/post/sendmsg",
                    HttpHandler.HttpRequestType.POST);
            down.execute();

        } else
            GameAuxiliaryUtils.log(TAG + "：sid is null");
    }

    /**
     * Description: 发信息
     */
    private void sendMsg() {
        // Input is trimmed, so whitespace-only text triggers the prompt toast instead of a send.
        String content = mEtContent.getText().toString().trim();
        if (!TextUtils.isEmpty(content)) {
            // a new message is not a retry, its result must be appended to the list
            isRetry = false;
            // The new message copies the id and sender of the first loaded row, so this relies on
            // mMsgs holding at least one message. The timestamp is the current time in
            // milliseconds.
            GameMsgData first = mMsgs.get(0);
            requestSendMsg(new GameMsgData(first.getId(),
                    first.getSender(), 0, content,
                    System.currentTimeMillis(), false));
        } else GameAuxiliaryUtils.toast(mContext, "请输入私信内容");
    }

    /**
     * Description: 显示加载当前页面发生错误时显示的界面
     */
    private void showError() {
        // The error panel replaces the list, the send bar and the progress layout, and clicking
        // the panel retries through onClick.
        mContext.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                mlvMsgs.setVisibility(View.GONE);
                mLayoutSend.setVisibility(View.GONE);
                mLayoutProgress.setVisibility(View.GONE);
                mLayoutError.setVisibility(View.VISIBLE);
            }
        });

    }

    /**
     * Description: 只显示列表或者进度
     *
     * @param show true为显示进度布局，否则显示列表布局
     */
    private void showProgress(final boolean show) {
        mContext.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (!show) {
                    mlvMsgs.setVisibility(View.VISIBLE);
                    mLayoutSend.setVisibility(View.VISIBLE);
                    // After a load-more click these two lines swap the spinner back to the button.
                    mBtnMore.setVisibility(View.VISIBLE);
                    mLayoutProfressLoadMore.setVisibility(View.GONE);
                    mLayoutProgress.setVisibility(View.GONE);
                    mLayoutError.setVisibility(View.GONE);
                } else {
                    mlvMsgs.setVisibility(View.GONE);
                    mLayoutSend.setVisibility(View.GONE);
                    mLayoutProgress.setVisibility(View.VISIBLE);
                    mLayoutError.setVisibility(View.GONE);
                }
            }
        });

    }

    /**
     * 重发
     */
    private boolean isRetry = false;
    /**
     * Index into mMsgs of the message being resent. Together with isRetry it tracks only one
     * outstanding send at a time.
     */
    private int mRetryPos;

    @Override
    public void onClick(View v) {
        // Each click compares the view id with ids looked up by resource name.
        if (v.getId() == GameMResource.getIdByName(mContext, "id",
                "game_rank_foot_btn_more")) {
            mBtnMore.setVisibility(View.GONE);
            mLayoutProfressLoadMore.setVisibility(View.VISIBLE);
            // The page is advanced before initData, so the request asks for the next, older page.
            mPage++;
            initData();
        } else if (v.getId() == GameMResource.getIdByName(mContext, "id",
                "game_msg_list_layout_error")) {
            // The error click reloads the same page, because mPage is not changed.
            showProgress(true);
            initData();
        } else if (v.getId() == GameMResource.getIdByName(mContext, "id",
                "game_msg_list_btn_send")) {
            sendMsg();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void onRetry(int pos) {
        // pos is an index into mMsgs as reported by the adapter. The same message object is sent
        // again, and the flags are set first so that the response updates this row instead of
        // appending a new one.
        isRetry = true;
        mRetryPos = pos;
        GameMsgData msgData =  mMsgs.get(pos);
        requestSendMsg(msgData);
    }
}
