/*
 * Stand-in for the Umeng social SDK's sign-in (QQ, Sina Weibo, WeChat), a sign-in service that is
 * not rebuilt here. No platform is reached: a sign-in answers that the user cancelled, unless a
 * test's own call has handed it an identity with signInNextAs; then the next sign-in completes
 * with that uid and getPlatformInfo returns its nickname. Callbacks come on the main thread.
 */
package com.umeng.socialize.controller;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.controller.listener.SocializeListeners;

import java.util.HashMap;
import java.util.Map;

public class UMSocialService {

    private static String sNextUid;
    private static String sNextNickname;

    private final SocializeConfig mConfig = new SocializeConfig();
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private String mUid;
    private String mNickname;

    /**
     * For a test: the next sign-in completes as this identity.
     */
    public static void signInNextAs(String uid, String nickname) {
        sNextUid = uid;
        sNextNickname = nickname;
    }

    public SocializeConfig getConfig() {
        return mConfig;
    }

    public void doOauthVerify(Activity activity, final SHARE_MEDIA platform,
                              final SocializeListeners.UMAuthListener listener) {
        final String uid = sNextUid;
        final String nickname = sNextNickname;
        sNextUid = null;
        sNextNickname = null;
        listener.onStart(platform);
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (uid == null) {
                    listener.onCancel(platform);
                    return;
                }
                mUid = uid;
                mNickname = nickname;
                Bundle value = new Bundle();
                value.putString("uid", uid);
                listener.onComplete(value, platform);
            }
        });
    }

    public void getPlatformInfo(Activity activity, SHARE_MEDIA platform,
                                final SocializeListeners.UMDataListener listener) {
        listener.onStart();
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mUid == null) {
                    listener.onComplete(401, null);
                    return;
                }
                Map<String, Object> info = new HashMap<String, Object>();
                info.put("uid", mUid);
                info.put("screen_name", mNickname);
                info.put("nickname", mNickname);
                listener.onComplete(200, info);
            }
        });
    }
}
