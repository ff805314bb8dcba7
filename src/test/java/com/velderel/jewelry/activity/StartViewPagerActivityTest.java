/*
 * Checks the start guide: it has three pages, the dots under the pager follow the current page,
 * and the start button shows only on the last page, where a tap opens login and finishes the
 * guide.
 */
package com.velderel.jewelry.activity;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.common.login.activity.LoginActivity;
import com.velderel.jewelry.R;
import com.velderel.jewelry.ScreenTest;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StartViewPagerActivityTest extends ScreenTest {

    /**
     * Gives the resource id the i-th dot's drawable was created from, which tells a focused dot
     * from a normal one.
     */
    private static int dot(LinearLayout dots, int i) {
        return shadowOf(((ImageView) dots.getChildAt(i)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void threeGuidePagesWithDotsAndTheStartButtonOnTheLastOpenLogIn() {
        StartViewPagerActivity guide = open(StartViewPagerActivity.class);
        ViewPager pager = (ViewPager) guide.findViewById(R.id.viewPager_start_viewpager);
        LinearLayout dots = (LinearLayout) guide.findViewById(R.id.linearLayout_start_viewPager_dots);
        View start = guide.findViewById(R.id.btn_start_viewpager);
        // Page count, dot count and the dots at index 0 and 2 describe the first page before any
        // page change.
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(3, dots.getChildCount());
        assertEquals(R.drawable.dot_focused, dot(dots, 0));
        assertEquals(R.drawable.dot_normal, dot(dots, 2));
        assertEquals(View.GONE, start.getVisibility());

        // No looper idling follows setCurrentItem; the dots and button must already reflect the
        // new page.
        pager.setCurrentItem(1);
        assertEquals(View.GONE, start.getVisibility());
        pager.setCurrentItem(2);
        assertEquals(R.drawable.dot_focused, dot(dots, 2));
        assertEquals(R.drawable.dot_normal, dot(dots, 0));
        assertEquals(View.VISIBLE, start.getVisibility());

        start.performClick();
        Intent next = shadowOf(guide).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(guide.isFinishing());
    }
}
