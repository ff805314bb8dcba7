/*
 * Opens the picture-and-text detail from a work's detail screen and checks the title bar text and
 * its two tabs. Each tab has an indicator line, and the test checks that the pager and those lines
 * stay in step whether a tab is tapped or the pager is moved directly.
 */
package com.common.trade.activity;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.common.trade.R;
import com.velderel.jewelry.ScreenTest;
import com.velderel.jewelry.activity.WorksDetailActivity;

import org.junit.Test;

import stubserver.Accounts;
import stubserver.Works;

import static org.junit.Assert.assertEquals;

public class WorksPicDetailActivityTest extends ScreenTest {

    @Test
    public void openedFromTheDetailItsTwoTabsSwitchPages() {
        Accounts.User designer = server.accounts.addUser("13800000002", "abc123", 2, "林设计");
        Works.Work work = server.works.addWork(designer, "玫瑰吊坠", "1200", 3);
        WorksDetailActivity detail = open(WorksDetailActivity.class,
                new Intent().putExtra("www.weiwei.WORKS_INFO_ID", work.id));
        waitFor(() -> "玫瑰吊坠".equals(text(detail, com.velderel.jewelry.R.id.tv_works_detail_title)));
        detail.findViewById(com.velderel.jewelry.R.id.tv_works_detail_pic_detail).performClick();
        // The screen is opened with the intent the detail started, so it gets whatever extras the
        // detail passed.
        WorksPicDetailActivity screen = open(WorksPicDetailActivity.class, waitForStart(detail));

        assertEquals("图文详情", text(screen, R.id.tv_widget_title_bar_middle));
        ViewPager pager = (ViewPager) screen.findViewById(R.id.viewpager_works_pic_detail);
        View tuWenLine = screen.findViewById(R.id.imageView_works_pic_detail_tuwen);
        View chanPinLine = screen.findViewById(R.id.imageView_works_pic_detail_chanpin);
        // The screen opens on page 0, whose line is the only one shown.
        assertEquals(View.VISIBLE, tuWenLine.getVisibility());
        assertEquals(View.GONE, chanPinLine.getVisibility());

        // Tapping the second tab must move the pager to page 1 and swap which line is visible.
        screen.findViewById(R.id.linearLayout_works_pic_detail_chanpin).performClick();
        assertEquals(1, pager.getCurrentItem());
        assertEquals(View.GONE, tuWenLine.getVisibility());
        assertEquals(View.VISIBLE, chanPinLine.getVisibility());

        // Moving the pager directly must also swap the lines, so visibility follows the page
        // change and not only tab taps.
        pager.setCurrentItem(0);
        assertEquals(View.VISIBLE, tuWenLine.getVisibility());
        assertEquals(View.GONE, chanPinLine.getVisibility());
    }
}
