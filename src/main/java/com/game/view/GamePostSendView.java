/*
 * Provides a panel for writing a post: the user types text and may pick an image, then the OK
 * button sends it to the server and the cancel button hands control back through
 * onOpenShowlListener. Clicks arrive in onClick. sendPost() checks the input and then sends either
 * a multipart upload (when an image was picked) or a plain text POST through NetHttpHandler. Both
 * paths end in handlerPostResult. The text path calls it from the NetHttpHandler callback, and the
 * upload path reaches it through mHandler message 1014. It reads the JSON result, closes the
 * progress dialog, and then reports success, starts a login, or shows an error. isChooseImg is set
 * only in onActivityResult, so the image path is taken only after a picture has come back from the
 * picker.
 */
package com.game.view;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.game.base.GameMResource;
import com.game.bean.GamePostResult;
import com.game.bean.GameUser;
import com.game.frame.GameMainFragment;
import com.google.gson.Gson;
import com.game.net.HttpHandler;
import com.game.net.NetHttpHandler;
import com.game.utils.GameAuxiliaryUtils;
import com.game.utils.GameConfigs;
import com.game.utils.GameHttpMultipartRequest;
import com.game.utils.GamePhotoUtils;
import com.game.utils.GameUserManager;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

public class GamePostSendView extends LinearLayout implements View.OnClickListener, onActivityResultListener {
	
	private static final String TAG					= "ShowView";
	private Activity 			mContext;
	private View 				view;
	
	private LinearLayout 		mLayoutChooseImg;
	private EditText			mEtContent;	
	private ProgressDialog 		mDialog;
	private GameUser 				mUser;
	
	private Uri 				imageUri;
	/**
	 * Becomes true once onActivityResult receives a picked image and is never reset in this class,
	 * so every later send from this view goes out as a mixed post.
	 */
	private boolean 			isChooseImg 		= false;
	/**
	 * IMAGE_LOCATION and IMAGE_PATH name the same temp file: one as a file URI for the picker and
	 * decoder, the other as a plain path for the upload.
	 */
	private static final String IMAGE_LOCATION 		= "file:///sdcard/game_sdk/img_temp.png";
	private static final String IMAGE_PATH			= "/sdcard/game_sdk/img_temp.png";
	private static final int    CHOOSE_PICTURE 		= 3;  	 	 	  	 	   //选择图片
	
	private onOpenShowlListener	mListener;
	
	
	public GamePostSendView(Activity context) {
		super(context);
		initView(context);
	}
	
	public GamePostSendView(Activity context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}
	
	// 关闭进度框
	private void dismissDialog() {
		// Posted to the UI thread because it is reached from network callbacks as well as from
		// handler messages.
		mContext.runOnUiThread(new Runnable() {
			public void run() {
				if (mDialog != null && mDialog.isShowing()) {
					mDialog.dismiss();
				}
			}
		});
	}
	
	/**
	 * Reads the server JSON and branches on its result field. "SUCCESS" shows a toast and fires
	 * the listener on the UI thread. "INVALID" starts a login with mHandler as the callback. Any
	 * other value falls through to showError.
	 */
	private void handlerPostResult(String res) {
		GamePostResult result = new Gson().fromJson(res, GamePostResult.class);		
		GameAuxiliaryUtils.log(TAG + "："+res);
		dismissDialog();
		if(result.getResult().equals("SUCCESS")){
			mContext.runOnUiThread(new Runnable() {				
				@Override
				public void run() {
					GameAuxiliaryUtils.toast(mContext, "发帖成功");
					if(mListener != null) mListener.onOpenShow();
				}
			});
		}else if(result.getResult().equals("INVALID")){
			// mHandler is passed so the login call can message back; its case 0 runs sendPost()
			// again with the current input.
			GameAuxiliaryUtils.login(mContext, mHandler, "", "", 1025, null);
		}else{
			showError();
		}
	}
	
	private void initView(Activity context){
		mContext = context;
		// Registers this view with GameMainFragment so that picker results reach onActivityResult.
		GameMainFragment.INSTANCE.setOnActivityResultListener(this);
		view = LayoutInflater.from(mContext).inflate(GameMResource.getIdByName(mContext, "layout", "game_layout_post_send"), null);
		addView(view, android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT);
		GameMainFragment.INSTANCE.setOnActivityResultListener(this);
		
		mDialog = new ProgressDialog(mContext);
		mDialog.setMessage("发帖中，请稍后");
		
		// The URI is fixed at construction: the picker is given it, and onActivityResult reads the
		// picture back from the same place.
		imageUri = Uri.parse(IMAGE_LOCATION);
		
		mEtContent 	     = (EditText)view.findViewById(GameMResource.getIdByName(mContext, "id", "game_show_send_et_content"));
		
		view.findViewById(GameMResource.getIdByName(mContext, "id", "game_show_send_btn_cancel_send")).setOnClickListener(this);
		view.findViewById(GameMResource.getIdByName(mContext, "id", "game_show_send_btn_ok_send")).setOnClickListener(this);		
		
		mLayoutChooseImg = (LinearLayout)view.findViewById(GameMResource.getIdByName(mContext, "id", "game_show_send_ll_choose_image2"));
		mLayoutChooseImg.setOnClickListener(this);
	}
	
