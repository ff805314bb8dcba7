/*
 * Drives the list of lots the member has won. AuctionTest.won() makes each lot on the stub server,
 * myLots opens the screen and waits for a row count, and the tests tap rows either to pay a
 * balance through the payment popup or to start the order screen. Pages hold eight lots, so nine
 * won lots need a pull-up; this also covers offline failures and a restarted server. Other tests
 * check that a reused row view is cleared and that reloading a page replaces its rows instead of
 * adding to them.
 */
package com.velderel.jewelry.activity.auction;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.common.base.util.MyUrlUtils;
import com.common.trade.model.AuctionWorksInfo;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.velderel.jewelry.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stubserver.Accounts;
import stubserver.Auctions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

public class MyAuctionActivityTest extends AuctionTest {

    /**
     * Set by myLots or directly, and read for the title, the popups and the lifecycle once the
     * list is open.
     */
    private MyAuctionActivity mine;

    /** Opens my won lots as the "mine" tab does and waits for the given row count. */
    private ListView myLots(int count) {
        mine = open(MyAuctionActivity.class);
        ListView list = ((PullToRefreshListView) mine.findViewById(R.id.listView_my_auction)).getRefreshableView();
        waitFor(() -> rows(list) == count);
        return list;
    }

    @Test
    public void wonLotsPayTheBalanceAndOrder() {
        Accounts.User me = signedIn(1);
        // 1100 with a deposit of 100 leaves a balance of 1000 to pay; 800 with 800 is fully paid.
        Auctions.Won owed = won(me, 1100, 100);
        Auctions.Won traded = won(me, 800, 800);
        ListView list = myLots(2);
        assertEquals("我拍下的作品", text(mine, R.id.tv_widget_title_bar_middle));
        // Newest first: row 1 is the second lot made, 拍品2, and row 2 is the first.
        assertEquals("拍品2", text(row(list, 1), R.id.tv_item_my_auciton_name));
        assertEquals("已交易成功", text(row(list, 1), R.id.tv_item_my_auction_tradeStatus));
        assertEquals("1100.00", text(row(list, 2), R.id.tv_item_my_auction_finalPrice));
        assertEquals("需补交尾款", text(row(list, 2), R.id.tv_item_my_auction_tradeStatus));

        tapRow(list, 2);
        waitFor(() -> latestPopup() != null && latestPopup().isShowing());
        // The popup shows 1100 − 100 = 1000, the unpaid balance.
        assertEquals("1000.0", ((TextView) latestPopup().getContentView()
                .findViewById(R.id.tv_pop_pay_way_cashMoney)).getText().toString());
        latestPopup().getContentView().findViewById(R.id.tv_confirm_pay).performClick();
        // Alipay answers unpaid ("订单支付失败:支付失败"): the payment is cancelled
        waitForToast("您取消了充值");
        Auctions.CashRecord payment = server.auctions.cashRecords().get(0);
        assertEquals(1000f, payment.money, 0.001f);
        assertEquals("cancelled", payment.status);
        // The cancelled payment leaves the owed lot at trade status 2.
        assertEquals(2, owed.tradeStatus);

        tapRow(list, 1);
        // A traded lot starts the order screen by action and carries the lot as a serialized
        // AuctionWorksInfo.
        Intent order = waitForStart(mine);
        assertEquals("com.velderel.jewelry.activity.auction.ConfrimAuctionOrderActicity", order.getAction());
        AuctionWorksInfo lot = (AuctionWorksInfo) order.getSerializableExtra("www.weiwei.AUCTION_WORKS_INFO");
        assertEquals(traded.productAuctionId, lot.productAuctionId);
        assertEquals("800.00", lot.price);
    }

