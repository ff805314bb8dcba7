/*
 * Shows and submits a profile-completion form for one of three account kinds, chosen by an integer
 * in the starting intent: 1 for a nickname-only personal form, 2 for a five-field designer form
 * and 3 for a five-field company form. onCreate reads that integer, reveals the matching table and
 * button container, prefills its fields from stored preferences and makes this activity the
 * button's listener. onClick routes to one of three commit methods. Each commit method rejects
 * empty fields, posts the values with the stored token to member/updateinfo, and on success writes
 * the values back to preferences, sets a result intent and finishes.
 */
package com.common.login.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TableLayout;

import com.common.base.activity.BaseActivity;
import com.common.base.http.HttpPost;
import com.common.base.http.model.GsonObjModel;
import com.common.base.util.DlgUtil;
import com.common.base.util.PreferenceUtil;
import com.common.login.R;
import com.lidroid.xutils.http.RequestParams;

/**
 * 
 * 会员信息修改(完善资料)
 *
 */
public class ChangeUserInfoActivity extends BaseActivity {
	/** 从MYSELF界面传递用户类型 */
	public static final String MYSELF_USER_TYPE = "www.weiwei.MYSELF_USER_TYPE";
	
	/** 返回类型 */
	public static final String TO_MAIN = "www.weiwei.TO_MAIN";
	
	/** 传递昵称(修改之后) */
	public static final String TO_MYSELF_NICKNAME = "www.weiwei.TO_MYSELF_NICKNAME";
	
	/** 返回结果码(资料提交成功) */
	public static final int TO_MYSELF_RESULTCODE = 321;
	
	/** 用户类型 */
	private int userType;
	/** 普通用户 */
	private TableLayout mTbOrdinary;
	/** 设计师 */
	private TableLayout mTbDesigner;
	/** 企业认证 */
	private TableLayout mTbCompany;
	
	/**
	 * Views of each form are looked up only in that form's setup method, so the ones belonging to
	 * other user types stay null for the life of the activity.
	 */
	private EditText mEtOrdinaryName;
	private EditText mEtNickName;
	private EditText mEtHonor;
	private EditText mEtMainWorks;
	private EditText mEtStartPrice;
	private EditText mEtDesignerStyle;
	private Button btnCommitInfo;
	private Button mBtnOrdinaryCommit;
	
	/**
	 * Company inputs. Their trimmed text becomes the company, legalPerson, idCard, tel and address
	 * body parameters in commitCompanyInfo.
	 */
	private EditText mEtCompanyName;
	private EditText mEtCompanylegalPerson;
	private EditText mEtCompanyCard;
	private EditText mEtCompanyTel;
	private EditText mEtCompanyAddress;
	private Button btnCompanyInfoCommit;
	
