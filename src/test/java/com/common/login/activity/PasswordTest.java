/*
 * Drives the password screens against the stub server. verify fills the original-password screen
 * with a phone number, asks for an SMS code and waits until the server records a new one. It then
 * types that code, or a wrong one, with the given current password and presses next.
 * setNewPassword follows the screen that click started, enters the new password twice and closes
 * the success popup, which leads to log-in. The tests read the stub account's password or the
 * toast, and setNewPassword only works after a verify whose check passed.
 */
package com.common.login.activity;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.common.base.util.PreferenceUtil;
import com.velderel.jewelry.R;
import com.velderel.jewelry.ScreenTest;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import stubserver.Accounts;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class PasswordTest extends ScreenTest {

    private InputOriginalPwdActivity verify(Intent intent, String phone, String currentPwd, boolean rightCode) {
        InputOriginalPwdActivity verify = open(InputOriginalPwdActivity.class, intent);
        ((EditText) verify.findViewById(R.id.et_original_userinfo_name)).setText(phone);
        // The code held before the click lets the wait tell a newly sent code from one left by an
        // earlier request for the same phone, as when the third test calls verify twice.
        String before = server.accounts.lastCode(phone);
        verify.findViewById(R.id.tv_original_userinfo_get_code).performClick();
        // Waiting for a non-null code alone would pass at once on a second call, so the code must
        // also differ from before.
        waitFor(() -> server.accounts.lastCode(phone) != null && !server.accounts.lastCode(phone).equals(before));
        // For a wrong code the other of two fixed values is typed: "111111" when the real code is
        // "000000", otherwise "000000", so it never matches.
        String code = server.accounts.lastCode(phone);
        ((EditText) verify.findViewById(R.id.et_original_userinfo_code)).setText(rightCode ? code : code.equals("000000") ? "111111" : "000000");
        ((EditText) verify.findViewById(R.id.et_original_userinfo_pwd)).setText(currentPwd);
        verify.findViewById(R.id.btn_orignal_userinfo_next).performClick();
        return verify;
    }

    private void setNewPassword(InputOriginalPwdActivity verify, String pwd) throws Exception {
        // The next screen starts only when the check passed, and the cast fails the test if any
        // other activity was started.
        InputNewPwdActivity newPwd = (InputNewPwdActivity) follow(waitForStart(verify));
        ((EditText) newPwd.findViewById(R.id.et_input_new_pwd_first)).setText(pwd);
        ((EditText) newPwd.findViewById(R.id.et_input_new_pwd_second)).setText(pwd);
        newPwd.findViewById(R.id.btn_input_new_pwd_confirm).performClick();
        // The success popup appears only after the server's answer arrives, so it is waited for
        // rather than read at once.
        waitFor(() -> latestPopup() != null && latestPopup().isShowing());
        assertEquals("恭喜您,修改成功", ((TextView) latestPopup().getContentView()
                .findViewById(R.id.tv_popupwindow_register_success_hint)).getText().toString());
        latestPopup().getContentView().findViewById(R.id.btn_popupwindow_register_success_login).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(newPwd).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void forgottenPasswordIsReplacedAfterTheSmsCode() throws Exception {
        Accounts.User user = server.accounts.addUser("13800000001", "abc123", 1, "小林");
        // The extra set to true opens the screen in the mode whose title is asserted below, and
        // the current password is passed empty.
        InputOriginalPwdActivity verify = verify(new Intent().putExtra("www.weiwei.TO_INPUT_ORIGINAL", true),
                "13800000001", "", true);
        assertEquals("找回密码", ((TextView) verify.findViewById(R.id.tv_input_original_pwd_middle)).getText().toString());
        setNewPassword(verify, "xyz789");
        assertEquals("xyz789", user.password);
    }

    @Test
    public void wrongSmsCodeIsRefused() {
        server.accounts.addUser("13800000001", "abc123", 1, "小林");
        verify(new Intent().putExtra("www.weiwei.TO_INPUT_ORIGINAL", true), "13800000001", "", false);
        waitForToast("手机号验证失败,请重新验证");
    }

    @Test
    public void passwordChangeChecksTheRememberedCurrentPassword() throws Exception {
        Accounts.User user = server.accounts.addUser("13800000001", "abc123", 1, "小林");
        // The remembered password is the one stored in preferences, and the typed current password
        // is compared with it.
        PreferenceUtil.putString("www.weiwei.USER_PASSWORD", "abc123");
        verify(new Intent(), "13800000001", "abc999", true);
        // The toast is read without waiting, so the mismatch is reported within the click.
        assertEquals("登录密码输入不正确,请重新输入", ShadowToast.getTextOfLatestToast());

        // The second round types the remembered password, and its wait needs a code different from
        // the first round's.
        setNewPassword(verify(new Intent(), "13800000001", "abc123", true), "xyz789");
        assertEquals("xyz789", user.password);
    }
}
