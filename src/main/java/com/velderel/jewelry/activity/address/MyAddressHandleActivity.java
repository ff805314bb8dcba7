/*
 * Form for adding or editing a shipping address, with the mode chosen by the BOOLEAN_TO_HANDLE
 * extra. The region row opens RegionalSelectionActivity, whose result fills the area label. The
 * confirm button validates the fields and posts either address/add or address/update with the
 * stored token. A reply with code "10000" and resultCode "success" returns RESULT_CODE_MANAGER to
 * the caller and closes the form.
 */
package com.velderel.jewelry.activity.address;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TableRow;
import android.widget.TextView;

import com.common.base.activity.BaseActivity;
import com.common.base.http.HttpPost;
import com.common.base.http.model.GsonObjModel;
import com.common.base.util.DlgUtil;
import com.common.base.util.PreferenceUtil;
import com.common.base.util.StringUtils;
import com.lidroid.xutils.http.RequestParams;
import com.velderel.jewelry.R;
import com.velderel.jewelry.model.MyAddressInfo;

public class MyAddressHandleActivity extends BaseActivity {

	public final static String TAG = "MyAddressHandleActivity";
	/**
	 * Set once in getData from the extra; on confirm it picks update over add.
	 */
	private boolean isEdit;
	private TableRow mTableRowRegional;
	private TextView tvArea;
	private EditText etName;
	private EditText etPhone;
	private EditText etDetailAddress;
	private EditText etEmail;
	private Button mBtnConfim;
	private String mAreaProvince;
	private String mAareaCity;
	private String mAreaCouny;
	/**
	 * Address passed in by the caller. Edit mode reads name, mobile, address and id from it, so it
	 * must be present whenever isEdit is true.
	 */
	private MyAddressInfo addressInfo;

