/*
 * Builds, entirely in code, a screen that asks the user to re-enter a password and checks it
 * against the "password" string the launching intent carries. onCreate lays out a label and a
 * masked four-digit field above an OK/cancel bar, skinning them with nine-patch images read as
 * classpath resources under /lguIABres/. A matching entry returns RESULT_OK with the launching
 * intent; a mismatch only shows a toast and keeps the screen open. Cancel and back both reset the
 * library's dialog type to "None", close the screen and report a purchase cancel to the client
 * listener that LguIAPLib holds.
 */
package com.cynetix.lguiab.manager.gui;

import android.app.Activity;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cynetix.lguiab.LguIAPLib;
import com.cynetix.lguiab.util.DeviceUtil;
import com.cynetix.lguiab.util.Logger;

import java.io.InputStream;

public class InAppLockActivity extends Activity {

    /**
     * Launching intent, kept so the OK path can hand the same intent back as the result data.
     */
    private Intent intent;
    /**
     * Created in onCreate and read by the OK listener, so the listener only works once onCreate
     * has run.
     */
    private EditText ed;
    
    // Res 경로
    private String RES_VERT_FILE_PATH   = "/lguIABres/";

    /**
     * Expected value; OK needs an exact, case-sensitive String.equals match with the typed text.
     */
    private String mRecryptPwd = null;  // 비밀번호 확인 문자열
    
    /**
     * Field listener attached to the OK button at the end of onCreate.
     */
    View.OnClickListener okBtn = new View.OnClickListener() {
        
        @Override
        public void onClick(View v) {

            // Edit box Check
            if(ed.getText().toString().equals(mRecryptPwd)){
                // Hands the caller back its own launching intent, including the "password" extra,
                // as the result.
                setResult(Activity.RESULT_OK, intent);
                finish();
            } else {
                // Shown for both empty and wrong input, since this branch cannot tell them apart.
                String msg = "비밀번호를 입력하지 않았거나, 형식이 올바르지 않습니다. 다시 입력해 주세요.";
                Toast toast = Toast.makeText(InAppLockActivity.this, msg, Toast.LENGTH_SHORT);
                toast.show();
            }
            
        }
    };
    View.OnClickListener cancelBtn = new View.OnClickListener() {
        
        @Override
        public void onClick(View v) {
            // The reset comes before the callback, so the dialog type already reads "None" when
            // the cancel callback runs.
            LguIAPLib.setDialogType("None");
            finish();
            // No result is set, so the caller receives the Activity default, RESULT_CANCELED.
            LguIAPLib.getContextOnClinetListener().lguIABonDlgPurchaseCancel();
        }
    };

    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        Logger.i("InAppLockActivity 진입");
        
        intent = getIntent();
        // Precondition: the intent must carry a "password" string extra; with no extras or no such
        // key this line throws NullPointerException and the screen never appears.
        mRecryptPwd = intent.getExtras().getString("password").toString();

        LinearLayout mainLayout = new LinearLayout(this);
        mainLayout.setOrientation(LinearLayout.VERTICAL);
        mainLayout.setBackgroundColor(Color.parseColor("#e5e5e5"));
        
