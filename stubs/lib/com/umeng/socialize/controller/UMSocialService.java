/*
 * Stand-in for the Umeng social SDK's sign-in (QQ, Sina Weibo, WeChat), a sign-in service that is
 * not rebuilt here. No platform is reached: a sign-in answers that the user cancelled, unless a
 * test's own call has handed it an identity with signInNextAs; then the next sign-in completes
 * with that uid and getPlatformInfo returns its nickname. Callbacks come on the main thread.
 * Share: no panel opens; each openShare is recorded (title, text, picture, link and platforms) for
 * a test to read with lastShare.
 */
package com.umeng.socialize.controller;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.UMImage;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UMSocialService {

    /** What the app asked to share. */
    public static class Share {
        public String title;
        public String text;
        public String imageUrl;
        public String targetUrl;
        public List<SHARE_MEDIA> platforms;
    }

    private static Share sLastShare;

    private static String sNextUid;
    private static String sNextNickname;

    private final SocializeConfig mConfig = new SocializeConfig();
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private String mUid;
    private String mNickname;
    private String mShareContent;
    private UMImage mShareMedia;

    /**
     * For a test: the next sign-in completes as this identity.
     */
    public static void signInNextAs(String uid, String nickname) {
        sNextUid = uid;
        sNextNickname = nickname;
    }

    /**
     * For a test: the last share the app opened, or null.
     */
    public static Share lastShare() {
        return sLastShare;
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

    public void setShareContent(String text) {
        mShareContent = text;
    }

    public void setShareMedia(UMImage media) {
        mShareMedia = media;
    }

    public void openShare(Activity activity, boolean forceLogin) {
        Share share = new Share();
        share.text = mShareContent;
        share.title = mShareMedia == null ? null : mShareMedia.getTitle();
        share.imageUrl = mShareMedia == null ? null : mShareMedia.toUrl();
        share.targetUrl = mShareMedia == null ? null : mShareMedia.getTargetUrl();
        share.platforms = Arrays.asList(mConfig.getPlatforms());
        sLastShare = share;
    }
}
