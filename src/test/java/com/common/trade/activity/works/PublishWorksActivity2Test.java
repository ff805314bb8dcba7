/*
 * Runs the shared publish-form helpers against PublishWorksActivity2. The cases are publishing
 * with a gallery picture and a camera picture, editing a stored work with one picture removed, and
 * the eight-picture limit on the add control. Publishing here is checked to upload the pictures to
 * the member's cloud path and to create no work record on the server.
 */
package com.common.trade.activity.works;

import android.view.View;

import com.common.trade.R;

import org.junit.Test;

import stubserver.Accounts;
import stubserver.Works;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PublishWorksActivity2Test extends PublishScreenTest {

    @Test
    public void publishingUploadsThePicturesToTheCloudPath() throws Exception {
        Accounts.User me = signedIn(2);
        screen = open(PublishWorksActivity2.class);
        assertEquals("发布作品", text(screen, R.id.tv_widget_title_bar_middle));
        // No form field is filled before publishing, yet success is expected, so only the pictures
        // are checked for this screen.
        addPicture(false);
        addPicture(true);
        screen.findViewById(R.id.btn_publish_works_immediately_publish).performClick();
        waitForToast("发布作品成功");
        // 2000 is the result code the works list reloads on, as MyWorksActivityTest answers it.
        assertEquals(2000, shadowOf(screen).getResultCode());
        assertTrue(screen.isFinishing());
        // Both pictures reach the member's cloud path, and the second stored name resolves to a
        // picture on the picture server.
        assertEquals(2, server.works.cloudPictures(me).size());
        assertNotNull(server.picture(server.works.cloudPictures(me).get(1)));
        assertTrue(server.works.all().isEmpty());
    }

    @Test
    public void editingSendsTheFormWithTheRemovedPictureAndBroadcasts() throws Exception {
        Accounts.User me = signedIn(2);
        Works.Work work = openForEditing(PublishWorksActivity2.class, me);
        // Index 1 is the second picture's name; the picture list's row 0, the first picture, is
        // deleted below.
        String kept = work.pic.split(",")[1];
        assertEquals("编辑作品", text(screen, R.id.tv_widget_title_bar_middle));
        choose(R.id.tableRow_publish_works_texture, 2);
        row(pictureList(), 0).findViewById(R.id.iv_item_publish_workspic_delete).performClick();
        screen.findViewById(R.id.btn_publish_works_edit_finish).performClick();
        waitForToast("编辑作品成功");
        assertEquals(2000, shadowOf(screen).getResultCode());
        assertTrue(worksUpdateBroadcast());
        // the material as the category search sends it
        assertEquals("ｋ金", work.texture);
        // After the edit the work holds only the second picture's name, with no separator.
        assertEquals(kept, work.pic);
    }

    @Test
    public void eightPicturesHideTheAddControlAndADeleteShowsItAgain() throws Exception {
        signedIn(2);
        screen = open(PublishWorksActivity2.class);
        for (int i = 0; i < 8; i++) {
            addPicture(false);
        }
        View add = screen.findViewById(R.id.tv_publish_works_add_pic);
        assertEquals(View.GONE, add.getVisibility());
        // Deleting the fourth row leaves seven pictures, below the limit, so the add control shows
        // again.
        row(pictureList(), 3).findViewById(R.id.iv_item_publish_workspic_delete).performClick();
        assertEquals(7, pictures());
        assertEquals(View.VISIBLE, add.getVisibility());
    }
}
