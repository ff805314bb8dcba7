/*
 * Tests the auction hall against the stub auction server: live bids seen by two halls, a reverse
 * lot whose price falls until a user takes it, bids refused by the client or the server, the
 * countdown before the start, and sharing the live lot. AuctionTest supplies lots, the server
 * clock, and pass, which lets time go by. Lot updates arrive as pushes, so most checks poll with
 * pass before reading views. Deposit money is set on the signed-in user's account, and results are
 * read back from the server's live lot and won list.
 */
package com.velderel.jewelry.activity.auction;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;

import com.common.base.service.MessageReceiver;
import com.common.base.util.BitmapHelp;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMSocialService;
import com.velderel.jewelry.R;
import com.velderel.jewelry.activity.WorksDetailActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.util.Arrays;

import stubserver.Accounts;
import stubserver.Auctions;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AuctionActivityTest extends AuctionTest {

    /** Opens the hall as the home page does and waits until the pushes show the lot titled so. */
    private AuctionActivity hall(String title) {
        AuctionActivity hall = open(AuctionActivity.class);
        // Each poll first lets 800 ms pass so pushed lot data can reach the view before the title
        // is compared.
        waitFor(() -> {
            pass(800);
            return title.equals(text(hall, R.id.tv_auction_name));
        });
        return hall;
    }

    private static void bid(AuctionActivity hall, String money) {
        ((EditText) hall.findViewById(R.id.et_auction_bidPrice)).setText(money);
        hall.findViewById(R.id.btn_auction_bid).performClick();
    }

    @Test
    public void liveHall() throws Exception {
        Accounts.User me = signedIn(1);
        me.cashmoney = 500;
        lot(1, 1000, 50, 0, 200);
        Auctions.Lot next = lot(2, 2000, 100, 1200, 400);
        server.auctions.open();
        AuctionActivity hall = hall("拍品1");
        // The first visit shows a tip dialog; confirming it stores the paimaiTip flag, so it is
        // checked after pass(0) lets the click's work run.
        AlertDialog tip = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("拍卖会提示", shadowOf(tip).getTitle());
        tip.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        pass(0);
        assertTrue(hall.getSharedPreferences("zhubaoApp", 0).getBoolean("paimaiTip", false));
        assertEquals("起拍价:￥1000.00", text(hall, R.id.tv_auction_defaultPrice));
        assertEquals("保证金:￥200.00", text(hall, R.id.tv_auction_cashMoney));
        assertEquals("￥50.00", text(hall, R.id.tv_auction_stepPrice));
        assertEquals("倒计时:300秒", text(hall, R.id.tv_auction_count_down));
        // The hint is the lowest allowed bid, start price plus step: 1000 + 50 = 1050.
        assertEquals("最低出价:￥1050.00",
                ((EditText) hall.findViewById(R.id.et_auction_bidPrice)).getHint().toString());

        // A second hall on the same lot shows that one hall's bid updates the other's highest
        // price.
        AuctionActivity other = hall("拍品1");
        bid(hall, "1100");
        waitForToast("出价成功");
        waitFor(() -> {
            pass(800);
            return "￥1100.00".equals(text(hall, R.id.tv_auction_maxPrice))
                    && "￥1100.00".equals(text(other, R.id.tv_auction_maxPrice));
        });
        // The server's live lot now names this user as the leader.
        assertEquals(me.id, server.auctions.live().uid);

        GridView coming = (GridView) hall.findViewById(R.id.gridView_auction);
        waitFor(() -> coming.getAdapter() != null && coming.getAdapter().getCount() == 1);
        tapRow(coming, 0);
        Intent work = waitForStart(hall);
        assertEquals(WorksDetailActivity.class.getName(), work.getComponent().getClassName());
        // The upcoming grid holds only the second lot, and tapping it opens that work's detail by
        // its product id.
        assertEquals(next.productId, work.getIntExtra("www.weiwei.WORKS_INFO_ID", 0));
    }

    @Test
    public void takeAReverseLotUntilTheEnd() throws Exception {
        Accounts.User me = signedIn(1);
        me.cashmoney = 500;
        lot(2, 2000, 100, 1200, 400);
        server.auctions.open();
        AuctionActivity hall = hall("拍品1");
        assertEquals("流拍价:￥1200.00", text(hall, R.id.tv_auction_miniprice));
        // Moving the server clock on 30 s lowers the shown price one step of 100, from 2000 to
        // 1900.
        server.auctions.advance(30000);
        waitFor(() -> {
            pass(800);
            return "￥1900.00".equals(text(hall, R.id.tv_auction_maxPrice));
        });
        hall.findViewById(R.id.btn_auction_bid).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        // On a reverse lot the bid button asks for confirmation instead of reading a typed amount.
        assertEquals("你确实要拍下作品 - 拍品1 吗", shadowOf(confirm).getMessage());
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitForToast("出价成功");
        waitFor(() -> {
            pass(800);
            return "拍卖已结束".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        });
        // When the lot ends the name is cleared, and the win is stored at 1900.00 with trade
        // status 2.
        assertEquals("", text(hall, R.id.tv_auction_name));
        Auctions.Won won = server.auctions.won(me).get(0);
        assertEquals("1900.00", won.price);
        assertEquals(2, won.tradeStatus);
    }

    @Test
    public void bidsTheHouseRefuses() throws Exception {
        Accounts.User me = signedIn(1);
        lot(1, 1000, 50, 0, 200);
        AuctionActivity closed = open(AuctionActivity.class);
        // Before the auction opens the server refuses the bid with its start-time reminder.
        bid(closed, "1100");
        waitForToast("亲,每周四20点开始拍卖哦!!!");
        server.auctions.open();
        AuctionActivity hall = hall("拍品1");
        // A lone dot is refused on the client at once, without waiting for the server.
        bid(hall, ".");
        assertEquals("请您输入出价金额", ShadowToast.getTextOfLatestToast());
        bid(hall, "1100");
        // The deposit check fails first; after cashmoney is set to 200, 1020 passes it and then
        // fails the minimum of 1050.
        waitForToast("亲,您的保证金不足,请提交保证金后进行拍卖");
        me.cashmoney = 200;
        bid(hall, "1020");
        waitForToast("出价不能低于1050.00");
        // No bid was accepted, so the live lot's leader stays 0.
        assertEquals(0, server.auctions.live().uid);
    }

    @Test
    public void aReplacedReceiverStopsItsCountdown() {
        int[] ticks = new int[1];
        // The listener is added to the receiver's static list before a receiver is created, and
        // exactly 4 calls must happen in 3900 ms.
        MessageReceiver.timechangeList.add((old, now) -> ticks[0]++);
        new MessageReceiver();
        pass(3900);
        assertEquals(4, ticks[0]);
    }

    @Test
    public void thursdayCountdown() throws Exception {
        // At 19:45:30 the countdown to the 20:00 start reads 14 minutes 30 seconds.
        clock("2024-05-02 19:45:30");
        AuctionActivity hall = open(AuctionActivity.class);
        waitFor(() -> text(hall, R.id.tv_auction_countdown).length() > 0);
        assertEquals("拍卖倒计时:14分30秒", text(hall, R.id.tv_auction_countdown));
        GridView coming = (GridView) hall.findViewById(R.id.gridView_auction);
        waitFor(() -> coming.getAdapter() != null);
        lot(1, 1000, 50, 0, 200);
        // At 20:00 the countdown clears and the grid lists the lot added just before.
        clock("2024-05-02 20:00:00");
        waitFor(() -> coming.getAdapter().getCount() == 1);
        assertEquals("", text(hall, R.id.tv_auction_countdown));
    }

    @Test
    public void leavingOnThursdayBeforeTheStartEndsTheCountdown() throws Exception {
        clock("2024-05-02 19:45:30");
        // A controller lets the test drive pause, stop and destroy after the back tap, after which
        // no TimeRunnable of the activity may still run.
        ActivityController<AuctionActivity> controller = Robolectric.buildActivity(AuctionActivity.class).setup();
        AuctionActivity hall = controller.get();
        waitFor(() -> "拍卖倒计时:14分30秒".equals(text(hall, R.id.tv_auction_countdown)));
        hall.findViewById(R.id.iv_auction_back).performClick();
        controller.pause().stop().destroy();
        waitFor(() -> !running("AuctionActivity$TimeRunnable"));
    }

    @Test
    public void shareTheLiveLot() throws Exception {
        Auctions.Lot lot = lot(1, 1000, 50, 0, 200);
        server.auctions.open();
        AuctionActivity hall = hall("拍品1");
        hall.findViewById(R.id.iv_auction_share).performClick();
        // The last share request is read back from UMSocialService.lastShare.
        UMSocialService.Share share = UMSocialService.lastShare();
        assertEquals("原创珠宝分享", share.title);
        assertEquals("拍品1", share.text);
        assertEquals(BitmapHelp.PIC_URL + "/" + lot.pic, share.imageUrl);
        // The image URL must serve the same bytes the stub server holds for the lot's picture.
        try (InputStream picture = new URL(share.imageUrl).openStream()) {
            assertArrayEquals(server.picture(lot.pic), picture.readAllBytes());
        }
        assertEquals("http://a.app.qq.com/o/simple.jsp?pkgname=com.velderel.jewelry#opened", share.targetUrl);
        // The five platforms must be offered in this order.
        assertEquals(Arrays.asList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.SINA,
                SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE), share.platforms);
    }
}
