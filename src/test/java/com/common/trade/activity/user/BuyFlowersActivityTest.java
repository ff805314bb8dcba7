/*
 * Tests buying flowers through the three tabs of BuyFlowersActivity, each a pager fragment with a
 * count, a sum and a pay button. A cancelled payment must leave a cancelled pay record on the stub
 * server and the stored count unchanged. A paid one must raise both the stored preference and the
 * server's count. Only the paid test calls PayTask.payNext before paying.
 */
package com.common.trade.activity.user;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.common.base.util.PreferenceUtil;
import com.velderel.jewelry.R;
import com.velderel.jewelry.ScreenTest;

import org.junit.Test;

import stubserver.Accounts;
import stubserver.Members;

import static org.junit.Assert.assertEquals;

public class BuyFlowersActivityTest extends ScreenTest {

    /** The page of the tab, once the pager has made it. */
    private View tab(BuyFlowersActivity screen, int position) {
        // Tab ids are indexed by position: 0, 1 and 2 in the order listed.
        screen.findViewById(new int[]{R.id.linearLayout_buy_flowers_yiduo, R.id.linearLayout_buy_flowers_yishu,
                R.id.linearLayout_buy_flowers_huangguan}[position]).performClick();
        Fragment[] page = new Fragment[1];
        // The tag is the one FragmentPagerAdapter gives each page, and the wait lasts until that
        // fragment exists and has built its view.
        waitFor(() -> (page[0] = screen.getSupportFragmentManager().findFragmentByTag(
                "android:switcher:" + R.id.viewpager_buy_flowers + ":" + position)) != null && page[0].getView() != null);
        return page[0].getView();
    }

    @Test
    public void anUnpaidPurchaseCancelsItsPayRecord() {
        signedIn(1);
        BuyFlowersActivity screen = open(BuyFlowersActivity.class);
        View bunches = tab(screen, 1);
        // The tapped tab's label takes the text colour asserted here.
        assertEquals(0xFFE53935, ((TextView) screen.findViewById(R.id.tv_buy_flowers_yishu)).getCurrentTextColor());
        bunches.findViewById(R.id.btn_fragment_buy_flower_plus).performClick();
        // One plus tap gives 2 bunches at 20.00, matching the record's num of 2 and price of 20.00
        // below.
        assertEquals("合计: ￥20.00", ((TextView) bunches.findViewById(R.id.tv_fragment_buy_flower_sum)).getText().toString());
        bunches.findViewById(R.id.btn_fragment_buy_flower_pay).performClick();

        waitForToast("您取消了充值");
        Members.PayRecord record = server.members.payRecords().get(0);
        assertEquals(3, record.type);
        assertEquals(2, record.num);
        assertEquals("20.00", record.price);
        assertEquals("cancelled", record.status);
        // The cancelled purchase must not change the stored bunch count.
        assertEquals(0, PreferenceUtil.getInt("www.weiwei.USER_BUNCHFLOWERS", 0));
    }

    @Test
    public void aPaidPurchaseAddsToTheStoredAndTheServersCount() {
        Accounts.User me = signedIn(1);
        // The server count and the stored preference both start at 1, so the test can see each
        // rise to 2 after one paid crown.
        me.crown = 1;
        PreferenceUtil.putInt("www.weiwei.USER_CROWN", 1);
        View crowns = tab(open(BuyFlowersActivity.class), 2);
        PayTask.payNext();
        crowns.findViewById(R.id.btn_fragment_buy_flower_pay).performClick();

        waitForToast("支付成功");
        assertEquals(2, PreferenceUtil.getInt("www.weiwei.USER_CROWN", 0));
        assertEquals("paid", server.members.payRecords().get(0).status);
        assertEquals(2, me.crown);
    }
}
