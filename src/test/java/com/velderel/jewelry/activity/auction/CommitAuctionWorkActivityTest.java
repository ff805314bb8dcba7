/*
 * Drives submitting a designer's own work to auction along the route a member takes: the hall's
 * menu, then my works in pick mode, then the submit screen for the tapped work. The submit helper
 * checks each hand-off: the pick flag on the intent to my works, the work id on the intent to the
 * submit screen, and the title once it has loaded. The tests then fill in prices and read the
 * resulting lot, or its absence, from the stub server.
 */
package com.velderel.jewelry.activity.auction;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.common.trade.activity.user.MyWorksActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.velderel.jewelry.R;

import org.junit.Test;

import stubserver.Accounts;
import stubserver.Auctions;
import stubserver.Works;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class CommitAuctionWorkActivityTest extends AuctionTest {

    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /** The submit screen for a work, as the hall's menu and my works (pick mode) open it. */
    private CommitAuctionWorkActivity submit(Works.Work work) throws Exception {
        AuctionActivity hall = open(AuctionActivity.class);
        hall.findViewById(R.id.iv_auction_right).performClick();
        latestPopup().getContentView().findViewById(R.id.pop_linearLayout_homepage_top_left_one).performClick();
        Intent pick = waitForStart(hall);
        // My works is started in pick mode, which this flag marks.
        assertTrue(pick.getBooleanExtra("www.weiwei.COMMIT_AUCTION_WORK", false));
        MyWorksActivity works = (MyWorksActivity) follow(pick);
        ListView list = ((PullToRefreshListView) works.findViewById(R.id.listView_my_works_list)).getRefreshableView();
        waitFor(() -> rows(list) == 1);
        // Row 1 is the only work, because position 0 holds the list's header.
        tapRow(list, 1);
        Intent started = waitForStart(works);
        assertEquals(work.id, started.getIntExtra("www.weiwei.EDIT_WORK_ID", 0));
        CommitAuctionWorkActivity screen = (CommitAuctionWorkActivity) follow(started);
        waitFor(() -> work.title.equals(text(screen, R.id.tv_commit_auction_work_title)));
        return screen;
    }

    @Test
    public void submitAWorkToAReverseAuction() throws Exception {
        // Signs in with type 2, the type AuctionTest gives its designer.
        Accounts.User me = signedIn(2);
        Works.Work work = server.works.addWork(me, "我的戒指", "1500.00", 1);
        CommitAuctionWorkActivity screen = submit(work);
        assertEquals("提交拍卖作品", text(screen, R.id.tv_widget_title_bar_middle));
        // Choosing the reverse auction makes the floor price required, so the first commit without
        // one is refused.
        screen.findViewById(R.id.rb_commit_auction_work_fanpai).performClick();
        type(screen, R.id.et_commit_auction_work_defaultPrice, "1000");
        type(screen, R.id.et_commit_auction_work_stepPrice, "50");
        screen.findViewById(R.id.btn_commit_auction_work_commit).performClick();
        waitForToast("请您输入流拍价");
        type(screen, R.id.et_commit_auction_work_miniPrice, "600");
        screen.findViewById(R.id.btn_commit_auction_work_commit).performClick();
        waitForToast("提交拍卖作品成功");
        assertTrue(screen.isFinishing());
        Auctions.Lot lot = server.auctions.coming().get(0);
        assertEquals(work.id, lot.productId);
        assertEquals(2, lot.type);
        assertEquals(1000f, lot.defaultPrice, 0.001f);
        assertEquals(600f, lot.miniPrice, 0.001f);
        // No field on the form set the deposit, yet the lot arrives with 200.
        assertEquals(200f, lot.cashMoney, 0.001f);
    }

    @Test
    public void aWorkGoesToAuctionOnce() throws Exception {
        Accounts.User me = signedIn(2);
        Works.Work work = server.works.addWork(me, "我的戒指", "1500.00", 1);
        // A lot that already exists for this work makes the second submission fail, leaving one
        // pending lot.
        server.auctions.addLot(work, 1, 1000, 50, 0, 200, 300);
        CommitAuctionWorkActivity screen = submit(work);
        type(screen, R.id.et_commit_auction_work_defaultPrice, "1200");
        type(screen, R.id.et_commit_auction_work_stepPrice, "50");
        screen.findViewById(R.id.btn_commit_auction_work_commit).performClick();
        waitForToast("该作品已提交拍卖");
        assertEquals(1, server.auctions.coming().size());
    }
}