	/**
	 * 包装普通用户、设计师、企业修改的button等
	 */
	private LinearLayout mLinearCommitInfo;
	/**
	 * Each container is hidden until setupView makes the one matching userType visible, so at most
	 * one submit button is ever shown.
	 */
	private LinearLayout mLinearCompanyInfoCommit;
	private LinearLayout mLinearOrdinaryInfoCommit;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The window-style request comes before super.onCreate and setContentView, ahead of any
		// content being set.
		requestNoTilteBar(false, true, true);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_user_info);
		
		// getData must run before setupView, which branches on userType.
		getData();
		setupView();
		addListener();
	}
	
	private void getData() {
		// The value is -1 when the caller passes no type.
		userType = getIntent().getIntExtra(MYSELF_USER_TYPE, -1);
	}
	
	private void setupView() {
		mTbOrdinary = (TableLayout) findViewById(R.id.tableLayout_change_user_info_ordinary);
		mTbDesigner = (TableLayout) findViewById(R.id.tableLayout_change_user_info_designer);
		mTbCompany = (TableLayout) findViewById(R.id.tableLayout_change_user_info_company);
		
		mLinearCommitInfo = (LinearLayout) findViewById(R.id.linearLayout_commit_user_info);
		mLinearCompanyInfoCommit = (LinearLayout) findViewById(R.id.linearLayout_commit_user_info_company);
		mLinearOrdinaryInfoCommit = (LinearLayout) findViewById(R.id.linearLayout_commit_user_info_ordinary);
		
		// On -1, or on any value other than 1, 2 or 3, only the containers are looked up. No form
		// is shown and no button listener is attached, so the screen has nothing to submit.
		if (-1 == userType) { return; }
		
		//普通用户
		if (1 == userType) {
			setTitle("完善个人资料");
			mTbOrdinary.setVisibility(View.VISIBLE);
			mLinearOrdinaryInfoCommit.setVisibility(View.VISIBLE);
			
			setupViewOrdinary();
		} else if (2 == userType) {
			setTitle("完善设计师资料");
			mTbDesigner.setVisibility(View.VISIBLE);
			mLinearCommitInfo.setVisibility(View.VISIBLE);
			
			setupViewDesigner();
		} else if (3 == userType) {
			setTitle("完善企业资料");
			mTbCompany.setVisibility(View.VISIBLE);
			mLinearCompanyInfoCommit.setVisibility(View.VISIBLE);
			
			setupViewCompany();
		}
	}
	
	
	/**
	 * 设置	状态为普通用户时的view列表(完善资料)
	 */
	private void setupViewOrdinary() {
		// The value is null when nothing is stored, in which case the field is left as the layout
		// defines it.
		String nickName = PreferenceUtil.getString("www.weiwei.USER_DEFAULT_NICKNAME", null);
		
		mEtOrdinaryName = (EditText) findViewById(R.id.et_change_user_info_ordinary_nickname);
		mBtnOrdinaryCommit = (Button) findViewById(R.id.btn_change_user_info_ordinary);
		// The activity itself is the listener, and onClick tells the three submit buttons apart by
		// view id.
		mBtnOrdinaryCommit.setOnClickListener(this);
		
		if (null != nickName) {
			mEtOrdinaryName.setText(nickName);
		}
	}
	
	
	/**
	 * 设置	状态为设计师时的view列表(完善资料)
	 */
	private void setupViewDesigner() {
		String designerNickName = PreferenceUtil.getString("www.weiwei.USER_DEFAULT_NICKNAME", null);
		String designerHonor = PreferenceUtil.getString("www.weiwei.DESIGNER_HONOR", null);
		String designerMainWorks = PreferenceUtil.getString("www.weiwei.DESIGNER_MAINWORKS", null);
		String designerStartPrice = PreferenceUtil.getString("www.weiwei.DESIGNER_STARTPRICE", null);
		String designerStyle = PreferenceUtil.getString("www.weiwei.DESIGNER_STYLE", null);
		
		mEtNickName = (EditText) findViewById(R.id.et_change_user_info_nickname);
		mEtHonor = (EditText) findViewById(R.id.et_change_user_info_honor);
		mEtMainWorks = (EditText) findViewById(R.id.et_change_user_info_mainworks);
		mEtStartPrice = (EditText) findViewById(R.id.et_change_user_info_startprice);
		mEtDesignerStyle = (EditText) findViewById(R.id.et_change_user_info_designstyle);
		btnCommitInfo = (Button) findViewById(R.id.btn_change_user_info);
		btnCommitInfo.setOnClickListener(this);
		
		// Prefill depends on the honor key alone. commitInfo stores all five designer keys
		// together on success, so a stored honor is taken to mean a designer profile was saved.
		if (null != designerHonor) {
			mEtNickName.setText(designerNickName);
			mEtHonor.setText(designerHonor);
			mEtMainWorks.setText(designerMainWorks);
			mEtStartPrice.setText(designerStartPrice);
			mEtDesignerStyle.setText(designerStyle);
		}
	}
	
	
	/**
	 * 设置	状态为企业时的view列表(完善资料)
	 */
	private void setupViewCompany() {
		String companyName = PreferenceUtil.getString("www.weiwei.COMPANY_NAME", null);
		String companyLegal = PreferenceUtil.getString("www.weiwei.COMPANY_LEGAL", null);
		String companyIdCard = PreferenceUtil.getString("www.weiwei.COMPANY_ID_CARD", null);
		String companyTel = PreferenceUtil.getString("www.weiwei.COMPANY_TEL", null);
		String companyAddress = PreferenceUtil.getString("www.weiwei.COMPANY_ADDRESS", null);
		
		mEtCompanyName = (EditText) findViewById(R.id.et_change_user_info_company_name);
		mEtCompanylegalPerson = (EditText) findViewById(R.id.et_change_user_info_company_legalPerson);
		mEtCompanyCard = (EditText) findViewById(R.id.et_change_user_info_company_card);
		mEtCompanyTel = (EditText) findViewById(R.id.et_change_user_info_company_tel);
		mEtCompanyAddress = (EditText) findViewById(R.id.et_change_user_info_company_address);
		btnCompanyInfoCommit = (Button) findViewById(R.id.btn_change_user_info_company);
		btnCompanyInfoCommit.setOnClickListener(this);
		
		// The same gating as the designer form, keyed on the company name, which commitCompanyInfo
		// stores together with the other four company keys.
		if (null != companyName) {
			mEtCompanyName.setText(companyName);
			mEtCompanylegalPerson.setText(companyLegal);
			mEtCompanyCard.setText(companyIdCard);
			mEtCompanyTel.setText(companyTel);
			mEtCompanyAddress.setText(companyAddress);
		}
	}
	
	private void addListener() {
	}
	
	
	@Override
	public void onClick(View v) {
		// BaseActivity's click handling runs first. The three id checks are independent, but only
		// the visible form's button has this activity as listener, so at most one commit runs per
		// click.
		super.onClick(v);
		if (R.id.btn_change_user_info == v.getId()) {
			commitInfo();
		}	
		if (R.id.btn_change_user_info_company == v.getId()) {
			commitCompanyInfo();
		}
		if (R.id.btn_change_user_info_ordinary == v.getId()) {
			commitOrdinaryInfo();
		}
	}
	
	
	/**
	 * 提交普通用户资料
	 */
	private void commitOrdinaryInfo() {
		// Trimming makes whitespace-only input count as empty. For example, "  " becomes "", which
		// triggers the toast and sends nothing.
		final String nickName = mEtOrdinaryName.getText().toString().trim();
		if (nickName.isEmpty()) {
			DlgUtil.showStringToast(ChangeUserInfoActivity.this, "请输入昵称");
		} else {
			RequestParams params = new RequestParams();
			params.addBodyParameter("token", PreferenceUtil.getString("www.weiwei.USER_TOKEN", null));
			params.addBodyParameter("nickname", nickName);
			
			//普通用户修改信息接口（token，nickname）
			new HttpPost<GsonObjModel<String>>("member/updateinfo", params, this) {
				@Override
				public void onParseSuccess(GsonObjModel<String> response, String result) {
					// Only response code "10000" is acted on, and other codes give no feedback
					// here. Within it, a resultCode of "success" saves and closes, "false" shows a
					// retry toast, and any other value is ignored.
					if ( "10000".equals(response.code) ) {
						if ( "success".equals(response.resultCode) ) {
							DlgUtil.showStringToast(ChangeUserInfoActivity.this, "提交资料成功");
							//更新昵称
							PreferenceUtil.putString("www.weiwei.USER_DEFAULT_NICKNAME", nickName);
							
							// This intent is only handed to setResult and is never started. The
							// caller receives TO_MAIN = 3 and the new nickname under
							// TO_MYSELF_NICKNAME with result code 321.
							Intent intent = new Intent("com.velderel.jewelry.activity.MainActivity");
							intent.putExtra(TO_MAIN, 3);
							intent.putExtra(TO_MYSELF_NICKNAME, nickName);
							setResult(TO_MYSELF_RESULTCODE, intent);
							
							// setResult has already run, so the caller gets the result once this
							// activity finishes.
							finish();
						} else if ( "false".equals(response.resultCode) ) {
							DlgUtil.showStringToast(ChangeUserInfoActivity.this, "提交失败,请重新提交");
						}
					}
				}
			};
		}
	}
	
	
	/**
	 * 提交设计师资料(完善资料)
	 */
	private void commitInfo() {
		// The fields are validated in order: nickname, honor, main works, start price, style. Only
		// the first empty one produces a toast, and nothing is sent until all five are filled.
		final String nickName = mEtNickName.getText().toString().trim();
		final String honor = mEtHonor.getText().toString().trim();
		final String mainWorks = mEtMainWorks.getText().toString().trim();
		final String startPrice = mEtStartPrice.getText().toString().trim();
		final String designStyle = mEtDesignerStyle.getText().toString().trim();
		
		if (nickName.isEmpty()) {
			DlgUtil.showStringToast(ChangeUserInfoActivity.this, "请输入昵称");
		} else if (honor.isEmpty()) {
			DlgUtil.showStringToast(ChangeUserInfoActivity.this, "请输入荣誉");
		} else if (mainWorks.isEmpty()) {
			DlgUtil.showStringToast(ChangeUserInfoActivity.this, "请输入主要作品");
		} else if (startPrice.isEmpty()) {
			DlgUtil.showStringToast(ChangeUserInfoActivity.this, "请输入设计起价");
		} else if (designStyle.isEmpty()) {
			DlgUtil.showStringToast(ChangeUserInfoActivity.this, "请输入设计风格");
		} else {
			RequestParams params = new RequestParams();
			params.addBodyParameter("token", PreferenceUtil.getString("www.weiwei.USER_TOKEN", null));
			params.addBodyParameter("nickname", nickName);
			params.addBodyParameter("honor", honor);
			params.addBodyParameter("mainWorks", mainWorks);
			// The start price goes out as trimmed text with no numeric check, so any non-empty
			// string is accepted.
			params.addBodyParameter("startPrice", startPrice);
			params.addBodyParameter("designStyle", designStyle);
			
			//设计师完善资料接口（token，nickname，honor，mainWorks，startPrice、designStyle）
			new HttpPost<GsonObjModel<String>>("member/updateinfo", params, this) {
				@Override
				public void onParseSuccess(GsonObjModel<String> response, String result) {
					if ( "10000".equals(response.code) ) {
						if ( "success".equals(response.resultCode) ) {
							DlgUtil.showStringToast(ChangeUserInfoActivity.this, "提交设计师资料成功");
							//更新信息
							PreferenceUtil.putString("www.weiwei.USER_DEFAULT_NICKNAME", nickName);
							// Storing all five values lets setupViewDesigner prefill them the next
							// time the designer form opens.
							PreferenceUtil.putString("www.weiwei.DESIGNER_HONOR", honor);
							PreferenceUtil.putString("www.weiwei.DESIGNER_MAINWORKS", mainWorks);
							PreferenceUtil.putString("www.weiwei.DESIGNER_STARTPRICE", startPrice);
							PreferenceUtil.putString("www.weiwei.DESIGNER_STYLE", designStyle);
							
							Intent intent = new Intent("com.velderel.jewelry.activity.MainActivity");
							intent.putExtra(TO_MAIN, 3);
							intent.putExtra(TO_MYSELF_NICKNAME, nickName);
							setResult(TO_MYSELF_RESULTCODE, intent);
							
							finish();
						} else if ( "false".equals(response.resultCode) ) {
							DlgUtil.showStringToast(ChangeUserInfoActivity.this, "提交失败,请重新提交");
						}
					}
				}
			};
		}
	}
	
	
	/**
	 * 提交企业资料(完善资料)
	 */
	private void commitCompanyInfo() {
		// The company fields are validated in order (name, legal person, ID number, phone,
		// address). The first empty one stops submission with its own toast.
		final String companyName = mEtCompanyName.getText().toString().trim();
		final String companyLegal = mEtCompanylegalPerson.getText().toString().trim();
		final String companyCard = mEtCompanyCard.getText().toString().trim();
		final String companyTel = mEtCompanyTel.getText().toString().trim();
		final String companyAddress = mEtCompanyAddress.getText().toString().trim();
		
		if (companyName.isEmpty()) {
			DlgUtil.showStringToast(ChangeUserInfoActivity.this, "请输入公司名称");
		} else if (companyLegal.isEmpty()) {
			DlgUtil.showStringToast(ChangeUserInfoActivity.this, "请输入公司法人名字");
		} else if (companyCard.isEmpty()) {
			DlgUtil.showStringToast(ChangeUserInfoActivity.this, "请输入法人证件号码");
		} else if (companyTel.isEmpty()) {
			DlgUtil.showStringToast(ChangeUserInfoActivity.this, "请输入公司电话");
		} else if (companyAddress.isEmpty()) {
			DlgUtil.showStringToast(ChangeUserInfoActivity.this, "请输入公司地址");
		} else {
			RequestParams params = new RequestParams();
			params.addBodyParameter("token", PreferenceUtil.getString("www.weiwei.USER_TOKEN", null));
			// The server parameter names differ from the preference keys used for the same values,
			// so both must be kept in step when either changes.
			params.addBodyParameter("company", companyName);
			params.addBodyParameter("legalPerson", companyLegal);
			params.addBodyParameter("idCard", companyCard);
			params.addBodyParameter("tel", companyTel);
			params.addBodyParameter("address", companyAddress);
			
			//公司完善资料接口（token，company，legalPerson，idCard、tel、address）
			new HttpPost<GsonObjModel<String>>("member/updateinfo", params, this) {
				@Override
				public void onParseSuccess(GsonObjModel<String> response, String result) {
					if ( "10000".equals(response.code) ) {
						if ( "success".equals(response.resultCode) ) {
							DlgUtil.showStringToast(ChangeUserInfoActivity.this, "提交企业资料成功");
							//完善信息
							PreferenceUtil.putString("www.weiwei.COMPANY_NAME", companyName);
							PreferenceUtil.putString("www.weiwei.COMPANY_LEGAL", companyLegal);
							PreferenceUtil.putString("www.weiwei.COMPANY_ID_CARD", companyCard);
							PreferenceUtil.putString("www.weiwei.COMPANY_TEL", companyTel);
							PreferenceUtil.putString("www.weiwei.COMPANY_ADDRESS", companyAddress);
							
							Intent intent = new Intent("com.velderel.jewelry.activity.MainActivity");
							intent.putExtra(TO_MAIN, 3);
							// For companies, the company name rather than a nickname is returned
							// under TO_MYSELF_NICKNAME.
							intent.putExtra(TO_MYSELF_NICKNAME, companyName);
							setResult(TO_MYSELF_RESULTCODE, intent);
							
							finish();
						} else if ( "false".equals(response.resultCode) ) {
							DlgUtil.showStringToast(ChangeUserInfoActivity.this, "提交失败,请重新提交");
						}
					}
				}
			};
		}
	}
	
}
