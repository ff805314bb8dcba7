/*
 * Lists the auction items the user has won, a page at a time from
 * productAuction/myPatToAuctionList, and acts on a tapped item by its tradeStatus. Status 1 opens
 * the confirm-order screen; status 2 with a negative cashMoney opens a popup to pay that deposit.
 * The pull listeners, getServerData and its callbacks share pageNumber, pageSize and mPageFinish,
 * while the adapter's list gathers the rows of every loaded page. In the popup the rows pick one
 * of three payment ways, and confirm passes the deposit to PayUtils. The pay result comes back on
 * mHandler, which closes the popup, shows a message, and either reloads the current page or
 * cancels the pay order.
 */
package com.velderel.jewelry.activity.auction;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.common.base.activity.BaseActivity;
import com.common.base.http.HttpGet;
import com.common.base.http.model.GsonObjModel;
import com.common.base.pay.PayInfo;
import com.common.base.pay.PayResult;
import com.common.base.pay.PayUtils;
import com.common.base.util.DlgUtil;
import com.common.base.util.PreferenceUtil;
import com.common.trade.model.AuctionWorksInfo;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.velderel.jewelry.R;
import com.velderel.jewelry.adapter.MyAuctionAdapter;

import java.util.List;

/**
 * 我拍下的作品
 */
