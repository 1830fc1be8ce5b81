/*
 * Weibo auth listener whose completion behaviour depends on a function name set beforehand through
 * setFuncNmToCallBack. Only the post-weibo case acts: it shows a toast on the main thread using
 * the static context, which setContext must supply first. An error that Wyx reports as an overdue
 * session clears the stored local login.
 */
package com.telrifen.android;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.weibo.sdk.android.WeiboAuthListener;
import com.weibo.sdk.android.WeiboDialogError;
import com.weibo.sdk.android.WeiboException;
import com.telrifen.android.sdk.Wyx;

public class CallBack implements WeiboAuthListener {
    String mFuncNm;
    private static Context context;

    @Override
    public void onCancel() {

    }

    @Override
    public void onComplete(Bundle values) {
        // setFuncNmToCallBack must have been called first, since equals is invoked on mFuncNm.
        if(mFuncNm.equals("登录")){

        }else if(mFuncNm.equals("发送微博")){
            // Wyx calls back on its pool thread; a toast needs the main thread.
            new Handler(Looper.getMainLooper()).post(new Runnable() { public void run() {
            // context is the single static one from setContext and is shared by every instance.
            Toast.makeText(context, "分享成功", Toast.LENGTH_LONG).show();
            }});
        }
    }

    @Override
    public void onComplete(String response) {

    }

    @Override
    public void onError(WeiboDialogError error) {

    }

    @Override
    public void onError(Exception error) {
        if (Wyx.isSessionOverdue(error)) {
            Wyx.getInstance().clearLocalLoginInfo();
        }

    }

    public void setFuncNmToCallBack(String funcName) {
        mFuncNm = funcName;

    }

    @Override
    public void onWeiboException(WeiboException e) {

    }

    public static void setContext(Context c) {
        context = c;
    }

}
