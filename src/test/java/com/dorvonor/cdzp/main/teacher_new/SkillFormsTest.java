/*
 * Fills in and submits the DOPS and Mini-CEX assessment forms as the logged-in teacher, then
 * checks what the stub server stored for the form's recFlow. Each form opens with the extras a
 * review list would pass, and is used only once its grade field shows 2025. The student-type and
 * score choices go through choose. It builds the launched choice screen from the form's recorded
 * intent and hands that screen's result back to the form by hand. Further tests cover the first
 * empty item being named, the submit row hidden when the rotation belongs to another teacher, and
 * a refusal reported by the server.
 */
package com.dorvonor.cdzp.main.teacher_new;

import static com.dorvonor.cdzp.main.teacher_new.StudentListsTest.start;
import static com.dorvonor.cdzp.testutil.Ui.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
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
import org.robolectric.shadows.ShadowToast;

import stubserver.State;

/** The DOPS and Mini-CEX forms with their student-type and score screens. */
@RunWith(RobolectricTestRunner.class)
public class SkillFormsTest {

    @Rule
    public final ServerRule server = new ServerRule();

    @Before
    public void login() {
        Session.loginAs(server, "lisi");
    }

    /**
     * Returns the live values object of the stored form. A test can change it before opening a
     * form, as the Mini-CEX check does with diagnosisKeynote.
     */
    private JsonObject stored(String recFlow) {
        return server.state().find("forms", "recFlow", recFlow).getAsJsonObject("values");
    }

    private static <T extends Activity> T open(Class<T> type, String recType, String recFlow) {
        // as StuListActivity opens it from the DOPS / Mini_CEX review list
        T screen = start(type, "recType", recType, "recFlow", recFlow, "resultFlow", "R002");
        // The wait ends only when the grade field reads 2025, the value the stored forms R002
        // points to put there.
        Idle.until("the form", () -> text(screen, R.id.grade_include, R.id.common_text).equals("2025"));
        return screen;
    }

    /**
     * The fields sit in included layouts that reuse the same child ids, so the include is found
     * first and the child is looked up inside it.
     */
    private static String text(Activity screen, int include, int id) {
        return ((TextView) screen.findViewById(include).findViewById(id)).getText().toString();
    }

    private static void type(Activity screen, int include, String text) {
        ((EditText) screen.findViewById(include).findViewById(R.id.common_et)).setText(text);
    }

    /** Opens a choice screen from the form, checks one of its buttons, goes back and hands the result over. */
    private static void choose(Activity form, int opener, Class<? extends Activity> type, int button) {
        form.findViewById(opener).performClick();
        Intent request = shadowOf(form).getNextStartedActivity();
        assertEquals(type.getName(), request.getComponent().getClassName());
        // The choice screen is built from the recorded intent, so it sees the same extras the form
        // sent.
        Activity sub = Robolectric.buildActivity(type, request).setup().get();
        ((RadioButton) sub.findViewById(button)).setChecked(true);
        sub.findViewById(R.id.back).performClick();
        assertTrue(sub.isFinishing());
        // The two activities were built separately, so the result code and intent the choice
        // screen set on back are delivered to the form through receiveResult.
        shadowOf(form).receiveResult(request, shadowOf(sub).getResultCode(), shadowOf(sub).getResultIntent());
    }

    private static void submit(Activity screen) {
        screen.findViewById(R.id.submit_tv).performClick();
    }

