/*
 * Stand-in for the Umeng social SDK's config (see UMSocialService): holds the SSO handlers.
 */
package com.umeng.socialize.bean;

import com.umeng.socialize.sso.UMSsoHandler;

public class SocializeConfig {
    private UMSsoHandler mSsoHandler;

    public void setSsoHandler(UMSsoHandler handler) {
        mSsoHandler = handler;
    }

    /**
     * This stand-in opens no platform screen, so no activity result belongs to a handler.
     */
    public UMSsoHandler getSsoHandler(int requestCode) {
        return null;
    }
}