	/**
	 * The request code of the region screen here, and of this screen in the address manager.
	 */
	public static final int REQUESTCODE = 1000;
	/**
	 * Result set only after a successful add or update.
	 */
	public static final int RESULT_CODE_MANAGER = 4000;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestNoTilteBar(false, true, true);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_address_handle);
		setupView();
		getData();
		addListener();
	}

	private void setupView() {
		mTableRowRegional = (TableRow) findViewById(R.id.tableRow_my_address_handle_regional);
		tvArea = (TextView) findViewById(R.id.tv_my_address_handle_area);
		etName = (EditText) findViewById(R.id.et_my_address_handle_name);
		etPhone = (EditText) findViewById(R.id.et_my_address_handle_phone);
		etDetailAddress = (EditText) findViewById(R.id.et_my_address_handle_detail_address);
		etEmail = (EditText) findViewById(R.id.et_my_address_handle_E_mail);
		mBtnConfim = (Button) findViewById(R.id.btn_my_address_handle_confirm);
	}

	private void getData() {
		isEdit = getIntent().getBooleanExtra("www.weiwei.BOOLEAN_TO_HANDLE", false);
		addressInfo = (MyAddressInfo) getIntent().getSerializableExtra("www.weiwei.ADDRESS_INFO");
		// Edit mode pre-fills name, phone and detail address only; the area label and email field
		// start empty.
		if(isEdit){
			setTitle("修改收货地址");
			mBtnConfim.setText("确认修改");
			etName.setText(addressInfo.name);
			etPhone.setText(addressInfo.mobile);
			etDetailAddress.setText(addressInfo.address);
		}else{
			setTitle("添加收货地址");
			mBtnConfim.setText("确认添加");
		}
	}

	private void addListener() {
		mTableRowRegional.setOnClickListener(this);
		mBtnConfim.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The base class sees the click first; the switch then handles this screen's two views.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.tableRow_my_address_handle_regional:
			startActivityForResult(new Intent(this, RegionalSelectionActivity.class), REQUESTCODE);
			break;
		case R.id.btn_my_address_handle_confirm:
			if(isEdit){
				changeAddressInfo();
			}else{
				addAddressInfo();
			}
			break;
		}
	}
	//修改地址信息
	private void changeAddressInfo() {
		String name = etName.getText().toString().trim();
		String phone = etPhone.getText().toString().trim();
		String detailAddress = etDetailAddress.getText().toString().trim();
		String email = etEmail.getText().toString().trim();
		// Checks run in the order name, phone, detail address, email, and only the first failure
		// is reported.
		if (TextUtils.isEmpty(name)) {
			DlgUtil.showStringToast(this, "请您输入收货人姓名");
		}else if (!StringUtils.CheckIsPhone(phone)) {
			DlgUtil.showIntToast(this, R.string.Login_userName_null);
		}else if (TextUtils.isEmpty(detailAddress)) {
			DlgUtil.showStringToast(this, "请您输入详细地址");
		}else if (TextUtils.isEmpty(email)) {
			DlgUtil.showStringToast(this, "请您输入邮政编码");
		}else{
			//创建传递文字信息的对象
			RequestParams params = new RequestParams();
			//添加文字信息
			params.addBodyParameter("token", PreferenceUtil.getString("www.weiwei.USER_TOKEN", null));
			// The id from the passed-in address tells the server which record to update, and
			// is_default is always sent as 0.
			params.addBodyParameter("id", String.valueOf(addressInfo.id));
			params.addBodyParameter("name", name);
			params.addBodyParameter("mobile", phone);
			params.addBodyParameter("address", detailAddress);
			params.addBodyParameter("is_default", String.valueOf(0));

			Log.i(TAG, "?token=***");
			Log.i(TAG, "&id=" + String.valueOf(addressInfo.id));
			Log.i(TAG, "&name=" + name);
			Log.i(TAG, "&mobile=" + phone);
			Log.i(TAG, "&address=" + detailAddress);

			//发送数据到服务器
			new HttpPost<GsonObjModel<String>>(
					"address/update", params, this) {

				@Override
				public void onParseSuccess(GsonObjModel<String> response, String result) {
					// Only code "10000" is examined. Within it, "success" closes the form with
					// RESULT_CODE_MANAGER and "false" shows a failure toast; any other reply
					// leaves the form open with no message.
					if ("10000".equals(response.code)) {
						if ("success".equals(response.resultCode)) {
							setResult(RESULT_CODE_MANAGER);
							finish();
						}else  if ("false".equals(response.resultCode)) {
							DlgUtil.showStringToast(MyAddressHandleActivity.this, "修改地址失败");
						}
					}
				}
			};

		}

		
	}

	private void addAddressInfo() {
		String area = tvArea.getText().toString().trim();
		String name = etName.getText().toString().trim();
		String phone = etPhone.getText().toString().trim();
		String detailAddress = etDetailAddress.getText().toString().trim();
		String email = etEmail.getText().toString().trim();

		// Adding also requires a region, checked before every other field.
		if (TextUtils.isEmpty(area)) {
			DlgUtil.showStringToast(this, "请您选择区域");
		} else if (TextUtils.isEmpty(name)) {
			DlgUtil.showStringToast(this, "请您输入收货人姓名");
		} else if (!StringUtils.CheckIsPhone(phone)) {
			DlgUtil.showIntToast(this, R.string.Login_userName_null);
		} else if (TextUtils.isEmpty(detailAddress)) {
			DlgUtil.showStringToast(this, "请您输入详细地址");
		} else if (TextUtils.isEmpty(email)) {
			DlgUtil.showStringToast(this, "请您输入邮政编码");
		} else {

			//创建传递文字信息的对象
			RequestParams params = new RequestParams();
			//添加文字信息
			params.addBodyParameter("token", PreferenceUtil.getString("www.weiwei.USER_TOKEN", null));
			params.addBodyParameter("name", name);
			params.addBodyParameter("mobile", phone);
			params.addBodyParameter("address", detailAddress);
			// The email field travels as a remark, prefixed with a postal-code label, rather than
			// as its own parameter.
			params.addBodyParameter("remark", "邮编:" + email);

			Log.i(TAG, "token=***");

			//发送数据到服务器
			new HttpPost<GsonObjModel<Object>>(
					"address/add", params, this) {
				@Override
				public void onParseSuccess(GsonObjModel<Object> response, String result) {
					Log.e("", response.code + "");
					// This toast shows on every parsed reply, before the code is checked.
					DlgUtil.showStringToast(MyAddressHandleActivity.this, "请求成功");
					if ("10000".equals(response.code)) {
						if ("success".equals(response.resultCode)) {
							setResult(RESULT_CODE_MANAGER);
							finish();
						}else  if ("false".equals(response.resultCode)) {
							DlgUtil.showStringToast(MyAddressHandleActivity.this, "添加地址失败");
						}
					}
				}

				@Override
				public void onParseError(GsonObjModel<String> response, String result) {
					super.onParseError(response, result);
				}
			};

		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// All three conditions must hold, so a result with another code or no intent leaves the
		// area unchanged.
		if (REQUESTCODE == requestCode && RegionalSelectionActivity.RESULT_CODE == resultCode && data != null) {
			mAreaProvince = data.getStringExtra("www.weiwei.AREA_PROVINCE");// 省份
			mAareaCity = data.getStringExtra("www.weiwei.AREA_CITY");// 城市
			mAreaCouny = data.getStringExtra("www.weiwei.AREA_COUNY");// 县/区域

			// Example: province A, city B and county C give "A— B —C". The same text also replaces
			// whatever was typed in the detail address field.
			String area_String = mAreaProvince + "— " + mAareaCity + " —" + mAreaCouny;
			tvArea.setText(area_String);
			etDetailAddress.setText(area_String);
		}
	}
}
