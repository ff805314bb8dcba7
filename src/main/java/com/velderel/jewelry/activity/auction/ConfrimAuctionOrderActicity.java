/*
 * Shows one won auction item handed over by MyAuctionActivity, lets the user pick a delivery
 * address, and posts an order for that item. onCreate reads the AuctionWorksInfo extra, fills the
 * views from it, and then wires the click listeners. Tapping the address row opens the address
 * manager for a result. onActivityResult stores the returned name, address, mobile and id in
 * fields, and the confirm button needs the first three before confirmOrder posts them with the
 * item's price and ids. Only a parsed success toasts and closes the screen.
 */
package com.velderel.jewelry.activity.auction;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.common.base.activity.BaseActivity;
import com.common.base.http.HttpPost;
import com.common.base.http.model.GsonObjModel;
import com.common.base.util.BitmapHelp;
import com.common.base.util.DlgUtil;
import com.common.base.util.PreferenceUtil;
import com.common.trade.model.AuctionWorksInfo;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.velderel.jewelry.R;
import com.velderel.jewelry.activity.address.MyAddressManagerActivity;

public class ConfrimAuctionOrderActicity extends BaseActivity implements
		View.OnClickListener {
	/** 请求码 */
	public static final int REQUEST_CODE = 1000;
	/** 响应码 */
	public static final int RESPONSE_CODE = 200000;
	public static final String TAG = "ConfrimAuctionOrderActicity";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestNoTilteBar(false, true, true);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.confirm_auction_order);
		// getData must run before setupView, because setupView reads mAuctionWorksInfo straight
		// away; the screen therefore needs the item extra in its intent.
		getData();
		setupView();
		addListener();
	}

	/** 作品信息 */
	private AuctionWorksInfo mAuctionWorksInfo;
	/** 地址相关控件 */
	private LinearLayout linearAddress;
	/** 姓名 */
	private TextView tvShouHuoRen;
	/** 地址 */
	private TextView tvShouHuoDiZhi;
	/** 手机号 */
	private TextView tvShouHuoShouJi;

	/** 作品名称 */
	private TextView tvWorkName;
	/** 作品图片 */
	private ImageView mIvPic;
	/** 最终拍卖价格 */
	private TextView tvWorkFinalPrice;

	/** 总金额 */
	private TextView tvTotalPrice;

	/**确认下单*/
	private Button mBtnConfirmOrder;

	/** 从上个界面拿到数据 */
	private void getData() {
		// Reads the item that MyAuctionActivity.startConfrimOrderActivity serialized under its
		// AUCTION_WORKS_INFO key.
		mAuctionWorksInfo = (AuctionWorksInfo) getIntent()
				.getSerializableExtra(MyAuctionActivity.AUCTION_WORKS_INFO);
	}

	private void setupView() {
		setTitle("确认拍卖订单");

		linearAddress = (LinearLayout) findViewById(R.id.linearLayout_confirm_auction_order_address);
		tvShouHuoRen = (TextView) findViewById(R.id.tv_trade_confirm_order_shouhuo_ren);
		tvShouHuoDiZhi = (TextView) findViewById(R.id.tv_trade_confirm_order_shouhuo_dizhi);
		tvShouHuoShouJi = (TextView) findViewById(R.id.tv_trade_confirm_order_shouhuo_shoujihao);
		tvWorkName = (TextView) findViewById(R.id.tv_item_trade_shopping_store_name);
		mIvPic = (ImageView) findViewById(R.id.iv_confirm_auction_order_pic);
		tvWorkFinalPrice = (TextView) findViewById(R.id.tv_confirm_order_finalPrice);
		tvTotalPrice = (TextView) findViewById(R.id.tv_confirm_auction_order_totalprice);
		mBtnConfirmOrder = (Button) findViewById(R.id.btn_trade_confirm_order_confirm);
		tvWorkName.setText(mAuctionWorksInfo.name);
		tvWorkFinalPrice.setText("拍卖最终价格: "+mAuctionWorksInfo.price);
		// The total is the final auction price as is, matching the zero freeprice and single
		// quantity that confirmOrder posts.
		tvTotalPrice.setText(mAuctionWorksInfo.price);//总金额 = 成交价格
		// pic holds comma-separated picture paths and only the first is shown, so "a.jpg,b.jpg"
		// loads a.jpg; common_default_pic is passed for both drawable arguments.
		BitmapHelp.displayOnImageView(ConfrimAuctionOrderActicity.this,
				mIvPic, mAuctionWorksInfo.pic.split(",")[0],
				R.drawable.common_default_pic,
				R.drawable.common_default_pic);
	
	}

	private void addListener() {
		linearAddress.setOnClickListener(this);
		mBtnConfirmOrder.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.linearLayout_confirm_auction_order_address:// 进入地址管理界面
			Intent intent = new Intent(this, MyAddressManagerActivity.class);
			intent.putExtra("www.weiwei.TO_MY_ADDRESS", false);
			// The chosen address comes back through onActivityResult, which checks for this same
			// REQUEST_CODE.
			startActivityForResult(intent, REQUEST_CODE);
			break;
		case R.id.btn_trade_confirm_order_confirm:// 确认下单
			// address, name and mobile are set only in onActivityResult, so no order can be placed
			// until an address has come back from the address manager.
			if (!TextUtils.isEmpty(address) && !TextUtils.isEmpty(name)
					&& !TextUtils.isEmpty(mobile)) {
				confirmOrder();
			} else {
				DlgUtil.showStringToast(ConfrimAuctionOrderActicity.this,
						"请您添加收货地址信息");
			}
			break;
		}
	}

	/**确认下单*/
	private void confirmOrder() {
		RequestParams params = new RequestParams();
		// The token comes from preferences and falls back to null when none is stored.
		params.addBodyParameter("token",PreferenceUtil.getString("www.weiwei.USER_TOKEN", null));
		// Goods total and order total are both the auction price, because one lot is bought with
		// no freight.
		params.addBodyParameter("goods_sumPrice",mAuctionWorksInfo.price);
		params.addBodyParameter("order_sumPrice",mAuctionWorksInfo.price);
		// addressId stays 0 until an address returns, but the check in onClick keeps confirmOrder
		// from running before then.
		params.addBodyParameter("address_id",String.valueOf(addressId));
		params.addBodyParameter("supportmethod",String.valueOf(1));
		params.addBodyParameter("freeprice", "0");
		params.addBodyParameter("product_str", String.valueOf(mAuctionWorksInfo.productId));
		params.addBodyParameter("quantity", String.valueOf(1));
		params.addBodyParameter("productAuctionId",String.valueOf(mAuctionWorksInfo.productAuctionId));
		new HttpPost<GsonObjModel<String>>("order/auctionCreateOrderInfo", params,ConfrimAuctionOrderActicity.this) {

			@Override
			public void onParseSuccess(GsonObjModel<String> response,
					String result) {
				super.onParseSuccess(response, result);
				// Only this callback closes the screen; onFailure and onParseError just defer to
				// HttpPost, so the screen stays open for another try.
				DlgUtil.showStringToast(ConfrimAuctionOrderActicity.this, "生成订单成功,已放入待收货订单");
				ConfrimAuctionOrderActicity.this.finish();
			}

			@Override
			public void onFailure(HttpException exception, String message) {
				super.onFailure(exception, message);
			}

			@Override
			public void onParseError(GsonObjModel<String> response,
					String result) {
				super.onParseError(response, result);
			}

		};

	}
	/** 创建收货处的地址参数 */
	private String address;
	private String mobile;
	private String name;
	private int addressId;// 地址ID

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Both the request code and RESPONSE_CODE must match. Any other result, such as leaving
		// the address manager with back, keeps the address already shown.
		if (REQUEST_CODE == requestCode && resultCode == RESPONSE_CODE
				&& data != null) {// 加入了地址信息
			address = data.getStringExtra("Address");
			mobile = data.getStringExtra("Mobile");
			name = data.getStringExtra("Name");
			// addressId is read as an int from the extras bundle, so a missing key gives 0.
			addressId = data.getExtras().getInt("addressId");
			tvShouHuoRen.setText(name);
			tvShouHuoDiZhi.setText(address);
			tvShouHuoShouJi.setText(mobile);
		}
	}
}
