package com.dorvonor.cdzp.main.student;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvonor.cdzp.testutil.Idle;
import com.dorvonor.cdzp.testutil.ServerRule;
import com.dorvonor.cdzp.testutil.Session;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.hbzp.app.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Training news (住培资讯): the list, and an item's page in the detail screen. */
@RunWith(RobolectricTestRunner.class)
public class TipsActivityTest {

    @Rule
    public final ServerRule server = new ServerRule();

    @Test
    public void newsListOpensAnItemsPage() {
        Session.loginAs(server, "zhangsan");
        TipsActivity tips = Robolectric.buildActivity(TipsActivity.class).setup().get();
        final ListView list = ((PullToRefreshListView) tips.findViewById(R.id.listView)).getRefreshableView();
        Idle.until("the news rows", () -> ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount() == 2);
        list.measure(0, 0);
        list.layout(0, 0, 480, 2000);
        assertEquals("住院医师规范化培训结业考核安排", ((TextView) list.getChildAt(1).findViewById(R.id.title_tv)).getText());
        assertEquals("轮转管理办法（修订）", ((TextView) list.getChildAt(2).findViewById(R.id.content_tv)).getText());

        list.performItemClick(list.getChildAt(2), 2, 2);
        Intent detail = shadowOf(tips).getNextStartedActivity();
        assertEquals("N003", detail.getStringExtra("recordFlow"));

        TipsDetailActivity page = Robolectric.buildActivity(TipsDetailActivity.class, detail).setup().get();
        final WebView web = (WebView) page.findViewById(R.id.myweb_wv);
        Idle.until("the page loaded", () -> shadowOf(web).getLastLoadedUrl() != null);
        assertEquals("https://api.service.example/pdapp/res/hbres/newsPage?recordFlow=N003", shadowOf(web).getLastLoadedUrl());
        assertEquals("住培资讯", ((TextView) page.findViewById(R.id.title_txt)).getText());
    }

    @Test
    public void aMissingItemShowsTheServersMessage() {
        Session.loginAs(server, "zhangsan");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TipsDetailActivity.class);
        intent.putExtra("recordFlow", "N404");
        Robolectric.buildActivity(TipsDetailActivity.class, intent).setup();
        Idle.until("the answer", () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("资讯不存在", ShadowToast.getTextOfLatestToast());
    }
}
