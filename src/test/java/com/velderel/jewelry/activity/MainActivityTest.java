/*
 * Robolectric tests of the main screen: the four-tab bar, the extras that choose a tab on opening,
 * the back press that must come twice to finish, and the version check that runs on every open.
 * Each test opens MainActivity through ScreenTest and reads results from views, dialogs and
 * toasts, or from the stub server's home endpoint. That endpoint holds the version it answers with
 * and records the version the app asked about. Background work is awaited with waitFor or by
 * idling the main looper before asserting.
 */
package com.velderel.jewelry.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.velderel.jewelry.R;
import com.velderel.jewelry.ScreenTest;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainActivityTest extends ScreenTest {

    /**
     * Reads the title of the i-th child of the tab bar, so tabs are matched by position and
     * reordering the bar's children changes what indexes 0 to 3 mean.
     */
    private static String tabTitle(MainActivity main, int i) {
        ViewGroup bar = (ViewGroup) main.findViewById(R.id.linearLayout_my_tab_bar);
        return text(bar.getChildAt(i), R.id.tv_item_my_tab_title);
    }

    /**
     * Selection is read from the child view's selected state, not from any field of the activity.
     */
    private static boolean selected(MainActivity main, int i) {
        return ((ViewGroup) main.findViewById(R.id.linearLayout_my_tab_bar)).getChildAt(i).isSelected();
    }

    @Test
    public void fourTabsAndTheExtrasThatChooseOneAndBackTwiceEndsTheApp() {
        // The session is created before any MainActivity opens, since every screen below is built
        // after it.
        signedIn(1);
        MainActivity main = open(MainActivity.class);
        assertEquals("首页", tabTitle(main, 0));
        assertEquals("作品", tabTitle(main, 1));
        assertEquals("资讯", tabTitle(main, 2));
        assertEquals("个人", tabTitle(main, 3));
        ViewGroup bar = (ViewGroup) main.findViewById(R.id.linearLayout_my_tab_bar);
        // Drawables cannot be compared to a resource directly, so the icon's shadow gives the
        // resource id it was created from.
        assertEquals(R.drawable.information, shadowOf(((android.widget.ImageView) bar.getChildAt(2)
                .findViewById(R.id.iv_item_my_tab_icon)).getDrawable()).getCreatedFromResId());
        assertTrue(selected(main, 0) && main.findViewById(R.id.homepagerslideshowView).isShown());
        bar.getChildAt(2).performClick();
        // The tab switch posted by the click is checked only after the main looper has run.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.findViewById(R.id.lv_zixun).isShown());
        assertFalse(main.findViewById(R.id.homepagerslideshowView).isShown());

        // Fresh activities check the extras: the int extra picks a tab by index, 2 being the news
        // list, and the boolean extra opens the personal tab at index 3.
        MainActivity news = open(MainActivity.class, new Intent().putExtra("www.weiwei.TO_MAIN", 2));
        assertTrue(selected(news, 2) && news.findViewById(R.id.lv_zixun).isShown());
        MainActivity mine = open(MainActivity.class, new Intent().putExtra("www.weiwei.TO_MAIN_MYSELF", true));
        assertTrue(selected(mine, 3) && mine.findViewById(R.id.btn_myself_exit_login).isShown());

        // The first press only shows the reminder toast and keeps the activity alive; the second
        // press finishes it.
        main.onBackPressed();
        assertEquals("再按一次退出原创珠宝", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void aNewerVersionIsDownloadedAndAnInstallerNotSignedLikeTheAppIsDropped() {
        MainActivity main = open(MainActivity.class);
        // No tap starts the check; the test polls until the offer dialog exists.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog offer = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("版本更新", shadowOf(offer).getTitle().toString());
        // The message is the fixed prefix plus the update log served by the stub, so changing the
        // served log changes the expected text.
        assertEquals("优化:\n" + server.home.version().update_log, shadowOf(offer).getMessage().toString());
        assertEquals("v1.0", server.home.lastVersionAsked());

        offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog download = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("正在更新", shadowOf(download).getTitle().toString());
        ProgressBar progress = (ProgressBar) download.findViewById(R.id.update_progress);
        // After the download the test expects this fixed file under external storage to be gone
        // and no install screen to have started.
        File installer = new File(Environment.getExternalStorageDirectory(), "downloadDrugHealthy.apk");
        // Progress above zero and a closed dialog together mean the download ran and ended.
        waitFor(() -> progress.getProgress() > 0 && !download.isShowing());
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(installer.exists());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void noNewerVersionShowsNothingAndLaterOnlyClosesTheOffer() throws Exception {
        // With the served version equal to the app's own, neither a dialog nor a toast may appear.
        server.home.version().version = "1.0";
        open(MainActivity.class);
        waitFor(() -> server.home.lastVersionAsked() != null);
        // Absence cannot be awaited, so 20 rounds each advance the looper 50 ms and sleep 25 ms
        // for background threads: 1 s of simulated time and about 0.5 s of real time.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(25);
        }
        assertNull(ShadowDialog.getLatestDialog());
        assertNull(ShadowToast.getTextOfLatestToast());

        // 1.0.1 is newer than 1.0, so the second open shows the offer.
        server.home.version().version = "1.0.1";
        MainActivity main = open(MainActivity.class);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog offer = (AlertDialog) ShadowDialog.getLatestDialog();
        offer.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(offer.isShowing());
        // The negative button closes the offer without a new dialog replacing it and without
        // starting any activity.
        assertEquals(offer, ShadowDialog.getLatestDialog());
        assertNull(shadowOf(main).getNextStartedActivity());
    }
}
