/*
 * Checks against the stub server that MyFlowersActivity shows a signed-in member's three counts
 * and that its buy button starts BuyFlowersActivity. A second case checks that an error reply is
 * shown as a toast and leaves the counts at zero.
 */
package com.common.trade.activity.user;

import android.widget.TextView;

import com.velderel.jewelry.R;
import com.velderel.jewelry.ScreenTest;

import org.junit.Test;

import stubserver.Accounts;

import static org.junit.Assert.assertEquals;

public class MyFlowersActivityTest extends ScreenTest {


    @Test
    public void showsTheServersCountsAndTheButtonOpensBuying() {
        Accounts.User user = signedIn(1);
        user.flower = 5;
        user.bunchflowers = 2;
        user.crown = 1;
        MyFlowersActivity screen = open(MyFlowersActivity.class);
        // The counts come from an asynchronous server reply, so the test waits on the first one;
        // the other two are then asserted without waiting, which relies on the same reply filling
        // all three.
        waitFor(() -> "5".equals(text(screen, R.id.tv_my_flower)));
        assertEquals("2", text(screen, R.id.tv_my_flowers_bunchFlowers));
        assertEquals("1", text(screen, R.id.tv_my_flower_crown));

        screen.findViewById(R.id.btn_my_flowers_buy).performClick();
        assertEquals(BuyFlowersActivity.class.getName(), waitForStart(screen).getComponent().getClassName());
    }

    @Test
    public void anErrorReplyShowsTheServersMessage() {
        Accounts.User user = signedIn(1);
        user.flower = 5;
        server.accounts.signIn(user); // the stored token is no longer the member's
        MyFlowersActivity screen = open(MyFlowersActivity.class);
        // The reply for the stale token is expected to carry the login-required message, and the
        // screen shows it as a toast.
        waitForToast("请先登录");
        // The server holds 5 flowers, but the failed reply leaves the count at its initial "0".
        assertEquals("0", text(screen, R.id.tv_my_flower));
    }
}
