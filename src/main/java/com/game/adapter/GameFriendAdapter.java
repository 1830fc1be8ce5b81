/*
 * Shows friends (GameFriends.Data) as rows with nickname and avatar in the user-choose item
 * layout. Each bind first paints a placeholder built from the default head drawable, scaled to 96
 * by 96 and given rounded corners by GameImageUtil. It then swaps in the avatar from the shared
 * bitmap cache, or starts a GameImageLoader for the avatar URL when the cache misses. Rows are
 * reused through a ViewHolder kept in the view's tag.
 */
package com.game.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.game.base.GameMResource;
import com.game.bean.GameFriends;
import com.game.utils.GameImageBitmapCache;
import com.game.utils.GameImageLoader;
import com.game.utils.GameImageUtil;

import java.util.ArrayList;

public class GameFriendAdapter extends BaseAdapter{

	private LayoutInflater mInflater;
	private Bitmap mBitmap;
	private GameImageBitmapCache ibc;
	private ArrayList<GameFriends.Data> mRes;
	private Context mContext;
	
	public GameFriendAdapter(Context context,ArrayList<GameFriends.Data> res){
		mInflater = LayoutInflater.from(context);
		this.mRes = res;
		this.ibc = GameImageBitmapCache.getInstance();
		this.mContext = context;
	}
	
	private void handlerImage(ImageView iv,GameFriends.Data bean){
        // The placeholder is decoded, scaled and rounded anew on every bind, since no processed
        // copy is kept.
        Bitmap bmp = BitmapFactory.decodeResource(mContext.getResources(),GameMResource.getIdByName(mContext, "drawable", "game_default_head"));
        // Each step replaces bmp with the returned bitmap, so the order is fixed: first scale to
        // 96 by 96, then round the corners with radius 20 on the scaled image.
        bmp = GameImageUtil.zoomBitmap(bmp, 96.0F, 96.0F);
        bmp = GameImageUtil.getRoundCornerBitmap(bmp, 20.0F);
        iv.setImageBitmap(bmp);
    		
    	String imageUrl = bean.getAvatar();
    	// With a null or empty avatar URL, TextUtils.isEmpty is true and the rounded placeholder
    	// stays.
    	if(!TextUtils.isEmpty(imageUrl)){
    		// mBitmap is shared by every row and only holds the last lookup. It is read
    		// immediately after being set.
    		mBitmap = ibc.getBitmap(imageUrl);
	    	if (mBitmap == null) {
				new GameImageLoader(iv, mContext, 1012).execute(new String[] {imageUrl});
		    }else{
		        iv.setImageBitmap(mBitmap);
		    }
    	}
	}
	
	@Override
	public int getCount() {
		return mRes.size();
	}
	
    @Override
    public GameFriends.Data getItem(int location) {
        return mRes.get(location);
    }
    
	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		 ViewHolder holder = null;
	     if (convertView == null) {
	    	holder = new ViewHolder();
	        convertView = mInflater.inflate(GameMResource.getIdByName(mContext, "layout", "game_layout_user_choose_item"), null);
	        holder.image = (ImageView)convertView.findViewById(GameMResource.getIdByName(mContext, "id", "game_adapter_iv_head"));
	        holder.text = (TextView)convertView.findViewById(GameMResource.getIdByName(mContext, "id", "game_adapter_tv_name"));
	        convertView.setTag(holder);
	     }else {
	        holder = (ViewHolder)convertView.getTag();
	     }

	     GameFriends.Data bean = mRes.get(position);
	     holder.text.setText(bean.getNickname());
	    
	     // The image is bound on every call, so a recycled row always gets this friend's avatar or
	     // the placeholder, never the previous friend's.
	     handlerImage(holder.image,bean);
        
	     return convertView;
	}
	
	class ViewHolder {
        public ImageView image;
        public TextView text;
	}
	
}
