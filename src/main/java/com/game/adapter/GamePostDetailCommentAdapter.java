/*
 * Feeds a list widget with the comment rows of a post, each showing the commenter's avatar,
 * nickname, formatted update time and comment text. getView reuses rows through a ViewHolder kept
 * in the view tag and reads one GamePostComment.Data per position. It then delegates the avatar to
 * handlerHead, which checks the shared GameImageBitmapCache before falling back to
 * GameImageLoader. When a comment has a reply target, its text is prefixed with that target's
 * nickname.
 */
package com.game.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.game.base.GameMResource;
import com.game.bean.GamePostComment;
import com.game.utils.GameImageBitmapCache;
import com.game.utils.GameImageLoader;
import com.game.utils.GameTimeRender;

import java.util.ArrayList;

public class GamePostDetailCommentAdapter extends BaseAdapter {

    private ArrayList<GamePostComment.Data> mRes;
    private LayoutInflater mInflater;
    private GameImageBitmapCache ibc;
    /**
     * Holds the result of the latest avatar cache lookup and is replaced on each handlerHead call.
     */
    private Bitmap mUserBitmap;

    private Context mContext;

    public GamePostDetailCommentAdapter(Context context, ArrayList<GamePostComment.Data> list) {
        mInflater = LayoutInflater.from(context);
        mRes = list;
        mContext = context;
        ibc = GameImageBitmapCache.getInstance();
    }

    /**
     * Shows the default head first so a reused row never displays another commenter's avatar. An
     * empty or null URL stops there. A cached bitmap replaces the default immediately, and
     * otherwise the loader is started with the URL.
     */
    private void handlerHead(ImageView iv,String head) {
        int defaultHead = GameMResource.getIdByName(mContext, "drawable",
                "game_default_head");
        iv.setImageResource(defaultHead);
        if (!TextUtils.isEmpty(head)) {
            mUserBitmap = ibc.getBitmap(head);
            if (mUserBitmap == null) {
                new GameImageLoader(iv, mContext, 1012)
                        .execute(new String[]{head});
            } else {
                iv.setImageBitmap(mUserBitmap);
            }
        }
    }

    @Override
    public int getCount() {
        return mRes.size();
    }

    @Override
    public GamePostComment.Data getItem(int position) {
        return mRes.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row inflates the layout once and caches all four child views in the holder.
        // Setting the holder as the tag is what lets later calls take the else branch without
        // repeating the findViewById lookups.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater
                    .inflate(
                            GameMResource.getIdByName(mContext, "layout",
                                    "game_layout_post_detail_list_item"), null);
            holder.icon_head = (ImageView) convertView
                    .findViewById(GameMResource.getIdByName(mContext, "id",
                            "game_post_detail_item_icon_head"));
            holder.tv_name = (TextView) convertView.findViewById(GameMResource
                    .getIdByName(mContext, "id",
                            "game_post_detail_item_tv_name"));
            holder.tv_time = (TextView) convertView.findViewById(GameMResource
                    .getIdByName(mContext, "id",
                            "game_post_detail_item_tv_time"));
            holder.tv_content = (TextView) convertView
                    .findViewById(GameMResource.getIdByName(mContext, "id",
                            "game_post_detail_item_tv_content"));
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        GamePostComment.Data post_item_data = mRes.get(position);
        String name = post_item_data.getNickname();
        String avator = post_item_data.getAvatar();
        // The raw updated value is passed through GameTimeRender.formatDate, and the returned
        // string is shown as is.
        String time = GameTimeRender.formatDate(post_item_data.getUpdated());
        String content = post_item_data.getComment();
        GamePostComment.Data.To to = post_item_data.getTo();
        // A non-null reply target changes the shown text. For example, with target nickname "Ann"
        // and comment "ok", the row shows 回复@Ann:ok, while a comment without a target shows just
        // "ok".
        if(to != null){
            String to_nickname = to.getNickname();
            holder.tv_content.setText("回复@"+to_nickname+":"+ content);
        }else{
            holder.tv_content.setText(content);
        }
        holder.tv_name.setText(name);
        holder.tv_time.setText(time);
        // The avatar is handled after the text fields, so the name and time appear at once even
        // when the image still has to load.
        handlerHead(holder.icon_head, avator);
        return convertView;
    }

    class ViewHolder {
        ImageView icon_head;
        TextView tv_name;
        TextView tv_time;
        TextView tv_content;
    }
}
