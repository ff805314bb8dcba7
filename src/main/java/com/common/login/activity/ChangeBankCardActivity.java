/*
 * Serves two modes chosen by a boolean intent extra: withdrawing cash to a bank card, or rebinding
 * a card with a verification code. onCreate reads the extras and the mode-specific rows, then
 * shows or hides those rows. All clicks are routed through one onClick. In withdrawal mode, quXian
 * checks the form fields in order, caps the amount at the cashMoney extra and posts the request. A
 * single-choice dialog fills in the bank name that quXian later reads.
 */
package com.common.login.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.common.base.activity.BaseActivity;
import com.common.base.http.HttpPost;
import com.common.base.http.model.GsonObjModel;
import com.common.base.util.DlgUtil;
import com.common.base.util.PreferenceUtil;
import com.common.base.util.TimeCountUtil;
import com.common.login.R;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;

/**
 * 更换银行卡绑定/取现页面
 */
public class ChangeBankCardActivity extends BaseActivity {

	public static final String TAG = "ChangeBankCardActivity";
	/**
	 * Intent extra key for the mode flag: true selects withdrawal, and a missing extra means
	 * rebinding.
	 */
	public static final String flag = "tixian";
	public static final String CASH_MONEY = "cashMoney";// 可以提现的金额

	private LinearLayout mLinearBangDing;
	private TableRow mTbGetCode;
	private TextView mTvGetCode;
	private TimeCountUtil mTime;
	private TableRow mTbBankCard;
	private TextView mTvBankCardType;
	private EditText mEtName;
	private EditText mEtBankCard;
	private EditText mEtIdCard;
	private EditText mEtPhone;
	private Button mBtnTixian;
	private Button mBtnQuxiao;
	private LinearLayout mLinearQuXian;
	private EditText mEtMoney;
	private TableRow mTbMoney;

	/**
	 * Upper bound for a withdrawal, read from the CASH_MONEY extra. It defaults to 0 when the
	 * extra is absent, so any positive amount is then refused as too large.
	 */
	private float cashMoney;
	private boolean isTiXian = false;

