/*
 * Collects registration details and, once they pass local checks, hands them to CommitCodeActivity
 * without contacting the server. The user type arrives as an int extra from
 * RegisterSmallProtocolActivity: 0 is an ordinary user with no bank-card row, 1 a designer, 2 a
 * company, and -1 means the extra was absent. register checks the phone, the email, the bank card
 * for any type other than 0, then the password and its confirmation. It stops at the first failure
 * with a toast. On success the type and all five fields go out as intent extras under the keys
 * declared here.
 */
package com.common.login.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TableRow;
import android.widget.TextView;

import com.common.base.activity.BaseActivity;
import com.common.base.util.DlgUtil;
import com.common.base.util.StringUtils;
import com.common.login.R;

public class RegisterActivity extends BaseActivity implements View.OnClickListener {
    /**
     * -1 when the intent carried no type. That value keeps the layout's default title and still
     * goes through the bank-card check in register.
     */
    private int mRegisterWay;
    private TextView tvTitle;
    private EditText mEtPhone,mEtEmail,mEtPwd,mEtBankCardId,mEtConfirmPwd;
    private Button mBtnRegister,mBtnLogin;
    public static final String TAG = "RegisterActivity";
    private TableRow mTbBankCard;
    /**
     * Extra keys under which register passes the fields on to CommitCodeActivity.
     */
    public static final String REGISTER_USER_PHONE = "www.weiwei.REGISTER_USER_PHONE";
    public static final String REGISTER_USER_EMAIL = "www.weiwei.REGISTER_USER_EMAIL";
    public static final String REGISTER_USER_PASSWORD = "www.weiwei.REGISTER_USER_PASSWORD";
    public static final String REGISTER_USER_BANK_CARD = "www.weiwei.REGISTER_USER_BANK_CARD";
    
    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        // getData runs first, because setupView picks the title and the bank-card visibility from
        // mRegisterWay.
        getData();
        setupView();
        addListener();
    }
    
    private void getData(){
        mRegisterWay = getIntent().getIntExtra(RegisterSmallProtocolActivity.SMALL_PROTOCOL_TO_REGISTER,-1);
    }
    
    private void setupView(){
        tvTitle = (TextView)findViewById(R.id.tv_register_user_title);
        
        mEtPhone = (EditText)findViewById(R.id.et_register_user_phone);
        mEtEmail = (EditText)findViewById(R.id.et_register_user_email);
        mEtPwd = (EditText)findViewById(R.id.et_register_user_password);
        mEtBankCardId = (EditText)findViewById(R.id.et_register_user_bank_card);
        mEtConfirmPwd = (EditText)findViewById(R.id.et_register_confirm_password);
        
        mBtnRegister = (Button)findViewById(R.id.btn_register_btn);
        mBtnLogin = (Button)findViewById(R.id.btn_register_login_btn);
        mTbBankCard = (TableRow)findViewById(R.id.tableRow_register_bank_card);
        if(-1 != mRegisterWay){
            if(mRegisterWay == 0){
                tvTitle.setText("注册普通用户");
                // Ordinary users never see the bank-card row, and register also skips its length
                // check for type 0.
                mTbBankCard.setVisibility(View.GONE);
            }else if(1 == mRegisterWay){
                tvTitle.setText("注册设计师用户");
            }else if(2 == mRegisterWay){
                tvTitle.setText("注册企业用户");
            }
        }
    }
    
    private void addListener(){
        mBtnRegister.setOnClickListener(this);
        mBtnLogin.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // This screen does not call super.onClick, so any base-class click handling is bypassed
        // here.
        if(v.getId() == R.id.btn_register_btn){
            register();
        }
        if(v.getId() == R.id.btn_register_login_btn){
            // This screen stays on the back stack when the login screen opens.
            startActivity(new Intent(this,LoginActivity.class));
        }
    }

    // 进行注册,然后跳转,同时获取注册方式
    private void register(){
        Intent intent = new Intent(this, CommitCodeActivity.class);
        //1先判断手机号是否符合要求
        String phone = mEtPhone.getText().toString().trim();
        String email = mEtEmail.getText().toString().trim();
        String pwd = mEtPwd.getText().toString().trim();
        String confirmPwd = mEtConfirmPwd.getText().toString().trim();
        // Read even for type 0, where the row is hidden, and passed on as whatever text the hidden
        // field holds.
        String bankCardId = mEtBankCardId.getText().toString().trim();
        
        if(!StringUtils.CheckIsPhone(phone)){
            DlgUtil.showStringToast(this, "手机号输入有误,请重新输入");
        }else{
            // 2判断邮箱地址有误,否则请重新输入
            if(!StringUtils.CheckIsEmail(email)){
                DlgUtil.showStringToast(this, "邮箱输入有误,请重新输入");
            }else {
                // 3判断银行卡有误没有
                if (mRegisterWay == 0) {
                    //普通用户不设置银行卡,而直接跳转
                    if(!StringUtils.CheckIsPwd(pwd)){
                        DlgUtil.showStringToast(this,"请输入6-20位数字或字母的密码");
                    }else if(pwd.length() < 6){
                        DlgUtil.showStringToast(this,"请输入6-20位数字或字母的密码");
                    }else if(!confirmPwd.equals(pwd)){
                        DlgUtil.showStringToast(this, "两次密码输入不一致,请重新输入");
                    }else{
                        intent.putExtra(RegisterSmallProtocolActivity.SMALL_PROTOCOL_TO_REGISTER, mRegisterWay);
                        intent.putExtra(REGISTER_USER_PHONE,phone);
                        intent.putExtra(REGISTER_USER_EMAIL, email);
                        intent.putExtra(REGISTER_USER_PASSWORD, pwd);
                        intent.putExtra(REGISTER_USER_BANK_CARD, bankCardId);
                        
                        startActivity(intent);
                    }

                } else if (bankCardId.length() < 16 || bankCardId.length() > 19 || (bankCardId.length() != 16 && bankCardId.length() != 19)) {
                    Log.i(TAG, ""+bankCardId.length());
                    // 只接受16位或19位长度
                    DlgUtil.showStringToast(this, "银行卡号输入有误,请慎重输入");
                } else {
                    // The same password checks and extras as the type-0 branch, now with a bank
                    // card that passed the length test.
                    if(!StringUtils.CheckIsPwd(pwd)){
                        DlgUtil.showStringToast(this,"请输入6-20位数字或字母的密码");
                    }else if(pwd.length() < 6){
                    	DlgUtil.showStringToast(this,"请输入6-20位数字或字母的密码");
                    }else if(!confirmPwd.equals(pwd)){
                        DlgUtil.showStringToast(this, "两次密码输入不一致,请重新输入");
                    }else{
                        intent.putExtra(RegisterSmallProtocolActivity.SMALL_PROTOCOL_TO_REGISTER, mRegisterWay);
                        intent.putExtra(REGISTER_USER_PHONE,phone);
                        intent.putExtra(REGISTER_USER_EMAIL, email);
                        intent.putExtra(REGISTER_USER_PASSWORD, pwd);
                        intent.putExtra(REGISTER_USER_BANK_CARD, bankCardId);
                        
                        startActivity(intent);
                    }
                }
            }
        }
    }
    
}
