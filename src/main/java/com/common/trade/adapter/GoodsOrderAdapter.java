/*
 * Lists order lines waiting on the merchant and lets a paid line be marked shipped. getView fills
 * one row per GoodsOrderResponse and wires its ship button to ship, which posts status 3 for that
 * line's id. On a "10000" reply the line is removed from myOrderList and the list redraws. A
 * non-null list passed to the constructor is kept as the same object, so the caller and the
 * adapter share it.
 */
package com.common.trade.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.base.http.HttpPost;
import com.common.base.http.model.GsonObjModel;
import com.common.base.util.BitmapHelp;
import com.common.base.util.DlgUtil;
import com.common.base.util.PreferenceUtil;
import com.common.trade.R;
import com.common.trade.model.GoodsOrderResponse;
import com.lidroid.xutils.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

/**
 * 发货管理 rows: one order line of the merchant's works with its delivery address. A paid line
 * (status 2) is shipped with order/updateOrderDetailStatus.
 */
public class GoodsOrderAdapter extends BaseAdapter {

	/**
	 * Indexed by order status 1 to 4, with index 0 left blank; a status outside 0 to 4 throws when
	 * its row is drawn.
	 */
	private static final String[] STATUS = {"", "待付款", "待发货", "待收货", "已完成"};

	private Context mContext;
	public List<GoodsOrderResponse> myOrderList;

	public GoodsOrderAdapter(Context context, List<GoodsOrderResponse> orderList, Handler handler) {
		mContext = context;
		// A null list becomes an empty one, so getCount and getItem never meet null.
		myOrderList = orderList == null ? new ArrayList<GoodsOrderResponse>() : orderList;
	}

	@Override
	public int getCount() {
		return myOrderList.size();
	}

	@Override
	public GoodsOrderResponse getItem(int position) {
		return myOrderList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Only the inflated layout is reused, and every view below is set again on each call,
			// so a recycled row keeps nothing from the order it showed before.
			convertView = View.inflate(mContext, R.layout.item_goods_order, null);
		}
		final GoodsOrderResponse order = getItem(position);
		((TextView) convertView.findViewById(R.id.tv_item_goods_order_orderId)).setText("订单号: " + order.orderId);
		((TextView) convertView.findViewById(R.id.tv_item_goods_order_status)).setText(STATUS[order.status]);
		((TextView) convertView.findViewById(R.id.tv_item_goods_order_title)).setText(order.title);
		((TextView) convertView.findViewById(R.id.tv_item_goods_order_price)).setText("￥" + order.price + " x " + order.quantity);
		((TextView) convertView.findViewById(R.id.tv_item_goods_order_address)).setText(
				order.address_name + " " + order.mobile + " " + order.address);
		BitmapHelp.displayOnImageView(mContext, (ImageView) convertView.findViewById(R.id.iv_item_goods_order_pic),
				order.img, R.drawable.common_default_pic, R.drawable.common_default_pic);
		View ship = convertView.findViewById(R.id.btn_item_goods_order_ship);
		// The button is also hidden explicitly, because a recycled row may still have it visible
		// from a status 2 order.
		ship.setVisibility(order.status == 2 ? View.VISIBLE : View.GONE);
		// A new listener is set on each bind so the click acts on the order now in this row, not
		// the one the view was first built for.
		ship.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ship(order);
			}
		});
		return convertView;
	}

	/** 发货 */
	private void ship(final GoodsOrderResponse order) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("token", PreferenceUtil.getString("www.weiwei.USER_TOKEN", null));
		params.addBodyParameter("id", String.valueOf(order.id));
		// 3 is the 待收货 status that the line moves to once shipped.
		params.addBodyParameter("orderDetailStatus", String.valueOf(3));
		new HttpPost<GsonObjModel<String>>("order/updateOrderDetailStatus", params, mContext) {
			@Override
			public void onParseSuccess(GsonObjModel<String> response, String result) {
				super.onParseSuccess(response, result);
				// On any other code the row stays in the list.
				if ("10000".equals(response.code)) {
					DlgUtil.showStringToast(mContext, "发货成功");
					// The line is removed by object rather than by position, so the right line
					// goes even if rows shifted while the request was running.
					myOrderList.remove(order);
					notifyDataSetChanged();
				}
			}
		};
	}
}