    @Test
    public void dopsIsCompletedAndSubmitted() {
        ClinicActivity screen = open(ClinicActivity.class, "DOPS", "FD002");
        assertEquals("张三", text(screen, R.id.studentname_include, R.id.common_text));
        assertEquals("刘某某", text(screen, R.id.patientname_include, R.id.common_et));
        // The stored form arrives with gaoji_bt already checked.
        assertTrue(((RadioButton) screen.findViewById(R.id.gaoji_bt)).isChecked());

        choose(screen, R.id.student_include, StudentTypeActivity.class, R.id.three_bt);
        assertEquals("研究生", text(screen, R.id.student_include, R.id.common_tv));
        // nine_bt on the score screen becomes overallPerformance 9 in the stored values.
        choose(screen, R.id.performancebt, CommonReviewActivity.class, R.id.nine_bt);
        ((RadioButton) screen.findViewById(R.id.shoushu_bt)).setChecked(true);
        type(screen, R.id.fankuidata_include, "10");
        type(screen, R.id.teacherwords_include, "操作规范");
        type(screen, R.id.teachersign_include, "李四");
        submit(screen);
        assertEquals("提交成功!", toast());
        assertTrue(screen.isFinishing());

        JsonObject v = stored("FD002");
        assertEquals("研究生", State.str(v, "studentType"));
        assertEquals("9", State.str(v, "overallPerformance"));
        assertEquals("手术室", State.str(v, "assessmentPlace"));
        assertEquals("10", State.str(v, "feedbackTime"));
        assertEquals("李四", State.str(v, "teacherSign"));
        // statusId sits on the form record itself, not inside its values.
        assertEquals("TeacherSubmit", State.str(server.state().find("forms", "recFlow", "FD002"), "statusId"));
    }

    @Test
    public void dopsNamesTheFirstEmptyItemAndIsReadOnlyForOthers() {
        ClinicActivity screen = open(ClinicActivity.class, "DOPS", "FD002");
        // Submitting the untouched form is refused at the first empty item, and the stored
        // overallPerformance stays empty.
        submit(screen);
        assertEquals("执行临床操作技能的整体表现：不能为空", ShadowToast.getTextOfLatestToast());
        assertEquals("", State.str(stored("FD002"), "overallPerformance"));

        // Assigning rotation R002 to another teacher makes a freshly opened form hide its submit
        // row.
        server.state().find("rotations", "resultFlow", "R002").addProperty("teacherFlow", "head001");
        assertEquals(View.GONE, open(ClinicActivity.class, "DOPS", "FD002").findViewById(R.id.submit_ll).getVisibility());
    }

    @Test
    public void miniCexIsCompletedAndSubmitted() {
        MiniActivity screen = open(MiniActivity.class, "Mini_CEX", "FM002");
        assertEquals("陈某", text(screen, R.id.name_include, R.id.common_et));
        assertTrue(((RadioButton) screen.findViewById(R.id.zhiliao_bt)).isChecked());

        choose(screen, R.id.zhengtibt, CommonReviewActivity.class, R.id.seven_bt);
        type(screen, R.id.commemt_include, "问诊全面");
        type(screen, R.id.teachersign_include, "李四");
        submit(screen);
        assertEquals("提交成功!", toast());

        JsonObject v = stored("FM002");
        assertEquals("7", State.str(v, "holisticCare"));
        assertEquals("问诊全面", State.str(v, "teacherComment"));
        // no teacher type checked: the form sends 初级职称
        assertEquals("初级职称", State.str(v, "teacherType"));
    }

    @Test
    public void miniCexChecksItsItemsAndShowsTheServersRefusal() {
        // Emptying diagnosisKeynote in the stored values before the form opens makes that item the
        // one named on submit.
        stored("FM002").addProperty("diagnosisKeynote", "");
        MiniActivity screen = open(MiniActivity.class, "Mini_CEX", "FM002");
        submit(screen);
        assertEquals("整治重点不能为空", ShadowToast.getTextOfLatestToast());

        ((RadioButton) screen.findViewById(R.id.caiji_bt)).setChecked(true);
        choose(screen, R.id.zhengtibt, CommonReviewActivity.class, R.id.seven_bt);
        type(screen, R.id.commemt_include, "问诊全面");
        type(screen, R.id.teachersign_include, "李四");
        // With the radio checked and the required fields filled, the form's own checks pass. The
        // refusal that follows therefore comes from the server once R002 belongs to another
        // teacher.
        server.state().find("rotations", "resultFlow", "R002").addProperty("teacherFlow", "head001");
        ShadowToast.reset();
        submit(screen);
        assertEquals("您不是该学员的带教老师", toast());
        // A refused submit keeps the form open.
        assertFalse(screen.isFinishing());
    }
}
