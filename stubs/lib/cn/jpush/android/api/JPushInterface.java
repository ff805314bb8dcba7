/*
 * Stand-in for the JPush client, a push service that is not rebuilt here: the calls the app makes
 * to report its screens' lifecycle do nothing.
 */
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
