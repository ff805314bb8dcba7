/*
 * Stand-in for xUtils 2's BitmapUtils, which no registry serves: the members the app calls. It
 * shows the loading image, fetches the picture from its http URL (or reads a local file path) on a
 * worker thread, decodes it and puts it on the ImageView on the main thread, or hands it to the
 * callback.
 */
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;

import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Loads each picture on one of two daemon threads and hands the result to the ImageView or
 * callback on the main thread, fetching or reading it afresh each time.
 */
public class BitmapUtils {

    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(2, new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "BitmapUtils");
            thread.setDaemon(true);
            return thread;
        }
    });

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final BitmapDisplayConfig mConfig = new BitmapDisplayConfig();
    private int mLoadingImage;

    /**
     * Both arguments are ignored: this stub keeps no memory or disk cache, unlike xUtils, which
     * caches decoded pictures, so every display call fetches or reads the picture again.
     */
    public BitmapUtils(Context context, String diskCachePath, float memoryCachePercent) {
    }

    public BitmapUtils configDefaultLoadingImage(int resId) {
        mLoadingImage = resId;
        return this;
    }

    public void display(ImageView container, String uri) {
        display(container, uri, null);
    }

    public void display(final ImageView container, final String uri, final BitmapLoadCallBack<ImageView> callBack) {
        if (mLoadingImage != 0) {
            container.setImageResource(mLoadingImage);
        }
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = load(uri);
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callBack == null) {
                            if (bitmap != null) {
                                container.setImageBitmap(bitmap);
                            }
                        } else if (bitmap != null) {
                            callBack.onLoadCompleted(container, uri, bitmap, mConfig, BitmapLoadFrom.URI);
                        } else {
                            callBack.onLoadFailed(container, uri, null);
                        }
                    }
                });
            }
        });
    }

    private static Bitmap load(String uri) {
        if (uri == null) {
            return null;
        }
        try {
            InputStream in;
            HttpURLConnection conn = null;
            if (uri.startsWith("http://") || uri.startsWith("https://")) {
                conn = (HttpURLConnection) new URL(uri).openConnection();
                conn.setConnectTimeout(15000);
                conn.setReadTimeout(15000);
                if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    conn.disconnect();
                    return null;
                }
                in = conn.getInputStream();
            } else {
                in = new FileInputStream(uri);
            }
            byte[] data = HttpUtils.readAll(in);
            if (conn != null) {
                conn.disconnect();
            }
            return BitmapFactory.decodeByteArray(data, 0, data.length);
        } catch (Exception e) {
            return null;
        }
    }
}
