package com.common.trade.activity;

import com.common.base.activity.BaseActivity;

/**
 * 确认订单. Buy now (ConfirmWokrsDeatilInfoActivity) and the cart start it with "SumPrice",
 * "sureList" and "paytype"; the screen itself comes with the trade issue.
 */
public class ConfirmOrderActivity extends BaseActivity {
}
