/*
 * Lets the buyer review the works, pick an address and an optional coupon, then place and pay the
 * order. onCreate reads the works, the sum and the pay type from the intent, builds one row per
 * work and shows the total. The address and coupon rows open picker screens, and their results
 * reach onActivityResult, which fills the fields. Confirm waits until name, address and mobile are
 * all set, then posts order/add. Code 10000 starts Alipay with the returned order id. mHandler
 * then gets the outcome, asks the server to cancel any non-9000 result and closes the screen.
 */
package com.common.trade.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.common.base.activity.BaseActivity;
import com.common.base.http.HttpPost;
import com.common.base.http.model.GsonObjModel;
import com.common.base.pay.PayInfo;
import com.common.base.pay.PayResult;
import com.common.base.pay.PayUtils;
import com.common.base.util.BitmapHelp;
import com.common.base.util.DlgUtil;
import com.common.base.util.PreferenceUtil;
import com.common.trade.R;
import com.common.trade.activity.user.MyCouponFragmentActivity;
import com.common.trade.model.MyCouponEntity;
import com.common.trade.model.OrderBean;
import com.common.trade.model.ShoppingCartResponse;
import com.lidroid.xutils.http.RequestParams;
import com.velderel.jewelry.activity.address.MyAddressManagerActivity;

import java.text.DecimalFormat;
import java.util.List;

/**
 * 确认订单. Started by the cart ("paytype" "0", for result 10001) and by buy now ("paytype" "1")
 * with "sureList" (the works) and "SumPrice". The address and the coupon are picked on their own
 * screens; the order is placed with order/add and paid with Alipay. Result 100 closes the cart.
 */
public class ConfirmOrderActivity extends BaseActivity {

	/**
	 * Request and result codes pair up: an address is taken only with REQUEST_ADDRESS plus
	 * RESULT_ADDRESS, and a coupon only with REQUEST_COUPON plus RESULT_COUPON.
	 */
	public static final int REQUEST_ADDRESS = 1000;
	public static final int RESULT_ADDRESS = 200000;
	public static final int REQUEST_COUPON = 23;
	public static final int RESULT_COUPON = 24;
	/** 关闭购物车 */
	public static final int RESULT_CLOSE_CART = 100;

	/**
	 * Filled once from the intent in onCreate and read again by confirmOrder to build the product
	 * and quantity lists.
	 */
	private List<ShoppingCartResponse> sureList;
	private String sumPrice;
	private String payType;
	private TextView tvName, tvAddress, tvMobile, tvCoupon, tvFinalPrice;

