/*
 * Shows the buyer's orders, each row holding its order lines and only the actions its status
 * allows. getView rebuilds the line views on every bind and picks which of the pay, receive,
 * delete and comment buttons show from order.status and each line's commentSign. Pay hands the
 * order id and the token to PayUtils with mHandler, which receives the outcome. Receive and delete
 * first ask for confirmation, then go through post, which drops the order from myOrderList on a
 * "10000" reply. mContext must be an Activity, since pay and comment cast it to one.
 */
package com.common.trade.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.common.base.http.HttpPost;
import com.common.base.http.model.GsonObjModel;
import com.common.base.pay.PayUtils;
import com.common.base.util.BitmapHelp;
import com.common.base.util.DlgUtil;
import com.common.base.util.PreferenceUtil;
import com.common.trade.R;
import com.common.trade.activity.CommentWorkActivity;
import com.common.trade.model.MyOrderResponse;
import com.lidroid.xutils.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的订单 rows. Status 1 待付款: pay (Alipay; the result goes to the handler) or delete. 3 待收货:
 * confirm receipt. 4 已完成: comment each work not commented yet (CommentWorkActivity for request
 * 10000) or delete.
 */
public class MyOrderAdapter extends BaseAdapter {

	/**
	 * Indexed by status 1 to 4, with index 0 blank; any other status throws while the row is
	 * drawn.
	 */
	private static final String[] STATUS = {"", "待付款", "待发货", "待收货", "已完成"};

	private Context mContext;
	/**
	 * Passed only to PayUtils, so the payment result reaches whoever owns this handler.
	 */
	private Handler mHandler;
	public List<MyOrderResponse> myOrderList;

	public MyOrderAdapter(Context context, List<MyOrderResponse> orderList, Handler handler) {
		mContext = context;
		mHandler = handler;
		myOrderList = orderList == null ? new ArrayList<MyOrderResponse>() : orderList;
	}

	@Override
	public int getCount() {
		return myOrderList.size();
	}

	@Override
	public MyOrderResponse getItem(int position) {
		return myOrderList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.item_my_order, null);
		}
		final MyOrderResponse order = getItem(position);
		((TextView) convertView.findViewById(R.id.tv_item_my_order_orderId)).setText("订单号: " + order.orderId);
		((TextView) convertView.findViewById(R.id.tv_item_my_order_status)).setText(STATUS[order.status]);
		((TextView) convertView.findViewById(R.id.tv_item_my_order_sumPrice)).setText("合计: ￥" + order.order_sumPrice);

		LinearLayout details = (LinearLayout) convertView.findViewById(R.id.linearLayout_item_my_order_details);
		// A recycled row still holds the line views of its previous order, so they are cleared
		// first; otherwise lines would pile up. order.order_details must not be null, because the
		// loop reads it directly.
		details.removeAllViews();
		for (final MyOrderResponse.order_details detail : order.order_details) {
			View row = View.inflate(mContext, R.layout.item_my_order_detail, null);
			((TextView) row.findViewById(R.id.tv_item_my_order_detail_title)).setText(detail.title);
			((TextView) row.findViewById(R.id.tv_item_my_order_detail_price)).setText("￥" + detail.price + " x " + detail.quantity);
			BitmapHelp.displayOnImageView(mContext, (ImageView) row.findViewById(R.id.iv_item_my_order_detail_pic),
					detail.img, R.drawable.common_default_pic, R.drawable.common_default_pic);
			View comment = row.findViewById(R.id.btn_item_my_order_detail_comment);
			// Shown only when the order is 已完成 (4) and the line's commentSign is 0; a second line
			// already commented gets no button.
			comment.setVisibility(order.status == 4 && detail.commentSign == 0 ? View.VISIBLE : View.GONE);
			comment.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext, CommentWorkActivity.class);
					intent.putExtra("www.weiwei.PRODUCTID", detail.itemId);
					intent.putExtra("www.weiwei.ORDERID", order.orderId);
					// The work, order and line ids tell the comment screen what is being
					// commented, and request code 10000 lets the Activity pick out this result in
					// onActivityResult.
					intent.putExtra("www.weiwei.ORDERDETAILID", detail.id);
					((Activity) mContext).startActivityForResult(intent, 10000);
				}
			});
			// Each line gets its own inflated view, so a large order builds many views on each
			// bind.
			details.addView(row);
		}

		View pay = convertView.findViewById(R.id.btn_item_my_order_pay);
		View receive = convertView.findViewById(R.id.btn_item_my_order_receive);
		View delete = convertView.findViewById(R.id.btn_item_my_order_delete);
		pay.setVisibility(order.status == 1 ? View.VISIBLE : View.GONE);
		receive.setVisibility(order.status == 3 ? View.VISIBLE : View.GONE);
		// Example: status 3 shows only receive, status 1 shows pay and delete, and status 2 shows
		// none of the three.
		delete.setVisibility(order.status == 1 || order.status == 4 ? View.VISIBLE : View.GONE);
		pay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The Activity cast is needed by the payment call; any other Context would throw
				// here.
				PayUtils.ZhiFuBaoPay((Activity) mContext, mHandler, token(), order.orderId);
			}
		});
		receive.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DlgUtil.showYesNoDlg(mContext, "确认已收到货物吗?", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						post("order/affirmReceiveGoods", order, "确认收货成功");
					}
				});
			}
		});
		delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DlgUtil.showYesNoDlg(mContext, "确定删除该订单吗?", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						post("order/del", order, "删除成功");
					}
				});
			}
		});
		return convertView;
	}

	private static String token() {
		// Gives null when no token is stored, and that null is what gets sent.
		return PreferenceUtil.getString("www.weiwei.USER_TOKEN", null);
	}

	/** Confirms receipt or deletes: the order leaves this tab's list. */
	private void post(String url, final MyOrderResponse order, final String done) {
		// Both endpoints take the same token and orderId body, so one method serves receipt and
		// deletion; done is the toast shown on success.
		RequestParams params = new RequestParams();
		params.addBodyParameter("token", token());
		params.addBodyParameter("orderId", order.orderId);
		new HttpPost<GsonObjModel<String>>(url, params, mContext) {
			@Override
			public void onParseSuccess(GsonObjModel<String> response, String result) {
				super.onParseSuccess(response, result);
				if ("10000".equals(response.code)) {
					DlgUtil.showStringToast(mContext, done);
					// Removed by object, so the right order goes even if the list changed while
					// the request was running.
					myOrderList.remove(order);
					notifyDataSetChanged();
				}
			}
		};
	}
}
