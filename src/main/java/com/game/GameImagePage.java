/*
 * Shows one image full screen on a transparent, untitled window and closes the activity on any
 * tap. The image URL comes from the "img" intent extra. handlerImage shows the default icon first,
 * then uses the shared bitmap cache, and starts an asynchronous GameImageLoader on a miss.
 */
package com.game;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import com.game.base.GameMResource;
import com.game.utils.GameImageBitmapCache;
import com.game.utils.GameImageLoader;

public class GameImagePage extends Activity {
	
	/**
	 * Shared cache instance fetched in onCreate; it must be set before handlerImage runs.
	 */
	private GameImageBitmapCache imageBitmapCache;
	private Bitmap mBitmap;

	private void handlerImage(ImageView myImage,String image_url) {
		// The default icon is looked up by name at runtime, so something is shown while the loader
		// runs or when the URL is empty.
		int default_img = GameMResource.getIdByName(this,"drawable", "game_icon_default");
		myImage.setImageResource(default_img);
		if (!TextUtils.isEmpty(image_url)) {
			/** 从缓存中取图片 **/
			mBitmap = imageBitmapCache.getBitmap(image_url);
			if (null == mBitmap) {
				/**
				 * 缓存中没有图片则加载图片
				 * */
				new GameImageLoader(myImage, this, 1011).execute(image_url);
			} else {
				/** 添加图片并显示(缓存中已经有该图片) */
				myImage.setImageBitmap(mBitmap);
 			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, which the window feature API requires.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		imageBitmapCache = GameImageBitmapCache.getInstance();

		getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		ImageView myImage = new ImageView(this);
		myImage.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.FILL_PARENT));
		setContentView(myImage);

		int default_img = GameMResource.getIdByName(this,"drawable", "game_icon_default");
		myImage.setImageResource(default_img);

		Bundle bundle = getIntent().getExtras();
		// With no extras, only the default icon stays on screen.
		if(bundle != null){
			handlerImage(myImage,bundle.getString("img"));
		}
		myImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
