/*
 * Tests create and edit a teaching activity through HeadTeachActivityDetailActivity and manage its
 * photos in AddHeadTeachActivityActivity, checking the records kept in server state. The form
 * helpers detail, type, pickNow and pickFromAlbum are static methods of the teacher-side tests, so
 * the head screens are driven in the same way. Form fields are reached by their position in the
 * form's RecyclerView. Each save or upload is awaited through its toast, then the stored activity
 * is read back and compared. The first test also hands the detail screen's result back to the list
 * activity and waits for the new row to appear.
 */
package com.dorvonor.cdzp.main.HeadClient.exercise;

import static com.dorvonor.cdzp.main.teacher_new.exercise.AddTeacherExerciseImgActivityTest.pickFromAlbum;
import static com.dorvonor.cdzp.main.teacher_new.exercise.TeachingExerciseDetailActivityTest.detail;
import static com.dorvonor.cdzp.main.teacher_new.exercise.TeachingExerciseDetailActivityTest.pickNow;
import static com.dorvonor.cdzp.main.teacher_new.exercise.TeachingExerciseDetailActivityTest.type;
import static com.dorvonor.cdzp.testutil.Ui.click;
import static com.dorvonor.cdzp.testutil.Ui.row;
import static com.dorvonor.cdzp.testutil.Ui.rows;
import static com.dorvonor.cdzp.testutil.Ui.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Spinner;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dorvonor.cdzp.bean.teacher.TeacherExerciseEntity;
import com.dorvonor.cdzp.main.teacher_new.exercise.TeacherExerciseBigImgActivity;
import com.dorvonor.cdzp.testutil.Idle;
import com.dorvonor.cdzp.testutil.ServerRule;
import com.dorvonor.cdzp.testutil.Session;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.hbzp.app.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import stubserver.State;

/** Add or edit a teaching activity (list "+" icon, list row), its photos (the form's camera icon). */
@RunWith(RobolectricTestRunner.class)
public class HeadTeachActivityDetailActivityTest {

    @Rule
    public final ServerRule server = new ServerRule();

    @Before
    public void login() {
        Session.loginAs(server, "wangwu");
    }

    @Test
    public void newActivityNeedsItsRequiredFieldsThenIsSavedWithTheDepartmentsSpeakerAndTheListReloads() {
        HeadTeachActivityListActivity home = Robolectric.buildActivity(HeadTeachActivityListActivity.class).setup().get();
        click(home.findViewById(R.id.iv_right_icon));
        // The "+" icon starts the form for a result with request code 1 and an empty activityFlow,
        // which marks a new activity.
        ShadowActivity.IntentForResult started = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(1, started.requestCode);
        assertEquals("", started.intent.getStringExtra("activityFlow"));
        HeadTeachActivityDetailActivity detail = detail(HeadTeachActivityDetailActivity.class, started.intent, 10);
        RecyclerView list = detail.findViewById(R.id.recycleView);

        // Submitting an empty form is stopped by the name check before anything is saved.
        click(detail.findViewById(R.id.tv_submit));
        assertEquals("请输入活动名称", ShadowToast.getTextOfLatestToast());

        type(row(list, 0), "房颤病例讨论");
        // The speaker spinner and the phone field in row 4 are filled in before the user types
        // anything.
        assertEquals("李四", ((Spinner) row(list, 3).findViewById(R.id.spinner)).getSelectedItem());
        assertEquals("13900000001", text(row(list, 4), R.id.et_content));
        // Rows 6 and 7 are the two time pickers; both are set to now.
        pickNow(row(list, 6));
        pickNow(row(list, 7));
        type(row(list, 8), "心内科示教室");
        click(detail.findViewById(R.id.tv_submit));
        Idle.until("saved", () -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));

        // The new record is looked up by its name because its activityFlow is assigned on the
        // server.
        JsonObject saved = server.state().find("activities", "activityName", "房颤病例讨论");
        assertEquals("tea001", State.str(saved, "speakerFlow"));
        assertEquals("13900000001", State.str(saved, "speakerPhone"));
        // deptFlow and schDeptFlow are not entered on the form; they match the logged-in head's
        // department.
        assertEquals("D01", State.str(saved, "deptFlow"));
        assertEquals("W0101", State.str(saved, "schDeptFlow"));
        assertTrue(detail.isFinishing());

