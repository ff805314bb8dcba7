/*
 * Checks MyWorksManagerActivity for a signed-in member of type 2. It opens on the first pager page
 * with an empty for-sale list. Tapping the repository tab moves the pager to the second page and
 * marks that tab, and the publish button starts PublishWorksActivity without moving the pager.
 */
package com.common.trade.activity.works;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.common.trade.R;
import com.velderel.jewelry.ScreenTest;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class MyWorksManagerActivityTest extends ScreenTest {

    @Test
    public void tabsSwitchBetweenForSaleAndRepositoryAndPublishOpensTheForm() {
        signedIn(2);
        MyWorksManagerActivity screen = open(MyWorksManagerActivity.class);
        assertEquals("作品管理", text(screen, R.id.tv_widget_title_bar_middle));
        ViewPager pager = (ViewPager) screen.findViewById(R.id.viewpager_my_works_manager);
        assertEquals(0, pager.getCurrentItem());
        // The for-sale list has no rows because the server holds no works for this member.
        assertEquals(0, ((ListView) screen.findViewById(R.id.listView_fragment_for_sale)).getAdapter().getCount());

        screen.findViewById(R.id.linearLayout_my_works_manager_repository).performClick();
        assertEquals(1, pager.getCurrentItem());
        // The selected tab is marked by the blue text color and by showing its indicator image,
        // while the other tab's indicator is gone.
        int blue = screen.getResources().getColor(R.color.weiwei_blue);
        assertEquals(blue, ((TextView) screen.findViewById(R.id.tv_my_works_manager_repository)).getCurrentTextColor());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.iv_my_works_manager_repository).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.iv_my_works_manager_for_sale).getVisibility());

        screen.findViewById(R.id.btn_my_works_manager_publish_works).performClick();
        assertEquals(PublishWorksActivity.class.getName(), waitForStart(screen).getComponent().getClassName());
        assertEquals(1, pager.getCurrentItem());
    }
}
