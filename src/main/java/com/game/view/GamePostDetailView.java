/*
 * Shows one post in full, with its header, the original post it reposts if any, and a paged list
 * underneath that switches between the post's comments, reposts and likes. Construction inflates
 * the layouts and calls initPostData, which fetches the post; handlerPostResult then fills the
 * header and loads the first page of comments through initData, a request method and its
 * handler*Result counterpart. The repost, comment, favourite and like buttons set mAction before
 * sending, and handlerResult reads it to choose the toast and the counter to bump. Any server
 * reply of "INVALID" starts a login whose result returns through mUserInfoHandler, which resumes
 * loading. Scrolling shows or hides a pinned copy of the tab bar once the header leaves view.
 */
package com.game.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.game.adapter.GamePostDetailCommentAdapter;
import com.game.adapter.GamePostDetailLikeAdapter;
import com.game.base.GameMResource;
import com.game.bean.GamePostComment;
import com.game.bean.GamePostLike;
import com.game.bean.GamePostResult;
import com.game.bean.GamePosts;
import com.game.bean.GameUser;
import com.google.gson.Gson;
import com.game.net.HttpHandler;
import com.game.net.NetHttpHandler;
import com.game.utils.GameAuxiliaryUtils;
import com.game.utils.GameConfigs;
import com.game.utils.GameDialogUtil;
import com.game.utils.GameImageBitmapCache;
import com.game.utils.GameImageLoader;
import com.game.utils.GameTimeRender;
import com.game.utils.GameUserManager;

import java.net.HttpURLConnection;
import java.util.ArrayList;

/**
 * The view is its own listener for button clicks, for both tab radio groups and for list
 * scrolling, so onClick and onCheckedChanged dispatch by comparing resource ids looked up by name.
 */
