/*
 * Walks the sign-up path starting from the log-in screen. registerForm follows each started
 * activity through the general terms, the account-kind choice and that kind's terms to the
 * register form. fillIn types the form, presses register, follows to the code screen, waits until
 * the stub server holds a code for the phone and submits it. The tests check the created stub
 * account, the designer's photo step that comes next, and the refusals of mismatched passwords and
 * a wrong code. Each step reads the previous screen's next started activity, so the clicks must
 * come in this order.
 */
package com.common.login.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.velderel.jewelry.R;
import com.velderel.jewelry.ScreenTest;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.Accounts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class RegisterTest extends ScreenTest {

    /** From the log-in screen through the terms and the account type to the register form. */
    private RegisterActivity registerForm(int wayButton) throws Exception {
        LoginActivity login = open(LoginActivity.class);
        login.findViewById(R.id.tv_login_register).performClick();
        // follow turns the started intent into the next live screen, so each later click works on
        // a real activity.
        Activity terms = follow(shadowOf(login).getNextStartedActivity());
        terms.findViewById(R.id.btn_user_big_protocol_next).performClick();
        Activity way = follow(shadowOf(terms).getNextStartedActivity());
        // wayButton picks the ordinary or designer account, and the terms screen it opens leads to
        // the form for that kind.
        way.findViewById(wayButton).performClick();
        Activity typeTerms = follow(shadowOf(way).getNextStartedActivity());
        typeTerms.findViewById(R.id.btn_user_protocol_next).performClick();
        return (RegisterActivity) follow(shadowOf(typeTerms).getNextStartedActivity());
    }

    private CommitCodeActivity fillIn(RegisterActivity form, String bankCard) throws Exception {
        ((EditText) form.findViewById(R.id.et_register_user_phone)).setText("13700000007");
        ((EditText) form.findViewById(R.id.et_register_user_email)).setText("lin@example.com");
        ((EditText) form.findViewById(R.id.et_register_user_password)).setText("abc123");
        ((EditText) form.findViewById(R.id.et_register_confirm_password)).setText("abc123");
        ((EditText) form.findViewById(R.id.et_register_user_bank_card)).setText(bankCard);
        form.findViewById(R.id.btn_register_btn).performClick();
        // Register starts the code screen right away, while the code itself is sent in the
        // background.
        CommitCodeActivity codeScreen = (CommitCodeActivity) follow(shadowOf(form).getNextStartedActivity());
        // The server records the code only once the request lands, so it is awaited before being
        // typed.
        waitFor(() -> server.accounts.lastCode("13700000007") != null);
        ((EditText) codeScreen.findViewById(R.id.et_commit_code)).setText(server.accounts.lastCode("13700000007"));
        codeScreen.findViewById(R.id.btn_commit_code_confirm).performClick();
        return codeScreen;
    }

    @Test
    public void ordinaryAccountRegistersAndReturnsToLogIn() throws Exception {
        RegisterActivity form = registerForm(R.id.btn_register_way_ordinary);
        assertEquals("注册普通用户", ((TextView) form.findViewById(R.id.tv_register_user_title)).getText().toString());
        // An ordinary account is registered with an empty bank card.
        CommitCodeActivity codeScreen = fillIn(form, "");

        // The success popup shows after the server has created the account, so the account can be
        // read next.
        waitFor(() -> latestPopup() != null && latestPopup().isShowing());
        Accounts.User user = server.accounts.byMobile("13700000007");
        assertEquals("lin@example.com", user.email);
        latestPopup().getContentView().findViewById(R.id.btn_popupwindow_register_success_login).performClick();
        assertEquals(LoginActivity.class.getName(),
                shadowOf(codeScreen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void designerRegistersThenSendsTheApplicationPhotos() throws Exception {
        // The designer kind is filled with a bank card, which the server is asserted to store
        // below.
        CommitCodeActivity codeScreen = fillIn(registerForm(R.id.btn_register_way_designer), "6222020200112233445");
        // After the code is accepted the code screen starts the photo screen, which is awaited
        // because it follows the server's answer.
        RegisterDesignerActivity photos = (RegisterDesignerActivity) follow(waitForStart(codeScreen));

        photos.findViewById(R.id.btn_register_designer_id).performClick();
        answer(photos, new Intent().setData(pictureFile("id.png")));
        GridView grid = (GridView) photos.findViewById(R.id.gridView_register_designer);
        // getView builds a fresh row whose add button has the adapter's click handler, so no
        // laid-out child is needed.
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.imageView_adapter_register_pic_add).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dlg_bottom_pic_select_mobile_get_pic).performClick();
        answer(photos, new Intent().setData(pictureFile("work.png")));
        // The bitmap answers the crop that the gallery pick of work.png started, as the asserted
        // action shows.
        assertEquals("com.android.camera.action.CROP",
                answer(photos, new Intent().putExtra("data", Bitmap.createBitmap(150, 150, Bitmap.Config.ARGB_8888))).getAction());
        photos.findViewById(R.id.btn_register_designer_finish).performClick();

        waitFor(() -> latestPopup() != null && latestPopup().isShowing());
        Accounts.User user = server.accounts.byMobile("13700000007");
        // The application recorded appliedType 2, the bank card, and two pictures, one from the ID
        // button and one from the grid.
        assertEquals(2, user.appliedType);
        assertEquals("6222020200112233445", user.bankCard);
        assertEquals(2, user.applicationPics.size());
    }

    @Test
    public void wrongCodeIsRefusedWithTheServersMessage() throws Exception {
        RegisterActivity form = registerForm(R.id.btn_register_way_ordinary);
        ((EditText) form.findViewById(R.id.et_register_user_phone)).setText("13700000007");
        ((EditText) form.findViewById(R.id.et_register_user_email)).setText("lin@example.com");
        ((EditText) form.findViewById(R.id.et_register_user_password)).setText("abc123");
        ((EditText) form.findViewById(R.id.et_register_confirm_password)).setText("abc124");
        form.findViewById(R.id.btn_register_btn).performClick();
        assertEquals("两次密码输入不一致,请重新输入", ShadowToast.getTextOfLatestToast());

        ((EditText) form.findViewById(R.id.et_register_confirm_password)).setText("abc123");
        form.findViewById(R.id.btn_register_btn).performClick();
        // With matching passwords the click now opens the code screen.
        CommitCodeActivity codeScreen = (CommitCodeActivity) follow(shadowOf(form).getNextStartedActivity());
        // The code is awaited only to pick one that differs from it: "111111" if the real code is
        // "000000", otherwise "000000".
        waitFor(() -> server.accounts.lastCode("13700000007") != null);
        ((EditText) codeScreen.findViewById(R.id.et_commit_code)).setText("000000".equals(server.accounts.lastCode("13700000007")) ? "111111" : "000000");
        codeScreen.findViewById(R.id.btn_commit_code_confirm).performClick();
        // The toast carries the server's message for the wrong code.
        waitForToast("验证码错误");
        // No account exists for the phone, so registration stopped before creating one.
        assertNull(server.accounts.byMobile("13700000007"));
    }
}
