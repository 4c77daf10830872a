/*
 * Covers training news from the home screen of each role: NewUserCenterActivity, HomeActivity and
 * HeadHomeActivity. Each home shows a short news list. Its row 0 opens the full TipsActivity list,
 * and its other rows start TipsDetailActivity for one item, which loads a page for the item's
 * recordFlow into a WebView. The last test opens the detail screen with an unknown recordFlow and
 * expects the stub's message as a toast.
 */
package com.dorvonor.cdzp.main.student;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvonor.cdzp.main.HeadClient.home.HeadHomeActivity;
import com.dorvonor.cdzp.main.teacher_new.HomeActivity;
import com.dorvonor.cdzp.testutil.Idle;
import com.dorvonor.cdzp.testutil.Rows;
import com.dorvonor.cdzp.testutil.ServerRule;
import com.dorvonor.cdzp.testutil.Session;
import com.dorvonor.cdzp.testutil.Start;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.hbzp.app.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Training news (住培资讯) from each role's home: the list, and an item's page in the detail screen. */
@RunWith(RobolectricTestRunner.class)
public class TipsActivityTest {

    @Rule
    public final ServerRule server = new ServerRule();

    /** The home's news rows (header row 0 "more"), once they arrived. */
    private static ListView news(Activity home, int rows) {
        // Waits until the home's list holds the given number of rows, then returns it.
        ListView lv = (ListView) home.findViewById(R.id.lv);
        Rows.await(lv, rows);
        return lv;
    }

    @Test
    public void newsListOpensAnItemsPage() {
        Session.loginAs(server, "zhangsan");
        NewUserCenterActivity home = Robolectric.buildActivity(NewUserCenterActivity.class).setup().get();
        // Row 2 of the home list opens the item N003.
        Rows.tap(news(home, 3), 2);
        assertEquals("N003", shadowOf(home).getNextStartedActivity().getStringExtra("recordFlow"));
        // Row 0 is the header, which opens the full list.
        Rows.tap(news(home, 3), 0);
        TipsActivity tips = Start.next(home, TipsActivity.class);
        final ListView list = ((PullToRefreshListView) tips.findViewById(R.id.listView)).getRefreshableView();
        // The adapter is a HeaderViewListAdapter, so the wrapped adapter is counted to exclude the
        // header; there are two news rows.
        Idle.until("the news rows", () -> ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount() == 2);
        // Measures and lays out the list by hand so that getChildAt has row views. Child 0 is the
        // header, so children 1 and 2 are the two items.
        list.measure(0, 0);
        list.layout(0, 0, 480, 2000);
        assertEquals("住院医师规范化培训结业考核安排", ((TextView) list.getChildAt(1).findViewById(R.id.title_tv)).getText());
        assertEquals("轮转管理办法（修订）", ((TextView) list.getChildAt(2).findViewById(R.id.content_tv)).getText());

        // Clicks child 2 with position 2 and id 2, as a tap on that row would.
        list.performItemClick(list.getChildAt(2), 2, 2);
        Intent detail = shadowOf(tips).getNextStartedActivity();
        assertEquals("N003", detail.getStringExtra("recordFlow"));

        TipsDetailActivity page = Robolectric.buildActivity(TipsDetailActivity.class, detail).setup().get();
        final WebView web = (WebView) page.findViewById(R.id.myweb_wv);
        // The page is loaded after the stub answers, so the test waits for a URL before comparing
        // it.
        Idle.until("the page loaded", () -> shadowOf(web).getLastLoadedUrl() != null);
        assertEquals("https://api.service.example/pdapp/res/hbres/newsPage?recordFlow=N003", shadowOf(web).getLastLoadedUrl());
        // The detail screen's title is 住培资讯.
        assertEquals("住培资讯", ((TextView) page.findViewById(R.id.title_txt)).getText());
    }

    @Test
    public void teacherAndHeadSeeTheNewsForTheirRole() {
        Session.loginAs(server, "lisi");
        // Teacher lisi's home has four rows in its news list, and the full list three.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        Rows.tap(news(home, 4), 0);
        ListView list = ((PullToRefreshListView) Start.next(home, TipsActivity.class).findViewById(R.id.listView)).getRefreshableView();
        Rows.await(list, 3);
        assertEquals("住培基地师资培训通知", Rows.text(list, 1, R.id.title_tv));

        // Switches the login to wangwu within the same test, before building the head's home.
        Session.loginAs(server, "wangwu");
        HeadHomeActivity head = Robolectric.buildActivity(HeadHomeActivity.class).setup().get();
        Rows.tap(news(head, 4), 2);
        Intent detail = shadowOf(head).getNextStartedActivity();
        // The head's detail intent carries the int extra type set to 1.
        assertEquals(1, detail.getIntExtra("type", 0));
        final WebView web = (WebView) Start.open(detail, TipsDetailActivity.class).findViewById(R.id.myweb_wv);
        Idle.until("the page loaded", () -> shadowOf(web).getLastLoadedUrl() != null);
        assertEquals("https://api.service.example/pdapp/res/hbres/newsPage?recordFlow=N002", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void aMissingItemShowsTheServersMessage() {
        Session.loginAs(server, "zhangsan");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TipsDetailActivity.class);
        // N404 is an item the stub does not have.
        intent.putExtra("recordFlow", "N404");
        Robolectric.buildActivity(TipsDetailActivity.class, intent).setup();
        // Waits for any toast, then checks that it carries the stub's message.
        Idle.until("the answer", () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("资讯不存在", ShadowToast.getTextOfLatestToast());
    }
}
