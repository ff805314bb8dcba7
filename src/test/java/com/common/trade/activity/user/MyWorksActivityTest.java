/*
 * Exercises the member's own works list against the stub server. It covers listing only that
 * member's works, opening a row for editing, deleting with confirmation, the contest and last-work
 * cases, two overlapping deletes, and paging with a reload after a publish. Each test seeds works
 * on the server and opens the screen through openWith. openWith keeps the screen and its pull list
 * in fields for the other helpers and waits on the wrapped adapter's count, because the list's own
 * adapter also counts its header. Deletes go through a row's delete icon and the confirm button of
 * the latest dialog.
 */
package com.common.trade.activity.user;

import android.content.Intent;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.common.trade.R;
import com.common.trade.activity.works.PublishWorksActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.velderel.jewelry.ScreenTest;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import stubserver.Accounts;
import stubserver.Api;
import stubserver.Works;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MyWorksActivityTest extends ScreenTest {

    /**
     * Set by openWith, since it returns only the inner list; the tests read the screen from here,
     * and pull reads the pull list.
     */
    private MyWorksActivity screen;
    private PullToRefreshListView pullList;

    private static int rows(ListView list) {
        // The pull list wraps the app's adapter in a HeaderViewListAdapter, so the wrapped count
        // leaves out headers and equals the number of works shown.
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
    }

    /** Opens the screen as the "mine" tab does (no extras) and waits for the given row count. */
    private ListView openWith(int count) {
        screen = open(MyWorksActivity.class);
        pullList = (PullToRefreshListView) screen.findViewById(R.id.listView_my_works_list);
        ListView list = pullList.getRefreshableView();
        // Returns only once the server's reply has filled the list with exactly count rows;
        // otherwise it fails after waitFor's ten seconds.
        waitFor(() -> rows(list) == count);
        return list;
    }

    /**
     * Positions are adapter positions, header included, so the first work is at 1; the confirm tap
     * uses whichever dialog was shown last.
     */
    private void delete(ListView list, int position) {
        row(list, position).findViewById(R.id.iv_item_my_works_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_delete_confirm).performClick();
    }

    @Test
    public void myWorksListDeletesAndOpensAWorkForEditing() {
        Accounts.User me = signedIn(2);
        Works.Work ring = server.works.addWork(me, "戒指", "800", 1);
        Works.Work pendant = server.works.addWork(me, "吊坠", "1200", 2);
        pendant.saleNum = 3;
        // A work of another member must not be listed; the wait below would time out if it made a
        // third row.
        server.works.addWork(server.accounts.addUser("13800000002", "abc123", 2, "林设计"), "别人的", "1", 1);
        ListView list = openWith(2);
        assertEquals("我的作品", text(screen, R.id.tv_widget_title_bar_middle));
        // Position 1 is the pendant, the last work added, so the list shows the newest work first.
        assertEquals("吊坠", text(row(list, 1), R.id.tv_item_my_works_title));
        assertEquals("1200", text(row(list, 1), R.id.tv_item_my_works_price));
        assertEquals("3", text(row(list, 1), R.id.tv_item_my_works_saleNum));

        // Position 2 is the ring. The tap must start the editor for a result, so the intent is
        // taken from the for-result queue, with request code 1000 and the edit extras.
        tapRow(list, 2);
        ShadowActivity.IntentForResult edit = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(1000, edit.requestCode);
        assertEquals(PublishWorksActivity.class.getName(), edit.intent.getComponent().getClassName());
        assertTrue(edit.intent.getBooleanExtra("www.weiwei.EDIT_WORK", false));
        assertEquals(ring.id, edit.intent.getIntExtra("www.weiwei.EDIT_WORK_ID", -1));

        // Deleting position 1 removes the pendant; the list drops to one row, and the server no
        // longer holds it.
        delete(list, 1);
        waitForToast("删除成功");
        assertEquals(1, rows(list));
        assertNull(server.works.byId(pendant.id));
    }

    @Test
    public void aWorkInAContestIsNotDeletedAndTheLastDeleteInvitesPublishing() {
        Accounts.User me = signedIn(2);
        Works.Work entered = server.works.addWork(me, "参赛作品", "800", 1);
        // With contestId set, the delete is expected to be refused with the contest toast, and the
        // row kept.
        entered.contestId = 7;
        ListView list = openWith(1);
        delete(list, 1);
        waitForToast("亲,该作品正在参赛,不能删除哦");
        assertEquals(1, rows(list));

        // Clearing contestId on the same server object lets a second delete of the same row go
        // through. It removes the last work, so the toast invites publishing and the list ends
        // empty.
        entered.contestId = 0;
        delete(list, 1);
        waitForToast("亲,您可以提交自己的作品,销售哦");
        assertEquals(0, rows(list));
    }

    @Test
    public void twoQuickDeletesEachRemoveTheirOwnRow() throws Exception {
        Accounts.User me = signedIn(2);
        server.works.addWork(me, "戒指", "800", 1);
        Works.Work pendant = server.works.addWork(me, "吊坠", "1200", 1);
        Works.Work bangle = server.works.addWork(me, "手镯", "600", 1);
        // Holds the pendant's delete reply until the test counts down, so both deletes are in
        // flight at once.
        CountDownLatch firstShown = new CountDownLatch(1);
        // the second delete is answered once the first one's reply is shown
        server.route("product/del", r -> {
            // Only the pendant's request waits, for up to ten seconds; the other request is
            // answered at once.
            if (r.integer("productId", 0) == pendant.id) {
                firstShown.await(10, TimeUnit.SECONDS);
            }
            // Removes whichever work the request names, after any wait, and answers success.
            server.works.removeWork(server.works.byId(r.integer("productId", 0)));
            return Api.ok("success");
        });
        ListView list = openWith(3);
        // Position 1 is the bangle, the newest work, whose reply is not held.
        delete(list, 1);
        // Polls the server for up to ten seconds until the bangle is gone, without idling the main
        // looper. The first delete has then reached the server, while its reply is still not
        // shown.
        for (int i = 0; i < 1000 && server.works.byId(bangle.id) != null; i++) {
            Thread.sleep(10);
        }
        // The bangle's row is still shown, so position 2 is the pendant, whose reply the route now
        // holds.
        delete(list, 2);
        // Idling shows the bangle's reply only, because the pendant's reply is still held, so
        // exactly one row goes.
        waitFor(() -> rows(list) == 2);
        // Releasing the latch lets the pendant's delete finish. The ring must be the row left, so
        // each reply removed its own row.
        firstShown.countDown();
        waitFor(() -> rows(list) == 1);
        assertEquals("戒指", text(row(list, 1), R.id.tv_item_my_works_title));
    }

    @Test
    public void pagesEndWithTheirToastAndASavedWorkReloadsFromTheFirstPage() {
        Accounts.User me = signedIn(2);
        // The first wait expects eight rows, so nine works fill one page of eight and leave one
        // for a second page.
        for (int i = 0; i < 9; i++) {
            server.works.addWork(me, "作品" + i, "100", 1);
        }
        ListView list = openWith(8);
        // Pulling up loads the next page and adds the ninth row. A second pull finds nothing more
        // and shows the all-loaded toast.
        pull(pullList, true);
        waitFor(() -> rows(list) == 9);
        pull(pullList, true);
        waitForToast("您的作品已全部加载");

        // The publish button starts its screen for a result. Answering with code 2000 after a new
        // work exists makes the list reload from the first page: eight rows again, with the new
        // work first.
        screen.findViewById(R.id.btn_my_works_works).performClick();
        Intent publish = shadowOf(screen).getNextStartedActivityForResult().intent;
        server.works.addWork(me, "新作品", "100", 1);
        shadowOf(screen).receiveResult(publish, 2000, null);
        waitFor(() -> rows(list) == 8);
        assertEquals("新作品", text(row(list, 1), R.id.tv_item_my_works_title));
        pull(pullList, true);
        // A further pull brings the rest of the ten works.
        waitFor(() -> rows(list) == 10);
    }
}
