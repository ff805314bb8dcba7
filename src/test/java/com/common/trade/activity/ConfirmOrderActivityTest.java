/*
 * Tests order confirmation opened from the cart. fromCart seeds a signed-in buyer, a designer's
 * work priced 600 with stock 2 and one cart row, and passes that row to the screen as the cart
 * does. pickFirstRow opens the address or coupon picker that the screen asks a result of, taps its
 * first data row and hands the picker's result back. The main test checks the total before and
 * after the coupon, then the stub server's order, coupon, cart and stock after placing, and the
 * cancelled payment.
 */
package com.common.trade.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import com.common.trade.R;
import com.common.trade.activity.user.MyCouponFragmentActivity;
import com.common.trade.model.ShoppingCartResponse;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.velderel.jewelry.ScreenTest;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import stubserver.Accounts;
import stubserver.StubServer;
import stubserver.Trade;
import stubserver.Works;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ConfirmOrderActivityTest extends ScreenTest {

    /**
     * Both are set by fromCart and read by the tests' server checks.
     */
    private Accounts.User me;
    private Works.Work work;

    /** Opened as the cart settles its one row (a work at 600). */
    private ConfirmOrderActivity fromCart() {
        me = signedIn(1);
        Accounts.User designer = server.accounts.addUser("13800000002", "abc123", 2, "林设计");
        work = server.works.addWork(designer, "玫瑰吊坠", "600", 2);
        Trade.CartRow row = server.trade.addToCart(me, work, 1);
        ArrayList<ShoppingCartResponse> sure = new ArrayList<>();
        // Turning the stub row into JSON and back yields the app's ShoppingCartResponse with the
        // fields the server would send.
        sure.add(StubServer.GSON.fromJson(StubServer.GSON.toJson(row), ShoppingCartResponse.class));
        Bundle bundle = new Bundle();
        bundle.putSerializable("sureList", sure);
        bundle.putString("paytype", "0");
        // The sum matches the one row: 600 × 1 = "600.00".
        bundle.putString("SumPrice", "600.00");
        return open(ConfirmOrderActivity.class, new Intent().putExtras(bundle));
    }

    /** Opens the screen the order screen asked a result of, lets it answer with its first row. */
    private void pickFirstRow(ConfirmOrderActivity order, int clicked) throws Exception {
        order.findViewById(clicked).performClick();
        ShadowActivity.IntentForResult request = shadowOf(order).getNextStartedActivityForResult();
        Activity picker = follow(request.intent);
        // The coupon list sits inside a pull-to-refresh view whose getRefreshableView is the
        // ListView. The address list lives in the app module, hence its R.
        ListView list = picker instanceof MyCouponFragmentActivity
                ? ((PullToRefreshListView) picker.findViewById(R.id.listView_my_coupon_list)).getRefreshableView()
                : (ListView) picker.findViewById(com.velderel.jewelry.R.id.listView_my_address_manager);
        // Data rows start after the header views, so with one header the first data row is
        // position 1.
        int first = list.getHeaderViewsCount();
        // Waits until the list holds at least one row beyond its headers and footers, that is,
        // until the picker's data has loaded.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > first + list.getFooterViewsCount());
        tapRow(list, first);
        // Tapping a row makes the picker set its result and finish.
        assertTrue(picker.isFinishing());
        // The picker's result code and intent are handed to the order screen by hand as its
        // activity result.
        shadowOf(order).receiveResult(request.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    @Test
    public void anOrderWithAddressAndCouponIsPlacedAndItsUnpaidPaymentCancelled() throws Exception {
        ConfirmOrderActivity order = fromCart();
        // The address is added after the screen opens but before the picker loads its list.
        server.trade.addAddress(me, "张三", "13812345678", "浙江省杭州市西湖区文三路1号", "310000");
        assertEquals("合计: ￥600.00", text(order, R.id.tv_confirm_order_finalPrice));

        pickFirstRow(order, R.id.linearLayout_trade_confirm_order_address);
        assertEquals("张三", text(order, R.id.tv_trade_confirm_order_shouhuo_ren));
        assertEquals("浙江省杭州市西湖区文三路1号", text(order, R.id.tv_trade_confirm_order_dizhi));
        pickFirstRow(order, R.id.linearLayout_trade_confirm_order_coupon);
        assertEquals("满500减50", text(order, R.id.tv_trade_confirm_order_coupon));
        // The coupon lowers the total from 600.00 by 50 to 550.00.
        assertEquals("合计: ￥550.00", text(order, R.id.tv_confirm_order_finalPrice));

        order.findViewById(R.id.btn_trade_confirm_order_confirm).performClick();
        // Confirming places the order and starts the payment, and this toast reports the payment
        // cancelled.
        waitForToast("您取消了充值");
        Trade.Order placed = server.trade.orders(me).get(0);
        // The order is stored at status 1 with a cancelled payment and the discounted sum. The
        // coupon's useStatus 1 and the empty cart show both were used up by placing.
        assertEquals(1, placed.status);
        assertEquals("cancelled", placed.payment);
        assertEquals("550.00", placed.order_sumPrice);
        assertEquals(1, server.trade.coupons(me).get(0).useStatus);
        assertTrue(server.trade.cart(me).isEmpty());
        // Stock was 2 and one unit was ordered, leaving "1".
        assertEquals("1", work.num);
        // The screen finishes with result code 100 after placing.
        assertEquals(100, shadowOf(order).getResultCode());
        assertTrue(order.isFinishing());
    }

    @Test
    public void noAddressIsRefused() {
        ConfirmOrderActivity order = fromCart();
        // With no address chosen, confirm is refused at once: no order is stored and the screen
        // stays open.
        order.findViewById(R.id.btn_trade_confirm_order_confirm).performClick();
        assertEquals("请您添加收货地址信息", ShadowToast.getTextOfLatestToast());
        assertTrue(server.trade.orders(me).isEmpty());
        assertFalse(order.isFinishing());
    }
}
