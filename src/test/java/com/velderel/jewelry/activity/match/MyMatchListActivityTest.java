/*
 * Checks that the my-contests screen lists only the contests the signed-in user enrolled in, and
 * that tapping a row opens that contest's detail; with nothing enrolled it shows a toast.
 */
package com.velderel.jewelry.activity.match;

import android.content.Intent;
import android.widget.ListView;

import com.velderel.jewelry.R;
import com.velderel.jewelry.ScreenTest;

import org.junit.Test;

import stubserver.Accounts;
import stubserver.Contests;

import static org.junit.Assert.assertEquals;

public class MyMatchListActivityTest extends ScreenTest {

    @Test
    public void myContestsAreListedAndATapOpensTheDetail() {
        Accounts.User me = signedIn(2);
        server.contests.clear();
        // An unenrolled contest that must stay off the list, so the count below proves the filter.
        server.contests.addContest("春季戒指赛", "设计协会", 0);
        Contests.Contest pendants = server.contests.addContest("国风吊坠赛", "珠宝文化中心", 1);
        server.contests.enrol(me, pendants);
        MyMatchListActivity screen = open(MyMatchListActivity.class);
        assertEquals("我的赛事", text(screen, R.id.tv_widget_title_bar_middle));
        ListView list = (ListView) screen.findViewById(R.id.listView_my_match_list);
        // The adapter is only set once the server's answer arrives, so waiting on it avoids
        // counting too early.
        waitFor(() -> list.getAdapter() != null);
        // A plain ListView without a header, so row 0 is the first contest.
        assertEquals(1, list.getCount());
        assertEquals("国风吊坠赛", text(row(list, 0), R.id.tv_item_my_match_title));
        assertEquals("珠宝文化中心", text(row(list, 0), R.id.tv_item_my_match_company));

        tapRow(list, 0);
        Intent detail = waitForStart(screen);
        assertEquals(MatchOngoingDetailsActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(pendants.id, detail.getIntExtra("www.weiwei.MATCH_ID", -1));
    }

    @Test
    public void noContestsGiveTheToast() {
        signedIn(2);
        open(MyMatchListActivity.class);
        // No contests are enrolled here, whatever the server holds, so the empty toast is
        // expected.
        waitForToast("您还没有参加的赛事");
    }
}
