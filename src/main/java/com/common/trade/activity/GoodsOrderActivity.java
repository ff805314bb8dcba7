/*
 * Merchant shipping-management list that shows orders in four status tabs and loads them from the
 * server page by page, through pull-down (reload) and pull-up (next page). Each tab click, pull,
 * broadcast, payment result and return to the screen ends in getOrderInfo, which sends the status,
 * page size and page number and fills the shared adapter. currentPageIndex (tab 0–3) always pairs
 * with status index + 1, and replies whose status no longer matches the selected tab are dropped.
 * pageNumber and mPageFinish track paging for the selected tab and are reset to 1 and false each
 * time a tab is chosen or reloaded. The receiver is registered in onCreate and unregistered in
 * onDestroy.
 */
package com.common.trade.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.common.base.activity.BaseActivity;
import com.common.base.http.HttpGet;
import com.common.base.http.model.GsonObjModel;
import com.common.base.pay.PayInfo;
import com.common.base.pay.PayResult;
import com.common.base.pay.PayUtils;
import com.common.base.util.DlgUtil;
import com.common.base.util.PreferenceUtil;
import com.common.trade.R;
import com.common.trade.adapter.GoodsOrderAdapter;
import com.common.trade.model.GoodsOrderResponse;
import com.common.trade.model.MyOrder;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;

import java.util.List;

/**
 * 功能:商家发货管理页面
 */
public class GoodsOrderActivity extends BaseActivity{
	public static final String TAG = "MyOrderActivity";
	/** 跳转到此页面时，最开始显示的状态 */

	private static int ORDER_STATUS = 1; // 初始化为"待付款"状态开始显示

	public static final String ORDER__PAY_FLAG = "www.weiwei.ORDER__PAY_FLAG"; // 付款后更新订单显示Flag
	// 待付款1 待发货2 待收货3 已完成4

	public static final int DAI_FU_KUAN = 1;

	/**
	 * The status codes 1–4 equal the tab index plus one; onClick and the pull listeners rely on
	 * this to turn currentPageIndex into a request status.
	 */
	public static final int DAI_FA_HUO = 2;

	public static final int DAI_SHOU_HUO = 3;

	public static final int YI_WAN_CHENG = 4;

	public static final int close = 5;

	/**
	 * All three arrays are indexed by tab: 0 awaiting payment, 1 awaiting shipment, 2 awaiting
	 * receipt, 3 completed.
	 */
	LinearLayout[] mLinearLayouts = new LinearLayout[4]; // 4个菜单按钮

	TextView[] mTextViews = new TextView[4];

	ImageView[] mImageViews = new ImageView[4];

	MyOrder myOrder = new MyOrder();

	int currentPageIndex = 0; // 当前页面处于哪个状态中,初始化时处于待付款状态下,即显示的是“待付款”的订单

	/**
	 * Holds only the latest page returned by the server; the rows on screen build up in the
	 * adapter's myOrderList.
	 */
	public static List<GoodsOrderResponse> mOrderList;// 订单列表

	private PullToRefreshListView mListView;

	public static GoodsOrderAdapter mAdapter;

	/**
	 * A page that returns fewer rows than this, such as 5 of 8, marks paging as finished.
	 */
	private int pageSize = 8; // 一次加载订单数量

	private int pageNumber = 1; // 加载订单页数

	private boolean mPageFinish = false; // 分页结束标示(订单已全部加载完)

	private boolean orderResult = false; // 付款结果，刷新页面

	private String flag;

	public static final String TO_STORE_ORDER_DETAIL = "www.weiwei.TO_STORE_ORDER_DETAIL"; // 发货管理

	public static final String STORE_ORDER_MAGAGE = "www.weiwei.SOTRE_ORDER";

	public static final String ORDER_RESULT = "www.weiwei.ORDER_RESULT"; // 付款状态通知

	ReceiverBroadCast receiverBroadCast;

