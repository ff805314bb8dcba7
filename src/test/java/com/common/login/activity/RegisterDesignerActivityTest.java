/*
 * Tests the designer application screen. openUpgrade mounts external storage, opens the screen
 * with the company flag and presses confirm on the hint dialog it shows. pick answers the picker
 * the screen last started with a content Uri, whose stream the resolver shadow serves as PNG
 * bytes. The tests press finish, then read the stub user's applied type and uploaded pictures or
 * the refusal toast. One test checks that the back key asks before leaving.
 */
package com.common.login.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.GridView;
import android.widget.PopupWindow;

import com.velderel.jewelry.R;
import com.velderel.jewelry.ScreenTest;

import org.junit.Test;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;

import stubserver.Accounts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class RegisterDesignerActivityTest extends ScreenTest {

    private RegisterDesignerActivity openUpgrade(boolean company) {
        // Set before open, so the screen already sees mounted storage when it is created.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        RegisterDesignerActivity screen = open(RegisterDesignerActivity.class,
                new Intent().putExtra("www.weiwei.TO_REGISTER_DESIGNER", company));
        // Confirms the dialog the screen shows on opening; getLatestDialog relies on it being the
        // newest dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_popupWindow_register_hint_confirm).performClick();
        return screen;
    }

    /** Answers the gallery the screen opened with a picture. */
    private void pick(Activity screen, String name) {
        // The name only keeps each picture's Uri distinct within a test.
        Uri uri = Uri.parse("content://media/external/images/media/" + name);
        // Opening this Uri through the screen's resolver then yields the PNG bytes, so the screen
        // can read the picked picture.
        shadowOf(screen.getContentResolver()).registerInputStream(uri,
                new ByteArrayInputStream(CompanyAptitudeActivityTest.PNG));
        // Delivers RESULT_OK with the Uri to the request waitForStart returned, as the gallery
        // would on returning.
        shadowOf(screen).receiveResult(waitForStart(screen), Activity.RESULT_OK, new Intent().setData(uri));
    }

    @Test
    public void designerApplicationUploadsThePhotosAndItsPopupOpensTheMainScreen() {
        Accounts.User user = signedIn(1);
        RegisterDesignerActivity screen = openUpgrade(false);
        screen.findViewById(R.id.btn_register_designer_id).performClick();
        pick(screen, "1");
        GridView grid = (GridView) screen.findViewById(R.id.gridView_register_designer);
        // The first grid tile carries the add button that opens the choice between camera and
        // gallery.
        grid.getChildAt(0).findViewById(R.id.imageView_adapter_register_pic_add).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dlg_bottom_pic_select_mobile_get_pic).performClick();
        pick(screen, "2");
        // The gallery pick of the second picture starts a crop, and this answers that crop with a
        // 150×150 bitmap in the "data" extra.
        shadowOf(screen).receiveResult(waitForStart(screen), Activity.RESULT_OK, new Intent()
                .putExtra("data", Bitmap.createBitmap(150, 150, Bitmap.Config.ARGB_8888)));
        screen.findViewById(R.id.btn_register_designer_finish).performClick();

        ShadowApplication app = shadowOf(screen.getApplication());
        // The popup appears after the upload's answer, so the test waits on the application-wide
        // latest popup.
        waitFor(() -> app.getLatestPopupWindow() != null);
        PopupWindow popup = app.getLatestPopupWindow();
        Button ok = (Button) popup.getContentView().findViewById(R.id.btn_popupwindow_register_success_login);
        assertEquals("确定", ok.getText().toString());
        ok.performClick();
        // The main screen is checked by the intent's action string, not by a component class.
        assertEquals("com.velderel.jewelry.activity.MainActivity", shadowOf(screen).getNextStartedActivity().getAction());
        assertEquals(2, user.appliedType);
        // Two pictures, the ID one and the one from the grid, and the ID picture is stored first
        // with the "card=uploads/" prefix.
        assertEquals(2, user.applicationPics.size());
        assertTrue(user.applicationPics.get(0).startsWith("card=uploads/"));
    }

    @Test
    public void theBackKeyDuringRegistrationAsksBeforeLeaving() {
        RegisterDesignerActivity screen = open(RegisterDesignerActivity.class,
                new Intent().putExtra("www.weiwei.TO_REGISTER_DESIGNER_BACK", 23));
        // Both a down and an up event are sent, so the screen sees a complete press of the back
        // key.
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_back_register_designer_cancel) != null);
        // The screen stays open while the dialog asks, and nothing is confirmed here.
        assertFalse(screen.isFinishing());
    }

    @Test
    public void aCompanyWithoutItsLicenceIsRefused() {
        Accounts.User user = signedIn(1);
        RegisterDesignerActivity screen = openUpgrade(true);
        screen.findViewById(R.id.btn_register_designer_id).performClick();
        pick(screen, "1");
        // With the company flag true and only the ID picture chosen, finish is refused with a
        // toast.
        screen.findViewById(R.id.btn_register_designer_finish).performClick();
        assertEquals("请您选择企业执照", ShadowToast.getTextOfLatestToast());
        // An applied type still at 0 shows that nothing reached the server.
        assertEquals(0, user.appliedType);
    }
}
