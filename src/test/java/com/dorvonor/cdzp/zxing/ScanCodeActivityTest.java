package com.dorvonor.cdzp.zxing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.dorvonor.cdzp.app.util.Constant;
import com.dorvonor.cdzp.app.util.Url;
import com.dorvonor.cdzp.testutil.Idle;
import com.dorvonor.cdzp.testutil.ServerRule;
import com.dorvonor.cdzp.testutil.Session;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.google.zxing.qrcode.QRCodeWriter;
import com.hbzp.app.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Arrays;

import stubserver.State;

/** The scanner reads a QR code from the camera's preview frames and follows a sign-in code. */
@RunWith(RobolectricTestRunner.class)
public class ScanCodeActivityTest {

    @Rule
    public final ServerRule server = new ServerRule();

    /** The home's scan icon: a registered lecture's sign-in code signs the user in. */
    @Test
    public void scanningALectureCodeSignsIn() throws Exception {
        Session.loginAs(server, "zhangsan");
        ScanCodeActivity scanner = Robolectric.buildActivity(ScanCodeActivity.class).setup().get();
        String code = Url.BASEURL + "/lectureSignIn?lectureFlow=L002";
        showCode(scanner, code);

        Idle.until("the sign-in answer", scanner::isFinishing);
        assertEquals("签到成功", ShadowToast.getTextOfLatestToast());
        assertTrue(State.contains(server.state().find("lectures", "lectureFlow", "L002"), "signed", "stu001"));
        assertEquals(Activity.RESULT_OK, shadowOf(scanner).getResultCode());
        assertEquals(code, shadowOf(scanner).getResultIntent().getStringExtra(Constant.QR_CODE_RESULT));
    }

    /** A failed sign-in shows the server's message; a code that is no sign-in link only goes back. */
    @Test
    public void failedSignInAndPlainCodes() throws Exception {
        Session.loginAs(server, "zhangsan");
        ScanCodeActivity scanner = Robolectric.buildActivity(ScanCodeActivity.class).setup().get();
        showCode(scanner, Url.BASEURL + "/lectureSignIn?lectureFlow=L001");
        Idle.until("the sign-in answer", scanner::isFinishing);
        assertEquals("您未报名该讲座，无法签到", ShadowToast.getTextOfLatestToast());
        assertEquals(0, server.state().find("lectures", "lectureFlow", "L001").getAsJsonArray("signed").size());

        scanner = Robolectric.buildActivity(ScanCodeActivity.class).setup().get();
        showCode(scanner, "ROOM-301");
        Idle.until("the code read", scanner::isFinishing);
        assertEquals("ROOM-301", shadowOf(scanner).getResultIntent().getStringExtra(Constant.QR_CODE_RESULT));
    }

    /** The surface comes up and the camera's next preview frame shows the QR code. */
    public static void showCode(ScanCodeActivity scanner, String text) throws Exception {
        SurfaceView surface = (SurfaceView) scanner.findViewById(R.id.surfaceView);
        SurfaceHolder holder = surface.getHolder();
        for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        Field field = ScanCodeActivity.class.getDeclaredField("camera");
        field.setAccessible(true);
        Camera camera = (Camera) field.get(scanner);
        assertTrue(shadowOf(camera).isPreviewing());
        Camera.Size size = camera.getParameters().getPreviewSize();
        shadowOf(camera).invokePreviewCallback(frame(text, size.width, size.height));
    }

    /**
     * An NV21 frame: the code drawn dark on light in the luminance plane, grey chroma. The code is turned
     * a quarter at a time, as a phone is turned, until zxing finds it: its finder-pattern search misses
     * about one code in fifty held upright (data modules that look like a finder pattern), and the
     * activities' codes change with the clock.
     */
    private static byte[] frame(String text, int width, int height) throws Exception {
        int side = Math.min(width, height) * 3 / 4;
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side);
        int left = (width - side) / 2;
        int top = (height - side) / 2;
        for (int turn = 0; ; turn++) {
            byte[] frame = new byte[width * height * 3 / 2];
            Arrays.fill(frame, (byte) 128);
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    int u = x - left;
                    int v = y - top;
                    for (int t = 0; t < turn; t++) {
                        int w = u;
                        u = v;
                        v = side - 1 - w;
                    }
                    boolean dark = x >= left && x < left + side && y >= top && y < top + side && code.get(u, v);
                    frame[y * width + x] = (byte) (dark ? 20 : 235);
                }
            }
            try {
                new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                        new PlanarYUVLuminanceSource(frame, width, height, 0, 0, width, height, false))));
                return frame;
            } catch (ReaderException e) {
                if (turn == 3) throw e;
            }
        }
    }
}
