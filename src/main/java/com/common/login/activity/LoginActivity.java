/*
 * Runs the login screen: phone-and-password sign-in and third-party OAuth sign-in, then caches the
 * returned profile in preferences. onCreate fills the phone and password fields from values saved
 * on the last login and routes every click, including those from the third-party menu dialog,
 * through the single onClick. The phone path checks the input, posts to member/login, and on code
 * "10000" saves the profile and opens the main screen by action string. The third-party path goes
 * from a menu icon to SDK authorization, which stores uid, then to a platform profile fetch, then
 * a post to member/memeberOauth. onActivityResult hands SSO results back to the SDK so that
 * authorization can complete.
 */
package com.common.login.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.base.activity.BaseActivity;
import com.common.base.http.HttpPost;
import com.common.base.http.model.GsonObjModel;
import com.common.base.util.ActivityStackControlutil;
import com.common.base.util.DlgUtil;
import com.common.base.util.PreferenceUtil;
import com.common.base.util.StringUtils;
import com.common.login.R;
import com.common.login.model.LoginInfoEntity;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.sso.UMSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;

import java.util.Map;

/**
 * <p>
 * 登陆界面
 * </p>
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {
    public static final String TAG = "LoginActivity";

    // 手机号
    public static final String USER_PHONE = "www.weiwei.USER_NAME";
    // 邮箱
    public static final String USER_EMAIL = "www.weiwei.USER_EMAIL";
    // 密码
    public static final String USER_PASSWORD = "www.weiwei.USER_PASSWORD";
    // 用户类型
    public static final String USER_TYPE = "www.weiwei.USER_TYPE";
    // 用户口令
    public static final String USER_TOKEN = "www.weiwei.USER_TOKEN";
    // 用户id
    public static final String USER_ID = "www.weiwei.USER_ID";
    // 昵称
    public static final String USER_DEFAULT_NICKNAME = "www.weiwei.USER_DEFAULT_NICKNAME";
    // 积分
    public static final String USER_INTEGRAL = "www.weiwei.USER_INTEGRAL";
    // 赞
    public static final String USER_PRAISE = "www.weiwei.USER_PRAISE";
    /**
     * Preference keys for the flower and crown counts, which saveUserInfo writes as ints.
     */
    public static final String USER_Flower = "www.weiwei.USER_Flower";
    public static final String USER_CROWN = "www.weiwei.USER_CROWN";
    // 提现金额
    public static final String CASH_MONEY = "www.weiwei.CASH_MONEY";
    // 个人等级
    public static final String USER_GRADE = "www.weiwei.USER_GRADE";
    // 是否记住密码
    public static final String CHECK_BOX = "www.weiwei.CHECK_BOX";
    // 银行卡
    public static final String USER_BANKCARD = "www.weiwei.USER_BANKCARD";
    // 头像
    public static final String USER_PIC = "www.weiwei.USER_PIC";

    // 设计师数据
    public static final String DESIGNER_HONOR = "www.weiwei.DESIGNER_HONOR";
    /**
     * Designer fields, each written by saveUserInfo as a string from the login entity.
     */
    public static final String DESIGNER_MAINWORKS = "www.weiwei.DESIGNER_MAINWORKS";
    public static final String DESIGNER_STARTPRICE = "www.weiwei.DESIGNER_STARTPRICE";
    public static final String DESIGNER_STYLE = "www.weiwei.DESIGNER_STYLE";

    // 企业数据
    public static final String COMPANY_NAME = "www.weiwei.COMPANY_NAME";
    /**
     * Company fields, written as strings by saveUserInfo on every successful login.
     */
    public static final String COMPANY_LEGAL = "www.weiwei.COMPANY_LEGAL";
    public static final String COMPANY_ID_CARD = "www.weiwei.COMPANY_ID_CARD";
    public static final String COMPANY_TEL = "www.weiwei.COMPANY_TEL";
    public static final String COMPANY_ADDRESS = "www.weiwei.COMPANY_ADDRESS";

    // 判断是否为第三方登陆
    public static final String OTHER_LOGIN = "www.weiwei.OTHER_LOGIN";
    /**
     * Intent extra key that the forgot-password click sets to true when it opens
     * InputOriginalPwdActivity.
     */
    public static final String TO_INPUT_ORIGINAL = "www.weiwei.TO_INPUT_ORIGINAL";

    // 普通用户
    public static final int USER_GRADE_ONE = 0;
    // 认证会员
    public static final int USER_GRADE_TWO = 1;
    // 设计师
    public static final int USER_GRADE_THREE = 2;
    // 企业
    public static final int USER_GRADE_FOUR = 3;

    /**
     * View fields are assigned in getData and setupView and must exist before addListener runs.
     */
    private EditText mEtUserPhone;
    private EditText mEtPwd;
    private ImageView mIvClearPwd;
    private CheckBox mChkRememberPwd;
    private TextView mTvForgotPwd;
    private Button mBtnLogin;
    private TextView mTvRegister;
    private TextView mTvThirdLogin;
    /**
     * These hold the values read from preferences at startup. login reads the text fields
     * directly, so edits made after startup are what get sent.
     */
    private String strUserPhone;
    private String strUserPwd;

    /**
     * Shared by the login callbacks and saveUserInfo. A callback assigns it just before
     * saveUserInfo reads every field from it, so it must be non-null at that point.
     */
    private LoginInfoEntity loginInfoEntity;
    /**
     * Third-party menu, built on first use and then reused. The dismiss calls in the profile
     * callbacks rely on it being set.
     */
    private Dialog mMenuDialog;
    /**
     * Written by each authorization callback and read later by the profile callback, which passes
     * it on as oauthAccount.
     */
    private String uid;
    /**
     * One SDK service instance for all three platforms, also used by onActivityResult to find the
     * SSO handler.
     */
    private UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // The order matters. getData binds the phone, password and checkbox views, and setupView
        // binds the rest. addListener uses the views from setupView, so calling it earlier would
        // throw NullPointerException.
        getData();
        setupView();
        addListener();
    }

    /**
     * <p>获取保存的数据 显示</p>
     */
    private void getData() {
        mEtUserPhone = (EditText) findViewById(R.id.et_login_user_phone);
        mEtPwd = (EditText) findViewById(R.id.et_login__user_password);
        mChkRememberPwd = (CheckBox) findViewById(R.id.checkBox_login_remember_pwd);

        // 用户名 密码 从SP中取值 进行显示
        strUserPhone = PreferenceUtil.getString(USER_PHONE, null);
        strUserPwd = PreferenceUtil.getString(USER_PASSWORD, null);

        // A saved phone number is always shown, whether or not remember is checked.
        if (strUserPhone != null) {
            mEtUserPhone.setText(strUserPhone);
        }

        // 是否需要记住密码进行显示
        if (strUserPwd != null) {
            // A saved password exists only if remember was checked at the last save, so the
            // checkbox state is restored from whether one exists.
            mEtPwd.setText(strUserPwd);
            mChkRememberPwd.setChecked(true);
        } else {
            mChkRememberPwd.setChecked(false);
        }
    }

    /**
     * <p>控件处理</p>
     */
    private void setupView() {
        mIvClearPwd = (ImageView) findViewById(R.id.imageView_login_clear_pwd);
        mTvForgotPwd = (TextView) findViewById(R.id.tv_login_forgot_pwd);
        mBtnLogin = (Button) findViewById(R.id.btn_login_btn);
        mTvRegister = (TextView) findViewById(R.id.tv_login_register);
        mTvThirdLogin = (TextView) findViewById(R.id.tv_login_third_login);
    }

    private void addListener() {
        // This activity handles all five views. The three platform icons are registered separately
        // when the menu dialog is built.
        mBtnLogin.setOnClickListener(this);
        mTvForgotPwd.setOnClickListener(this);
        mIvClearPwd.setOnClickListener(this);
        mTvRegister.setOnClickListener(this);
        mTvThirdLogin.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // 点击登陆按钮进行逻辑处理
        if (v.getId() == R.id.btn_login_btn) {
            login();
        }
        // 忘记密码
        if (v.getId() == R.id.tv_login_forgot_pwd) {
            // TO_INPUT_ORIGINAL=true is the only extra sent, so the next screen can tell it was
            // opened from login.
            Intent intent = new Intent(this, InputOriginalPwdActivity.class);
            intent.putExtra(TO_INPUT_ORIGINAL, true);
            startActivity(intent);
        }
        // 清除密码框
        if (v.getId() == R.id.imageView_login_clear_pwd) {
            // Clears only the field. A password already saved in preferences stays until the next
            // saveUserInfo.
            mEtPwd.setText("");
        }
        // 跳转到注册
        if (R.id.tv_login_register == v.getId()) {
            startActivity(new Intent(this, RegisterBigProtocolActivity.class));
        }
        // 第三方登陆
        if (R.id.tv_login_third_login == v.getId()) {
            // The menu's icons call back into this same method, which reaches the three branches
            // below.
            showThirdLoginMenu();

        }
        // qq登陆
        if (R.id.iv_third_login_qq == v.getId()) {
            // These ids exist only in the dialog layout, so these branches run only after
            // showThirdLoginMenu has set mMenuDialog.
            loginQQ();
        }
        // 新浪微博登陆
        if (R.id.iv_third_login_sina == v.getId()) {
            loginSina();
        }
        // 微信登陆
        if (R.id.iv_third_login_weixin == v.getId()) {
            loginWeiXin();
        }
    }

    /**
     * <p>新浪微博第三方登陆</p>
     */
    private void loginSina() {
        // Sina is set as the config's SSO handler, while QQ and WeChat register through
        // addToSocialSDK. In every case registration happens before doOauthVerify.
        mController.getConfig().setSsoHandler(new SinaSsoHandler());
        mController.doOauthVerify(this, SHARE_MEDIA.SINA, new SocializeListeners.UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA platform) {
                DlgUtil.showStringToast(LoginActivity.this, "授权开始");
            }

            @Override
            public void onError(SocializeException e, SHARE_MEDIA platform) {
                DlgUtil.showStringToast(LoginActivity.this, "授权错误");
            }

            @Override
            public void onComplete(Bundle value, SHARE_MEDIA platform) {
                DlgUtil.showStringToast(LoginActivity.this, "授权完成");
                // The uid is taken from the "uid" key of the result bundle. If it is null or
                // empty, only a failure toast is shown and no profile is fetched.
                uid = value.getString("uid");
                if (!TextUtils.isEmpty(uid)) {
                    // 获取用户信息
                    getUserSinaInfo();
                } else {
                    DlgUtil.showStringToast(LoginActivity.this, "授权失败...");
                }
            }

            @Override
            public void onCancel(SHARE_MEDIA platform) {
                DlgUtil.showStringToast(LoginActivity.this, "授权取消");
            }
        });
    }

    /**
     * <p>第三方微信登陆</p>
     */
    private void loginWeiXin() {
        String appId = "YOUR_WEIXIN_APP_ID";
        String appSecret = "YOUR_WEIXIN_APP_SECRET";
        //添加微信平台
        UMWXHandler wxHandler = new UMWXHandler(this, appId, appSecret);
        // A new handler is built and registered on every WeChat click, before authorization
        // starts.
        wxHandler.addToSocialSDK();
        mController.doOauthVerify(this, SHARE_MEDIA.WEIXIN, new SocializeListeners.UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA platform) {
                DlgUtil.showStringToast(LoginActivity.this, "授权开始");
            }

            @Override
            public void onError(SocializeException e, SHARE_MEDIA platform) {
                DlgUtil.showStringToast(LoginActivity.this, "授权错误");
            }

            @Override
            public void onComplete(Bundle value, SHARE_MEDIA platform) {
                DlgUtil.showStringToast(LoginActivity.this, "授权完成");
                // As with Sina, an empty uid stops the flow; otherwise the WeChat profile is
                // requested.
                uid = value.getString("uid");
                if (!TextUtils.isEmpty(uid)) {
                    // 获取用户信息
                    getUserWeiXinInfo();
                } else {
                    DlgUtil.showStringToast(LoginActivity.this, "授权失败...");
                }
            }

            @Override
            public void onCancel(SHARE_MEDIA platform) {
                DlgUtil.showStringToast(LoginActivity.this, "授权取消");
            }
        });
    }

    /**
     * <p>第三方QQ登陆</p>
     */
    private void loginQQ() {
        String appId = "YOUR_QQ_APP_ID";
        String appKey = "YOUR_QQ_APP_KEY";
        //添加QQ支持
        UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(this, appId, appKey);
        // QQ support is registered on each click before doOauthVerify, in the same way as WeChat.
        qqSsoHandler.addToSocialSDK();
        mController.doOauthVerify(this, SHARE_MEDIA.QQ, new SocializeListeners.UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA platform) {
                DlgUtil.showStringToast(LoginActivity.this, "授权开始");
            }

            @Override
            public void onError(SocializeException e, SHARE_MEDIA platform) {
                DlgUtil.showStringToast(LoginActivity.this, "授权错误");
            }

            @Override
            public void onComplete(Bundle value, SHARE_MEDIA platform) {
                DlgUtil.showStringToast(LoginActivity.this, "授权完成");
                // On success the QQ flow continues in getUserInfo, which sends oauthType 1.
                uid = value.getString("uid");
                if (!TextUtils.isEmpty(uid)) {
                    // 获取用户信息
                    getUserInfo();
                } else {
                    DlgUtil.showStringToast(LoginActivity.this, "授权失败...");
                }
            }

            @Override
            public void onCancel(SHARE_MEDIA platform) {
                DlgUtil.showStringToast(LoginActivity.this, "授权取消");
            }
        });


    }

    /**
     * Fetches the QQ profile. Only status 200 with a non-null map goes on to the server login;
     * anything else shows a retry toast and leaves the menu open.
     */
    private void getUserInfo() {
        mController.getPlatformInfo(this, SHARE_MEDIA.QQ, new SocializeListeners.UMDataListener() {
            @Override
            public void onStart() {
                DlgUtil.showStringToast(LoginActivity.this, "正在获取平台信息");
            }

            @Override
            public void onComplete(int status, Map<String, Object> info) {
                if (status == 200 && info != null) {
                    // The menu closes only once a profile has arrived, so a failed fetch leaves
                    // the icons available for another try.
                    mMenuDialog.dismiss();
                    otherLogin(info, uid);
                } else {
                    DlgUtil.showStringToast(LoginActivity.this, "发生错误,请重试");
                }
            }
        });
    }

    /**
     * Same as getUserInfo, but for WeChat, and it hands off to otherWeiXinLogin.
     */
    private void getUserWeiXinInfo() {
        mController.getPlatformInfo(this, SHARE_MEDIA.WEIXIN, new SocializeListeners.UMDataListener() {
            @Override
            public void onStart() {
                DlgUtil.showStringToast(LoginActivity.this, "正在获取平台信息");
            }

            @Override
            public void onComplete(int status, Map<String, Object> info) {
                if (status == 200 && info != null) {
                    mMenuDialog.dismiss();
                    otherWeiXinLogin(info, uid);
                } else {
                    DlgUtil.showStringToast(LoginActivity.this, "发生错误,请重试");
                }
            }
        });
    }

    /**
     * <p>微信第三方登陆</p>
     */
    private void otherWeiXinLogin(Map<String, Object> info, String uid) {
        // 第三方标识
        int oauthType = 3;
        // 设备
        String source = "app";
        // The WeChat profile is read from the "nickname" key, while Sina and QQ use "screen_name".
        // If the key is missing, get returns null and toString throws.
        String nickname = info.get("nickname").toString();
        String oauthAccount = uid;

        RequestParams params = new RequestParams();
        // WeChat and Sina both send oauthType 3 and QQ sends 1, each as a string, for example "3".
        params.addBodyParameter("oauthType", String.valueOf(oauthType));
        params.addBodyParameter("source", source);
        params.addBodyParameter("nickName", nickname);
        params.addBodyParameter("oauthAccount", oauthAccount);

        // Nothing is called on the instance, so building it is what sends the request. The
        // overrides receive the parsed reply.
        new HttpPost<GsonObjModel<LoginInfoEntity>>("member/memeberOauth",
                params, this) {

            @Override
            public void onParseSuccess(GsonObjModel<LoginInfoEntity> response, String result) {
                super.onParseSuccess(response, result);
                // Only code "10000" is acted on here. Any other code gets just the base class's
                // handling, and the screen stays as it is.
                if ("10000".equals(response.code)) {
                    loginInfoEntity = response.resultCode;
                    // isRegister sends the user to registration with the id saved and OTHER_LOGIN
                    // set to true. This activity is not finished, so back returns here.
                    if (loginInfoEntity.isRegister) {
                        Intent intent = new Intent(LoginActivity.this, RegisterBigProtocolActivity.class);
                        PreferenceUtil.putLong(USER_ID, loginInfoEntity.id);
                        PreferenceUtil.putBool(OTHER_LOGIN, true);
                        startActivity(intent);
                    } else {
                        // An account that is already linked is saved, with OTHER_LOGIN reset to
                        // false inside saveUserInfo, and this screen is closed after the main
                        // screen opens.
                        saveUserInfo();
                        startActivity(new Intent("com.velderel.jewelry.activity.MainActivity"));
                        finish();
                    }
                }
            }

            // Both overrides only pass through to the base class, adding no handling of their own.
            @Override
            public void onParseError(GsonObjModel<String> response, String result) {
                super.onParseError(response, result);
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                super.onFailure(error, msg);
            }
        };
    }

    /**
     * <p>获取新浪微博登陆的用户信息</p>
     */
    private void getUserSinaInfo() {
        // Fetches the Sina profile. It needs the same status-200 and non-null check before
        // dismissing the menu and calling otherSinaLogin.
        mController.getPlatformInfo(this, SHARE_MEDIA.SINA, new SocializeListeners.UMDataListener() {
            @Override
            public void onStart() {
                DlgUtil.showStringToast(LoginActivity.this, "正在获取平台信息");
            }

            @Override
            public void onComplete(int status, Map<String, Object> info) {
                if (status == 200 && info != null) {
                    mMenuDialog.dismiss();
                    otherSinaLogin(info, uid);
                } else {
                    DlgUtil.showStringToast(LoginActivity.this, "发生错误,请重试");
                }
            }
        });
    }

    /**
     * <p>新浪微博第三方登陆</p>
     */
    private void otherSinaLogin(Map<String, Object> info, String uid) {
        // 第三方标识
        int oauthType = 3;
        // 设备
        String source = "app";
        // Sina's display name comes from "screen_name". The request body has the same four fields
        // as the WeChat request, including oauthType 3.
        String nickname = info.get("screen_name").toString();
        String oauthAccount = uid;

        RequestParams params = new RequestParams();
        params.addBodyParameter("oauthType", String.valueOf(oauthType));
        params.addBodyParameter("source", source);
        params.addBodyParameter("nickName", nickname);
        params.addBodyParameter("oauthAccount", oauthAccount);

        new HttpPost<GsonObjModel<LoginInfoEntity>>("member/memeberOauth",
                params, this) {

            @Override
            public void onParseSuccess(GsonObjModel<LoginInfoEntity> response, String result) {
                super.onParseSuccess(response, result);
                // Same branching as the WeChat reply: registration for new accounts, main screen
                // for existing ones.
                if ("10000".equals(response.code)) {
                    loginInfoEntity = response.resultCode;
                    if (loginInfoEntity.isRegister) {
                        Intent intent = new Intent(LoginActivity.this, RegisterBigProtocolActivity.class);
                        PreferenceUtil.putLong(USER_ID, loginInfoEntity.id);
                        PreferenceUtil.putBool(OTHER_LOGIN, true);
                        startActivity(intent);
                    } else {
                        saveUserInfo();
                        startActivity(new Intent("com.velderel.jewelry.activity.MainActivity"));
                        finish();
                    }
                }
            }

            @Override
            public void onParseError(GsonObjModel<String> response, String result) {
                super.onParseError(response, result);
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                super.onFailure(error, msg);
            }
        };
    }

    /**
     * <p>第三方登陆</p>
     */
    private void otherLogin(Map<String, Object> info, String uid) {
        // 第三方标识
        int oauthType = 1;
        // 设备
        String source = "app";
        // QQ also reads "screen_name", and this request sends oauthType 1.
        String nickname = info.get("screen_name").toString();
        String oauthAccount = uid;

        RequestParams params = new RequestParams();
        params.addBodyParameter("oauthType", String.valueOf(oauthType));
        params.addBodyParameter("source", source);
        params.addBodyParameter("nickName", nickname);
        params.addBodyParameter("oauthAccount", oauthAccount);

        new HttpPost<GsonObjModel<LoginInfoEntity>>("member/memeberOauth",
                params, this) {

            @Override
            public void onParseSuccess(GsonObjModel<LoginInfoEntity> response, String result) {
                super.onParseSuccess(response, result);
                // Same handling as the other OAuth replies, except this one arrives from the QQ
                // flow.
                if ("10000".equals(response.code)) {
                    loginInfoEntity = response.resultCode;
                    if (loginInfoEntity.isRegister) {
                        Intent intent = new Intent(LoginActivity.this, RegisterBigProtocolActivity.class);
                        PreferenceUtil.putLong(USER_ID, loginInfoEntity.id);
                        PreferenceUtil.putBool(OTHER_LOGIN, true);
                        startActivity(intent);
                    } else {
                        saveUserInfo();
                        startActivity(new Intent("com.velderel.jewelry.activity.MainActivity"));
                        finish();
                    }
                }
            }

            @Override
            public void onParseError(GsonObjModel<String> response, String result) {
                super.onParseError(response, result);
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                super.onFailure(error, msg);
            }
        };
    }

    @SuppressLint("NewApi")
    private void showThirdLoginMenu() {
        // The dialog is built once, and Builder.show() both creates and displays it. Later calls
        // redisplay the same instance.
        if (mMenuDialog == null) {
            LayoutInflater inflater = LayoutInflater.from(this);
            View view = inflater.inflate(R.layout.dlg_bottom_third_login, null);
            view.findViewById(R.id.iv_third_login_qq).setOnClickListener(this);
            view.findViewById(R.id.iv_third_login_sina).setOnClickListener(this);
            view.findViewById(R.id.iv_third_login_weixin).setOnClickListener(this);
            mMenuDialog = new AlertDialog.Builder(this, R.style.dialog_style).setView(view).show();
        } else {
            mMenuDialog.show();
        }
        // Applied on every display, so tapping outside always dismisses the menu.
        mMenuDialog.setCanceledOnTouchOutside(true);

        WindowManager m = getWindowManager();
        Display d = m.getDefaultDisplay(); // 为获取屏幕宽、高
        Window dialogWindow = mMenuDialog.getWindow();
        WindowManager.LayoutParams p = dialogWindow.getAttributes(); // 获取对话框当前的参数值
        // Width follows the display and height is a fixed 260 pixels. For example, on a
        // 1080-pixel-wide display the window becomes 1080×260.
        p.width = d.getWidth();
        p.height = 260;
        dialogWindow.setAttributes(p);
        // The window is centered and not anchored to the bottom, even though the layout name
        // suggests a bottom sheet.
        dialogWindow.setGravity(Gravity.CENTER);
    }

    /**
     * <p>登陆逻辑处理</p>
     */
    private void login() {
        // Both values are trimmed, so "  abc123 " is checked and sent as "abc123", and the trimmed
        // password is what gets remembered.
        final String userPhone = mEtUserPhone.getText().toString().trim();
        final String userPassWord = mEtPwd.getText().toString().trim();
        if (!StringUtils.CheckIsPhone(userPhone)) {
            DlgUtil.showStringToast(this, "手机号输入有误,请重新输入");
        } else if (!StringUtils.CheckIsPwd(userPassWord) || userPassWord.length() < 6) {
            DlgUtil.showStringToast(this, "请输入6-20位数字或字母的密码");
        } else {
            // The body carries only uname and passwd. The phone check above has already passed.
            RequestParams params = new RequestParams();
            // 账号
            params.addBodyParameter("uname", userPhone);
            // 密码
            params.addBodyParameter("passwd", userPassWord);

            new HttpPost<GsonObjModel<LoginInfoEntity>>("member/login", params,
                    this) {

                @Override
                public void onParseSuccess(GsonObjModel<LoginInfoEntity> response, String result) {
                    super.onParseSuccess(response, result);
                    if ("10000".equals(response.code)) {
                        // The password is copied onto the entity because saveUserInfo reads the
                        // remembered password from there. Only this path sets it before saving.
                        response.resultCode.password = userPassWord;
                        loginInfoEntity = response.resultCode;
                        saveUserInfo();
                        startActivity(new Intent("com.velderel.jewelry.activity.MainActivity"));
                        finish();
                    }
                }

                @Override
                public void onParseError(GsonObjModel<String> response, String result) {
                    // Only code "30000" shows the server's message. Other parse errors are dropped
                    // without any toast.
                    if (response.code.equals("30000")) {
                        DlgUtil.showStringToast(LoginActivity.this, response.message);
                    }
                }
            };
        }
    }

    /**
     * Called after any successful login that does not need registration. It overwrites every
     * cached profile key, including the empty designer and company fields for other user types.
     */
    protected void saveUserInfo() {
        PreferenceUtil.putString(USER_PHONE, loginInfoEntity.mobile);
        PreferenceUtil.putString(USER_EMAIL, loginInfoEntity.email);
        PreferenceUtil.putString(USER_TOKEN, loginInfoEntity.token);
        PreferenceUtil.putString(USER_DEFAULT_NICKNAME, loginInfoEntity.nickname);
        PreferenceUtil.putInt(USER_TYPE, loginInfoEntity.type);
        PreferenceUtil.putInt(USER_INTEGRAL, loginInfoEntity.integral);
        PreferenceUtil.putInt(USER_PRAISE, loginInfoEntity.praise);
        PreferenceUtil.putInt(USER_Flower, loginInfoEntity.flower);
        // This key is written as a literal, not a constant, so readers elsewhere must use the
        // exact same string.
        PreferenceUtil.putInt("www.weiwei.USER_BUNCHFLOWERS", loginInfoEntity.bunchflowers);
        PreferenceUtil.putInt(USER_CROWN, loginInfoEntity.crown);
        PreferenceUtil.putString(USER_BANKCARD, loginInfoEntity.bankCard);
        PreferenceUtil.putString(USER_PIC, loginInfoEntity.headPic);

        // Cash balance is stored as a float, unlike the int counters above.
        PreferenceUtil.putFloat(CASH_MONEY, loginInfoEntity.cashmoney);

        PreferenceUtil.putString(DESIGNER_HONOR, loginInfoEntity.honor);
        PreferenceUtil.putString(DESIGNER_MAINWORKS, loginInfoEntity.mainWorks);
        PreferenceUtil.putString(DESIGNER_STARTPRICE, loginInfoEntity.startPrice);
        PreferenceUtil.putString(DESIGNER_STYLE, loginInfoEntity.designStyle);

        PreferenceUtil.putString(COMPANY_NAME, loginInfoEntity.company);
        PreferenceUtil.putString(COMPANY_LEGAL, loginInfoEntity.legalPerson);
        PreferenceUtil.putString(COMPANY_ID_CARD, loginInfoEntity.idCard);
        PreferenceUtil.putString(COMPANY_TEL, loginInfoEntity.tel);
        PreferenceUtil.putString(COMPANY_ADDRESS, loginInfoEntity.address);

        // 用户等级
        PreferenceUtil.putInt(USER_GRADE, loginInfoEntity.grade);
        // 判断是否是第三方登陆
        PreferenceUtil.putBool(OTHER_LOGIN, false);

        // This is what getData reads on the next launch. Storing null unchecks the box and empties
        // the password field next time.
        if (mChkRememberPwd.isChecked()) {
            PreferenceUtil.putString(USER_PASSWORD, loginInfoEntity.password);
        } else {
            PreferenceUtil.putString(USER_PASSWORD, null);
        }
    }

    @Override
    public void onBackPressed() {
        // This replaces the default back action, which would finish only this screen, with the
        // stack utility's finishProgram.
        ActivityStackControlutil.finishProgram();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 处理SSO授权回调
        UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(requestCode);
        if (ssoHandler != null) {
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }


}
