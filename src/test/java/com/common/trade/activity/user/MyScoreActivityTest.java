/*
 * Drives MyScoreActivity for a signed-in member of type 2. It waits for the server's score, praise
 * count and grade, then taps the screen's two rows and checks which screen each one starts. Each
 * started intent is then opened, to check the grade page's title and that the detail list's first
 * row shows the score.
 */
package com.common.trade.activity.user;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.common.base.util.PreferenceUtil;
import com.velderel.jewelry.R;
import com.velderel.jewelry.ScreenTest;

import org.junit.Test;

import stubserver.Accounts;

import static org.junit.Assert.assertEquals;

public class MyScoreActivityTest extends ScreenTest {


    @Test
    public void showsScoreAndGradeAndItsRowsOpenTheDetailAndTheGradePage() {
        Accounts.User user = signedIn(2);
        user.integral = 320;
        user.praise = 41;
        // Grade 1 is expected to show as the gold-member label asserted below.
        user.grade = 1;
        MyScoreActivity screen = open(MyScoreActivity.class);
        waitFor(() -> "320".equals(text(screen, R.id.tv_my_integration_num)));
        assertEquals("41", text(screen, R.id.tv_my_integration_praise_num));
        assertEquals("金牌会员", text(screen, R.id.tv_my_integration_grade));

        screen.findViewById(R.id.tableRow_my_integration_ratings).performClick();
        // waitForStart takes the intent off the started queue, so the check after the next tap
        // sees only that tap's start.
        Intent ratings = waitForStart(screen);
        assertEquals(MyRatingsActivity.class.getName(), ratings.getComponent().getClassName());
        assertEquals("我的等级", text(open(MyRatingsActivity.class, ratings), R.id.tv_widget_title_bar_middle));

        screen.findViewById(R.id.tableRow_my_integration_detail).performClick();
        Intent detail = waitForStart(screen);
        assertEquals(MyIntegrationDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The detail screen's first row is expected to show the value stored here, so it has to be
        // put before that screen is opened on the next line.
        PreferenceUtil.putInt("www.weiwei.USER_INTEGRAL", 320);
        ListView rows = (ListView) open(MyIntegrationDetailActivity.class, detail).findViewById(R.id.listView_my_integration_detail);
        // Row 0 is read from the list's child views, which exist once setup has laid the list out.
        assertEquals("积分", ((TextView) rows.getChildAt(0).findViewById(R.id.tv_item_my_integration_name)).getText().toString());
        assertEquals("320", ((TextView) rows.getChildAt(0).findViewById(R.id.tv_item_my_integration_num)).getText().toString());
    }
}
