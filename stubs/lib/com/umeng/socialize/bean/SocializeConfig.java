/*
 * Stand-in for the Umeng social SDK's config (see UMSocialService): holds the SSO handlers and
 * the platforms the share panel offers.
 */
package com.umeng.socialize.bean;

import com.umeng.socialize.sso.UMSsoHandler;

public class SocializeConfig {
    private UMSsoHandler mSsoHandler;
    private SHARE_MEDIA[] mPlatforms = new SHARE_MEDIA[0];

    public void setSsoHandler(UMSsoHandler handler) {
        mSsoHandler = handler;
    }

    /**
     * This stand-in opens no platform screen, so no activity result belongs to a handler.
     */
    public UMSsoHandler getSsoHandler(int requestCode) {
        return null;
    }

    public void setPlatforms(SHARE_MEDIA... platforms) {
        mPlatforms = platforms;
    }

    public SHARE_MEDIA[] getPlatforms() {
        return mPlatforms;
    }
}
