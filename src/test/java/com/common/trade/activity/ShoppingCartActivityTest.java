/*
 * Drives the shopping cart screen against the stub server. It covers ticking rows, changing a
 * count, deleting and settling, how ShopList groups cart rows by shop, an empty cart, and a second
 * delete tapped on a row view drawn before the first delete's reply. Each screen test seeds users,
 * works and cart rows through the base class's server, opens the activity and waits for the list
 * adapter. It then acts through row views and checks both the screen's text and the server's cart.
 */
package com.common.trade.activity;

import android.view.View;
import android.widget.ListView;

import com.common.trade.R;
import com.common.trade.model.ShopList;
import com.common.trade.model.ShoppingCartEntity;
import com.common.trade.model.ShoppingCartResponse;
import com.velderel.jewelry.ScreenTest;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import stubserver.Accounts;
import stubserver.Works;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ShoppingCartActivityTest extends ScreenTest {

    @SuppressWarnings("unchecked")
    @Test
    public void tickChangeDeleteAndSettleTheTickedRows() {
        // The signed-in user owns the cart that the screen fetches, while the designer added next
        // owns the works put into it.
        Accounts.User me = signedIn(1);
        Accounts.User designer = server.accounts.addUser("13800000002", "abc123", 2, "林设计");
        Works.Work ring = server.works.addWork(designer, "戒指", "100", 5);
        server.trade.addToCart(me, ring, 1);
        server.trade.addToCart(me, server.works.addWork(designer, "耳环", "50", 5), 2);
        ShoppingCartActivity cart = open(ShoppingCartActivity.class);
        ListView list = (ListView) cart.findViewById(R.id.listview_trade_shopping_list);
        waitFor(() -> list.getAdapter() != null);
        assertEquals("耳环", text(row(list, 1), R.id.tv_item_trade_shopping_store_name));
        assertEquals(" ￥100.00", text(row(list, 1), R.id.tv_item_trade_shopping_adapter_jiaqian));

        // Expected totals below: 100 for the ring plus 3 × 50 for the earrings after the plus
        // raises their count from 2 to 3 gives 250, and the settle label counts 1 + 3 = 4 pieces.
        row(list, 0).findViewById(R.id.checkBox_item_trade_shopping_adapter).performClick();
        row(list, 1).findViewById(R.id.iv_item_trade_shopping_adapter_plus).performClick();
        // The total carries one decimal while row prices carry two, so the two formats are
        // asserted separately.
        assertEquals(" ￥250.0", text(cart, R.id.tv_trade_shoppingcart_list_totalprice));
        assertEquals("去结算(4)", text(cart, R.id.btn_trade_shoppingcart_list_settle));

        // Deleting the earrings row must remove it on the server, leaving the ring alone, and must
        // recompute the total and the piece count to 100.0 and 1.
        row(list, 1).findViewById(R.id.iv_item_trade_shopping_del).performClick();
        waitForToast("删除完成");
        assertEquals(1, server.trade.cart(me).size());
        assertEquals(" ￥100.0", text(cart, R.id.tv_trade_shoppingcart_list_totalprice));
        assertEquals("去结算(1)", text(cart, R.id.btn_trade_shoppingcart_list_settle));

        // Settling starts a screen for a result with request code 10001, passing the ticked sum
        // with two decimals, a pay type and the list of ticked items.
        cart.findViewById(R.id.btn_trade_shoppingcart_list_settle).performClick();
        ShadowActivity.IntentForResult settle = shadowOf(cart).getNextStartedActivityForResult();
        assertEquals(10001, settle.requestCode);
        assertEquals("100.00", settle.intent.getStringExtra("SumPrice"));
        assertEquals("0", settle.intent.getStringExtra("paytype"));
        List<ShoppingCartResponse> items = (List<ShoppingCartResponse>) settle.intent.getSerializableExtra("sureList");
        assertEquals(String.valueOf(ring.id), items.get(0).productId);
        assertEquals(1, items.size());
        // Delivering result code 100 back to the cart must finish it.
        shadowOf(cart).receiveResult(settle.intent, 100, null);
        assertTrue(cart.isFinishing());
    }

    /**
     * ShopList groups rows by shops_id in first-seen order, so shop "1" met twice gets two
     * products and shop "2" gets one.
     */
    @Test
    public void cartRowsOfTwoShopsMakeTwoShops() {
        List<ShoppingCartEntity> rows = new ArrayList<>();
        for (String shop : new String[] {"1", "2", "1"}) {
            ShoppingCartEntity row = new ShoppingCartEntity();
            row.shops_id = shop;
            row.shops_title = "店" + shop;
            rows.add(row);
        }
        ShopList shops = new ShopList(rows);
        assertEquals(2, shops.getSize());
        assertEquals("1", shops.getItem(0).id);
        assertEquals("店1", shops.getItem(0).title);
        assertEquals(2, shops.getItem(0).getMyProductList().size());
        assertEquals("店2", shops.getItem(1).title);
        assertEquals(1, shops.getItem(1).getMyProductList().size());
    }

    /**
     * The cart's fetch returns nothing, so the screen toasts on opening.
     */
    @Test
    public void anEmptyCartToastsAndSettlesNothing() {
        signedIn(1);
        ShoppingCartActivity cart = open(ShoppingCartActivity.class);
        waitForToast("亲,购物车还是空的,快去挑选作品吧");
        // Clearing the toasts here lets the check below see only the toast raised by the settle
        // tap.
        ShadowToast.reset();
        cart.findViewById(R.id.btn_trade_shoppingcart_list_settle).performClick();
        assertEquals("亲,购物车还是空的,快去挑选作品吧", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(cart).getNextStartedActivity());
    }

    @Test
    public void aSecondDeleteTappedBeforeTheFirstReplyRemovesItsOwnRow() {
        Accounts.User me = signedIn(1);
        Accounts.User designer = server.accounts.addUser("13800000002", "abc123", 2, "林设计");
        // Three works priced 100, each put into the cart once, in the order ring, earrings,
        // bangle.
        for (String title : new String[] {"戒指", "耳环", "手镯"}) {
            server.trade.addToCart(me, server.works.addWork(designer, title, "100", 5), 1);
        }
        ListView list = (ListView) open(ShoppingCartActivity.class).findViewById(R.id.listview_trade_shopping_list);
        waitFor(() -> list.getAdapter() != null);
        View first = row(list, 0), second = row(list, 1); // both rows as shown before the first reply
        first.findViewById(R.id.iv_item_trade_shopping_del).performClick();
        // The first delete's reply has arrived once the list shrinks to two rows, yet second still
        // holds the earrings row as it was drawn.
        waitFor(() -> list.getAdapter().getCount() == 2);
        second.findViewById(R.id.iv_item_trade_shopping_del).performClick();
        // If the tap deleted whatever now sits at index 1, the earrings would survive; the bangle
        // remaining proves the stale view deleted its own work.
        waitFor(() -> server.trade.cart(me).size() == 1 && list.getAdapter().getCount() == 1);
        assertEquals("手镯", text(row(list, 0), R.id.tv_item_trade_shopping_store_name));
    }
}
