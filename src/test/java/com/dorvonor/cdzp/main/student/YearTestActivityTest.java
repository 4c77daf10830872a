/*
 * Robolectric tests drive the annual assessment list against the stub server that the JUnit rule
 * holds. open() moves the 2026 assessment's dates relative to today, logs in as a student and
 * waits until both assessment rows have loaded. One test takes the open assessment: it reads the
 * exam page, posts answers straight to the stub server, and expects the stored score to show after
 * a refresh. The other shows that the closed 2025 row and a not-yet-started 2026 row each give a
 * refusal toast and start nothing.
 */
package com.dorvonor.cdzp.main.student;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.dorvonor.cdzp.bean.student.YearTestEntity;
import com.dorvonor.cdzp.main.student.ckks.CKKSX5WebActivity;
import com.dorvonor.cdzp.testutil.Idle;
import com.dorvonor.cdzp.testutil.Rows;
import com.dorvonor.cdzp.testutil.ServerRule;
import com.dorvonor.cdzp.testutil.Session;
import com.dorvonor.cdzp.testutil.Ui;
import com.dorvonor.cdzp.testutil.WebPage;
import com.hbzp.app.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;

import stubserver.State;

/** 年度考核: the annual assessments, taking the open one, and the closed ones refused. */
@RunWith(RobolectricTestRunner.class)
public class YearTestActivityTest {

    @Rule
    public final ServerRule server = new ServerRule();

    /** The 2026 assessment opens on startOffset days from today and stays open a month; the screen as the home opens it. */
    private YearTestActivity open(int startOffset) {
        // The dates go into the stub state before login and before the activity is built, so the
        // first list request already sees them. An offset of -1 opens the window yesterday and an
        // offset of 1 opens it tomorrow; the end date stays 30 days out in both cases.
        server.state().find("yearExams", "arrangeFlow", "A2026").addProperty("startDate", LocalDate.now().plusDays(startOffset).toString());
        server.state().find("yearExams", "arrangeFlow", "A2026").addProperty("endDate", LocalDate.now().plusDays(30).toString());
        Session.loginAs(server, "zhangsan");
        final YearTestActivity a = Robolectric.buildActivity(YearTestActivity.class).setup().get();
        // The rows load asynchronously, so this waits for exactly 2 rows before returning. Both
        // tests look rows up by year text and rely on both rows being present.
        Idle.until("the assessments", () -> a.getAdapter().getData().size() == 2);
        return a;
    }

    @Test
    public void takesTheOpenAssessment() throws Exception {
        final YearTestActivity a = open(-1);
        // The already scored 2025 row shows its score with the 分 suffix, while the unscored 2026
        // row shows "--".
        assertEquals("100分", Ui.text(Rows.withText(a, R.id.recycleView, R.id.tv_year, "2025年度考核"), R.id.tv_score));
        View row = Rows.withText(a, R.id.recycleView, R.id.tv_year, "2026年度考核");
        assertEquals("--", Ui.text(row, R.id.tv_score));

        row.findViewById(R.id.tv_examine).performClick();
        // The start may follow an asynchronous reply, so the test polls with peek first;
        // getNextStartedActivity then removes the intent from the queue.
        Idle.until("the exam page", () -> shadowOf(a).peekNextStartedActivity() != null);
        Intent exam = shadowOf(a).getNextStartedActivity();
        assertEquals(CKKSX5WebActivity.class.getName(), exam.getComponent().getClassName());
        assertEquals("开始考试", exam.getStringExtra("title"));
        String html = WebPage.get(exam.getStringExtra("url"));
        assertTrue(html, html.contains("2026年度理论考核") && html.contains("空腹血糖"));
        // The form is posted to the stub server directly rather than through a WebView; this
        // answer set must be stored as a theory score of 50.
        WebPage.submit("https://app.example/pdapp/res/hbres/student/examSubmit", "userFlow=stu001&arrangeFlow=A2026&q1=A&q2=B");
        assertEquals("50", State.str(server.state().find("examResults", "arrangeFlow", "A2026"), "theoryScore"));

        // onRefresh reloads the list. The wait below reads index 0 of the adapter data, so it
        // assumes the 2026 row comes first.
        a.onRefresh();
        Idle.until("the score", () -> "50".equals(((YearTestEntity.YearTestBean) a.getAdapter().getData().get(0)).examScore));
        assertEquals("50分", Ui.text(Rows.withText(a, R.id.recycleView, R.id.tv_year, "2026年度考核"), R.id.tv_score));
    }

    @Test
    public void refusesAnAssessmentEndedOrNotStarted() {
        YearTestActivity a = open(1);
        Rows.withText(a, R.id.recycleView, R.id.tv_year, "2025年度考核").findViewById(R.id.tv_examine).performClick();
        // The toasts are read right after each click with no wait, so the screen decides both
        // refusals locally from the dates it already holds.
        assertEquals("该考核已结束", ShadowToast.getTextOfLatestToast());
        Rows.withText(a, R.id.recycleView, R.id.tv_year, "2026年度考核").findViewById(R.id.tv_examine).performClick();
        assertEquals("该考核还未开始", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).getNextStartedActivity());
    }
}
