/*
 * Covers the works tab of MainActivity: a view pager of three pull-to-refresh grids holding
 * newest, best-selling and most-viewed works. Each grid is found through its pager fragment's tag,
 * so lookups also reach pages the system made again. nineWorks seeds works whose sales and view
 * counts make a different work top each page. The tests check paging eight at a time, reloading on
 * the update broadcast, a page rebuilt after swiping away, and order kept across activity
 * recreation. They also cover the uncaught-exception handler and how refused, unreadable and
 * unreachable requests end a refresh.
 */
package com.velderel.jewelry.fragment;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.GridView;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.velderel.jewelry.R;
import com.velderel.jewelry.ScreenTest;
import com.velderel.jewelry.activity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import stubserver.Accounts;
import stubserver.Api;
import stubserver.Works;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

public class FragmentWorksTest extends ScreenTest {

    private MainActivity main;
    private ViewPager pager;
    /**
     * The designer set by nineWorks, reused when more works are added later.
     */
    private Accounts.User lin;

    /** Nine works: the oldest sold most, the second oldest was seen most. */
    private void nineWorks() {
        lin = server.accounts.addUser("13800000002", "abc123", 2, "林");
        for (int i = 0; i < 9; i++) {
            Works.Work work = server.works.addWork(lin, "作品" + i, "100", 1);
            // Work 0 sells 30 and every other work sells 1; work 1 has 40 views and every other
            // work has 2.
            work.saleNum = i == 0 ? 30 : 1;
            work.hits = i == 1 ? 40 : 2;
        }
    }

    /** Opens the works tab as "更多" and the user list's bottom bar do. */
    private void openWorks() {
        server.home.version().version = "1.0";
        main = open(MainActivity.class, new Intent().putExtra("www.weiwei.TO_MAIN", 1));
        pager = (ViewPager) main.findViewById(R.id.viewpager_fragment_works);
    }

    /**
     * The tag is the one FragmentPagerAdapter gives each page, looked up on every call so a
     * rebuilt view is never stale.
     */
    private PullToRefreshGridView grid(int page) {
        // the page the pager shows: after a recreation, the one the system made again
        return (PullToRefreshGridView) main.getSupportFragmentManager().findFragmentByTag("android:switcher:"
                + R.id.viewpager_fragment_works + ":" + page).getView().findViewById(R.id.gridview_pull_refresh_grid);
    }

    private int count(int page) {
        GridView grid = grid(page).getRefreshableView();
        // A grid with no adapter yet counts as empty, so waitFor can poll before the first answer.
        return grid.getAdapter() == null ? 0 : grid.getAdapter().getCount();
    }

    private String title(int page, int position) {
        GridView grid = grid(page).getRefreshableView();
        return text(grid.getAdapter().getView(position, null, grid), R.id.item_newarrival_name);
    }

    @Test
    public void newestBestSellingAndMostPopularWorksPageAndATapOpensTheWork() {
        nineWorks();
        openWorks();
        // The newest page shows eight, newest first, so work 8 leads.
        waitFor(() -> count(0) == 8);
        assertEquals("作品8", title(0, 0));
        pull(grid(0), true);
        waitFor(() -> count(0) == 9);
        pull(grid(0), true);
        waitForToast("作品已全部加载");

        main.findViewById(R.id.linearLayout_fragment_works_sales_ranking).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The sales header moves the pager to page 1, whose top work is work 0 with 30 sales.
        assertEquals(1, pager.getCurrentItem());
        waitFor(() -> count(1) == 8);
        assertEquals("作品0", title(1, 0));
        main.findViewById(R.id.linearLayout_fragment_works_popularity_ranking).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        waitFor(() -> count(2) == 8);
        // The popularity page is led by work 1 with 40 views.
        assertEquals("作品1", title(2, 0));

        GridView popular = grid(2).getRefreshableView();
        popular.performItemClick(popular.getAdapter().getView(0, null, popular), 0, 0);
        Intent detail = shadowOf(main).getNextStartedActivity();
        // The works detail screen is started by its action, not by component.
        assertEquals("com.velderel.jewelry.activity.WorksDetailActivity", detail.getAction());
        assertEquals(server.works.all().get(7).id, detail.getIntExtra("www.weiwei.WORKS_INFO_ID", -1));
    }

