/*
 * Shows the user's orders in four status tabs and loads them page by page from the order/index
 * endpoint into a pull-to-refresh list. Tab clicks, pull-down, pull-up, returning to the screen, a
 * payment message from the adapter, an activity result and a broadcast all end in getOrderInfo,
 * which sends the token, status, page size and page number. The shared fields currentPageIndex,
 * pageNumber and mPageFinish track which tab is shown, which page comes next and whether paging
 * has ended. Each reply is applied only if its status still matches the shown tab; page 1 replaces
 * the adapter's list and later pages append to it.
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
import com.common.trade.adapter.MyOrderAdapter;
import com.common.trade.model.MyOrder;
import com.common.trade.model.MyOrderResponse;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;

import java.util.List;

/**
 * Tab positions 0 to 3 map to status codes 1 to 4, which is why currentPageIndex + 1 is compared
 * with a request's status throughout.
 */
public class MyOrderActivity extends BaseActivity{

    public static final String TAG = "MyOrderActivity";

    public static final String STORE_ORDER_MAGAGE = "www.weiwei.SOTRE_ORDER";

    public static final String TO_STORE_ORDER_DETAIL = "www.weiwei.TO_STORE_ORDER_DETAIL";

    public static final String ORDER_RESULT = "www.weiwei.ORDER_RESULT";

    /**
     * Sent as the status query parameter; the first four follow the tab order 0 to 3.
     */
    public static final int DAI_FU_KUAN = 1;

    public static final int DAI_FA_HUO = 2;

    public static final int DAI_SHOU_HUO = 3;

    public static final int YI_WAN_CHENG = 4;

    public static final int close = 5;

    MyOrder myOrder = new MyOrder();

    private String flag;

    private PullToRefreshListView mListView;

    /**
     * These are static, so they are shared by every instance of this activity. mOrderList holds
     * only the last page received, while the shown rows accumulate in mAdapter.myOrderList.
     */
    public static List<MyOrderResponse> mOrderList;

    public static MyOrderAdapter mAdapter;

    /**
     * All three arrays are indexed by tab position in the same order as currentPageIndex, and
     * setTextView relies on them lining up.
     */
    LinearLayout[] mLinearLayouts = new LinearLayout[4];

    TextView[] mTextViews = new TextView[4];

    ImageView[] mImageViews = new ImageView[4];

    /**
     * The shown tab, from 0 to 3; the status requested for it is currentPageIndex + 1.
     */
    int currentPageIndex = 0;

    private static int ORDER_STATUS = 1;

    private int pageSize  = 8;

    /**
     * The next page to request, starting at 1; failed requests for later pages step it back.
     */
    private int pageNumber = 1;

    /**
     * Set once a page comes back empty or shorter than pageSize; while it is set, pull-up makes no
     * request. It is cleared whenever paging restarts at page 1.
     */
    private boolean mPageFinish = false;

    private boolean orderResult = false;

