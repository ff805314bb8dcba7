/*
 * First step of both the forgotten-password and the change-password flows, chosen by a boolean
 * intent extra. The user enters a phone number and requests an SMS code from public/getcode, which
 * also starts a 120-second countdown on the get-code text. On Next, the phone and code are checked
 * locally; in change mode, the typed current password must also match the one stored in
 * preferences. Then member/check is posted, and on "success" InputNewPwdActivity starts with the
 * phone and code under CHECK_PHONE and CHECK_CODE. The countdown is cancelled in onDestroy.
 */
package com.common.login.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TableRow;
import android.widget.TextView;

import com.common.base.activity.BaseActivity;
import com.common.base.http.HttpGet;
import com.common.base.http.HttpPost;
import com.common.base.http.model.GsonObjModel;
import com.common.base.util.DlgUtil;
import com.common.base.util.PreferenceUtil;
import com.common.base.util.StringUtils;
import com.common.base.util.TimeCountUtil;
import com.common.login.R;
import com.lidroid.xutils.http.RequestParams;

public class InputOriginalPwdActivity extends BaseActivity{
    private ImageView mIvBack;
    private TextView mTvTitle,mTvGetCode;
    private EditText mEtphone,mEtCode,mEtPwd;
    private Button mBtnNext;
    private TableRow mTbPwd;
    private TimeCountUtil mCountDownTime;
    /**
     * True when opened for a forgotten password. In that case the current-password row is hidden
     * and judgmentEdit skips the stored-password check.
     */
    boolean isLoginForgot;
    /**
     * Extra keys that InputNewPwdActivity reads to receive the verified phone and code.
     */
    public static final String CHECK_PHONE = "www.weiwei.CHECK_PHONE";
    public static final String CHECK_CODE = "www.weiwei.CHECK_CODE";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_input_original_pwd);
        setupView();
        // getData must follow setupView, because it writes to mTvTitle, which setupView looks up.
        getData();
        addListener();
    }
    
    private void setupView(){
        mTvTitle = (TextView)findViewById(R.id.tv_input_original_pwd_middle);
        mIvBack = (ImageView)findViewById(R.id.iv_input_original_pwd_left);
        mEtphone = (EditText)findViewById(R.id.et_original_userinfo_name);
        mEtCode = (EditText) findViewById(R.id.et_original_userinfo_code);
        mEtPwd = (EditText)findViewById(R.id.et_original_userinfo_pwd);
        mTvGetCode = (TextView)findViewById(R.id.tv_original_userinfo_get_code);
        mBtnNext = (Button)findViewById(R.id.btn_orignal_userinfo_next);
        
        // Counts down 120 000 ms in 1 000 ms ticks, which is 120 ticks, driving mTvGetCode.
        mCountDownTime = new TimeCountUtil(this, 120 * 1000L, 1000L, mTvGetCode,false,0);
    }
    private void getData(){
        mTbPwd = (TableRow)findViewById(R.id.tableRow_original_userinfo_pwd);
        // Defaults to false, so an intent without this extra opens change-password mode with the
        // password row visible.
        isLoginForgot = getIntent().getBooleanExtra("www.weiwei.TO_INPUT_ORIGINAL",false);
        if(isLoginForgot){
            mTvTitle.setText("找回密码");
            mTbPwd.setVisibility(View.GONE);
        }else{
            mTvTitle.setText("修改密码");
            mTbPwd.setVisibility(View.VISIBLE);
        }
    }
    private void addListener(){
        mTvGetCode.setOnClickListener(this);
        mBtnNext.setOnClickListener(this);
        mIvBack.setOnClickListener(this);
    }
    
    @Override
    public void onClick(View v) {
        super.onClick(v);
        if(R.id.iv_input_original_pwd_left == v.getId()){
            finish();
        }
        if(R.id.tv_original_userinfo_get_code == v.getId()){
            getServerCode();
        }
        if(R.id.btn_orignal_userinfo_next == v.getId()){
            judgmentEdit();
        }
    }
    
    private void getServerCode(){
        final String phone = mEtphone.getText().toString().trim();
        // 1先判断手机号是否符合要求
        if (!StringUtils.CheckIsPhone(phone)) {
            DlgUtil.showStringToast(this, "手机号输入有误,请重新输入");
        } else {
            // The countdown starts before the request is sent, so it keeps running whatever the
            // server answers.
            mCountDownTime.start();
            // 发送http数据获取数据
            RequestParams params = new RequestParams();
            params.addQueryStringParameter("mobile", phone);
            new HttpGet<GsonObjModel<String>>("public/getcode", params, this) {
                @Override
                public void onParseSuccess(GsonObjModel<String> response,
                        String result) {
                    super.onParseSuccess(response, result);
                    // Only code "10000" produces a toast. "success" and "false" get different
                    // messages, and any other resultCode shows nothing.
                    if ("10000".equals(response.code)) {
                        if ("success".equals(response.resultCode)) {
                            DlgUtil.showStringToast(InputOriginalPwdActivity.this,
                                    "验证码以发送到您的手机,请注意查收");
                        } else if ("false".equals(response.resultCode)) {
                            DlgUtil.showStringToast(InputOriginalPwdActivity.this,
                                    "获取验证码失败,请重新获取");
                        }
                    }
                }

            };
        }
    }
    
    private void judgmentEdit(){
        final String phone = mEtphone.getText().toString().trim();
        final String code = mEtCode.getText().toString().trim();
        String pwd = mEtPwd.getText().toString().trim();
        // 1是否是手机号,否则提示输入手机号码
        if (!StringUtils.CheckIsPhone(phone)) {
            DlgUtil.showStringToast(this, "手机号输入有误,请重新输入");
        } else if (TextUtils.isEmpty(code)) {
            DlgUtil.showStringToast(this, "验证码不能为空,请重新输入");
        } else{
            // 修改密码时还需校验当前登录密码
            if(!isLoginForgot){
                if(TextUtils.isEmpty(pwd)){
                    DlgUtil.showStringToast(this, "登录密码不能为空,请重新输入");
                    return;
                }
                // 获取当前登录密码,判断是否相等,否则提示密码错误
                else if (!pwd.equals(PreferenceUtil.getString(
                        "www.weiwei.USER_PASSWORD",
                        null))) {
                    DlgUtil.showStringToast(this, "登录密码输入不正确,请重新输入");
                    return ;
                }
            }
            // 发送http数据获取数据
            RequestParams params = new RequestParams();
            // The phone and code go as query parameters on this POST; the current password is not
            // sent.
            params.addQueryStringParameter("mobile", phone);
            params.addQueryStringParameter("code", code);
            new HttpPost<GsonObjModel<String>>("member/check",params,this){
                @Override
                public void onParseSuccess(GsonObjModel<String> response,
                        String result) {
                    super.onParseSuccess(response, result);
                    if ("10000".equals(response.code)) {
                        if("success".equals(response.resultCode)){
                            // This screen is not finished here, so it stays beneath the
                            // new-password screen.
                            Intent intent = new Intent(InputOriginalPwdActivity.this,InputNewPwdActivity.class);
                            intent.putExtra(CHECK_PHONE, phone);
                            intent.putExtra(CHECK_CODE, code);
                            startActivity(intent);
                        }else {
                            DlgUtil.showStringToast(InputOriginalPwdActivity.this, "手机号验证失败,请重新验证");
                        }
                    }
                }
            };
        }
    }

    @Override
    protected void onDestroy() {
        // Cancelling before super.onDestroy stops further ticks from updating mTvGetCode once the
        // activity is gone.
        mCountDownTime.cancel();
        super.onDestroy();
    }
}
