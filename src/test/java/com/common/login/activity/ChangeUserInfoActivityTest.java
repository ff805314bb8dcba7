/*
 * Opens ChangeUserInfoActivity with the user type extra, fills its form and submits it, then
 * checks the outcome on screen, on the stub server's member record and in the stored preferences.
 * Types 1, 2 and 3 use separate forms and submit buttons, as the field ids show.
 */
package com.common.login.activity;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.common.base.util.PreferenceUtil;
import com.velderel.jewelry.R;
import com.velderel.jewelry.ScreenTest;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import stubserver.Accounts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

public class ChangeUserInfoActivityTest extends ScreenTest {

    private ChangeUserInfoActivity openAs(int type) {
        // The extra decides which form the screen shows.
        return open(ChangeUserInfoActivity.class, new Intent().putExtra("www.weiwei.MYSELF_USER_TYPE", type));
    }

    private void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    @Test
    public void designerFormIsPrefilledSavedOnTheServerAndReturnsTheNickname() {
        Accounts.User user = signedIn(2);
        // The preferences are written before the screen opens, so the form is prefilled from them.
        PreferenceUtil.putString("www.weiwei.DESIGNER_HONOR", "金奖");
        PreferenceUtil.putString("www.weiwei.DESIGNER_MAINWORKS", "星河");
        PreferenceUtil.putString("www.weiwei.DESIGNER_STARTPRICE", "800");
        PreferenceUtil.putString("www.weiwei.DESIGNER_STYLE", "简约");
        ChangeUserInfoActivity screen = openAs(2);
        EditText honor = (EditText) screen.findViewById(R.id.et_change_user_info_honor);
        assertEquals("金奖", honor.getText().toString());
        assertEquals("会员2", ((EditText) screen.findViewById(R.id.et_change_user_info_nickname)).getText().toString());

        type(screen, R.id.et_change_user_info_nickname, "小林");
        type(screen, R.id.et_change_user_info_designstyle, "复古");
        // Only the nickname and the style change, and the honor is submitted as prefilled.
        screen.findViewById(R.id.btn_change_user_info).performClick();

        // The save is asynchronous, so the test waits for the screen to finish.
        waitFor(screen::isFinishing);
        assertEquals("提交设计师资料成功", ShadowToast.getTextOfLatestToast());
        // The caller gets result code 321 and the new nickname in the result intent.
        assertEquals(321, shadowOf(screen).getResultCode());
        assertEquals("小林", shadowOf(screen).getResultIntent().getStringExtra("www.weiwei.TO_MYSELF_NICKNAME"));
        assertEquals("小林", user.nickname);
        assertEquals("复古", user.designStyle);
        assertEquals("金奖", user.honor);
        // The new style and nickname are also written back to the preferences.
        assertEquals("复古", PreferenceUtil.getString("www.weiwei.DESIGNER_STYLE", null));
        assertEquals("小林", PreferenceUtil.getString("www.weiwei.USER_DEFAULT_NICKNAME", null));
    }

    @Test
    public void anEmptyFieldIsRefusedBeforeAnyRequest() {
        Accounts.User user = signedIn(3);
        ChangeUserInfoActivity screen = openAs(3);
        type(screen, R.id.et_change_user_info_company_name, "金工坊");
        type(screen, R.id.et_change_user_info_company_legalPerson, "王五");
        type(screen, R.id.et_change_user_info_company_card, "110101199001010011");
        // The phone field is left empty while the others are filled, so the refusal names it.
        screen.findViewById(R.id.btn_change_user_info_company).performClick();
        assertEquals("请输入公司电话", ShadowToast.getTextOfLatestToast());
        // A null company on the server shows that no request was made.
        assertEquals(null, user.company);
    }

    @Test
    public void aFalseReplyShowsTheFailureToastAndKeepsTheScreen() {
        Accounts.User user = signedIn(1);
        server.accounts.signIn(user); // the stored token is no longer the member's
        ChangeUserInfoActivity screen = openAs(1);
        type(screen, R.id.et_change_user_info_ordinary_nickname, "新名字");
        screen.findViewById(R.id.btn_change_user_info_ordinary).performClick();

        // The refusal comes back as a reply, so the test waits for its toast.
        waitForToast("提交失败,请重新提交");
        assertFalse(screen.isFinishing());
        // The nickname stays unchanged both on the server and in the preferences.
        assertEquals("会员1", user.nickname);
        assertEquals("会员1", PreferenceUtil.getString("www.weiwei.USER_DEFAULT_NICKNAME", null));
    }
}
