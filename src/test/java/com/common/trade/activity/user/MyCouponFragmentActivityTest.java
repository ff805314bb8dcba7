/*
 * Tests the coupon list. It covers paging the signed-in user's coupons, the picking mode in which
 * only coupons whose threshold the passed sum reaches are offered, and that a failed pull-up ends
 * its refresh and is followed by normal paging. Coupons are seeded through the stub server with
 * validity dates built by day. Rows are counted through the wrapped adapter, so header rows are
 * left out.
 */
package com.common.trade.activity.user;

import android.content.Intent;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.common.base.util.MyUrlUtils;
import com.common.trade.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.velderel.jewelry.ScreenTest;

import org.junit.Test;

import stubserver.Accounts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

public class MyCouponFragmentActivityTest extends ScreenTest {

    private static int rows(ListView list) {
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
    }

    /**
     * Takes a 1-based month and passes month - 1 because GregorianCalendar counts months from 0;
     * the result is midnight in the default time zone.
     */
    private static long day(int year, int month, int day) {
        return new java.util.GregorianCalendar(year, month - 1, day).getTimeInMillis();
    }

    @Test
    public void myCouponsFromTheSeedAndTheBackOfficeArePaged() {
        Accounts.User designer = signedIn(2);
        for (int i = 1; i <= 7; i++) {
            // Coupon i needs 100 × i and takes off 10 × i, so coupon 1 reads 满100减10 and coupon 7
            // reads 满700减70.
            server.trade.addCoupon(designer, "活动券", 100 * i, 10 * i, day(2024, 1, 1), day(2099, 3, 5));
        }
        server.trade.addCoupon(designer, "过期券", 100, 10, day(2020, 1, 1), day(2020, 3, 5));
        PullToRefreshListView pullList = (PullToRefreshListView) open(MyCouponFragmentActivity.class)
                .findViewById(R.id.listView_my_coupon_list);
        ListView list = pullList.getRefreshableView();
        // The first page holds 8 rows, with the first added coupon at row 1 and the seeded 满500减50
        // at row 8.
        waitFor(() -> rows(list) == 8);
        assertEquals("满100减10", text(row(list, 1), R.id.tv_item_my_coupon_guize));
        assertEquals("￥ 10", text(row(list, 1), R.id.tv_item_my_coupon_reduceMoney));
        assertEquals("有效期至:2099-3-5", text(row(list, 1), R.id.tv_item_my_coupon_finalTime));
        assertEquals("满500减50", text(row(list, 8), R.id.tv_item_my_coupon_guize));

        pull(pullList, true);
        waitFor(() -> rows(list) == 9);
        assertEquals("满2000减200", text(row(list, 9), R.id.tv_item_my_coupon_guize));
        // A pull-up after the ninth row returns nothing, so paging ends with its toast.
        pull(pullList, true);
        waitForToast("您的优惠券已全部显示");
    }

    @Test
    public void pickingOffersOnlyTheCouponsTheSumReaches() {
        Accounts.User me = signedIn(1);
        server.trade.addCoupon(me, "大额券", 1000, 100, day(2024, 1, 1), day(2099, 1, 1));
        // In picking mode with a sum of 800.00, the 1000 threshold coupon is left out and only the
        // seeded 500 threshold coupon is listed.
        PullToRefreshListView pullList = (PullToRefreshListView) open(MyCouponFragmentActivity.class,
                new Intent().putExtra("www.weiwei.COUPON", true).putExtra("www.weiwei.SUM_PRICE", "800.00"))
                .findViewById(R.id.listView_my_coupon_list);
        waitFor(() -> rows(pullList.getRefreshableView()) == 1);
        assertEquals("满500减50", text(row(pullList.getRefreshableView(), 1), R.id.tv_item_my_coupon_guize));
    }

    @Test
    public void aFailedPullEndsItsRefreshAndAnEmptyLastPageEndsPaging() {
        Accounts.User me = signedIn(1); // the seed's new member coupon and seven more: a full page
        for (int i = 1; i <= 7; i++) {
            server.trade.addCoupon(me, "活动券", 100 * i, 10 * i, day(2024, 1, 1), day(2099, 3, 5));
        }
        PullToRefreshListView pullList = (PullToRefreshListView) open(MyCouponFragmentActivity.class)
                .findViewById(R.id.listView_my_coupon_list);
        waitFor(() -> rows(pullList.getRefreshableView()) == 8);
        MyUrlUtils.mPort = server.picPort(); // the next request fails (404)
        // Starts a refresh without scrolling, so the assertion below checks that the failed reply
        // ends it.
        pullList.setRefreshing(false);
        pull(pullList, true);
        waitForToast("请检查wifi设置");
        assertFalse(pullList.isRefreshing());
        MyUrlUtils.mPort = server.port();
        // The next pull-up gets an empty page, so paging ends with its toast and the list keeps
        // its 8 rows.
        pull(pullList, true);
        waitForToast("您的优惠券已全部显示");
        assertEquals(8, rows(pullList.getRefreshableView()));
    }
}
