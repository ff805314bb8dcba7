/*
 * Stand-in for the Umeng social SDK's Sina Weibo handler (see UMSocialService).
 */
package com.umeng.socialize.sso;

public class SinaSsoHandler extends UMSsoHandler {
}
