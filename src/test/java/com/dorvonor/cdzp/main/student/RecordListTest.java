/*
 * Checks the screens started from a function tile of GlobalProgressActivity: the record list and
 * its search, the category list, and TeachActivity with its tabbed lists. Each test opens the
 * progress screen for department D01 through GlobalProgressActivityTest.open and takes the intent
 * a tile tap would start through tap. It then builds the target activity from that intent. The
 * lists are PullToRefreshListView wrappers, so rows are read from the inner ListView and awaited
 * with Rows until the stub's answer has filled them. The last test first edits and adds stub
 * records, so that each tab of the two tabbed screens has a row to show.
 */
package com.dorvonor.cdzp.main.student;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.support.v4.app.Fragment;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.dorvonor.cdzp.bean.student.GlobalProgressEntity;
import com.dorvonor.cdzp.fragment.student.AlreadyScoreFragment;
import com.dorvonor.cdzp.fragment.student.NotScoreFragment;
import com.dorvonor.cdzp.fragment.student.OneFragment;
import com.dorvonor.cdzp.fragment.student.ThreeFragment;
import com.dorvonor.cdzp.fragment.student.TwoFragment;
import com.dorvonor.cdzp.testutil.Idle;
import com.dorvonor.cdzp.testutil.Rows;
import com.dorvonor.cdzp.testutil.ServerRule;
import com.dorvonor.cdzp.testutil.Session;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.hbzp.app.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The records of a function: the record list and its search, the categories, the tabbed list. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class RecordListTest {

    @Rule
    public final ServerRule server = new ServerRule();

    /**
     * Unwraps the pull-to-refresh view into the ListView inside it, which holds the adapter rows
     * the Rows helpers read.
     */
    private static ListView list(View root) {
        return ((PullToRefreshListView) root.findViewById(R.id.listView)).getRefreshableView();
    }

    @Test
    public void listsAndSearchesTheRecordsOfAFunction() {
        // Opens the progress screen for department D01; the tap below returns the intent that the
        // named tile starts.
        GlobalProgressActivity progress = GlobalProgressActivityTest.open(server, "D01", "心血管内科");
        final DataListActivity a = Robolectric.buildActivity(DataListActivity.class,
                GlobalProgressActivityTest.tap(progress, "大病历")).setup().get();
        final ListView rows = list(a.getWindow().getDecorView());
        // The function holds two records for this trainee.
        Rows.await(rows, 2);
        // The header shows the needed count (5) and the audited count (1) for the function.
        assertEquals("5", ((TextView) a.findViewById(R.id.neededNum_txt)).getText().toString());
        assertEquals("1", ((TextView) a.findViewById(R.id.auditedNum_txt)).getText().toString());
        // The add button is visible on this list.
        assertEquals(View.VISIBLE, a.findViewById(R.id.add_btn).getVisibility());
        View row = Rows.containing(a, rows, R.id.item_value, "陈某");
        // An audited record shows the ysh_image marker; the unaudited one found below shows
        // wsh_image.
        assertEquals(View.VISIBLE, row.findViewById(R.id.ysh_image).getVisibility());

        // Tapping the search icon reveals the filter field, whose hint asks for a patient name.
        a.findViewById(R.id.iv_search).performClick();
        EditText filter = (EditText) a.findViewById(R.id.filter_edit);
        assertEquals("请输入病人姓名", filter.getHint().toString());
        filter.setText("刘");
        a.findViewById(R.id.search_btn).performClick();
        // Filtering on the single character 刘 narrows the list to one row.
        Rows.await(rows, 1);
        View found = Rows.containing(a, rows, R.id.item_value, "刘某某");
        assertEquals(View.VISIBLE, found.findViewById(R.id.wsh_image).getVisibility());
    }

    @Test
    public void listsTheCategoriesOfAFunction() {
        GlobalProgressActivity progress = GlobalProgressActivityTest.open(server, "D01", "心血管内科");
        final CategoryProgressListActivity a = Robolectric.buildActivity(CategoryProgressListActivity.class,
                GlobalProgressActivityTest.tap(progress, "病种")).setup().get();
        final ListView rows = list(a.getWindow().getDecorView());
        Rows.await(rows, 2);
        // The header counts the categories of the function, two here.
        assertEquals("病种:2例", ((TextView) a.findViewById(R.id.tv_count)).getText().toString());
        View row = Rows.containing(a, rows, R.id.title_txt, "冠心病");
        assertEquals("2", ((TextView) row.findViewById(R.id.neededNum_txt)).getText().toString());
        // Tapping a category opens DataListActivity limited to that category through the cataFlow
        // extra.
        Rows.click(rows, row);
        Intent records = shadowOf(a).getNextStartedActivity();
        assertEquals(DataListActivity.class.getName(), records.getComponent().getClassName());
        assertEquals("C01", records.getStringExtra("cataFlow"));
    }

    @Test
    public void showsTheTabsOfAFunctionWithSubFunctionsAndItsSearch() {
        GlobalProgressActivity progress = GlobalProgressActivityTest.open(server, "D01", "心血管内科");
        Intent intent = GlobalProgressActivityTest.tap(progress, "参加活动");
        // Unchecked cast: the tile's intent carries its sub-functions as a serialized list, and
        // this function has three.
        assertEquals(3, ((java.util.List<GlobalProgressEntity>) intent.getSerializableExtra("list")).size());
        final TeachActivity a = Robolectric.buildActivity(TeachActivity.class, intent).setup().get();
        // Idling the main looper lets the fragments attach and any posted work run before the
        // views are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("全部", ((TextView) a.findViewById(R.id.btn_notenter)).getText().toString());
        // The list sits in the fragment inside frame_main, so it is looked up in that subtree.
        final ListView rows = list(a.findViewById(R.id.frame_main));
        Rows.await(rows, 1);
        Rows.containing(a, rows, R.id.item_value, "李四");
        // the list's search scheme reaches the screen over EventBus
        assertEquals(View.VISIBLE, a.findViewById(R.id.iv_head_right).getVisibility());
        // The hint comes from the search scheme the list sends, so here it asks for the speaker.
        assertEquals("请输入主讲人", ((EditText) a.findViewById(R.id.filter_edit)).getHint().toString());
    }

    /** Checks a tab of TeachActivity (the first one is shown at the start); its fragment's list shows a row with text. */
    private static void tab(TeachActivity a, int button, Class<? extends Fragment> type, int textId, String text) {
        ((RadioButton) a.findViewById(button)).setChecked(true);
        // RotationDeptTest.list idles the looper and returns the ListView of the first attached
        // fragment of the given class.
        ListView rows = RotationDeptTest.list(a, type);
        // Waits for any row at all, because the tabs hold different numbers of rows.
        Idle.until("the rows", () -> Rows.count(rows) > 0);
        Rows.containing(a, rows, textId, text);
    }

    @Test
    public void theOtherTabsListCategoriesByStateAndRecordsByAudit() {
        // 操作技能: 心电图操作 has a record waiting for review, 胸腔穿刺 its one record audited
        JsonObject waiting = server.state().find("records", "dataFlow", "REC004");
        // Moves REC004 into category C03, so that the skills function has one record still
        // waiting.
        waiting.addProperty("cataFlow", "C03");
        // Works on a deep copy so the audited record does not share objects with the waiting one.
        // The copy gets its own key REC009 and category C04.
        JsonObject audited = waiting.deepCopy();
        audited.addProperty("dataFlow", "REC009");
        audited.addProperty("cataFlow", "C04");
        // An auditId of "Y" marks the copy as audited.
        audited.addProperty("auditId", "Y");
        // The record is added before the progress screen opens, so every screen that loads
        // afterwards sees it.
        server.state().add("records", audited);
        GlobalProgressActivity progress = GlobalProgressActivityTest.open(server, "D01", "心血管内科");
        TeachActivity skills = Robolectric.buildActivity(TeachActivity.class, GlobalProgressActivityTest.tap(progress, "操作技能")).setup().get();
        // The first tab lists the categories of the function.
        tab(skills, R.id.btn_notenter, OneFragment.class, R.id.title_txt, "心电图操作");
        // For this function the second button is labelled 已审核.
        assertEquals("已审核", ((TextView) skills.findViewById(R.id.btn_notscore)).getText().toString());
        tab(skills, R.id.btn_notscore, TwoFragment.class, R.id.title_txt, "胸腔穿刺");
        tab(skills, R.id.btn_alreadyscore, ThreeFragment.class, R.id.title_txt, "心电图操作");

        // 参加活动: 李四's activity waits, 王五's is audited
        JsonObject heard = server.state().find("records", "dataFlow", "REC006").deepCopy();
        // Copies REC006 as a new record REC010, marked audited, with its speaker changed to 王五.
        heard.addProperty("dataFlow", "REC010");
        heard.addProperty("auditId", "Y");
        heard.getAsJsonObject("values").addProperty("activity_speaker", "王五");
        server.state().add("records", heard);
        TeachActivity activities = Robolectric.buildActivity(TeachActivity.class, GlobalProgressActivityTest.tap(progress, "参加活动")).setup().get();
        // For this function the second button hosts AlreadyScoreFragment, which lists the audited
        // record, and the third hosts NotScoreFragment, which lists the waiting one.
        tab(activities, R.id.btn_notscore, AlreadyScoreFragment.class, R.id.item_value, "王五");
        tab(activities, R.id.btn_alreadyscore, NotScoreFragment.class, R.id.item_value, "李四");
    }
}
