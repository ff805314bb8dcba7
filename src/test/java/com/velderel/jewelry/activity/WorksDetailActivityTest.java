/*
 * Tests the work detail screen against the stub server. It loads a work by id and shows its title,
 * price, stock, designer and pictures, and its cart and buy buttons start the confirm screen with
 * a type extra and the work. Likes and collections belong to the signed-in user and are decided by
 * the server, whose counts and sets the tests read back. Each test puts its data on the server
 * first, then opens the screen and waits for the loaded text.
 */
package com.velderel.jewelry.activity;

import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.common.trade.activity.ConfirmWokrsDeatilInfoActivity;
import com.common.trade.model.WorksInfo;
import com.velderel.jewelry.R;
import com.velderel.jewelry.ScreenTest;

import org.junit.Test;

import stubserver.Accounts;
import stubserver.Works;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class WorksDetailActivityTest extends ScreenTest {

    private Works.Work aWork() {
        // A designer account owns a work priced 1200 with stock 3; the expected strings below such
        // as "库存: 3" come from these values.
        Accounts.User designer = server.accounts.addUser("13800000002", "abc123", 2, "林设计");
        return server.works.addWork(designer, "玫瑰吊坠", "1200", 3);
    }

    /** Opens the detail as the works lists do, by its action, and waits for the work. */
    private WorksDetailActivity openDetail(int id) {
        // Opened by action string with the id extra rather than by class; the id must match a work
        // on the stub server.
        WorksDetailActivity detail = open(WorksDetailActivity.class,
                new Intent("com.velderel.jewelry.activity.WorksDetailActivity").putExtra("www.weiwei.WORKS_INFO_ID", id));
        return detail;
    }

    @Test
    public void openShowsTheWorkAndBuyNowOrCartOpenTheConfirmScreen() {
        Works.Work work = aWork();
        server.works.addPicture(work, "a.png", new byte[]{1});
        server.works.addPicture(work, "b.png", new byte[]{2});
        WorksDetailActivity detail = openDetail(work.id);
        // Loading is asynchronous; the title appearing marks the moment the other fields can be
        // read.
        waitFor(() -> "玫瑰吊坠".equals(text(detail, R.id.tv_works_detail_title)));
        assertEquals("￥ 1200", text(detail, R.id.tv_works_detail_price));
        assertEquals("库存: 3", text(detail, R.id.tv_works_detail_num));
        assertEquals("设计师: 林设计", text(detail, R.id.tv_works_detail_designer));
        // Two pictures added on the server give two pager pages.
        assertEquals(2, ((ViewPager) detail.findViewById(R.id.viewpager_works_detail)).getAdapter().getCount());

        detail.findViewById(R.id.btn_works_detail_cart).performClick();
        Intent cart = shadowOf(detail).getNextStartedActivity();
        // The type extra is a string: "0" from the cart button and "1" from buy now.
        assertEquals("0", cart.getExtras().getString("type"));
        assertEquals(work.id, ((WorksInfo) cart.getExtras().getSerializable("workobject")).id);

        detail.findViewById(R.id.btn_works_detail_buy).performClick();
        Intent buy = shadowOf(detail).getNextStartedActivity();
        assertEquals("1", buy.getExtras().getString("type"));
        // Opening the confirm screen from the buy intent shows that the serialized work carries
        // its stock and price across.
        ConfirmWokrsDeatilInfoActivity confirm = open(ConfirmWokrsDeatilInfoActivity.class, buy);
        assertEquals("库存: 3", text(confirm, com.common.trade.R.id.tv_confirm_worksdetails_info_kucun));
        assertEquals("￥ 1200", text(confirm, com.common.trade.R.id.tv_confirm_worksdetails_info_price));
    }

    @Test
    public void unknownWorkShowsTheServersErrorAndOffersNothing() {
        // Id 999 is absent on the server, so the server's error text is shown as a toast, and buy
        // then starts nothing.
        WorksDetailActivity detail = openDetail(999);
        waitForToast("该作品不存在");
        detail.findViewById(R.id.btn_works_detail_buy).performClick();
        assertNull(shadowOf(detail).getNextStartedActivity());
    }

    @Test
    public void likeCountsOnceAndASecondLikeGetsTheServersAnswer() {
        Accounts.User me = signedIn(1);
        Works.Work work = aWork();
        WorksDetailActivity detail = openDetail(work.id);
        // Waiting for zero likes makes sure the work has loaded before the first tap.
        waitFor(() -> "点赞: 0".equals(text(detail, R.id.tv_works_detail_praise)));

        detail.findViewById(R.id.btn_works_detail_praise).performClick();
        waitForToast("亲,点赞成功啦!!!");
        assertEquals("点赞: 1", text(detail, R.id.tv_works_detail_praise));
        detail.findViewById(R.id.btn_works_detail_praise).performClick();
        waitForToast("亲,您已经点过赞了");
        assertEquals("点赞: 1", text(detail, R.id.tv_works_detail_praise));
        // The server's count stays 1 after the second tap, and the like is recorded for this user.
        assertEquals(1, work.praise);
        assertTrue(server.works.liked(me, work));
    }

    @Test
    public void collectPutsTheWorkInMyCollectionOnce() {
        Accounts.User me = signedIn(1);
        Works.Work work = aWork();
        WorksDetailActivity detail = openDetail(work.id);
        waitFor(() -> "玫瑰吊坠".equals(text(detail, R.id.tv_works_detail_title)));

        detail.findViewById(R.id.btn_works_detail_collect).performClick();
        waitForToast("收藏成功");
        assertTrue(server.works.collected(me, work));
        // The second collect is refused by the server, so the collection keeps one entry.
        detail.findViewById(R.id.btn_works_detail_collect).performClick();
        waitForToast("您已经收藏过该作品了");
        assertEquals(1, server.works.collection(me).size());
    }
}
