/*
 * Tests of the exit-exam rotation list against the stub server. open() logs in, builds the
 * activity and waits for its three rotation rows, returning the controller so a test can pause and
 * resume the screen. started() waits for the next started intent and is shared with
 * ErrorListActivityTest. One test reads the rules dialog and the row states, opens the exam in
 * CKKSX5WebActivity, posts answers to the stub, and expects resume to reload the new best score.
 * The other covers the local refusal for a rotation that has not started and the server's refusal
 * once the attempts have been used up since the list loaded.
 */
package com.dorvonor.cdzp.main.student.ckks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.dorvonor.cdzp.bean.student.CKKSData;
import com.dorvonor.cdzp.testutil.Idle;
import com.dorvonor.cdzp.testutil.Rows;
import com.dorvonor.cdzp.testutil.ServerRule;
import com.dorvonor.cdzp.testutil.Session;
import com.dorvonor.cdzp.testutil.Ui;
import com.dorvonor.cdzp.testutil.WebPage;
import com.google.gson.JsonObject;
import com.hbzp.app.R;
import com.tencent.smtt.sdk.WebView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import stubserver.State;

/** 出科考试: the rotations with their best scores, the exam page, the new score on return. */
@RunWith(RobolectricTestRunner.class)
public class ExamineActivityTest {

    @Rule
    public final ServerRule server = new ServerRule();

    /** As the home's grid starts it (ExamineActivity.startActivity), after the rows arrived. */
    private ActivityController<ExamineActivity> open() {
        Session.loginAs(server, "zhangsan");
        final ActivityController<ExamineActivity> c = Robolectric.buildActivity(ExamineActivity.class).setup();
        Idle.until("the rotations", () -> c.get().getAdapter().getData().size() == 3);
        return c;
    }

    /**
     * Package-private so that ErrorListActivityTest can reuse it. The start can follow an
     * asynchronous reply, so it polls with peek; getNextStartedActivity then removes the intent,
     * and a second call waits for a new one.
     */
    static Intent started(final Activity a) {
        Idle.until("the next screen", () -> shadowOf(a).peekNextStartedActivity() != null);
        return shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void takesTheExamAndSeesTheScore() throws Exception {
        ActivityController<ExamineActivity> c = open();
        ExamineActivity a = c.get();
        a.findViewById(R.id.iv_right_icon).performClick();
        // The right icon opens an alert; only the start of its rules text is checked.
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().startsWith("1.出科考成绩只展示最高分"));
        View done = Rows.withText(a, R.id.recycleView, R.id.tv_dept_name, "呼吸内科");
        // A rotation that has a score shows that score, offers a retake and makes the wrong-answer
        // control visible.
        assertEquals("50分", Ui.text(done, R.id.tv_score));
        assertEquals("重新考试", Ui.text(done, R.id.tv_examine));
        assertEquals(View.VISIBLE, done.findViewById(R.id.tv_error).getVisibility());
        View row = Rows.withText(a, R.id.recycleView, R.id.tv_dept_name, "心内科");
        assertEquals("--", Ui.text(row, R.id.tv_score));
        assertEquals("开始考试", Ui.text(row, R.id.tv_examine));
        // This checks for anything other than VISIBLE, so either GONE or INVISIBLE passes for an
        // unscored row.
        assertTrue(row.findViewById(R.id.tv_error).getVisibility() != View.VISIBLE);

        row.findViewById(R.id.tv_examine).performClick();
        Intent exam = started(a);
        assertEquals("开始考试", exam.getStringExtra("title"));
        CKKSX5WebActivity web = Robolectric.buildActivity(CKKSX5WebActivity.class, exam).setup().get();
        // This cast assumes that the WebView is child 2 of rootView, so any change to the layout
        // order breaks it.
        WebView page = (WebView) ((android.view.ViewGroup) web.findViewById(R.id.rootView)).getChildAt(2);
        assertEquals(exam.getStringExtra("url"), page.getUrl());

        String html = WebPage.get(page.getUrl());
        assertTrue(html, html.contains("心内科出科考试") && html.contains("急性心肌梗死"));
        // The answers are posted straight to the stub server; for P002 this answer set must come
        // back as 100分 and be stored as 100.
        String answer = WebPage.submit("https://app.example/pdapp/res/hbres/student/examSubmit",
                "userFlow=stu001&processFlow=P002&q1=A&q2=B");
        assertTrue(answer, answer.contains("100分"));
        List<JsonObject> stored = server.state().where("examResults", r -> "P002".equals(State.str(r, "processFlow")));
        assertEquals("100", State.str(stored.get(0), "theoryScore"));

        // Pausing and then resuming stands in for coming back from the exam screen. The list
        // reloads on resume, and the wait reads index 1 of the data as the 心内科 row.
        c.pause().resume();
        Idle.until("the new score", () -> "100".equals(((CKKSData.DeptsBean) a.getAdapter().getData().get(1)).getSchScore()));
        row = Rows.withText(a, R.id.recycleView, R.id.tv_dept_name, "心内科");
        assertEquals("100分", Ui.text(row, R.id.tv_score));
        assertEquals("重新考试", Ui.text(row, R.id.tv_examine));
        assertEquals(View.VISIBLE, row.findViewById(R.id.tv_error).getVisibility());
    }

    @Test
    public void refusesARotationNotStartedAndTheServersRefusal() {
        ExamineActivity a = open().get();
        Rows.withText(a, R.id.recycleView, R.id.tv_dept_name, "消化内科").findViewById(R.id.tv_examine).performClick();
        // The toast is read right after the click with no wait, so this refusal is decided locally
        // from the row data.
        assertEquals("该科室还未开始轮转或已达到最大考试次数，无法进行出科考试！", ShadowToast.getTextOfLatestToast());

        // attempts used up since the list came: the server refuses and its message is shown
        for (int i = 0; i < 3; i++) {
            // These results are added after the list has loaded, so the 心内科 row still offers the
            // exam and only the server sees the extra attempts.
            JsonObject result = new JsonObject();
            result.addProperty("userFlow", "stu001");
            result.addProperty("processFlow", "P002");
            result.addProperty("theoryScore", "0");
            server.state().add("examResults", result);
        }
        Rows.withText(a, R.id.recycleView, R.id.tv_dept_name, "心内科").findViewById(R.id.tv_examine).performClick();
        // The server's refusal arrives asynchronously, so the test waits for the toast; after it,
        // no exam screen may have been started.
        Idle.until("the refusal", () -> "已达到最大考试次数".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(null, shadowOf(a).getNextStartedActivity());
    }
}
