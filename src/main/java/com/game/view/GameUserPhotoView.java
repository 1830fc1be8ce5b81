/*
 * Shows a grid of up to nine photos for a user, under a title with the total count, plus a "more"
 * row when the total is larger than that page. initData reads the stored user. With one, it posts
 * sid, an optional uid, the page and the game id to the photo list endpoint. Without one, it first
 * requests a visitor login whose handler calls initData again. The JSON reply is parsed with Gson:
 * SUCCESS fills the grid, INVALID starts the visitor login and retry, and anything else shows the
 * error panel, which restarts the load when tapped.
 */
package com.game.view;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.game.adapter.GamePhotoAdapter;
import com.game.base.GameMResource;
import com.game.bean.GamePhotoResult;
import com.game.bean.GameUser;
import com.google.gson.Gson;
import com.game.net.HttpHandler;
import com.game.net.NetHttpHandler;
import com.game.utils.GameAuxiliaryUtils;
import com.game.utils.GameConfigs;
import com.game.utils.GameUserManager;

import java.net.HttpURLConnection;
import java.util.ArrayList;

public class GameUserPhotoView extends LinearLayout implements
        View.OnClickListener {
    private static final String TAG = "UserPhotoView";
    private Activity mContext;
    private View view;
    private Button mBtnMore;
    private TextView mTvPhotoCount;
    private GridView mGvPhoto;
    private LinearLayout mLayoutMore;
    private LinearLayout mLayoutPhoto;
    private LinearLayout mLayoutProgress;
    private LinearLayout mLayoutError;
    /**
     * When empty, no uid parameter is sent and the title uses the all-photos form.
     */
    private String mUid;
    private GameUser mUser;

    /**
     * Leaves mUid null, so requests from this view carry no uid parameter.
     */
    public GameUserPhotoView(Activity context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public GameUserPhotoView(Activity context, String uid) {
        super(context);
        mUid = uid;
        initView(context);
    }

    /**
     * Decodes the bytes with the platform default charset. Widget updates go through
     * runOnUiThread, so this can run off the UI thread.
     */
    private void handlerPhotos(byte[] data) {
        String content = new String(data);
        Gson gson = new Gson();
        final GamePhotoResult photo = gson.fromJson(content, GamePhotoResult.class);
        String result = photo.getResult();
        if (result.equals("SUCCESS")) {
            GameAuxiliaryUtils.log(TAG + "：" + content);
            mContext.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    int count = photo.getTotal();
                    handlerTitle(count);
                    // The request asks for pageSize 9, so a total above 9 means more photos exist
                    // than one page. For example, a total of 12 reveals the more row, while
                    // exactly 9 keeps it hidden.
                    if (count > 9) {
                        mLayoutMore.setVisibility(View.VISIBLE);
                    }
                    ArrayList<GamePhotoResult.Data> nodes = photo.getData();
                    if (nodes != null && nodes.size() != 0) {
                        GamePhotoAdapter adapter = new GamePhotoAdapter(mContext, nodes);
                        mGvPhoto.setAdapter(adapter);
                    }
                    showProgress(false);
                }
            });
        } else if (result.equals("INVALID")) {
            // An INVALID result requests a visitor login with code 1025 and no refresh listener.
            // On success, mUserInfoHandler runs initData again.
            GameAuxiliaryUtils.login(mContext, mUserInfoHandler, "", "", 1025,null);
        } else {
            showError();
        }
    }

    /**
     * Picks the other-user label when mUid is set and differs from the stored user's uid, and the
     * all-photos label otherwise. For example, mUid "7" with stored uid "5" picks the former, and
     * an empty mUid always picks the latter.
     */
    private void handlerTitle(int count) {
        if (!TextUtils.isEmpty(mUid)) {
            GameUser user = GameUserManager.getUserinfo(mContext);
            if (!TextUtils.equals(mUid, user.getUid())) {
                mTvPhotoCount.setText("他的照片：" + count + "条");
            } else {
                mTvPhotoCount.setText("全部照片：" + count + "条");
            }
        } else {
            mTvPhotoCount.setText("全部照片：" + count + "条");
        }
    }

    /**
     * Receives the visitor login outcome: what 0 retries the whole load, 1 shows the error panel,
     * and anything else is ignored.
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
     * Loading starts here at construction, after a visitor login, and on error-panel taps. A
     * missing stored user leads to a login first. With no network, it opens the network settings
     * and shows the error panel.
     */
    private void initData() {
        mUser = GameUserManager.getUserinfo(mContext);
        if (mUser != null) {
            if (!GameAuxiliaryUtils.checkNetState(mContext)) {
                GameAuxiliaryUtils.showNetSetting(mContext);
                showError();
            } else {
                requestPhotos();
            }
        } else {
            GameAuxiliaryUtils.login(mContext, mUserInfoHandler,"", "", 1025,null);
        }
    }

    /**
     * Widgets are looked up only after addView, and initData runs at the end. The first request is
     * therefore already started when the constructor returns.
     */
    private void initView(Activity context) {
        mContext = context;
        view = LayoutInflater.from(mContext).inflate(
                GameMResource.getIdByName(mContext, "layout", "game_layout_photo"),
                null);
        addView(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        mLayoutMore = (LinearLayout) findViewById(GameMResource.getIdByName(mContext, "id", "game_photo_layout_more"));
        mTvPhotoCount = (TextView) findViewById(GameMResource.getIdByName(mContext, "id", "game_photo_tv_photo_count"));
        mGvPhoto = (GridView) findViewById(GameMResource.getIdByName(mContext, "id", "game_photo_gv_photo"));

        mBtnMore = (Button) findViewById(GameMResource.getIdByName(mContext, "id", "game_rank_foot_btn_more"));
        mBtnMore.setOnClickListener(GameUserPhotoView.this);

        mLayoutPhoto = (LinearLayout) findViewById(GameMResource.getIdByName(mContext, "id", "game_photo_layout_photo"));
        mLayoutProgress = (LinearLayout) findViewById(GameMResource.getIdByName(mContext, "id", "game_photo_layout_progress"));
        mLayoutError = (LinearLayout) findViewById(GameMResource.getIdByName(mContext, "id", "game_photo_layout_error"));
        mLayoutError.setOnClickListener(this);
        initData();
    }

    /**
     * With an empty sid nothing is sent and the panels stay as they are. Only page 1 of size 9 is
     * ever requested, and NOCACHE asks for a fresh list on every load.
     */
    private void requestPhotos() {
        String sid = mUser.getSid();
        if (!TextUtils.isEmpty(sid)) {
            GameAuxiliaryUtils.log(TAG + "：" + "requestUserInfo");
            NetHttpHandler handler = new NetHttpHandler(mContext);
            handler.addPostParamete("sid", sid);
            if (!TextUtils.isEmpty(mUid))
                handler.addPostParamete("uid", mUid);
            handler.addPostParamete("pageNum", "1");
            handler.addPostParamete("pageSize", "9");
            handler.addPostParamete("gid", GameConfigs.gameId);
            handler.setCache(HttpHandler.CacheType.NOCACHE);
            handler.setHttpHandlerListener(new HttpHandler.HttpHandlerListener() {
                @Override
                public void onResponse(int code, String message, byte[] data) {
                    switch (code) {
                        case HttpURLConnection.HTTP_OK:
                            if (data == null || data.length == 0)
                                return;
                            showProgress(false);
                            handlerPhotos(data);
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
            handler.setRequest("https://www.photos.example:8091/post/photoList", HttpHandler.HttpRequestType.POST);
            handler.execute();
        } else {
            GameAuxiliaryUtils.log(TAG + "：" + "sid is null");
        }
    }

    /**
     * Hides the grid and the spinner and shows the tappable error panel. It is posted to the UI
     * thread so network callbacks can call it.
     */
    private void showError() {
        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mLayoutPhoto.setVisibility(GONE);
                mLayoutProgress.setVisibility(View.GONE);
                mLayoutError.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * false shows the grid and true shows the spinner; the error panel is hidden either way.
     */
    private void showProgress(final boolean isShowProgress) {
        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!isShowProgress) {
                    mLayoutPhoto.setVisibility(View.VISIBLE);
                    mLayoutProgress.setVisibility(View.GONE);
                    mLayoutError.setVisibility(View.GONE);
                } else {
                    mLayoutPhoto.setVisibility(View.GONE);
                    mLayoutProgress.setVisibility(View.VISIBLE);
                    mLayoutError.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Converts dp to pixels using the screen density and adds 0.5 so the truncation rounds. For
     * example, 10dp at density 1.5 gives 15.5, which becomes 15, and 3.3dp at density 2 gives 7.1,
     * which becomes 7.
     */
    public int dip2px(float dpValue) {
        final float scale = getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * A tap on the error panel switches to the spinner and restarts initData. The more button only
     * shows a fixed toast and loads no further page.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == GameMResource.getIdByName(mContext, "id", "game_photo_layout_error")) {
            showProgress(true);
            initData();
        } else if (v.getId() == GameMResource.getIdByName(mContext, "id", "game_rank_foot_btn_more")) {
            GameAuxiliaryUtils.toast(mContext, "load_more");
        }
    }
}
