/*
 * Tests of the teacher's rotation-exit forms: the summary review in ComFormActivity, and the exit
 * assessment in FormActivity with its sub-screens. Both are started through StudentListsTest.start
 * with the extras the student lists pass, after @Before has logged in as the teacher. stored() and
 * status() read the saved values and status from the stub server. subScreen() and back() stand in
 * for the activity-result round trip. The tests check that submitting saves the trimmed opinion,
 * the picked dates and the ratings and sets TeacherSubmit, and that missing input, an unwritten
 * summary or a failed exam stops it.
 */
package com.dorvonor.cdzp.main.teacher_new;

import static com.dorvonor.cdzp.main.teacher_new.StudentListsTest.start;
import static com.dorvonor.cdzp.testutil.Ui.pickDate;
import static com.dorvonor.cdzp.testutil.Ui.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dorvonor.cdzp.testutil.Idle;
import com.dorvonor.cdzp.testutil.ServerRule;
import com.dorvonor.cdzp.testutil.Session;
import com.google.gson.JsonObject;
import com.hbzp.app.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.State;

/** The rotation-exit summary and the exit assessment form with its sub-screens. */
@RunWith(RobolectricTestRunner.class)
public class ExitFormsTest {

    @Rule
    public final ServerRule server = new ServerRule();

    @Before
    public void login() {
        Session.loginAs(server, "lisi");
    }

    private JsonObject stored(String recFlow) {
        // Returns the live values object, so writing into it changes the stub's stored form;
        // assessmentChecksEveryRatingAndThePassMark uses this to seed values.
        return server.state().find("forms", "recFlow", recFlow).getAsJsonObject("values");
    }

    private String status(String recFlow) {
        return State.str(server.state().find("forms", "recFlow", recFlow), "statusId");
    }

    // ---- 出科小结

    private ComFormActivity openSummary(String resultFlow, String recFlow, String afterSumStatusId) {
        // as the student lists open it
        return start(ComFormActivity.class, "resultFlow", resultFlow, "recType", "AfterSummary", "recFlow", recFlow,
                "afterSumStatusId", afterSumStatusId);
    }

    private static View row(ComFormActivity screen, int i) {
        // Rows are built from the adapter with getView and no view to reuse, because the list is
        // never laid out. The form must have loaded exactly 4 items first.
        ListView lv = (ListView) screen.findViewById(R.id.lv);
        Idle.until("the form", () -> lv.getAdapter().getCount() == 4);
        return lv.getAdapter().getView(i, null, lv);
    }

    @Test
    public void summaryIsReviewedAndSubmitted() {
        ComFormActivity screen = openSummary("R002", "FS002", "Submit");
        View summary = row(screen, 0);
        assertEquals("出科小结", ((TextView) summary.findViewById(R.id.name_txt)).getText().toString());
        // The student's summary row is read-only for the teacher.
        assertFalse(summary.findViewById(R.id.edittext).isEnabled());
        ((EditText) row(screen, 1).findViewById(R.id.edittext)).setText("  轮转认真，考核合格  ");
        // The month argument is zero-based, so 11 gives December and the value is stored as
        // 2026-12-30.
        pickDate(row(screen, 3).findViewById(R.id.edittext), 2026, 11, 30);

        screen.findViewById(R.id.bt).performClick();
        assertEquals("提交成功!", toast());
        assertTrue(screen.isFinishing());
        assertEquals("轮转认真，考核合格", State.str(stored("FS002"), "teacherOpinion"));
        assertEquals("2026-12-30", State.str(stored("FS002"), "teacherDate"));
        assertEquals("TeacherSubmit", status("FS002"));
    }

    @Test
    public void summaryNeedsEveryRequiredInputAndTheStudentsText() {
        ComFormActivity screen = openSummary("R002", "FS002", "Submit");
        row(screen, 0);
        screen.findViewById(R.id.bt).performClick();
        // Without a teacher opinion, submitting only toasts and leaves the status at Submit.
        assertEquals("请输入带教老师意见", ShadowToast.getTextOfLatestToast());
        assertEquals("Submit", status("FS002"));

        // A summary the student has not written, with the status passed as notSumbit, toasts at
        // once on opening and hides the ll area.
        ComFormActivity unwritten = openSummary("R004", "FS004", "notSumbit");
        assertEquals("学生还未填写出科小结!", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, unwritten.findViewById(R.id.ll).getVisibility());
    }

    // ---- 出科考核表

    private FormActivity openAssessment() {
        FormActivity screen = start(FormActivity.class, "recFlow", "FE002", "resultFlow", "R002", "recType", "AfterEvaluation");
        // The form counts as loaded once the name field shows text.
        Idle.until("the form", () -> !shownIn(screen, R.id.name_include).isEmpty());
        return screen;
    }

    private static String shownIn(Activity screen, int include) {
        return ((TextView) screen.findViewById(include).findViewById(R.id.common_text)).getText().toString();
    }

