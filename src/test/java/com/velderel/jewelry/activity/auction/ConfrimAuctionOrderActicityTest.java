/*
 * Drives ordering a won, fully paid lot. AuctionTest.won() ends a lot at 800 with an 800 deposit,
 * my won lots opens the confirm screen for it, and the test picks a delivery address on the
 * address screen before confirming. The address screen's result is handed back to the confirm
 * screen by hand. The outcome is read from the server's orders and from the won lot's trade
 * status.
 */
package com.velderel.jewelry.activity.auction;

import android.content.Intent;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.velderel.jewelry.R;
import com.velderel.jewelry.activity.address.MyAddressManagerActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import stubserver.Accounts;
import stubserver.Auctions;
import stubserver.Trade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ConfrimAuctionOrderActicityTest extends AuctionTest {

    /** The confirm screen as my won lots open it for a traded lot. */
    private ConfrimAuctionOrderActicity confirmScreen() throws Exception {
        MyAuctionActivity mine = open(MyAuctionActivity.class);
        ListView list = ((PullToRefreshListView) mine.findViewById(R.id.listView_my_auction)).getRefreshableView();
        waitFor(() -> rows(list) == 1);
        // Row 1 is the only won lot; position 0 is the header.
        tapRow(list, 1);
        return (ConfrimAuctionOrderActicity) follow(waitForStart(mine));
    }

    @Test
    public void orderAWonLotToAnAddress() throws Exception {
        Accounts.User me = signedIn(1);
        server.trade.addAddress(me, "张三", "13812345678", "杭州市文三路1号", "310000");
        // A deposit equal to the price leaves no balance, so the lot is ready to order and the
        // shown total is the 800 final price.
        Auctions.Won lot = won(me, 800, 800);
        ConfrimAuctionOrderActicity confirm = confirmScreen();
        assertEquals("确认拍卖订单", text(confirm, R.id.tv_widget_title_bar_middle));
        assertEquals("拍品1", text(confirm, R.id.tv_item_trade_shopping_store_name));
        assertEquals("拍卖最终价格: 800.00", text(confirm, R.id.tv_confirm_order_finalPrice));
        assertEquals("800.00", text(confirm, R.id.tv_confirm_auction_order_totalprice));

        confirm.findViewById(R.id.linearLayout_confirm_auction_order_address).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(confirm).getNextStartedActivityForResult();
        // The address screen is asked for a pick rather than its own management view; the default
        // of true makes a missing extra fail.
        assertFalse(pick.intent.getBooleanExtra("www.weiwei.TO_MY_ADDRESS", true));
        MyAddressManagerActivity addresses = (MyAddressManagerActivity) follow(pick.intent);
        ListView rows = (ListView) addresses.findViewById(R.id.listView_my_address_manager);
        waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 1);
        tapRow(rows, 0);
        // The address screen was built on its own, so its result code and intent are delivered to
        // the confirm screen explicitly.
        shadowOf(confirm).receiveResult(pick.intent, shadowOf(addresses).getResultCode(),
                shadowOf(addresses).getResultIntent());
        assertEquals("张三", text(confirm, R.id.tv_trade_confirm_order_shouhuo_ren));

        confirm.findViewById(R.id.btn_trade_confirm_order_confirm).performClick();
        waitForToast("生成订单成功,已放入待收货订单");
        assertTrue(confirm.isFinishing());
        Trade.Order order = server.trade.orders(me).get(0);
        // Status 3 on both the order and the won lot matches the toast saying the order went to
        // those awaiting receipt.
        assertEquals(3, order.status);
        assertEquals("800.00", order.order_sumPrice);
        assertEquals(lot.productId, order.order_details.get(0).itemId);
        assertEquals(3, lot.tradeStatus);
    }

    @Test
    public void noAddressIsRefused() throws Exception {
        Accounts.User me = signedIn(1);
        won(me, 800, 800);
        ConfrimAuctionOrderActicity confirm = confirmScreen();
        // With no address on the server, confirming is refused and no order is made.
        confirm.findViewById(R.id.btn_trade_confirm_order_confirm).performClick();
        waitForToast("请您添加收货地址信息");
        assertTrue(server.trade.orders(me).isEmpty());
    }
}
