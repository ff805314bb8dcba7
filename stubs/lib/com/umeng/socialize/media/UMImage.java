/*
 * Stand-in for the Umeng social SDK's picture to share (see UMSocialService): the picture's URL,
 * with the title and the link of the shared item.
 */
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {
    private final String mUrl;
    private String mTitle;
    private String mTargetUrl;

    public UMImage(Context context, String url) {
        mUrl = url;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public void setTargetUrl(String targetUrl) {
        mTargetUrl = targetUrl;
    }

    public String toUrl() {
        return mUrl;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getTargetUrl() {
        return mTargetUrl;
    }
}