    /** Opens a sub-screen from its button, lets the test work it, and hands its result back. */
    private static <T extends Activity> T subScreen(Activity form, int button, Class<T> type) {
        // The form's intent is kept under test.request in the sub-screen's own intent, so that
        // back() can deliver the result against the request that opened it.
        form.findViewById(button).performClick();
        Intent intent = shadowOf(form).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T sub = Robolectric.buildActivity(type, intent).setup().get();
        sub.getIntent().putExtra("test.request", intent);
        return sub;
    }

    private static void back(Activity form, Activity sub) {
        // The back button must finish the sub-screen; its result code and data are then handed to
        // the form.
        sub.findViewById(R.id.back).performClick();
        assertTrue(sub.isFinishing());
        shadowOf(form).receiveResult((Intent) sub.getIntent().getParcelableExtra("test.request"),
                shadowOf(sub).getResultCode(), shadowOf(sub).getResultIntent());
    }

    private static void passAndSign(FormActivity screen) {
        ((RadioButton) ((RadioGroup) screen.findViewById(R.id.pingjia_group)).getChildAt(0)).setChecked(true);
        pickDate(screen.findViewById(R.id.datapick_include), 2026, 11, 31);
    }

    @Test
    public void assessmentIsFilledThroughItsSubScreensAndSubmitted() {
        FormActivity screen = openAssessment();
        assertEquals("心内科", shownIn(screen, R.id.roomname_include));
        assertEquals("李四", shownIn(screen, R.id.teachersign_include));

        ZhiBiaoActivity indicators = subScreen(screen, R.id.zhibiaobt, ZhiBiaoActivity.class);
        // The indicators show 1 of 5 cases done, which is 20%.
        assertEquals("应完成5例,", ((TextView) indicators.findViewById(R.id.blying_tv)).getText().toString());
        assertEquals("已完成1例,", ((TextView) indicators.findViewById(R.id.blyi_tv)).getText().toString());
        assertEquals("完成比例20%", ((TextView) indicators.findViewById(R.id.blwan_tv)).getText().toString());

        TeamActivity team = subScreen(screen, R.id.teambt, TeamActivity.class);
        ((RadioButton) ((RadioGroup) team.findViewById(R.id.rjgroup)).getChildAt(1)).setChecked(true);
        back(screen, team);
        // backing out of another sub-screen, with no result, keeps the rating just given
        screen.findViewById(R.id.testbt).performClick();
        // A cancelled result with no data must leave the team rating at 2.
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        HuoDongActivity activities = subScreen(screen, R.id.huodongbt, HuoDongActivity.class);
        assertEquals("4 次", ((TextView) activities.findViewById(R.id.chafang_tv)).getText().toString());
        LinChuangActivity clinical = subScreen(screen, R.id.allreviewbt, LinChuangActivity.class);
        // The clinical sub-screen opens with child 1 already checked; choosing child 0 stores
        // jbllzwcd 1, 强.
        assertTrue(((RadioButton) ((RadioGroup) clinical.findViewById(R.id.zsgroup)).getChildAt(1)).isChecked());
        ((RadioButton) ((RadioGroup) clinical.findViewById(R.id.zsgroup)).getChildAt(0)).setChecked(true);
        back(screen, clinical);
        KaoQinActivity attendance = subScreen(screen, R.id.kaoqinbt, KaoQinActivity.class);
        ((EditText) attendance.findViewById(R.id.shijia_et)).setText("2");
        back(screen, attendance);
        passAndSign(screen);

        screen.findViewById(R.id.submit_tv).performClick();
        assertEquals("提交成功!", toast());
        JsonObject v = stored("FE002");
        assertEquals("2", State.str(v, "rjgtbdnl"));
        assertEquals("较强", State.str(v, "rjgtbdnl_name"));
        assertEquals("2", State.str(v, "leave"));
        assertEquals("1", State.str(v, "jbllzwcd"));
        assertEquals("强", State.str(v, "jbllzwcd_name"));
        assertEquals("1", State.str(v, "szkskhxzztpj"));
        assertEquals("通过", State.str(v, "szkskhxzztpj_name"));
        assertEquals("2026-12-31", State.str(v, "teacherDate"));
        assertEquals("TeacherSubmit", status("FE002"));
    }

    @Test
    public void assessmentChecksEveryRatingAndThePassMark() {
        FormActivity screen = openAssessment();
        passAndSign(screen);
        screen.findViewById(R.id.submit_tv).performClick();
        // Without a team rating, submitting is refused with this toast.
        assertEquals("请完善医德医风人际沟通团队合作评价信息", ShadowToast.getTextOfLatestToast());

        // a failed theory exam stops the pass, though the exam screen was never opened
        stored("FE002").addProperty("rjgtbdnl", "1");
        // Setting rjgtbdnl lets the rating check pass. The form is reopened because it reads the
        // stored values when it loads, and the fail shows as an alert while the status stays
        // Submit.
        stored("FE002").addProperty("theoreResult", "50");
        screen = openAssessment();
        passAndSign(screen);
        screen.findViewById(R.id.submit_tv).performClick();
        assertEquals("该学员考试未及格", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals("Submit", status("FE002"));
    }
}
