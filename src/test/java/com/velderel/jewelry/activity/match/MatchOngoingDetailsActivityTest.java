/*
 * Robolectric test that opens the contest detail screen with a contest id and checks its title bar
 * and the contest's fields once they load from the test server.
 */
package com.velderel.jewelry.activity.match;

import android.content.Intent;

import com.velderel.jewelry.R;
import com.velderel.jewelry.ScreenTest;

import org.junit.Test;

import stubserver.Contests;

import static org.junit.Assert.assertEquals;

public class MatchOngoingDetailsActivityTest extends ScreenTest {

    @Test
    public void theDetailShowsTheContest() {
        Contests.Contest contest = server.contests.addContest("国风吊坠赛", "珠宝文化中心", 1);
        contest.rule = "按得分排名";
        contest.instruction = "传统纹样";
        MatchOngoingDetailsActivity screen = open(MatchOngoingDetailsActivity.class,
                new Intent().putExtra("www.weiwei.MATCH_ID", contest.id));
        // The title bar is set at once, while the contest fields fill in only after the
        // asynchronous load, hence the wait.
        assertEquals("赛事详情", text(screen, R.id.tv_widget_title_bar_middle));
        waitFor(() -> "国风吊坠赛".equals(text(screen, R.id.tv_match_details_title)));
        assertEquals("珠宝文化中心", text(screen, R.id.tv_match_details_company));
        assertEquals("按得分排名", text(screen, R.id.tv_match_ongoing_details_rule));
        // The instruction is shown with three leading spaces.
        assertEquals("   传统纹样", text(screen, R.id.tv_match_ongoing_details_instruction));
    }
}