	/**
	 * Bank names offered by singleTexture. The picked entry's text, not its index, is what ends up
	 * in the request.
	 */
	String[] strBankCard = { "中国工商银行", "中国农业银行", "中国建设银行", "中国银行", "交通银行",
			"手邮政储蓄银行", "中国民生银行", "中国光大银行", "中信银行", "华夏银行", "上海浦东发展银行",
			"兴业银行", "招商银行", "深圳发展银行", "广东发展银行", "渤海銀行", "恒丰银行", "浙商银行",
			"南京银行" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestNoTilteBar(false, true, true);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_bank_card);
		// getData must run first, because setupView reads isTiXian and uses the four mode-specific
		// views found there.
		getData();
		setupView();
		addListener();
	}

	private void getData() {
		mLinearBangDing = (LinearLayout) findViewById(R.id.linearLayout_change_bank_card_bangding);
		mTbGetCode = (TableRow) findViewById(R.id.tableRow_change_bank_card_getCode);

		mLinearQuXian = (LinearLayout) findViewById(R.id.linearLayout_change_bank_card_quxian);
		mTbMoney = (TableRow) findViewById(R.id.tableRow_change_bank_card_money);
		// 获取是否是取现操作
		isTiXian = getIntent().getBooleanExtra(flag, false);
		cashMoney = getIntent().getFloatExtra(CASH_MONEY, 0);
	}

	private void setupView() {
		if (isTiXian) {
			setTitle("取现");
			mLinearQuXian.setVisibility(View.VISIBLE);
			mTbMoney.setVisibility(View.VISIBLE);
			mLinearBangDing.setVisibility(View.GONE);
			mTbGetCode.setVisibility(View.GONE);
		} else {
			setTitle("更换银行卡绑定");
			mLinearQuXian.setVisibility(View.GONE);
			mTbMoney.setVisibility(View.GONE);
			mLinearBangDing.setVisibility(View.VISIBLE);
			mTbGetCode.setVisibility(View.VISIBLE);
		}

		mTvGetCode = (TextView) findViewById(R.id.tv_change_bank_card_get_code);
		// One countdown instance is kept, and each tap on the get-code view calls start on it.
		mTime = new TimeCountUtil(this, 120000, 1000, mTvGetCode, false,
				0);
		mTbBankCard = (TableRow) findViewById(R.id.tableRow_change_bank_card_bank);
		mTvBankCardType = (TextView) findViewById(R.id.tv_change_bank_card_type);
		mEtName = (EditText) findViewById(R.id.et_change_bank_card_name);
		mEtBankCard = (EditText) findViewById(R.id.et_change_bank_card_bankcard);
		mEtIdCard = (EditText) findViewById(R.id.et_change_bank_card_idcard);
		mEtPhone = (EditText) findViewById(R.id.et_change_bank_card_phone);
		mEtMoney = (EditText) findViewById(R.id.et_change_bank_card_money);
		mBtnTixian = (Button) findViewById(R.id.btn_change_bank_card_tixian);
		mBtnQuxiao = (Button) findViewById(R.id.btn_change_bank_card_quxiao);

	}

	private void addListener() {
		mTvGetCode.setOnClickListener(this);
		mTbBankCard.setOnClickListener(this);
		mBtnTixian.setOnClickListener(this);
		mBtnQuxiao.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The base handler runs first. Each id is then tested separately, so a tapped view
		// triggers only its own branch.
		super.onClick(v);
		if (R.id.tv_change_bank_card_get_code == v.getId()) {
			mTime.start();
		}

		if (R.id.tableRow_change_bank_card_bank == v.getId()) {
			singleTexture();
		}

		if (R.id.btn_change_bank_card_tixian == v.getId()) {
			quXian();
		}

		if (R.id.btn_change_bank_card_quxiao == v.getId()) {
			this.finish();
		}

	}

	//取现操作
	private void quXian() {
		String name = mEtName.getText().toString().trim();
		String bankCard = mEtBankCard.getText().toString().trim();
		String bankCardType = mTvBankCardType.getText().toString().trim();
		String idCard = mEtIdCard.getText().toString().trim();
		String phone = mEtPhone.getText().toString().trim();
		String money = mEtMoney.getText().toString().trim();

		// Checks stop at the first empty field, so each tap shows at most one prompt.
		if (TextUtils.isEmpty(name)) {
			DlgUtil.showStringToast(ChangeBankCardActivity.this, "请您输入持卡人名字");
		} else if (TextUtils.isEmpty(bankCard)) {
			DlgUtil.showStringToast(ChangeBankCardActivity.this, "请您输入银行卡号");
		} else if (TextUtils.isEmpty(bankCardType)) {
			DlgUtil.showStringToast(ChangeBankCardActivity.this, "请您选择银行卡类型");
		} else if (TextUtils.isEmpty(idCard)) {
			DlgUtil.showStringToast(ChangeBankCardActivity.this, "请您输入身份证号");
		} else if (TextUtils.isEmpty(phone)) {
			DlgUtil.showStringToast(ChangeBankCardActivity.this, "请您输入预留手机号码");
		} else if (TextUtils.isEmpty(money) || !money.matches("\\d*\\.?\\d+|\\d+\\.")) {
			// An amount that is no number (a lone decimal point) counts as none entered.
			DlgUtil.showStringToast(ChangeBankCardActivity.this, "请您输入取现金额");
		} else {
			// Only text the pattern accepts gets here, such as "12", "12.5", ".5" or "12.", all of
			// which Float.parseFloat reads; "." or "1.2.3" never do. An amount equal to cashMoney
			// passes, since only a strictly larger one is refused: with a limit of 100, "150" is
			// rejected and "100" is sent.
			if (Float.parseFloat(money) > cashMoney) {
				DlgUtil.showStringToast(ChangeBankCardActivity.this, "亲,您的取现金额超出了");
			} else {
				RequestParams params = new RequestParams();
				// The token is read from preferences with a null default. The bank is the text
				// chosen in singleTexture, and money is sent as the typed string rather than the
				// parsed float.
				params.addBodyParameter("token", PreferenceUtil.getString(
						"www.weiwei.USER_TOKEN", null));
				params.addBodyParameter("name", name);
				params.addBodyParameter("bank", bankCardType);
				params.addBodyParameter("bankNum", bankCard);
				params.addBodyParameter("tel", phone);
				params.addBodyParameter("money", money);

				new HttpPost<GsonObjModel<String>>("member/advance", params, this) {

					@Override
					public void onParseSuccess(GsonObjModel<String> response,
							String result) {
						super.onParseSuccess(response, result);
						// Success needs both code "10000" and resultCode "success". Only then does
						// the page close. Either mismatch shows the same failure prompt and leaves
						// the form open for another try.
						if ("10000".equals(response.code)) {
							if ("success".equals(response.resultCode)) {
								DlgUtil.showStringToast(
										ChangeBankCardActivity.this,
										"您取现的金额会在2个日内打到您的卡上,请注意查收");
								ChangeBankCardActivity.this.finish();
							} else {
								DlgUtil.showStringToast(
										ChangeBankCardActivity.this, "取现失败,请重新提交");
							}

						} else {
							DlgUtil.showStringToast(
									ChangeBankCardActivity.this, "取现失败,请重新提交");
						}
					}

					@Override
					public void onParseError(GsonObjModel<String> response,
							String result) {
						super.onParseError(response, result);
					}

					@Override
					public void onFailure(HttpException exception, String message) {
						super.onFailure(exception, message);
					}
				};

			}
		}
	}

	/**
	 * 单选一个列表的效果
	 * */
	private void singleTexture() {
		// The first bank is pre-checked, but nothing is written until an item is tapped. Choosing
		// one dismisses the dialog and sets mTvBankCardType, while cancel keeps the previous text.
		new AlertDialog.Builder(ChangeBankCardActivity.this)
				.setTitle("选择银行")
				.setSingleChoiceItems(strBankCard, 0,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								mTvBankCardType.setText(strBankCard[which]);
							}
						}).setNegativeButton("取消", null).show();
	}

}
