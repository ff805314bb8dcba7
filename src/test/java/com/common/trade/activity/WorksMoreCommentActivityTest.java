/*
 * Tests the all-comments screen reached from a work's detail. A pull-down loads the first page,
 * pull-ups append later pages, an exhausted list toasts, and a failed page request is asked for
 * again by the next pull-up. openComments seeds a work, waits for the detail to show its title,
 * follows the comments row and opens the screen with the started intent. It also stores the work
 * in a field so each test can add comments to it.
 */
package com.common.trade.activity;

import android.content.Intent;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.common.base.util.MyUrlUtils;
import com.common.trade.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.velderel.jewelry.ScreenTest;
import com.velderel.jewelry.activity.WorksDetailActivity;

import org.junit.Test;

import stubserver.Accounts;
import stubserver.Works;

import static org.junit.Assert.assertEquals;

public class WorksMoreCommentActivityTest extends ScreenTest {

    /**
     * Set only by openComments, which each test calls first.
     */
    private Works.Work work;

    /** Opens the work's detail and follows its "all comments" row. */
    private WorksMoreCommentActivity openComments() {
        Accounts.User designer = server.accounts.addUser("13800000002", "abc123", 2, "林设计");
        work = server.works.addWork(designer, "玫瑰吊坠", "1200", 3);
        WorksDetailActivity detail = open(WorksDetailActivity.class,
                new Intent().putExtra("www.weiwei.WORKS_INFO_ID", work.id));
        // The detail fills its title from the server, so the test waits for the title before
        // tapping the comments row.
        waitFor(() -> "玫瑰吊坠".equals(text(detail, com.velderel.jewelry.R.id.tv_works_detail_title)));
        detail.findViewById(com.velderel.jewelry.R.id.tv_works_detail_comment).performClick();
        Intent comments = waitForStart(detail);
        assertEquals(work.id, comments.getIntExtra("pid", -1));
        return open(WorksMoreCommentActivity.class, comments);
    }

    /**
     * The pull-to-refresh list wraps its adapter in a HeaderViewListAdapter, and counting the
     * wrapped adapter leaves out the header row.
     */
    private static int rows(PullToRefreshListView list) {
        return ((HeaderViewListAdapter) list.getRefreshableView().getAdapter()).getWrappedAdapter().getCount();
    }

    @Test
    public void allCommentsComePageByPage() {
        WorksMoreCommentActivity screen = openComments();
        PullToRefreshListView list = (PullToRefreshListView) screen.findViewById(R.id.listView_works_more_comment);
        // The screen opens before any comment exists, so comments added after this are seen only
        // on the next pull-down.
        waitForToast("暂无相关评论");
        Accounts.User buyer = server.accounts.addUser("13900000001", "abc123", 1, "小王");
        for (int i = 1; i <= 10; i++) {
            server.works.addComment(work, buyer, "评论" + i, 5);
        }
        pull(list, false);
        // With 10 comments the first page holds 8, newest first, so the first comment row shows
        // 评论10; the pull-up adds the last 2, ending with 评论1.
        waitFor(() -> rows(list) == 8);
        ListView rows = list.getRefreshableView();
        assertEquals("小王", text(row(rows, 1), R.id.tv_item_works_more_comment_name));
        assertEquals("评论10", text(row(rows, 1), R.id.tv_item_works_more_comment_content));
        pull(list, true);
        waitFor(() -> rows(list) == 10);
        assertEquals("评论1", text(row(rows, 10), R.id.tv_item_works_more_comment_content));
        pull(list, true);
        waitForToast("评论已全部加载");
    }

    @Test
    public void aFailedPageIsAskedForAgainAndAnEmptyLastPageEndsPaging() {
        WorksMoreCommentActivity screen = openComments();
        PullToRefreshListView list = (PullToRefreshListView) screen.findViewById(R.id.listView_works_more_comment);
        waitForToast("暂无相关评论");
        Accounts.User buyer = server.accounts.addUser("13900000001", "abc123", 1, "小王");
        // 16 comments make exactly two full pages of 8.
        for (int i = 1; i <= 16; i++) {
            server.works.addComment(work, buyer, "评论" + i, 5);
        }
        pull(list, false);
        waitFor(() -> rows(list) == 8);
        MyUrlUtils.mPort = server.picPort(); // the next request fails (404)
        pull(list, true);
        waitForToast("请检查wifi设置");
        // Back on the right port, the pull-up must ask again for the second page that failed, so
        // the list reaches 16 rather than skipping it.
        MyUrlUtils.mPort = server.port();
        pull(list, true);
        waitFor(() -> rows(list) == 16);
        // The third page is empty, so paging ends with its toast and the count stays at 16.
        pull(list, true);
        waitForToast("评论已全部加载");
        assertEquals(16, rows(list));
    }
}
