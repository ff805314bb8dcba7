/*
 * Robolectric tests for the screen that submits a designer's works to a contest. The helpers sign
 * in a designer, enrol them in an ongoing contest, seed four works and open the screen with the
 * contest id. The tests tick row checkboxes, press the title bar's submit button and check the
 * toasts, the result code, any started activity and each work's contestId on the server. Up to
 * three works may be ticked, the server refuses a contest's fourth entry, and a designer with no
 * works is sent off to publish one and sees the list reload on return.
 */
package com.velderel.jewelry.activity.match;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.common.trade.activity.works.PublishWorksActivity;
import com.velderel.jewelry.R;
import com.velderel.jewelry.ScreenTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stubserver.Accounts;
import stubserver.Contests;
import stubserver.Works;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CommitMatchWorksActivityTest extends ScreenTest {

    /**
     * Set by enrolledWithWorks or by the test itself; works holds the seeded works in creation
     * order, so works[3] is the newest and is listed at position 0.
     */
    private Accounts.User me;
    private Contests.Contest contest;
    private final Works.Work[] works = new Works.Work[4];

    /** An enrolled designer with four works (listed newest first) in an ongoing contest. */
    private void enrolledWithWorks() {
        // Type 2 signs in a designer, as on the account seeding elsewhere; status 1 is the ongoing
        // state.
        me = signedIn(2);
        contest = server.contests.addContest("国风吊坠赛", "设计协会", 1);
        server.contests.enrol(me, contest);
        for (int i = 0; i < 4; i++) {
            works[i] = server.works.addWork(me, "吊坠" + i, "100", 1);
        }
    }

    /** Opened as the ongoing page opens it after enrolling. */
    private CommitMatchWorksActivity openSubmit(int rows) {
        CommitMatchWorksActivity screen = open(CommitMatchWorksActivity.class,
                new Intent().putExtra("www.weiwei.MATCH_ID", contest.id));
        // A plain ListView with no refresh header, so getCount equals the number of works once the
        // asynchronous load ends.
        waitFor(() -> ((ListView) screen.findViewById(R.id.listView_commit_works)).getCount() == rows);
        return screen;
    }

    /**
     * Clicks the checkbox on a row view that the adapter builds fresh, not the view on screen, so
     * the tick goes through whatever listener getView attaches for that position.
     */
    private static void tick(Activity screen, int position) {
        ListView list = (ListView) screen.findViewById(R.id.listView_commit_works);
        row(list, position, R.id.checkBox_item_my_works).performClick();
    }

    private static android.view.View row(ListView list, int position, int id) {
        return list.getAdapter().getView(position, null, list).findViewById(id);
    }

    @Test
    public void upToThreeWorksAreTickedAndTheTickedOnesSubmitted() {
        enrolledWithWorks();
        CommitMatchWorksActivity screen = openSubmit(4);
        assertEquals("上传参赛作品", text(screen, R.id.tv_widget_title_bar_middle));
        assertEquals("提交", text(screen, R.id.tv_widget_title_bar_edit));
        tick(screen, 0);
        tick(screen, 1);
        tick(screen, 2);
        tick(screen, 3);
        assertEquals("参赛作品不能超过3个", ShadowToast.getTextOfLatestToast());
        tick(screen, 2);

        screen.findViewById(R.id.tv_widget_title_bar_edit).performClick();
        waitForToast("亲,提交赛事作品成功");
        // 20000 is the result code that the hub's ongoing tab reacts to by reloading.
        assertEquals(20000, shadowOf(screen).getResultCode());
        assertTrue(screen.isFinishing());
        assertEquals(contest.id, works[3].contestId);
        assertEquals(contest.id, works[2].contestId);
        assertEquals(0, works[1].contestId);
        assertEquals(0, works[0].contestId);
    }

    @Test
    public void theThirdWorkReachesTheLimitAndTheServerRefusesAFourth() {
        enrolledWithWorks();
        server.contests.enter(contest, works[0]);
        CommitMatchWorksActivity screen = openSubmit(4);
        screen.findViewById(R.id.tv_widget_title_bar_edit).performClick();
        // Submitting with nothing ticked only raises a toast, so it is read at once without
        // waiting.
        assertEquals("请您选择参赛作品", ShadowToast.getTextOfLatestToast());
        tick(screen, 0);
        tick(screen, 1);
        screen.findViewById(R.id.tv_widget_title_bar_edit).performClick();
        waitForToast("亲,最多只能提交3件赛事作品哦!!!");
        assertEquals(MatchActivity.class.getName(), waitForStart(screen).getComponent().getClassName());
        assertTrue(screen.isFinishing());
        assertEquals(3, server.contests.works(contest).size());

        // Cleared so the second wait cannot match the identical toast from the first submission.
        ShadowToast.reset();
        CommitMatchWorksActivity again = openSubmit(4);
        tick(again, 2);
        again.findViewById(R.id.tv_widget_title_bar_edit).performClick();
        waitForToast("亲,最多只能提交3件赛事作品哦!!!");
        assertEquals(0, works[1].contestId);
        assertNull(shadowOf(again).getNextStartedActivity());
    }

    @Test
    public void aDesignerWithoutWorksIsAskedToPublishOne() {
        me = signedIn(2);
        contest = server.contests.addContest("国风吊坠赛", "设计协会", 1);
        // Built through a controller so the test can later drive the lifecycle, as a return from
        // the publish screen would.
        ActivityController<CommitMatchWorksActivity> controller = Robolectric.buildActivity(CommitMatchWorksActivity.class,
                new Intent().putExtra("www.weiwei.MATCH_ID", contest.id)).setup();
        CommitMatchWorksActivity screen = controller.get();
        waitForToast("亲,您还没有作品,请发布作品吧");
        screen.findViewById(R.id.tv_widget_title_bar_edit).performClick();
        assertEquals("请您上传最新作品", ShadowToast.getTextOfLatestToast());
        screen.findViewById(R.id.btn_commit_match_works_publish_works).performClick();
        assertEquals(PublishWorksActivity.class.getName(), waitForStart(screen).getComponent().getClassName());

        // back from publishing a work: the new work is listed
        server.works.addWork(me, "新吊坠", "100", 1);
        // The full pause-to-resume cycle is what makes the screen fetch the list again and pick up
        // the work added on the server.
        controller.pause().stop().restart().start().resume();
        waitFor(() -> ((ListView) screen.findViewById(R.id.listView_commit_works)).getCount() == 1);
    }
}