        // Robolectric does not pass results between activities built separately, so the detail's
        // result code and intent are handed to the list by hand; the reload depends on this.
        shadowOf(home).receiveResult(started.intent, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
        // Fragment 0 is the department tab, whose list must show the new activity.
        Fragment deptTab = home.getSupportFragmentManager().getFragments().get(0);
        final BaseQuickAdapter rows = (BaseQuickAdapter) ((RecyclerView) deptTab.getView().findViewById(R.id.recycleView)).getAdapter();
        // Polls the adapter data until a row carries the new name; each item is cast to DatasBean.
        Idle.until("the new row", () -> {
            for (Object a : rows.getData()) if ("房颤病例讨论".equals(((TeacherExerciseEntity.DatasBean) a).activityName)) return true;
            return false;
        });
    }

    @Test
    public void rowOpensTheFilledFormWithItsSpeakerAndTypeFieldsAndSavesAnEdit() {
        // A non-empty activityFlow opens the form filled from A001.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HeadTeachActivityDetailActivity.class)
                .putExtra("activityFlow", "A001");
        HeadTeachActivityDetailActivity detail = detail(HeadTeachActivityDetailActivity.class, intent, 13);
        RecyclerView list = detail.findViewById(R.id.recycleView);
        assertEquals("急性心肌梗死病例讨论", text(row(list, 0), R.id.et_content));
        assertEquals("李四", ((Spinner) row(list, 3).findViewById(R.id.spinner)).getSelectedItem());
        // Row 11 shows the image count, one for A001 at the start.
        assertEquals("1张", text(row(list, 11), R.id.tv_value));
        assertEquals("急性前壁心梗", text(row(list, 12), R.id.et_content));

        // The camera icon opens the photo screen for a result, passing the same activityFlow.
        click(detail.findViewById(R.id.iv_right_icon));
        ShadowActivity.IntentForResult images = shadowOf(detail).getNextStartedActivityForResult();
        assertEquals(AddHeadTeachActivityActivity.class.getName(), images.intent.getComponent().getClassName());
        assertEquals("A001", images.intent.getStringExtra("activityFlow"));

        type(row(list, 12), "急性下壁心梗");
        click(detail.findViewById(R.id.tv_submit));
        Idle.until("saved", () -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));
        // Only the case name was changed; the check on speakerFlow shows the save keeps the
        // speaker that was already stored.
        JsonObject a001 = server.state().find("activities", "activityFlow", "A001");
        assertEquals("急性下壁心梗", State.str(a001, "caseName"));
        assertEquals("tea001", State.str(a001, "speakerFlow"));
    }

    /**
     * Read from server state on each call, so sizes taken before and after an upload or delete
     * reflect what the server holds.
     */
    private JsonArray images() {
        return server.state().find("activities", "activityFlow", "A001").getAsJsonArray("images");
    }

    @Test
    public void albumPhotoIsUploadedAndAPhotoDeletedFromTheFullScreenView() throws Exception {
        AddHeadTeachActivityActivity activity = Robolectric.buildActivity(AddHeadTeachActivityActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AddHeadTeachActivityActivity.class).putExtra("activityFlow", "A001"))
                .setup().get();
        RecyclerView grid = activity.findViewById(R.id.recycleView);
        // One stored image shows as two grid cells; after the upload, two images show as three,
        // always one more cell than images.
        rows(grid, 2);
        pickFromAlbum(activity, grid);
        Idle.until("the upload", () -> "上传成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(2, images().size());
        rows(grid, 3);

        click(row(grid, 1));
        ShadowActivity.IntentForResult viewer = shadowOf(activity).getNextStartedActivityForResult();
        // The viewer is built by hand from the captured intent, because the started activity is
        // not created automatically.
        final TeacherExerciseBigImgActivity big = Robolectric.buildActivity(TeacherExerciseBigImgActivity.class, viewer.intent).setup().get();
        // Waits until the photo has loaded, when the progress bar is gone or hidden.
        Idle.until("the photo", () -> big.findViewById(R.id.progressBar) == null
                || big.findViewById(R.id.progressBar).getVisibility() == View.GONE);
        click(big.findViewById(R.id.iv_right_icon));
        // The viewer finishes once the server has answered the delete.
        Idle.until("the delete", big::isFinishing);
        assertEquals(1, images().size());
        assertTrue(images().get(0).getAsJsonObject().has("data"));
        // the system back key, too, tells the form that the photos changed
        activity.onBackPressed();
        // Going back with the system key sets result code 222, the same signal that the photos
        // changed.
        assertEquals(222, shadowOf(activity).getResultCode());
    }
}
