/*
 * Loads the member's deposit from member/obtainCashMoney into cashMoney and the amount label, on
 * create and again on every restart. The commit button hands the typed amount and the stored token
 * to PayUtils, with mHandler as the callback. mHandler reads the payment status; on success it
 * clears the input and reloads the deposit. The withdraw button opens ChangeBankCardActivity in
 * withdraw mode with the last loaded deposit.
 */
package com.velderel.jewelry.activity.auction;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.common.base.activity.BaseActivity;
import com.common.base.http.HttpGet;
import com.common.base.http.model.GsonObjModel;
import com.common.base.pay.PayInfo;
import com.common.base.pay.PayResult;
import com.common.base.pay.PayUtils;
import com.common.base.util.DlgUtil;
import com.common.base.util.PreferenceUtil;
import com.common.login.activity.ChangeBankCardActivity;
import com.common.login.model.LoginInfoEntity;
import com.lidroid.xutils.http.RequestParams;
import com.velderel.jewelry.R;

import java.text.DecimalFormat;

/**
 * 保证金管理: shows the member's deposit (member/obtainCashMoney), pays a deposit through Alipay
 * (PayUtils) and withdraws it to a bank card (ChangeBankCardActivity).
 */
public class CashMoneyManagerActivity extends BaseActivity {
    public static final String TAG = "CashMoneyManagerActivity";
    /**
     * 保证金的支付类型(尾款为2)
     */
    public static final int TYPE_CASH_MONEY = 1;

    private TextView mTvCashMoney;
    private EditText mEtMoney;
    /**
     * 当前保证金
     */
    private float cashMoney;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestNoTilteBar(false, true, true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cash_money_manager);
        setTitle("保证金");
        mTvCashMoney = (TextView) findViewById(R.id.tv_cash_money_manager_money);
        mEtMoney = (EditText) findViewById(R.id.et_cash_money_manager_money);
        findViewById(R.id.btn_cash_money_manager_commit).setOnClickListener(this);
        findViewById(R.id.btn_cash_money_manager_tixian).setOnClickListener(this);
        getServerData();
    }

    /**
     * onRestart also runs on return from any other screen started here, such as
     * ChangeBankCardActivity, so the deposit is reloaded each time.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        // 取现后刷新保证金
        getServerData();
    }

    private void getServerData() {
        RequestParams params = new RequestParams();
        // The token is null when none is stored, and it is sent as is.
        params.addQueryStringParameter("token", PreferenceUtil.getString("www.weiwei.USER_TOKEN", null));
        new HttpGet<GsonObjModel<LoginInfoEntity>>("member/obtainCashMoney", params, this) {
            @Override
            public void onParseSuccess(GsonObjModel<LoginInfoEntity> response, String result) {
                super.onParseSuccess(response, result);
                // A reply with another code, or without resultCode, leaves the old value and label
                // in place.
                if ("10000".equals(response.code) && response.resultCode != null) {
                    cashMoney = response.resultCode.cashmoney;
                    // Always two decimals: 12.5 shows as ￥12.50 and 0 as ￥0.00.
                    mTvCashMoney.setText("￥" + new DecimalFormat("0.00").format(cashMoney));
                }
            }
        };
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_cash_money_manager_commit:// 提交保证金
                String money = mEtMoney.getText().toString().trim();
                // Only emptiness is checked here; the trimmed text goes to PayUtils unchanged.
                if (TextUtils.isEmpty(money)) {
                    DlgUtil.showStringToast(this, "请您输入保证金金额");
                } else {
                    PayUtils.buyCashMoneyPay(this, mHandler, PreferenceUtil.getString(
                            "www.weiwei.USER_TOKEN", null), money, TYPE_CASH_MONEY);
                }
                break;
            case R.id.btn_cash_money_manager_tixian:// 取现
                Intent intent = new Intent(this, ChangeBankCardActivity.class);
                // The flag extra is set to true, and CASH_MONEY carries the deposit as the float
                // held in cashMoney.
                intent.putExtra(ChangeBankCardActivity.flag, true);
                intent.putExtra(ChangeBankCardActivity.CASH_MONEY, cashMoney);
                startActivity(intent);
                break;
        }
    }

    /**
     * 支付宝支付回调
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // msg.obj must be a PayInfo; a message without obj is ignored.
            if (msg.obj != null) {
                PayInfo payinfo = (PayInfo) msg.obj;
                // PayResult parses the status out of the PayInfo's result string.
                String resultStatus = new PayResult(payinfo.result).getResultStatus();
                if (TextUtils.equals(resultStatus, "9000")) {
                    DlgUtil.showStringToast(CashMoneyManagerActivity.this, "支付成功");
                    mEtMoney.setText("");
                    // The deposit is reloaded so the label shows the amount just paid.
                    getServerData();
                } else if (TextUtils.equals(resultStatus, "8000")) {
                    DlgUtil.showStringToast(CashMoneyManagerActivity.this, "订单支付正在处理中");
                } else {
                    DlgUtil.showStringToast(CashMoneyManagerActivity.this, "订单支付失败");
                    // Every status other than 9000 and 8000 counts as a failure and cancels the
                    // order with the PayInfo's token and orderID, while 8000 leaves the order
                    // open.
                    PayUtils.cancelCashPay(CashMoneyManagerActivity.this, payinfo.token, payinfo.orderID);
                }
            }
        }
    };
}