	/**
	 * 接受广播更新订单列表
	 */
	public class ReceiverBroadCast extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent){
			// Reloads with ORDER_STATUS, which stays 1 in this class, and the current pageNumber.
			// If another tab is selected, the reply is dropped by the status check.
			getOrderInfo(pageSize, pageNumber, ORDER_STATUS);
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState){
		// Called before super.onCreate, so the base class sees this title-bar setup when it
		// creates the window.
		requestNoTilteBar(false, true, true);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.trade_goods_order);
		registerGuangBo();
		orderResult = getIntent().getBooleanExtra(ORDER_RESULT, false);
		setupView();
		addListener();
		setTextView();// 初始化待付款为蓝色字体透明图片
		flag = "待付款";
		// The first load uses ORDER_STATUS 1, which matches currentPageIndex 0, so its reply
		// passes the status check.
		getOrderInfo(pageSize, pageNumber, ORDER_STATUS);// 调取订单数据
	}

	/**
	 * 注册广播,接受付款结果通知
	 */
	private void registerGuangBo(){
		receiverBroadCast = new ReceiverBroadCast();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(ORDER__PAY_FLAG);
		registerReceiver(receiverBroadCast, intentFilter);
	}

	@Override
	protected void onDestroy(){
		super.onDestroy();
		unregisterReceiver(receiverBroadCast);
	}

	private void setupView(){
		setTitle("发货管理");
		mLinearLayouts[0] = (LinearLayout) findViewById(R.id.ll_my_order_daifukuan);
		mLinearLayouts[1] = (LinearLayout) findViewById(R.id.ll_my_order_daifahuo);
		mLinearLayouts[2] = (LinearLayout) findViewById(R.id.ll_my_order_daishouhuo);
		mLinearLayouts[3] = (LinearLayout) findViewById(R.id.ll_my_order_daiwancheng);

		mTextViews[0] = (TextView) findViewById(R.id.tv_my_order_daifukuan);
		mTextViews[1] = (TextView) findViewById(R.id.tv_my_order_daifahuo);
		mTextViews[2] = (TextView) findViewById(R.id.tv_my_order_daishouhuo);
		mTextViews[3] = (TextView) findViewById(R.id.tv_my_order_daiwancheng);

		mImageViews[0] = (ImageView) findViewById(R.id.iv_my_order_daifukuan);
		mImageViews[1] = (ImageView) findViewById(R.id.iv_my_order_daifahuo);
		mImageViews[2] = (ImageView) findViewById(R.id.iv_my_order_daishouhuo);
		mImageViews[3] = (ImageView) findViewById(R.id.iv_my_order_daiwancheng);

		mListView = (PullToRefreshListView) findViewById(R.id.listView_trade_my_order);
		// Mode BOTH turns on both pull-down refresh and pull-up loading, which the listener in
		// addListener handles.
		mListView.setMode(PullToRefreshBase.Mode.BOTH);

		// The adapter gets mHandler, the route by which payment messages reach handleMessage
		// below.
		mAdapter = new GoodsOrderAdapter(this, mOrderList, mHandler);
		mListView.setAdapter(mAdapter);
	}

	private Handler mHandler = new Handler(){

		@Override
		public void handleMessage(Message msg){
			// PayUtils handles the message first; after that, msg.obj must be a PayInfo whose
			// result string feeds PayResult.
			PayUtils.result(GoodsOrderActivity.this, msg);
			PayInfo payinfo = (PayInfo) msg.obj;
			PayResult payResult = new PayResult(payinfo.result);
			// Only a status equal to "9000" triggers the works-update broadcast and a reload of
			// the list.
			if(TextUtils.equals(payResult.getResultStatus(), "9000")){
				Intent intent = new Intent("www.sendBroadCast.UPDATE_WORKS");
				sendBroadcast(intent);
				getOrderInfo(pageSize, pageNumber, ORDER_STATUS);// 调取订单数据
			}
		};
	};

	/**
	 * 返回页面时刷新订单数据
	 */
	@Override
	protected void onRestart(){
		super.onRestart();
		reload();
	}

	/** 从第一页重新加载当前状态的订单, so no page is appended twice */
	private void reload(){
		pageNumber = 1;
		mPageFinish = false;
		getOrderInfo(pageSize, pageNumber, currentPageIndex + 1);
	}

	private void addListener(){
		mLinearLayouts[0].setOnClickListener(this);
		mLinearLayouts[1].setOnClickListener(this);
		mLinearLayouts[2].setOnClickListener(this);
		mLinearLayouts[3].setOnClickListener(this);
		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>(){

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView){// 下拉
				// A pull-down always restarts the selected tab at page 1 and clears the end flag,
				// so the reply replaces the rows.
				pageNumber = 1;
				mPageFinish = false;
				if(currentPageIndex == 0){
					getOrderInfo(pageSize, pageNumber, DAI_FU_KUAN);
				}else if(currentPageIndex == 1){
					getOrderInfo(pageSize, pageNumber, DAI_FA_HUO);
				}else if(currentPageIndex == 2){
					getOrderInfo(pageSize, pageNumber, DAI_SHOU_HUO);
				}else if(currentPageIndex == 3){
					getOrderInfo(pageSize, pageNumber, YI_WAN_CHENG);
				}
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView){// 上拉
				// Once paging is finished, the spinner is closed after one second and no request
				// is sent.
				if(mPageFinish){
					mListView.postDelayed(new Runnable(){

						@Override
						public void run(){
							mListView.onRefreshComplete();
							mAdapter.notifyDataSetChanged();
						}
					}, 1000);
					DlgUtil.showStringToast(GoodsOrderActivity.this, "订单已全部加载");
				}else{
					// pageNumber moves forward before the request; if the request fails, the
					// failure handlers undo this step.
					pageNumber += 1;// 页加1
					if(currentPageIndex == 0){
						getOrderInfo(pageSize, pageNumber, DAI_FU_KUAN);
					}else if(currentPageIndex == 1){
						getOrderInfo(pageSize, pageNumber, DAI_FA_HUO);
					}else if(currentPageIndex == 2){
						getOrderInfo(pageSize, pageNumber, DAI_SHOU_HUO);
					}else if(currentPageIndex == 3){
						getOrderInfo(pageSize, pageNumber, YI_WAN_CHENG);
					}
				}
			}
		});
	}

	@Override
	public void onClick(View v){
		super.onClick(v);
		// Each tab branch sets the tab index, resets paging and fetches page 1 for its status; a
		// click on any other view still reaches setTextView.
		if(R.id.ll_my_order_daifukuan == v.getId()){
			flag = "待付款";
			currentPageIndex = DAI_FU_KUAN - 1; // 当前状态为待付款
			pageNumber = 1;
			mPageFinish = false;
			getOrderInfo(pageSize, pageNumber, DAI_FU_KUAN);
		}

		if(R.id.ll_my_order_daifahuo == v.getId()){
			flag = "待发货";
			currentPageIndex = DAI_FA_HUO - 1;// 当前状态为待发货
			pageNumber = 1;
			mPageFinish = false;
			getOrderInfo(pageSize, pageNumber, DAI_FA_HUO);
		}

		if(R.id.ll_my_order_daishouhuo == v.getId()){
			flag = "待收货";
			currentPageIndex = DAI_SHOU_HUO - 1;// 当前状态为待收货
			pageNumber = 1;
			mPageFinish = false;
			getOrderInfo(pageSize, pageNumber, DAI_SHOU_HUO);
		}

		if(R.id.ll_my_order_daiwancheng == v.getId()){
			flag = "已完成";
			currentPageIndex = YI_WAN_CHENG - 1;// 当前状态为已完成
			pageNumber = 1;
			mPageFinish = false;
			getOrderInfo(pageSize, pageNumber, YI_WAN_CHENG);
		}

		setTextView();// 设置选中TextVie下面的图片
	}

	// 获取订单数据
	private void getOrderInfo(final int pageSize,final int pageNumber,final int status){
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("token", PreferenceUtil.getString("www.weiwei.USER_TOKEN", null));
		// 1待付款 2待发货 3待收货 4已完成
		params.addQueryStringParameter("orderDetailStatus", String.valueOf(status));
		// 每页显示的数据条数
		params.addQueryStringParameter("pageSize", String.valueOf(pageSize));
		// 当前的页码--从1开始
		params.addQueryStringParameter("pageNumber", String.valueOf(pageNumber));

		new HttpGet<GsonObjModel<List<GoodsOrderResponse>>>("/order/merchantOrderInfo", params, this){

			@Override
			public void onParseSuccess(GsonObjModel<List<GoodsOrderResponse>> response, String result){
				super.onParseSuccess(response, result);
				// The refresh spinner is closed before the code check, so it stops even when the
				// reply is dropped.
				mListView.onRefreshComplete();
				// Replies for a tab that is no longer selected are ignored.
				if("10000".equals(response.code) && currentPageIndex + 1 == status){
					mOrderList = response.resultCode;
					// An empty first page hides the list; an empty later page ends paging.
					if((null == mOrderList || mOrderList.isEmpty()) && pageNumber > 1){
						mPageFinish = true;
						DlgUtil.showStringToast(GoodsOrderActivity.this, "订单已全部加载");
					}else if(null == mOrderList || mOrderList.isEmpty() || mOrderList.size() == 0){
						DlgUtil.showStringToast(GoodsOrderActivity.this, "没有" + flag + "订单");
						mListView.setVisibility(View.GONE);
					}else{
						// Always true here, since the outer condition has already checked the same
						// status match.
						if(currentPageIndex + 1 == status){// 只更新当前选中状态的列表
							mListView.setVisibility(View.VISIBLE);
							if(pageNumber == 1){// 第一页时清空原数据
								// Page 1 clears the old rows before adding the new ones, while
								// later pages add to the end: after pages 1 and 2 with 8 rows
								// each, the list holds 16 rows.
								mAdapter.myOrderList.clear();
							}
							// 数据集设值
							mAdapter.myOrderList.addAll(mOrderList);
							if(mOrderList.size() < pageSize){// 查询到的订单小于每页设置的页面显示订单数量
								mPageFinish = true;
							}
							mAdapter.notifyDataSetChanged();
						}
					}
				}
			}

			@Override
			public void onFailure(HttpException error, String msg){
				mListView.onRefreshComplete();
				// A later page that did not arrive is asked for again by the next pull-up.
				if(pageNumber > 1 && GoodsOrderActivity.this.pageNumber == pageNumber){
					GoodsOrderActivity.this.pageNumber--;
				}
				super.onFailure(error, msg);
			}

			@Override
			public void onParseError(GsonObjModel<String> response, String result){
				mListView.onRefreshComplete();
				if(pageNumber > 1 && GoodsOrderActivity.this.pageNumber == pageNumber){
					GoodsOrderActivity.this.pageNumber--;
				}
				super.onParseError(response, result);
			}

		};

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
		PayUtils.onResult(this, requestCode, resultCode, data);
		// PayUtils sees every result first; a request 10000 with result 20000 then asks for
		// completed orders at the current pageNumber. The reply shows only if the completed tab
		// (index 3) is selected.
		if(requestCode == 10000 && resultCode == 20000){
			getOrderInfo(pageSize, pageNumber, YI_WAN_CHENG);// 加载“已完成”订单
		}
	}

	/**
	 * 设置显示和隐藏的图片
	 */
	private void setTextView(){
		for(int i = 0; i < mTextViews.length; i++){
			// Only the selected tab gets blue text and a visible indicator image; the other three
			// get black text and hidden images.
			if(currentPageIndex == i){
				mTextViews[i].setTextColor(getResources().getColor(R.color.weiwei_blue));
				mImageViews[i].setVisibility(View.VISIBLE);
			}else{
				mTextViews[i].setTextColor(getResources().getColor(R.color.black));
				mImageViews[i].setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onBackPressed(){
		// RESULT_OK is always returned to the caller, and finish is called directly instead of the
		// default back handling.
		setResult(RESULT_OK);
		finish();
	}
}
