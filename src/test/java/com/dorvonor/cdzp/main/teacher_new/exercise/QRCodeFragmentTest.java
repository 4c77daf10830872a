/*
 * Checks the sign-in and sign-out QR codes an activity row opens, by decoding the bitmaps they
 * draw. open builds the activity list and shows the QR dialog of one row; page switches the
 * dialog's pager and returns that page's fragment. bitmap and read turn a page into the text of
 * its code; both are public and static. Timed codes end in the time they were drawn and are
 * redrawn on a schedule, while with codeType N the server's strings are shown as they are. A third
 * test lets a student scan a drawn sign-in code and finds the student in the signed-in list.
 */
package com.dorvonor.cdzp.main.teacher_new.exercise;

import static com.dorvonor.cdzp.testutil.Ui.click;
import static com.dorvonor.cdzp.testutil.Ui.layout;
import static com.dorvonor.cdzp.testutil.Ui.row;
import static com.dorvonor.cdzp.testutil.Ui.rows;
import static com.dorvonor.cdzp.testutil.Ui.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.dorvonor.cdzp.app.util.Url;
import com.dorvonor.cdzp.testutil.Idle;
import com.dorvonor.cdzp.testutil.ServerRule;
import com.dorvonor.cdzp.testutil.Session;
import com.dorvonor.cdzp.zxing.ScanCodeActivity;
import com.dorvonor.cdzp.zxing.ScanCodeActivityTest;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.hbzp.app.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Collections;
import java.util.regex.Pattern;

/** The sign-in / sign-out QR codes of an activity row, drawn from the list's qrCode1/qrCode2. */
@RunWith(RobolectricTestRunner.class)
public class QRCodeFragmentTest {

    @Rule
    public final ServerRule server = new ServerRule();

    /**
     * The prefix shared by every code; the activity flow and sign type follow it.
     */
    private static final String CODE = Url.BASEURL + "/activitySign?activityFlow=";

    /**
     * Set by open; page reads it, so open must come first.
     */
    private QRCodeFragment dialog;

    @Before
    public void login() {
        Session.loginAs(server, "lisi");
    }

    /** The QR dialog of list row position (0: A002, 1: A001). */
    private void open(int position) {
        TeachingExerciseActivity list = Robolectric.buildActivity(TeachingExerciseActivity.class).setup().get();
        RecyclerView rows = list.findViewById(R.id.recycleView);
        rows(rows, 2);
        click(row(rows, position).findViewById(R.id.tv_show_qr_code));
        dialog = (QRCodeFragment) list.getSupportFragmentManager().findFragmentByTag("qrcodefragment");
        // Laying out the dialog's decor view lets its pager create its pages.
        layout(dialog.getDialog().getWindow().getDecorView());
    }

    private Fragment page(int index) {
        // The pager is taken from the dialog fragment's own view, and its pages from its child
        // fragment manager, in tab order.
        ViewPager pager = dialog.getView().findViewById(R.id.viewPager);
        pager.setCurrentItem(index);
        layout(dialog.getDialog().getWindow().getDecorView());
        return dialog.getChildFragmentManager().getFragments().get(index);
    }

    /** The code a QR page shows. */
    public static Bitmap bitmap(Fragment page) {
        return ((BitmapDrawable) ((ImageView) page.getView().findViewById(R.id.iv)).getDrawable()).getBitmap();
    }

    /**
     * The text of a drawn code. The bitmap holds only the code (ImageUtils.createQRCode), so it is read
     * as a pure code, module by module: the finder-pattern search for camera pictures fails on about one
     * code in a hundred (data modules that look like a finder pattern), and the timed codes change with
     * the clock.
     */
    public static String read(Bitmap bitmap) throws Exception {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        // getPixels copies the ARGB pixels row by row with a stride of w, the form
        // RGBLuminanceSource takes.
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels))),
                Collections.singletonMap(DecodeHintType.PURE_BARCODE, Boolean.TRUE)).getText();
    }

    @Test
    public void timedCodesCarryTheTimeAndAreRedrawnEveryActivityCodeTime() throws Exception {
        open(1);
        // Timed codes show a refresh button.
        assertEquals(View.VISIBLE, dialog.getView().findViewById(R.id.bt_refresh).getVisibility());
        Bitmap first = bitmap(page(0));
        // Page 0 is sign-in (signType=1) and ends in a fourteen-digit time.
        assertTrue(read(first).matches(Pattern.quote(CODE + "A001&signType=1&time=") + "\\d{14}"));

        // The real sleep lets the wall clock move on, so the redrawn code's time differs; idling
        // the main looper for thirty seconds then lets the scheduled redraw run.
        Thread.sleep(1100);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        Bitmap redrawn = bitmap(page(0));
        // The redraw gives a new Bitmap object, not the old one changed.
        assertNotSame(first, redrawn);
        // The two texts share their prefix, so the comparison falls to the fourteen digits, where
        // the later time sorts higher.
        assertTrue(read(redrawn).compareTo(read(first)) > 0);

        // Page 1 is sign-out, signType=2, also timed.
        assertTrue(read(bitmap(page(1))).startsWith(CODE + "A001&signType=2&time="));
    }

    @Test
    public void untimedCodesAreTheServersStringsAsTheyAre() throws Exception {
        // Set before open so the dialog reads the untimed setting when it loads.
        server.state().object("activityConfig").addProperty("codeType", "N");
        open(1);
        assertEquals(View.GONE, dialog.getView().findViewById(R.id.bt_refresh).getVisibility());
        assertEquals(CODE + "A001&signType=1", read(bitmap(page(0))));
        assertEquals(CODE + "A001&signType=2", read(bitmap(page(1))));
    }

    /** A registered student scans the sign-in code from the home's scan icon and is in the signed-in list. */
    @Test
    public void studentScanningTheSignInCodeIsSignedIn() throws Exception {
        // Row 0 is A002, the activity the student is registered for.
        open(0);
        String code = read(bitmap(page(0)));
        // Logging in as the student after drawing the code puts the scan under the student's
        // session.
        Session.loginAs(server, "zhangsan");
        ScanCodeActivity scanner = Robolectric.buildActivity(ScanCodeActivity.class).setup().get();
        ScanCodeActivityTest.showCode(scanner, code);
        // The scanner finishes once the server answers the sign-in.
        Idle.until("the sign-in answer", scanner::isFinishing);
        assertEquals("签到成功", ShadowToast.getTextOfLatestToast());

        // Back as the teacher, the signed-in tab of A002 now holds 张三.
        Session.loginAs(server, "lisi");
        ActivityStuListActivity list = Robolectric.buildActivity(ActivityStuListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ActivityStuListActivity.class)
                        .putExtra("activityFlow", "A002")).setup().get();
        ((ViewPager) list.findViewById(R.id.viewPager)).setCurrentItem(1);
        RecyclerView signed = list.getSupportFragmentManager().getFragments().get(1).getView().findViewById(R.id.recycleView);
        rows(signed, 1);
        assertEquals("张三", text(row(signed, 1), R.id.tv_name));
    }
}
