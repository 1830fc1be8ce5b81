/*
 * Feeds a seemingly endless gallery of recommended ads. getCount reports Integer.MAX_VALUE, and
 * getView maps each position back onto the ads list with a modulo, so the same images repeat in
 * order. Each bound image shows a default picture first, then the cached or loaded ad image. A
 * click on it passes the ad's tid to the listener registered through setOnOpenPostDetailListener.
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

import com.game.base.GameMResource;
import com.game.bean.GameRecommend;
import com.game.utils.GameImageBitmapCache;
import com.game.utils.GameImageLoader;
import com.game.view.onOpenPostDetailListener;

import java.util.ArrayList;

public class GameImageAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    private Bitmap mBitmap;
    private GameImageBitmapCache ibc;
    /**
     * The empty initial list is replaced by the constructor argument, so after construction mRes
     * is whatever the caller passed.
     */
    private ArrayList<GameRecommend.Ads> mRes = new ArrayList<GameRecommend.Ads>();
    private Context mContext;

    public GameImageAdapter(Context context,ArrayList<GameRecommend.Ads> res) {
        mInflater = LayoutInflater.from(context);
        this.mRes = res;
        this.ibc = GameImageBitmapCache.getInstance();
        this.mContext = context;
    }

    private void handlerImage(ImageView iv,GameRecommend.Ads ads){
    	// The default picture is set first, so a reused view does not keep another ad's image
    	// while this one loads.
    	iv.setImageResource(GameMResource.getIdByName(mContext, "drawable", "game_led_default"));
    	String imageUrl = ads.getImg();
    	if(!TextUtils.isEmpty(imageUrl)){
    		mBitmap = ibc.getBitmap(imageUrl);
	    	if (mBitmap == null) {
				new GameImageLoader(iv, mContext,1011).execute(new String[] {imageUrl});
		    }else{
		        iv.setImageBitmap(mBitmap);
		    }
    	}
    }
    
    // Effectively endless so the images can be cycled through
    public int getCount() {
        return Integer.MAX_VALUE;
    }

    public Object getItem(int position) {
        // Returns the position itself as a boxed Integer, not an ad, since positions run far past
        // the list size.
        return position;
    }
    
    
    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
    	ViewHolder holder = new ViewHolder();
        if (convertView == null) {
        	holder = new ViewHolder();
        	convertView = mInflater.inflate(GameMResource.getIdByName(mContext, "layout", "game_image_item"), null);
            holder.image = (ImageView)convertView.findViewById(GameMResource.getIdByName(mContext, "id", "game_image_item_imgView"));
            convertView.setTag(holder);
        }else{
        	holder = (ViewHolder)convertView.getTag();
        }
        // With no ads, the row keeps its inflated look and gets neither an image lookup nor a
        // click handler.
        if(mRes.size() != 0){
        	// Worked example: with 3 ads, position 7 gives 7 % 3 = 1, the second ad, and position
        	// 9 wraps back to the first.
        	final GameRecommend.Ads ads = mRes.get(position % mRes.size());
        	handlerImage(holder.image,ads);
        	// A new listener replaces the old one on each bind, so a reused view opens the ad it
        	// now shows. mListener is read at click time, so setting it after binding still takes
        	// effect.
        	holder.image.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(mListener != null){
						mListener.onOpenPost(ads.getTid());
					}
				}
			});
        }  
        return convertView;
    }
    
    class ViewHolder {
        public ImageView image;
	}
    
	private onOpenPostDetailListener mListener;
	
	public void setOnOpenPostDetailListener(onOpenPostDetailListener listener){
		this.mListener = listener;
	}
	
}
