/*
 * Final step of the password reset flow. It takes the phone number and verification code handed
 * over by InputOriginalPwdActivity, lets the user type a new password twice, and posts all three
 * to member/update. The input is checked locally first, and only a valid, matching pair is sent.
 * On a "success" result, a modal popup prepared in setupView is shown over the form; its login
 * button dismisses it and opens LoginActivity. On "false" the user is sent back to the first step.
 * Clicks from the back icon, the confirm button and the popup button all go through onClick.
 */
package com.common.login.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.common.base.activity.BaseActivity;
import com.common.base.http.HttpPost;
import com.common.base.http.model.GsonObjModel;
import com.common.base.util.DlgUtil;
import com.common.base.util.StringUtils;
import com.common.login.R;
import com.lidroid.xutils.http.RequestParams;

public class InputNewPwdActivity extends BaseActivity{
    public static final String TAG = "InputNewPwdActivity";
    private ImageView mIvBack;
    private TextView mTvTitle;
    private LinearLayout mLinearInPutNewMax;
    private EditText mEtFirstPwd,mEtSecondPwd;
    private Button mBtnConfirm,mBtnGoLogin;
    private LinearLayout mLinearSuccess;
    private TextView mtvPopupHint;
    private PopupWindow mPopupWindow;
    private View mPopupWindowView;
    /**
     * Filled from the intent extras in getData and sent unchanged with the update request.
     */
    private String phone,code;
    @Override
    protected void onCreate(Bundle savedInstaceState){
        super.onCreate(savedInstaceState);
        setContentView(R.layout.activity_input_new_pwd);
        // getData runs before setupView and addListener, so phone and code are set before any
        // click can send them.
        getData();
        setupView();
        addListener();
    }

    private void getData(){
        phone = getIntent().getStringExtra(InputOriginalPwdActivity.CHECK_PHONE);
        code = getIntent().getStringExtra(InputOriginalPwdActivity.CHECK_CODE);
        
        Log.i(TAG, phone);
    }
    
    private void setupView(){
        mIvBack = (ImageView)findViewById(R.id.iv_input_new_pwd_left);
        mTvTitle = (TextView)findViewById(R.id.tv_input_new_pwd_middle);
        mLinearInPutNewMax = (LinearLayout)findViewById(R.id.linearLayout_input_new_pwd_max);
        mEtFirstPwd = (EditText)findViewById(R.id.et_input_new_pwd_first);
        mEtSecondPwd = (EditText)findViewById(R.id.et_input_new_pwd_second);
        mBtnConfirm = (Button)findViewById(R.id.btn_input_new_pwd_confirm);
        
        LayoutInflater inflater = LayoutInflater.from(this); 
        // The popup content is inflated once here with no parent. That way its button exists and
        // can get a listener in addListener before the popup window itself is created.
        mPopupWindowView = inflater.inflate(R.layout.popupwindow_register_success, null);
        mLinearSuccess = (LinearLayout)mPopupWindowView.findViewById(R.id.linearLayout_popupwindow_register_success_father);
        mtvPopupHint = (TextView)mPopupWindowView.findViewById(R.id.tv_popupwindow_register_success_hint);
        mBtnGoLogin = (Button)mPopupWindowView.findViewById(R.id.btn_popupwindow_register_success_login);
        
        mtvPopupHint.setText("恭喜您,修改成功");
        
        mTvTitle.setText("输入新密码");
    }
    
    private void addListener(){
        mBtnConfirm.setOnClickListener(this);
        // The popup button shares this activity as its listener, and onClick tells the buttons
        // apart by view id.
        mBtnGoLogin.setOnClickListener(this);
        mIvBack.setOnClickListener(this);
    }
    
    @Override
    public void onClick(View v) {
        super.onClick(v);
        if(R.id.iv_input_new_pwd_left == v.getId()){
            finish();
        }
        if(R.id.btn_input_new_pwd_confirm == v.getId()){
            confirmUpdate();
        }
        // Only reachable after initPopupWindow has created mPopupWindow, because this button lives
        // inside the popup view.
        if(R.id.btn_popupwindow_register_success_login == v.getId()){
            mPopupWindow.dismiss();
            startActivity(new Intent(this,LoginActivity.class));
            finish();
        }
    }

    private void confirmUpdate(){
        // Both entries are trimmed, so surrounding spaces are neither checked nor sent.
        String firstPwd = mEtFirstPwd.getText().toString().trim();
        String secondPwd = mEtSecondPwd.getText().toString().trim();
        // 1 判断新密码输入是否合格
        if (!StringUtils.CheckIsPwd(firstPwd)) {
            DlgUtil.showStringToast(this, "请输入6-20位数字或字母的密码");
        } else if (firstPwd.length() < 6) {
            DlgUtil.showStringToast(this, "请输入6-20位数字或字母的密码");
        } else if (!firstPwd.equals(secondPwd)) {
            DlgUtil.showStringToast(this, "两次密码输入不一致,请重新输入");
        } else {
            // 发送http数据获取数据
            RequestParams params = new RequestParams();
            params.addBodyParameter("mobile", phone);
            params.addBodyParameter("code", code);
            params.addBodyParameter("newpasswd", firstPwd);
            
            new HttpPost<GsonObjModel<String>>("member/update", params, this) {
                @Override
                public void onParseSuccess(GsonObjModel<String> response,
                        String result) {
                    super.onParseSuccess(response, result);
                    // Only code "10000" is acted on. Any other code, or a resultCode other than
                    // "success" or "false", leaves the screen as it is after the base handling.
                    if ("10000".equals(response.code)) {
                        if ("success".equals(response.resultCode)) {
                            initPopupWindow();
                        } else if("false".equals(response.resultCode)){
                            DlgUtil.showStringToast(InputNewPwdActivity.this, "修改失败,请重新修改");
                            // On failure the flow restarts at the first step and this screen
                            // closes, so the phone and code must be verified again.
                            Intent intent = new Intent(InputNewPwdActivity.this,InputOriginalPwdActivity.class);
                            startActivity(intent);
                            finish();
                        }
                    }
                }
            };
        }
    }
    
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void initPopupWindow() {
        // An alpha of 30 out of 255 on the background drawable leaves the popup's backdrop mostly
        // transparent.
        mLinearSuccess.getBackground().setAlpha(30);
        // The final true makes the popup focusable, so it takes touch and key input while it is
        // shown.
        mPopupWindow = new PopupWindow(mPopupWindowView,
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
        mPopupWindow.setFocusable(true);

        // The form's root layout only serves as the anchor; the popup is centred in the window.
        mPopupWindow.showAtLocation(mLinearInPutNewMax, Gravity.CENTER, 0, 0);
    }
}