        // Body layout
        LinearLayout bodyLayout = new LinearLayout(this);
        bodyLayout.setOrientation(LinearLayout.VERTICAL);
        // Height 0 with weight 1 makes the body take all spare vertical space, which pushes the
        // button bar to the bottom.
        LinearLayout.LayoutParams paramsBody = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 0, (float)1);
        bodyLayout.setLayoutParams(paramsBody);
        
        mainLayout.addView(bodyLayout);
        
        // Password Layout
        LinearLayout layoutPwd = new LinearLayout(this);
        // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height.
        LinearLayout.LayoutParams paramsPwdLayout = new LinearLayout.LayoutParams(-1, -2);
        layoutPwd.setLayoutParams(paramsPwdLayout);
        
        layoutPwd.setOrientation(LinearLayout.HORIZONTAL);
        bodyLayout.addView(layoutPwd);
        
        // password Title add
        TextView textView = new TextView(this);
        // Width 0 with weight 1; the password box below also has weight 1, so label and box split
        // the row in half.
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(0, -2, (float)1);
        param.setMargins(22, 15, 0, 0);
        textView.setLayoutParams(param);
        textView.setGravity(Gravity.CENTER_VERTICAL);  // 가로는 좌측정렬, 세로정렬
        textView.setText("비밀번호"); // 비밀번호 
        textView.setTextSize(17.3f);
        textView.setTextColor(Color.parseColor("#0e1776"));
        layoutPwd.addView(textView);

        // password box 생성
        StateListDrawable stl = new StateListDrawable();
        
        // Android state attribute ids; a negated id in a state set means "this state must be off".
        int WINDOW_FOCUSED = android.R.attr.state_window_focused;
        int FOCUSED = android.R.attr.state_focused;
        int PRESSED = android.R.attr.state_pressed;
        int CHECKED = android.R.attr.state_checked;

        // input box white
        InputStream is = this.getClass().getResourceAsStream(RES_VERT_FILE_PATH + "inputbox_white.9.png");
        Drawable inputbox_white = Drawable.createFromStream(is, null);

        // input box press
        is = this.getClass().getResourceAsStream(RES_VERT_FILE_PATH + "inputbox_press.9.png");
        Drawable inputbox_press = Drawable.createFromStream(is, null);

        // input box active
        is = this.getClass().getResourceAsStream(RES_VERT_FILE_PATH + "inputbox_active.9.png");
        Drawable inputbox_active = Drawable.createFromStream(is, null);

        // input box status change
        stl.addState(new int[] { CHECKED, -WINDOW_FOCUSED }, inputbox_white);
        stl.addState(new int[] { -CHECKED, -WINDOW_FOCUSED }, inputbox_white);
        stl.addState(new int[] { CHECKED, PRESSED }, inputbox_press);
        stl.addState(new int[] { -CHECKED, PRESSED }, inputbox_press);
        stl.addState(new int[] { CHECKED, FOCUSED }, inputbox_active);
        stl.addState(new int[] { -CHECKED, FOCUSED }, inputbox_active);
        stl.addState(new int[] { CHECKED }, inputbox_press);
        stl.addState(new int[] { -CHECKED }, inputbox_white);
        stl.addState(new int[] {}, inputbox_press);    // default state
        
        
        // LayoutParams sizes are in pixels: 64 high, 130 on mFullHd devices; margins run left,
        // top, right, bottom.
        LinearLayout.LayoutParams paramsPwd = new LinearLayout.LayoutParams(0, 64, (float)1);  // 비밀번호 박스의 크기
        paramsPwd.setMargins(0, 12, 14, 12);  // 좌, 상, 우, 하
          if(DeviceUtil.mFullHd){
              // The whole params object is replaced, so the margins have to be set again.
              paramsPwd = new LinearLayout.LayoutParams(0, 130, (float)1);
              paramsPwd.setMargins(0, 12, 14, 12);
          }
        int maxLength = 4;  // 비밀번호 입력할 수 있는 최대 길이
        InputFilter[] filterArray = new InputFilter[1];
        // The length filter drops any characters typed beyond four.
        filterArray[0] = new InputFilter.LengthFilter(maxLength);
        ed = new EditText(this);
        ed.setBackgroundDrawable(stl);
        ed.setLayoutParams(paramsPwd);
        ed.setGravity(Gravity.CENTER);
        // Opens a numeric keyboard; the transformation method below masks each digit as it is
        // shown.
        ed.setInputType(InputType.TYPE_CLASS_NUMBER);
        ed.setSingleLine();
        ed.setFilters(filterArray);
        PasswordTransformationMethod passwdtm = new PasswordTransformationMethod();
        ed.setTransformationMethod(passwdtm);
        layoutPwd.addView(ed);
        
        // 구분 line 생성
        LinearLayout layoutLine = new LinearLayout(this);
        // A one-pixel, full-width grey line between the password row and the buttons.
        LinearLayout.LayoutParams paramsLine = new LinearLayout.LayoutParams(-1, 1);
        layoutLine.setLayoutParams(paramsLine);
        layoutLine.setBackgroundColor(Color.parseColor("#a9a9a9"));
        bodyLayout.addView(layoutLine);
        
        is = this.getClass().getResourceAsStream(RES_VERT_FILE_PATH + "btn_detail_menu_bg.9.png");
        Drawable btn_detail_menu_bg = Drawable.createFromStream(is, null);
        
        // Button layout
        LinearLayout layoutBtn = new LinearLayout(this);
        layoutBtn.setOrientation(LinearLayout.HORIZONTAL);
        layoutBtn.setBackgroundDrawable(btn_detail_menu_bg);
        LinearLayout.LayoutParams paramsBtnLayout = new LinearLayout.LayoutParams(-1, -2);
        layoutBtn.setLayoutParams(paramsBtnLayout);
        layoutBtn.setBackgroundColor(Color.parseColor("#a9a9a9"));
        mainLayout.addView(layoutBtn);
        
        // Ok Button 생성
        StateListDrawable okstl = new StateListDrawable();
        // Each button gets its own StateListDrawable built from the same three images, because a
        // drawable instance tracks the state of the single view it is drawn on.
        StateListDrawable cancelstl = new StateListDrawable();
        is = this.getClass().getResourceAsStream(RES_VERT_FILE_PATH + "btn_detail_menu.9.png");
        Drawable btn_detail_menu = Drawable.createFromStream(is, null);
        is = this.getClass().getResourceAsStream(RES_VERT_FILE_PATH + "btn_detail_menu_pressed.9.png");
        Drawable btn_detail_menu_pressed = Drawable.createFromStream(is, null);
        is = this.getClass().getResourceAsStream(RES_VERT_FILE_PATH + "btn_detail_menu_active.9.png");
        Drawable btn_detail_menu_active = Drawable.createFromStream(is, null);

        okstl.addState(new int[] { CHECKED, -WINDOW_FOCUSED }, btn_detail_menu);
        okstl.addState(new int[] { -CHECKED, -WINDOW_FOCUSED }, btn_detail_menu);
        okstl.addState(new int[] { CHECKED, PRESSED }, btn_detail_menu_pressed);
        okstl.addState(new int[] { -CHECKED, PRESSED }, btn_detail_menu_pressed);
        okstl.addState(new int[] { CHECKED, FOCUSED }, btn_detail_menu_active);
        okstl.addState(new int[] { -CHECKED, FOCUSED }, btn_detail_menu_active);
        okstl.addState(new int[] { CHECKED }, btn_detail_menu_pressed);
        okstl.addState(new int[] { -CHECKED }, btn_detail_menu);
        okstl.addState(new int[] {}, btn_detail_menu_pressed); // default state

        cancelstl.addState(new int[] { CHECKED, -WINDOW_FOCUSED }, btn_detail_menu);
        cancelstl.addState(new int[] { -CHECKED, -WINDOW_FOCUSED }, btn_detail_menu);
        cancelstl.addState(new int[] { CHECKED, PRESSED }, btn_detail_menu_pressed);
        cancelstl.addState(new int[] { -CHECKED, PRESSED }, btn_detail_menu_pressed);
        cancelstl.addState(new int[] { CHECKED, FOCUSED }, btn_detail_menu_active);
        cancelstl.addState(new int[] { -CHECKED, FOCUSED }, btn_detail_menu_active);
        cancelstl.addState(new int[] { CHECKED }, btn_detail_menu_pressed);
        cancelstl.addState(new int[] { -CHECKED }, btn_detail_menu);
        cancelstl.addState(new int[] {}, btn_detail_menu_pressed); // default state

        
        // 60 pixels high, or 120 on mFullHd devices; both buttons have weight 1, so they split the
        // bar evenly.
        LinearLayout.LayoutParams okBtnParams = new LinearLayout.LayoutParams(0, 60, (float)1);
        okBtnParams.setMargins(8, 9, 0, 8);
          if(DeviceUtil.mFullHd){
              okBtnParams = new LinearLayout.LayoutParams(0, 120, (float)1);
              okBtnParams.setMargins(8, 9, 0, 8);
          }
        LinearLayout.LayoutParams cancelBtnParams = new LinearLayout.LayoutParams(0, 60, (float)1);
        cancelBtnParams.setMargins(5, 9, 8, 8);
        if(DeviceUtil.mFullHd){
            cancelBtnParams = new LinearLayout.LayoutParams(0, 120, (float)1);
            cancelBtnParams.setMargins(5, 9, 8, 8);
        }

        Button okBtn = new Button(this);
        okBtn.setBackgroundDrawable(okstl);
        okBtn.setLayoutParams(okBtnParams);
        okBtn.setGravity(Gravity.CENTER);
        okBtn.setTextSize(18.7f);
        // First matching set wins: white text while pressed, #575e79 otherwise, with the empty set
        // as the fallback.
        okBtn.setTextColor(new ColorStateList(new int[][] { new int[] { PRESSED }, new int[] {} }, new int[] { Color.parseColor("#ffffff"), Color.parseColor("#575e79") } ));
        okBtn.setText("확인");
        layoutBtn.addView(okBtn);
        
        // Cancel Button 생성
        Button cancelBtn = new Button(this);
        cancelBtn.setBackgroundDrawable(cancelstl);
        cancelBtn.setLayoutParams(cancelBtnParams);
        cancelBtn.setGravity(Gravity.CENTER);
        cancelBtn.setTextSize(18.7f);
        cancelBtn.setTextColor(new ColorStateList(new int[][] { new int[] { PRESSED }, new int[] {} }, new int[] { Color.parseColor("#ffffff"), Color.parseColor("#575e79") } ));
        cancelBtn.setText("취소");
        layoutBtn.addView(cancelBtn);
        
        // this.okBtn names the listener field, because the local Button called okBtn hides it
        // inside this method.
        okBtn.setOnClickListener(this.okBtn);
        cancelBtn.setOnClickListener(this.cancelBtn);

        setContentView(mainLayout);
    }
    
    @Override
    public void onBackPressed() {
        // Repeats the cancel button's steps, so back and cancel report to the client in the same
        // way.
        LguIAPLib.setDialogType("None");
        finish();
        LguIAPLib.getContextOnClinetListener().lguIABonDlgPurchaseCancel();
        super.onBackPressed();
    }

}
