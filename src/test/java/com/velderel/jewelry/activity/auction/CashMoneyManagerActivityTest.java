package com.velderel.jewelry.activity.auction;

import android.content.Intent;
import android.widget.EditText;

import com.alipay.sdk.app.PayTask;
import com.common.login.activity.ChangeBankCardActivity;
import com.velderel.jewelry.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import stubserver.Accounts;
import stubserver.Auctions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CashMoneyManagerActivityTest extends AuctionTest {

    private static void type(android.app.Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /** The deposit screen as the "mine" tab opens it, once it shows the deposit. */
    private CashMoneyManagerActivity deposit(String shown) {
        CashMoneyManagerActivity screen = open(CashMoneyManagerActivity.class);
        waitFor(() -> shown.equals(text(screen, R.id.tv_cash_money_manager_money)));
        return screen;
    }

    /** The withdrawal form the deposit screen opens, filled in for an amount. */
    private ChangeBankCardActivity withdrawal(CashMoneyManagerActivity deposit, String money) throws Exception {
        deposit.findViewById(R.id.btn_cash_money_manager_tixian).performClick();
        ChangeBankCardActivity form = (ChangeBankCardActivity) follow(waitForStart(deposit));
        type(form, R.id.et_change_bank_card_name, "张三");
        type(form, R.id.et_change_bank_card_bankcard, "6222020200112233445");
        type(form, R.id.et_change_bank_card_idcard, "330106199001011234");
        type(form, R.id.et_change_bank_card_phone, "13812345678");
        type(form, R.id.et_change_bank_card_money, money);
        form.findViewById(R.id.tableRow_change_bank_card_bank).performClick();
        // Picks index 2 of the bank dialog; the tests expect that entry's name both in the form
        // and on the recorded withdrawal.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        return form;
    }

    @Test
    public void depositFromTheHallPayAndWithdraw() throws Exception {
        Accounts.User me = signedIn(1);
        me.cashmoney = 300;
        AuctionActivity hall = open(AuctionActivity.class);
        // Reaches the deposit screen the way a member does: the hall's right icon opens a menu,
        // and the menu's second entry starts the screen.
        hall.findViewById(R.id.iv_auction_right).performClick();
        latestPopup().getContentView().findViewById(R.id.pop_linearLayout_homepage_top_left_two).performClick();
        CashMoneyManagerActivity deposit = (CashMoneyManagerActivity) follow(waitForStart(hall));
        waitFor(() -> "￥300.00".equals(text(deposit, R.id.tv_cash_money_manager_money)));
        assertEquals("保证金", text(deposit, R.id.tv_widget_title_bar_middle));

        type(deposit, R.id.et_cash_money_manager_money, "200");
        deposit.findViewById(R.id.btn_cash_money_manager_commit).performClick();
        // Alipay answers unpaid ("订单支付失败"): the payment is cancelled
        waitForToast("您取消了充值");
        // The cancelled top-up still leaves a cash record on the server, marked cancelled, and the
        // balance stays at 300.
        assertEquals("cancelled", server.auctions.cashRecords().get(0).status);
        assertEquals(300f, me.cashmoney, 0.001f);

        // Withdrawing 100 of the 300 deposit should leave 200 once the server accepts the request.
        ChangeBankCardActivity form = withdrawal(deposit, "100");
        assertEquals("取现", text(form, R.id.tv_widget_title_bar_middle));
        assertEquals("中国建设银行", text(form, R.id.tv_change_bank_card_type));
        form.findViewById(R.id.btn_change_bank_card_tixian).performClick();
        waitForToast("您取现的金额会在2个日内打到您的卡上,请注意查收");
        // The form finishes itself after a successful withdrawal.
        assertTrue(form.isFinishing());
        Auctions.Withdrawal withdrawal = server.auctions.withdrawals().get(0);
        assertEquals("中国建设银行", withdrawal.bank);
        assertEquals(100f, withdrawal.money, 0.001f);
        assertEquals(200f, me.cashmoney, 0.001f);
    }

    @Test
    public void aPaidDepositCounts() {
        Accounts.User me = signedIn(1);
        CashMoneyManagerActivity deposit = deposit("￥0.00");
        type(deposit, R.id.et_cash_money_manager_money, "500");
        PayTask.payNext();
        deposit.findViewById(R.id.btn_cash_money_manager_commit).performClick();
        waitForToast("支付成功");
        waitFor(() -> "￥500.00".equals(text(deposit, R.id.tv_cash_money_manager_money)));
        assertEquals(500f, me.cashmoney, 0.001f);
    }

    @Test
    public void withdrawMoreThanTheDeposit() throws Exception {
        Accounts.User me = signedIn(1);
        me.cashmoney = 300;
        // 300.5 is half a unit over the 300 deposit, the limit the form received in its cashMoney
        // extra; the form refuses it and no withdrawal reaches the server.
        ChangeBankCardActivity form = withdrawal(deposit("￥300.00"), "300.5");
        Intent started = form.getIntent();
        assertEquals(300f, started.getFloatExtra("cashMoney", 0), 0.001f);
        form.findViewById(R.id.btn_change_bank_card_tixian).performClick();
        waitForToast("亲,您的取现金额超出了");
        assertTrue(server.auctions.withdrawals().isEmpty());
    }

    @Test
    public void aLoneDecimalPointIsNoAmount() throws Exception {
        signedIn(1).cashmoney = 300;
        // A lone decimal point counts as no amount, and the form asks for one.
        ChangeBankCardActivity form = withdrawal(deposit("￥300.00"), ".");
        form.findViewById(R.id.btn_change_bank_card_tixian).performClick();
        waitForToast("请您输入取现金额");
        assertTrue(server.auctions.withdrawals().isEmpty());
    }
}