    @Test
    public void pagesToTheLastLot() throws Exception {
        Accounts.User me = signedIn(1);
        // Nine lots against pages of eight, so only a pull-up reaches the ninth.
        for (int i = 0; i < 9; i++) {
            won(me, 500, 100);
        }
        ListView list = myLots(8);
        PullToRefreshListView pullList = (PullToRefreshListView) mine.findViewById(R.id.listView_my_auction);
        // offline: a failed pull-down ends its refresh, a failed pull-up leaves its page to the next
        server.stop();
        pullList.setRefreshing(false);
        pull(pullList, false);
        waitForToast("请检查wifi设置");
        assertFalse(pullList.isRefreshing());
        // Drops the first toast so that the wait below needs a new one with the same text.
        ShadowToast.reset();
        pull(pullList, true);
        waitForToast("请检查wifi设置");
        server.start(0, 0);
        // The restarted server's port is read again and written into MyUrlUtils.mPort so that
        // later requests reach it.
        MyUrlUtils.mPort = server.port();
        pull(pullList, true);
        waitFor(() -> rows(list) == 9);
        // The oldest lot, 拍品1, comes last, on the second page.
        assertEquals("拍品1", text(row(list, 9), R.id.tv_item_my_auciton_name));
        pull((PullToRefreshListView) mine.findViewById(R.id.listView_my_auction), true);
        waitForToast("您拍下的作品已全部显示");
    }

    @Test
    public void aRowReusedForALotWithoutDatesShowsNoneOfTheOtherLots() {
        Accounts.User me = signedIn(1);
        won(me, 800, 800);
        Auctions.Won undated = won(me, 900, 900);
        // Clearing both times on the server leaves the newest lot without dates.
        undated.auctionSnagTime = null;
        undated.auctionPayTime = null;
        ListView list = myLots(2);
        View dated = row(list, 2);
        assertFalse(text(dated, R.id.tv_item_my_auction_paixia).isEmpty());
        // Position 1 of the header-wrapped adapter is the undated 拍品2; passing the dated row as
        // the view to reuse checks that its old dates are blanked, not kept.
        View reused = list.getAdapter().getView(1, dated, list);
        assertEquals("拍品2", text(reused, R.id.tv_item_my_auciton_name));
        assertEquals("", text(reused, R.id.tv_item_my_auction_paixia));
        assertEquals("", text(reused, R.id.tv_item_my_auction_fukuan));
    }

    @Test
    public void aPageLoadedAgainAfterAPaymentOrOnComingBackReplacesItsRows() {
        Accounts.User me = signedIn(1);
        for (int i = 0; i < 9; i++) {
            won(me, 500, 100);
        }
        ActivityController<MyAuctionActivity> controller = Robolectric.buildActivity(MyAuctionActivity.class).setup();
        mine = controller.get();
        PullToRefreshListView pullList = (PullToRefreshListView) mine.findViewById(R.id.listView_my_auction);
        ListView list = pullList.getRefreshableView();
        waitFor(() -> rows(list) == 8);
        pull(pullList, true);
        waitFor(() -> rows(list) == 9);

        tapRow(list, 9);
        waitFor(() -> latestPopup() != null && latestPopup().isShowing());
        // This time the ninth lot's balance (500 − 100 = 400) is paid.
        PayTask.payNext();
        latestPopup().getContentView().findViewById(R.id.tv_confirm_pay).performClick();
        waitForToast("支付成功");
        waitFor(() -> "已交易成功".equals(text(row(list, 9), R.id.tv_item_my_auction_tradeStatus)));
        // Reloading after the payment must replace the page's rows, so the count stays at 9 and no
        // row is duplicated.
        assertEquals(9, rows(list));

        // ordered meanwhile (on the order screen), then back here
        server.auctions.won(me).get(8).tradeStatus = 3;
        // Drives the full path of leaving and coming back, after which the screen must reload and
        // show the new status.
        controller.pause().stop().restart().start().resume();
        waitFor(() -> "已生成订单".equals(text(row(list, 9), R.id.tv_item_my_auction_tradeStatus)));
        assertEquals(9, rows(list));
    }

    @Test
    public void noWonLots() {
        signedIn(1);
        open(MyAuctionActivity.class);
        // With no won lots the screen shows only this toast.
        waitForToast("亲,您还没有拍下的作品");
    }
}
