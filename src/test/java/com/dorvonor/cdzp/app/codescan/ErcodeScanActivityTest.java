package com.dorvonor.cdzp.app.codescan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.hardware.Camera;
import android.widget.TextView;

import com.dorvonor.cdzp.main.student.GlobalProgressActivity;
import com.dorvonor.cdzp.main.student.GlobalProgressActivityTest;
import com.dorvonor.cdzp.testutil.Idle;
import com.dorvonor.cdzp.testutil.ListRows;
import com.dorvonor.cdzp.testutil.ServerRule;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.hbzp.app.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/** J20 每日签到: the department's QR code read from camera frames signs the trainee in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class ErcodeScanActivityTest {

    @Rule
    public final ServerRule server = new ServerRule();

    /** A camera preview frame (NV21) showing the QR code of text on white. */
    private static byte[] frame(String text, Camera camera) throws Exception {
        Camera.Size size = camera.getParameters().getPreviewSize();
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        Arrays.fill(frame, (byte) 0xFF);
        if (text == null) return frame;
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240);
        int left = (size.width - 240) / 2;
        int top = (size.height - 240) / 2;
        for (int y = 0; y < 240; y++) {
            for (int x = 0; x < 240; x++) {
                if (code.get(x, y)) frame[(top + y) * size.width + left + x] = 0;
            }
        }
        return frame;
    }

    @Test
    public void signsInWithTheDepartmentsCode() throws Exception {
        GlobalProgressActivity progress = GlobalProgressActivityTest.open(server, "D01", "心血管内科");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        final ErcodeScanActivity a = Robolectric.buildActivity(ErcodeScanActivity.class,
                GlobalProgressActivityTest.tap(progress, "每日签到")).setup().get();
        Camera camera = Camera.open();

        a.onPreviewFrame(frame(null, camera), camera);
        a.onPreviewFrame(frame("DEPTSIGNIN-D02", camera), camera);
        Idle.until("the refusal", () -> "二维码无效".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(a.isFinishing());

        a.onPreviewFrame(frame("DEPTSIGNIN-D01", camera), camera);
        Idle.until("the sign-in", a::isFinishing);
        assertEquals("签到成功", ShadowToast.getTextOfLatestToast());
        assertEquals("signin", server.state().list("deptSignins").get(0).get("funcFlow").getAsString());

        final GlobalProgressActivity again = GlobalProgressActivityTest.open(server, "D01", "心血管内科");
        TextView last = (TextView) ListRows.withText(again, GlobalProgressActivityTest.list(again), R.id.activity_title, "每日签到")
                .findViewById(R.id.tv_percent);
        assertEquals("上次签到：" + server.state().list("deptSignins").get(0).get("time").getAsString(), last.getText().toString());
    }
}
