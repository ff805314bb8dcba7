/*
 * Shows the signed-in user's coupons in a pull-to-refresh list, loaded page by page from the
 * "discountCoupon/myCoupon" endpoint. getData reads the launch extras, setupView and addListener
 * wire up the list, and getServerData fetches one page; its callbacks write into the adapter's own
 * couponEntityList. A pull-down resets pageNumber to 1 and clears mPageFinish, and each pull-up
 * moves to the next page until a short or empty page sets mPageFinish. When opened from order
 * confirmation, the list keeps only coupons whose reachMoney the order total meets, and tapping
 * one returns it as the activity result.
 */
package com.common.trade.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.common.base.activity.BaseActivity;
import com.common.base.http.HttpGet;
import com.common.base.http.model.GsonObjModel;
import com.common.base.util.DlgUtil;
import com.common.base.util.PreferenceUtil;
import com.common.trade.R;
import com.common.trade.activity.ConfirmOrderActivity;
import com.common.trade.adapter.MyCouponAdapter;
import com.common.trade.model.MyCouponEntity;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

/**
 * @see [我的优惠券]
 */
public class MyCouponFragmentActivity extends BaseActivity implements
		AdapterView.OnItemClickListener {

	public static final String TAG = "MyCouponFragmentActivity";
	// 表示从确认订单页面跳转过来
	private boolean isConfrimOrder = false;
	private PullToRefreshListView mListView;
	private MyCouponAdapter mAdapter;

	// 默认每页显示几条
	private int pageSize = 8;
	// 要显示第几页
	private int pageNumber = 1;
	// 表示分页是否完成
	private boolean mPageFinish = false;
	// 跳转过来的订单总额
	private String orderSumPrice;

	/**
	 * Holds only the most recently received page; the adapter's couponEntityList is what builds up
	 * across pages.
	 */
	private List<MyCouponEntity> mMyCouponList;

	// 用来装确认订单能用的优惠券
	private List<MyCouponEntity> mConfirmOrderCouponList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestNoTilteBar(false, true, true);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_activity_my_coupon);

		getData();
		setupView();
		addListener();
		// Loads the first page with the defaults, pageSize 8 and pageNumber 1.
		getServerData(pageSize, pageNumber);
	}

	private void getData() {
		isConfrimOrder = getIntent().getBooleanExtra("www.weiwei.COUPON",
				false);
		// Kept as text here and parsed to a float only when a page arrives in confirm-order mode.
		orderSumPrice = getIntent().getStringExtra("www.weiwei.SUM_PRICE");
	}

	private void setupView() {
		setTitle("我的优惠券");
		mListView = (PullToRefreshListView) findViewById(R.id.listView_my_coupon_list);
		mListView.setMode(PullToRefreshBase.Mode.BOTH);
		mAdapter = new MyCouponAdapter(this, mMyCouponList);
		mListView.setAdapter(mAdapter);
	}

	private void addListener() {
		mListView.setOnItemClickListener(this);
		mListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						pageNumber = 1;
						mPageFinish = false;
						getServerData(pageSize, pageNumber);
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// No request is sent in this case, so nothing else would end the refresh
						// indicator; it is ended here after one second instead.
						if (mPageFinish) {
							mListView.postDelayed(new Runnable() {

								@Override
								public void run() {
									mListView.onRefreshComplete();
									mAdapter.notifyDataSetChanged();
								}
							}, 1 * 1000);
							DlgUtil.showStringToast(
									MyCouponFragmentActivity.this, "您的优惠券已全部显示");// 已全部显示
						} else {
							// Raised before the request is made; onFailure and onParseError lower
							// it again so the same page is asked for next time.
							pageNumber++;
							getServerData(pageSize, pageNumber);
						}
					}

				});
	}

	/**
	 * The parameters shadow the fields of the same names; the callbacks compare the requested
	 * pageNumber with the field to tell whether a later pull has changed it.
	 */
	private void getServerData(final int pageSize, final int pageNumber) {
		RequestParams params = new RequestParams();
		// 用户令牌
		params.addQueryStringParameter("token",
				PreferenceUtil.getString("www.weiwei.USER_TOKEN", null));
		// 当前页面所传值全部是0
		params.addQueryStringParameter("useStatus",
				String.valueOf(0));
		params.addQueryStringParameter("couponStatus",
				String.valueOf(0));
		// 分页搜索
		// 默认每页显示几条
		params.addQueryStringParameter("pageSize", String.valueOf(pageSize));
		// 要显示第几页
		params.addQueryStringParameter("pageNumber", String.valueOf(pageNumber));

		new HttpGet<GsonObjModel<List<MyCouponEntity>>>("discountCoupon/myCoupon",
				params, this) {

			@Override
			public void onParseSuccess(
					GsonObjModel<List<MyCouponEntity>> response,
					String result) {
				super.onParseSuccess(response, result);
				// Runs before the code check, so the pull animation stops even when the response
				// code is not "10000".
				mListView.onRefreshComplete();
				if ("10000".equals(response.code)) {// 正常返回
					mMyCouponList = response.resultCode;
					if (mMyCouponList == null || mMyCouponList.isEmpty()) {
						// An empty later page ends paging; an empty first page empties the list.
						if (pageNumber > 1) {
							mPageFinish = true;
							DlgUtil.showStringToast(MyCouponFragmentActivity.this,
									"您的优惠券已全部显示");
							return;
						}
						DlgUtil.showStringToast(MyCouponFragmentActivity.this,
								"亲,您没有优惠券");
						mAdapter.couponEntityList.clear();
						mAdapter.notifyDataSetChanged();
						return;
					}
					if (pageNumber == 1) {// 刷新
						// A first page replaces what the list showed, and later pages append to
						// it.
						mAdapter.couponEntityList.clear();
					}
					if (isConfrimOrder) {
						mConfirmOrderCouponList = new ArrayList<>();
						// Example: an order total of "100" keeps coupons with reachMoney 80 or 100
						// and drops one with 150.
						float floatOrderSumPrice = Float
								.parseFloat(orderSumPrice);
						for (int i = 0; i < mMyCouponList.size(); i++) {
							if (floatOrderSumPrice >= mMyCouponList
									.get(i).reachMoney) {
								mConfirmOrderCouponList
										.add(mMyCouponList.get(i));
							}
						}
						if (mConfirmOrderCouponList == null
								|| mConfirmOrderCouponList.isEmpty()) {
							DlgUtil.showStringToast(
									MyCouponFragmentActivity.this, "没有符合条件的优惠券");
						}
						mAdapter.couponEntityList
								.addAll(mConfirmOrderCouponList);
					} else {
						mAdapter.couponEntityList.addAll(mMyCouponList);
					}
					// 判断分页是否到最后一行
					if (mMyCouponList.size() < pageSize) {
						// This uses the size of the unfiltered page. With pageSize 8, a page of 5
						// ends paging even if filtering kept fewer coupons or none.
						mPageFinish = true;
					}
					mAdapter.notifyDataSetChanged();
				}

			}

			@Override
			public void onFailure(HttpException exception, String message) {
				mListView.onRefreshComplete();
				// A later page that did not arrive is asked for again by the next pull-up.
				if (pageNumber > 1 && MyCouponFragmentActivity.this.pageNumber == pageNumber) {
					// Example: a pull-up raised the field to 3 and the request failed, so the
					// field returns to 2 and the next pull-up asks for 3 again. If a pull-down had
					// reset the field to 1, it no longer equals 3 and is left alone.
					MyCouponFragmentActivity.this.pageNumber--;
				}
				super.onFailure(exception, message);
			}

			@Override
			public void onParseError(GsonObjModel<String> response,
					String result) {// 数据解析错误
				mListView.onRefreshComplete();
				if (pageNumber > 1 && MyCouponFragmentActivity.this.pageNumber == pageNumber) {
					MyCouponFragmentActivity.this.pageNumber--;
				}
				super.onParseError(response, result);
			}
		};

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		if (isConfrimOrder) {
			// 优惠券就可使用了
			MyCouponEntity couponEntity = mAdapter.couponEntityList.get(position - 1);
			Intent intent = new Intent(this, ConfirmOrderActivity.class);
			intent.putExtra("couponEntity", couponEntity);
			// The chosen coupon goes back to the calling screen under the "couponEntity" extra.
			// Outside confirm-order mode a tap does nothing.
			setResult(ConfirmOrderActivity.RESULT_COUPON, intent);
			finish();
		}
	}
}
