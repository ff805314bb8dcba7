/*
 * Drives a designer's detail screen, opened with the DesignerEntity extra the designer list
 * passes, without the auction setup. Works load eight to a page under a header, so nine works need
 * a pull-up. A pull-up made offline fails; after a server restart the next one loads the last
 * work, and a further pull-up reports the end. Taps on a work, on the video icon and on the
 * title-bar menu are checked through the intents the screen starts and the dialogs it shows.
 */
package com.velderel.jewelry.activity.designer;

import android.content.Intent;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.common.base.util.MyUrlUtils;
import com.common.trade.activity.ApplyAidActivity;
import com.common.trade.model.DesignerEntity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.velderel.jewelry.R;
import com.velderel.jewelry.ScreenTest;
import com.velderel.jewelry.activity.WorksDetailActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import stubserver.Accounts;
import stubserver.Works;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DesignerDetailsActivityTest extends ScreenTest {

    /**
     * Counts like AuctionTest.rows; this class extends ScreenTest directly, so it keeps its own
     * copy.
     */
    private static int rows(ListView list) {
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
    }

    /** Opens the screen as the designer list does: the list's row under TO_DESIGNER_DETAIL. */
    private DesignerDetailsActivity openFor(Accounts.User designer) {
        DesignerEntity row = new DesignerEntity();
        // Only the id, narrowed to int, and the nickname are set on the row.
        row.id = (int) designer.id;
        row.nickname = designer.nickname;
        return open(DesignerDetailsActivity.class, new Intent().putExtra("www.weiwei.TO_DESIGNER_DETAIL", row));
    }

    @Test
    public void worksArePagedToTheirEndAndAWorkOpensItsDetail() throws Exception {
        Accounts.User lin = server.accounts.addUser("13800000002", "abc123", 2, "林");
        for (int i = 0; i < 9; i++) {
            server.works.addWork(lin, "作品" + i, "100", 1);
        }
        DesignerDetailsActivity screen = openFor(lin);
        PullToRefreshListView pull = (PullToRefreshListView) screen.findViewById(R.id.listView_designer_details);
        ListView list = pull.getRefreshableView();
        waitFor(() -> rows(list) == 8);
        // a pull-up that fails offline leaves its page to the next one
        server.stop();
        pull(pull, true);
        waitForToast("请检查wifi设置");
        server.start(0, 0);
        // The restarted server's port is written into MyUrlUtils.mPort so that the next pull-up
        // reaches it.
        MyUrlUtils.mPort = server.port();
        pull(pull, true);
        waitFor(() -> rows(list) == 9);
        // The first work made, 作品0, comes last, alone on the second page.
        assertEquals("作品0", text(row(list, 9), R.id.tv_item_my_works_title));
        pull(pull, true);
        // The end toast names the designer by nickname.
        waitForToast("林设计师的作品已全部加载");

        tapRow(list, 1);
        Intent detail = shadowOf(screen).getNextStartedActivity();
        assertEquals(WorksDetailActivity.class.getName(), detail.getComponent().getClassName());
        Works.Work newest = server.works.byDesigner(lin).get(0);
        // Row 1 is the newest work, and its id travels as WORKS_INFO_ID; the default of -1 makes a
        // missing extra fail.
        assertEquals(newest.id, detail.getIntExtra("www.weiwei.WORKS_INFO_ID", -1));
    }

    @Test
    public void theVideoIconShowsItsHintAndTheMenuOpensMineOrTheHelpRequest() {
        Accounts.User lin = server.accounts.addUser("13800000002", "abc123", 2, "林");
        DesignerDetailsActivity screen = openFor(lin);
        screen.findViewById(R.id.iv_designer_details_video).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_popupWindow_designer_hint_confirm).performClick();
        // The hint dialog's confirm button dismisses it.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        screen.findViewById(R.id.imageView_widget_title_bar_right).performClick();
        PopupWindow menu = latestPopup();
        assertEquals("个人中心", text(menu.getContentView(), R.id.tv_homepage_right_view_one));
        menu.getContentView().findViewById(R.id.pop_linearLayout_homepage_top_left_one).performClick();
        Intent mine = shadowOf(screen).getNextStartedActivity();
        // The first menu entry starts the main screen by action, with TO_MAIN_MYSELF set.
        assertEquals("com.velderel.jewelry.activity.MainActivity", mine.getAction());
        assertTrue(mine.getBooleanExtra("www.weiwei.TO_MAIN_MYSELF", false));

        screen.findViewById(R.id.imageView_widget_title_bar_right).performClick();
        // The title-bar icon is tapped again to reopen the menu; its second entry starts the aid
        // request screen.
        latestPopup().getContentView().findViewById(R.id.pop_linearLayout_homepage_top_left_two).performClick();
        assertEquals(ApplyAidActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }
}
