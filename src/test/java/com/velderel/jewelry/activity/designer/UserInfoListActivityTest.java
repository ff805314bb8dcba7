/*
 * Robolectric tests for the user list screen, which pages between a designer list and a company
 * list and opens the detail screens for their rows. Each test seeds accounts and works on the test
 * server and opens the activity into the screen field. The list and page helpers then reach the
 * current pull-to-refresh list through the pager. The tests wait on row counts because loads
 * finish asynchronously. The first page holds eight rows, a pull-up adds the rest, and a further
 * pull-up raises an all-loaded toast.
 */
package com.velderel.jewelry.activity.designer;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.common.base.util.MyUrlUtils;
import com.common.trade.model.DesignerEntity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.velderel.jewelry.R;
import com.velderel.jewelry.ScreenTest;
import com.velderel.jewelry.activity.MainActivity;
import com.velderel.jewelry.activity.WorksDetailActivity;
import com.velderel.jewelry.activity.company.CompanyDetailActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import stubserver.Accounts;
import stubserver.Works;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class UserInfoListActivityTest extends ScreenTest {

    /**
     * Assigned by each test through open; list and page read it, so it must be set before either
     * is called.
     */
    private UserInfoListActivity screen;

    /**
     * Counts only the wrapped adapter's items, so header views such as the pull-to-refresh header
     * are left out; the cast fails if the list has no header adapter.
     */
    private static int rows(ListView list) {
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
    }

    /**
     * Relies on getItem returning the fragment that is attached, since page reads that fragment's
     * view.
     */
    private Fragment list(int i) {
        ViewPager pager = (ViewPager) screen.findViewById(R.id.viewpager_user_info_list);
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(i);
    }

    /**
     * The fragment's view must already exist, or getView returns null and the lookup throws;
     * callers wait or idle the main looper first.
     */
    private PullToRefreshListView page(int i, int id) {
        return (PullToRefreshListView) list(i).getView().findViewById(id);
    }

    /**
     * Type 2 makes a designer; the style and praise set here are what the list row shows, for
     * example praise 12 appears as "12".
     */
    private Accounts.User designer(String mobile, String nickname) {
        Accounts.User user = server.accounts.addUser(mobile, "abc123", 2, nickname);
        user.designStyle = "简约";
        user.startPrice = "800";
        user.mainWorks = "星河";
        user.honor = "金奖";
        user.praise = 12;
        return user;
    }

    /**
     * Two designers and one type 3 company account; only the first designer and the company get a
     * work, which lets each detail list be checked for exactly one row.
     */
    @Test
    public void designersAndCompaniesOpenTheirDetailsWithTheirWorks() throws Exception {
        Accounts.User lin = designer("13800000002", "林");
        designer("13800000003", "王");
        Accounts.User gold = server.accounts.addUser("13800000004", "abc123", 3, "金");
        gold.company = "金工坊";
        gold.address = "深圳水贝";
        gold.legalPerson = "金先生";
        gold.tel = "0755-1234";
        server.works.addWork(lin, "戒指", "800", 1);
        Works.Work brooch = server.works.addWork(gold, "胸针", "300", 1);
        screen = open(UserInfoListActivity.class);
        assertEquals("用户列表信息", text(screen, R.id.tv_widget_title_bar_middle));

        ListView designers = page(0, R.id.listview_disigner_list).getRefreshableView();
        waitFor(() -> rows(designers) == 2);
        // Position 1 is the first row below the pull-to-refresh header, here the first designer
        // added.
        assertEquals("林", text(row(designers, 1), R.id.item_designer_sjs));
        assertEquals("简约", text(row(designers, 1), R.id.tv_item_designer_designerStyle));
        assertEquals("12", text(row(designers, 1), R.id.tv_item_designer_praise));
        tapRow(designers, 1);
        Intent toDesigner = shadowOf(screen).getNextStartedActivity();
        // The row passes the whole designer entity as a serializable extra, and its id must match
        // the seeded account.
        assertEquals(lin.id, ((DesignerEntity) toDesigner.getSerializableExtra("www.weiwei.TO_DESIGNER_DETAIL")).id);
        DesignerDetailsActivity details = (DesignerDetailsActivity) follow(toDesigner);
        // The detail title is the nickname followed by a title suffix.
        assertEquals("林设计师", text(details, R.id.tv_widget_title_bar_middle));
        waitFor(() -> "金奖".equals(text(details, R.id.tv_designer_details_honour)));
        assertEquals("800", text(details, R.id.tv_designer_details_startPrice));
        ListView works = ((PullToRefreshListView) details.findViewById(R.id.listView_designer_details)).getRefreshableView();
        waitFor(() -> rows(works) == 1);
        assertEquals("戒指", text(row(works, 1), R.id.tv_item_my_works_title));

        screen.findViewById(R.id.linearLayout_user_info_list_company).performClick();
        // The tab click switches the pager, and idling the main looper lets the company fragment
        // build its view before page(1) reads it.
        shadowOf(Looper.getMainLooper()).idle();
        ListView companies = page(1, R.id.listview_company_list).getRefreshableView();
        waitFor(() -> rows(companies) == 1);
        assertEquals("金工坊", text(row(companies, 1), R.id.tv_item_company_name));
        tapRow(companies, 1);
        Intent toCompany = shadowOf(screen).getNextStartedActivity();
        // A default of -1 makes a missing extra fail the comparison instead of passing.
        assertEquals(gold.id, toCompany.getIntExtra("www.weiwei.COMPANY_ID", -1));
        CompanyDetailActivity company = (CompanyDetailActivity) follow(toCompany);
        waitFor(() -> "金工坊".equals(text(company, R.id.tv_company_details_name)));
        assertEquals("0755-1234", text(company, R.id.tv_company_details_tel));
        ListView products = ((PullToRefreshListView) company.findViewById(R.id.listView_company_details)).getRefreshableView();
        waitFor(() -> rows(products) == 1);
        tapRow(products, 1);
        Intent toWork = shadowOf(company).getNextStartedActivity();
        assertEquals(WorksDetailActivity.class.getName(), toWork.getComponent().getClassName());
        assertEquals(brooch.id, toWork.getIntExtra("www.weiwei.WORKS_INFO_ID", -1));

        // The works tab leaves for the main screen, passing 1 in the TO_MAIN extra.
        screen.findViewById(R.id.linearLayout_designer_list_works).performClick();
        Intent toMain = shadowOf(screen).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), toMain.getComponent().getClassName());
        assertEquals(1, toMain.getIntExtra("www.weiwei.TO_MAIN", -1));
    }

    /**
     * Nine designers give a first page of eight and a second of one; the single company fits on
     * one page; the company's nine works page the same way as the designers.
     */
    @Test
    public void bothListsAndACompanysWorksArePagedToTheirEnd() throws Exception {
        for (int i = 0; i < 9; i++) {
            designer("1380000001" + i, "设计师" + i);
        }
        Accounts.User gold = server.accounts.addUser("13800000004", "abc123", 3, "金");
        for (int i = 0; i < 9; i++) {
            server.works.addWork(gold, "作品" + i, "100", 1);
        }
        screen = open(UserInfoListActivity.class);
        PullToRefreshListView designers = page(0, R.id.listview_disigner_list);
        waitFor(() -> rows(designers.getRefreshableView()) == 8);
        pull(designers, true);
        waitFor(() -> rows(designers.getRefreshableView()) == 9);
        pull(designers, true);
        waitForToast("设计师列表已全部加载");

        PullToRefreshListView companies = page(1, R.id.listview_company_list);
        waitFor(() -> rows(companies.getRefreshableView()) == 1);
        pull(companies, true);
        waitForToast("企业列表已全部加载");

        CompanyDetailActivity company = open(CompanyDetailActivity.class,
                new Intent().putExtra("www.weiwei.COMPANY_ID", (int) gold.id));
        PullToRefreshListView works = (PullToRefreshListView) company.findViewById(R.id.listView_company_details);
        waitFor(() -> rows(works.getRefreshableView()) == 8);
        // a pull-up that fails offline leaves its page to the next one
        server.stop();
        pull(works, true);
        waitForToast("请检查wifi设置");
        // After the restart the port is read again into MyUrlUtils.mPort, so the app's requests
        // reach the new listener.
        server.start(0, 0);
        MyUrlUtils.mPort = server.port();
        // This pull must bring row 9, the page the failed pull did not load.
        pull(works, true);
        waitFor(() -> rows(works.getRefreshableView()) == 9);
        pull(works, true);
        waitForToast("作品已全部加载");
    }

    /**
     * Nine designers and nine type 3 accounts give both lists a full first page and one extra row.
     */
    @Test
    public void bothListsReachThePageAFailedPullMissedAndStartAgainOnARebuiltView() {
        for (int i = 0; i < 9; i++) {
            designer("1380000001" + i, "设计师" + i);
            server.accounts.addUser("1380000002" + i, "abc123", 3, "企业" + i);
        }
        screen = open(UserInfoListActivity.class);
        pagesOnAfterAFailureAndARebuild(0, R.id.listview_disigner_list);
        pagesOnAfterAFailureAndARebuild(1, R.id.listview_company_list);
    }

    /**
     * Checks that a failed pull does not move the page forward, and that a rebuilt view starts
     * again from page one: 8 rows, then 9 after a failure and a retry, then 8 after the rebuild,
     * then 9 again.
     */
    private void pagesOnAfterAFailureAndARebuild(int i, int id) {
        // page(i, id) is looked up again at every step because the rebuild below replaces the view
        // it returns.
        waitFor(() -> rows(page(i, id).getRefreshableView()) == 8);
        // Cleared so the failure toast from the previous list cannot satisfy this wait.
        ShadowToast.reset();
        MyUrlUtils.mPort = 1; // nothing listens there: the pull fails
        pull(page(i, id), true);
        waitForToast("请检查wifi设置");
        MyUrlUtils.mPort = server.port();
        pull(page(i, id), true);
        waitFor(() -> rows(page(i, id).getRefreshableView()) == 9);
        // the view is rebuilt, as a back-stack replace or a pager past its offscreen limit does
        screen.getSupportFragmentManager().beginTransaction().detach(list(i)).attach(list(i)).commit();
        waitFor(() -> rows(page(i, id).getRefreshableView()) == 8);
        pull(page(i, id), true);
        waitFor(() -> rows(page(i, id).getRefreshableView()) == 9);
    }
}