    @Test
    public void theUpdateBroadcastReloadsAndPagingGoesOnAfterIt() {
        nineWorks();
        openWorks();
        waitFor(() -> count(0) == 8);
        pull(grid(0), true);
        waitFor(() -> count(0) == 9);
        // Eight more works make seventeen, so after the reload the newest eight are all new ones.
        for (int i = 0; i < 8; i++) {
            server.works.addWork(lin, "新作" + i, "100", 1);
        }
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("www.sendBroadCast.UPDATE_WORKS"));
        waitFor(() -> count(0) == 8 && title(0, 0).equals("新作7"));
        pull(grid(0), true);
        // Paging restarts after the reload: one pull brings eight more, and position 8 is the
        // newest of the first nine works.
        waitFor(() -> count(0) == 16);
        assertEquals("作品8", title(0, 8));
    }

    @Test
    public void aPageComesBackAtItsStartWhenItsViewIsRebuilt() {
        nineWorks();
        openWorks();
        waitFor(() -> count(0) == 8);
        pull(grid(0), true);
        waitFor(() -> count(0) == 9);
        // swiped to the third page and back (a swipe ends where no smooth scroll is drawn here)
        pager.setCurrentItem(2, false);
        shadowOf(Looper.getMainLooper()).idle();
        pager.setCurrentItem(0, false);
        shadowOf(Looper.getMainLooper()).idle();
        // Coming back rebuilds page 0 at its first page, dropping the second page loaded earlier;
        // position 7 is then work 1.
        waitFor(() -> count(0) == 8);
        assertEquals("作品8", title(0, 0));
        assertEquals("作品1", title(0, 7));
        // each page listens for updates once, however often its view was made
        assertEquals(3, shadowOf(RuntimeEnvironment.getApplication())
                .getReceiversForIntent(new Intent("www.sendBroadCast.UPDATE_WORKS")).size());
    }

    @Test
    public void aCrashInAnyThreadStillReachesTheHandlerSetBefore() throws Exception {
        // The previous handler is restored in finally, so later tests do not inherit the recorder.
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        List<Throwable> crashes = new ArrayList<>();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        try {
            openWorks();
            // With no works seeded, the empty toast shows the tab has finished opening before the
            // crash test runs.
            waitForToast("亲,暂时没有作品");
            Thread worker = new Thread(() -> {
                throw new IllegalStateException("broken");
            });
            worker.start();
            worker.join();
            // A crash on a plain thread, after the screen opened, must reach the recorder set
            // before it exactly once.
            assertEquals(1, crashes.size());
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
    }

    @Test
    public void aRecreatedScreenKeepsEachPagesOrder() {
        nineWorks();
        server.home.version().version = "1.0";
        // Built with a controller rather than open so the same activity can be recreated below.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, new Intent(
                RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("www.weiwei.TO_MAIN", 1)).setup();
        main = controller.get();
        waitFor(() -> ((GridView) main.findViewById(R.id.gridView_fragment_homepage_zxzp)).getAdapter() != null
                && count(1) == 8);
        // Recreation rebuilds the pager's fragments, and count and title find the new ones by tag.
        main = controller.recreate().get();
        waitFor(() -> count(1) == 8);
        // The recreated sales page still puts work 0 first.
        assertEquals("作品0", title(1, 0));
    }

    @Test
    public void noWorksShowsItsToastAndAFailedOrRefusedRequestEndsTheRefresh() {
        openWorks();
        waitForToast("亲,暂时没有作品");
        // A refused answer from the server must end the refresh; no toast is checked for it.
        server.route("product/index", r -> Api.error("服务器繁忙"));
        grid(0).setRefreshing(false);
        pull(grid(0), false);
        waitFor(() -> !grid(0).isRefreshing());
        // A body that is not the expected response gives the service-failure toast and ends the
        // refresh.
        server.route("product/index", r -> "server error");
        grid(0).setRefreshing(false);
        pull(grid(0), false);
        waitForToast("服务失败,请重新加载");
        assertFalse(grid(0).isRefreshing());
        // With the server stopped the request cannot connect, giving the wifi toast instead.
        server.stop();
        grid(0).setRefreshing(false);
        pull(grid(0), false);
        waitForToast("请检查wifi设置");
        assertFalse(grid(0).isRefreshing());
    }
}
