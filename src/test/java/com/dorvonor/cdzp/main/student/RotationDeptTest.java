/*
 * Drives SlidingActivity, the trainee's 培训手册 screen, whose state tabs and plan tab each hold a
 * fragment with a pull-to-refresh list. The package-level helpers open the screen logged in and
 * find the inner ListView of a given fragment; RecordListTest reuses list. The tests check the
 * rows of each tab and what tapping them starts. They also check that deleting a rotation that has
 * records is refused, and that an empty planned rotation is deleted from ChargeActivity. Each
 * outcome is confirmed against the stub's rotations.
 */
package com.dorvonor.cdzp.main.student;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvonor.cdzp.app.util.MyListView;
import com.dorvonor.cdzp.fragment.student.DeptFragment_Entering;
import com.dorvonor.cdzp.fragment.student.DeptFragment_Exited;
import com.dorvonor.cdzp.fragment.student.DeptFragment_NotEnter;
import com.dorvonor.cdzp.fragment.student.DeptFragment_lunzhuanfangan;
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
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** 培训手册: rotations by state (the three tabs), deleting one, the rotation plan. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class RotationDeptTest {

    @Rule
    public final ServerRule server = new ServerRule();

    /**
     * Idles the main looper first so that pending fragment transactions have run. It returns the
     * list of the first attached fragment that is an instance of the given type, and throws
     * AssertionError naming that type when there is none.
     */
    static ListView list(FragmentActivity a, Class<? extends Fragment> type) {
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return ((PullToRefreshListView) f.getView().findViewById(R.id.listView)).getRefreshableView();
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /**
     * Logs in before building the activity, so the session exists when setup() runs.
     */
    static SlidingActivity open(ServerRule server) {
        Session.loginAs(server, "zhangsan");
        return Robolectric.buildActivity(SlidingActivity.class).setup().get();
    }

    @Test
    public void listsRotationsByStateAndOpensTheirProgress() {
        final SlidingActivity a = open(server);
        // The greeting uses the logged-in trainee's name.
        assertEquals("你好,张三", ((TextView) a.findViewById(R.id.tv_nickname)).getText().toString());
        final ListView entering = list(a, DeptFragment_Entering.class);
        Rows.await(entering, 1);
        View row = Rows.containing(a, entering, R.id.tv_deptname, "心血管内科");
        assertEquals("心内科", ((TextView) row.findViewById(R.id.tv_childdept)).getText().toString());
        assertEquals("带教老师:李四", ((TextView) row.findViewById(R.id.tv_teachername)).getText().toString());
        assertEquals("18%", ((TextView) row.findViewById(R.id.bili)).getText().toString());

        // Tapping an entering rotation opens GlobalProgressActivity with the department in
        // deptFlow and the tab's state in status.
        Rows.click(entering, row);
        Intent progress = shadowOf(a).getNextStartedActivity();
        assertEquals(GlobalProgressActivity.class.getName(), progress.getComponent().getClassName());
        assertEquals("D01", progress.getStringExtra("deptFlow"));
        assertEquals("entering", progress.getStringExtra("status"));

        a.findViewById(R.id.btn_notentering).performClick();
        final ListView notEntered = list(a, DeptFragment_NotEnter.class);
        Rows.await(notEntered, 1);
        // Tapping a rotation that has not been entered shows a toast and starts nothing, which
        // assertNull confirms.
        Rows.click(notEntered, Rows.containing(a, notEntered, R.id.tv_childdept, "消化内科"));
        assertEquals("此科室尚未入科", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).getNextStartedActivity());

        a.findViewById(R.id.btn_exited).performClick();
        final ListView exited = list(a, DeptFragment_Exited.class);
        Rows.await(exited, 1);
        row = Rows.containing(a, exited, R.id.tv_childdept, "呼吸内科");
        // An exited row shows its score and rotation period.
        assertEquals("分数:92", ((TextView) row.findViewById(R.id.tv_score)).getText().toString());
        assertEquals("轮转时间:2025-09-01~2025-11-30", ((TextView) row.findViewById(R.id.tv_lunzhuanguocheng)).getText().toString());
        Rows.click(exited, row);
        // The exited tab passes "exited" as the status.
        assertEquals("exited", shadowOf(a).getNextStartedActivity().getStringExtra("status"));
    }

    @Test
    public void refusesToDeleteARotationWithRecords() {
        final SlidingActivity a = open(server);
        final ListView entering = list(a, DeptFragment_Entering.class);
        Rows.await(entering, 1);
        // A long press asks for confirmation before deleting.
        Rows.longClick(entering, Rows.containing(a, entering, R.id.tv_deptname, "心血管内科"));
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("是否确认删除?", shadowOf(confirm).getMessage().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The refusal comes from the stub, so the test waits for its toast.
        Idle.until("the refusal", () -> "该科室已有登记数据,不能删除".equals(ShadowToast.getTextOfLatestToast()));
        // The predicate matches every row, so this counts all rotations, which stay at four.
        assertEquals(4, server.state().where("rotations", r -> true).size());
    }

    @Test
    public void showsThePlanAndDeletesAnEmptyRotationFromItsForm() {
        final SlidingActivity a = open(server);
        a.findViewById(R.id.btn_lunzhuan).performClick();
        final ListView plan = list(a, DeptFragment_lunzhuanfangan.class);
        // The plan tab shows four group rows.
        Rows.await(plan, 4);
        View group = Rows.containing(a, plan, R.id.tv_deptname, "[消化内科]");
        // The group row shows its add button.
        assertEquals(View.VISIBLE, group.findViewById(R.id.tv_adddept).getVisibility());
        // Each group row nests its rotations in a MyListView, which is searched like any other
        // list.
        MyListView children = (MyListView) group.findViewById(R.id.childlv);
        View child = Rows.containing(a, children, R.id.tv_childdeptname, "消化内科");
        assertEquals("轮转时间:2027-02-01~2027-04-30", ((TextView) child.findViewById(R.id.lunzhauntime)).getText().toString());
        Rows.click(children, child);

        // Tapping a planned rotation opens ChargeActivity in edit mode, with isEdit passed as the
        // string "true".
        Intent edit = shadowOf(a).getNextStartedActivity();
        assertEquals("true", edit.getStringExtra("isEdit"));
        final ChargeActivity form = Robolectric.buildActivity(ChargeActivity.class, edit).setup().get();
        form.findViewById(R.id.delete_btn).performClick();
        // Confirms the delete dialog.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The delete goes through the stub, so the test waits for the form to finish.
        Idle.until("the deletion", form::isFinishing);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
        // The D03 rotation is gone from the stub.
        assertNull(server.state().find("rotations", "schDeptFlow", "D03"));
    }
}
