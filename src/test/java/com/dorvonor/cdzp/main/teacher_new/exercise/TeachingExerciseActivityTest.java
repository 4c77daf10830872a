/*
 * Checks the teacher's activity list and deleting an activity from it. Each test logs in as lisi
 * and opens the list with its two activities. One test reads the rows and deletes A002, which
 * nobody has signed in to. The other gives A002 a sign-in time first, so the server refuses the
 * delete and the row must stay. Server state is read back to confirm what was or was not removed.
 */
package com.dorvonor.cdzp.main.teacher_new.exercise;

import static com.dorvonor.cdzp.testutil.Ui.click;
import static com.dorvonor.cdzp.testutil.Ui.row;
import static com.dorvonor.cdzp.testutil.Ui.rows;
import static com.dorvonor.cdzp.testutil.Ui.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dorvonor.cdzp.testutil.Idle;
import com.dorvonor.cdzp.testutil.ServerRule;
import com.dorvonor.cdzp.testutil.Session;
import com.dorvonor.cdzp.view.StarBar;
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

/** The teacher's activity list, deleting one (home grid "教学活动" opens the list). */
@RunWith(RobolectricTestRunner.class)
public class TeachingExerciseActivityTest {

    @Rule
    public final ServerRule server = new ServerRule();

    private TeachingExerciseActivity activity;
    private RecyclerView list;

    @Before
    public void open() {
        Session.loginAs(server, "lisi");
        activity = Robolectric.buildActivity(TeachingExerciseActivity.class).setup().get();
        list = activity.findViewById(R.id.recycleView);
        // Two rows: A002 first, then A001.
        rows(list, 2);
    }

    @Test
    public void listsMyActivitiesNewestFirstWithScoreAndDeletesOneNobodySignedInto() {
        View first = row(list, 0);
        assertEquals("心电图判读小讲课", text(first, R.id.tv_exercise_name));
        // The date cell puts the start, "--", a line break and the end.
        assertEquals("2026-12-05 15:00--\n2026-12-05 16:00", text(first, R.id.tv_exercise_date));
        View second = row(list, 1);
        assertEquals(4.0f, ((StarBar) second.findViewById(R.id.starBar)).getStarMark(), 0.01f);
        // A001's delete button is hidden, while A002's is used below.
        assertEquals(View.GONE, second.findViewById(R.id.bt_del).getVisibility());

        click(first.findViewById(R.id.bt_del));
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // After confirming, the list shrinks to one row and the server no longer has A002.
        rows(list, 1);
        assertNull(server.state().find("activities", "activityFlow", "A002"));
        assertEquals("急性心肌梗死病例讨论", text(row(list, 0), R.id.tv_exercise_name));
    }

    @Test
    public void deleteRefusedByTheServerShowsItsMessageAndKeepsTheRow() {
        // Giving A002's first registration a siginTime is the state that makes the server refuse
        // the delete.
        JsonObject reg = server.state().find("activities", "activityFlow", "A002").getAsJsonArray("regs").get(0).getAsJsonObject();
        reg.addProperty("siginTime", "2026-12-05 14:58");
        click(row(list, 0).findViewById(R.id.bt_del));
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Idle.until("the refusal", () -> "已有学员签到，不能删除".equals(ShadowToast.getTextOfLatestToast()));
        // The adapter still holds both activities, so the refusal left the list as it was.
        assertEquals(2, ((com.chad.library.adapter.base.BaseQuickAdapter) list.getAdapter()).getData().size());
        assertNotNull(server.state().find("activities", "activityFlow", "A002"));
    }
}
