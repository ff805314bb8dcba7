/*
 * Shared base for the tests of the two publish screens, which use one layout. It fills the form
 * fields, picks items from choice dialogs, adds pictures through the gallery or camera and then
 * the crop, and opens a stored work for editing. Before each test it registers MediaProvider under
 * the media store authority, so a camera request can be answered by writing the picture to the
 * file that the provider maps to its content Uri. Subclasses must set screen, directly or through
 * openForEditing, before calling any other helper, because each helper finds its views through it.
 */
package com.common.trade.activity.works;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ListView;

import com.common.trade.R;
import com.velderel.jewelry.ScreenTest;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import stubserver.Accounts;
import stubserver.Works;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The form of the two publish screens (one layout) as a user fills it. */
abstract class PublishScreenTest extends ScreenTest {

    /**
     * The publish screen under test; every helper below reads its views from here.
     */
    protected Activity screen;

    /**
     * Android's media provider as far as a camera request needs it: the system turns a file
     * EXTRA_OUTPUT into the content Uri that scan_file gives (targetSdk below 30), and the camera
     * writes the photo through it.
     */
    public static class MediaProvider extends ContentProvider {
        /**
         * Paths passed to call, in order. A Uri's last segment is a path's index here plus one, so
         * entries are never removed.
         */
        private final List<String> files = new ArrayList<>();

        /**
         * Any method name is accepted. arg is recorded as a file path, and the answer is a content
         * Uri numbered by the list's new size: the first path gives .../file/1, the second
         * .../file/2.
         */
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            files.add(arg);
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/file/" + files.size()));
            return out;
        }

        /** The file a content Uri of this provider stands for. */
        File file(Uri uri) {
            // Reverses call's numbering: a Uri ending in 2 maps to the second recorded path. A
            // last segment that is not a number, or is out of range, throws.
            return new File(files.get(Integer.parseInt(uri.getLastPathSegment()) - 1));
        }

        @Override
        public boolean onCreate() {
            // Returning true reports the provider as loaded; the other operations below answer
            // null or 0.
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private MediaProvider media;

    @Before
    public void registerMediaProvider() {
        // Registered again before each test, so Uri numbering starts at 1 every time. The field
        // keeps the instance so addPicture can map the camera's output Uri back to a file.
        media = Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
    }

    protected void type(int id, String value) {
        ((EditText) screen.findViewById(id)).setText(value);
    }

    /** Taps a form row and picks an item of the single-choice dialog it opens. */
    protected void choose(int rowId, int item) {
        screen.findViewById(rowId).performClick();
        // The latest dialog is the one the tap just opened; item is a zero-based index into its
        // list.
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(item);
    }

    /**
     * Fills every field with valid values, choosing the first texture, the fourth purpose and the
     * first type. PublishWorksActivityTest checks the texts these choices show and the values the
     * server stores.
     */
    protected void fillForm() {
        type(R.id.et_publish_works_name, "月光戒指");
        type(R.id.et_publish_works_price, "880");
        type(R.id.et_publish_works_num, "3");
        type(R.id.et_publish_works_freight, "10");
        type(R.id.et_publish_works_zhou_qi, "7");
        choose(R.id.tableRow_publish_works_texture, 0);
        choose(R.id.tableRow_publish_works_purpose, 3);
        choose(R.id.tableRow_publish_works_type, 0);
        type(R.id.et_publish_works_spec, "12号");
        type(R.id.et_publish_works_description, "银镶月光石");
        type(R.id.et_publish_works_certificate, "ZS001");
        type(R.id.et_publish_works_idea, "月色");
    }

    /**
     * Adds a picture through the menu: the gallery hands over a picture file (or the camera writes
     * it where it was asked to), then the system crop returns it as a bitmap.
     */
    protected void addPicture(boolean camera) throws Exception {
        // Opens the picture menu, then taps its camera or gallery entry, which starts that request
        // for a result.
        screen.findViewById(R.id.tv_publish_works_add_pic).performClick();
        ShadowDialog.getLatestDialog().findViewById(camera ? R.id.tv_dlg_bottom_pic_select_mobile_take_photo
                : R.id.tv_dlg_bottom_pic_select_mobile_get_pic).performClick();
        // Written again as picked.png on each call, so repeated calls overwrite one file in the
        // cache directory.
        Uri picture = pictureFile("picked.png");
        if (camera) {
            // Peeks rather than takes, so answer below still finds the camera request.
            // EXTRA_OUTPUT is the content Uri that MediaProvider handed out, and media.file turns
            // it back into the path to write.
            Uri output = shadowOf(screen).peekNextStartedActivityForResult().intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
            try (InputStream in = new FileInputStream(picture.getPath());
                 OutputStream out = new FileOutputStream(media.file(output))) {
                // Copies the picture to that path, as the camera would write its photo.
                in.transferTo(out);
            }
            // The camera answers OK with no data, because the photo is already at its output
            // location.
            answer(screen, null);
        } else {
            // The gallery answers with the picture's file Uri as the intent's data.
            answer(screen, new Intent().setData(picture));
        }
        // The screen is expected to follow with the system crop action; peeking keeps that request
        // queued for the answer below.
        Intent crop = shadowOf(screen).peekNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // Decodes the file at the crop request's data path and hands the bitmap back in the data
        // extra.
        answer(screen, new Intent().putExtra("data", BitmapFactory.decodeFile(crop.getData().getPath())));
    }

    protected ListView pictureList() {
        return (ListView) screen.findViewById(R.id.listView_publish_works);
    }

    protected int pictures() {
        // A list with no adapter yet counts as zero pictures.
        return pictureList().getAdapter() == null ? 0 : pictureList().getAdapter().getCount();
    }

    /** A work of the member with two pictures, opened for editing as MyWorksActivity opens it. */
    protected Works.Work openForEditing(Class<? extends Activity> publishScreen, Accounts.User me) {
        // Gives each field the edit form shows a known value, so tests can check what the form
        // loads and what is sent back.
        Works.Work work = server.works.addWork(me, "戒指", "800", 1);
        work.texture = "素银";
        work.purpose = "项链";
        work.spec = "均码";
        work.description = "素圈";
        work.certificate = "C1";
        work.idea = "简";
        work.shipmentsCycle = 5;
        // Two pictures, so work.pic holds two comma-separated names; the edit tests keep the
        // second one and delete the first.
        server.works.addPicture(work, "a.png", new byte[] {1});
        server.works.addPicture(work, "b.png", new byte[] {2});
        // The same two extras MyWorksActivity puts on its edit intent, as MyWorksActivityTest
        // checks.
        screen = open(publishScreen, new Intent().putExtra("www.weiwei.EDIT_WORK", true)
                .putExtra("www.weiwei.EDIT_WORK_ID", work.id));
        // The form loads from the server asynchronously; both pictures showing marks it as filled.
        waitFor(() -> pictures() == 2);
        return work;
    }

    protected boolean worksUpdateBroadcast() {
        // Scans every broadcast the application has sent during the test, not only the latest, for
        // the works-update action.
        for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if ("www.sendBroadCast.UPDATE_WORKS".equals(sent.getAction())) {
                return true;
            }
        }
        return false;
    }
}
