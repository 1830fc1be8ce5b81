/*
 * Supplies a list or grid widget with one image cell per photo record. getView inflates the photo
 * item layout only when no recycled view is offered, keeps its ImageView in a ViewHolder stored as
 * the view's tag, and then hands it to handlerImage. handlerImage first shows a default drawable,
 * then swaps in the bitmap from the shared GameImageBitmapCache when the small-image URL is
 * cached, or passes the URL to GameImageLoader when it is not. The backing list is kept by
 * reference, so getCount and getItem read whatever the caller's list holds at call time.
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
import com.game.bean.GamePhotoResult;
import com.game.utils.GameImageBitmapCache;
import com.game.utils.GameImageLoader;

import java.util.ArrayList;

public class GamePhotoAdapter extends BaseAdapter {

    private Context mContext;
    private LayoutInflater mInflater;
    private ArrayList<GamePhotoResult.Data> mRes;
    /**
     * Holds the result of the latest cache lookup and is overwritten on every handlerImage call.
     */
    private Bitmap mBitmap;
    private GameImageBitmapCache ibc;

    public GamePhotoAdapter(Context context, ArrayList<GamePhotoResult.Data> res){
        mInflater = LayoutInflater.from(context);
        mRes = res;
        ibc = GameImageBitmapCache.getInstance();
        mContext = context;
    }

    /**
     * The default drawable is set before any lookup so that a recycled cell does not keep the
     * previous row's picture. A null or empty URL leaves that default in place.
     */
    private void handlerImage(ImageView iv,GamePhotoResult.Data data){
        int small_default = GameMResource.getIdByName(mContext, "drawable",
                "game_led_default");
        iv.setImageResource(small_default);
        String img = data.getSimg();
        if (!TextUtils.isEmpty(img)) {
            mBitmap = ibc.getBitmap(img);
            if (mBitmap == null) {
                // On a cache miss the loader gets the target view, the context and a fixed code,
                // which is passed through unchanged.
                new GameImageLoader(iv, mContext, 1011)
                        .execute(new String[] { img });
            } else {
                iv.setImageBitmap(mBitmap);
            }
        }
    }

    @Override
    public int getCount() {
        return mRes.size();
    }

    @Override
    public GamePhotoResult.Data getItem(int position) {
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
            // Layout and view ids are resolved by name at runtime through GameMResource, so these
            // strings have to match the resource names packaged with the app.
            convertView = mInflater.inflate(GameMResource.getIdByName(mContext,
                    "layout", "game_layout_photo_item"), null);
            holder.image = (ImageView)convertView.findViewById(GameMResource.getIdByName(mContext,
                    "id", "game_photo_item_iv_img"));
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        GamePhotoResult.Data item = mRes.get(position);

        handlerImage(holder.image, item);
        return convertView;
    }

    class ViewHolder {
        TextView text;
        ImageView image;
    }

}
