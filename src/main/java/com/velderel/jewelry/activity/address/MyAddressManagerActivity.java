/*
 * Lists the member's delivery addresses from address/index and, depending on the TO_MY_ADDRESS
 * extra, either opens one for editing or returns it to the caller. mAddressList is replaced on
 * each reload and is what taps index by position, and each reload builds the adapter from that
 * same list so the two stay in step. Every change, whether adding or editing through
 * MyAddressHandleActivity or deleting, ends in getServerData rather than an edit of the local
 * list.
 */
package com.velderel.jewelry.activity.address;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.common.base.activity.BaseActivity;
import com.common.base.http.HttpGet;
import com.common.base.http.HttpPost;
import com.common.base.http.model.GsonObjModel;
import com.common.base.util.DlgUtil;
import com.common.base.util.PreferenceUtil;
import com.lidroid.xutils.http.RequestParams;
import com.velderel.jewelry.R;
import com.velderel.jewelry.adapter.MyAddressAdapter;
import com.velderel.jewelry.model.MyAddressInfo;

import java.util.List;

/**
 * 收货地址管理. "www.weiwei.TO_MY_ADDRESS" true (from my page) manages the addresses: a tap edits
 * one. false picks one for an order: a tap answers result 200000 with "Address", "Mobile", "Name"
 * and int "addressId". In both, "添加" adds one and a long press deletes one.
 */
public class MyAddressManagerActivity extends BaseActivity implements AdapterView.OnItemClickListener,
		AdapterView.OnItemLongClickListener {

	public static final String TO_MY_ADDRESS = "www.weiwei.TO_MY_ADDRESS";
	/** 选择地址的返回码 */
	public static final int RESULT_PICK = 200000;

	private boolean isManage;
	private ListView mListView;
	private List<MyAddressInfo> mAddressList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestNoTilteBar(false, true, false);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_address_manager);
		// A missing extra counts as management mode.
		isManage = getIntent().getBooleanExtra(TO_MY_ADDRESS, true);
		setTitle(isManage ? "收货地址" : "选择收货地址");
		((TextView) mRightEditText).setText("添加");
		mListView = (ListView) findViewById(R.id.listView_my_address_manager);
		mListView.setOnItemClickListener(this);
		mListView.setOnItemLongClickListener(this);
		getServerData();
	}

	private void getServerData() {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("token", PreferenceUtil.getString("www.weiwei.USER_TOKEN", null));
		new HttpGet<GsonObjModel<List<MyAddressInfo>>>("address/index", params, this) {
			@Override
			public void onParseSuccess(GsonObjModel<List<MyAddressInfo>> response, String result) {
				super.onParseSuccess(response, result);
				if ("10000".equals(response.code)) {
					mAddressList = response.resultCode;
					// A fresh adapter is set on every reload, so the rows and mAddressList always
					// come from the same reply.
					mListView.setAdapter(new MyAddressAdapter(MyAddressManagerActivity.this, mAddressList));
					// A null list and an empty list both get the prompt to add an address.
					if (mAddressList == null || mAddressList.isEmpty()) {
						DlgUtil.showStringToast(MyAddressManagerActivity.this, "您还没有收货地址,请添加");
					}
				}
			}
		};
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.tv_widget_title_bar_edit) {
			// Starting with no extras opens the editor for a new address; onActivityResult reloads
			// when it answers RESULT_CODE_MANAGER.
			startActivityForResult(new Intent(this, MyAddressHandleActivity.class), MyAddressHandleActivity.REQUESTCODE);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		MyAddressInfo info = mAddressList.get(position);
		if (isManage) {
			Intent intent = new Intent(this, MyAddressHandleActivity.class);
			intent.putExtra("www.weiwei.BOOLEAN_TO_HANDLE", true);
			intent.putExtra("www.weiwei.ADDRESS_INFO", info);
			startActivityForResult(intent, MyAddressHandleActivity.REQUESTCODE);
		} else {
			Intent intent = new Intent();
			intent.putExtra("Address", info.address);
			intent.putExtra("Mobile", info.mobile);
			intent.putExtra("Name", info.name);
			// The id goes as an int extra, so the caller must read it with getIntExtra.
			intent.putExtra("addressId", info.id);
			setResult(RESULT_PICK, intent);
			finish();
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		final MyAddressInfo info = mAddressList.get(position);
		DlgUtil.showYesNoDlg(this, "确定删除该收货地址吗?", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				deleteAddress(info);
			}
		});
		// Returning true consumes the long press, so onItemClick does not also fire afterwards.
		return true;
	}

	private void deleteAddress(MyAddressInfo info) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("token", PreferenceUtil.getString("www.weiwei.USER_TOKEN", null));
		params.addBodyParameter("id", String.valueOf(info.id));
		new HttpPost<GsonObjModel<String>>("address/del", params, this) {
			@Override
			public void onParseSuccess(GsonObjModel<String> response, String result) {
				super.onParseSuccess(response, result);
				// "success" reloads the list from the server, a 10000 reply with any other result
				// reports failure, and other codes show nothing.
				if ("10000".equals(response.code) && "success".equals(response.resultCode)) {
					DlgUtil.showStringToast(MyAddressManagerActivity.this, "删除成功");
					getServerData();
				} else if ("10000".equals(response.code)) {
					DlgUtil.showStringToast(MyAddressManagerActivity.this, "删除失败,请重新删除");
				}
			}
		};
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any other request or result code, including leaving the editor with back, leaves the
		// list as it is.
		if (requestCode == MyAddressHandleActivity.REQUESTCODE
				&& resultCode == MyAddressHandleActivity.RESULT_CODE_MANAGER) {
			getServerData();
		}
	}
}
