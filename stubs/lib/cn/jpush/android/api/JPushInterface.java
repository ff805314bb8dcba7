/*
 * Stand-in for the JPush client, a push service that is not rebuilt here. The lifecycle calls the
 * app makes to report its screens do nothing. init starts the delivery of custom messages: a
 * worker thread fetches the messages the app's back end pushed from the push path set with
 * pushFrom (the server stand-in's push/messages; the start command and the tests set it) and
 * hands each one to the app, as JPush does, as an ACTION_MESSAGE_RECEIVED broadcast to the app's
 * package with EXTRA_MESSAGE and EXTRA_EXTRA, sent on the main thread.
 */
package cn.jpush.android.api;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class JPushInterface {

    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";

    private static final long POLL_MILLIS = 200;

    private static volatile String sPushUrl;
    private static volatile Context sContext;
    private static Thread sDelivery;

    /**
     * For the start command and the tests: where the pushed messages are fetched from (a URL
     * answering ?after=id with the messages since), or null for none.
     */
    public static void pushFrom(String url) {
        sPushUrl = url;
    }

    public static synchronized void init(Context context) {
        sContext = context.getApplicationContext();
        if (sDelivery == null) {
            sDelivery = new Thread(new Runnable() {
                @Override
                public void run() {
                    deliver();
                }
            }, "JPush stand-in");
            sDelivery.setDaemon(true);
            sDelivery.start();
        }
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    private static void deliver() {
        String url = null;
        long after = 0;
        while (true) {
            try {
                Thread.sleep(POLL_MILLIS);
                String current = sPushUrl;
                if (current == null || !current.equals(url)) {
                    url = current;
                    after = 0;
                }
                if (url == null) {
                    continue;
                }
                JSONArray messages = new JSONObject(get(url + "?after=" + after)).optJSONArray("resultCode");
                for (int i = 0; messages != null && i < messages.length() && url.equals(sPushUrl); i++) {
                    JSONObject message = messages.getJSONObject(i);
                    after = message.getLong("id");
                    broadcast(message.getString("message"), message.optString("extras", "{}"));
                }
            } catch (InterruptedException e) {
                return;
            } catch (Exception e) {
                // the push service is unreachable for now; try again
            }
        }
    }

    private static void broadcast(String message, String extras) {
        final Context context = sContext;
        final Intent intent = new Intent(ACTION_MESSAGE_RECEIVED);
        intent.addCategory(context.getPackageName());
        intent.setPackage(context.getPackageName());
        intent.putExtra(EXTRA_MESSAGE, message);
        intent.putExtra(EXTRA_EXTRA, extras);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                context.sendBroadcast(intent);
            }
        });
    }

    private static String get(String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(2000);
        connection.setReadTimeout(2000);
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } finally {
            connection.disconnect();
        }
    }
}
