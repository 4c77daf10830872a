/*
 * Drives daily sign-in end to end: the trainee's progress screen opens the scanner, a decoded code
 * is fed to it, and the stored server state and the toast show the outcome. Each scan uses the
 * same progress screen, so the refused scan runs first and proves that nothing is written before
 * the accepted scan adds the only record.
 */
package com.dorvonor.cdzp.app.codescan;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.dorvonor.cdzp.main.student.GlobalProgressActivity;
import com.dorvonor.cdzp.main.student.GlobalProgressActivityTest;
import com.dorvonor.cdzp.testutil.Idle;
import com.dorvonor.cdzp.testutil.Rows;
import com.dorvonor.cdzp.testutil.ServerRule;
import com.dorvonor.cdzp.zxing.ScanCodeActivityTest;
import com.hbzp.app.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** 每日签到: the department's QR code read from the camera signs the trainee in; another code is refused. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class ErcodeScanActivityTest {

    @Rule
    public final ServerRule server = new ServerRule();

    /**
     * Builds the scanner from the intent that tapping the 每日签到 row produces, feeds it the code,
     * and returns only after the scanner is finishing, so callers can read the toast and server
     * state at once.
     */
    private ErcodeScanActivity scan(GlobalProgressActivity progress, String code) throws Exception {
        ErcodeScanActivity a = Robolectric.buildActivity(ErcodeScanActivity.class,
                GlobalProgressActivityTest.tap(progress, "每日签到")).setup().get();
        ScanCodeActivityTest.showCode(a, code);
        Idle.until("the answer", a::isFinishing);
        return a;
    }

    @Test
    public void signsInWithTheDepartmentsCode() throws Exception {
        GlobalProgressActivity progress = GlobalProgressActivityTest.open(server, "D01", "心血管内科");
        scan(progress, "DEPTSIGNIN-D02");
        assertEquals("二维码无效", ShadowToast.getTextOfLatestToast());
        // An empty deptSignins list proves the other department's code was refused before anything
        // was sent.
        assertEquals(0, server.state().list("deptSignins").size());

        scan(progress, "DEPTSIGNIN-D01");
        assertEquals("签到成功", ShadowToast.getTextOfLatestToast());
        // The refused scan stored nothing, so index 0 is this sign-in.
        assertEquals("signin", server.state().list("deptSignins").get(0).get("funcFlow").getAsString());

        // A freshly opened progress screen is needed because the row's last-sign-in text is only
        // read when the list loads.
        GlobalProgressActivity again = GlobalProgressActivityTest.open(server, "D01", "心血管内科");
        TextView last = (TextView) Rows.containing(again, GlobalProgressActivityTest.list(again), R.id.activity_title, "每日签到")
                .findViewById(R.id.tv_percent);
        assertEquals("上次签到：" + server.state().list("deptSignins").get(0).get("time").getAsString(), last.getText().toString());
    }
}
