/*
 * Runs the two-way evaluation flow. ShuangXiangPingJiaActivity lists the trainee's rotations with
 * the scores already given, and each row's teacher and department buttons open an EditActivity
 * form. The test fills and saves each form and checks the grade written to the stub. It then
 * pauses and resumes the list through its controller, so the list reloads and shows the new score.
 */
package com.dorvonor.cdzp.main.student;

import static com.dorvonor.cdzp.testutil.Ui.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** 双向评价: the rotations with the trainee's scores, evaluating a teacher or a department. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class ShuangXiangPingJiaActivityTest {

    @Rule
    public final ServerRule server = new ServerRule();

    @Test
    public void evaluatesTheTeacherAndTheDepartmentOfAnEnteredRotation() {
        Session.loginAs(server, "zhangsan");
        // Keeps the controller, because later steps pause and resume this same activity.
        ActivityController<ShuangXiangPingJiaActivity> controller = Robolectric.buildActivity(ShuangXiangPingJiaActivity.class).setup();
        final ShuangXiangPingJiaActivity a = controller.get();
        final ListView rows = ((PullToRefreshListView) a.findViewById(R.id.listView)).getRefreshableView();
        // The trainee has three rotations.
        Rows.await(rows, 3);
        View exited = Rows.containing(a, rows, R.id.tv_dept, "呼吸内科");
        assertEquals("32", text(exited, R.id.tv_headscore));
        // The exited rotation has a head score of 32 and no teacher score yet.
        assertEquals("", text(exited, R.id.tv_teacherscore));

        Rows.containing(a, rows, R.id.tv_dept, "消化内科").findViewById(R.id.btn_teacher).performClick();
        // A rotation that has not been entered cannot be evaluated.
        assertEquals("该科室还未入科不能进行评价", ShadowToast.getTextOfLatestToast());

        exited.findViewById(R.id.btn_teacher).performClick();
        Intent intent = shadowOf(a).getNextStartedActivity();
        // The teacher button passes "TeacherAssess" as the assessType.
        assertEquals("TeacherAssess", intent.getStringExtra("assessType"));
        final EditActivity form = Robolectric.buildActivity(EditActivity.class, intent).setup().get();
        final ListView inputs = (ListView) form.findViewById(R.id.listView);
        // The teacher form has four items.
        Rows.await(inputs, 4);
        assertEquals("评价老师：呼吸内科", ((TextView) form.findViewById(R.id.tv_subtitle)).getText().toString());
        form.findViewById(R.id.save_btn).performClick();
        // Saving an empty form names the first missing item.
        assertEquals("请输入关心学员，耐心指导", ShadowToast.getTextOfLatestToast());

        for (String item : new String[]{"关心学员", "以身作则", "理论讲解", "操作示范"}) {
            // EditActivityTest.choose selects option index 2 for each of the four items.
            EditActivityTest.choose(form, item, 2);
        }
        form.findViewById(R.id.save_btn).performClick();
        Idle.until("the answer", form::isFinishing);
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        // Takes the first TeacherGrade stored for process P001.
        JsonObject grade = server.state().where("grades", g -> "TeacherGrade".equals(g.get("gradeType").getAsString())
                && "P001".equals(g.get("processFlow").getAsString())).get(0);
        // Option index 2 is stored for t3 as "9".
        assertEquals("9", grade.getAsJsonObject("values").get("t3").getAsString());

        // Pausing and resuming makes the list reload; the teacher score then becomes 36.
        controller.pause().resume();
        Idle.until("the new score", () -> "36".equals(text(Rows.containing(a, rows, R.id.tv_dept, "呼吸内科"), R.id.tv_teacherscore)));

        // The department: its earlier evaluation comes back filled in and is changed
        Rows.containing(a, rows, R.id.tv_dept, "呼吸内科").findViewById(R.id.btn_dept).performClick();
        intent = shadowOf(a).getNextStartedActivity();
        assertEquals("DeptAssess", intent.getStringExtra("assessType"));
        // The department form loads the earlier evaluation already filled in.
        final EditActivity dept = Robolectric.buildActivity(EditActivity.class, intent).setup().get();
        Rows.await((ListView) dept.findViewById(R.id.listView), 4);
        assertEquals("评价科室：呼吸内科", text(dept, R.id.tv_subtitle));
        // Only one item is changed, to option index 1.
        EditActivityTest.choose(dept, "排班合理", 1);
        dept.findViewById(R.id.save_btn).performClick();
        Idle.until("the answer", dept::isFinishing);
        // The change updates the existing record G005, where d2 is now "10".
        assertEquals("10", server.state().find("grades", "recFlow", "G005").getAsJsonObject("values").get("d2").getAsString());
        controller.pause().resume();
        // After the reload the head score moves from 32 to 34.
        Idle.until("the new score", () -> "34".equals(text(Rows.containing(a, rows, R.id.tv_dept, "呼吸内科"), R.id.tv_headscore)));
    }
}
