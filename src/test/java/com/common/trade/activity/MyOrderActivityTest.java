/*
 * Tests the buyer's order list. orders seeds a signed-in buyer, one work and one order per given
 * status. myOrders builds the screen through a controller so lifecycle steps can be replayed, and
 * rows, row and confirmDialog read the static mAdapter or press the newest alert's positive
 * button. The tests cover paying after a failed try, receipt, comment and delete, paging past the
 * end, and repeating a failed pull.
 */
package com.common.trade.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.alipay.sdk.app.PayTask;
import com.common.base.util.MyUrlUtils;
import com.common.trade.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.velderel.jewelry.ScreenTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Collections;

import stubserver.Accounts;
import stubserver.Trade;
import stubserver.Works;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MyOrderActivityTest extends ScreenTest {

    /**
     * Both are set by orders and read by the assertions.
     */
    private Accounts.User me;
    private Works.Work work;

    /** Orders of mine in the given statuses, one work each. */
    private void orders(int... statuses) {
        me = signedIn(1);
        Accounts.User designer = server.accounts.addUser("13800000002", "abc123", 2, "林设计");
        work = server.works.addWork(designer, "玫瑰吊坠", "600", 20);
        Trade.Address home = server.trade.addAddress(me, "张三", "13812345678", "杭州市文三路1号", "310000");
        // Each status gets its own order of one unit, placed unpaid and then moved to that status.
        for (int status : statuses) {
            server.trade.moveTo(server.trade.placeOrder(me, home, Collections.singletonMap(work, 1), null), status);
        }
    }

    /** My orders, opened from my page, kept by its controller so that it can be left and come back to. */
    private ActivityController<MyOrderActivity> myOrders() {
        MyOrderActivity.mOrderList = null; // as in a new app process: no list of an earlier visit
        return Robolectric.buildActivity(MyOrderActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MyOrderActivity.class)).setup();
    }

    private static int rows() {
        return MyOrderActivity.mAdapter.getCount();
    }

    private static View row(int position) {
        // Building the view with no convertView gives a fresh row bound to the current data, with
        // its buttons' handlers.
        return MyOrderActivity.mAdapter.getView(position, null, null);
    }

    private static void confirmDialog() {
        // Presses the positive button of the newest AlertDialog, which the receive and delete
        // buttons open before acting.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void payAnUnpaidOrderUnpaidThenPaid() {
        orders(1);
        MyOrderActivity screen = myOrders().get();
        waitFor(() -> rows() == 1);
        assertEquals("待付款", text(row(0), R.id.tv_item_my_order_status));
        assertEquals("合计: ￥600.00", text(row(0), R.id.tv_item_my_order_sumPrice));
        row(0).findViewById(R.id.btn_item_my_order_pay).performClick();
        // The first payment fails, and the order stays at status 1.
        waitForToast("订单支付失败");
        Trade.Order order = server.trade.orders(me).get(0);
        assertEquals(1, order.status);

        // After PayTask.payNext() the next payment succeeds, and the order moves to status 2.
        PayTask.payNext();
        row(0).findViewById(R.id.btn_item_my_order_pay).performClick();
        // Paying empties the unpaid tab, whose toast follows and whose list is then hidden.
        waitForToast("没有待付款订单");
        assertEquals(2, order.status);
        assertEquals(View.GONE, screen.findViewById(R.id.listView_trade_my_order).getVisibility());
        screen.findViewById(R.id.ll_my_order_daifahuo).performClick();
        // The second tab is awaited until its list is visible again, and it now holds the paid
        // order.
        waitFor(() -> screen.findViewById(R.id.listView_trade_my_order).getVisibility() == View.VISIBLE);
        assertEquals("待发货", text(row(0), R.id.tv_item_my_order_status));
    }

    @Test
    public void confirmReceiptCommentAndDelete() {
        orders(3);
        ActivityController<MyOrderActivity> controller = myOrders();
        MyOrderActivity screen = controller.get();
        // The unpaid tab shown first is empty, and its toast marks the first load as done.
        waitForToast("没有待付款订单");
        screen.findViewById(R.id.ll_my_order_daishouhuo).performClick();
        waitFor(() -> rows() == 1);
        row(0).findViewById(R.id.btn_item_my_order_receive).performClick();
        // Receipt needs the dialog's confirmation, and the order then reaches status 4.
        confirmDialog();
        waitForToast("确认收货成功");
        Trade.Order order = server.trade.orders(me).get(0);
        assertEquals(4, order.status);

        screen.findViewById(R.id.ll_my_order_daiwancheng).performClick();
        waitFor(() -> rows() == 1);
        row(0).findViewById(R.id.btn_item_my_order_detail_comment).performClick();
        ShadowActivity.IntentForResult comment = shadowOf(screen).getNextStartedActivityForResult();
        // The comment screen is asked for a result with request code 10000, the work's id and the
        // order's id.
        assertEquals(10000, comment.requestCode);
        assertEquals(work.id, comment.intent.getIntExtra("www.weiwei.PRODUCTID", 0));
        assertEquals(order.orderId, comment.intent.getStringExtra("www.weiwei.ORDERID"));
        // The comment screen is opened by hand from the captured intent, since the test drives
        // each activity itself.
        CommentWorkActivity commentScreen = open(CommentWorkActivity.class, comment.intent);
        ((EditText) commentScreen.findViewById(R.id.et_comment_work)).setText("做工精致");
        commentScreen.findViewById(R.id.tv_widget_title_bar_edit).performClick();
        waitForToast("评论发表成功");
        assertEquals("做工精致", server.works.comments(work.id).get(0).content);

        // back from the comment: the screen restarts and gets the comment's result
        controller.pause().stop().restart().start();
        // The result arrives after start and before resume, in the order Android uses when
        // returning to a screen.
        shadowOf(screen).receiveResult(comment.intent, shadowOf(commentScreen).getResultCode(), null);
        controller.resume();
        // The server marks the detail commented, and the reloaded row hides its comment button.
        waitFor(() -> order.order_details.get(0).commentSign == 1 && rows() == 1
                && row(0).findViewById(R.id.btn_item_my_order_detail_comment).getVisibility() == View.GONE);
        // Waits half a second more so any late load has finished before the list's visibility is
        // checked.
        long settled = System.currentTimeMillis() + 500;
        waitFor(() -> System.currentTimeMillis() > settled);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.listView_trade_my_order).getVisibility());

        row(0).findViewById(R.id.btn_item_my_order_delete).performClick();
        confirmDialog();
        waitForToast("删除成功");
        // Delete also needs confirming, and it removes the order from the server.
        assertTrue(server.trade.orders(me).isEmpty());
    }

    @Test
    public void anEmptyLastPageKeepsTheListAndComingBackReloadsTheFirstPageOnce() {
        // Eight unpaid orders fill the first load, as the wait for eight rows shows.
        orders(1, 1, 1, 1, 1, 1, 1, 1);
        ActivityController<MyOrderActivity> controller = myOrders();
        View list = controller.get().findViewById(R.id.listView_trade_my_order);
        waitFor(() -> rows() == 8);
        pull((PullToRefreshListView) list, true);
        waitForToast("订单已全部加载");
        assertEquals(View.VISIBLE, list.getVisibility());

        controller.pause().stop();
        // Moving one order to status 2 removes it from the unpaid tab the screen reloads on coming
        // back.
        server.trade.moveTo(server.trade.orders(me).get(0), 2);
        controller.restart().start().resume();
        // The reload yields 7 rows, and the list stays visible.
        waitFor(() -> rows() == 7);
        assertEquals(View.VISIBLE, list.getVisibility());
    }

    @Test
    public void aFailedPullUpAsksForTheSamePageAgain() {
        orders(1, 1, 1, 1, 1, 1, 1, 1, 1);
        PullToRefreshListView list = (PullToRefreshListView) myOrders().get().findViewById(R.id.listView_trade_my_order);
        // Nine orders fill only eight rows at first, so a pull-up is needed for the ninth.
        waitFor(() -> rows() == 8);
        MyUrlUtils.mPort = server.picPort(); // the next request fails (404)
        pull(list, true);
        waitForToast("请检查wifi设置");
        MyUrlUtils.mPort = server.port();
        // With the port restored, the ninth row appears only if this pull asks again for the page
        // that failed.
        pull(list, true);
        waitFor(() -> rows() == 9);
    }
}
