/*
 * Checks SafeCenterActivity for a signed-in member of type 3. Its nickname and avatar come from
 * stored preferences, and its three rows start the password, bank-card and phone-binding screens.
 * It then opens ChangeBindingActivity by itself and advances the main looper's clock to check the
 * get-code button's countdown and reset.
 */
package com.common.trade.activity.user;

import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.base.util.PreferenceUtil;
import com.common.login.activity.BankCardListActivity;
import com.common.login.activity.ChangeBindingActivity;
import com.common.login.activity.CompanyAptitudeActivityTest;
import com.common.login.activity.InputOriginalPwdActivity;
import com.velderel.jewelry.R;
import com.velderel.jewelry.ScreenTest;

import org.junit.Test;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

public class SafeCenterActivityTest extends ScreenTest {

    @Test
    public void showsTheStoredMemberAndItsRowsOpenTheirScreens() {
        signedIn(3);
        // The name shown is the stored company name, not the member's nickname that signedIn
        // stores.
        PreferenceUtil.putString("www.weiwei.COMPANY_NAME", "金工坊");
        // The avatar preference holds what server.members.picture returns for
        // CompanyAptitudeActivityTest's PNG; the picture is served from the picture port set in
        // ScreenTest.
        PreferenceUtil.putString("www.weiwei.USER_PIC", server.members.picture(CompanyAptitudeActivityTest.PNG));
        SafeCenterActivity screen = open(SafeCenterActivity.class);
        ImageView avatar = (ImageView) screen.findViewById(R.id.circle_iamgeView_safe_center);
        assertEquals("金工坊", ((TextView) screen.findViewById(R.id.tv_safe_center_nickname)).getText().toString());
        // The avatar loads asynchronously, so the test waits until the view holds a bitmap 3
        // pixels wide, the expected width of that PNG, rather than any placeholder.
        waitFor(() -> avatar.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) avatar.getDrawable()).getBitmap().getWidth() == 3);

        // Each tap is followed by waitForStart, which takes the started intent off the queue, so
        // each check sees only its own row's start.
        screen.findViewById(R.id.tableRow_safe_center_update_pwd).performClick();
        assertEquals(InputOriginalPwdActivity.class.getName(), waitForStart(screen).getComponent().getClassName());
        screen.findViewById(R.id.tableRow_safe_center_update_bankCard).performClick();
        assertEquals(BankCardListActivity.class.getName(), waitForStart(screen).getComponent().getClassName());
        screen.findViewById(R.id.tableRow_safe_center_binding_phone).performClick();
        assertEquals(ChangeBindingActivity.class.getName(), waitForStart(screen).getComponent().getClassName());

        ChangeBindingActivity binding = open(ChangeBindingActivity.class);
        TextView getCode = (TextView) binding.findViewById(R.id.tv_change_binding_get_code);
        getCode.performClick();
        // Five seconds after the tap the button reads 115 seconds left, so the countdown starts at
        // 120, and it can't be tapped while counting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals("115秒后可重新发送", getCode.getText().toString());
        assertFalse(getCode.isClickable());
        // Another 120 seconds takes the countdown past zero, and the button shows the get-code
        // text again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(120));
        assertEquals("重新获取验证码", getCode.getText().toString());
    }
}