	private String address;
	private String mobile;
	private String name;
	/**
	 * Stays 0 until an address result arrives, and is also 0 if that result lacks the addressId
	 * extra.
	 */
	private int addressId;
	private MyCouponEntity coupon;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must come before setContentView, which reads these flags to wrap the layout in the title
		// bar with both right-hand views hidden.
		requestNoTilteBar(false, true, true);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.trade_confirm_order);
		// Comes after setContentView so the title bar's middle text view exists to receive the
		// title.
		setTitle("确认订单");
		Bundle bundle = getIntent().getExtras();
		sureList = (List<ShoppingCartResponse>) bundle.getSerializable("sureList");
		sumPrice = bundle.getString("SumPrice");
		payType = bundle.getString("paytype");

		tvName = (TextView) findViewById(R.id.tv_trade_confirm_order_shouhuo_ren);
		tvAddress = (TextView) findViewById(R.id.tv_trade_confirm_order_dizhi);
		tvMobile = (TextView) findViewById(R.id.tv_trade_confirm_order_shoujihao);
		tvCoupon = (TextView) findViewById(R.id.tv_trade_confirm_order_coupon);
		tvFinalPrice = (TextView) findViewById(R.id.tv_confirm_order_finalPrice);
		LinearLayout goods = (LinearLayout) findViewById(R.id.linearLayout_trade_confirm_order_goods);
		for (ShoppingCartResponse item : sureList) {
			View row = View.inflate(this, R.layout.item_trade_confirm_order_goods, null);
			((TextView) row.findViewById(R.id.tv_item_trade_confirm_order_name)).setText(item.name);
			((TextView) row.findViewById(R.id.tv_item_trade_confirm_order_price)).setText("￥" + item.price + " x " + item.num);
			// Only the first of the comma-separated picture paths is shown: a,b gives a.
			BitmapHelp.displayOnImageView(this, (ImageView) row.findViewById(R.id.iv_item_trade_confirm_order_pic),
					item.pic.split(",")[0], R.drawable.common_default_pic, R.drawable.common_default_pic);
			goods.addView(row);
		}
		// The first total has no coupon, so it is SumPrice formatted to two decimals.
		showTotal();

		findViewById(R.id.linearLayout_trade_confirm_order_address).setOnClickListener(this);
		findViewById(R.id.linearLayout_trade_confirm_order_coupon).setOnClickListener(this);
		findViewById(R.id.btn_trade_confirm_order_confirm).setOnClickListener(this);
	}

	/** 合计: the sum less the coupon */
	private void showTotal() {
		// SumPrice must be a decimal number string. Example: 120.5 with a coupon that reduces 20
		// shows 合计: ￥100.50.
		double total = Double.parseDouble(sumPrice) - (coupon == null ? 0 : coupon.reduceMoney);
		tvFinalPrice.setText("合计: ￥" + new DecimalFormat("0.00").format(total));
	}

	@Override
	public void onClick(View v) {
		// Lets the base class close the screen when the title bar's left arrow is tapped.
		super.onClick(v);
		if (v.getId() == R.id.linearLayout_trade_confirm_order_address) {
			Intent intent = new Intent(this, MyAddressManagerActivity.class);
			intent.putExtra("www.weiwei.TO_MY_ADDRESS", false);
			startActivityForResult(intent, REQUEST_ADDRESS);
		} else if (v.getId() == R.id.linearLayout_trade_confirm_order_coupon) {
			Intent intent = new Intent(this, MyCouponFragmentActivity.class);
			intent.putExtra("www.weiwei.COUPON", true);
			intent.putExtra("www.weiwei.SUM_PRICE", sumPrice);
			startActivityForResult(intent, REQUEST_COUPON);
		} else if (v.getId() == R.id.btn_trade_confirm_order_confirm) {
			// Only the three strings from the address result are checked; a missing addressId
			// alone does not block the order.
			if (TextUtils.isEmpty(address) || TextUtils.isEmpty(name) || TextUtils.isEmpty(mobile)) {
				DlgUtil.showStringToast(this, "请您添加收货地址信息");
			} else {
				confirmOrder();
			}
		}
	}

	/** 下单 */
	private void confirmOrder() {
		StringBuilder products = new StringBuilder();
		StringBuilder quantities = new StringBuilder();
		for (ShoppingCartResponse item : sureList) {
			// Ids and counts are joined in the same order, so the n-th quantity belongs to the
			// n-th product: ids 5 and 9 with counts 1 and 2 give 5,9 and 1,2.
			products.append(products.length() == 0 ? "" : ",").append(item.productId);
			quantities.append(quantities.length() == 0 ? "" : ",").append(item.num);
		}
		RequestParams params = new RequestParams();
		params.addBodyParameter("token", PreferenceUtil.getString("www.weiwei.USER_TOKEN", null));
		params.addBodyParameter("address_id", String.valueOf(addressId));
		params.addBodyParameter("product_str", products.toString());
		params.addBodyParameter("quantity", quantities.toString());
		params.addBodyParameter("paytype", payType);
		// couponId is sent only when a coupon was picked.
		if (coupon != null) {
			params.addBodyParameter("couponId", String.valueOf(coupon.couponId));
		}
		new HttpPost<GsonObjModel<OrderBean>>("order/add", params, this) {
			@Override
			public void onParseSuccess(GsonObjModel<OrderBean> response, String result) {
				super.onParseSuccess(response, result);
				// Only code 10000 starts payment; any other code leaves the screen open and does
				// nothing more here.
				if ("10000".equals(response.code)) {
					PayUtils.ZhiFuBaoPay(ConfirmOrderActivity.this, mHandler,
							PreferenceUtil.getString("www.weiwei.USER_TOKEN", null), response.resultCode.orderId);
				}
			}
		};
	}

	/** 支付结果: the order is placed either way; an unpaid order waits in my orders. */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// PayUtils.result runs for every outcome. After it, any status other than 9000,
			// including a missing one, leads to cancelPay for this order.
			PayUtils.result(ConfirmOrderActivity.this, msg);
			PayInfo payinfo = (PayInfo) msg.obj;
			if (!TextUtils.equals(new PayResult(payinfo.result).getResultStatus(), "9000")) {
				PayUtils.cancelPay(ConfirmOrderActivity.this, payinfo.token, payinfo.orderID);
			}
			// RESULT_CLOSE_CART is set after success and failure alike, so the cart closes
			// whichever way the payment went.
			setResult(RESULT_CLOSE_CART);
			finish();
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The null check skips a picker that returned the matching code without an intent.
		if (requestCode == REQUEST_ADDRESS && resultCode == RESULT_ADDRESS && data != null) {
			address = data.getStringExtra("Address");
			mobile = data.getStringExtra("Mobile");
			name = data.getStringExtra("Name");
			addressId = data.getIntExtra("addressId", 0);
			tvName.setText(name);
			tvAddress.setText(address);
			tvMobile.setText(mobile);
		}
		if (requestCode == REQUEST_COUPON && resultCode == RESULT_COUPON && data != null) {
			coupon = (MyCouponEntity) data.getSerializableExtra("couponEntity");
			// Example: reachMoney 100 and reduceMoney 10 show 满100减10, and showTotal then takes 10
			// off the sum.
			tvCoupon.setText("满" + coupon.reachMoney + "减" + coupon.reduceMoney);
			showTotal();
		}
	}
}
