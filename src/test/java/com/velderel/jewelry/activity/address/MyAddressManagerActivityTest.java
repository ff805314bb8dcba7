/*
 * Tests the address list, the add and edit form, and the region picker as one flow. The screens
 * open each other for a result; the tests take each recorded intent, open its target with follow,
 * and hand results back themselves with receiveResult. Saved addresses are read from the stub
 * trade server for the signed-in user.
 */
package com.velderel.jewelry.activity.address;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.velderel.jewelry.R;
import com.velderel.jewelry.ScreenTest;
import com.velderel.jewelry.model.MyAddressInfo;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

import stubserver.Accounts;
import stubserver.Trade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MyAddressManagerActivityTest extends ScreenTest {

    /** My addresses as my page opens them. */
    private MyAddressManagerActivity manager() {
        // This boolean extra is the one the personal page sends when it opens the list.
        return open(MyAddressManagerActivity.class, new Intent().putExtra("www.weiwei.TO_MY_ADDRESS", true));
    }

    private static ListView list(MyAddressManagerActivity manager) {
        return (ListView) manager.findViewById(R.id.listView_my_address_manager);
    }

    private static void type(MyAddressHandleActivity form, int id, String text) {
        ((EditText) form.findViewById(id)).setText(text);
    }

    /** Taps the row of the region list that shows the name. */
    private static void tapRegion(RegionalSelectionActivity regions, String name) {
        // Matches items by equality with the name, so the adapter's items must be plain name
        // strings; a missing name fails the test rather than tapping nothing.
        ListView list = (ListView) regions.findViewById(R.id.listView_regional_selection);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (name.equals(list.getAdapter().getItem(i))) {
                // Position and id are both i; no row view is passed to the item listener.
                list.performItemClick(null, i, i);
                return;
            }
        }
        throw new AssertionError("no region " + name);
    }

    @Test
    public void addAnAddressWithItsRegion() throws Exception {
        Accounts.User me = signedIn(1);
        MyAddressManagerActivity manager = manager();
        // With no saved address the list asks the user to add one.
        waitForToast("您还没有收货地址,请添加");
        manager.findViewById(R.id.tv_widget_title_bar_edit).performClick();
        // The recorded intent is used twice: to open the form now and to return its result to the
        // list later.
        ShadowActivity.IntentForResult add = shadowOf(manager).getNextStartedActivityForResult();
        MyAddressHandleActivity form = (MyAddressHandleActivity) follow(add.intent);
        assertEquals("添加收货地址", text(form, R.id.tv_widget_title_bar_middle));

        form.findViewById(R.id.tableRow_my_address_handle_regional).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(form).getNextStartedActivityForResult();
        RegionalSelectionActivity regions = (RegionalSelectionActivity) follow(pick.intent);
        // A single region screen walks three levels: the province tap swaps the list to cities and
        // changes the title, the city tap to districts, and the district tap ends it with result
        // code 2000.
        tapRegion(regions, "浙江省");
        assertEquals("选择城市", text(regions, R.id.tv_widget_title_bar_middle));
        tapRegion(regions, "杭州市");
        tapRegion(regions, "西湖区");
        assertEquals(2000, shadowOf(regions).getResultCode());
        // Code 2000 and the picker's result intent are passed by hand, and the form then shows the
        // three names joined by dashes.
        shadowOf(form).receiveResult(pick.intent, 2000, shadowOf(regions).getResultIntent());
        assertEquals("浙江省— 杭州市 —西湖区", text(form, R.id.tv_my_address_handle_area));

        type(form, R.id.et_my_address_handle_name, "张三");
        type(form, R.id.et_my_address_handle_phone, "13812345678");
        type(form, R.id.et_my_address_handle_detail_address, "浙江省杭州市西湖区文三路1号");
        // The value typed here is the one saved as the address's zipcode.
        type(form, R.id.et_my_address_handle_E_mail, "310000");
        form.findViewById(R.id.btn_my_address_handle_confirm).performClick();
        // Saving is asynchronous; the form finishes once the server has stored the address.
        waitFor(form::isFinishing);
        Trade.Address saved = server.trade.addresses(me).get(0);
        assertEquals("张三", saved.name);
        assertEquals("310000", saved.zipcode);

        // The list reloads only after the form's result reaches it, so its count is awaited
        // afterwards.
        shadowOf(manager).receiveResult(add.intent, shadowOf(form).getResultCode(), null);
        waitFor(() -> list(manager).getAdapter().getCount() == 1);
        assertEquals("浙江省杭州市西湖区文三路1号", text(row(list(manager), 0), R.id.tv_item_my_address_adapter_detail_address));
    }

    @Test
    public void editAndDeleteAddresses() throws Exception {
        Accounts.User me = signedIn(1);
        server.trade.addAddress(me, "张三", "13812345678", "杭州市文三路1号", "310000");
        server.trade.addAddress(me, "李四", "13812345679", "上海市南京路2号", "200000");
        MyAddressManagerActivity manager = manager();
        // Two addresses are preloaded; the adapter is set once they have loaded.
        waitFor(() -> list(manager).getAdapter() != null);

        // A row tap opens the form for editing, filled from that address.
        tapRow(list(manager), 0);
        ShadowActivity.IntentForResult edit = shadowOf(manager).getNextStartedActivityForResult();
        MyAddressHandleActivity form = (MyAddressHandleActivity) follow(edit.intent);
        assertEquals("张三", text(form, R.id.et_my_address_handle_name));
        type(form, R.id.et_my_address_handle_name, "张三丰");
        type(form, R.id.et_my_address_handle_E_mail, "310000");
        form.findViewById(R.id.btn_my_address_handle_confirm).performClick();
        waitFor(form::isFinishing);
        assertEquals("张三丰", server.trade.addresses(me).get(0).name);

        // The long-click listener is called directly for position 1, the second address, and the
        // dialog's positive button confirms the delete.
        list(manager).getOnItemLongClickListener().onItemLongClick(list(manager), null, 1, 1);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitForToast("删除成功");
        List<Trade.Address> left = server.trade.addresses(me);
        assertEquals(1, left.size());
        // After the delete the list reloads without any result passed in, leaving only the edited
        // first address.
        waitFor(() -> list(manager).getAdapter().getCount() == 1);
        assertEquals("张三丰", ((MyAddressInfo) list(manager).getAdapter().getItem(0)).name);
    }

    @Test
    public void aBadPhoneIsRefused() {
        Accounts.User me = signedIn(1);
        // The form opens alone with no extras; the picker's answer is faked with the three area
        // extras the region screen returns.
        MyAddressHandleActivity form = open(MyAddressHandleActivity.class);
        form.findViewById(R.id.tableRow_my_address_handle_regional).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(form).getNextStartedActivityForResult();
        shadowOf(form).receiveResult(pick.intent, 2000, new Intent().putExtra("www.weiwei.AREA_PROVINCE", "浙江省")
                .putExtra("www.weiwei.AREA_CITY", "杭州市").putExtra("www.weiwei.AREA_COUNY", "西湖区"));
        type(form, R.id.et_my_address_handle_name, "张三");
        // A 7-digit phone is refused before anything reaches the server.
        type(form, R.id.et_my_address_handle_phone, "1381234");
        type(form, R.id.et_my_address_handle_E_mail, "310000");
        form.findViewById(R.id.btn_my_address_handle_confirm).performClick();
        waitForToast("请输入正确的手机号码");
        assertTrue(server.trade.addresses(me).isEmpty());
    }
}