public class GamePostDetailView extends LinearLayout implements View.OnClickListener,
        RadioGroup.OnCheckedChangeListener, AbsListView.OnScrollListener {

    /**
     * Tab codes: initData switches on them to choose the list request, and onClick uses the
     * current one to decide which page counter to advance.
     */
    private static final int TAG_LIKE = 2;
    private static final int TAG_FORWAD = 0;
    private static final int TAG_COMMEND = 1;
    private static final String TAG = "PostDetailView";
    /**
     * Starts on the comments tab; initData overwrites it only once the network check passes, so a
     * failed check leaves the previous tab in place for a later retry.
     */
    private int mType = TAG_COMMEND;

    private Activity mContext;

    /**
     * One page number per tab, starting at 1; the "more" button advances the current tab's
     * counter, and showCommend, showForward and showLike reset the other two tabs' counters to 1.
     */
    private int mPageRecommend = 1;
    private int mPageForward = 1;
    private int mPageLike = 1;

    private View view;

    /**
     * Post id sent with the post query and all three list requests; only the tid constructor sets
     * it.
     */
    private String mTid;

    /**
     * Re-read from GameUserManager at the start of each entry path; requestCommendList,
     * requestForwardList, requestLikeList and requestPost read its sid without re-reading it, so
     * initData or initPostData must run before them.
     */
    private GameUser mUser;

    private LinearLayout mLayoutError;
    private LinearLayout mLayoutProgress;
    private RelativeLayout mLayoutContent;
    /**
     * The head layout is inflated separately and added as the list header; mLayoutTop is the
     * pinned tab bar that the scroll callbacks show once the header has scrolled away.
     */
    private LinearLayout mLayoutPostDetailHead, mLayoutTop;

    /**
     * Footer parts: the "more" button and the spinner that replaces it while the next page loads;
     * showProgress(false) swaps them back.
     */
    private LinearLayout mLayoutProfressLoadMore;
    private Button mBtnMore;

    /**
     * Two parallel radio sets, one inside the list header and one in the pinned top bar; counts
     * and text sizes are always written to both so they look the same.
     */
    private RadioButton rForward, rComment, rLike;
    private RadioButton rShowForward, rShowComment, rShowLike;
    private RadioGroup group, groupShow;

    /**
     * Both adapters are rebuilt over the whole accumulated list each time a page arrives, instead
     * of being notified of the change.
     */
    private GamePostDetailCommentAdapter mCommentsAdapter;
    private GamePostDetailLikeAdapter mLikesAdapter;

    /**
     * Pages accumulate here; reposts share the comment data type, and each show* method clears the
     * other two lists so only the visible tab keeps its items.
     */
    private ArrayList<GamePostComment.Data> mComments = new ArrayList<GamePostComment.Data>();
    private ArrayList<GamePostComment.Data> mForwards = new ArrayList<GamePostComment.Data>();
    private ArrayList<GamePostLike.Data> mLikes = new ArrayList<GamePostLike.Data>();

    private ListView mlvPost;

    boolean isShow = false;
    private GameImageBitmapCache ibc;
    /**
     * Last bitmaps returned by the image cache, kept only between the cache lookup and
     * setImageBitmap.
     */
    private Bitmap mBitmap, mUserBitmap;

    /**
     * The parsed post; it carries its own result field, and its tid, not mTid, is what the like,
     * favourite, comment and repost requests send.
     */
    private GamePosts.Data mPostData;

    /**
     * Stored by onScroll so that onScrollStateChanged, which gets no position, can decide whether
     * to show the pinned tab bar.
     */
    private int firstVisibleItem;

    /**
     * Code of the last action started from a button (1016 like, 1017 comment, 1018 repost, 1019
     * favourite); it stays set after the request, and handlerResult reads it to pick its toast and
     * counter update.
     */
    private int mAction = 0;

    // 登录结果回调：成功则重新加载帖子（尚未取到时）或当前列表，失败则显示错误页
    private Handler mUserInfoHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    // A login can be started before the post has loaded, or after the post query
                    // returned a non-success result, so the post itself is fetched again;
                    // otherwise only the current tab's list is reloaded with the page counters as
                    // they are.
                    if (mPostData == null || !"SUCCESS".equals(mPostData.getResult())) {
                        initPostData();
                    } else {
                        initData(mType);
                    }
                    break;
                case 1:
                    // What 1 shows the error layout, whose click handler retries from
                    // initPostData.
                    showError();
                    break;
                default:
                    break;
            }
        }
    };

    /*--------------------------------------------------构造函数--------------------------------------------------*/

    public GamePostDetailView(Activity context, AttributeSet attrs) {
        // This path leaves mTid null, so the post query issued from initView is sent without a tid
        // value.
        super(context, attrs);
        initView(context);
    }

    public GamePostDetailView(Activity context, String tid) {
        super(context);
        // mTid must be set before initView, because initView ends by calling initPostData, which
        // sends the tid in the post query.
        this.mTid = tid;
        initView(context);
    }

    /*--------------------------------------------------通用方法--------------------------------------------------*/

    private void handlerCommendResult(byte[] data) {
        // Decodes the body with the platform default charset, parses it into a GamePostComment,
        // and branches on its result string; a missing result field would throw here.
        String response = new String(data);
        final GamePostComment comment = new Gson().fromJson(response, GamePostComment.class);
        if (comment.getResult().equals("SUCCESS")) {
            GameAuxiliaryUtils.log(TAG + "：" + comment.toString());

            // The list and widget updates are posted to the UI thread so this method can be called
            // straight from the network listener.
            mContext.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Appending rather than replacing is what makes "more" work: after page 2
                    // arrives, mComments holds pages 1 and 2 and the new adapter shows both.
                    mComments.addAll(comment.getData());
                    mCommentsAdapter = new GamePostDetailCommentAdapter(mContext, mComments);
                    mlvPost.setAdapter(mCommentsAdapter);
                    // showCommend clears the repost and like lists and resets their pages, so
                    // switching back to either later starts from page 1.
                    showCommend();
                    // Also restores the "more" button and hides the footer spinner left visible by
                    // onClick.
                    showProgress(false);
                }
            });
        } else if (comment.getResult().equals("INVALID")) {
            // 自动登录
            GameAuxiliaryUtils.login(mContext, mUserInfoHandler, "", "", 1025, null);
        } else {
            // Any result other than SUCCESS or INVALID ends on the error layout.
            showError();
        }
    }

    /**
     * Opens the shared edit dialog for writing a comment; the send handler refuses empty text with
     * a toast and keeps the dialog open, otherwise it dismisses the dialog and calls
     * requestComment, whose reply is read by handlerResult using the mAction value 1017 set in
     * onClick.
     */
    private void handlerComment() {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        final RelativeLayout dialogView = (RelativeLayout) inflater.inflate(GameMResource.getIdByName(mContext, "layout", "game_layout_edit_dialog"), null);
        // The empty strings and null listener leave the dialog's own buttons to GameDialogUtil;
        // sending and cancelling are wired to the buttons inside the inflated layout below.
        final AlertDialog dialog = GameDialogUtil.dialogCustom(mContext, "发评论", dialogView, "", "", "", null);
        dialog.show();

        final EditText et_content = (EditText) dialogView.findViewById(GameMResource.getIdByName(mContext, "id",
                "game_edit_dialog_et_content"));
        et_content.setHint("写评论...");

        // 发送评论
        View send = dialogView.findViewById(GameMResource.getIdByName(mContext, "id", "game_edit_dialog_btn_ok_send"));
        send.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                String comment = et_content.getText().toString();
                // Only a completely empty string is refused; text of spaces alone passes and is
                // sent.
                if (!TextUtils.isEmpty(comment)) {
                    dialog.dismiss();
                    requestComment(comment);
                } else {
                    GameAuxiliaryUtils.toast(mContext, "请输入评论内容");
                }
            }
        });

        // 取消发送
        View cancel = dialogView.findViewById(GameMResource.getIdByName(mContext, "id", "game_edit_dialog_btn_cancel_send"));
        cancel.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Sends a favourite for the loaded post. A missing user starts a login, a missing network
     * opens the network settings, and an empty sid is only logged with no request sent; a reply
     * goes to handlerResult, which relies on mAction being 1019 from onClick.
     */
    private void handlerFav() {
        mUser = GameUserManager.getUserinfo(mContext);
        if (mUser != null) {
            // 请求数据
            if (!GameAuxiliaryUtils.checkNetState(mContext)) {
                GameAuxiliaryUtils.showNetSetting(mContext);
            } else {
                String sid = mUser.getSid();
                if (!TextUtils.isEmpty(sid)) {
                    GameAuxiliaryUtils.log(TAG + "：" + "handlerFav");
                    NetHttpHandler handler = new NetHttpHandler(mContext);
                    handler.addPostParamete("sid", sid);
                    handler.addPostParamete("gid", GameConfigs.gameId);
                    // Uses the tid from mPostData, so this is only reached after a successful post
                    // query has filled it.
                    handler.addPostParamete("tid", mPostData.getTid());
                    handler.setCache(HttpHandler.CacheType.NOCACHE);
                    handler.setHttpHandlerListener(new HttpHandler.HttpHandlerListener() {

                        @Override
                        public void onResponse(int httpCode, String errorMsg, byte[] data) {
                            GameAuxiliaryUtils.log(TAG + "：" + (data == null ? "" : new String(data)));
                            // Both failure branches show the same retry toast; only a 200 reply
                            // with a non-empty body is parsed.
                            switch (httpCode) {
                                case HttpURLConnection.HTTP_OK:
                                    // A 200 reply with an empty body produces no toast at all.
                                    if (data != null && data.length != 0) {
                                        handlerResult(data);
                                    }
                                    break;
                                case HttpURLConnection.HTTP_UNAVAILABLE:
                                    GameAuxiliaryUtils.toast(mContext, "操作失败，请重试");
                                    break;
                                default:
                                    GameAuxiliaryUtils.toast(mContext, "操作失败，请重试");
                                    break;
                            }
                        }
                    });
                    // The listener and parameters are configured first and execute is called last,
                    // after the request has been set.
                    handler.setRequest("https://sns.example:8091/post/fav", HttpHandler.HttpRequestType.POST);
                    handler.execute();
                } else {
                    GameAuxiliaryUtils.log(TAG + "：" + "sid is null");
                }
            }
        } else {
            // 自动登录
            GameAuxiliaryUtils.login(mContext, mUserInfoHandler, "", "", 1025, null);
        }
    }

    /**
     * Same flow as handlerCommendResult but for reposts: repost items parse as GamePostComment and
     * are shown with the comment adapter over mForwards.
     */
    private void handlerForwardResult(byte[] data) {
        String response = new String(data);
        final GamePostComment comment = new Gson().fromJson(response, GamePostComment.class);
        if (comment.getResult().equals("SUCCESS")) {
            GameAuxiliaryUtils.log(TAG + "：" + comment.toString());

            mContext.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mForwards.addAll(comment.getData());
                    mCommentsAdapter = new GamePostDetailCommentAdapter(mContext, mForwards);
                    mlvPost.setAdapter(mCommentsAdapter);
                    // Clears the comment and like lists and resets their pages to 1.
                    showForward();
                    showProgress(false);
                }
            });
        } else if (comment.getResult().equals("INVALID")) {
            // 自动登录
            GameAuxiliaryUtils.login(mContext, mUserInfoHandler, "", "", 1025, null);
        } else {
            showError();
        }
    }

    /**
     * Opens the edit dialog in repost mode: the quoted-post section and its divider are made
     * visible and filled with the post's image, author and text, and send calls requestForworad
     * with the typed text.
     */
    private void handlerForworad() {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        final RelativeLayout dialogView = (RelativeLayout) inflater.inflate(GameMResource.getIdByName(mContext, "layout",
                "game_layout_edit_dialog"), null);
        final AlertDialog dialog = GameDialogUtil.dialogCustom(mContext, "转发帖子", dialogView, "", "", "", null);
        dialog.show();

        String reImage = mPostData.getImg();
        // Both variables read the same getImg value, so the head-image branch below only runs when
        // the image is empty and then shows the default head placeholder.
        String image = mPostData.getImg();

        final EditText et_content = (EditText) dialogView.findViewById(GameMResource.getIdByName(mContext, "id",
                "game_edit_dialog_et_content"));
        et_content.setHint("说说分享心得...");

        LinearLayout forward = (LinearLayout) dialogView.findViewById(GameMResource.getIdByName(mContext, "id",
                "game_edit_dialog_layout_forward"));
        View line = dialogView.findViewById(GameMResource.getIdByName(mContext, "id", "game_edit_dialog_line"));
        forward.setVisibility(View.VISIBLE);
        line.setVisibility(View.VISIBLE);

        ImageView ll_image = (ImageView) dialogView.findViewById(GameMResource.getIdByName(mContext, "id",
                "game_edit_dialog_ll_image"));

        if (!TextUtils.isEmpty(reImage)) {
            handlerImage(ll_image, reImage);
        } else {
            handlerHead(ll_image, image);
        }

        TextView tv_name = (TextView) dialogView.findViewById(GameMResource.getIdByName(mContext, "id",
                "game_edit_dialog_tv_name"));
        TextView tv_forward_content = (TextView) dialogView.findViewById(GameMResource.getIdByName(mContext, "id",
                "game_edit_dialog_tv_forward_content"));
        String reName = mPostData.getNickname();
        String reContent = mPostData.getContent();

        // Author name is prefixed with "@", the same form initHeadData uses for the quoted post.
        tv_name.setText("@" + reName);
        tv_forward_content.setText(reContent);

        // 发送转发
        View send = dialogView.findViewById(GameMResource.getIdByName(mContext, "id", "game_edit_dialog_btn_ok_send"));
        send.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                String comment = et_content.getText().toString();
                // Empty input is replaced with a fixed default text, so a repost is always sent
                // and never refused the way an empty comment is.
                if (TextUtils.isEmpty(comment)) {
                    comment = "转发帖子";
                }
                requestForworad(comment);
                dialog.dismiss();
            }
        });

        // 取消发送
        View cancel = dialogView.findViewById(GameMResource.getIdByName(mContext, "id", "game_edit_dialog_btn_cancel_send"));
        cancel.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Puts the default head drawable in first, so the view never keeps an earlier image while
     * loading; a cache hit is shown at once and a miss starts a GameImageLoader for the URL, with
     * 1012 passed through.
     */
    private void handlerHead(ImageView iv_head, String url) {
        iv_head.setImageResource(GameMResource.getIdByName(mContext, "drawable", "game_default_head"));

        // An empty or null URL stops after the placeholder, with no lookup or download.
        if (!TextUtils.isEmpty(url)) {
            mUserBitmap = ibc.getBitmap(url);
            if (mUserBitmap == null) {
                new GameImageLoader(iv_head, mContext, 1012).execute(url);
            } else {
                iv_head.setImageBitmap(mUserBitmap);
            }
        }
    }

    /**
     * Same pattern as handlerHead with a different placeholder drawable and 1011 passed to the
     * loader; it is used for the post image, the quoted post's image and the repost dialog image.
     */
    private void handlerImage(ImageView iv_img, String url) {
        iv_img.setImageResource(GameMResource.getIdByName(mContext, "drawable", "game_led_default"));

        if (!TextUtils.isEmpty(url)) {
            mBitmap = ibc.getBitmap(url);
            if (mBitmap == null) {
                new GameImageLoader(iv_img, mContext, 1011).execute(url);
            } else {
                iv_img.setImageBitmap(mBitmap);
            }
        }
    }

    /**
     * Sends a like for the loaded post, following the same login, network and sid checks as
     * handlerFav; the reply goes to handlerResult, where mAction 1016 raises the stored like count
     * by one.
     */
    private void handlerLike() {
        mUser = GameUserManager.getUserinfo(mContext);
        if (mUser != null) {
            // 请求数据
            if (!GameAuxiliaryUtils.checkNetState(mContext)) {
                GameAuxiliaryUtils.showNetSetting(mContext);
            } else {
                String sid = mUser.getSid();
                if (!TextUtils.isEmpty(sid)) {
                    GameAuxiliaryUtils.log(TAG + "：" + "handlerLike");
                    NetHttpHandler handler = new NetHttpHandler(mContext);
                    handler.addPostParamete("sid", sid);
                    handler.addPostParamete("gid", GameConfigs.gameId);
                    handler.addPostParamete("tid", mPostData.getTid());
                    handler.setCache(HttpHandler.CacheType.NOCACHE);
                    handler.setHttpHandlerListener(new HttpHandler.HttpHandlerListener() {

                        @Override
                        public void onResponse(int httpCode, String errorMsg, byte[] data) {
                            GameAuxiliaryUtils.log(TAG + "：" + (data == null ? "" : new String(data)));
                            switch (httpCode) {
                                case HttpURLConnection.HTTP_OK:
                                    if (data != null && data.length != 0) {
                                        handlerResult(data);
                                    }
                                    break;
                                case HttpURLConnection.HTTP_UNAVAILABLE:
                                    GameAuxiliaryUtils.toast(mContext, "操作失败，请重试");
                                    break;
                                default:
                                    GameAuxiliaryUtils.toast(mContext, "操作失败，请重试");
                                    break;
                            }
                        }
                    });
                    handler.setRequest("https://sns.example:8091/post/like", HttpHandler.HttpRequestType.POST);
                    handler.execute();
                } else {
                    GameAuxiliaryUtils.log(TAG + "：" + "sid is null");
                }
            }
        } else {
            // 自动登录
            GameAuxiliaryUtils.login(mContext, mUserInfoHandler, "", "", 1025, null);
        }
    }

    /**
     * Same flow as handlerCommendResult but parses a GamePostLike, appends to mLikes and shows it
     * with the like adapter.
     */
    private void handlerLikeResult(byte[] data) {
        String response = new String(data);
        final GamePostLike likes = new Gson().fromJson(response, GamePostLike.class);
        if (likes.getResult().equals("SUCCESS")) {
            GameAuxiliaryUtils.log(TAG + "：" + likes.toString());

            mContext.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mLikes.addAll(likes.getData());
                    mLikesAdapter = new GamePostDetailLikeAdapter(mContext, mLikes);
                    mlvPost.setAdapter(mLikesAdapter);
                    // Clears the comment and repost lists and resets their pages to 1.
                    showLike();
                    showProgress(false);
                }
            });
        } else if (likes.getResult().equals("INVALID")) {
            // 自动登录
            GameAuxiliaryUtils.login(mContext, mUserInfoHandler, "", "", 1025, null);
        } else {
            showError();
        }
    }

    /**
     * Parses the post query reply straight into a GamePosts.Data, whose own result field drives
     * the branch; on success the header is filled and the comments tab loaded, which is the normal
     * start of the screen.
     */
    private void handlerPostResult(byte[] data) {
        GameAuxiliaryUtils.log(TAG + "：" + new String(data));
        String response = new String(data);
        mPostData = new Gson().fromJson(response, GamePosts.Data.class);
        if (mPostData.getResult().equals("SUCCESS")) {
            initHeadData();
            // Always loads the comments tab here, whatever mType was, matching mType's default.
            initData(TAG_COMMEND);
        } else if (mPostData.getResult().equals("INVALID")) {
            // 自动登录
            GameAuxiliaryUtils.login(mContext, mUserInfoHandler, "", "", 1025, null);
        } else {
            showError();
        }
    }

    /**
     * Shared reply handler for the four actions; on SUCCESS the message and counter update are
     * chosen by mAction as set in onClick before the request.
     */
    private void handlerResult(byte[] data) {
        String response = new String(data);
        GamePostResult result = new Gson().fromJson(response, GamePostResult.class);
        if (result.getResult().equals("SUCCESS")) {
            String msg = "";
            // Example: after a like, mAction is 1016, so the toast reads the like-success text and
            // the stored like count goes from 5 to 6; an mAction matching no case leaves msg as
            // the empty string it starts with.
            switch (mAction) {
                case 1016:// 赞
                    msg = "赞成功";

                    mContext.runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            // Only the count held in mPostData changes; the radio labels keep
                            // their text until initHeadData writes them again.
                            int likeCount = mPostData.getLikeCount();
                            mPostData.setLikeCount(likeCount + 1);
                        }
                    });
                    break;
                case 1017:// 评论
                    msg = "评论成功";

                    mContext.runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            int commentCount = mPostData.getCommentCount();
                            mPostData.setCommentCount(commentCount + 1);
                        }
                    });
                    break;
                case 1018:// 转发
                    // Reposts and favourites change no stored counter, only the toast.
                    msg = "转发成功";
                    break;
                case 1019:// 收藏
                    msg = "收藏成功";
                    break;
            }
            GameAuxiliaryUtils.toast(mContext, msg);
        } else if (result.getResult().equals("INVALID")) {
            // 自动登录
            GameAuxiliaryUtils.login(mContext, mUserInfoHandler, "", "", 1025, null);
        } else {
            // Non-success, non-INVALID replies give a toast and leave the view unchanged, unlike
            // the list loads, which switch to the error layout.
            GameAuxiliaryUtils.toast(mContext, "操作失败，请重试");
        }
    }

    /**
     * Loads the current page of one tab: refreshes mUser, checks the network, shows the
     * full-screen progress layout, records the tab in mType and dispatches to the matching list
     * request. Its callers decide the page: onClick advances a counter first, while tab changes
     * rely on show* having reset it.
     */
    private void initData(int type) {
        mUser = GameUserManager.getUserinfo(mContext);
        if (mUser != null) {
            // 请求数据
            if (!GameAuxiliaryUtils.checkNetState(mContext)) {
                GameAuxiliaryUtils.showNetSetting(mContext);
                // With no network the settings prompt and the error layout are both shown; the
                // page counters and mType are left unchanged.
                showError();
            } else {
                showProgress(true);
                mType = type;
                // A type outside the three tab codes sends nothing, leaving the progress layout
                // visible.
                switch (type) {
                    case TAG_COMMEND:
                        requestCommendList();
                        break;
                    case TAG_FORWAD:
                        requestForwardList();
                        break;
                    case TAG_LIKE:
                        requestLikeList();
                        break;
                }
            }
        } else {
            // 自动登录
            GameAuxiliaryUtils.login(mContext, mUserInfoHandler, "", "", 1025, null);
        }
    }

    /**
     * Fills the list header from mPostData: avatar, name, formatted update time, text and optional
     * image, the quoted original post when getPost returns one, and the three counts written to
     * both radio sets.
     */
    private void initHeadData() {
        ImageView iv_head = (ImageView) mLayoutPostDetailHead.findViewById(GameMResource.getIdByName(mContext, "id",
                "game_post_detail_head_icon_head"));
        handlerHead(iv_head, mPostData.getAvatar());

        // 跳到用户详细页面
        View user = mLayoutPostDetailHead.findViewById(GameMResource.getIdByName(mContext, "id", "game_post_detail_head_layout"));
        // Clicks on the author area reach onClick, which passes the post's uid to the listener if
        // one has been set.
        user.setOnClickListener(this);

        TextView tv_userName = (TextView) mLayoutPostDetailHead.findViewById(GameMResource.getIdByName(mContext, "id",
                "game_post_detail_head_tv_name"));
        TextView tv_time = (TextView) mLayoutPostDetailHead.findViewById(GameMResource.getIdByName(mContext, "id",
                "game_post_detail_head_tv_time"));
        TextView tv_content = (TextView) mLayoutPostDetailHead.findViewById(GameMResource.getIdByName(mContext, "id",
                "game_post_detail_head_tv_content"));

        LinearLayout layout_img = (LinearLayout) mLayoutPostDetailHead.findViewById(GameMResource.getIdByName(mContext, "id",
                "game_post_detail_head_layout_img"));
        ImageView iv_image = (ImageView) mLayoutPostDetailHead.findViewById(GameMResource.getIdByName(mContext, "id",
                "game_post_detail_head_img"));

        tv_userName.setText(mPostData.getNickname());
        tv_time.setText(GameTimeRender.formatDate(mPostData.getUpdated()));
        tv_content.setText(mPostData.getContent());

        String url = mPostData.getImg();

        // The image block is hidden entirely when the post has no image, so no placeholder shows
        // in that case.
        if (!TextUtils.isEmpty(url)) {
            layout_img.setVisibility(View.VISIBLE);
            handlerImage(iv_image, url);
        } else {
            layout_img.setVisibility(View.GONE);
        }

        LinearLayout layout_post = (LinearLayout) mLayoutPostDetailHead.findViewById(GameMResource.getIdByName(mContext, "id",
                "game_post_detail_head_layout_post"));
        ImageView iv_post_image = (ImageView) mLayoutPostDetailHead.findViewById(GameMResource.getIdByName(mContext, "id",
                "game_post_detail_head_img_post"));
        TextView tv_post_user_name = (TextView) mLayoutPostDetailHead.findViewById(GameMResource.getIdByName(mContext, "id",
                "game_post_detail_head_tv_post_name"));
        TextView tv_post_content = (TextView) mLayoutPostDetailHead.findViewById(GameMResource.getIdByName(mContext, "id",
                "game_post_detail_head_tv_post_content"));

        GamePosts.Data post = mPostData.getPost();
        // The quoted-post block appears only for reposts; its image goes through handlerImage,
        // which shows the placeholder when that URL is empty.
        if (post != null) {
            layout_post.setVisibility(View.VISIBLE);
            tv_post_user_name.setText("@" + post.getNickname());
            tv_post_content.setText(post.getContent());
            handlerImage(iv_post_image, post.getImg());
        } else {
            layout_post.setVisibility(View.GONE);
        }

        int repostCount = mPostData.getRepostCount();// 转发
        int commentCount = mPostData.getCommentCount();// 评论
        int likeCount = mPostData.getLikeCount();// 点赞
        // Labels are the number followed by a word, e.g. a repost count of 3 gives "3 转发"; the
        // same text goes to the header and pinned radio buttons.
        rForward.setText(repostCount + " 转发");
        rComment.setText(commentCount + " 评论");
        rLike.setText(likeCount + " 赞");
        rShowForward.setText(repostCount + " 转发");
        rShowComment.setText(commentCount + " 评论");
        rShowLike.setText(likeCount + " 赞");
    }

    /**
     * Entry point for loading the post, used at construction, after login and on retry from the
     * error layout; missing user and missing network are handled as in initData, and requestPost
     * is only reached with mUser set.
     */
    private void initPostData() {
        mUser = GameUserManager.getUserinfo(mContext);
        if (mUser != null) {
            // 请求数据
            if (!GameAuxiliaryUtils.checkNetState(mContext)) {
                GameAuxiliaryUtils.showNetSetting(mContext);
                showError();
            } else {
                requestPost();
            }
        } else {
            // 自动登录
            GameAuxiliaryUtils.login(mContext, mUserInfoHandler, "", "", 1025, null);
        }
    }

    /**
     * Builds the whole view: the main layout is added before any findViewById on this view, since
     * those lookups search its children, while the header and footer are inflated on their own and
     * searched through their own findViewById.
     */
    private void initView(Activity context) {
        mContext = context;

        view = LayoutInflater.from(mContext).inflate(
                GameMResource.getIdByName(mContext, "layout", "game_layout_post_detail"), null);
        // Adding the inflated layout is what makes the findViewById calls on this view find the
        // content, progress, error, list and button widgets.
        addView(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        // The bitmap cache is taken once here and shared by handlerHead and handlerImage.
        ibc = GameImageBitmapCache.getInstance();

        mLayoutPostDetailHead = (LinearLayout) LayoutInflater.from(mContext).inflate(
                GameMResource.getIdByName(mContext, "layout", "game_layout_post_detail_head"), null);

        LinearLayout layoutRankFoot = (LinearLayout) LayoutInflater.from(mContext).inflate(
                GameMResource.getIdByName(mContext, "layout", "game_layout_rank_foot"), null);

        // The footer is borrowed from a separate layout; its button and spinner are kept as fields
        // because showProgress and onClick toggle them.
        mLayoutProfressLoadMore = (LinearLayout) layoutRankFoot.findViewById(GameMResource.getIdByName(mContext, "id",
                "game_rank_foot_layout_load_more_progress"));
        mBtnMore = (Button) layoutRankFoot.findViewById(GameMResource.getIdByName(mContext, "id", "game_rank_foot_btn_more"));
        mBtnMore.setOnClickListener(this);

        mLayoutTop = (LinearLayout) findViewById(GameMResource.getIdByName(mContext, "id", "game_post_detail_head_layout_main_radio_top"));

        mLayoutContent = (RelativeLayout) findViewById(GameMResource.getIdByName(mContext, "id", "game_post_detail_layout_content"));

        mLayoutProgress = (LinearLayout) findViewById(GameMResource.getIdByName(mContext, "id", "game_post_detail_layout_progress"));

        mLayoutError = (LinearLayout) findViewById(GameMResource.getIdByName(mContext, "id", "game_post_detail_layout_error"));
        mLayoutError.setOnClickListener(this);

        mlvPost = (ListView) findViewById(GameMResource.getIdByName(mContext, "id", "game_post_detail_lv_post"));
        // The header and footer are added before any adapter is set, which ListView requires on
        // older Android releases; the header becomes list position 0, which the scroll callbacks
        // depend on.
        mlvPost.addHeaderView(mLayoutPostDetailHead);
        mlvPost.addFooterView(layoutRankFoot);
        mlvPost.setOnScrollListener(this);

        View btnForward = findViewById(GameMResource.getIdByName(mContext, "id", "game_post_detail_btn_forward"));
        btnForward.setOnClickListener(this);
        View btnComment = findViewById(GameMResource.getIdByName(mContext, "id", "game_post_detail_btn_commend"));
        btnComment.setOnClickListener(this);
        View btnFav = findViewById(GameMResource.getIdByName(mContext, "id", "game_post_detail_btn_fav"));
        btnFav.setOnClickListener(this);
        View btnLike = findViewById(GameMResource.getIdByName(mContext, "id", "game_post_detail_btn_like"));
        btnLike.setOnClickListener(this);

        // Radio buttons of the header tab bar are looked up in the separately inflated header
        // layout, not in this view.
        rForward = (RadioButton) mLayoutPostDetailHead.findViewById(GameMResource.getIdByName(mContext, "id",
                "game_post_detail_head_forward_choose"));
        rComment = (RadioButton) mLayoutPostDetailHead.findViewById(GameMResource.getIdByName(mContext, "id",
                "game_post_detail_head_comment_choose"));
        rLike = (RadioButton) mLayoutPostDetailHead.findViewById(GameMResource.getIdByName(mContext, "id",
                "game_post_detail_head_like_choose"));

        // The pinned copies live in the main layout, so they are found through this view.
        rShowForward = (RadioButton) findViewById(GameMResource.getIdByName(mContext, "id", "game_post_detail_head_forward_choose_top"));
        rShowComment = (RadioButton) findViewById(GameMResource.getIdByName(mContext, "id", "game_post_detail_head_comment_choose_top"));
        rShowLike = (RadioButton) findViewById(GameMResource.getIdByName(mContext, "id", "game_post_detail_head_like_choose_top"));

        group = (RadioGroup) mLayoutPostDetailHead.findViewById(GameMResource.getIdByName(mContext, "id", "game_post_detail_head_main_radio"));
        // Both groups report to onCheckedChanged, which accepts the ids of either set.
        group.setOnCheckedChangeListener(this);

        groupShow = (RadioGroup) findViewById(GameMResource.getIdByName(mContext, "id", "game_post_detail_head_main_radio_top"));
        groupShow.setOnCheckedChangeListener(this);

        // 初始化数据
        initPostData();
    }

    /**
     * Requests one page of comments, ten per page, with pageNum taken from mPageRecommend; it
     * reads mUser without checking it for null, so it is only called from initData after that
     * check.
     */
    private void requestCommendList() {
        // 请求数据
        String sid = mUser.getSid();
        if (!TextUtils.isEmpty(sid)) {
            GameAuxiliaryUtils.log(TAG + "：" + "requestMsgList");
            NetHttpHandler handler = new NetHttpHandler(mContext);
            handler.addPostParamete("sid", sid);
            handler.addPostParamete("tid", mTid);
            handler.addPostParamete("gid", GameConfigs.gameId);
            handler.addPostParamete("pageNum", mPageRecommend + "");
            handler.addPostParamete("pageSize", "10");
            handler.setCache(HttpHandler.CacheType.NOCACHE);
            handler.setHttpHandlerListener(new HttpHandler.HttpHandlerListener() {

                @Override
                public void onResponse(int httpCode, String errorMsg, byte[] data) {
                    switch (httpCode) {
                        case HttpURLConnection.HTTP_OK:
                            if (data != null && data.length != 0) {
                                // Content is revealed before parsing; handlerCommendResult calls
                                // showProgress(false) again on success, and on a non-success
                                // result it switches to the error layout or starts a login
                                // instead.
                                showProgress(false);
                                handlerCommendResult(data);
                            }
                            break;
                        case HttpURLConnection.HTTP_UNAVAILABLE:
                            // Both non-200 branches end on the error layout with no toast.
                            showError();
                            break;
                        default:
                            showError();
                            break;
                    }
                }
            });
            handler.setRequest("https://sns.example:8091/post/commentlist", HttpHandler.HttpRequestType.POST);
            handler.execute();
        } else {
            GameAuxiliaryUtils.log(TAG + "：" + "sid is null");
        }
    }

    /**
     * Posts the comment text for the loaded post under the "comment" parameter; the reply goes to
     * handlerResult, which relies on mAction 1017 set before the dialog opened.
     */
    private void requestComment(String comment) {
        mUser = GameUserManager.getUserinfo(mContext);
        if (mUser != null) {
            // 请求数据
            if (!GameAuxiliaryUtils.checkNetState(mContext)) {
                GameAuxiliaryUtils.showNetSetting(mContext);
            } else {
                String sid = mUser.getSid();
                if (!TextUtils.isEmpty(sid)) {
                    GameAuxiliaryUtils.log(TAG + "：" + "requestComment");
                    NetHttpHandler handler = new NetHttpHandler(mContext);
                    handler.addPostParamete("sid", sid);
                    handler.addPostParamete("gid", GameConfigs.gameId);
                    handler.addPostParamete("tid", mPostData.getTid());
                    handler.addPostParamete("comment", comment);
                    handler.setCache(HttpHandler.CacheType.NOCACHE);
                    handler.setHttpHandlerListener(new HttpHandler.HttpHandlerListener() {

                        @Override
                        public void onResponse(int httpCode, String errorMsg, byte[] data) {
                            GameAuxiliaryUtils.log(TAG + "：" + (data == null ? "" : new String(data)));
                            switch (httpCode) {
                                case HttpURLConnection.HTTP_OK:
                                    if (data != null && data.length != 0) {
                                        handlerResult(data);
                                    }
                                    break;
                                case HttpURLConnection.HTTP_UNAVAILABLE:
                                    GameAuxiliaryUtils.toast(mContext, "操作失败，请重试");
                                    break;
                                default:
                                    GameAuxiliaryUtils.toast(mContext, "操作失败，请重试");
                                    break;
                            }
                        }
                    });
                    handler.setRequest("https://sns.example:8091/post/comment", HttpHandler.HttpRequestType.POST);
                    handler.execute();
                } else {
                    GameAuxiliaryUtils.log(TAG + "：" + "sid is null");
                }
            }
        } else {
            // 自动登录
            GameAuxiliaryUtils.login(mContext, mUserInfoHandler, "", "", 1025, null);
        }
    }

    /**
     * Requests one page of reposts, ten per page, with pageNum from mPageForward; like
     * requestCommendList it expects mUser already set by initData.
     */
    private void requestForwardList() {
        // 请求数据
        String sid = mUser.getSid();
        if (!TextUtils.isEmpty(sid)) {
            GameAuxiliaryUtils.log(TAG + "：" + "requestForwardList");
            NetHttpHandler handler = new NetHttpHandler(mContext);
            handler.addPostParamete("sid", sid);
            handler.addPostParamete("tid", mTid);
            handler.addPostParamete("gid", GameConfigs.gameId);
            handler.addPostParamete("pageNum", mPageForward + "");
            handler.addPostParamete("pageSize", "10");
            handler.setCache(HttpHandler.CacheType.NOCACHE);
            handler.setHttpHandlerListener(new HttpHandler.HttpHandlerListener() {

                @Override
                public void onResponse(int httpCode, String errorMsg, byte[] data) {
                    switch (httpCode) {
                        case HttpURLConnection.HTTP_OK:
                            if (data != null && data.length != 0) {
                                // Same ordering as the comment list: content shown first, then the
                                // reply parsed.
                                showProgress(false);
                                handlerForwardResult(data);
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
            handler.setRequest("https://sns.example:8091/post/post_repostlist", HttpHandler.HttpRequestType.POST);
            handler.execute();
        } else {
            GameAuxiliaryUtils.log(TAG + "：" + "sid is null");
        }
    }

    /**
     * Sends the repost with the dialog text as the "status" parameter; the reply goes to
     * handlerResult with mAction 1018, which shows the success toast but changes no counter.
     */
    private void requestForworad(String comment) {
        mUser = GameUserManager.getUserinfo(mContext);
        if (mUser != null) {
            // 请求数据
            if (!GameAuxiliaryUtils.checkNetState(mContext)) {
                GameAuxiliaryUtils.showNetSetting(mContext);
            } else {
                String sid = mUser.getSid();
                if (!TextUtils.isEmpty(sid)) {
                    GameAuxiliaryUtils.log(TAG + "：" + "requestForworad");
                    NetHttpHandler handler = new NetHttpHandler(mContext);
                    handler.addPostParamete("sid", sid);
                    handler.addPostParamete("gid", GameConfigs.gameId);
                    handler.addPostParamete("tid", mPostData.getTid());
                    handler.addPostParamete("status", comment);
                    handler.setCache(HttpHandler.CacheType.NOCACHE);
                    handler.setHttpHandlerListener(new HttpHandler.HttpHandlerListener() {

                        @Override
                        public void onResponse(int httpCode, String errorMsg, byte[] data) {
                            GameAuxiliaryUtils.log(TAG + "：" + (data == null ? "" : new String(data)));
                            switch (httpCode) {
                                case HttpURLConnection.HTTP_OK:
                                    if (data != null && data.length != 0) {
                                        handlerResult(data);
                                    }
                                    break;
                                case HttpURLConnection.HTTP_UNAVAILABLE:
                                    GameAuxiliaryUtils.toast(mContext, "操作失败，请重试");
                                    break;
                                default:
                                    GameAuxiliaryUtils.toast(mContext, "操作失败，请重试");
                                    break;
                            }
                        }
                    });
                    handler.setRequest("https://sns.example:8091/post/repost", HttpHandler.HttpRequestType.POST);
                    handler.execute();
                } else {
                    GameAuxiliaryUtils.log(TAG + "：" + "sid is null");
                }
            }
        } else {
            // 自动登录
            GameAuxiliaryUtils.login(mContext, mUserInfoHandler, "", "", 1025, null);
        }
    }

    /**
     * Requests one page of likes, ten per page, with pageNum from mPageLike; mUser must already be
     * set by initData.
     */
    private void requestLikeList() {
        // 请求数据
        String sid = mUser.getSid();
        if (!TextUtils.isEmpty(sid)) {
            GameAuxiliaryUtils.log(TAG + "：" + "requestLikeList");
            NetHttpHandler handler = new NetHttpHandler(mContext);
            handler.addPostParamete("sid", sid);
            handler.addPostParamete("tid", mTid);
            handler.addPostParamete("gid", GameConfigs.gameId);
            handler.addPostParamete("pageNum", mPageLike + "");
            handler.addPostParamete("pageSize", "10");
            handler.setCache(HttpHandler.CacheType.NOCACHE);
            handler.setHttpHandlerListener(new HttpHandler.HttpHandlerListener() {

                @Override
                public void onResponse(int httpCode, String errorMsg, byte[] data) {
                    switch (httpCode) {
                        case HttpURLConnection.HTTP_OK:
                            if (data != null && data.length != 0) {
                                showProgress(false);
                                handlerLikeResult(data);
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
            handler.setRequest("https://sns.example:8091/post/postLikes", HttpHandler.HttpRequestType.POST);
            handler.execute();
        } else {
            GameAuxiliaryUtils.log(TAG + "：" + "sid is null");
        }
    }

    /**
     * Queries the post itself with only sid, tid and game id and no paging; a 200 reply with a
     * body is handed to handlerPostResult, which starts the rest of the loading.
     */
    private void requestPost() {
        // 请求数据
        String sid = mUser.getSid();
        if (!TextUtils.isEmpty(sid)) {
            GameAuxiliaryUtils.log(TAG + "：" + "requestPost");
            NetHttpHandler handler = new NetHttpHandler(mContext);
            handler.addPostParamete("sid", sid);
            handler.addPostParamete("tid", mTid);
            handler.addPostParamete("gid", GameConfigs.gameId);
            handler.setCache(HttpHandler.CacheType.NOCACHE);
            handler.setHttpHandlerListener(new HttpHandler.HttpHandlerListener() {

                @Override
                public void onResponse(int httpCode, String errorMsg, byte[] data) {
                    switch (httpCode) {
                        case HttpURLConnection.HTTP_OK:
                            if (data != null && data.length != 0) {
                                handlerPostResult(data);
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
            handler.setRequest("https://sns.example:8091/post/query", HttpHandler.HttpRequestType.POST);
            handler.execute();
        } else {
            GameAuxiliaryUtils.log(TAG + "：" + "sid is null");
        }
    }

    /**
     * Marks the comments tab as selected by text size, 16 against 14 in both radio sets, and drops
     * the repost and like pages so their next load starts at page 1; the comment list and its page
     * counter stay as they are so further pages keep accumulating.
     */
    private void showCommend() {
        rComment.setTextSize(16.0f);
        rForward.setTextSize(14.0f);
        rLike.setTextSize(14.0f);
        rShowComment.setTextSize(16.0f);
        rShowForward.setTextSize(14.0f);
        rShowLike.setTextSize(14.0f);

        if (mForwards != null && mForwards.size() != 0) {
            mForwards.clear();
        }
        mPageForward = 1;

        if (mLikes != null && mLikes.size() != 0) {
            mLikes.clear();
        }
        mPageLike = 1;
    }

    /**
     * Runs on the UI thread, so every network failure path can call it directly; it hides content
     * and progress and shows only the tappable error layout.
     */
    private void showError() {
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
     * Same as showCommend for the repost tab: it enlarges the repost labels and clears the comment
     * and like lists, resetting their pages to 1.
     */
    private void showForward() {
        rForward.setTextSize(16.0f);
        rComment.setTextSize(14.0f);
        rLike.setTextSize(14.0f);
        rShowForward.setTextSize(16.0f);
        rShowComment.setTextSize(14.0f);
        rShowLike.setTextSize(14.0f);

        if (mComments != null && mComments.size() != 0) {
            mComments.clear();
        }
        mPageRecommend = 1;

        if (mLikes != null && mLikes.size() != 0) {
            mLikes.clear();
        }
        mPageLike = 1;
    }

    /**
     * Same as showCommend for the like tab: it enlarges the like labels and clears the comment and
     * repost lists, resetting their pages to 1.
     */
    private void showLike() {
        rLike.setTextSize(16.0f);
        rComment.setTextSize(14.0f);
        rForward.setTextSize(14.0f);
        rShowLike.setTextSize(16.0f);
        rShowComment.setTextSize(14.0f);
        rShowForward.setTextSize(14.0f);

        if (mForwards != null && mForwards.size() != 0) {
            mForwards.clear();
        }
        mPageForward = 1;

        if (mComments != null && mComments.size() != 0) {
            mComments.clear();
        }
        mPageRecommend = 1;
    }

    /**
     * Switches between the full-screen progress layout and the content; finishing also swaps the
     * footer spinner back to the "more" button, while starting leaves the footer as it is, so
     * onClick's spinner stays up during a page load.
     */
    private void showProgress(final boolean isLoading) {
        mContext.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (!isLoading) {
                    mLayoutContent.setVisibility(View.VISIBLE);
                    mLayoutProgress.setVisibility(View.GONE);
                    mLayoutError.setVisibility(View.GONE);
                    mBtnMore.setVisibility(View.VISIBLE);
                    mLayoutProfressLoadMore.setVisibility(View.GONE);
                } else {
                    mLayoutContent.setVisibility(View.GONE);
                    mLayoutProgress.setVisibility(View.VISIBLE);
                    mLayoutError.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Called when a button is checked in either tab bar; the six ids fold into three tabs.
     * initData runs first and the show* call then clears the other tabs' lists right away; the
     * same show* runs again when the page arrives.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {

        if (checkedId == GameMResource.getIdByName(mContext, "id", "game_post_detail_head_forward_choose")) {
            // 转发
            initData(TAG_FORWAD);
            showForward();
        } else if (checkedId == GameMResource.getIdByName(mContext, "id", "game_post_detail_head_comment_choose")) {
            // 评论
            initData(TAG_COMMEND);
            showCommend();
        } else if (checkedId == GameMResource.getIdByName(mContext, "id", "game_post_detail_head_like_choose")) {
            // 赞
            initData(TAG_LIKE);
            showLike();
        } else if (checkedId == GameMResource.getIdByName(mContext, "id", "game_post_detail_head_forward_choose_top")) {
            // 转发置顶
            initData(TAG_FORWAD);
            showForward();
        } else if (checkedId == GameMResource.getIdByName(mContext, "id", "game_post_detail_head_comment_choose_top")) {
            // 评论置顶
            initData(TAG_COMMEND);
            showCommend();
        } else if (checkedId == GameMResource.getIdByName(mContext, "id", "game_post_detail_head_like_choose_top")) {
            // 赞置顶
            initData(TAG_LIKE);
            showLike();
        }
    }

    @Override
    public void onClick(View v) {

        // "More" hides itself and shows the footer spinner, advances the current tab's page and
        // reloads that tab. Example: on the comments tab with page 1 loaded, mPageRecommend
        // becomes 2, pageNum 2 is sent, and the reply is appended so the list holds both pages.
        if (v.getId() == GameMResource.getIdByName(mContext, "id", "game_rank_foot_btn_more")) {
            mBtnMore.setVisibility(View.GONE);
            mLayoutProfressLoadMore.setVisibility(View.VISIBLE);
            if (mType == TAG_COMMEND) {
                mPageRecommend = mPageRecommend + 1;// 取出下一页的数据
            } else if (mType == TAG_FORWAD) {
                mPageForward = mPageForward + 1;// 取出下一页的数据
            } else if (mType == TAG_LIKE) {
                mPageLike = mPageLike + 1;// 取出下一页的数据
            }
            initData(mType);
        } else if (v.getId() == GameMResource.getIdByName(mContext, "id", "game_post_detail_btn_forward")) {
            // 转发
            boolean hasLogin = GameUserManager.hasLogin(mContext);
            boolean visitorLogin = GameUserManager.isVisitorLogin(mContext);
            if (hasLogin && !visitorLogin) {
                // mAction must be set before the request starts, because handlerResult reads it
                // when the reply comes back.
                mAction = 1018;
                handlerForworad();
            } else {
                GameAuxiliaryUtils.toast(mContext, "请登录后重试");
            }
        } else if (v.getId() == GameMResource.getIdByName(mContext, "id", "game_post_detail_btn_commend")) {
            // 评论
            boolean hasLogin = GameUserManager.hasLogin(mContext);
            if (hasLogin) {
                mAction = 1017;
                handlerComment();
            } else {
                GameAuxiliaryUtils.toast(mContext, "请登录后重试");
            }
        } else if (v.getId() == GameMResource.getIdByName(mContext, "id", "game_post_detail_btn_fav")) {
            // 收藏
            boolean hasLogin = GameUserManager.hasLogin(mContext);
            if (hasLogin) {
                mAction = 1019;
                handlerFav();
            } else {
                GameAuxiliaryUtils.toast(mContext, "请登录后重试");
            }
        } else if (v.getId() == GameMResource.getIdByName(mContext, "id", "game_post_detail_btn_like")) {
            // 赞
            boolean hasLogin = GameUserManager.hasLogin(mContext);
            if (hasLogin) {
                mAction = 1016;
                handlerLike();
            } else {
                GameAuxiliaryUtils.toast(mContext, "请登录后重试");
            }
        } else if (v.getId() == GameMResource.getIdByName(mContext, "id", "game_post_detail_head_layout")) {
            // 跳到用户详细页面
            if (mListener != null) {
                mListener.onChoose(mPostData.getUid());
            }
        } else if (v.getId() == GameMResource.getIdByName(mContext, "id", "game_post_detail_layout_error")) {
            // Retry restarts from the post query rather than the current list, so a failed first
            // load recovers the header as well.
            showProgress(true);
            initPostData();
        }
    }

    /**
     * Receiver of author clicks; null until set, and onClick checks for that.
     */
    private onChooseFriendListener mListener;

    /**
     * Replaces any earlier listener; passing null turns author clicks off again.
     */
    public void setOnChooseFriendListener(onChooseFriendListener listener) {
        mListener = listener;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Position 0 is the header added in initView, so while it is on screen the pinned bar is
        // hidden to avoid showing two tab bars.
        this.firstVisibleItem = firstVisibleItem;
        if (firstVisibleItem < 1 && mLayoutTop.getVisibility() == View.VISIBLE) {
            mLayoutTop.setVisibility(View.GONE);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Touch scrolling changes nothing; when scrolling stops or flings, a first visible
        // position past the header (for example 3) shows the pinned bar and position 0 hides it.
        if (scrollState == SCROLL_STATE_TOUCH_SCROLL) {

        } else if (scrollState == SCROLL_STATE_IDLE || scrollState == SCROLL_STATE_FLING) {
            if (firstVisibleItem > 0) {
                if (mLayoutTop.getVisibility() == View.GONE) {
                    mLayoutTop.setVisibility(View.VISIBLE);
                }
            } else if (firstVisibleItem < 1 && mLayoutTop.getVisibility() == View.VISIBLE) {
                mLayoutTop.setVisibility(View.GONE);
            }
        }
    }

}