	/**
	 * Checks the input before sending. With a picked image, empty text is replaced by a default
	 * caption; without one, empty text only shows a toast and nothing is sent. The text is trimmed
	 * first, so whitespace-only input counts as empty.
	 */
	private void sendPost(){
		String content = mEtContent.getText().toString().trim();
		if(isChooseImg){
			if(TextUtils.isEmpty(content)){
				content = "截图炫贴";
			}
			sendPost(content, true);
		}else{
			if(TextUtils.isEmpty(content)){
				GameAuxiliaryUtils.toast(mContext, "请输入帖子内容");
				return;
			}
			sendPost(content, false);
		}
	}
	
	/**
	 * 发帖
	 * @param content
	 * @param image
	 */
	private void sendPost(String content, boolean image){
		// Reads the user again on every send; with no stored user it returns before the dialog is
		// shown, so nothing visible happens.
		mUser = GameUserManager.getUserinfo(mContext);
		if(mUser == null) return;
		
		mDialog.show();		
		String sid = mUser.getSid();
		
		if(image){
			List<String []> params = new ArrayList<String []>();
			params.add(new String[]{"sid", sid});
			params.add(new String[]{"type", "mixed"});
			// The same text is sent as both title and content.
			params.add(new String[]{"title", content});
			params.add(new String[]{"gid", GameConfigs.gameId});
			params.add(new String[]{"content", content});
			
			List<String []> files = new ArrayList<String []>();
			files.add(new String[]{"image", IMAGE_PATH});
			
			// The upload reports back through mHandler, whose cases 1014 and 1015 handle the
			// reply.
			GameHttpMultipartRequest.uploadFile("https://www.gameserver.example:8091/post/send", params, IMAGE_PATH, mHandler);
		}else{
			NetHttpHandler netHttpHandler = new NetHttpHandler(mContext);
			netHttpHandler.addPostParamete("sid", sid);
			netHttpHandler.addPostParamete("type", "text");
			netHttpHandler.addPostParamete("title", content);
			netHttpHandler.addPostParamete("gid", GameConfigs.gameId);
			netHttpHandler.addPostParamete("content", content);
			netHttpHandler.setCache(HttpHandler.CacheType.NOCACHE);
			netHttpHandler.setHttpHandlerListener(new HttpHandler.HttpHandlerListener() {
				@Override
				public void onResponse(int stateCode, String statusMsg,byte[] response) {
					// Only HTTP 200 with a non-empty body reaches handlerPostResult; every other
					// status, 503 included, ends in showError.
					switch (stateCode) {
					case HttpURLConnection.HTTP_OK:
						if (response != null && response.length != 0) {
							handlerPostResult(new String(response));
						} else {
							showError();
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
			// 设置请求数据
			netHttpHandler.setRequest("https://www.gameserver.example:8091/post/send",HttpHandler.HttpRequestType.POST);
			netHttpHandler.execute();
		}	
	}
	
	private void showError(){
		dismissDialog();
		GameAuxiliaryUtils.toast(mContext, "发帖失败，请重试");
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data){
		// Only RESULT_OK for CHOOSE_PICTURE marks the image as chosen and shows it as the
		// chooser's background; a cancelled pick leaves isChooseImg unchanged.
		switch (resultCode) {
		case Activity.RESULT_OK:
			switch (requestCode) {
			case CHOOSE_PICTURE:
				if (imageUri != null) {
					isChooseImg = true;
					mLayoutChooseImg.setBackgroundDrawable(new BitmapDrawable(GamePhotoUtils.decodeUriAsBitmap(mContext, imageUri)));
				}
				break;
			}
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onClick(View view) {
		if (view.getId() == GameMResource.getIdByName(mContext, "id", "game_show_send_ll_choose_image2")){ // 选择图片
			// Asks for a 480 by 480 image at imageUri, with CHOOSE_PICTURE as the request code so
			// onActivityResult can recognise the reply.
			GamePhotoUtils.chooseImage(GameMainFragment.INSTANCE.getActivity(), imageUri, 480, 480,CHOOSE_PICTURE); 
		}else if(view.getId() == GameMResource.getIdByName(mContext, "id", "game_show_send_btn_ok_send")){ // 确定
			sendPost();
		}else if(view.getId() == GameMResource.getIdByName(mContext, "id", "game_show_send_btn_cancel_send")){ // 取消
			// Cancel calls the same listener method as a successful post.
			if(mListener != null) mListener.onOpenShow();
		}
	}
	
	/**
	 * Both the login call and the multipart upload are given this handler. Message 0 sends again,
	 * 1 and 1015 report failure, and 1014 passes msg.obj to handlerPostResult as the JSON string.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				sendPost();
				break;
				
			case 1:
				showError();
				break;
				
			case 1014: // 请求成功
				handlerPostResult((String) msg.obj);
				break;
				
			case 1015: // 请求失败
				dismissDialog();
				GameAuxiliaryUtils.toast(mContext, "发帖失败，请重试");
				break;	
			}
		}
	};
	
	public void setOnOpenShowlListener(onOpenShowlListener listener){
		mListener = listener;
	}
}
