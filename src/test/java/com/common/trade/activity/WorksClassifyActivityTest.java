/*
 * Checks the works classify screen, where texture, price and purpose ticks filter a grid of works
 * fetched from the stub server. It also covers paging by pull-up, the three entries of the
 * right-hand popup menu, and that opening the screen leaves the default uncaught-exception handler
 * reachable. Works are seeded through the work helper, which creates one designer on first use and
 * reuses it. The grid is read from inside its PullToRefreshGridView.
 */
package com.common.trade.activity;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;

import com.common.trade.R;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.velderel.jewelry.ScreenTest;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import stubserver.Accounts;
import stubserver.Works;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class WorksClassifyActivityTest extends ScreenTest {

    /**
     * Null until work first runs; JUnit builds a fresh instance per test, so each test gets its
     * own designer.
     */
    private Accounts.User designer;

    private Works.Work work(String title, String texture, String purpose, String price) {
        if (designer == null) {
            designer = server.accounts.addUser("13800000002", "abc123", 2, "林设计");
        }
        Works.Work work = server.works.addWork(designer, title, price, 1);
        // addWork takes no texture or purpose, so both are set on the returned work after it is
        // created.
        work.texture = texture;
        work.purpose = purpose;
        return work;
    }

    /**
     * The adapter with the rows belongs to the inner GridView, not to the pull-to-refresh wrapper.
     */
    private static GridView grid(WorksClassifyActivity screen) {
        return ((PullToRefreshGridView) screen.findViewById(R.id.gridview_classify_search)).getRefreshableView();
    }

    @Test
    public void ticksFilterTheWorksAndATapOpensOne() {
        Works.Work cheap = work("素金项链", "素金", "项链", "300");
        work("素金戒指", "素金", "戒指", "3000");
        work("素银项链", "素银", "项链", "400");
        WorksClassifyActivity screen = open(WorksClassifyActivity.class);
        GridView grid = grid(screen);

        // Ticking the gold texture keeps both gold works; row 0 shows the ring, the later of the
        // two seeded.
        screen.findViewById(R.id.caizhi_sujin).performClick();
        waitFor(() -> grid.getAdapter().getCount() == 2);
        assertEquals("素金戒指", text(row(grid, 0), R.id.item_newarrival_name));
        // Adding the lowest price band drops the 3000 ring and leaves the 300 necklace, so ticks
        // from different groups combine.
        screen.findViewById(R.id.jiage_one).performClick();
        waitFor(() -> grid.getAdapter().getCount() == 1);
        assertEquals("￥ 300", text(row(grid, 0), R.id.item_newarrival_jg));
        // No gold work in that price band has the ring purpose, so the result is empty, raises the
        // toast and leaves the grid with no rows.
        screen.findViewById(R.id.yongtu_jiezhi).performClick();
        waitForToast("亲,暂时没有该分类作品");
        assertEquals(0, grid.getAdapter().getCount());

        screen.findViewById(R.id.yongtu_xianglian).performClick();
        waitFor(() -> grid.getAdapter().getCount() == 1);
        tapRow(grid, 0);
        Intent detail = waitForStart(screen);
        assertEquals("com.velderel.jewelry.activity.WorksDetailActivity", detail.getAction());
        assertEquals(cheap.id, detail.getIntExtra("www.weiwei.WORKS_INFO_ID", -1));
    }

    /**
     * Pages hold 8 works: silver first returns a short page of 3, the gold tick must restart from
     * page one with 8, a pull-up adds the ninth, and one more pull-up finds nothing and toasts.
     */
    @Test
    public void aNewTickPagesAgainAfterAShortResultAndPagingEndsWithItsToast() {
        for (int i = 0; i < 3; i++) {
            work("银饰" + i, "素银", "配饰", "100");
        }
        for (int i = 0; i < 9; i++) {
            work("金饰" + i, "素金", "配饰", "100");
        }
        WorksClassifyActivity screen = open(WorksClassifyActivity.class);
        PullToRefreshGridView pullGrid = (PullToRefreshGridView) screen.findViewById(R.id.gridview_classify_search);
        screen.findViewById(R.id.caizhi_suyin).performClick();
        waitFor(() -> pullGrid.getRefreshableView().getAdapter().getCount() == 3);
        screen.findViewById(R.id.caizhi_sujin).performClick();
        waitFor(() -> pullGrid.getRefreshableView().getAdapter().getCount() == 8);
        pull(pullGrid, true);
        waitFor(() -> pullGrid.getRefreshableView().getAdapter().getCount() == 9);
        pull(pullGrid, true);
        waitForToast("亲,该分类作品已全部加载");
    }

    @Test
    public void theRightMenuGoesHomeToHelpAndToMine() {
        signedIn(2);
        WorksClassifyActivity screen = open(WorksClassifyActivity.class);
        int[] items = {R.id.linearLayout_works_class_right_popup_shouye,
                R.id.linearLayout_works_class_right_popup_applyaid, R.id.linearLayout_works_class_right_popup_myself};
        Intent[] started = new Intent[3];
        // The menu is reopened for each item, and each item's click is read from the latest popup
        // window's content.
        for (int i = 0; i < 3; i++) {
            screen.findViewById(R.id.iv_works_classify_right).performClick();
            View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
            menu.findViewById(items[i]).performClick();
            started[i] = waitForStart(screen);
        }
        assertEquals("com.velderel.jewelry.activity.MainActivity", started[0].getAction());
        assertEquals(ApplyAidActivity.class.getName(), started[1].getComponent().getClassName());
        // The apply screen receives 2, the same number passed to signedIn.
        assertEquals(2, started[1].getIntExtra("www.weiwei.to_APPLYID", -1));
        assertEquals("com.velderel.jewelry.activity.MainActivity", started[2].getAction());
        assertTrue(started[2].getBooleanExtra("www.weiwei.TO_MAIN_MYSELF", false));
    }

    @Test
    public void anUncaughtExceptionStillReachesTheHandlerThatWasThere() throws Exception {
        // The current default handler is replaced with a recorder and restored in finally, so
        // later tests keep the handler they had.
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        Throwable[] caught = new Throwable[1];
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> caught[0] = e);
        try {
            open(WorksClassifyActivity.class);
            Thread crash = new Thread(() -> {
                throw new IllegalStateException("崩溃");
            });
            crash.start();
            crash.join();
            // After the screen has opened, an exception thrown on another thread must still reach
            // the recorder that was installed before.
            assertTrue(caught[0] instanceof IllegalStateException);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
    }
}
