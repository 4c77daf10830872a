/*
 * A single test follows the path from the exit-exam list to the wrong-answer page. It opens
 * ExamineActivity, waits for its three rotations and clicks the wrong-answer control on the scored
 * 呼吸内科 row. It then builds ErrorListActivity from the intent that click queued and checks the
 * title, the single exam row and the HTML of the page that row opens. ExamineActivityTest.started
 * waits for each started intent and takes it from the queue.
 */
package com.dorvonor.cdzp.main.student.ckks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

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

/** 错题查看: from a scored rotation of the exit-exam list to the latest exam's wrong answers. */
@RunWith(RobolectricTestRunner.class)
public class ErrorListActivityTest {

    @Rule
    public final ServerRule server = new ServerRule();

    @Test
    public void showsTheWrongAnswersOfTheLatestExam() throws Exception {
        Session.loginAs(server, "zhangsan");
        final ExamineActivity exams = Robolectric.buildActivity(ExamineActivity.class).setup().get();
        Idle.until("the rotations", () -> exams.getAdapter().getData().size() == 3);
        Rows.withText(exams, R.id.recycleView, R.id.tv_dept_name, "呼吸内科").findViewById(R.id.tv_error).performClick();

        // The queued intent is passed into the new activity, so its title is built from the
        // department of the row that was clicked, followed by 错题查看.
        final ErrorListActivity a = Robolectric.buildActivity(ErrorListActivity.class, ExamineActivityTest.started(exams)).setup().get();
        assertEquals("呼吸内科错题查看", ((TextView) a.findViewById(R.id.tv_title)).getText().toString());
        Idle.until("the exams", () -> a.getAdapter().getData().size() == 1);
        View row = Rows.withText(a, R.id.recycleView, R.id.tv_dept_name, "呼吸内科出科考试");
        // The row shows the score with the 分 suffix and the end time down to the minute.
        assertEquals("50分", Ui.text(row, R.id.tv_score));
        assertEquals("2025-11-28 09:30", Ui.text(row, R.id.tv_end_time));

        row.findViewById(R.id.tv_error).performClick();
        Intent page = ExamineActivityTest.started(a);
        assertEquals("错题查看", page.getStringExtra("title"));
        String html = WebPage.get(page.getStringExtra("url"));
        // The page must contain the question and its correct answer B, and must not contain 肺炎链球菌.
        assertTrue(html, html.contains("慢阻肺的确诊依据是") && html.contains("正确答案：B") && !html.contains("肺炎链球菌"));
    }
}
