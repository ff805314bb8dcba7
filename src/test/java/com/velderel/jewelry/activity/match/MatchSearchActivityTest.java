/*
 * Drives the match search screen against the stub server in both of its modes. Opened with the
 * home page's action and flag, it searches works; opened plainly, it searches contests. Each
 * mode's test seeds the server, types a keyword and clicks the search icon. It then waits for a
 * first page of eight rows, pulls up for the ninth, pulls again for that mode's end-of-list toast,
 * and taps the last row to check the detail intent. A separate test checks that a blank keyword is
 * refused before any request.
 */
package com.velderel.jewelry.activity.match;

import android.content.Intent;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.velderel.jewelry.R;
import com.velderel.jewelry.ScreenTest;
import com.velderel.jewelry.activity.WorksDetailActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import stubserver.Accounts;
import stubserver.Contests;
import stubserver.Works;

import static org.junit.Assert.assertEquals;

public class MatchSearchActivityTest extends ScreenTest {

    /** Opened as the home page opens it: by its action, in works mode. */
    private MatchSearchActivity openFromHome() {
        // The action string plus the true boolean extra is what puts the screen in works mode; the
        // contest test opens it without either and sees the contest hint instead.
        return open(MatchSearchActivity.class, new Intent("com.velderel.jewelry.activity.match.MatchSearchActivity")
                .putExtra("www.weiwei.FRAGMENT_HOMEPAGE", true));
    }

    /**
     * The pull-to-refresh list wraps its adapter in a HeaderViewListAdapter, so counting the
     * wrapped adapter leaves the header out, and list positions start the items at 1, not 0.
     */
    private static int rows(PullToRefreshListView list) {
        return ((HeaderViewListAdapter) list.getRefreshableView().getAdapter()).getWrappedAdapter().getCount();
    }

    @Test
    public void aKeywordFindsWorksPageByPageAndATapOpensOne() {
        // Nine works match the keyword and one ring does not, so the search should find nine: a
        // page of eight, then a page of one, then nothing more.
        Accounts.User designer = server.accounts.addUser("13800000002", "abc123", 2, "林设计");
        Works.Work first = server.works.addWork(designer, "玫瑰吊坠0", "100", 1);
        for (int i = 1; i < 9; i++) {
            server.works.addWork(designer, "玫瑰吊坠" + i, "100", 1);
        }
        server.works.addWork(designer, "素银戒指", "100", 1);
        MatchSearchActivity screen = openFromHome();
        PullToRefreshListView list = (PullToRefreshListView) screen.findViewById(R.id.listView_match_search);
        ((EditText) screen.findViewById(R.id.et_match_search_et)).setText("玫瑰");
        screen.findViewById(R.id.iv_match_search_search).performClick();
        waitFor(() -> rows(list) == 8);
        ListView rows = list.getRefreshableView();
        // Works come newest first, so row 1 (position 0 being the header) holds the last added
        // pendant, index 8.
        assertEquals("玫瑰吊坠8", text(row(rows, 1), R.id.tv_item_fragment_march_ongoing_title));
        assertEquals("林设计", text(row(rows, 1), R.id.tv_item_fragment_march_ongoing_designer));
        // Pulling up (true) asks for the next page; the second pull finds nothing left and must
        // give the all-loaded toast.
        pull(list, true);
        waitFor(() -> rows(list) == 9);
        pull(list, true);
        waitForToast("已加载全部作品");

        // Row 9 is the ninth and oldest match, the first work added, so its id must ride in the
        // detail intent.
        tapRow(rows, 9);
        Intent detail = waitForStart(screen);
        assertEquals(WorksDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(first.id, detail.getIntExtra("www.weiwei.WORKS_INFO_ID", -1));
    }

    @Test
    public void anEmptyKeywordIsRefused() {
        MatchSearchActivity screen = openFromHome();
        assertEquals("请输入作品名称或设计师", ((EditText) screen.findViewById(R.id.et_match_search_et)).getHint().toString());
        ((EditText) screen.findViewById(R.id.et_match_search_et)).setText("  ");
        screen.findViewById(R.id.iv_match_search_search).performClick();
        // The toast is read at once without waiting, so the refusal happens within the click
        // itself.
        assertEquals("请您输入搜索关键字", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void contestSearchFindsContestsByKeywordPageByPageAndATapOpensOne() {
        // Clearing first leaves only the ten contests added here, so the row counts below are
        // exact.
        server.contests.clear();
        Contests.Contest last = null;
        for (int i = 0; i < 9; i++) {
            last = server.contests.addContest("吊坠赛" + i, "设计协会", i % 3);
            // Each contest gets its own time text, so the row checks below can tell which contest
            // a row shows.
            last.contest_time = "2025-0" + (i + 1);
        }
        server.contests.addContest("戒指赛", "设计协会", 1);
        MatchSearchActivity screen = open(MatchSearchActivity.class);
        assertEquals("请输入赛事名称", ((EditText) screen.findViewById(R.id.et_match_search_et)).getHint().toString());
        PullToRefreshListView list = (PullToRefreshListView) screen.findViewById(R.id.listView_match_search);
        ((EditText) screen.findViewById(R.id.et_match_search_et)).setText("吊坠");
        screen.findViewById(R.id.iv_match_search_search).performClick();
        waitFor(() -> rows(list) == 8);
        ListView rows = list.getRefreshableView();
        // Contests come in the order they were added: row 2 holds index 1, with its time text and
        // organiser.
        assertEquals("吊坠赛1", text(row(rows, 2), R.id.tv_title));
        assertEquals("2025-02", text(row(rows, 2), R.id.tv_time));
        assertEquals("设计协会", text(row(rows, 2), R.id.tv_zhuban_unit));
        pull(list, true);
        waitFor(() -> rows(list) == 9);
        pull(list, true);
        // Contest mode ends paging with a different toast from works mode.
        waitForToast("已经没有可以加载的更多数据了！");

        tapRow(rows, 9);
        Intent detail = waitForStart(screen);
        assertEquals(MatchOngoingDetailsActivity.class.getName(), detail.getComponent().getClassName());
        // The ninth match is the last contest added, so tapping row 9 must pass its id.
        assertEquals(last.id, detail.getIntExtra("www.weiwei.MATCH_ID", -1));
    }
}
