/*
 * Runs the verification-code step of registration. It takes the registration details passed by the
 * previous screen, immediately asks the server to text a code to the phone, and starts a countdown
 * on the resend control. On confirm, a non-empty code either registers an ordinary member directly
 * through member/register (register way 0) or forwards all details plus the code to
 * RegisterDesignerActivity for designers (1) or companies (2). A successful direct registration
 * shows a popup whose login button closes this screen and opens LoginActivity. onDestroy cancels
 * the countdown.
 */
package com.common.login.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.common.base.activity.BaseActivity;
import com.common.base.http.HttpGet;
import com.common.base.http.HttpPost;
import com.common.base.http.model.GsonObjModel;
import com.common.base.util.DlgUtil;
import com.common.base.util.PreferenceUtil;
import com.common.base.util.TimeCountUtil;
import com.common.login.R;
import com.lidroid.xutils.http.RequestParams;

/**
 * 
 * 正式注册会员(提交验证码界面)
 *
 */
@SuppressLint("InflateParams")
public class CommitCodeActivity extends BaseActivity implements View.OnClickListener {
	// 类名
	public static final String TAG = CommitCodeActivity.class.getSimpleName();

	// 跳入registerDesigner的资料
	/** 是否为公司注册(跳转RegisterDesignerActivity) */
	public static final String TO_REGISTER_DESIGNER = "www.weiwei.TO_REGISTER_DESIGNER";
	
	/** 判断回传方法的数值 */
	public static final int TO_REGISTER_DESIGNER_INT = 0x17;
	
	/** 判断回传方法的数值(传递) */
	public static final String TO_REGISTER_DESIGNER_BACK = "www.weiwei.TO_REGISTER_DESIGNER_BACK";

	// 验证码
	public static final String TO_REGISTER_DESIGNER_CODE = "www.weiwei.TO_REGISTER_DESIGNER_CODE";

	/**
	 * 后期顶部设置(显示电话号码)
	 */
	private TextView mTvUserName;
	
	/**
	 * 输入验证码
	 */
	private EditText mEtCode;

	/**
	 * 获得验证码(获取服务码)
	 */
	private TextView mTvGetCode;

	/**
	 * 确定
	 */
	private Button mBtnConfirm;

	/**
	 * 最外层布局(popupwindow显示的父view)
	 */
	private LinearLayout mLinearCommitCode;

	/**
	 * popupwindow弹出的view(提交验证码)
	 */
	private View mPopupWindowView;
	
	/**
	 * popupwindow view弹出的背景(提交验证码)
	 */
	private LinearLayout mLinearPopupSuccess;

	/**
	 * 跳转登录(popupwindow 提交验证码)
	 */
	private Button mBtnGoLogin;

	/**
	 * 正式注册会员
	 */
	private PopupWindow mPopupWindow;

	/**
	 * 时间类
	 */
	private TimeCountUtil mTime;
	
	/**
	 * 手机号
	 */
	private String mUserPhone;
	
	/**
	 * email邮箱
	 */
	private String mUserEmail;
	
	/**
	 * 密码
	 */
	private String mUserPwd;
	
	/**
	 * 个人银行卡账号
	 */
	private String mUserBankCard;
	
	/**
	 * 验证码
	 */
	private int mNumCode;
	
	/**
	 * 判断哪种方式注册会员
	 * 0：普通用户、1：设计师、2：公司
	 */
	private int mRegisterWay;
	
	/**
	 * 判断是否为第三方登录
	 * true:表示为第三方登录，false：表示非第三方登录
	 */
	private boolean otherLogin = false;
	
	/**
	 * 使用第三方登录获取用户id
	 * 初始为0
	 */
	private long userId = 0;

