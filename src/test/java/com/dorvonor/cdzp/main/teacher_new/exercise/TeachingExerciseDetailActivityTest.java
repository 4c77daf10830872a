/*
 * Tests the activity form for a new activity and for editing A001, both opened from the list. The
 * static helpers open the form from an intent and wait for its rows, fill text rows and confirm
 * time pickers; they are public so other tests can build forms the same way. A new activity must
 * have its required fields; once saved, the form finishes and its result makes the list reload.
 * Editing loads the type's extra rows, opens the photo screen and saves the changed case name.
 */
package com.dorvonor.cdzp.main.teacher_new.exercise;

import static com.dorvonor.cdzp.testutil.Ui.click;
import static com.dorvonor.cdzp.testutil.Ui.layout;
import static com.dorvonor.cdzp.testutil.Ui.row;
import static com.dorvonor.cdzp.testutil.Ui.rows;
import static com.dorvonor.cdzp.testutil.Ui.text;
import static com.dorvonor.cdzp.testutil.Ui.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.dorvonor.cdzp.testutil.Idle;
import com.dorvonor.cdzp.testutil.ServerRule;
import com.dorvonor.cdzp.testutil.Session;
import com.dorvonor.cdzp.testutil.Start;
import com.google.gson.JsonObject;
import com.hbzp.app.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.State;

/** Create an activity through its form, view and edit one (opened from the activity list). */
@RunWith(RobolectricTestRunner.class)
public class TeachingExerciseDetailActivityTest {

    @Rule
    public final ServerRule server = new ServerRule();

    /**
     * Each test starts from the list so the form is opened from the intent the list itself
     * started.
     */
    private TeachingExerciseActivity home;
    private RecyclerView homeList;

    @Before
    public void open() {
        Session.loginAs(server, "lisi");
        home = Robolectric.buildActivity(TeachingExerciseActivity.class).setup().get();
        homeList = home.findViewById(R.id.recycleView);
        rows(homeList, 2);
    }

    /** The activity form the intent starts, once it holds more than rows rows. */
    public static <T extends Activity> T detail(Class<T> type, Intent intent, final int rows) {
        T detail = Start.open(intent, type);
        final RecyclerView list = detail.findViewById(R.id.recycleView);
        Idle.until("the form", () -> list.getAdapter().getItemCount() > rows);
        layout(detail);
        return detail;
    }

    /** Types into a text row of the form. */
    public static void type(View row, String value) {
        ((EditText) row.findViewById(R.id.et_content)).setText(value);
    }

    /** Opens a time row's picker and confirms the time shown. */
    public static void pickNow(View row) {
        click(row.findViewById(R.id.tv_content));
        click(withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定").get(0));
    }

    @Test
    public void newActivityNeedsItsRequiredFieldsThenIsSavedAndTheListReloads() {
        click(home.findViewById(R.id.iv_right_icon));
        Intent intent = shadowOf(home).getNextStartedActivity();
        // An empty activityFlow is what the list passes for a new activity.
        assertEquals("", intent.getStringExtra("activityFlow"));
        TeachingExerciseDetailActivity detail = detail(TeachingExerciseDetailActivity.class, intent, 8);
        RecyclerView list = detail.findViewById(R.id.recycleView);
        assertEquals("新增教学活动", ((android.widget.TextView) detail.findViewById(R.id.tv_title)).getText().toString());

        click(detail.findViewById(R.id.tv_submit));
        // Submitting an empty form stops at the first required field, the name, without a server
        // call.
        assertEquals("请输入活动名称", ShadowToast.getTextOfLatestToast());

        type(row(list, 0), "房颤病例讨论");
        // Rows 4 and 5 are the two time rows, picked through pickNow; row 6 is the address.
        pickNow(row(list, 4));
        pickNow(row(list, 5));
        type(row(list, 6), "心内科示教室");
        click(detail.findViewById(R.id.tv_submit));
        Idle.until("saved", () -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));

        // The saved activity is found by the name typed in row 0.
        JsonObject saved = server.state().find("activities", "activityName", "房颤病例讨论");
        // speakerFlow, deptFlow and schDeptFlow hold values that were never typed into the form.
        assertEquals("tea001", State.str(saved, "speakerFlow"));
        assertEquals("心内科示教室", State.str(saved, "activityAddress"));
        assertEquals("D01", State.str(saved, "deptFlow"));
        assertEquals("W0101", State.str(saved, "schDeptFlow"));
        // startTime is stored as "yyyy-MM-dd HH:mm".
        assertTrue(State.str(saved, "startTime").matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d"));
        assertTrue(detail.isFinishing());

        // Passing the form's result back to the list makes it reload to three rows.
        shadowOf(home).receiveResult(intent, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
        rows(homeList, 3);
    }

    @Test
    public void rowOpensTheFilledFormWithItsTypeFieldsAndSavesAnEdit() {
        click(row(homeList, 1));
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals("A001", intent.getStringExtra("activityFlow"));
        // A001 loads more than ten rows, the extra rows of its type included.
        TeachingExerciseDetailActivity detail = detail(TeachingExerciseDetailActivity.class, intent, 10);
        RecyclerView list = detail.findViewById(R.id.recycleView);
        assertEquals("急性心肌梗死病例讨论", text(row(list, 0), R.id.et_content));
        // Row 9 shows the photo count, one photo; row 10 holds the case name.
        assertEquals("1张", text(row(list, 9), R.id.tv_value));
        assertEquals("急性前壁心梗", text(row(list, 10), R.id.et_content));

        // The right icon opens the photo screen for the same activity.
        click(detail.findViewById(R.id.iv_right_icon));
        Intent images = shadowOf(detail).getNextStartedActivity();
        assertEquals(AddTeacherExerciseImgActivity.class.getName(), images.getComponent().getClassName());
        assertEquals("A001", images.getStringExtra("activityFlow"));

        type(row(list, 10), "急性下壁心梗");
        click(detail.findViewById(R.id.tv_submit));
        Idle.until("saved", () -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));
        JsonObject a001 = server.state().find("activities", "activityFlow", "A001");
        assertEquals("急性下壁心梗", State.str(a001, "caseName"));
        // The address, not edited, is saved again as it was loaded.
        assertEquals("心内科示教室", State.str(a001, "activityAddress"));
        assertNotNull(shadowOf(detail).getResultIntent());
        // After this edit the form sets a result intent while its result code is RESULT_CANCELED.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(detail).getResultCode());
    }
}
