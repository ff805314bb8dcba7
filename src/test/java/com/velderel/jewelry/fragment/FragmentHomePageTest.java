/*
 * Drives the home tab inside MainActivity against the stub server. openHome sets the server's
 * reported version, signs in and opens the activity, storing it in main for the helpers. next and
 * worksTabShown idle the main looper before reading the started activity or the works pager, so
 * openHome must run first. The tests cover three things: the newest and master-work grids, the
 * advert picture and the self-advancing slideshow; where each icon, the search box and the
 * top-left menu lead; and the slideshow wrapping from its last slide back to the first.
 */
package com.velderel.jewelry.fragment;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.common.trade.activity.WorksClassifyActivity;
import com.velderel.jewelry.R;
import com.velderel.jewelry.ScreenTest;
import com.velderel.jewelry.activity.MainActivity;
import com.velderel.jewelry.activity.WorksDetailActivity;
import com.velderel.jewelry.activity.auction.AuctionActivity;
import com.velderel.jewelry.activity.designer.UserInfoListActivity;
import com.velderel.jewelry.activity.match.MatchActivity;

import org.junit.Test;

import stubserver.Accounts;
import stubserver.Works;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class FragmentHomePageTest extends ScreenTest {

    private MainActivity main;

    private MainActivity openHome() {
        server.home.version().version = "1.0";
        signedIn(1);
        main = open(MainActivity.class);
        return main;
    }

    /**
     * getNextStartedActivity consumes the intent it returns, so successive calls yield successive
     * starts; idling first lets posted click handling run.
     */
    private String next() {
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(main).getNextStartedActivity().getComponent().getClassName();
    }

    /**
     * isShown is true only when the pager and all its ancestors are visible, so it tells whether
     * the works tab has replaced the home tab.
     */
    private boolean worksTabShown() {
        shadowOf(Looper.getMainLooper()).idle();
        return main.findViewById(R.id.viewpager_fragment_works).isShown();
    }

    @Test
    public void slidesAdvanceByThemselvesOverTheNewestAndMasterWorksAndTheAdverts() {
        Accounts.User lin = server.accounts.addUser("13800000002", "abc123", 2, "林");
        Works.Work ring = server.works.addWork(lin, "戒指", "800", 1);
        // Only the ring gets a score, so it heads the master grid while the newer pendant heads
        // the newest grid.
        ring.score = 50;
        Works.Work pendant = server.works.addWork(lin, "吊坠", "1200", 1);
        openHome();
        GridView newest = (GridView) main.findViewById(R.id.gridView_fragment_homepage_zxzp);
        GridView master = (GridView) main.findViewById(R.id.gridView_fragment_homepage_dszp);
        waitFor(() -> newest.getAdapter() != null && master.getAdapter() != null);
        assertEquals(2, newest.getAdapter().getCount());
        assertEquals("吊坠", text(newest.getAdapter().getView(0, null, newest), R.id.item_newarrival_name));
        assertEquals("戒指", text(master.getAdapter().getView(0, null, master), R.id.item_newarrival_name));
        ImageView advert = (ImageView) main.findViewById(R.id.iv_fragment_homepage_zxzp);
        // Waits until the advert view holds a decoded bitmap of height 80, not merely any
        // drawable.
        waitFor(() -> advert.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) advert.getDrawable()).getBitmap().getHeight() == 80);

        ViewPager slides = (ViewPager) main.findViewById(R.id.homepagerslideshowView);
        assertEquals(3, slides.getAdapter().getCount());
        // Nothing swipes here; the slideshow must reach slide 1 by itself.
        waitFor(() -> slides.getCurrentItem() == 1);

        // Position 1 of the newest grid is the older ring, so its id must reach the detail screen.
        newest.performItemClick(newest.getAdapter().getView(1, null, newest), 1, 1);
        shadowOf(Looper.getMainLooper()).idle();
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(WorksDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(ring.id, detail.getIntExtra("www.weiwei.WORKS_INFO_ID", -1));
    }

    @Test
    public void theIconsTheSearchTheMenuAndMoreGoWhereTheCodeSendsThem() {
        openHome();
        main.findViewById(R.id.img_homepage_match).performClick();
        assertEquals(MatchActivity.class.getName(), next());
        main.findViewById(R.id.iv_homepage_designer).performClick();
        assertEquals(UserInfoListActivity.class.getName(), next());
        main.findViewById(R.id.iv_fragment_homepage_auction).performClick();
        assertEquals(AuctionActivity.class.getName(), next());

        main.findViewById(R.id.iv_fragment_home_page_search).performClick();
        // The search screen is started by its action with the home flag, the same way
        // MatchSearchActivityTest opens it in works mode.
        Intent search = shadowOf(main).getNextStartedActivity();
        assertEquals("com.velderel.jewelry.activity.match.MatchSearchActivity", search.getAction());
        assertTrue(search.getBooleanExtra("www.weiwei.FRAGMENT_HOMEPAGE", false));
        // Focusing the search field starts the same screen as the icon, so the field itself is
        // never typed into.
        main.findViewById(R.id.et_fragment_home_page_search).requestFocus();
        assertEquals("com.velderel.jewelry.activity.match.MatchSearchActivity",
                shadowOf(main).getNextStartedActivity().getAction());

        main.findViewById(R.id.imageView_homepage_left_pop).performClick();
        PopupWindow menu = latestPopup();
        // For this signed-in user the second menu entry is hidden.
        assertEquals(View.GONE, menu.getContentView().findViewById(R.id.pop_linearLayout_homepage_top_left_two).getVisibility());
        menu.getContentView().findViewById(R.id.pop_linearLayout_homepage_top_left_one).performClick();
        assertEquals(WorksClassifyActivity.class.getName(), next());
        main.findViewById(R.id.imageView_homepage_left_pop).performClick();
        latestPopup().getContentView().findViewById(R.id.pop_linearLayout_homepage_top_left_three).performClick();
        // The third menu entry switches tabs rather than starting an activity, hence the
        // visibility check in place of next().
        assertTrue(worksTabShown());

        ((android.view.ViewGroup) main.findViewById(R.id.linearLayout_my_tab_bar)).getChildAt(0).performClick();
        // After going back to the first tab through the tab bar, "more" must switch to the works
        // tab as well.
        main.findViewById(R.id.tv_fragment_homepage_more).performClick();
        assertTrue(worksTabShown());
    }

    @Test
    public void theSlideshowGoesBackToTheFirstSlideAfterTheLast() {
        openHome();
        ViewPager slides = (ViewPager) main.findViewById(R.id.homepagerslideshowView);
        waitFor(() -> slides.getCurrentItem() == 1);
        FragmentHomePage home = (FragmentHomePage) main.getSupportFragmentManager()
                .findFragmentById(R.id.frameLayout_my_tab_content);
        // The inner scroll task is run by hand rather than waiting for its timer, so each run
        // advances the pager exactly once.
        home.new myScrollTask().run();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, slides.getCurrentItem());
        home.new myScrollTask().run();
        shadowOf(Looper.getMainLooper()).idle();
        // With three slides, a step from the last slide (2) wraps to 0 instead of running past the
        // end.
        assertEquals(0, slides.getCurrentItem());
    }
}
