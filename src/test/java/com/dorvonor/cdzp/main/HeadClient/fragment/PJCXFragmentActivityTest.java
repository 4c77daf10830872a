/*
 * Tests PJCXFragmentActivity's three ViewPager tabs (teacher grades, departments and trainees'
 * monthly evaluations) and the detail screens their rows open. The open helper waits until the
 * pager has an adapter because the tabs are set up asynchronously. The page helper moves the pager
 * and waits until the fragment of the wanted class has a view. Removing headFlow from departments
 * in server state changes the second tab: several headed departments give a list, one gives its
 * evaluation directly, none gives an empty list. The last test opens a grade sheet directly with a
 * record the server does not know.
 */
package com.dorvonor.cdzp.main.HeadClient.fragment;

import static com.dorvonor.cdzp.testutil.Start.next;
import static com.dorvonor.cdzp.testutil.Ui.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvonor.cdzp.main.HeadClient.activity.CKXQActivity;
import com.dorvonor.cdzp.main.HeadClient.activity.DJPJActivity;
import com.dorvonor.cdzp.main.HeadClient.activity.KPDetailActivity;
import com.dorvonor.cdzp.main.HeadClient.activity.KSPJActivity;
import com.dorvonor.cdzp.testutil.Rows;
import com.dorvonor.cdzp.testutil.Idle;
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
import org.robolectric.shadows.ShadowToast;

/**
 * Teacher evaluations, department evaluations and per-trainee scores, monthly trainee
 * evaluations: the tabs of 评价查询 (home grid item 4 starts it through its startActivity).
 */
@RunWith(RobolectricTestRunner.class)
public class PJCXFragmentActivityTest {

    @Rule
    public final ServerRule server = new ServerRule();

    @Before
    public void login() {
        Session.loginAs(server, "wangwu");
    }

    private static PJCXFragmentActivity open() {
        PJCXFragmentActivity a = Robolectric.buildActivity(PJCXFragmentActivity.class).setup().get();
        // The pager is not ready right after setup, so both the view and its adapter are polled.
        Idle.until("the tabs", () -> a.findViewById(R.id.vp) != null && ((ViewPager) a.findViewById(R.id.vp)).getAdapter() != null);
        return a;
    }

    /** The view of the tab's fragment once the page is shown. */
    private static View page(PJCXFragmentActivity a, int page, Class<? extends Fragment> type) {
        ((ViewPager) a.findViewById(R.id.vp)).setCurrentItem(page);
        // The fragment is looked up by class on each poll, because it may be created only once its
        // page is shown.
        Idle.until("page " + page, () -> fragment(a, type) != null && fragment(a, type).getView() != null);
        return fragment(a, type).getView();
    }

