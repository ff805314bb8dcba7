/*
 * Checks that the about screen shows its title in the shared title bar and that tapping the title
 * bar's left arrow finishes the screen.
 */
package com.common.trade.activity.user;

import android.widget.TextView;

import com.velderel.jewelry.R;
import com.velderel.jewelry.ScreenTest;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class AbountOurActivityTest extends ScreenTest {

    @Test
    public void showsItsTitleAndTheArrowClosesIt() {
        AbountOurActivity screen = open(AbountOurActivity.class);
        assertEquals("关于我们", ((TextView) screen.findViewById(R.id.tv_widget_title_bar_middle)).getText().toString());
        screen.findViewById(R.id.imageView_widget_title_bar_left).performClick();
        assertEquals(true, screen.isFinishing());
    }
}