	@SuppressLint("InflateParams")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_commit_code);
		
		// getData must come first. setupView shows mUserPhone and labels the button by
		// mRegisterWay, and getServerCode sends mUserPhone.
		getData();		//获取注册资料
		setupView();
		addListener();
		//请求服务器向手机发送验证码
		getServerCode();
	}
	
	
	private void getData() {
		// The value is -1 when the extra is missing. In that case the button keeps its layout
		// label and confirming does nothing.
		mRegisterWay = getIntent().getIntExtra("www.weiwei.SMALL_PROTOCOL_TO_REGISTER", -1);
		mUserPhone = getIntent().getStringExtra("www.weiwei.REGISTER_USER_PHONE");
		mUserEmail = getIntent().getStringExtra("www.weiwei.REGISTER_USER_EMAIL");
		mUserPwd = getIntent().getStringExtra("www.weiwei.REGISTER_USER_PASSWORD");
		
		mUserBankCard = getIntent().getStringExtra("www.weiwei.REGISTER_USER_BANK_CARD");
		
		// The third-party login flag and stored user id are read here but used only by
		// CommitUserRegisterInfo to decide the id parameter.
		otherLogin = PreferenceUtil.getBool("www.weiwei.OTHER_LOGIN", false);
		userId = PreferenceUtil.getLong("www.weiwei.USER_ID", 0);
	}
	

	private void setupView() {
		mLinearCommitCode = (LinearLayout) findViewById(R.id.linearLayout_commit_code_max);
		mTvUserName = (TextView) findViewById(R.id.tv_commit_code_phone_number);

		mEtCode = (EditText) findViewById(R.id.et_commit_code);
		mTvGetCode = (TextView) findViewById(R.id.tv_commit_code_obtain_auth_code);
		mBtnConfirm = (Button) findViewById(R.id.btn_commit_code_confirm);

		LayoutInflater inflater = LayoutInflater.from(this);
		// The popup content is inflated once with no parent and reused. The PopupWindow itself is
		// created only after a successful registration.
		mPopupWindowView = inflater.inflate(R.layout.popupwindow_register_success, null);
		mLinearPopupSuccess = (LinearLayout) mPopupWindowView.findViewById(R.id.linearLayout_popupwindow_register_success_father);
		mBtnGoLogin = (Button) mPopupWindowView.findViewById(R.id.btn_popupwindow_register_success_login);
		
		
		mTvUserName.setText(mUserPhone);
		
		//计时器(获取服务器的验证码)，2分钟，每秒刷新
		mTime = new TimeCountUtil(this, 120000L, 1000L, mTvGetCode, false, 0);
		// The countdown starts before the early return below, so it runs even when the register
		// way is missing.
		mTime.start();
		
		//判断不同情况显示不同的文字
		if (-1 == mRegisterWay) { return; }
		
		// Way 0 finishes registration on this screen, while ways 1 and 2 continue to another
		// screen, so the button label differs.
		if (0 == mRegisterWay) {
			mBtnConfirm.setText("确定");
		} else {
			mBtnConfirm.setText("下一步");
		}
		
	}

	private void addListener() {
		mTvGetCode.setOnClickListener(this);
		mBtnConfirm.setOnClickListener(this);
		// The login button's listener is attached now, although the button can only be reached
		// once the success popup is shown.
		mBtnGoLogin.setOnClickListener(this);
	}
	
	
	
	/**
	 * 获取服务器端的验证码(获取验证码接口)
	 */
	private void getServerCode() {
		RequestParams params = new RequestParams();
		// The phone number is sent as a query parameter because this request is a GET.
		params.addQueryStringParameter("mobile", mUserPhone);
		
		//获得验证码
		new HttpGet<GsonObjModel<String>>("public/getcode", params, this) {
			@Override
			public void onParseSuccess(GsonObjModel<String> response, String result) {
				super.onParseSuccess(response, result);
				// Only response code "10000" gives feedback. Its resultCode chooses between the
				// sent and failed toasts, and other codes are silent.
				if ( "10000".equals(response.code) ) {						//成功
					if ( "success".equals(response.resultCode) ) {
						DlgUtil.showStringToast(CommitCodeActivity.this, "验证码以发送到您的手机,请注意查收");
					} else if ( "false".equals(response.resultCode) ) {		//失败
						DlgUtil.showStringToast(CommitCodeActivity.this, "获取验证码失败,请重新获取");
					}
				}
			}
		};
	}
	

	@Override
	public void onClick(View v) {
		//获取验证码
		if ( R.id.tv_commit_code_obtain_auth_code == v.getId() ) {
			getServerCode();
			// Each resend restarts the countdown from its full length.
			mTime.start();	//重新计时
		}
		if ( R.id.btn_commit_code_confirm == v.getId() ) {
			final String code = mEtCode.getText().toString().trim();
			
			if ( TextUtils.isEmpty(code) ) {
				DlgUtil.showStringToast(CommitCodeActivity.this, "验证码不能为空");
			} else {
				//0：普通用户直接注册，1：设计师，2：公司
				if ( 0 == mRegisterWay ) {
					// Register way 0 is sent to the server as type 1.
					CommitUserRegisterInfo(code, 1);
				} else if ( 1 == mRegisterWay ) {
					// Designer and company signups do not call member/register here. The code is
					// passed on, and this activity stays open beneath the next screen.
					intoCommitPic(code, false);
				} else if ( 2 == mRegisterWay ) {
					intoCommitPic(code, true);
				}
			}
		}
		
		//跳转登录
		if ( R.id.btn_popupwindow_register_success_login == v.getId() ) {
			// mPopupWindow exists only after a successful registration, which is the only way this
			// button becomes visible.
			mPopupWindow.dismiss();
			finish();
			Intent intent = new Intent(this, LoginActivity.class);
			startActivity(intent);
		}
	}

	
	/**
	 * 跳转设计师(企业)任务资料提交界面
	 * @param code 验证码
	 * @param isCompany 是否为公司注册
	 */
	private void intoCommitPic(String code, boolean isCompany) {
		//跳转到设计师资料上传界面
		Intent intent = new Intent(this, RegisterDesignerActivity.class);
		// The same extra keys that getData reads are used here, so the next screen receives the
		// identical details plus the company flag and code.
		intent.putExtra(TO_REGISTER_DESIGNER, isCompany);
		// 0x17 travels as an extra value, not as a request code, because the activity is started
		// with startActivity.
		intent.putExtra(TO_REGISTER_DESIGNER_BACK, TO_REGISTER_DESIGNER_INT);
		intent.putExtra("www.weiwei.REGISTER_USER_PHONE", mUserPhone);
		intent.putExtra("www.weiwei.REGISTER_USER_EMAIL", mUserEmail);
		intent.putExtra("www.weiwei.REGISTER_USER_PASSWORD", mUserPwd);
		
		intent.putExtra("www.weiwei.REGISTER_USER_BANK_CARD", mUserBankCard);
		intent.putExtra(TO_REGISTER_DESIGNER_CODE, code);
		startActivity(intent);
	}
	
	
	/**
	 * 正式注册会员
	 */
	private void CommitUserRegisterInfo(String code, int type) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("type", String.valueOf(type));
		params.addBodyParameter("mobile", mUserPhone);
		params.addBodyParameter("email", mUserEmail);
		params.addBodyParameter("passwd", mUserPwd);
		params.addBodyParameter("code", code);
		
		// The id parameter follows three cases. A third-party login with a non-zero stored id
		// sends that id, a third-party login with id 0 sends no id, and a normal signup sends "0".
		if (otherLogin) {
			if (0 != userId) {
				params.addBodyParameter("id", String.valueOf(userId));
			}
		} else {
			params.addBodyParameter("id", String.valueOf(0));
		}
		
		//注册接口【type,mobile,email,passwd,code,id】
		new HttpPost<GsonObjModel<String>>("member/register", params, this) {
			
			@Override
			public void onParseSuccess(GsonObjModel<String> response, String result) {
				// Code "10000" shows the success popup and "30000" toasts the server's message.
				// Any other code gives no feedback.
				if ( "10000".equals(response.code) ) {
					initPopupWindow();
				} else if ( "30000".equals(response.code) ) {
					DlgUtil.showStringToast(CommitCodeActivity.this, response.message);
				}
			}
		};
	}

	/**
	 * 初始化popupwindow
	 */
	@SuppressLint("InlinedApi")
	private void initPopupWindow() {
		// 设置透明度
		mLinearPopupSuccess.getBackground().setAlpha(30);

		// The popup wraps its content and is focusable. It is centered over the outermost layout,
		// with its background made mostly transparent (alpha 30 of 255).
		mPopupWindow = new PopupWindow(mPopupWindowView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);

		mPopupWindow.setFocusable(true);
		mPopupWindow.showAtLocation(mLinearCommitCode, Gravity.CENTER, 0, 0);
	}

	@Override
	protected void onDestroy() {
		// The countdown is cancelled before teardown so it stops updating mTvGetCode after the
		// activity is destroyed.
		mTime.cancel();
		super.onDestroy();
	}

}
