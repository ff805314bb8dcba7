/*
 * Runs the shared publish-form helpers against PublishWorksActivity. One case goes end to end: a
 * member starts the screen from her works list, fills it and publishes, and the stored work and
 * the list's reload are checked. Other cases edit a stored work and replace a picture, refuse a
 * form with an empty field or no picture, hide the add control at eight pictures, and add nothing
 * when the gallery or crop answers without an intent.
 */
package com.common.trade.activity.works;

import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.common.trade.R;
import com.common.trade.activity.user.MyWorksActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.Accounts;
import stubserver.Works;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PublishWorksActivityTest extends PublishScreenTest {

    private void publish() {
        screen.findViewById(R.id.btn_publish_works_immediately_publish).performClick();
    }

    @Test
    public void aDesignerPublishesAWorkThatThenShowsInHerWorksAndTheLists() throws Exception {
        Accounts.User me = signedIn(2);
        MyWorksActivity myWorks = open(MyWorksActivity.class);
        // The works list starts the publish screen for a result, and follow opens the screen that
        // intent names, so the form is reached the way a member reaches it.
        myWorks.findViewById(R.id.btn_my_works_works).performClick();
        ShadowActivity.IntentForResult request = shadowOf(myWorks).getNextStartedActivityForResult();
        assertEquals(1000, request.requestCode);
        screen = follow(request.intent);
        assertEquals("发布作品", text(screen, R.id.tv_widget_title_bar_middle));
        fillForm();
        // Texture choice 0 shows as 素金, purpose choice 3 as 戒指 and type choice 0 as 可重复制作; the
        // stored work carries the same texts, and type 0 is stored as isrepeat 1.
        assertEquals("素金", text(screen, R.id.tv_publish_works_texture));
        assertEquals("戒指", text(screen, R.id.tv_publish_works_purpose));
        assertEquals("可重复制作", text(screen, R.id.tv_publish_works_type));
        addPicture(false);
        addPicture(true);
        assertEquals(2, pictures());

        publish();
        waitForToast("发布作品成功");
        assertEquals(2000, shadowOf(screen).getResultCode());
        assertTrue(screen.isFinishing());
        // The server held no works before, so the first one is the one just published, owned by
        // the signed-in member.
        Works.Work work = server.works.all().get(0);
        assertEquals(me.id, work.uid);
        // Joins the ten text fields in form order, so one assert covers every value fillForm typed
        // or chose.
        assertEquals("月光戒指|880|3|10|素金|戒指|12号|银镶月光石|ZS001|月色", String.join("|", work.title, work.price,
                work.num, work.freight, work.texture, work.purpose, work.spec, work.description, work.certificate, work.idea));
        assertEquals(1, work.isrepeat);
        // The cycle typed as "7" is stored as a number.
        assertEquals(7, work.shipmentsCycle);
        // Both added pictures are stored: pic lists their names comma-separated, and each name
        // resolves on the picture server.
        String[] pics = work.pic.split(",");
        assertEquals(2, pics.length);
        assertNotNull(server.picture(pics[0]));
        assertNotNull(server.picture(pics[1]));

        // Answering the works list's request with 2000 makes it reload, and the new work appears
        // as its first row after the header.
        shadowOf(myWorks).receiveResult(request.intent, 2000, null);
        ListView list = ((PullToRefreshListView) myWorks.findViewById(R.id.listView_my_works_list)).getRefreshableView();
        waitFor(() -> ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount() == 1);
        assertEquals("月光戒指", text(row(list, 1), R.id.tv_item_my_works_title));
    }

    @Test
    public void editingAWorkFillsTheFormReplacesAPictureAndBroadcasts() throws Exception {
        Accounts.User me = signedIn(2);
        Works.Work work = openForEditing(PublishWorksActivity.class, me);
        String kept = work.pic.split(",")[1];
        assertEquals("编辑作品", text(screen, R.id.tv_widget_title_bar_middle));
        // Each field shows the value openForEditing stored, including the cycle 5 as text.
        assertEquals("戒指", text(screen, R.id.et_publish_works_name));
        assertEquals("素银", text(screen, R.id.tv_publish_works_texture));
        assertEquals("不可重复制作", text(screen, R.id.tv_publish_works_type));
        assertEquals("5", text(screen, R.id.et_publish_works_zhou_qi));

        // Deleting the first picture's row and then adding one leaves two: the kept second picture
        // moves to first place, and the new one follows it.
        row(pictureList(), 0).findViewById(R.id.iv_item_publish_workspic_delete).performClick();
        addPicture(false);
        type(R.id.et_publish_works_price, "900");
        screen.findViewById(R.id.btn_publish_works_edit_finish).performClick();
        waitForToast("编辑作品成功");
        assertEquals(2000, shadowOf(screen).getResultCode());
        assertTrue(worksUpdateBroadcast());
        // Price is the only form field changed, and the server's work now holds it.
        assertEquals("900", work.price);
        String[] pics = work.pic.split(",");
        assertEquals(2, pics.length);
        assertEquals(kept, pics[0]);
        assertNotNull(server.picture(pics[1]));
    }

    @Test
    public void theFirstEmptyFieldOrMissingPicturesAreRefused() {
        signedIn(2);
        screen = open(PublishWorksActivity.class);
        // With nothing filled, publishing is refused for the work name. Filling the name moves the
        // refusal to the price, so only the first empty field in form order is reported.
        publish();
        assertEquals("请输入作品名称", ShadowToast.getTextOfLatestToast());
        type(R.id.et_publish_works_name, "月光戒指");
        publish();
        assertEquals("请输入作品价格", ShadowToast.getTextOfLatestToast());
        // A full form with no picture is refused for the pictures, and the server still holds no
        // work.
        fillForm();
        publish();
        assertEquals("请您选择作品图片", ShadowToast.getTextOfLatestToast());
        assertTrue(server.works.all().isEmpty());
    }

    @Test
    public void eightPicturesHideTheAddControlAndADeleteShowsItAgain() throws Exception {
        signedIn(2);
        screen = open(PublishWorksActivity.class);
        View add = screen.findViewById(R.id.tv_publish_works_add_pic);
        // The control is visible before each of the eight adds, so it hides only when the eighth
        // picture arrives.
        for (int i = 0; i < 8; i++) {
            assertEquals(View.VISIBLE, add.getVisibility());
            addPicture(false);
        }
        assertEquals(8, pictures());
        assertEquals(View.GONE, add.getVisibility());
        row(pictureList(), 3).findViewById(R.id.iv_item_publish_workspic_delete).performClick();
        assertEquals(7, pictures());
        assertEquals(View.VISIBLE, add.getVisibility());
    }

    @Test
    public void aGalleryOrCropAnsweringWithoutAnIntentAddsNothing() throws Exception {
        signedIn(2);
        screen = open(PublishWorksActivity.class);
        View add = screen.findViewById(R.id.tv_publish_works_add_pic);
        add.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dlg_bottom_pic_select_mobile_get_pic).performClick();
        answer(screen, null); // the gallery: OK without an intent
        // A second gallery request is made, this time answered with a picture, so that the crop is
        // reached and can be answered without an intent.
        add.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dlg_bottom_pic_select_mobile_get_pic).performClick();
        answer(screen, new Intent().setData(pictureFile("picked.png")));
        answer(screen, null); // the crop: OK without an intent
        // Neither reply without an intent added a picture, so the list has no adapter or an empty
        // one.
        assertEquals(0, pictures());
    }
}
