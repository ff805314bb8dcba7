package com.velderel.jewelry;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.widget.PopupWindow;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.common.base.util.BitmapHelp;
import com.common.base.util.MyUrlUtils;
import com.common.base.util.PreferenceUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import stubserver.Accounts;
import stubserver.StubServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the server stand-in on loopback for each test and points the app's server settings at
 * it; helpers open screens and wait for the replies.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ScreenTest {

    protected StubServer server;

    @Before
    public void startServer() throws Exception {
        // the device's storage is mounted, as on a phone with shared storage
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        server = new StubServer().start(0, 0);
        MyUrlUtils.mHost = "http://127.0.0.1";
        MyUrlUtils.mPort = server.port();
        MyUrlUtils.mPicPort = server.picPort();
        BitmapHelp.PIC_URL = "http://127.0.0.1:" + server.picPort() + "/";
    }

    @After
    public void stopServer() {
        server.stop();
    }

    protected <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent.setClass(RuntimeEnvironment.getApplication(), screen))
                .setup().get();
    }

    protected <T extends Activity> T open(Class<T> screen) {
        return open(screen, new Intent());
    }

    /** Opens the screen a started intent names, by its class or, as Android does, by its action. */
    protected Activity follow(Intent intent) throws Exception {
        ComponentName component = intent.getComponent();
        if (component == null) {
            component = intent.resolveActivity(RuntimeEnvironment.getApplication().getPackageManager());
        }
        @SuppressWarnings("unchecked")
        Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(component.getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /**
     * Answers the screen's last request for a result (the gallery, the camera, the crop) as
     * Android would, and gives the request's intent.
     */
    protected Intent answer(Activity activity, Intent data) {
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, data);
        return request;
    }

    /** A small picture file, as the gallery would hand it over. */
    protected Uri pictureFile(String name) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(60, 80, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    protected PopupWindow latestPopup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    protected void waitFor(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 10000;
        try {
            while (true) {
                shadowOf(Looper.getMainLooper()).idle();
                if (condition.call()) {
                    return;
                }
                if (System.currentTimeMillis() > end) {
                    fail("timed out waiting");
                }
                Thread.sleep(10);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    protected void waitForToast(final String text) {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Waits for the next screen the activity starts and gives its intent. */
    protected Intent waitForStart(final Activity activity) {
        final Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return started[0];
    }

    /** A member of the given type on the server, logged in on the app as LoginActivity stores it. */
    protected Accounts.User signedIn(int type) {
        Accounts.User user = server.accounts.addUser("13900000000", "abc123", type, "会员" + type);
        server.accounts.signIn(user);
        PreferenceUtil.putString("www.weiwei.USER_TOKEN", user.token);
        PreferenceUtil.putString("www.weiwei.USER_NAME", user.mobile);
        PreferenceUtil.putInt("www.weiwei.USER_TYPE", user.type);
        PreferenceUtil.putString("www.weiwei.USER_DEFAULT_NICKNAME", user.nickname);
        return user;
    }

    /** Does what pulling the list from its end (up) or its start (down) does: calls its listener. */
    @SuppressWarnings({"rawtypes", "unchecked"})
    protected void pull(PullToRefreshBase<?> list, boolean up) {
        try {
            Field field = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
            field.setAccessible(true);
            PullToRefreshBase.OnRefreshListener2 listener = (PullToRefreshBase.OnRefreshListener2) field.get(list);
            if (up) {
                listener.onPullUpToRefresh(list);
            } else {
                listener.onPullDownToRefresh(list);
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The view the list shows at a position of its adapter (headers included). */
    protected View row(AdapterView<?> list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    /** Taps the item at a position of the list's adapter (headers included). */
    protected void tapRow(AdapterView<?> list, int position) {
        list.performItemClick(row(list, position), position, position);
    }

    /** The text of a TextView found in a screen or in a view. */
    protected static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    protected static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
