/*
 * The camera's lifetime follows both the surface and the activity: it is opened from onResume when
 * a surface already exists, or from surfaceCreated, in both cases only before a code is read, and
 * it is closed on every pause and once a code is read. Frames go one at a time to a single-thread
 * executor, gated by the decoding flag, and results return on the UI thread, where the scanned
 * flag makes the first result final. onCodeScanned sets the result before any request, so the
 * caller receives the text whatever the sign-in outcome.
 */
package com.dorvonor.cdzp.zxing;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.Toast;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.hbzp.app.R;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.dorvonor.cdzp.app.util.Constant;
import com.dorvonor.cdzp.app.util.SPUtil;
import com.dorvonor.cdzp.app.util.Url;
import com.dorvonor.cdzp.base.CommonTitleActivity;
import com.dorvonor.cdzp.base.DialogJsonCallback;
import com.dorvonor.cdzp.bean.BaseData;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * QR code scanner. Preview frames of the back camera are decoded with zxing on a worker thread; the
 * first text read goes back to the caller as the Constant.QR_CODE_RESULT extra. A sign-in code (a
 * link into the app's server, Url.BASEURL) is followed for the user first: it is posted with
 * userFlow and roleId and the answer's message is shown.
 */
public class ScanCodeActivity extends CommonTitleActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {

    private SurfaceView surfaceView;
    private Camera camera;
    private int frameWidth;
    private int frameHeight;
    /**
     * Needed by onResume because a surface that survives a pause brings no new surfaceCreated
     * call.
     */
    private boolean hasSurface;
    /**
     * True from handing a frame to the worker until its result is back on the UI thread; frames
     * arriving in between are dropped.
     */
    private boolean decoding;
    /**
     * Once set it is never cleared: no more frames are decoded and the camera is not reopened on
     * resume.
     */
    private boolean scanned;
    /**
     * A single worker means decodes never overlap, so the shared reader is used by one thread at a
     * time.
     */
    private final ExecutorService decoder = Executors.newSingleThreadExecutor();
    private final QRCodeReader reader = new QRCodeReader();

    public static void startActivityForResult(Activity activity, int requestCode) {
        // The request code comes back unchanged in onActivityResult, with the text in the
        // QR_CODE_RESULT extra.
        activity.startActivityForResult(new Intent(activity, ScanCodeActivity.class), requestCode);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_scan_code;
    }

    @Override
    protected int setPageTitle() {
        return R.string.title_scan_code;
    }

    @Override
    protected void init() {
    }

    @Override
    protected void initViews() {
        super.initViews();
        surfaceView = (SurfaceView) findViewById(R.id.surfaceView);
        surfaceView.getHolder().addCallback(this);
    }

    @Override
    protected void initListener() {
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Nothing is reopened after a code has been read, since scanned is never reset.
        if (hasSurface && !scanned) {
            openCamera(surfaceView.getHolder());
        }
    }

    @Override
    protected void onPause() {
        // The camera is released on every pause and reacquired in onResume.
        closeCamera();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Queued decodes are dropped; a result still posted afterwards is screened out by the
        // isFinishing check.
        decoder.shutdownNow();
        super.onDestroy();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The guard stops a repeated surfaceCreated from opening twice; openCamera also returns
        // early while a camera is held.
        if (!hasSurface) {
            hasSurface = true;
            if (!scanned) {
                openCamera(holder);
            }
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        hasSurface = false;
    }

    private void openCamera(SurfaceHolder holder) {
        // Returning while a camera is held makes the calls from onResume and surfaceCreated
        // harmless when both happen.
        if (camera != null) {
            return;
        }
        try {
            // Camera.open() with no argument opens the first back-facing camera and returns null
            // when there is none.
            camera = Camera.open();
            if (camera == null) {
                Toast.makeText(this, "未找到可用的相机", Toast.LENGTH_LONG).show();
                return;
            }
            Camera.Parameters parameters = camera.getParameters();
            List<String> focusModes = parameters.getSupportedFocusModes();
            if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                // Parameters are written back only when continuous focus is supported, since
                // setParameters rejects an unsupported mode.
                camera.setParameters(parameters);
            }
            // Read after any focus change and kept in fields, because onPreviewFrame passes these
            // sizes to the worker rather than the camera.
            Camera.Size size = camera.getParameters().getPreviewSize();
            frameWidth = size.width;
            frameHeight = size.height;
            // The screen is portrait and the camera's picture landscape; a QR code reads either way.
            camera.setDisplayOrientation(90);
            camera.setPreviewDisplay(holder);
            camera.setPreviewCallback(this);
            camera.startPreview();
        } catch (Exception e) {
            // Any failure, such as a missing permission or a busy camera, releases whatever was
            // opened and leaves camera null, so the next onResume tries again.
            closeCamera();
            Toast.makeText(this, "相机打开失败，请检查相机权限", Toast.LENGTH_LONG).show();
        }
    }

    private void closeCamera() {
        if (camera != null) {
            // The callback is removed first so no frame is delivered for a camera being stopped
            // and released.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    /**
     * A frame (NV21: its first width*height bytes are the luminance) is decoded unless one is still
     * being decoded; frames that hold no code are dropped.
     */
    @Override
    public void onPreviewFrame(final byte[] data, Camera camera) {
        if (decoding || scanned || data == null) {
            return;
        }
        decoding = true;
        // Copied into finals for the worker, so a later reopen that changes the fields cannot
        // alter a frame already in flight.
        final int width = frameWidth;
        final int height = frameHeight;
        decoder.execute(new Runnable() {
            @Override
            public void run() {
                final String text = decode(data, width, height);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Cleared on the UI thread, so frame handling and this flag share one
                        // thread; a frame with no code simply lets the next one through.
                        decoding = false;
                        // Checking scanned again skips a result that arrives after an earlier one
                        // won, and isFinishing skips one that arrives as the activity closes.
                        if (text != null && !scanned && !isFinishing()) {
                            scanned = true;
                            closeCamera();
                            onCodeScanned(text);
                        }
                    }
                });
            }
        });
    }

    private String decode(byte[] data, int width, int height) {
        try {
            // The whole frame is read with no crop, and false means no horizontal mirroring; only
            // the first width*height luminance bytes are used, so the chroma bytes after them are
            // ignored.
            PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
            return reader.decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
        } catch (ReaderException | IllegalArgumentException e) {
            // A frame with no code, or data that does not fit the size, yields null instead of an
            // exception.
            return null;
        } finally {
            // reset runs whatever the outcome, so every frame starts with a reset reader.
            reader.reset();
        }
    }

    /**
     * The text read: handed back to the caller, a sign-in code followed first.
     */
    protected void onCodeScanned(String text) {
        Intent intent = new Intent();
        intent.putExtra(Constant.QR_CODE_RESULT, text);
        // The result is set before the branch, so a sign-in code also reaches the caller whether
        // or not the request succeeds.
        setResult(RESULT_OK, intent);
        // Only text that starts with BASEURL followed by a slash counts as sign-in; any other text
        // finishes the activity at once.
        if (text.startsWith(Url.BASEURL + "/")) {
            signIn(text);
        } else {
            finish();
        }
    }

    private void signIn(String url) {
        // The scanned text itself is the POST target, with the user's flow and role id from SPUtil
        // sent as parameters.
        OkGo.<BaseData>post(url)
                .params("userFlow", SPUtil.getUserFlow())
                .params("roleId", SPUtil.getRoleId())
                .tag(this)
                .execute(new DialogJsonCallback<BaseData>(this) {
                    @Override
                    public void onSuccess(Response<BaseData> response) {
                        // The body's result type is the text shown to the user.
                        Toast.makeText(ScanCodeActivity.this, response.body().getResultType(), Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // onFinish runs after success and after failure alike, so the activity
                        // always closes, carrying the result set before the request.
                        finish();
                    }
                });
    }
}
