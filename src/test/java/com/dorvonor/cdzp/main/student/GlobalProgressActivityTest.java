/*
 * Tests GlobalProgressActivity, the screen with a rotation department's functions and their
 * progress. open logs in, starts it with the extras the rotation lists pass and waits for the
 * function rows. tap clicks a row by title and returns the intent it started, so each kind of
 * function is checked by the screen it opens. A department not yet entered shows a toast instead
 * of opening anything.
 */
package com.dorvonor.cdzp.main.student;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvonor.cdzp.testutil.Idle;
import com.dorvonor.cdzp.testutil.Rows;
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
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** A department's functions with their progress; its exam from there. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class GlobalProgressActivityTest {

    @Rule
    public final ServerRule server = new ServerRule();

    /** A row of the rotation lists, as DeptFragment_Entering starts it. */
    public static GlobalProgressActivity open(ServerRule server, String deptFlow, String title) {
        Session.loginAs(server, "zhangsan");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GlobalProgressActivity.class);
        intent.putExtra("deptFlow", deptFlow);
        intent.putExtra("title", title);
        intent.putExtra("status", "entering");
        final GlobalProgressActivity a = Robolectric.buildActivity(GlobalProgressActivity.class, intent).setup().get();
        // Eight function rows load for the department in this data.
        Rows.await(list(a), 8);
        return a;
    }

    public static ListView list(GlobalProgressActivity a) {
        // The pull-to-refresh view wraps the real ListView, and rows are counted and clicked on
        // that inner view.
        return ((PullToRefreshListView) a.findViewById(R.id.listView)).getRefreshableView();
    }

    /**
     * Expects the click to start an activity synchronously; for a function that opens nothing this
     * returns null.
     */
    public static Intent tap(GlobalProgressActivity a, String function) {
        Rows.click(list(a), Rows.containing(a, list(a), R.id.activity_title, function));
        return shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void showsProgressAndOpensEachKindOfFunction() {
        GlobalProgressActivity a = open(server, "D01", "心血管内科");
        assertEquals("轮转科室：心血管内科", ((TextView) a.findViewById(R.id.tv_subtittle)).getText().toString());
        View cases = Rows.containing(a, list(a), R.id.activity_title, "大病历");
        // The percentage of 大病历 shows as 40% for D01.
        assertEquals("40%", ((TextView) cases.findViewById(R.id.tv_percent)).getText().toString());

        Intent records = tap(a, "大病历");
        assertEquals(DataListActivity.class.getName(), records.getComponent().getClassName());
        // Record functions open the record list with the function's flow.
        assertEquals("CaseRegistry", records.getStringExtra("funcFlow"));
        assertEquals(CategoryProgressListActivity.class.getName(), tap(a, "病种").getComponent().getClassName());
        assertEquals(TeachActivity.class.getName(), tap(a, "操作技能").getComponent().getClassName());
        assertEquals(RukeJiaoYuActivity.class.getName(), tap(a, "入科教育").getComponent().getClassName());
        Intent summary = tap(a, "出科小结");
        assertEquals(EditActivity.class.getName(), summary.getComponent().getClassName());
        // 出科小结 opens the record form directly, with funcTypeId dataInput11.
        assertEquals("dataInput11", summary.getStringExtra("funcTypeId"));
    }

    @Test
    public void takesTheDepartmentExam() throws Exception {
        final GlobalProgressActivity a = open(server, "D01", "心血管内科");
        Rows.click(list(a), Rows.containing(a, list(a), R.id.activity_title, "出科考试"));
        // The exam page starts only after a server answer, so the test waits for a started
        // activity rather than reading it at once.
        Idle.until("the exam page", () -> shadowOf(a).peekNextStartedActivity() != null);
        Intent exam = shadowOf(a).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), exam.getComponent().getClassName());
        // The URL carries the user and process flows, stu001 and P002, and the message shows the
        // whole URL if the check fails.
        assertTrue(exam.getStringExtra("url"), exam.getStringExtra("url").contains("/student/examPage?userFlow=stu001&processFlow=P002"));
        // the page (and its submission) as the exit exam's (ExamineActivityTest), in the plain web view
        WebView page = (WebView) Robolectric.buildActivity(WebViewActivity.class, exam).setup().get().findViewById(R.id.web);
        // The web view loads exactly the URL passed in the intent.
        assertEquals(exam.getStringExtra("url"), shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void locksTheFunctionsOfADepartmentNotEntered() {
        GlobalProgressActivity a = open(server, "D03", "消化内科");
        Rows.click(list(a), Rows.containing(a, list(a), R.id.activity_title, "大病历"));
        // D03 has not been entered, so clicking a function only shows the toast.
        assertEquals("该科室尚未入科", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(a).getNextStartedActivity());
    }
}
