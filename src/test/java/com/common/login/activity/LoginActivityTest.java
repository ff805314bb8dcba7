/*
 * Drives LoginActivity through phone-and-password sign-in and third-party sign-in against the stub
 * server's accounts. typeIn and thirdPartyLogIn each open a fresh screen and act on it. The tests
 * then wait for the next started intent or for a toast, and check the stored preferences.
 */
package com.common.login.activity;

import android.content.Intent;
import android.widget.EditText;

import com.common.base.util.PreferenceUtil;
import com.velderel.jewelry.R;
import com.velderel.jewelry.ScreenTest;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.umeng.socialize.controller.UMSocialService;

import stubserver.Accounts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class LoginActivityTest extends ScreenTest {

    /**
     * Types into both fields and taps the login button on a newly opened screen.
     */
    private LoginActivity typeIn(String phone, String password) {
        LoginActivity login = open(LoginActivity.class);
        ((EditText) login.findViewById(R.id.et_login_user_phone)).setText(phone);
        ((EditText) login.findViewById(R.id.et_login__user_password)).setText(password);
        login.findViewById(R.id.btn_login_btn).performClick();
        return login;
    }

    @Test
    public void goodCredentialsStoreTheUserAndOpenTheMainScreen() {
        Accounts.User user = server.accounts.addUser("13800000001", "abc123", 2, "小林");
        user.bunchflowers = 4;
        LoginActivity login = typeIn("13800000001", "abc123");

        Intent main = waitForStart(login);
        // The main screen is started by action name, not by class.
        assertEquals("com.velderel.jewelry.activity.MainActivity", main.getAction());
        assertEquals(user.token, PreferenceUtil.getString("www.weiwei.USER_TOKEN", null));
        assertEquals(2, PreferenceUtil.getInt("www.weiwei.USER_TYPE", -1));
        assertEquals("小林", PreferenceUtil.getString("www.weiwei.USER_DEFAULT_NICKNAME", null));
        // The account's flower count is stored too.
        assertEquals(4, PreferenceUtil.getInt("www.weiwei.USER_BUNCHFLOWERS", -1));
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() {
        server.accounts.addUser("13800000001", "abc123", 1, "小林");
        typeIn("13800000001", "wrong99");
        waitForToast("密码错误");
        // No token is stored after a refused login.
        assertNull(PreferenceUtil.getString("www.weiwei.USER_TOKEN", null));
    }

    @Test
    public void malformedPhoneIsRefusedBeforeAnyRequest() {
        Accounts.User user = server.accounts.addUser("13800000001", "abc123", 1, "小林");
        typeIn("1380000", "abc123");
        // This is checked right after the click, without waiting, since the refusal comes before
        // any request.
        assertEquals("手机号输入有误,请重新输入", ShadowToast.getTextOfLatestToast());
        typeIn("", "abc123");
        assertEquals("手机号输入有误,请重新输入", ShadowToast.getTextOfLatestToast());
        // A null token shows that the server never logged the account in.
        assertNull(user.token);
    }

    private LoginActivity thirdPartyLogIn(int platform) {
        LoginActivity login = open(LoginActivity.class);
        login.findViewById(R.id.tv_login_third_login).performClick();
        // Taps the given platform's icon in the dialog that the third-login link opens.
        ShadowDialog.getLatestDialog().findViewById(platform).performClick();
        return login;
    }

    @Test
    public void thirdPartyLogInOfANewAccountContinuesToTheRegistrationTerms() {
        UMSocialService.signInNextAs("qq-openid-1", "小青");
        LoginActivity login = thirdPartyLogIn(R.id.iv_third_login_qq);

        Intent terms = waitForStart(login);
        assertEquals(RegisterBigProtocolActivity.class.getName(), terms.getComponent().getClassName());
        Accounts.User pending = server.accounts.byId(PreferenceUtil.getLong("www.weiwei.USER_ID", 0));
        assertEquals("小青", pending.nickname);
        assertEquals(true, PreferenceUtil.getBool("www.weiwei.OTHER_LOGIN", false));
    }

    @Test
    public void thirdPartyLogInOfAKnownAccountLogsIn() {
        UMSocialService.signInNextAs("wx-openid-2", "小微");
        // The first sign-in with this openid creates the account, and the test then gives that
        // account a mobile number.
        waitForStart(thirdPartyLogIn(R.id.iv_third_login_weixin));
        server.accounts.byId(PreferenceUtil.getLong("www.weiwei.USER_ID", 0)).mobile = "13600000006";

        UMSocialService.signInNextAs("wx-openid-2", "小微");
        // Signing in with the same openid again now leads to the main screen, with that account's
        // token stored.
        Intent main = waitForStart(thirdPartyLogIn(R.id.iv_third_login_weixin));
        assertEquals("com.velderel.jewelry.activity.MainActivity", main.getAction());
        assertEquals(server.accounts.byMobile("13600000006").token, PreferenceUtil.getString("www.weiwei.USER_TOKEN", null));
    }

    @Test
    public void cancelledThirdPartyLogInShowsTheCancelToast() {
        // No signInNextAs call comes before this sign-in, and the screen shows the cancel toast.
        thirdPartyLogIn(R.id.iv_third_login_sina);
        waitForToast("授权取消");
    }
}
