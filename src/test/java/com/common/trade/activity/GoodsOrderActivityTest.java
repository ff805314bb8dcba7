/*
 * Tests the seller's order list. Orders are seeded on the stub server and moved to status 2,
 * GoodsOrderActivity is opened, and its rows are read through the static mAdapter. The first test
 * ships an order, then swaps the stored token for the buyer's and checks the order in
 * MyOrderActivity's tab. The second pulls past the last page and then brings the screen back after
 * an order's state changed on the server.
 */
package com.common.trade.activity;

import android.content.Intent;
import android.view.View;

import com.common.base.util.PreferenceUtil;
import com.common.trade.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.velderel.jewelry.ScreenTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Collections;

import stubserver.Accounts;
import stubserver.Trade;
import stubserver.Works;

import static org.junit.Assert.assertEquals;

public class GoodsOrderActivityTest extends ScreenTest {

    @Test
    public void theSellerShipsAPaidOrderAndTheBuyerSeesItShipped() {
        Accounts.User seller = signedIn(2);
        Works.Work work = server.works.addWork(seller, "玫瑰吊坠", "600", 5);
        Accounts.User buyer = server.accounts.addUser("13700000000", "abc123", 1, "买家");
        Trade.Address home = server.trade.addAddress(buyer, "张三", "13812345678", "杭州市文三路1号", "310000");
        // One order for two units of the work, delivered to the buyer's address.
        Trade.Order order = server.trade.placeOrder(buyer, home, Collections.singletonMap(work, 2), null);
        // Status 2 is the state the tab opened below lists.
        server.trade.moveTo(order, 2);

        GoodsOrderActivity goods = open(GoodsOrderActivity.class);
        // The tab shown first has no orders, and its toast marks the end of the first load.
        waitForToast("没有待付款订单");
        goods.findViewById(R.id.ll_my_order_daifahuo).performClick();
        // mAdapter is static and filled when the tab's request returns, so its count is awaited.
        waitFor(() -> GoodsOrderActivity.mAdapter.getCount() == 1);
        View row = GoodsOrderActivity.mAdapter.getView(0, null, null);
        // The row shows unit price and quantity, 600 and 2, rather than their product.
        assertEquals("￥600 x 2", text(row, R.id.tv_item_goods_order_price));
        assertEquals("张三 13812345678 杭州市文三路1号", text(row, R.id.tv_item_goods_order_address));
        row.findViewById(R.id.btn_item_goods_order_ship).performClick();
        waitForToast("发货成功");
        // Shipping moves the order to status 3 and drops it from the tab.
        assertEquals(3, order.status);
        assertEquals(0, GoodsOrderActivity.mAdapter.getCount());

        // The stored token is replaced with the buyer's, so the next screen loads the buyer's
        // orders.
        PreferenceUtil.putString("www.weiwei.USER_TOKEN", server.accounts.signIn(buyer));
        MyOrderActivity mine = open(MyOrderActivity.class);
        mine.findViewById(R.id.ll_my_order_daishouhuo).performClick();
        // The buyer's tab is awaited until its one row reads "待收货", since it loads in the
        // background.
        waitFor(() -> MyOrderActivity.mAdapter.getCount() == 1
                && "待收货".equals(text(MyOrderActivity.mAdapter.getView(0, null, null), R.id.tv_item_my_order_status)));
    }

    @Test
    public void anEmptyLastPageKeepsTheListAndComingBackReloadsTheShownTab() {
        Accounts.User seller = signedIn(2);
        Works.Work work = server.works.addWork(seller, "玫瑰吊坠", "600", 20);
        Accounts.User buyer = server.accounts.addUser("13700000000", "abc123", 1, "买家");
        Trade.Address home = server.trade.addAddress(buyer, "张三", "13812345678", "杭州市文三路1号", "310000");
        Trade.Order first = null;
        // Eight one-unit orders, each moved to status 2. `first` is reassigned each pass, so it
        // ends as the last order placed.
        for (int i = 0; i < 8; i++) {
            server.trade.moveTo(first = server.trade.placeOrder(buyer, home, Collections.singletonMap(work, 1), null), 2);
        }
        ActivityController<GoodsOrderActivity> controller = Robolectric.buildActivity(GoodsOrderActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), GoodsOrderActivity.class)).setup();
        View list = controller.get().findViewById(R.id.listView_trade_my_order);
        controller.get().findViewById(R.id.ll_my_order_daifahuo).performClick();
        waitFor(() -> GoodsOrderActivity.mAdapter.getCount() == 8);
        // All eight rows are already shown, so pulling up gets an empty page, and the list must
        // stay visible.
        pull((PullToRefreshListView) list, true);
        waitForToast("订单已全部加载");
        assertEquals(View.VISIBLE, list.getVisibility());

        controller.pause().stop();
        server.trade.moveTo(first, 3);
        // Restarting reloads the shown tab, and the order moved to status 3 leaves it: 8 − 1 = 7
        // rows.
        controller.restart().start().resume();
        waitFor(() -> GoodsOrderActivity.mAdapter.getCount() == 7);
    }
}
