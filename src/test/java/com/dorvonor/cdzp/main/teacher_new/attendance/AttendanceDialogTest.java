/*
 * Checks the dialog that changes one day's attendance type and remark on the audit screen. The
 * screen is opened with the same extras the student list passes, and the present-day list is kept
 * in fields for the helpers. dialogOf taps a day row and returns the dialog fragment it shows.
 * save taps save and waits for a given toast. The test walks three cases: a type change that moves
 * the day out of the list, a day whose type choices are hidden, and a change the server refuses
 * because the day was audited after the dialog opened.
 */
package com.dorvonor.cdzp.main.teacher_new.attendance;

import static com.dorvonor.cdzp.testutil.Ui.click;
import static com.dorvonor.cdzp.testutil.Ui.layout;
import static com.dorvonor.cdzp.testutil.Ui.row;
import static com.dorvonor.cdzp.testutil.Ui.rows;
import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.dorvonor.cdzp.testutil.Idle;
import com.dorvonor.cdzp.testutil.ServerRule;
import com.dorvonor.cdzp.testutil.Session;
import com.dorvonor.cdzp.testutil.Ui;
import com.google.gson.JsonObject;
import com.hbzp.app.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.State;

/** Changing one day's attendance type and remark (a rotation's day row, as the student list opens it). */
@RunWith(RobolectricTestRunner.class)
public class AttendanceDialogTest {

    @Rule
    public final ServerRule server = new ServerRule();

    /**
     * Both fields are set by the test before dialogOf is called; dialogOf reads them.
     */
    private AttendanceAuditActivity audit;
    private RecyclerView present;

    private Dialog dialogOf(int position) {
        click(row(present, position));
        // The layout pass lets the dialog fragment show, so getDialog returns a dialog with its
        // views.
        layout(audit);
        return ((DialogFragment) audit.getSupportFragmentManager().findFragmentByTag("AttendanceAuditFragment")).getDialog();
    }

    /**
     * The reset keeps an earlier toast with the same text from satisfying the wait.
     */
    private static void save(Dialog dialog, String toast) {
        ShadowToast.reset();
        click(dialog.findViewById(R.id.bt_save));
        Idle.until(toast, () -> toast.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void typeMustBeChosenThenTheDayMovesToItsNewTypeUnlessAlreadyAudited() {
        Session.loginAs(server, "lisi");
        audit = Robolectric.buildActivity(AttendanceAuditActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                AttendanceAuditActivity.class).putExtra("docFlow", "stu001").putExtra("schResultFlow", "R002")
                .putExtra("processFlow", "P002").putExtra("biaoJi", "Y")).setup().get();
        present = ((ViewPager) audit.findViewById(R.id.viewPager)).getChildAt(0).findViewById(R.id.recycleView);
        rows(present, 3);

        Dialog dialog = dialogOf(1);
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.ll_rest).getVisibility());
        // Saving before any type is chosen is refused with a prompt to pick a type, and nothing is
        // sent.
        save(dialog, "请选择一种类型！");
        click(dialog.findViewById(R.id.ll_absence));
        ((EditText) dialog.findViewById(R.id.et_remark)).setText("未到岗");
        save(dialog, "修改成功！");
        JsonObject t001 = server.state().find("dayAttends", "attendanceFlow", "T001");
        assertEquals("0", State.str(t001, "attendType"));
        assertEquals("未到岗", State.str(t001, "remarks"));
        // T001 now has type 0, so it leaves the present tab, which drops from three rows to two.
        rows(present, 2);

        Dialog audited = dialogOf(1);
        // The day now at position 1 hides its type choices, so its save still asks for a type; it
        // is dismissed unchanged.
        assertEquals(View.GONE, audited.findViewById(R.id.ll_attendance).getVisibility());
        save(audited, "请选择一种类型！");
        click(audited.findViewById(R.id.bt_dismiss));

        Dialog late = dialogOf(0);
        click(late.findViewById(R.id.ll_rest));
        // The server marks T002 passed only after its dialog opened, so the screen cannot know and
        // the refusal must come from the server.
        server.state().find("dayAttends", "attendanceFlow", "T002").addProperty("auditStatusId", "Passed");
        save(late, "已审核的考勤不能修改");
        // The refused change leaves T002's type at 1 on the server.
        assertEquals("1", State.str(server.state().find("dayAttends", "attendanceFlow", "T002"), "attendType"));
    }
}