    /**
     * Returns null when no fragment of that class is attached, which page's wait treats as not
     * ready.
     */
    private static Fragment fragment(PJCXFragmentActivity a, Class<? extends Fragment> type) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) if (type.isInstance(f)) return f;
        return null;
    }

    /**
     * n is the pager page, 0 to 2.
     */
    private static ExpandableListView expandable(PJCXFragmentActivity a, int n, Class<? extends Fragment> type) {
        return ((PullToRefreshExpandableListView) page(a, n, type).findViewById(R.id.lv)).getRefreshableView();
    }

    private static void awaitGroups(ExpandableListView list, int n) {
        // Waits for an exact group count, so a list that shrinks or grows past n keeps waiting.
        Idle.until(n + " groups", () -> list.getExpandableListAdapter().getGroupCount() == n);
    }

    @Test
    public void teachersWithTheirTraineesGradesFilteredByNameOpenAGradeSheet() {
        PJCXFragmentActivity a = open();
        ExpandableListView teachers = expandable(a, 0, DJPJFragment.class);
        awaitGroups(teachers, 2);
        assertEquals("带教老师:李四", Rows.groupText(teachers, 0, R.id.tea_name));
        // The group shows the teacher's average (均分); each child shows one trainee's score (得分).
        assertEquals("均分:34", Rows.groupText(teachers, 0, R.id.tea_grade));
        assertEquals("得分:32", Rows.childText(teachers, 0, 1, R.id.stugrade));

        a.findViewById(R.id.search).performClick();
        ((EditText) a.findViewById(R.id.et)).setText("王");
        // Searching "王" leaves one group, 王五's.
        a.findViewById(R.id.search_btn).performClick();
        Idle.until("the filtered list", () -> Rows.groupText(teachers, 0, R.id.tea_name).equals("带教老师:王五"));
        assertEquals(1, teachers.getExpandableListAdapter().getGroupCount());

        // Closing the search brings back both groups.
        a.findViewById(R.id.close).performClick();
        awaitGroups(teachers, 2);
        // A child has a flat list position only while its group is expanded, so the group is
        // expanded first.
        teachers.expandGroup(0);
        // A null view and id 0 are enough to fire the child click handler.
        teachers.performItemClick(null, teachers.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 0)), 0);
        DJPJActivity sheet = next(a, DJPJActivity.class);
        Idle.until("the sheet", () -> text(sheet, R.id.score).length() > 0);
        // The sheet's total, and row 1 with its maximum of 20 points.
        assertEquals("总分:36分", text(sheet, R.id.score));
        ListView titles = (ListView) sheet.findViewById(R.id.lv);
        assertEquals("带教能力", Rows.text(titles, 1, R.id.title));
        assertEquals("(20分)", Rows.text(titles, 1, R.id.tv_score));
    }

    @Test
    public void departmentTabListsTheDepartmentsWhoseEvaluationOpensTheTraineesScores() {
        PJCXFragmentActivity a = open();
        ListView depts = ((PullToRefreshListView) page(a, 1, DeptListFrament.class).findViewById(R.id.lv)).getRefreshableView();
        // wangwu heads three departments here, which the later tests reduce by removing headFlow.
        Rows.await(depts, 3);
        assertEquals("呼吸内科", Rows.text(depts, 1, R.id.dept_name));
        Rows.tap(depts, 0);

        KSPJActivity dept = next(a, KSPJActivity.class);
        Idle.until("the evaluation", () -> text(dept, R.id.zongfen).length() > 0);
        assertEquals("标准分:40分", text(dept, R.id.tv_biaozhunfen));
        assertEquals("总分:35分", text(dept, R.id.zongfen));
        // The overall row opens the per-trainee scores of this department.
        dept.findViewById(R.id.rl_zongti).performClick();

        CKXQActivity scores = next(dept, CKXQActivity.class);
        ListView rows = ((PullToRefreshListView) scores.findViewById(R.id.lv)).getRefreshableView();
        Rows.await(rows, 2);
        assertEquals("学员:赵六", Rows.text(rows, 1, R.id.stuName));
        assertEquals("评分:34", Rows.text(rows, 1, R.id.score));
        Rows.tap(rows, 1);
        Intent sheet = shadowOf(scores).getNextStartedActivity();
        // Tapping a trainee row passes that grade record and the type DeptGrade on to the sheet.
        assertEquals("G004", sheet.getStringExtra("recFlow"));
        assertEquals("DeptGrade", sheet.getStringExtra("gradeType"));
    }

    @Test
    public void withOneDepartmentTheTabShowsItsEvaluationDirectly() {
        // With headFlow removed from D02 and D03 only D01 is left, so page 1 hosts KSPJFragment
        // instead of the list.
        server.state().find("depts", "deptFlow", "D02").remove("headFlow");
        server.state().find("depts", "deptFlow", "D03").remove("headFlow");
        PJCXFragmentActivity a = open();
        TextView total = (TextView) page(a, 1, KSPJFragment.class).findViewById(R.id.zongfen);
        Idle.until("the evaluation", () -> total.getText().length() > 0);
        assertEquals("总分:35分", total.getText().toString());
    }

    @Test
    public void aHeadOfNoDepartmentGetsTheTabsWithAnEmptyDepartmentList() {
        // With no department left the tab is still the list fragment, now empty.
        for (String dept : new String[]{"D01", "D02", "D03"}) server.state().find("depts", "deptFlow", dept).remove("headFlow");
        PJCXFragmentActivity a = open();
        ListView depts = ((PullToRefreshListView) page(a, 1, DeptListFrament.class).findViewById(R.id.lv)).getRefreshableView();
        Rows.await(depts, 0);
    }

    @Test
    public void traineeTabShowsMonthlyEvaluationsAndOpensAGivenOne() {
        PJCXFragmentActivity a = open();
        ExpandableListView trainees = expandable(a, 2, XYPJFragment.class);
        awaitGroups(trainees, 2);
        assertEquals("姓名:张三", Rows.groupText(trainees, 0, R.id.tv_name));
        // Each child covers one month, shown as its first and last day.
        assertEquals("(2026-12-01~2026-12-31)", Rows.childText(trainees, 0, 1, R.id.time));

        trainees.expandGroup(0);
        // Child 1 has no teacher evaluation yet, so it only shows a toast; child 0 opens
        // KPDetailActivity.
        trainees.performItemClick(null, trainees.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 1)), 0);
        assertEquals("带教老师暂未考评", ShadowToast.getTextOfLatestToast());
        trainees.performItemClick(null, trainees.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 0)), 0);

        KPDetailActivity detail = next(a, KPDetailActivity.class);
        Idle.until("the evaluation", () -> text(detail, R.id.zongfen_et).length() > 0);
        assertEquals("21", text(detail, R.id.chuqin_et));
        assertEquals("4.5", text(detail, R.id.zongfen_et));
        assertEquals("学习主动，病历书写规范。", text(detail, R.id.opinion_et));
        ListView form = (ListView) detail.findViewById(R.id.lv);
        // The form list is shown for a given evaluation; row 1 is 职业素养.
        assertEquals(View.VISIBLE, form.getVisibility());
        assertEquals("职业素养", Rows.text(form, 1, R.id.com_title));
    }

    @Test
    public void aGradeSheetTheServerDoesNotKnowShowsItsMessage() {
        // G003 with type TeacherGrade is unknown to the server, which answers with a message; the
        // sheet stays empty.
        DJPJActivity sheet = Robolectric.buildActivity(DJPJActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                DJPJActivity.class).putExtra("recFlow", "G003").putExtra("gradeType", "TeacherGrade")).setup().get();
        Idle.until("the message", () -> "评价不存在".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, ((ListView) sheet.findViewById(R.id.lv)).getAdapter().getCount());
    }
}
