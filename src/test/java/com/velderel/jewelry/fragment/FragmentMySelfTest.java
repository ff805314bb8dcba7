/*
 * Tests the mine tab of MainActivity, opened with the flag the designer page's menu uses. The
 * header text and which rows show depend on the signed-in user and on the user type and names held
 * in preferences. Those are read each time the tab opens, so a test can change them and call
 * openMine again. Other tests walk every row to its screen and extras, run the avatar flow (pick,
 * crop, upload, display), deliver a nickname result, and log out with both a valid and a stale
 * token.
 */
package com.velderel.jewelry.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;

import com.common.base.util.PreferenceUtil;
import com.common.login.activity.ChangeUserInfoActivity;
import com.common.login.activity.CompanyAptitudeActivity;
import com.common.login.activity.LoginActivity;
import com.common.login.activity.RegisterDesignerActivity;
import com.common.trade.activity.ApplyAidActivity;
import com.common.trade.activity.GoodsOrderActivity;
import com.common.trade.activity.MyOrderActivity;
import com.common.trade.activity.ShoppingCartActivity;
import com.common.trade.activity.user.AbountOurActivity;
import com.common.trade.activity.user.MyCollectingActivity;
import com.common.trade.activity.user.MyCouponFragmentActivity;
import com.common.trade.activity.user.MyFlowersActivity;
import com.common.trade.activity.user.MyScoreActivity;
import com.common.trade.activity.user.MyWorksActivity;
import com.common.trade.activity.user.SafeCenterActivity;
import com.velderel.jewelry.R;
import com.velderel.jewelry.ScreenTest;
import com.velderel.jewelry.activity.MainActivity;
import com.velderel.jewelry.activity.address.MyAddressManagerActivity;
import com.velderel.jewelry.activity.auction.CashMoneyManagerActivity;
import com.velderel.jewelry.activity.auction.MyAuctionActivity;
import com.velderel.jewelry.activity.match.MyMatchListActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import stubserver.Accounts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class FragmentMySelfTest extends ScreenTest {

    private MainActivity main;

    /** The mine tab, as the designer page's menu opens it. */
    private MainActivity openMine() {
        server.home.version().version = "1.0";
        main = open(MainActivity.class, new Intent().putExtra("www.weiwei.TO_MAIN_MYSELF", true));
        return main;
    }

    /**
     * Clicks, idles the main looper so posted work runs, then takes the next started intent, which
     * also consumes it.
     */
    private Intent tap(int id) {
        main.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(main).getNextStartedActivity();
    }

    private int visibility(int id) {
        return main.findViewById(id).getVisibility();
    }

    @Test
    public void aDesignersRowsOpenTheirScreens() {
        signedIn(2);
        openMine();
        assertEquals("会员2", text(main, R.id.tv_myself_nickName));
        assertEquals("求助加工厂", text(main, R.id.tv_fragment_myself_applyid));
        // The upgrade-to-designer row is hidden for this user, so it is left out of the walk
        // below.
        assertEquals(View.GONE, visibility(R.id.tableRow_myself_upgrade_designer));
        // Each pair is a row's view id and the activity its click must start; the loop below taps
        // them in this order.
        Object[][] rows = {
                {R.id.linearLayout_myself_collect, MyCollectingActivity.class},
                {R.id.linearLayout_myself_order, MyOrderActivity.class},
                {R.id.ll_deliver_goods, GoodsOrderActivity.class},
                {R.id.linearLayout_fragment_myself_address, MyAddressManagerActivity.class},
                {R.id.tableRow_mySelf_cart, ShoppingCartActivity.class},
                {R.id.tableRow_mySelf_match, MyMatchListActivity.class},
                {R.id.tableRow_myself_works, MyWorksActivity.class},
                {R.id.tableRow_myself_auction, MyAuctionActivity.class},
                {R.id.tr_baozhengji, CashMoneyManagerActivity.class},
                {R.id.tableRow_myself_coupon, MyCouponFragmentActivity.class},
                {R.id.tablrRow_myself_integration, MyScoreActivity.class},
                {R.id.tableRow_mySelf_flower, MyFlowersActivity.class},
                {R.id.tableRow_myself_apply, ApplyAidActivity.class},
                {R.id.tableRow_myself_upgrade_company, RegisterDesignerActivity.class},
                {R.id.tableRow_myself_setting, SafeCenterActivity.class},
                {R.id.tableRow_myself_abount_our, AbountOurActivity.class},
        };
        for (Object[] row : rows) {
            Intent next = tap((Integer) row[0]);
            assertEquals(((Class<?>) row[1]).getName(), next.getComponent().getClassName());
            // Three rows also carry an extra, checked per destination class.
            if (row[1] == MyAddressManagerActivity.class) {
                assertTrue(next.getBooleanExtra("www.weiwei.TO_MY_ADDRESS", false));
            } else if (row[1] == ApplyAidActivity.class) {
                // The apply-aid screen receives the int extra 2 for this user.
                assertEquals(2, next.getIntExtra("www.weiwei.to_APPLYID", -1));
            } else if (row[1] == RegisterDesignerActivity.class) {
                assertTrue(next.getBooleanExtra("www.weiwei.TO_REGISTER_DESIGNER", false));
            }
        }
    }

    @Test
    public void theHeaderAndRowsFollowTheUserType() {
        signedIn(1);
        // With the stored nickname removed, the header must show the fallback text asserted next.
        PreferenceUtil.putString("www.weiwei.USER_DEFAULT_NICKNAME", null);
        openMine();
        assertEquals("ZB", text(main, R.id.tv_myself_nickName));
        assertEquals("求助设计师", text(main, R.id.tv_fragment_myself_applyid));
        assertEquals(View.GONE, visibility(R.id.tableRow_mySelf_match));
        assertEquals(View.GONE, visibility(R.id.tableRow_myself_works));
        // The default passed is true, so assertFalse proves the extra is present and false, not
        // merely missing.
        assertFalse(tap(R.id.tableRow_myself_upgrade_designer).getBooleanExtra("www.weiwei.TO_REGISTER_DESIGNER", true));

        // Changing the stored type and company name, then reopening, switches the header and rows
        // to the company layout.
        PreferenceUtil.putInt("www.weiwei.USER_TYPE", 3);
        PreferenceUtil.putString("www.weiwei.COMPANY_NAME", "金工坊");
        openMine();
        assertEquals("金工坊", text(main, R.id.tv_myself_nickName));
        assertEquals("求助设计稿", text(main, R.id.tv_fragment_myself_applyid));
        // The company user loses the upgrade-to-company row and gains the aptitude row tapped
        // below.
        assertEquals(View.GONE, visibility(R.id.tableRow_myself_upgrade_company));
        assertEquals(CompanyAptitudeActivity.class.getName(),
                tap(R.id.tableRow_myself_company_aptitude).getComponent().getClassName());
    }

    @Test
    public void aNewAvatarIsUploadedAndShownAndANewNicknameIsShown() throws Exception {
        Accounts.User me = signedIn(2);
        openMine();
        main.findViewById(R.id.iv_myself_head).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dlg_bottom_pic_select_mobile_get_pic).performClick();
        // The first request is a pick; answering it with a picture file leads to a crop request.
        assertEquals(Intent.ACTION_PICK, answer(main, new Intent().setData(pictureFile("me.png"))).getAction());
        Bitmap cropped = Bitmap.createBitmap(150, 150, Bitmap.Config.ARGB_8888);
        // The crop is answered with a 150 by 150 bitmap under "data", which triggers the upload.
        assertEquals("com.android.camera.action.CROP", answer(main, new Intent().putExtra("data", cropped)).getAction());
        waitForToast("亲,上传头像成功");
        // The stub user's head picture path now points under uploads/, so the file reached the
        // server.
        assertTrue(me.headPic.startsWith("uploads/"));
        // The very bitmap returned by the crop is what the head view shows.
        assertEquals(cropped, ((BitmapDrawable) ((android.widget.ImageView) main.findViewById(R.id.iv_myself_head))
                .getDrawable()).getBitmap());

        main.findViewById(R.id.tv_myself_nickName).performClick();
        // The nickname click starts the edit screen for a result, telling it the user type.
        Intent edit = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(ChangeUserInfoActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(2, edit.getIntExtra("www.weiwei.MYSELF_USER_TYPE", -1));
        // Delivering the new nickname under its key with result code 321 must update the header
        // without reopening the tab.
        shadowOf(main).receiveResult(edit, 321, new Intent().putExtra("www.weiwei.TO_MYSELF_NICKNAME", "小林"));
        assertEquals("小林", text(main, R.id.tv_myself_nickName));
    }

    @Test
    public void logOutClearsTheTokenEvenWhenTheServerNoLongerKnowsIt() {
        Accounts.User me = signedIn(2);
        openMine();
        // Kept before logging out, since logout removes it from both the server and the
        // preferences.
        String token = me.token;
        assertEquals(LoginActivity.class.getName(), waitForStartOf(R.id.btn_myself_exit_login));
        assertNull(server.accounts.byToken(token));
        assertNull(PreferenceUtil.getString("www.weiwei.USER_TOKEN", null));

        // Restoring a token the server has already dropped makes the second logout get a
        // not-logged-in answer.
        PreferenceUtil.putString("www.weiwei.USER_TOKEN", token);
        assertEquals(LoginActivity.class.getName(), waitForStartOf(R.id.btn_myself_exit_login));
        assertEquals("用户未登录", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        // Even after that refusal the token is cleared and the login screen starts.
        assertNull(PreferenceUtil.getString("www.weiwei.USER_TOKEN", null));
    }

    /**
     * Logout goes through the server, so this waits for the started activity instead of reading it
     * at once.
     */
    private String waitForStartOf(int id) {
        main.findViewById(id).performClick();
        return waitForStart(main).getComponent().getClassName();
    }
}
