/*
 * Feeds a list widget with leaderboard rows built from GameRank.RankData, each showing a 1-based
 * rank number, the nickname, a score line and an avatar. The type flag given to the constructor
 * chooses the score line: type 0 shows the integral score, labelled from GameConfigs, and any
 * other value shows the wave count. getView recycles rows through a ViewHolder in the view tag.
 * handlerImage loads avatars from the shared GameImageBitmapCache, or through GameImageLoader on a
 * cache miss.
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
import com.game.bean.GameRank;
import com.game.utils.GameConfigs;
import com.game.utils.GameImageBitmapCache;
import com.game.utils.GameImageLoader;

import java.util.ArrayList;

public class GameRankAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater mInflater;
    private ArrayList<GameRank.RankData> mRes;
    private Bitmap mBitmap;
    private GameImageBitmapCache ibc;
    /**
     * Set once in the constructor. The value 0 selects the integral score line, and every other
     * value selects the wave line.
     */
    private int mType;

    public GameRankAdapter(Context context, ArrayList<GameRank.RankData> res, int type) {
        mRes = res;
        mInflater = LayoutInflater.from(context);
        ibc = GameImageBitmapCache.getInstance();
        mContext = context;
        mType = type;
    }

    @Override
    public int getCount() {
        return mRes.size();
    }

    @Override
    public Object getItem(int position) {
        return mRes.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(GameMResource.getIdByName(mContext, "layout",
                    "game_layout_rank_list_item"), null);
            holder.tv_name = (TextView) convertView.findViewById(GameMResource
                    .getIdByName(mContext, "id", "game_rank_item_tv_name"));
            holder.icon_head = (ImageView) convertView.findViewById(GameMResource
                    .getIdByName(mContext, "id", "game_rank_item_icon_head"));
            holder.tv_num = (TextView) convertView.findViewById(GameMResource
                    .getIdByName(mContext, "id", "game_rank_item_tv_num"));
            holder.tv_integral = (TextView) convertView.findViewById(GameMResource
                    .getIdByName(mContext, "id", "game_rank_item_tv_integral"));
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        GameRank.RankData data = mRes.get(position);

        // The expression is evaluated left to right, so the addition happens before the string
        // conversion. For position 0 it gives (0 + 1) + "", which is the text "1".
        holder.tv_num.setText(position + 1 + "");
        holder.tv_name.setText(data.getNickname());
        if (mType == 0) {
            // With openRank on, the label comes first and a fixed suffix follows. For example,
            // rankName "Pts" and integral 120 give "Pts120 评级S". With openRank off, the same
            // values give "120 Pts".
            if (GameConfigs.openRank) {
                holder.tv_integral.setText(GameConfigs.rankName+data.getIntegral() + " 评级S");
            }else{
                holder.tv_integral.setText(data.getIntegral() + " " + GameConfigs.rankName);
            }
        } else {
            // Any type other than 0 shows a fixed label followed by the wave number, so a wave of
            // 7 gives "生存波数7".
            holder.tv_integral.setText("生存波数" + data.getWave());
        }
        handlerImage(holder.icon_head, data);
        return convertView;
    }

    /**
     * The default head is set before the lookup so a reused row does not keep the previous
     * player's avatar. An empty or null avatar URL leaves the default, a cached bitmap is shown at
     * once, and otherwise the loader fetches the image.
     */
    private void handlerImage(ImageView iv, GameRank.RankData data) {
        int defaultHead = GameMResource.getIdByName(mContext, "drawable",
                "game_default_head");
        iv.setImageResource(defaultHead);
        String avatarUrl = data.getAvatar();
        if (!TextUtils.isEmpty(avatarUrl)) {
            mBitmap = ibc.getBitmap(avatarUrl);
            if (mBitmap == null) {
                new GameImageLoader(iv, mContext, 1012)
                        .execute(new String[] { avatarUrl });
            } else {
                iv.setImageBitmap(mBitmap);
            }
        }
    }

    class ViewHolder {
        TextView tv_name;
        ImageView icon_head;
        TextView tv_num;
        TextView tv_integral;

    }

}