    ReceiverBroadCast receiverBroadCast;
    /**
     * The action the receiver listens for; each broadcast with it requests DAI_FU_KUAN orders.
     */
    public static final String ORDER__PAY_FLAG = "www.weiwei.ORDER__PAY_FLAG";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestNoTilteBar(false, true, true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.trade_my_order);
        // Registered before the first request and unregistered in onDestroy.
        registerGuangBo();
        orderResult = getIntent().getBooleanExtra(ORDER_RESULT, false);
        setupView();
        addListener();
        setTextView();
        // Starts on the first tab: currentPageIndex is still 0, matching DAI_FU_KUAN, and flag
        // names the tab for the empty-list toast.
        flag = "待付款";
        getOrderInfo(pageSize, pageNumber, DAI_FU_KUAN);
    }

    private void registerGuangBo(){
        receiverBroadCast = new ReceiverBroadCast();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ORDER__PAY_FLAG);
        registerReceiver(receiverBroadCast, intentFilter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration made in onCreate.
        unregisterReceiver(receiverBroadCast);
    }

    private void setupView(){
        setTitle("我的订单");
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
        // BOTH enables pull-down, which reloads page 1, and pull-up, which fetches the next page.
        mListView.setMode(PullToRefreshBase.Mode.BOTH);
        // The adapter is built once; later replies change mAdapter.myOrderList and notify it
        // rather than replacing the adapter.
        mAdapter = new MyOrderAdapter(this, mOrderList, mHandler);
        mListView.setAdapter(mAdapter);
    }
    @Override
    protected void onRestart() {
        super.onRestart();
        // Coming back to this screen reloads the shown tab from its first page.
        reload();
    }

    /** Reloads the shown tab from page 1, so no page is appended twice. */
    private void reload() {
        pageNumber = 1;
        mPageFinish = false;
        getOrderInfo(pageSize, pageNumber, currentPageIndex + 1);
    }

    private void addListener() {
        mLinearLayouts[0].setOnClickListener(this);
        mLinearLayouts[1].setOnClickListener(this);
        mLinearLayouts[2].setOnClickListener(this);
        mLinearLayouts[3].setOnClickListener(this);
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Restarts the shown tab at page 1 and clears the end flag; the reply's page-1
                // branch then clears the adapter before adding rows.
                pageNumber = 1;
                mPageFinish = false;
                if(currentPageIndex == 0){
                    getOrderInfo(pageSize, pageNumber, DAI_FU_KUAN);
                }else if(currentPageIndex == 1){
                    getOrderInfo(pageSize, pageNumber, DAI_FA_HUO);
                }else if(currentPageIndex == 2){
                    getOrderInfo(pageSize, pageNumber, DAI_SHOU_HUO);
                }else if(currentPageIndex==3){
                    getOrderInfo(pageSize, pageNumber, YI_WAN_CHENG);
                }
            }
            @Override

            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // When nothing is left, no request is made, and the refresh indicator is closed
                // after 1000 ms.
                if (mPageFinish) {
                    mListView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mListView.onRefreshComplete();
                            mAdapter.notifyDataSetChanged();
                        }
                    }, 1000);
                    DlgUtil.showStringToast(MyOrderActivity.this, "订单已全部加载");
                }else{
                    // Incremented before the request, so the field names the page in flight; the
                    // failure handlers compare against it.
                    pageNumber++;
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
    public void onClick(View v) {
        // Each tab click sets flag, switches the tab and restarts paging at page 1, and clicking
        // the tab already shown reloads it. Every click, tab or not, ends in setTextView.
        super.onClick(v);
        if(R.id.ll_my_order_daifukuan == v.getId()){
            flag = "待付款";
            currentPageIndex = 0;
            pageNumber = 1;
            mPageFinish = false;
            getOrderInfo(pageSize, pageNumber, DAI_FU_KUAN);
        }

        if(R.id.ll_my_order_daifahuo == v.getId()){
            flag = "待发货";
            currentPageIndex = 1;
            pageNumber = 1;
            mPageFinish = false;
            getOrderInfo(pageSize, pageNumber, DAI_FA_HUO);
        }

        if(R.id.ll_my_order_daishouhuo == v.getId()){
            flag = "待收货";
            currentPageIndex = 2;
            pageNumber = 1;
            mPageFinish = false;
            getOrderInfo(pageSize, pageNumber, DAI_SHOU_HUO);
        }

        if(R.id.ll_my_order_daiwancheng == v.getId()){
            flag = "已完成";
            currentPageIndex = 3;
            pageNumber = 1;
            mPageFinish = false;
            getOrderInfo(pageSize,pageNumber, YI_WAN_CHENG);
        }
        setTextView();
    }

    /**
     * The parameters shadow the fields of the same names, so inside the callbacks pageSize and
     * pageNumber are the values sent with this request, while MyOrderActivity.this.pageNumber is
     * the current field.
     */
    private void getOrderInfo(final int pageSize, final int pageNumber,final int status) {
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("token", PreferenceUtil.getString(
                "www.weiwei.USER_TOKEN", null));
        params.addQueryStringParameter("status", String.valueOf(status));
        params.addQueryStringParameter("pageSize", String.valueOf(pageSize));
        params.addQueryStringParameter("pageNumber", String.valueOf(pageNumber));
        // The callbacks run when the reply arrives, by which time the user may have switched tabs
        // or asked for another page.
        new HttpGet<GsonObjModel<List<MyOrderResponse>>>("order/index", params, this){
            @Override
            public void onParseSuccess(GsonObjModel<List<MyOrderResponse>> response, String result) {
                super.onParseSuccess(response, result);
                mListView.onRefreshComplete();
                // Only code "10000" for the tab still shown touches the list; any other reply leaves
                // the adapter as it is.
                if ("10000".equals(response.code) && currentPageIndex + 1 == status) {
                    // Overwrites the static field with just this page.
                    mOrderList = response.resultCode;
                    // An empty first page shows a toast naming the current flag and hides the list,
                    // but leaves the adapter contents as they were. The next non-empty response for
                    // the current tab makes the list visible again. An empty later page ends paging.
                    if((mOrderList == null || mOrderList.isEmpty()) && pageNumber > 1){
                        // For example, with pageSize 8, a tab holding 16 orders fills pages 1 and
                        // 2 with 8 rows each. Neither page is short, so page 3 is requested, comes
                        // back empty and ends up here.
                        mPageFinish = true;
                        DlgUtil.showStringToast(MyOrderActivity.this, "订单已全部加载");
                    }else if(mOrderList == null || mOrderList.isEmpty() || mOrderList.size() == 0){
                        DlgUtil.showStringToast(MyOrderActivity.this, "没有" + flag + "订单");
                        mListView.setVisibility(View.GONE);
                    }else{
                        //保护UI  保证数据加载完之后没有退出到其他页面又更新主界面
                        if(currentPageIndex + 1 == status) {
                            mListView.setVisibility(View.VISIBLE);
                            // Page 1 replaces the rows; any later page appends to them.
                            if (pageNumber == 1) {
                                mAdapter.myOrderList.clear();
                            }
                            mAdapter.myOrderList.addAll(mOrderList);
                            // A short page means there is nothing more: with pageSize 8, a page of
                            // 5 orders sets mPageFinish, so the next pull-up only shows the toast.
                            if (mOrderList.size() < pageSize) {
                                mPageFinish = true;
                            }
                            mAdapter.notifyDataSetChanged();
                        }
                    }
                }
            }
            @Override
            public void onFailure(HttpException error, String msg) {
                // The refresh indicator is closed on every failure, not only on the first page.
                mListView.onRefreshComplete();
                // A later page that did not arrive is asked for again by the next pull-up.
                if (pageNumber > 1 && MyOrderActivity.this.pageNumber == pageNumber) {
                    MyOrderActivity.this.pageNumber--;
                }
                super.onFailure(error, msg);
            }

            @Override
            public void onParseError(GsonObjModel<String> response, String result) {
                mListView.onRefreshComplete();
                // Same rollback as onFailure. It runs only if this request was for a later page
                // and the field has not moved on since, so a newer request's page is not undone.
                if (pageNumber > 1 && MyOrderActivity.this.pageNumber == pageNumber) {
                    MyOrderActivity.this.pageNumber--;
                }
                super.onParseError(response, result);
            }
        };
    }


    /**
     * Receives payment messages from the adapter. Only result status "9000" broadcasts the update
     * and reloads the shown tab.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // PayUtils.result sees every message first; then msg.obj, which is cast to PayInfo,
            // has its result string parsed into a PayResult.
            PayUtils.result(MyOrderActivity.this, msg);
            PayInfo payinfo = (PayInfo)msg.obj;
            PayResult payResult = new PayResult(payinfo.result);
            if (TextUtils.equals(payResult.getResultStatus(), "9000")) {
                Intent intent = new Intent("www.sendBroadCast.UPDATE_WORKS");
                sendBroadcast(intent);
                reload();
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // PayUtils.onResult receives every result first, whatever the request code.
        PayUtils.onResult(this, requestCode, resultCode, data);
        // Only request 10000 (a comment, from the completed tab) with result 20000 reloads it.
        if(requestCode == 10000 && resultCode == 20000){
            reload();
        }
    }

    /**
     * Highlights the shown tab: its label turns weiwei_blue and its indicator image shows, while
     * the other three turn black with their images hidden.
     */
    private void setTextView(){
        for(int i=0; i<mTextViews.length;i++){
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
    public void onBackPressed() {
        // Back always reports RESULT_OK to the caller before finishing.
        setResult(RESULT_OK);
        finish();
    }

    public class ReceiverBroadCast extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {
            // Requests DAI_FU_KUAN with the current pageNumber whatever tab is shown, so the reply
            // is applied only while tab 0 is shown.
            getOrderInfo(pageSize,pageNumber, DAI_FU_KUAN);
        }
    }

}
