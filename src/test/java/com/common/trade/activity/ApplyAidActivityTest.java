/*
 * Tests the help-request screen. It types a reason, adds a picture through the add tile, the
 * gallery and the system crop, submits, and checks the help the stub server stored and the success
 * popup's link to the main screen. A second test checks that an empty reason and then a missing
 * picture are refused in that order. The screen field is shared by the helpers and must be set by
 * open before they run.
 */
package com.common.trade.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.PopupWindow;

import com.common.trade.R;
import com.velderel.jewelry.ScreenTest;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import stubserver.Accounts;
import stubserver.Works;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ApplyAidActivityTest extends ScreenTest {

    /**
     * Set by each test when it opens the screen, and read by typeReason and addPicture.
     */
    private ApplyAidActivity screen;

    private void typeReason(String reason) {
        ((EditText) screen.findViewById(R.id.et_apply_aid_hint)).setText(reason);
    }

    /** Adds a picture as the user does: add tile, gallery, then the system crop. */
    private void addPicture() {
        GridView grid = (GridView) screen.findViewById(R.id.gridView_apply_aid);
        // The add tile is the adapter's last position: with no picture the count is 1 and the tile
        // sits at 0, and after one picture the count is 2.
        row(grid, grid.getAdapter().getCount() - 1).findViewById(R.id.imageView_adapter_register_pic_add).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dlg_bottom_pic_select_mobile_get_pic).performClick();
        ShadowActivity shadow = shadowOf(screen);
        Intent pick = shadow.getNextStartedActivity();
        // The gallery answer is a bare content Uri, and the screen's next step is the crop checked
        // below.
        shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        Intent crop = shadow.getNextStartedActivity();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // The crop's result carries the bitmap in the "data" extra, which becomes the added
        // picture.
        shadow.receiveResult(crop, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(150, 150, Bitmap.Config.ARGB_8888)));
    }

    @Test
    public void aReasonWithAPictureIsSentAndThePopupLeadsToTheMainScreen() {
        Accounts.User me = signedIn(1);
        // Storage must be mounted before the screen is opened with the picture flow.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        screen = open(ApplyAidActivity.class, new Intent().putExtra("www.weiwei.to_APPLYID", 1));
        assertEquals("求助设计师", text(screen, R.id.tv_widget_title_bar_middle));
        typeReason("想定制一枚婚戒");
        addPicture();
        assertEquals(2, ((GridView) screen.findViewById(R.id.gridView_apply_aid)).getAdapter().getCount());

        screen.findViewById(R.id.btn_apply_aid).performClick();
        // The popup is looked up on the application shadow and appears only after the server
        // answered.
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        View content = popup.getContentView();
        assertEquals("您的申请已提交成功\n请耐心等待", text(content, R.id.tv_popupwindow_register_success_hint));
        // Exactly one help was stored, with the signed-in user's id, the typed reason and the one
        // picture.
        List<Works.Help> helps = server.works.helps();
        assertEquals(1, helps.size());
        assertEquals(me.id, helps.get(0).uid);
        assertEquals("想定制一枚婚戒", helps.get(0).description);
        assertEquals(1, helps.get(0).pics.size());

        content.findViewById(R.id.btn_popupwindow_register_success_login).performClick();
        // The popup's button starts the main screen, identified here by the intent's action.
        assertEquals("com.velderel.jewelry.activity.MainActivity", waitForStart(screen).getAction());
    }

    @Test
    public void anEmptyReasonOrNoPictureIsRefused() {
        signedIn(1);
        screen = open(ApplyAidActivity.class);
        screen.findViewById(R.id.btn_apply_aid).performClick();
        // The reason is checked first, so with both missing only the reason toast appears.
        assertEquals("请您输入申请理由", ShadowToast.getTextOfLatestToast());
        typeReason("想定制一枚婚戒");
        screen.findViewById(R.id.btn_apply_aid).performClick();
        assertEquals("请您选择珠宝图片或设计图纸", ShadowToast.getTextOfLatestToast());
        // Neither refused click stored a help on the server.
        assertTrue(server.works.helps().isEmpty());
    }
}
