/*
 * Builds each opened activity with Robolectric in turn, using the intent the previous one started
 * as the next to resolve and build. While it waits on a screen, it advances the main looper in 100
 * ms steps with short real sleeps. The wait ends when the activity starts another screen or the
 * quiet window passes. Each screen is reported through show about 1.5 s into its wait, or at its
 * end when the window is shorter. Activities that are not finishing stay in the open list while
 * the next one is built, and only finishing ones are paused, stopped and destroyed.
 */
package com.velderel.jewelry;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.common.base.util.BitmapHelp;
import com.common.base.util.MyUrlUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.config.ConfigurationRegistry;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import cn.jpush.android.api.JPushInterface;
import stubserver.StubServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (see README): the host's part of starting the app. It starts the server
 * stand-in with its seed, points the app at it, launches the launcher activity with the launcher
 * intent as Android does, and follows every screen the app opens, printing each one (activity and
 * visible texts) and writing a PNG of it into target/run where Robolectric's native graphics mode
 * draws one. It stops when no new screen opens for a while.
 */
@RunWith(RobolectricTestRunner.class)
public class AppRun {

    @Test
    public void run() throws Exception {
        // Integer.getInteger yields 0 when the property is unset.
        StubServer server = new StubServer().start(Integer.getInteger("stub.port", 0),
                Integer.getInteger("stub.picPort", 0));
        // These statics are set before the first activity is built, so that screen and every later
        // one use the local ports.
        MyUrlUtils.mHost = "http://127.0.0.1";
        MyUrlUtils.mPort = server.port();
        MyUrlUtils.mPicPort = server.picPort();
        BitmapHelp.PIC_URL = "http://127.0.0.1:" + server.picPort() + "/";
        BitmapHelp.PAI_MAI_HUI_URL = BitmapHelp.PIC_URL;
        JPushInterface.pushFrom("http://127.0.0.1:" + server.port() + "/push/messages");
        System.out.println("server stand-in on 127.0.0.1:" + server.port() + ", pictures on " + server.picPort());

        File out = new File("target/run");
        out.mkdirs();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        Intent intent = launcher;
        List<ActivityController<? extends Activity>> open = new ArrayList<>();
        int screen = 0;
        // The quiet window is in milliseconds: 8000 unless run.quietMillis is set.
        long quietUntil = Long.getLong("run.quietMillis", 8000);
        // Stops after 30 screens even if the app keeps starting new ones.
        while (intent != null && screen < 30) {
            ComponentName component = RuntimeEnvironment.getApplication().getPackageManager()
                    .resolveActivity(intent, 0).activityInfo.getComponentName();
            // The resolved component is set on the intent so that buildActivity gets an explicit
            // intent.
            intent.setComponent(component);
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(component.getClassName());
            // setup() takes the activity through create, start and resume and makes it visible.
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
            open.add(controller);
            Activity activity = controller.get();
            intent = null;
            // The deadline is in nanoseconds: 8000 ms gives now plus 8,000,000,000.
            long end = System.nanoTime() + quietUntil * 1000000L;
            boolean shown = false;
            while (intent == null && System.nanoTime() < end) {
                // idleFor moves the looper clock on by 100 ms and runs what falls due, and the 20
                // ms real sleep leaves time to threads running outside the looper.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Thread.sleep(20);
                // end minus the quiet window is the moment the wait began, so this fires once 1.5
                // s have passed; with the 8000 ms default that is 6.5 s before the deadline.
                if (!shown && System.nanoTime() > end - quietUntil * 1000000L + 1500000000L) {
                    show(++screen, activity, out);
                    shown = true;
                }
                // Takes the next intent the activity started, or null; a non-null intent ends the
                // wait.
                intent = shadowOf(activity).getNextStartedActivity();
            }
            // This covers a quiet window of 1500 ms or less, where the check above can never pass
            // before the deadline.
            if (!shown) {
                show(++screen, activity, out);
            }
            // Only finishing activities are torn down.
            if (intent != null && activity.isFinishing()) {
                controller.pause().stop().destroy();
            }
        }
        System.out.println("no further screen opened; the app waits for the user");
        server.stop();
    }

    private static void show(int number, Activity activity, File out) {
        View root = activity.getWindow().getDecorView();
        StringBuilder texts = new StringBuilder();
        collect(root, texts);
        System.out.println("screen " + number + ": " + activity.getClass().getName() + texts);
        // Texts are printed in every graphics mode, but a picture is drawn only in native mode.
        if (ConfigurationRegistry.get(GraphicsMode.Mode.class) != GraphicsMode.Mode.NATIVE) {
            return;
        }
        try {
            // createBitmap needs sizes of at least 1, so a root that has not been laid out still
            // gives a 1×1 picture.
            Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()),
                    Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            // Screen 3 showing LoginActivity is written as 03-LoginActivity.png.
            File png = new File(out, String.format("%02d-%s.png", number, activity.getClass().getSimpleName()));
            try (FileOutputStream stream = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
            }
            System.out.println("  picture: " + png.getPath());
        } catch (Throwable e) {
            System.out.println("  no picture: " + e);
        }
    }

    private static void collect(View view, StringBuilder texts) {
        // An invisible or gone view is skipped together with all its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Buttons and edit fields are TextViews too, so their non-empty texts are listed, each on
        // its own line.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append("\n  | ").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
