/*
 * Robolectric tests for the contest hub, a three-tab pager of upcoming, ongoing and ended
 * contests, and for its actions. Each test seeds contests, accounts and works on the test server
 * and opens the hub into the screen field. It then reads the tabs' views through that field,
 * waiting because loads finish asynchronously. The tests cover tab switching and colours,
 * enrolling, paging the ongoing contest's works and reloading them after a submit result, and
 * opening details. They also cover likes, flowers and crowns, where the server balances and the
 * PreferenceUtil balances must move together.
 */
package com.velderel.jewelry.activity.match;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.common.base.util.PreferenceUtil;
import com.common.trade.activity.user.BuyFlowersActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.velderel.jewelry.R;
import com.velderel.jewelry.ScreenTest;
import com.velderel.jewelry.activity.WorksDetailActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.Accounts;
import stubserver.Contests;
import stubserver.Works;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MatchActivityTest extends ScreenTest {

    /**
     * Set by openHub; the list and row helpers read views through it.
     */
    private MatchActivity screen;

    /** Opens the hub as the home page does (no extras). */
    private MatchActivity openHub() {
        // Assigns the field as well as returning it, so the helpers below see the newest hub.
        return screen = open(MatchActivity.class);
    }

    /**
     * Clears every contest first so the hub shows only this one; the tests use status 0 for
     * upcoming, 1 for ongoing and 2 for ended.
     */
    private Contests.Contest only(String title, int status) {
        server.contests.clear();
        return server.contests.addContest(title, "设计协会", status);
    }

    private ListView ongoingList() {
        return ((PullToRefreshListView) screen.findViewById(R.id.listView_fragment_match_ongoing)).getRefreshableView();
    }

    private static int rows(ListView list) {
        // Counts only the wrapped adapter's items, leaving out the refresh header.
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
    }

    /** The row the list shows for a position of its adapter (the refresh header is 0). */
    private static View shown(ListView list, int position) {
        // getChildAt indexes only the children laid out on screen, hence the offset; a position
        // not yet laid out gives null, which the tests wait past.
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    /**
     * The cursor spans a third of the screen width, for example 160 px on a 480 px screen. The
     * selected tab is drawn in 0xFF1E88E5 and the others in black.
     */
    @Test
    public void hubHasThreeTabsACursorAndOpensContestSearch() {
        openHub();
        ViewPager pager = (ViewPager) screen.findViewById(R.id.viewpager);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(screen.getResources().getDisplayMetrics().widthPixels / 3,
                screen.findViewById(R.id.cursor).getLayoutParams().width);
        TextView begin = (TextView) screen.findViewById(R.id.textview_match_entry_begin);
        TextView end = (TextView) screen.findViewById(R.id.textview_match_entry_end);
        assertEquals(0xFF1E88E5, begin.getCurrentTextColor());

        end.performClick();
        waitFor(() -> pager.getCurrentItem() == 2 && end.getCurrentTextColor() == 0xFF1E88E5);
        assertEquals(0xFF000000, begin.getCurrentTextColor());

        screen.findViewById(R.id.iv_match_search).performClick();
        Intent search = waitForStart(screen);
        assertEquals(MatchSearchActivity.class.getName(), search.getComponent().getClassName());
        // Opened from the hub, the search screen gets no homepage extra.
        assertFalse(search.hasExtra(MatchSearchActivity.FRAGMENT_HOMEPAGE));
    }

    @Test
    public void aDesignerEnrolsInTheUpcomingContest() {
        Contests.Contest contest = only("春季戒指赛", 0);
        contest.rule = "每人三件";
        contest.instruction = "以春为题";
        Accounts.User me = signedIn(2);
        openHub();
        waitFor(() -> "春季戒指赛".equals(text(screen, R.id.tv_fragment_match_begin_title)));
        assertEquals("设计协会", text(screen, R.id.tv_fragment_match_begin_company));
        assertEquals("每人三件", text(screen, R.id.tv_fragment_match_begin_rule));
        // The instruction is shown with three leading spaces.
        assertEquals("   以春为题", text(screen, R.id.tv_fragment_match_begin_instruction));

        screen.findViewById(R.id.button_match_begin_bm).performClick();
        waitForToast("亲,您已成功报名");
        assertTrue(server.contests.enrolled(me, contest));
    }

    @Test
    public void noContestsGiveTheirHintsAndAnOrdinaryMemberCannotEnrol() {
        server.contests.clear();
        signedIn(1);
        openHub();
        waitForToast("没有即将开始的赛事");
        screen.findViewById(R.id.button_match_begin_bm).performClick();
        assertEquals("亲,您是普通用户,不能参数赛事,可以给喜爱的作品点赞哦!!!", ShadowToast.getTextOfLatestToast());

        screen.findViewById(R.id.textview_match_entry_end).performClick();
        // The ended tab's view is created only after the tab is chosen, so the lookup is null
        // until then.
        waitFor(() -> screen.findViewById(R.id.tv_fragment_match_end_hint) != null
                && screen.findViewById(R.id.tv_fragment_match_end_hint).getVisibility() == View.VISIBLE);
    }

    @Test
    public void theOngoingContestShowsItsWorksPageByPageAndOpensDetailAndWork() {
        Contests.Contest contest = only("国风吊坠赛", 1);
        Accounts.User designer = server.accounts.addUser("13800000002", "abc123", 2, "林设计");
        Works.Work first = null;
        // Nine entries give a first page of eight and a second of one; scores fall from 9 to 1, so
        // the first work added has the highest score.
        for (int i = 0; i < 9; i++) {
            Works.Work work = server.works.addWork(designer, "吊坠" + i, "100", 1);
            work.score = 9 - i;
            server.contests.enter(contest, work);
            // Keeps the first work added, the one expected in row 1.
            first = first == null ? work : first;
        }
        signedIn(2);
        openHub();
        ListView list = ongoingList();
        waitFor(() -> rows(list) == 8);
        assertEquals("国风吊坠赛", text(screen, R.id.tv_fragment_match_ongoing_title));
        assertEquals("设计协会", text(screen, R.id.tv_fragment_match_ongoing_company));
        assertEquals("吊坠0", text(row(list, 1), R.id.tv_item_fragment_march_ongoing_title));
        assertEquals("林设计", text(row(list, 1), R.id.tv_item_fragment_march_ongoing_designer));
        PullToRefreshListView pullList = (PullToRefreshListView) screen.findViewById(R.id.listView_fragment_match_ongoing);
        pull(pullList, true);
        waitFor(() -> rows(list) == 9);
        pull(pullList, true);
        waitForToast("赛事作品已全部加载");

        screen.findViewById(R.id.btn_fragment_match_ongoing_detail).performClick();
        Intent detail = waitForStart(screen);
        assertEquals(MatchOngoingDetailsActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(contest.id, detail.getIntExtra("www.weiwei.MATCH_ID", -1));
        tapRow(list, 1);
        Intent work = waitForStart(screen);
        assertEquals(WorksDetailActivity.class.getName(), work.getComponent().getClassName());
        assertEquals(first.id, work.getIntExtra("www.weiwei.WORKS_INFO_ID", -1));
    }

    @Test
    public void enrollingOpensSubmitWhoseResultReloadsTheOngoingTabFromPageOne() throws Exception {
        Contests.Contest contest = only("国风吊坠赛", 1);
        Accounts.User me = signedIn(2);
        for (int i = 0; i < 10; i++) {
            server.contests.enter(contest, server.works.addWork(me, "吊坠" + i, "100", 1));
        }
        openHub();
        ViewPager pager = (ViewPager) screen.findViewById(R.id.viewpager);
        ListView list = ongoingList();
        waitFor(() -> rows(list) == 8);
        pull((PullToRefreshListView) screen.findViewById(R.id.listView_fragment_match_ongoing), true);
        waitFor(() -> rows(list) == 10);
        screen.findViewById(R.id.btn_fragment_match_ongoing_baoming).performClick();
        // The submit screen is started for a result only after the enrol request returns, hence
        // the wait.
        waitFor(() -> shadowOf(screen).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult submit = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(CommitMatchWorksActivity.class.getName(), submit.intent.getComponent().getClassName());
        assertEquals(contest.id, submit.intent.getIntExtra("www.weiwei.MATCH_ID", -1));
        assertTrue(server.contests.enrolled(me, contest));
        assertEquals("上传作品", text(screen, R.id.btn_fragment_match_ongoing_baoming));

        server.contests.enter(contest, server.works.addWork(me, "我的吊坠", "100", 1));
        server.contests.enter(contest, server.works.addWork(me, "我的耳坠", "100", 1));
        // Delivering the result against the same intent matches it to the pending request; 20000
        // is the code the submit screen sets on success.
        shadowOf(screen).receiveResult(submit.intent, 20000, null);
        waitFor(() -> rows(list) == 8);
        // The reload keeps the pager on the ongoing tab.
        assertEquals(1, pager.getCurrentItem());
        pull((PullToRefreshListView) screen.findViewById(R.id.listView_fragment_match_ongoing), true);
        waitFor(() -> rows(list) == 12);
    }

    @Test
    public void endedContestsAreListedAndATapOpensTheDetail() {
        // Two ended contests and one upcoming one; only the two ended ones are listed, and the
        // hint hides once rows exist.
        only("秋日耳饰赛", 2);
        Contests.Contest winter = server.contests.addContest("冬日胸针赛", "珠宝文化中心", 2);
        server.contests.addContest("春季戒指赛", "设计协会", 0);
        openHub();
        screen.findViewById(R.id.textview_match_entry_end).performClick();
        waitFor(() -> screen.findViewById(R.id.listView_fragment_match_end) != null
                && ((ListView) screen.findViewById(R.id.listView_fragment_match_end)).getCount() == 2);
        ListView list = (ListView) screen.findViewById(R.id.listView_fragment_match_end);
        assertEquals("冬日胸针赛", text(row(list, 1), R.id.tv_fragment_match_end_title));
        assertEquals("珠宝文化中心", text(row(list, 1), R.id.tv_fragment_match_end_company));
        assertEquals(View.GONE, screen.findViewById(R.id.tv_fragment_match_end_hint).getVisibility());

        tapRow(list, 1);
        Intent detail = waitForStart(screen);
        assertEquals(MatchOngoingDetailsActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(winter.id, detail.getIntExtra("www.weiwei.MATCH_ID", -1));
    }

    @Test
    public void likesFlowersBunchesAndCrownsMoveCountsAndBalances() {
        Contests.Contest contest = only("国风吊坠赛", 1);
        Accounts.User designer = server.accounts.addUser("13800000002", "abc123", 2, "林设计");
        Works.Work older = server.works.addWork(designer, "吊坠甲", "100", 1);
        Works.Work newer = server.works.addWork(designer, "吊坠乙", "100", 1);
        server.contests.enter(contest, older);
        server.contests.enter(contest, newer);
        Accounts.User me = signedIn(1);
        me.flower = 10;
        me.bunchflowers = 2;
        me.crown = 5;
        PreferenceUtil.putInt("www.weiwei.USER_Flower", 10);
        PreferenceUtil.putInt("www.weiwei.USER_BUNCHFLOWERS", 2);
        PreferenceUtil.putInt("www.weiwei.USER_CROWN", 5);
        openHub();
        ListView list = ongoingList();
        // Waits until the second row is laid out, as shown returns null before that.
        waitFor(() -> rows(list) == 2 && shown(list, 2) != null);
        assertEquals("吊坠乙", text(shown(list, 1), R.id.tv_item_fragment_march_ongoing_title));

        shown(list, 1).findViewById(R.id.iv_item_fragment_match_ongoing_praise).performClick();
        waitForToast("亲,点赞成功啦!!!");
        assertEquals("1", text(shown(list, 1), R.id.tv_item_fragment_match_ongoing_praise));
        // One like moves the score from 0 to 1, and the like icon is then disabled on that row.
        assertEquals("1", text(shown(list, 1), R.id.tv_item_fragment_match_ongoing_score));
        assertFalse(shown(list, 1).findViewById(R.id.iv_item_fragment_match_ongoing_praise).isEnabled());
        assertEquals(1, newer.praise);

        shown(list, 2).findViewById(R.id.linearLayout_item_fragment_match_ongoing_flower).performClick();
        android.app.Dialog flowers = ShadowDialog.getLatestDialog();
        // Two single flowers and one bunch give the older work 14 flowers and a score of 70, and
        // take 2 flowers and 1 bunch off both balances.
        flowers.findViewById(R.id.iv_plus).performClick();
        flowers.findViewById(R.id.iv_plus).performClick();
        flowers.findViewById(R.id.iv_bunchPlus).performClick();
        flowers.findViewById(R.id.btn_dialog_match_add_flower_songhua).performClick();
        waitFor(() -> older.flower == 14 && "14".equals(text(shown(list, 2), R.id.tv_item_fragment_match_ongoing_flowerNum)));
        assertEquals("70", text(shown(list, 2), R.id.tv_item_fragment_match_ongoing_score));
        assertEquals(70, older.score);
        assertEquals(8, PreferenceUtil.getInt("www.weiwei.USER_Flower", 0));
        assertEquals(1, PreferenceUtil.getInt("www.weiwei.USER_BUNCHFLOWERS", 0));
        assertEquals(8, me.flower);
        assertEquals(1, me.bunchflowers);

        // reloaded by score, the row that showed the liked work shows the other one, not liked
        pull((PullToRefreshListView) screen.findViewById(R.id.listView_fragment_match_ongoing), false);
        waitFor(() -> "吊坠甲".equals(text(shown(list, 1), R.id.tv_item_fragment_march_ongoing_title)));
        assertTrue(shown(list, 1).findViewById(R.id.iv_item_fragment_match_ongoing_praise).isEnabled());
        // The newer work, now in row 2, was already liked, so the server refuses and its praise
        // stays 1.
        shown(list, 2).findViewById(R.id.iv_item_fragment_match_ongoing_praise).performClick();
        waitForToast("亲,您已经点过赞了");
        assertEquals(1, newer.praise);

        shown(list, 1).findViewById(R.id.linearLayout_item_fragment_match_ongoing_huangguan).performClick();
        android.app.Dialog crowns = ShadowDialog.getLatestDialog();
        // The crown dialog opens showing the stored balance of 5.
        assertEquals("5", text(crowns.findViewById(android.R.id.content), R.id.tv_dialog_match_add_crown));
        crowns.findViewById(R.id.iv_crown_plus).performClick();
        crowns.findViewById(R.id.iv_crown_plus).performClick();
        crowns.findViewById(R.id.btn_dialog_match_add_crown_songhuangguan).performClick();
        waitForToast("亲,送皇冠成功啦!!!");
        assertEquals("2", text(shown(list, 1), R.id.tv_item_fragmetn_match_ongoing_huangguan));
        // 70 plus 198 for the two crowns; the balance drops from 5 to 3.
        assertEquals("268", text(shown(list, 1), R.id.tv_item_fragment_match_ongoing_score));
        assertEquals(3, PreferenceUtil.getInt("www.weiwei.USER_CROWN", 0));
        assertEquals(3, me.crown);

        // the reopened dialog counts from the stored balance: four crowns are more than three
        shown(list, 1).findViewById(R.id.linearLayout_item_fragment_match_ongoing_huangguan).performClick();
        crowns = ShadowDialog.getLatestDialog();
        assertEquals("3", text(crowns.findViewById(android.R.id.content), R.id.tv_dialog_match_add_crown));
        // Four presses against a balance of 3 make the send fail locally with a toast and nothing
        // sent, so me.crown stays 3.
        for (int i = 0; i < 4; i++) {
            crowns.findViewById(R.id.iv_crown_plus).performClick();
        }
        crowns.findViewById(R.id.btn_dialog_match_add_crown_songhuangguan).performClick();
        assertEquals("皇冠数量超出,请减少", ShadowToast.getTextOfLatestToast());
        crowns.findViewById(R.id.btn_dialog_match_add_crown_buy).performClick();
        assertEquals(BuyFlowersActivity.class.getName(), waitForStart(screen).getComponent().getClassName());
        assertEquals(3, me.crown);
    }

    @Test
    public void flowersBoughtAfterTheHubOpenedCountInTheFlowerDialog() {
        Contests.Contest contest = only("国风吊坠赛", 1);
        Accounts.User designer = server.accounts.addUser("13800000002", "abc123", 2, "林设计");
        server.contests.enter(contest, server.works.addWork(designer, "吊坠甲", "100", 1));
        Accounts.User me = signedIn(1);
        openHub();
        ListView list = ongoingList();
        waitFor(() -> rows(list) == 1 && shown(list, 1) != null);
        BuyFlowersActivity buy = open(BuyFlowersActivity.class);
        PayTask.payNext();
        // "android:switcher:<pager id>:0" is the tag FragmentPagerAdapter gives its first page's
        // fragment.
        buy.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager_buy_flowers + ":0")
                .getView().findViewById(R.id.btn_fragment_buy_flower_pay).performClick();
        waitForToast("支付成功");
        assertEquals(1, me.flower);

        shown(list, 1).findViewById(R.id.linearLayout_item_fragment_match_ongoing_flower).performClick();
        android.app.Dialog flowers = ShadowDialog.getLatestDialog();
        // The dialog shows 1, the balance after the purchase, not the 0 held when the hub opened.
        assertEquals("1", text(flowers.findViewById(android.R.id.content), R.id.tv_dialog_match_add_flower));
        flowers.findViewById(R.id.iv_plus).performClick();
        flowers.findViewById(R.id.btn_dialog_match_add_flower_songhua).performClick();
        waitForToast("亲,送花成功啦!!!");
        // Sending the single flower brings the server balance and the stored balance both to 0.
        assertEquals(0, me.flower);
        assertEquals(0, PreferenceUtil.getInt("www.weiwei.USER_Flower", 0));
    }
}