public class MyAuctionActivity extends BaseActivity implements
        AdapterView.OnItemClickListener {
    public static final String TAG = "MyAuctionActivity";
    public static final String AUCTION_WORKS_INFO = "www.weiwei.AUCTION_WORKS_INFO";
    /**
     * With 8 rows a page, page n covers adapter rows (n-1)*8 up to n*8-1, which is the range that
     * onParseSuccess replaces.
     */
    private int pageSize = 8;// 一页展示的数据
    private int pageNumber = 1;// 当前页数
    /**
     * 标识是否加载完成,若再次滑动,则不再传递pageNumber的值
     */
    private boolean mPageFinish = false;

    private MyAuctionAdapter mAdapter;
    private PullToRefreshListView mListView;
    private List<AuctionWorksInfo> mWorksInfoList;

    /**
     * 保证金
     */
    private float cashMoney;

    // 支付窗口
    private PopupWindow mPopPay;

    // 支付窗口布局
    private View mPopPayView;

    /**
     * Shows the deposit amount inside the popup, in place of the money input that setupView hides.
     */
    private TextView mTvCashMoney;

    // 支付方式 0 支付宝 1 银联 2 微信
    private int payWayIndex;
    // 是否选择支付方式
    private CheckBox[] chkPayWay = new CheckBox[3];
    // 支付方式文案
    private TextView[] txtPayWay = new TextView[3];
    // 是否被选中
    private boolean isChecked = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestNoTilteBar(false, true, true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_auction);
        setupView();
        addListener();
        // The first load always asks for page 1.
        getServerData(pageSize, pageNumber);
    }

    @Override
    protected void onRestart() {
        // Reloads the last page asked for, so coming back from the confirm screen or from paying
        // shows each item's new status; rows from that page onward are replaced.
        getServerData(pageSize, pageNumber);// 这里保证数据能够及时刷新
        super.onRestart();
    }

    private void setupView() {
        setTitle("我拍下的作品");
        // 弹出窗口
        mPopPayView = LayoutInflater.from(this).inflate(R.layout.pop_pay_way,
                null);
        // 取消 确认输入金额
        mPopPayView.findViewById(R.id.tv_confirm_pay).setOnClickListener(this);
        mPopPayView.findViewById(R.id.tv_cancel_pay).setOnClickListener(this);
        // 初始化选择支付方式
        chkPayWay[0] = (CheckBox) mPopPayView.findViewById(R.id.chk_alipay);
        chkPayWay[1] = (CheckBox) mPopPayView.findViewById(R.id.chk_yinlian);
        chkPayWay[2] = (CheckBox) mPopPayView.findViewById(R.id.chk_weixin);
        // 初始化支付方式文案
        txtPayWay[0] = (TextView) mPopPayView.findViewById(R.id.txt_alipay);
        txtPayWay[1] = (TextView) mPopPayView.findViewById(R.id.txt_yinlian);
        txtPayWay[2] = (TextView) mPopPayView.findViewById(R.id.txt_weixin);
        // 初始化选择支付方式布局
        mPopPayView.findViewById(R.id.rl_alipay).setOnClickListener(this);
        mPopPayView.findViewById(R.id.rl_yinlian).setOnClickListener(this);
        mPopPayView.findViewById(R.id.rl_weixin).setOnClickListener(this);
        // 输入框布局gone掉
        mPopPayView.findViewById(R.id.edt_money).setVisibility(View.GONE);

        mTvCashMoney = (TextView) mPopPayView
                .findViewById(R.id.tv_pop_pay_way_cashMoney);

        mListView = (PullToRefreshListView) findViewById(R.id.listView_my_auction);
        mListView.setOnItemClickListener(this);
        // BOTH turns on pull-down, which reloads from page 1, and pull-up, which loads the next
        // page.
        mListView.setMode(PullToRefreshBase.Mode.BOTH);
        // mWorksInfoList is still null here, since no page has loaded yet; rows reach the screen
        // through mAdapter.mWorksInfoList.
        mAdapter = new MyAuctionAdapter(this, mWorksInfoList);
        mListView.setAdapter(mAdapter);
        mTvCashMoney.setVisibility(View.VISIBLE);
    }

    private void addListener() {
        // 初始化选择支付方式
        chkPayWay[0].setOnClickListener(this);
        chkPayWay[1].setOnClickListener(this);
        chkPayWay[2].setOnClickListener(this);
        // The boxes themselves cannot be tapped, so the choice changes only through the row clicks
        // in onClick, which keep at most one box checked through updateChkPayWay.
        chkPayWay[0].setClickable(false);
        chkPayWay[1].setClickable(false);
        chkPayWay[2].setClickable(false);
        // 刷新监听
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // A pull-down starts paging again from page 1 and clears the end flag, so pull-up
                // can load further pages again.
                pageNumber = 1;// 当'下拉'操作时 pageNumber重置为1
                mPageFinish = false;
                getServerData(pageSize, pageNumber);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Once the last page is known, no request is sent; the pull's indicator is closed
                // after a one second delay and a toast says that everything is shown.
                if (mPageFinish) {
                    mListView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mListView.onRefreshComplete();
                            mAdapter.notifyDataSetChanged();
                        }
                    }, 1000);
                    DlgUtil.showStringToast(MyAuctionActivity.this,
                            "您拍下的作品已全部显示");
                } else {
                    // The page is moved forward before the request; onParseError and onFailure
                    // move it back if the request fails.
                    pageNumber += 1;
                    getServerData(pageSize, pageNumber);
                }
            }
        });
    }

    /**
     * The parameters hide the fields of the same names, so each callback works with the page
     * number its own request asked for, even if the field has changed since.
     */
    private void getServerData(final int pageSize, final int pageNumber) {
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("token", PreferenceUtil.getString(
                "www.weiwei.USER_TOKEN", null));
        params.addQueryStringParameter("pageSize", String.valueOf(pageSize));
        params.addQueryStringParameter("pageNumber",
                String.valueOf(pageNumber));
        new HttpGet<GsonObjModel<List<AuctionWorksInfo>>>(
                "productAuction/myPatToAuctionList", params,
                MyAuctionActivity.this) {

            @Override
            public void onParseSuccess(
                    GsonObjModel<List<AuctionWorksInfo>> response, String result) {
                super.onParseSuccess(response, result);
                mListView.onRefreshComplete();
                // Only response code "10000" is taken as data; any other code just ends the
                // refresh and changes nothing else.
                if ("10000".equals(response.code)) {
                    // This field holds only the latest page. The adapter's own list gathers all
                    // pages; a page loaded again (page 1, or the current page on coming back or
                    // after a payment) first drops its earlier rows and those after it.
                    mWorksInfoList = response.resultCode;
                    if (mWorksInfoList != null && !mWorksInfoList.isEmpty()) {
                        List<AuctionWorksInfo> shown = mAdapter.mWorksInfoList;
                        // With pageSize 8 and 16 rows shown, reloading page 2 clears subList(8,
                        // 16) and then appends the new 8. Math.min keeps the start in range:
                        // asking for page 3 while only 8 rows are shown clears subList(8, 8),
                        // which removes nothing.
                        shown.subList(Math.min((pageNumber - 1) * pageSize, shown.size()), shown.size()).clear();
                        mAdapter.mWorksInfoList.addAll(mWorksInfoList);
                        // A short page marks the end: 5 rows out of 8 sets mPageFinish. A last
                        // page with exactly 8 rows leaves it false, so the next pull-up gets an
                        // empty list and shows the all-shown toast.
                        if (mWorksInfoList.size() < pageSize) {
                            mPageFinish = true;
                        }
                        mAdapter.notifyDataSetChanged();
                    } else {
                        // An empty page 1 means the user has won nothing; an empty later page
                        // means earlier pages already held every item.
                        if (pageNumber == 1) {
                            DlgUtil.showStringToast(MyAuctionActivity.this,
                                    "亲,您还没有拍下的作品");
                        } else {
                            DlgUtil.showStringToast(MyAuctionActivity.this,
                                    "您拍下的作品已全部显示");
                        }
                    }
                }
            }

            // A failed request ends the refresh too, and a failed pull-up gives its page back.
            @Override
            public void onParseError(GsonObjModel<String> response,
                    String result) {
                super.onParseError(response, result);
                mListView.onRefreshComplete();
                // Steps the field back to the page before the failed pull-up, so the next pull-up
                // asks for the same page again; page 1 is never stepped below 1.
                if (pageNumber > 1) {
                    MyAuctionActivity.this.pageNumber = pageNumber - 1;
                }
            }

            @Override
            public void onFailure(HttpException exception, String message) {
                super.onFailure(exception, message);
                mListView.onRefreshComplete();
                // Same step back as in onParseError, for requests that fail before any response is
                // parsed.
                if (pageNumber > 1) {
                    MyAuctionActivity.this.pageNumber = pageNumber - 1;
                }
            }

        };
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The three payment rows each check their own box, set payWayIndex to 0, 1 or 2, and let
        // updateChkPayWay uncheck the other two and recolour all three labels.
        switch (v.getId()) {
            case R.id.rl_alipay: // 支付宝
                chkPayWay[0].setChecked(true);
                if (chkPayWay[0].isChecked()) {
                    payWayIndex = 0;
                    isChecked = true;
                    updateChkPayWay(chkPayWay, payWayIndex, isChecked);
                } else {
                    payWayIndex = 0;
                    isChecked = false;
                    updateChkPayWay(chkPayWay, payWayIndex, isChecked);
                }
                break;
            case R.id.rl_yinlian: // 银联
                chkPayWay[1].setChecked(true);
                if (chkPayWay[1].isChecked()) {
                    payWayIndex = 1;
                    isChecked = true;
                    updateChkPayWay(chkPayWay, payWayIndex, isChecked);
                } else {
                    payWayIndex = 1;
                    isChecked = false;
                    updateChkPayWay(chkPayWay, payWayIndex, isChecked);
                }
                break;
            case R.id.rl_weixin: // 微信
                chkPayWay[2].setChecked(true);
                if (chkPayWay[2].isChecked()) {
                    payWayIndex = 2;
                    isChecked = true;
                    updateChkPayWay(chkPayWay, payWayIndex, isChecked);
                } else {
                    payWayIndex = 2;
                    isChecked = false;
                    updateChkPayWay(chkPayWay, payWayIndex, isChecked);
                }
                break;
            // Confirm sends the deposit of the item tapped last, which onItemClick stored in
            // cashMoney.
            case R.id.tv_confirm_pay: // 确认支付
                commitCashMonty();
                break;
            case R.id.tv_cancel_pay: // 取消支付
                // Dismissing the popup also runs its dismiss listener, which gives the window back
                // full alpha.
                mPopPay.dismiss();
                break;
        }
    }

    /**
     * 提交质保金
     */
    private void commitCashMonty() {
        if (!TextUtils.isEmpty(String.valueOf(cashMoney))) {
            // A deposit owed is stored as a negative number, so its absolute value is sent: -500.0
            // goes out as "500.0". The pay result arrives later as a message on mHandler.
            PayUtils.buyCashMoneyPay(this, mHandler, PreferenceUtil.getString(
                            "www.weiwei.USER_TOKEN", null), String.valueOf(Math.abs(cashMoney)),
                    2);
        }
    }

    /**
     * 支付宝申请回调
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The message's obj is cast to PayInfo, and a message with no obj is ignored.
            if (msg.obj != null) {
                PayInfo payinfo = (PayInfo) msg.obj;
                PayResult payResult = new PayResult(payinfo.result);
                String orderId = payinfo.orderID;// 订单号
                String token = payinfo.token;// 用户的TOKEN
                String resultStatus = payResult.getResultStatus();
                // 判断resultStatus 为9000则代表支付成功
                if (TextUtils.equals(resultStatus, "9000")) {
                    DlgUtil.showStringToast(MyAuctionActivity.this, "支付成功");
                    mPopPay.dismiss();
                    getServerData(pageSize, pageNumber);
                } else if (TextUtils.equals(resultStatus, "8000")) {
                    mPopPay.dismiss();
                    DlgUtil.showStringToast(MyAuctionActivity.this, "订单支付正在处理中");
                } else if (TextUtils.equals(resultStatus, "4000")) {
                    mPopPay.dismiss();
                    DlgUtil.showStringToast(MyAuctionActivity.this, "订单支付失败:"
                            + payResult.getMemo());
                    PayUtils.cancelCashPay(MyAuctionActivity.this, token, orderId);
                } else if (TextUtils.equals(resultStatus, "6001")) {
                    mPopPay.dismiss();
                    DlgUtil.showStringToast(MyAuctionActivity.this, "您取消了支付");
                    PayUtils.cancelCashPay(MyAuctionActivity.this, token, orderId);
                } else if (TextUtils.equals(resultStatus, "6002")) {
                    mPopPay.dismiss();
                    DlgUtil.showStringToast(MyAuctionActivity.this, "网络连接出错,请您检查网络");
                    PayUtils.cancelCashPay(MyAuctionActivity.this, token, orderId);
                }
            }
        }

    };

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // The click position is turned into adapter index position - 1, so position 1 opens the
        // first item.
        if (position <= mAdapter.mWorksInfoList.size()) {
            AuctionWorksInfo auctionWorksInfo = mAdapter.mWorksInfoList
                    .get(position - 1);
            // Stored in the field because commitCashMonty reads it later, when the popup's confirm
            // button is pressed.
            cashMoney = auctionWorksInfo.cashMoney;
            // 1 进入确认订单 2 支付质保金
            if (0 == auctionWorksInfo.tradeStatus) {

            } else if (1 == auctionWorksInfo.tradeStatus) {
                startConfrimOrderActivity(auctionWorksInfo);
            } else if (2 == auctionWorksInfo.tradeStatus) {
                // Only a negative deposit opens the payment popup; for zero or more a status 2 tap
                // does nothing.
                if (cashMoney < 0) {
                    createPopPay();
                    // Shows the deposit without its sign, so -500.0 is shown as 500.0.
                    mTvCashMoney.setText(String.valueOf(Math.abs(cashMoney)));
                }
            } else if (3 == auctionWorksInfo.tradeStatus) {

            } else if (4 == auctionWorksInfo.tradeStatus) {

            } else if (5 == auctionWorksInfo.tradeStatus) {

            } else if (6 == auctionWorksInfo.tradeStatus) {

            }
        }
    }

    private void startConfrimOrderActivity(AuctionWorksInfo auctionWorksInfo) {
        // The confirm screen is started by an action string rather than by its class, so the
        // intent resolves only if an activity declares that action.
        Intent intent = new Intent(
                "com.velderel.jewelry.activity.auction.ConfrimAuctionOrderActicity");
        intent.putExtra(AUCTION_WORKS_INFO, auctionWorksInfo);
        startActivity(intent);
    }

    // 创建支付窗口
    private void createPopPay() {
        // Each call builds a new PopupWindow around the same inflated view, and the setFocusable
        // call that follows makes it focusable after all.
        mPopPay = new PopupWindow(mPopPayView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, false);
        // 窗口获取焦点
        mPopPay.setFocusable(true);
        // 窗口以外的区域变暗
        final WindowManager.LayoutParams params = getWindow()
                .getAttributes();
        // The dimming lowers the alpha of the whole activity window to 0.5, and the dismiss
        // listener sets it back to 1 on the same params object.
        params.alpha = 0.5f;
        getWindow().setAttributes(params);
        // 当退出弹出框时，窗口区域恢复高亮
        mPopPay.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                params.alpha = 1f;
                getWindow().setAttributes(params);
            }
        });
        // 在父窗口中间显示弹出框
        mPopPay.showAtLocation(mPopPayView, Gravity.CENTER, 0, 0);
    }

    /**
     * 修改选择支付方式
     */
    public void updateChkPayWay(CheckBox[] chk, int payWayIndex,
                                boolean isChecked) {
        // Only the box at payWayIndex is checked and its label turned orange, and then only when
        // isChecked is true; every other box is unchecked and its label turned grey, so false
        // unchecks all three.
        for (int i = 0; i < chk.length; i++) {
            if (payWayIndex == i && isChecked) {
                chk[i].setChecked(true);
                txtPayWay[i].setTextColor(getResources().getColor(
                        R.color.bg_orange));
            } else {
                chk[i].setChecked(false);
                txtPayWay[i].setTextColor(getResources().getColor(
                        R.color.bg_pay_gray));
            }
        }
    }

}
