/*
 * Covers the photo screen of activity A001: adding a photo from the album, then viewing and
 * deleting one. Each test logs in and opens the screen, whose grid begins with two cells: the add
 * cell at position 0 and the one existing photo. The album path is driven through the image picker
 * with a real JPEG written to the cache directory. The delete path hands the full-screen viewer's
 * result back to the grid screen. The server's images array for A001 is checked against the grid
 * after each change.
 */
package com.dorvonor.cdzp.main.teacher_new.exercise;

import static com.dorvonor.cdzp.testutil.Ui.click;
import static com.dorvonor.cdzp.testutil.Ui.row;
import static com.dorvonor.cdzp.testutil.Ui.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvonor.cdzp.testutil.Idle;
import com.dorvonor.cdzp.testutil.ServerRule;
import com.dorvonor.cdzp.testutil.Session;
import com.dorvonor.cdzp.testutil.Ui;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.hbzp.app.R;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;

import javax.imageio.ImageIO;

import stubserver.State;

/** An activity's photos: album upload (picker, compression, Base64 form field), view and delete. */
@RunWith(RobolectricTestRunner.class)
public class AddTeacherExerciseImgActivityTest {

    @Rule
    public final ServerRule server = new ServerRule();

    /**
     * Both tests open the same activity, A001; the extra is the only input the screen gets.
     */
    private final Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddTeacherExerciseImgActivity.class)
            .putExtra("activityFlow", "A001");
    private AddTeacherExerciseImgActivity activity;
    private RecyclerView grid;

    @Before
    public void open() {
        Session.loginAs(server, "lisi");
        activity = Robolectric.buildActivity(AddTeacherExerciseImgActivity.class, intent).setup().get();
        grid = activity.findViewById(R.id.recycleView);
        // Two cells: the add cell plus the single photo stored for A001.
        rows(grid, 2);
    }

    /**
     * A001's photos as the stub server now holds them; one at the start of each test.
     */
    private JsonArray images() {
        return server.state().find("activities", "activityFlow", "A001").getAsJsonArray("images");
    }

    /** Taps the grid's add cell, chooses the album and picks a JPEG there; the picker's request. */
    public static ShadowActivity.IntentForResult pickFromAlbum(Activity activity, RecyclerView grid) throws Exception {
        click(row(grid, 0));
        ListView choices = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_list);
        // Item 1 of the source dialog is the album choice.
        choices.performItemClick(choices.getChildAt(1), 1, 1);
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "ward.jpg");
        // A real 640 by 480 JPEG file is written so the screen has an image it can read, compress
        // and encode.
        ImageIO.write(new BufferedImage(640, 480, BufferedImage.TYPE_INT_RGB), "jpg", photo);
        ImageItem item = new ImageItem();
        item.path = photo.getAbsolutePath();
        ArrayList<ImageItem> items = new ArrayList<ImageItem>();
        items.add(item);
        // The picker result (code 1004) carries the chosen items under extra_result_items; this is
        // what starts the upload.
        shadowOf(activity).receiveResult(picker.intent, 1004, new Intent().putExtra("extra_result_items", items));
        return picker;
    }

    @Test
    public void albumPhotoIsCompressedAndUploadedThenShownInTheGrid() throws Exception {
        ShadowActivity.IntentForResult picker = pickFromAlbum(activity, grid);
        assertEquals(ImageGridActivity.class.getName(), picker.intent.getComponent().getClassName());
        // The album is opened through ImageGridActivity for result with request code 100.
        assertEquals(100, picker.requestCode);
        Idle.until("the upload", () -> "上传成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(2, images().size());
        JsonObject uploaded = images().get(1).getAsJsonObject();
        // The uploaded file name is digits followed by .jpg, not the ward.jpg name of the picked
        // file.
        assertTrue(State.str(uploaded, "fileName").matches("\\d+\\.jpg"));
        // The grid grows to three cells: add cell and two photos.
        rows(grid, 3);
    }

    @Test
    public void photoOpensFullScreenAndDeletingItReturnsTheShortenedList() {
        click(row(grid, 1));
        ShadowActivity.IntentForResult viewer = shadowOf(activity).getNextStartedActivityForResult();
        // Tapping photo 1 opens the full-screen viewer for result with request code 1003.
        assertEquals(1003, viewer.requestCode);
        TeacherExerciseBigImgActivity big = Robolectric.buildActivity(TeacherExerciseBigImgActivity.class, viewer.intent).setup().get();
        // "1/1": the first of one photo.
        assertEquals("1/1", ((TextView) big.findViewById(R.id.tv_title)).getText().toString());

        click(big.findViewById(R.id.iv_right_icon));
        // Deleting from the viewer finishes it once the server call returns, leaving A001 with no
        // photos and result code 1005.
        Idle.until("the delete", big::isFinishing);
        assertEquals(0, images().size());
        assertEquals(1005, shadowOf(big).getResultCode());

        // The viewer's result is passed back by hand; the grid then shrinks to its add cell alone.
        shadowOf(activity).receiveResult(viewer.intent, 1005, shadowOf(big).getResultIntent());
        rows(grid, 1);
        activity.onBackPressed();
        // Going back reports result code 222 to whatever opened the photo screen.
        assertEquals(222, shadowOf(activity).getResultCode());
    }
}
