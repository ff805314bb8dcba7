/*
 * Tests the collection screen: listing a user's collected works from the stub server, opening one,
 * toggling edit mode, deleting with a confirm dialog, paging by pull-up and refreshing to an empty
 * list. Rows are counted through the wrapped adapter, and each test signs in, seeds works
 * collected by that user and then drives the pull-to-refresh list.
 */
package com.common.trade.activity.user;

import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.common.trade.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.velderel.jewelry.ScreenTest;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import stubserver.Accounts;
import stubserver.Works;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

public class MyCollectingActivityTest extends ScreenTest {

    /**
     * Counts the wrapped adapter, so the pull-to-refresh header row is not counted.
     */
    private static int rows(ListView list) {
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
    }

    private Accounts.User designer() {
        return server.accounts.addUser("13800000002", "abc123", 2, "林设计");
    }

    @Test
    public void myCollectionListsOpensDeletesAndTogglesEditing() {
        Accounts.User me = signedIn(1);
        Works.Work ring = server.works.addWork(designer(), "戒指", "800", 1);
        // The pendant gets the same designer as the ring, found through the ring's uid.
        Works.Work pendant = server.works.addWork(server.accounts.byId(ring.uid), "吊坠", "1200", 2);
        server.works.collect(me, ring);
        server.works.collect(me, pendant);
        MyCollectingActivity screen = open(MyCollectingActivity.class);
        PullToRefreshListView pullList = (PullToRefreshListView) screen.findViewById(R.id.listView_my_collecting);
        ListView list = pullList.getRefreshableView();
        waitFor(() -> rows(list) == 2);
        assertEquals("作品名称: 吊坠", text(row(list, 1), R.id.tv_item_my_collection_title));
        assertEquals("￥ 1200", text(row(list, 1), R.id.tv_item_my_collection_price));

        // Tapping the pendant's row must start the work detail by action with the pendant's id.
        tapRow(list, 1);
        Intent detail = waitForStart(screen);
        assertEquals("com.velderel.jewelry.activity.WorksDetailActivity", detail.getAction());
        assertEquals(pendant.id, detail.getIntExtra("www.weiwei.WORKS_INFO_ID", -1));

        View edit = screen.findViewById(R.id.tv_widget_title_bar_edit);
        assertEquals("编辑", text(screen, R.id.tv_widget_title_bar_edit));
        // Edit mode only swaps the title bar label between 编辑 and 完成; the rows stay at 2 in both
        // states.
        edit.performClick();
        assertEquals("完成", text(screen, R.id.tv_widget_title_bar_edit));
        assertEquals(2, rows(pullList.getRefreshableView()));
        edit.performClick();
        assertEquals("编辑", text(screen, R.id.tv_widget_title_bar_edit));

        // The delete icon opens a confirm dialog; confirming must remove the row from the list and
        // the collection from the server.
        row(list, 1).findViewById(R.id.iv_item_my_collection).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_delete_confirm).performClick();
        waitForToast("删除成功");
        assertEquals(1, rows(list));
        assertFalse(server.works.collected(me, pendant));
    }

    @Test
    public void pagesEndWithTheirToastAndAnEmptyCollectionToasts() {
        Accounts.User me = signedIn(1);
        Accounts.User designer = designer();
        // Nine collected works give a full first page of 8 and a second page of 1, after which
        // another pull-up toasts the end.
        for (int i = 0; i < 9; i++) {
            server.works.collect(me, server.works.addWork(designer, "作品" + i, "100", 1));
        }
        MyCollectingActivity screen = open(MyCollectingActivity.class);
        PullToRefreshListView pullList = (PullToRefreshListView) screen.findViewById(R.id.listView_my_collecting);
        waitFor(() -> rows(pullList.getRefreshableView()) == 8);
        pull(pullList, true);
        waitFor(() -> rows(pullList.getRefreshableView()) == 9);
        pull(pullList, true);
        waitForToast("您收藏的作品已全部显示");

        // With every work removed, a pull-down must replace the old rows with an empty list and
        // raise the empty-collection toast.
        for (Works.Work work : server.works.all()) {
            server.works.removeWork(work);
        }
        pull(pullList, false);
        waitForToast("亲,您还没有收藏作品");
        assertEquals(0, rows(pullList.getRefreshableView()));
    }
}
