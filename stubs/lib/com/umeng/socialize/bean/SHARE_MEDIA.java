/*
 * Stand-in for the Umeng social SDK (sign-in and share), which no registry serves; see UMSocialService.
 */
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    QQ, SINA, WEIXIN, WEIXIN_CIRCLE, QZONE
}
