/*
 * Shares game results to WeChat and receives WeChat's replies. onCreate builds the share screen,
 * creates the WeChat API with the app id from Constants, registers it and hands it the launching
 * intent; onNewIntent does the same for later intents, and the API calls back into onReq or
 * onResp. The share button sends a webpage message carrying the score from the "max_score" extra,
 * with a thumbnail from bmpToByteArray and a transaction id from buildTransaction. A successful
 * reply calls three static methods on com.daldavel.jump.MainActivity, and any reply, the cancel
 * button or a stop closes the screen.
 */
package com.daldavel.escapetheape2.fxsd.freefull.cmccmm.cn.android.common.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.daldavel.escapetheape2.fxsd.freefull.cmccmm.cn.android.common.R;
import com.daldavel.jump.MainActivity;
import com.tencent.mm.sdk.openapi.BaseReq;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXAppExtendObject;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXTextObject;
import com.tencent.mm.sdk.openapi.WXWebpageObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    private static final String TAG = "WXEntryActivity";
    /**
     * Static handle to the most recently created instance, set in onCreate; the cancel button
     * finishes the activity through this field rather than through the enclosing instance.
     */
    private static WXEntryActivity wxentryactivity = null;
    /**
     * Created in onCreate; every send method and onNewIntent dereference it, so none of them may
     * run before onCreate.
     */
    private IWXAPI api;

    // Crops the bitmap to a square of its shorter side and encodes it as JPEG.
    private byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle) {
        // The square's side is the shorter side: a 300x200 bitmap gives tarW = tarH = 200, and
        // only the 200x200 region at the source's top-left is copied, the rest is dropped.
        int tarW;
        int tarH;
        if (bmp.getHeight() > bmp.getWidth()) {
            tarW = bmp.getWidth();
            tarH = bmp.getWidth();
        } else {
            tarW = bmp.getHeight();
            tarH = bmp.getHeight();
        }
        // RGB_565 drops any alpha channel, and the copy is JPEG-encoded at quality 100 below.
        Bitmap square = Bitmap.createBitmap(tarW, tarH, Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(square);
        while (true) {
            canvas.drawBitmap(bmp, new Rect(0, 0, tarW, tarH), new Rect(0, 0, tarW, tarH), null);
            // With needRecycle true the caller's bitmap is unusable after this call; the square
            // copy is recycled on every path.
            if (needRecycle) {
                bmp.recycle();
            }
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            square.compress(Bitmap.CompressFormat.JPEG, 100, output);
            square.recycle();
            byte[] result = output.toByteArray();
            try {
                output.close();
                return result;
            } catch (Exception e) {
                tarW = bmp.getHeight();
                tarH = bmp.getHeight();
            }
        }
    }

    /**
     * The type prefix is followed by System.currentTimeMillis(); a null type yields the
     * millisecond count alone, so two calls with the same type in the same millisecond get equal
     * ids.
     */
    private static String buildTransaction(String type) {
        return type == null ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 257 is logged; no result data is read for any code.
        switch (requestCode) {
            case 257:
                Log.e(TAG, "onActivityResult");
                return;
            default:
                return;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must contain btn_sharetimes and btn_sharetimes_cancel, which are looked up
        // below.
        setContentView(R.layout.sharetimes);
        wxentryactivity = this;
        this.api = WXAPIFactory.createWXAPI(this, Constants.APP_ID, false);
        // registerApp's result and the supported API level are only logged; a failed registration
        // does not stop the screen from showing.
        Log.e(TAG, "r:" + this.api.registerApp(Constants.APP_ID) + "-" + this.api.getWXAppSupportAPI());
        // Passing the launching intent lets a WeChat reply that starts this activity reach onReq
        // or onResp.
        this.api.handleIntent(getIntent(), this);
        // The score is read once here and captured by the share listener; a missing extra shares
        // 0.
        final int score = getIntent().getIntExtra("max_score", 0);
        View shareButton = findViewById(R.id.btn_sharetimes);
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WXEntryActivity.this.sendTmImage(score);
            }
        });
        View cancelButton = findViewById(R.id.btn_sharetimes_cancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WXEntryActivity.wxentryactivity.finish();
            }
        });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent() pointing at the newest intent before WeChat parses it.
        setIntent(intent);
        this.api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
        // Only type 3 is logged; any other request from WeChat is ignored.
        switch (req.getType()) {
            case 3:
                Log.e(TAG, "onReq COMMAND_GETMESSAGE_FROM_WX");
                return;
            default:
                return;
        }
    }

    @Override
    public void onResp(BaseResp resp) {
        int result = 0;
        // Maps the reply code to a message resource; only code 0 runs the three MainActivity
        // calls, in this order, before the toast.
        switch (resp.errCode) {
            case -4:
                result = R.string.errcode_deny;
                break;
            case -2:
                result = R.string.errcode_cancel;
                break;
            case 0:
                result = R.string.errcode_success;
                MainActivity.setShare();
                MainActivity.SignInCallback(10);
                MainActivity.ShareRefresh();
                Log.i("testtest_onResp", "testtest_onResp");
                break;
            default:
                result = R.string.errcode_unknown;
                break;
        }
        // The screen closes right after in every case.
        Toast.makeText(this, result, Toast.LENGTH_LONG).show();
        finish();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Finishing on each stop means the screen does not outlive switching to WeChat, so a reply
        // that relaunches this activity reaches a new instance through onCreate's handleIntent.
        finish();
    }

    public void sendImage() {
        // Below this support level the method only toasts an upgrade request and sends nothing;
        // sendTxt checks the same level, while sendTmImage and sendTmTxt require a higher one.
        if (this.api.getWXAppSupportAPI() < 553713665) {
            Toast.makeText(this, "微信版本太低，请升级后重试", Toast.LENGTH_SHORT).show();
            return;
        }
        // The image path is fixed; if no file is there the user sees a not-found toast and nothing
        // is sent.
        if (!new File("/sdcard/Download/1.jpg").exists()) {
            Toast.makeText(this, "文件不存在", Toast.LENGTH_SHORT).show();
            return;
        }
        WXAppExtendObject appdata = new WXAppExtendObject();
        appdata.extInfo = "this is localtion info";
        WXMediaMessage msg = new WXMediaMessage();
        msg.title = "this is title";
        msg.description = "this is description sjgksgj sklgjl sjgsgskl gslgj sklgj sjglsjgs kl gjksss ssssssss sjskgs kgjsj jskgjs kjgk sgjsk Very Long Very Long Very Long Very Longgj skjgks kgsk lgskg jslgj";
        msg.mediaObject = appdata;
        Bitmap bmp = BitmapFactory.decodeFile("/sdcard/Download/1.jpg");
        // The thumbnail is forced to 150x150 whatever the source's aspect; the original is
        // recycled at once and the thumbnail is recycled inside bmpToByteArray because needRecycle
        // is true.
        Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 150, 150, true);
        bmp.recycle();
        msg.thumbData = bmpToByteArray(thumbBmp, true);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("appdata");
        req.message = msg;
        // Scene 0, as in sendTxt; sendTmImage and sendTmTxt use scene 1.
        req.scene = 0;
        this.api.sendReq(req);
    }

    public void sendTmImage(int score) {
        if (this.api.getWXAppSupportAPI() < 553779201) {
            Toast.makeText(this, "微信版本太低，请升级后重试", Toast.LENGTH_SHORT).show();
            return;
        }
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = "http://www.baidu.com";
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = "快来当猴子的救兵！";
        // The score is embedded in the description text.
        msg.description = "我在悟空蹦蹦蹦2-萝莉版，里跳过了" + score + "米. 厉害吧, 求超越！";
        try {
            // The thumbnail comes from the share_icon.png asset; on an IOException the message is
            // still sent, only without thumbData.
            InputStream icon = getAssets().open("share_icon.png");
            msg.thumbData = bmpToByteArray(BitmapFactory.decodeStream(icon), true);
            icon.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("img");
        req.message = msg;
        req.scene = 1;
        this.api.sendReq(req);
    }

    public void sendTmTxt() {
        if (this.api.getWXAppSupportAPI() < 553779201) {
            Toast.makeText(this, "微信版本太低，请升级后重试", Toast.LENGTH_SHORT).show();
            return;
        }
        WXTextObject textObj = new WXTextObject();
        textObj.text = "分享到朋友圈";
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = textObj;
        msg.description = "分享到朋友圈";
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("text");
        req.message = msg;
        req.scene = 1;
        // sendReq's boolean result is only logged and never acted on.
        boolean sent = this.api.sendReq(req);
        Log.e(TAG, String.valueOf(sent));
    }

    public void sendTxt() {
        if (this.api.getWXAppSupportAPI() < 553713665) {
            Toast.makeText(this, "微信版本太低，请升级后重试", Toast.LENGTH_SHORT).show();
            return;
        }
        WXTextObject textObj = new WXTextObject();
        textObj.text = "发送消息";
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = textObj;
        msg.description = "发送消息";
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("txt");
        req.message = msg;
        req.scene = 0;
        this.api.sendReq(req);
    }
}
