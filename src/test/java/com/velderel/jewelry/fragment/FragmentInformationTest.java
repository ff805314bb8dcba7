/*
 * Exercises the news tab of MainActivity, opened through the bottom bar's extra, against the stub
 * server's articles. The list is header-wrapped and pages eight articles at a time. A pull up
 * (true) loads the next page and a pull down (false) reloads from the start. Tapping a row passes
 * the row's bean to the article screen, which loads the text and pictures itself. Other tests
 * cover connection and service failures, a rebuilt fragment view restarting at page one, and an
 * article without pictures.
 */
package com.velderel.jewelry.fragment;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.Fragment;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.common.base.util.MyUrlUtils;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.velderel.jewelry.R;
import com.velderel.jewelry.ScreenTest;
import com.velderel.jewelry.activity.MainActivity;
import com.velderel.jewelry.activity.zixun.ZiXun;
import com.velderel.jewelry.model.ZiXunBean;

import org.junit.Test;

import stubserver.Home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

public class FragmentInformationTest extends ScreenTest {

    private MainActivity main;
    /**
     * Set by openNews and used by the pull calls, which act on the pull-to-refresh wrapper rather
     * than the inner list.
     */
    private PullToRefreshListView pullList;

    /**
     * Counts the wrapped adapter so the header is left out; row indexes therefore start at 1.
     */
    private static int rows(ListView list) {
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
    }

    /** The news tab, as the bottom bar opens it. */
    private ListView openNews() {
        server.home.version().version = "1.0";
        main = open(MainActivity.class, new Intent().putExtra("www.weiwei.TO_MAIN", 2));
        pullList = (PullToRefreshListView) main.findViewById(R.id.lv_zixun);
        return pullList.getRefreshableView();
    }

    @Test
    public void articlesAreListedAndATapOpensTheArticleWithItsTextAndPictures() throws Exception {
        ListView list = openNews();
        // With nothing added, the stub server serves three articles.
        waitFor(() -> rows(list) == 3);
        assertEquals("K金与足金有什么不同", text(row(list, 2), R.id.tv_zixun_title));
        assertEquals("2024-03-08", text(row(list, 2), R.id.tv_zixun_time));

        tapRow(list, 2);
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(ZiXun.class.getName(), open.getComponent().getClassName());
        // The bean travels as a Serializable under the "obj_zx" key, and its id is a string.
        assertEquals("2", ((ZiXunBean) open.getExtras().getSerializable("obj_zx")).id);
        ZiXun article = (ZiXun) follow(open);
        waitFor(() -> text(article, R.id.tv_zixun_title).equals("K金与足金有什么不同"));
        assertEquals("足金含金量不低于99%，K金则按24分制标示含金量，18K约为75%。", text(article, R.id.tv_zixun_content));
        LinearLayout pictures = (LinearLayout) article.findViewById(R.id.linearLayout_detail_zxinfoly_pics);
        // Each of the article's two pictures becomes one child view of the pictures layout.
        assertEquals(2, pictures.getChildCount());
        waitFor(() -> ((ImageView) pictures.getChildAt(1)).getDrawable() instanceof BitmapDrawable);
    }

    @Test
    public void articlesArePagedToTheirEndAndNoneShowsItsToast() {
        // Six added to the three served by default make nine, a page of eight and a page of one.
        for (int i = 0; i < 6; i++) {
            server.home.addArticle("资讯" + i, "内容", "home/article1.png");
        }
        ListView list = openNews();
        waitFor(() -> rows(list) == 8);
        pull(pullList, true);
        waitFor(() -> rows(list) == 9);
        // Articles keep the order they were added, so row 9 is the last one added here.
        assertEquals("资讯5", text(row(list, 9), R.id.tv_zixun_title));
        pull(pullList, true);
        waitForToast("资讯信息已加载全部");

        server.home.clearArticles();
        // After clearing, a pull down reloads from the first page and finds none, which gives the
        // empty toast.
        pull(pullList, false);
        waitForToast("亲,暂时没有资讯信息");
    }

    @Test
    public void aFailedPullIsMadeUpARebuiltViewStartsAtPageOneAndAnUnreadableReloadEnds() {
        for (int i = 0; i < 6; i++) {
            server.home.addArticle("资讯" + i, "内容", "home/article1.png");
        }
        ListView list = openNews();
        waitFor(() -> rows(list) == 8);
        MyUrlUtils.mPort = 1; // nothing listens there: the pull fails
        pull(pullList, true);
        waitForToast("请检查wifi设置");
        // With the port restored, the next pull up still brings row 9, so the failed pull did not
        // move the page on.
        MyUrlUtils.mPort = server.port();
        pull(pullList, true);
        waitFor(() -> rows(list) == 9);

        // the view is rebuilt, as a tab host that detaches its tabs does
        Fragment news = main.getSupportFragmentManager().findFragmentById(R.id.frameLayout_my_tab_content);
        main.getSupportFragmentManager().beginTransaction().detach(news).attach(news).commit();
        // The rebuilt view starts again at page one, and the pull after it fetches page two rather
        // than page three.
        waitFor(() -> rows(list) == 8);
        pull(pullList, true);
        waitFor(() -> rows(list) == 9);
        assertEquals("资讯5", text(row(list, 9), R.id.tv_zixun_title));

        // Every article request now throws on the server, so the reload fails with the
        // service-failure toast.
        server.route("article/index", r -> {
            throw new IllegalStateException("down");
        });
        // Clears any leftover refresh state so the check below shows that this failed reload ended
        // the refresh itself.
        pullList.setRefreshing(false);
        pull(pullList, false);
        waitForToast("服务失败,请重新加载");
        assertFalse(pullList.isRefreshing());
    }

    @Test
    public void anArticleWithoutPicturesShowsItsText() {
        Home.Article article = server.home.addArticle("纯文字资讯", "只有文字", null);
        ZiXunBean row = new ZiXunBean();
        row.id = article.id;
        // The screen gets a bean holding only the id, so the text must come from its own request.
        ZiXun screen = open(ZiXun.class, new Intent().putExtra("obj_zx", row));
        waitFor(() -> "只有文字".equals(text(screen, R.id.tv_zixun_content)));
        assertEquals(0, ((LinearLayout) screen.findViewById(R.id.linearLayout_detail_zxinfoly_pics)).getChildCount());
    }
}
