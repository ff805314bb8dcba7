/*
 * Drives the live auction hall screen against the stub server. Most tests make lots through
 * AuctionTest.lot, open the hall, and wait for its polling threads to bring server state onto the
 * screen before clicking the bid button. Leaving the screen is checked by waiting until no live
 * stack runs ChildRunnable, FanPaiChildRunnable or TimeRunnable. AuctionTest's setup supplies the
 * clock and the time zone, and it restores the crash handler that the hall replaces.
 */
package com.velderel.jewelry.activity.auction;

import android.widget.EditText;

import com.velderel.jewelry.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stubserver.Accounts;
import stubserver.Auctions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class AuctionOngoingActivityTest extends AuctionTest {

    /** Whether a thread of the screen (ChildRunnable, FanPaiChildRunnable, TimeRunnable) still runs. */
    private static boolean polling(String runnable) {
        // Matches any stack frame whose class name ends in ".AuctionOngoingActivity$" plus the
        // runnable, so a nested runnable of the hall counts on any thread.
        return running("AuctionOngoingActivity$" + runnable);
    }

    private static String field(AuctionOngoingActivity hall) {
        // Reads the bid field's typed text, not its hint; on reverse lots the screen puts the
        // minimum-bid label into the text itself.
        return ((EditText) hall.findViewById(R.id.et_auction_bidPrice)).getText().toString();
    }

    @Test
    public void pollingHall() throws Exception {
        Accounts.User me = signedIn(1);
        me.cashmoney = 500;
        // An ordinary lot (type 1) that opens at 1000 with a step of 50 and a deposit of 200, so
        // the hint below expects 1000 + 50 = 1050 as the lowest bid.
        Auctions.Lot lot = lot(1, 1000, 50, 0, 200);
        server.auctions.open();
        AuctionOngoingActivity hall = open(AuctionOngoingActivity.class);
        waitFor(() -> "1000.0".equals(text(hall, R.id.tv_auction_maxPrice)));
        assertEquals("掌上拍卖会\nAuction venue", text(hall, R.id.tv_widget_title_bar_middle));
        assertEquals("拍品1", text(hall, R.id.tv_auction_name));
        assertEquals("出价\nbid", text(hall, R.id.btn_auction_bid));
        assertEquals("最低出价1050.0", ((EditText) hall.findViewById(R.id.et_auction_bidPrice)).getHint().toString());

        ((EditText) hall.findViewById(R.id.et_auction_bidPrice)).setText(".");
        hall.findViewById(R.id.btn_auction_bid).performClick();
        assertEquals("请您输入出价金额", ShadowToast.getTextOfLatestToast());
        ((EditText) hall.findViewById(R.id.et_auction_bidPrice)).setText("1100");
        hall.findViewById(R.id.btn_auction_bid).performClick();
        waitForToast("出价成功");
        Accounts.User other = server.accounts.addUser("13600000000", "abc123", 1, "别人");
        other.cashmoney = 200;
        // The rival's higher bid is placed directly on the server, so the hall learns of it only
        // through its poll; the wait is on the shown top price turning to 1150.0.
        server.auctions.bid(other, lot, 1150);
        waitFor(() -> "1150.0".equals(text(hall, R.id.tv_auction_maxPrice)));

        hall.onBackPressed();
        // Back must end the ordinary lot's poll; the wait fails while ChildRunnable stays on any
        // stack.
        waitFor(() -> !polling("ChildRunnable"));
    }

    @Test
    public void takeAReverseLotAtItsPrice() throws Exception {
        Accounts.User me = signedIn(1);
        me.cashmoney = 500;
        // A reverse lot (type 2) at 1999.5 with a step of 100 and a floor of 1000; one click on
        // its button buys at the current price, which the server records as 1999.50.
        lot(2, 1999.5f, 100, 1000, 200);
        server.auctions.open();
        AuctionOngoingActivity hall = open(AuctionOngoingActivity.class);
        waitFor(() -> "最低出价1999.5".equals(field(hall)));
        assertEquals("拍下", text(hall, R.id.btn_auction_bid));
        hall.findViewById(R.id.btn_auction_bid).performClick();
        waitFor(() -> !server.auctions.won(me).isEmpty());
        assertEquals("1999.50", server.auctions.won(me).get(0).price);
        // the sold lot's poll answers "拍卖已结束": the polls stop and the screen is cleared
        waitFor(() -> !polling("FanPaiChildRunnable") && text(hall, R.id.tv_auction_name).isEmpty());
    }

    @Test
    public void closingStopsTheReversePolls() throws Exception {
        signedIn(1);
        lot(2, 2000, 100, 1000, 200);
        server.auctions.open();
        AuctionOngoingActivity hall = open(AuctionOngoingActivity.class);
        waitFor(() -> "最低出价2000.0".equals(field(hall)));
        // Closing through the title bar's left icon must stop the reverse polls just as Back does;
        // a second hall is then opened to show that a fresh instance polls and stops again.
        hall.findViewById(R.id.imageView_widget_title_bar_left).performClick();
        waitFor(() -> !polling("FanPaiChildRunnable"));
        AuctionOngoingActivity again = open(AuctionOngoingActivity.class);
        waitFor(() -> "最低出价2000.0".equals(field(again)));
        again.onBackPressed();
        waitFor(() -> !polling("FanPaiChildRunnable"));
    }

    @Test
    public void leavingOnThursdayBeforeTheStartEndsTheCountdown() throws Exception {
        // Moves the shared clock to 19:45:30 on a Thursday; the countdown of 14 min 30 s below
        // therefore points to a start at 20:00:00.
        clock("2024-05-02 19:45:30");
        // Built through a controller rather than open() so that the test can drive pause, stop and
        // destroy itself.
        ActivityController<AuctionOngoingActivity> controller = Robolectric.buildActivity(AuctionOngoingActivity.class).setup();
        AuctionOngoingActivity hall = controller.get();
        waitFor(() -> "拍卖倒计时:14分30秒".equals(text(hall, R.id.tv_auction_countdown)));
        hall.onBackPressed();
        controller.pause().stop().destroy();
        // The countdown thread only has to be gone after the full teardown.
        waitFor(() -> !polling("TimeRunnable"));
    }

    @Test
    public void aCrashGoesOnToTheCrashHandlerSetBefore() throws Exception {
        Throwable[] crash = new Throwable[1];
        // Installed before the hall opens; the hall takes over the default handler and must pass
        // uncaught errors on to this one.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crash[0] = e);
        open(AuctionOngoingActivity.class);
        // Parsing a lone decimal point throws NumberFormatException, uncaught, on a thread the
        // test owns.
        Thread worker = new Thread(() -> Float.parseFloat("."));
        worker.start();
        worker.join();
        // The handler writes the array cell on the worker thread; join() makes that write visible
        // here.
        assertTrue(crash[0] instanceof NumberFormatException);
    }
}
