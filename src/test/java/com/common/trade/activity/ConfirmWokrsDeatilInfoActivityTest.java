/*
 * Tests the quantity screen opened from a work's detail. confirm passes the stub work, turned into
 * WorksInfo through Gson, and a type string. Type "0" adds the chosen quantity to the cart, and
 * type "1" starts order confirmation with the quantity and sum. The tests raise the quantity once
 * from its start and check the cart, the order intent's extras, or the refusal above stock.
 */
package com.common.trade.activity;

import android.content.Intent;
import android.os.Bundle;

import com.common.trade.R;
import com.common.trade.model.ShoppingCartResponse;
import com.common.trade.model.WorksInfo;
import com.velderel.jewelry.ScreenTest;

import org.junit.Test;

import java.util.List;

import stubserver.Accounts;
import stubserver.StubServer;
import stubserver.Works;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ConfirmWokrsDeatilInfoActivityTest extends ScreenTest {

    /** Opened as the works detail opens it, with the work it got from product/detail. */
    private ConfirmWokrsDeatilInfoActivity confirm(Works.Work work, String type) {
        Bundle bundle = new Bundle();
        // The JSON round trip gives the screen the fields product/detail would send for this work.
        bundle.putSerializable("workobject", StubServer.GSON.fromJson(StubServer.GSON.toJson(work), WorksInfo.class));
        bundle.putString("type", type);
        return open(ConfirmWokrsDeatilInfoActivity.class, new Intent().putExtras(bundle));
    }

    /**
     * Each call adds a work priced 1200 with the given stock, by a newly added designer.
     */
    private Works.Work work(int stock) {
        Accounts.User designer = server.accounts.addUser("13800000002", "abc123", 2, "林设计");
        return server.works.addWork(designer, "玫瑰吊坠", "1200", stock);
    }

    @SuppressWarnings("unchecked")
    @Test
    public void addToCartThenBuyNowOpensTheOrder() {
        Accounts.User me = signedIn(1);
        Works.Work work = work(3);
        ConfirmWokrsDeatilInfoActivity cart = confirm(work, "0");
        // One press raises the quantity to 2, as the cart count asserted below shows.
        cart.findViewById(R.id.iv_order_01).performClick();
        cart.findViewById(R.id.submit).performClick();
        waitForToast("加入购物车成功");
        // Adding to the cart closes the screen after the success toast.
        assertTrue(cart.isFinishing());
        assertEquals(2, server.trade.cart(me).get(0).num);

        ConfirmWokrsDeatilInfoActivity buy = confirm(work, "1");
        buy.findViewById(R.id.iv_order_01).performClick();
        buy.findViewById(R.id.submit).performClick();
        Intent order = shadowOf(buy).getNextStartedActivity();
        assertEquals(ConfirmOrderActivity.class.getName(), order.getComponent().getClassName());
        // The sum is quantity × price: 2 × 1200 = "2400.00".
        assertEquals("2400.00", order.getStringExtra("SumPrice"));
        assertEquals("1", order.getStringExtra("paytype"));
        // The order screen gets one item carrying the work's id as a string and the chosen
        // quantity.
        List<ShoppingCartResponse> items = (List<ShoppingCartResponse>) order.getSerializableExtra("sureList");
        assertEquals(String.valueOf(work.id), items.get(0).productId);
        assertEquals(2, items.get(0).num);
    }

    @Test
    public void moreThanTheStockIsRefused() {
        Accounts.User me = signedIn(1);
        // With stock 1, raising the quantity to 2 exceeds it, so the add is refused and the cart
        // stays empty.
        ConfirmWokrsDeatilInfoActivity cart = confirm(work(1), "0");
        cart.findViewById(R.id.iv_order_01).performClick();
        cart.findViewById(R.id.submit).performClick();
        waitForToast("亲,购买数量不能大于库存量哦!!!");
        assertTrue(server.trade.cart(me).isEmpty());
    }
}
