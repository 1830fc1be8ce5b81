/*
 * Feeds a list widget with one row per user who liked a post, showing the avatar and nickname from
 * a GamePostLike.Data entry. getView reuses rows through a ViewHolder stored in the view tag and
 * passes the avatar URL to handlerHead. handlerHead shows a default head, then the cached bitmap
 * from the shared GameImageBitmapCache, or starts GameImageLoader when the URL is not cached.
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
import com.game.bean.GamePostLike;
import com.game.utils.GameImageBitmapCache;
import com.game.utils.GameImageLoader;

import java.util.ArrayList;

public class GamePostDetailLikeAdapter extends BaseAdapter {

  private ArrayList<GamePostLike.Data> mRes;
  private LayoutInflater mInflater;
  private GameImageBitmapCache ibc;
  /**
   * Holds the result of the latest avatar cache lookup and is overwritten on every handlerHead
   * call.
   */
  private Bitmap mUserBitmap;

  private Context mContext;

  public GamePostDetailLikeAdapter(Context context, ArrayList<GamePostLike.Data> list) {
      mInflater = LayoutInflater.from(context);
      mRes = list;
      mContext = context;
      ibc = GameImageBitmapCache.getInstance();
  }

  /**
   * Resetting to the default head first keeps a recycled row from showing the previous user's
   * avatar. A null or empty URL leaves the default, a cache hit shows the bitmap at once, and a
   * miss starts the loader with the URL.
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
  public GamePostLike.Data getItem(int position) {
      return mRes.get(position);
  }

  @Override
  public long getItemId(int position) {
      return position;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
      ViewHolder holder;
      // Only the avatar and name views are looked up in this layout, so only those two holder
      // fields are filled here.
      if (convertView == null) {
          holder = new ViewHolder();
          convertView = mInflater
                  .inflate(
                          GameMResource.getIdByName(mContext, "layout",
                                  "game_layout_post_detail_like_list_item"), null);
          holder.icon_head = (ImageView) convertView
                  .findViewById(GameMResource.getIdByName(mContext, "id",
                          "game_post_detail_item_like_icon_head"));
          holder.tv_name = (TextView) convertView.findViewById(GameMResource
                  .getIdByName(mContext, "id",
                          "game_post_detail_item_like_tv_name"));
          convertView.setTag(holder);
      } else {
          holder = (ViewHolder) convertView.getTag();
      }

      // The position comes from the list widget and lies between 0 and getCount() minus 1, so
      // mRes.get succeeds as long as the list is not shrunk between the count and the draw.
      GamePostLike.Data post_item_data = mRes.get(position);
      String name = post_item_data.getNickname();
      String avator = post_item_data.getAvatar();
      holder.tv_name.setText(name);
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
