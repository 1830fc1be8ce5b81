/*
 * Posts a player's score or wave count to the game server and reports the outcome to the caller's
 * Handler as an empty message: 1023 when the JSON reply's result is SUCCESS, 1024 on failure. Both
 * upload methods read the session id from the stored user and send it as a POST field, together
 * with a game id and the value. They turn caching off, attach a response listener, and only then
 * execute the request. setRankName only writes a shared config field.
 */
package com.game.utils;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.game.bean.GameUploadResult;
import com.game.bean.GameUser;
import com.google.gson.Gson;
import com.game.net.HttpHandler;
import com.game.net.NetHttpHandler;

import java.net.HttpURLConnection;

/**
 * 完成分值提交
 */
public class GameIntegralUtils {
    
    /**
     * Sends nothing and posts no message when the network check fails or the sid is empty; only a
     * missing user yields 1024 before any request.
     */
    public static void UploadIntegral(final Context context, int  Integral, final Handler handler){
        if(GameAuxiliaryUtils.checkNetState(context)){
            GameUser userinfo = GameUserManager.getUserinfo(context);
            if (userinfo != null){
                String sid = userinfo.getSid();
                if (!TextUtils.isEmpty(sid)) {
                    NetHttpHandler httpHandler = new NetHttpHandler(context);
                    httpHandler.addPostParamete("sid", sid);
                    httpHandler.addPostParamete("gid", GameAuxiliaryUtils.getGameID(context));
                    // Sent as decimal text; for example, 250 becomes "250".
                    httpHandler.addPostParamete("integral", Integral+"");
                    httpHandler.setCache(HttpHandler.CacheType.NOCACHE);
                    httpHandler.setHttpHandlerListener(new HttpHandler.HttpHandlerListener(){

						@Override
						public void onResponse(int state, String error,
								byte[] response) {
							// Maps the HTTP status: 503, or any status other than 200, gives 1024;
							// a 200 with a body is parsed to decide between 1023 and 1024.
							switch (state) {
							case HttpURLConnection.HTTP_UNAVAILABLE:
								handler.sendEmptyMessage(1024);
							break;
							case HttpURLConnection.HTTP_OK:
								// 空响应不发送任何消息
								if(response!=null && response.length!=0){
									String date = new String(response);
								    GameUploadResult upload = new Gson().fromJson(date, GameUploadResult.class);
								    // An exact, case-sensitive match on the result field; any
								    // other value, such as "FAIL", yields 1024.
								    if(upload.getResult().equals("SUCCESS")){
									handler.sendEmptyMessage(1023);
								   }else{
									handler.sendEmptyMessage(1024);
								  }
								}
								break;
							default:
								handler.sendEmptyMessage(1024);
								break;
							}
						}
                    	
                    });
                    httpHandler.setRequest("https://www.game-server.example:8091/integral/upload", HttpHandler.HttpRequestType.POST);
                    
                    // Called last, so that the parameters, cache mode, listener and URL are all
                    // set before the request starts.
                    httpHandler.execute();
                    
                }
            }else{
            	handler.sendEmptyMessage(1024);
            }
        }
    }
    
    /**
     * Follows the same flow as UploadIntegral, but takes the game id from GameConfigs.gameId and
     * posts the value as the wave field, to the same URL.
     */
    public static void UploadWave(final Context context, int  Integral, final Handler handler){
        if(GameAuxiliaryUtils.checkNetState(context)){
            GameUser userinfo = GameUserManager.getUserinfo(context);
            if (userinfo != null){
                String sid = userinfo.getSid();
                if (!TextUtils.isEmpty(sid)) {
                    NetHttpHandler httpHandler = new NetHttpHandler(context);
                    httpHandler.addPostParamete("sid", sid);
                    httpHandler.addPostParamete("gid", GameConfigs.gameId);
                    httpHandler.addPostParamete("wave", Integral+"");
                    httpHandler.setCache(HttpHandler.CacheType.NOCACHE);
                    httpHandler.setHttpHandlerListener(new HttpHandler.HttpHandlerListener(){

						@Override
						public void onResponse(int state, String error,
								byte[] response) {
							switch (state) {
							case HttpURLConnection.HTTP_UNAVAILABLE:
								handler.sendEmptyMessage(1024);
							break;
							case HttpURLConnection.HTTP_OK:
								// 空响应不发送任何消息
								if(response!=null && response.length!=0){
									String date = new String(response);
								    GameUploadResult upload = new Gson().fromJson(date, GameUploadResult.class);
								    if(upload.getResult().equals("SUCCESS")){
									handler.sendEmptyMessage(1023);
								  }else{
									handler.sendEmptyMessage(1024);
								  }
								}
								break;
							default:
								handler.sendEmptyMessage(1024);
								break;
							}
						}
                    	
                    });
                    httpHandler.setRequest("https://www.game-server.example:8091/integral/upload", HttpHandler.HttpRequestType.POST);
                    
                    httpHandler.execute();
                    
                }
            }else{
            	handler.sendEmptyMessage(1024);
            }
        }
    }
    
    /**
     * Writes the shared static GameConfigs.rankName, which every later reader of that field will
     * see.
     */
    public static void setRankName(String name){
    	GameConfigs.rankName = name;
    }
}
