/*
 * Covers the teacher's student lists: a name search, the full student list, and the review lists
 * chosen by the flag extra. Each list leads to a screen for a rotation's record type or form.
 * Every screen is started directly with string extras after Session logs the teacher in, and each
 * list is read only once its adapter has rows. The static helpers start, tapRow and tapChild are
 * also used by RecordReviewTest and SkillFormsTest. Most tests check the intent a tap produces,
 * and FiveDataActivity is built from such an intent to go one step further.
 */
package com.dorvonor.cdzp.main.teacher_new;

import static com.dorvonor.cdzp.testutil.Ui.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvonor.cdzp.testutil.Idle;
import com.dorvonor.cdzp.testutil.Rows;
import com.dorvonor.cdzp.testutil.ServerRule;
import com.dorvonor.cdzp.testutil.Session;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.hbzp.app.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The teacher finds students, browses them, sees who waits for review (each review list) and what waits. */
@RunWith(RobolectricTestRunner.class)
public class StudentListsTest {

    @Rule
    public final ServerRule server = new ServerRule();

    @Before
    public void login() {
        Session.loginAs(server, "lisi");
    }

    /**
     * Extras come in key-value pairs, so the count must be even. For example, start(X, "recType",
     * "DOPS", "recFlow", "FD002") puts recType=DOPS and recFlow=FD002.
     */
    static <T extends Activity> T start(Class<T> screen, String... extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        for (int i = 0; i < extras.length; i += 2) intent.putExtra(extras[i], extras[i + 1]);
        // setup() takes the activity through create, start and resume before it is returned.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Taps the row of a pull-to-refresh list (position 0 is its header) and returns the screen it opens. */
    static Intent tapRow(Activity screen, ListView list, int row) {
        Rows.tap(list, row);
        // Returns null if the tap started no activity.
        return shadowOf(screen).getNextStartedActivity();
    }

    /**
     * A child has a flat position only while its group is expanded, hence the expandGroup first.
     */
    static Intent tapChild(Activity screen, ExpandableListView list, int group, int child) {
        list.expandGroup(group);
        int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child));
        // performItemClick takes a position in the whole list, so the header views are added on
        // top of the flat position. If only group 1 is expanded, its child 0 is flat position 2
        // (group 0, group 1, then the child), and one header makes the click position 3.
        list.performItemClick(null, flat + list.getHeaderViewsCount(), 0);
        return shadowOf(screen).getNextStartedActivity();
    }

    @Test
    public void searchFindsTheStudentsRotationsAndOpensTheirRecords() {
        SeachStuListActivity screen = start(SeachStuListActivity.class, "stuName", "张");
        ExpandableListView list = ((PullToRefreshExpandableListView) screen.findViewById(R.id.expandlistView)).getRefreshableView();
        final ExpandableListAdapter adapter = list.getExpandableListAdapter();
        Idle.until("the search answer", () -> adapter.getGroupCount() > 0);

        // Three rotations match the search. Group 1 has nine record types, and its child 8, the
        // last one, is the exit form.
        assertEquals(3, adapter.getGroupCount());
        View row = adapter.getGroupView(1, false, null, list);
        assertEquals("张三", text(row, R.id.name_tv));
        assertEquals("开始时间：2026-11-01", text(row, R.id.start_date_tv));
        assertEquals("单位人", text(row, R.id.head_iv));
        assertEquals(9, adapter.getChildrenCount(1));
        assertEquals("出科考核表", text(adapter.getChildView(1, 8, true, null, list), R.id.bl_tv));

        // Child 0 of group 1 opens the CaseRegistry list for process P002.
        Intent next = tapChild(screen, list, 1, 0);
        assertEquals(RecDataListActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("CaseRegistry", next.getStringExtra("recType"));
        assertEquals("P002", next.getStringExtra("processFlow"));
    }

    @Test
    public void studentListShowsEveryRotationAndOpensTheFormOfARecordType() {
        StulistFragmentActivity screen = start(StulistFragmentActivity.class);
        ExpandableListView list = ((PullToRefreshExpandableListView) screen.findViewById(R.id.expandlistView)).getRefreshableView();
        final ExpandableListAdapter adapter = list.getExpandableListAdapter();
        Idle.until("the student list", () -> adapter.getGroupCount() > 0);

        // Four rotations are listed: the score is read from group 0, and group 3 is the last
        // student.
        assertEquals(4, adapter.getGroupCount());
        assertEquals("赵六", text(adapter.getGroupView(3, false, null, list), R.id.name_tv));
        assertEquals("考核分数：92", text(adapter.getGroupView(0, false, null, list), R.id.score_tv));
        assertEquals(9, adapter.getChildrenCount(0));
        assertEquals("临床操作技能评估量化表（DOPS）", text(adapter.getChildView(1, 5, false, null, list), R.id.bl_tv));

        // Child 5 of group 1 is the DOPS entry, which opens form FD002 of rotation R002.
        Intent next = tapChild(screen, list, 1, 5);
        assertEquals(ClinicActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("FD002", next.getStringExtra("recFlow"));
        assertEquals("R002", next.getStringExtra("resultFlow"));
    }

    @Test
    public void reviewListKeepsStudentsWithPendingItemsAndOpensTheirCounts() {
        // The flag extra selects the list: sjsh gives the data-review list.
        StuListActivity screen = start(StuListActivity.class, "flag", "sjsh");
        assertEquals("数据审核", ((TextView) screen.findViewById(R.id.title)).getText().toString());
        ListView list = ((PullToRefreshListView) screen.findViewById(R.id.listView)).getRefreshableView();
        final ListAdapter adapter = list.getAdapter();
        // The adapter count includes the header and footer views, so both are subtracted. For
        // example, a count of 3 with one header and one footer leaves one student row.
        Idle.until("the review list", () -> adapter.getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());

        // only 张三's current rotation has registry records waiting; 赵六's are all passed
        assertEquals(1, adapter.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
        View row = adapter.getView(list.getHeaderViewsCount(), null, list);
        assertEquals("张三", text(row, R.id.tv_name));

        Intent next = tapRow(screen, list, 0);
        assertEquals(FiveDataActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("fiveData", next.getStringExtra("dataType"));
        assertEquals("R002", next.getStringExtra("resultFlow"));

        // Built from the tapped intent, so the counts screen receives dataType fiveData and
        // resultFlow R002.
        FiveDataActivity counts = Robolectric.buildActivity(FiveDataActivity.class, next).setup().get();
        ListView types = ((PullToRefreshListView) counts.findViewById(R.id.listView)).getRefreshableView();
        Idle.until("the counts", () -> types.getAdapter().getCount() > types.getHeaderViewsCount() + types.getFooterViewsCount());
        View first = types.getAdapter().getView(types.getHeaderViewsCount(), null, types);
        assertEquals("大病历", text(first, R.id.tv_data));
        assertEquals("1", text(first, R.id.tv_num));

        Intent records = tapRow(counts, types, 0);
        assertEquals(RecDataListActivity.class.getName(), records.getComponent().getClassName());
        // From the review path biaoji is Y, while RecordReviewTest opens the same list with it
        // empty.
        assertEquals("Y", records.getStringExtra("biaoji"));
        assertEquals("CaseRegistry", records.getStringExtra("recType"));
    }

    private static ListView list(Activity screen) {
        return ((PullToRefreshListView) screen.findViewById(R.id.listView)).getRefreshableView();
    }

    @Test
    public void exitDopsAndMiniCexReviewListsKeepWhoseFormWaitsAndOpenIt() {
        // sssh gives the exit-assessment list, whose tapped row carries dataType after and the
        // exit form's recFlow.
        StuListActivity exit = start(StuListActivity.class, "flag", "sssh");
        assertEquals("出科考核", text(exit, R.id.title));
        Rows.await(list(exit), 1);
        Intent next = tapRow(exit, list(exit), 0);
        assertEquals("after", next.getStringExtra("dataType"));
        assertEquals("FS002", next.getStringExtra("recFlow"));
        FiveDataActivity forms = Robolectric.buildActivity(FiveDataActivity.class, next).setup().get();
        Rows.await(list(forms), 2);
        assertEquals("出科考核表", Rows.text(list(forms), 1, R.id.tv_data));
        assertEquals("1", Rows.text(list(forms), 1, R.id.tv_num));
        assertEquals(FormActivity.class.getName(), tapRow(forms, list(forms), 1).getComponent().getClassName());

        // 赵六's DOPS waits too, his Mini-CEX does not
        server.state().find("forms", "recFlow", "FD004").addProperty("statusId", "Submit");
        // Each entry holds the flag, the expected title, the row count, the form activity and the
        // recFlow of the last row.
        String[][] flags = {{"ckkh", "DOPS", "2", ClinicActivity.class.getName(), "FD004"}, {"ckxjb", "Mini_CEX", "1", MiniActivity.class.getName(), "FM002"}};
        for (String[] flag : flags) {
            StuListActivity screen = start(StuListActivity.class, "flag", flag[0]);
            assertEquals(flag[1], text(screen, R.id.title));
            int n = Integer.parseInt(flag[2]);
            Rows.await(list(screen), n);
            // The last row is tapped. For ckkh, n is 2, so row 1 must open ClinicActivity with
            // FD004.
            Intent form = tapRow(screen, list(screen), n - 1);
            assertEquals(flag[3], form.getComponent().getClassName());
            assertEquals(flag[4], form.getStringExtra("recFlow"));
        }
    }
}
