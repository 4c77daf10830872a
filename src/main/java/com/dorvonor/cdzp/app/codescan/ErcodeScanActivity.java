package com.dorvonor.cdzp.app.codescan;

import android.Manifest;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.hbzp.app.R;
import com.dorvonor.cdzp.app.util.Url;
import com.dorvonor.cdzp.base.BaseActivity;
import com.dorvonor.cdzp.bean.BaseData;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * 扫一扫: shows the camera and decodes a QR code from its preview frames (zxing), then hands the
 * text to {@link #handleResult(String)}. Here that is the code of a department function (e.g. the
 * daily sign-in, extras deptFlow, funcFlow, funcTypeId), sent to qrCode; the answer is shown and
 * the screen closes. Another scanner can extend this class and override handleResult.
 */
public class ErcodeScanActivity extends BaseActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {

    private static final int REQUEST_CAMERA = 1;
    private Camera camera;
    private SurfaceHolder holder;
    private final QRCodeReader reader = new QRCodeReader();
    /** True from a decoded frame until its answer: later frames are not decoded meanwhile. */
    protected boolean handling;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ercode_scan);
        ((TextView) findViewById(R.id.title)).setText("扫一扫");
        ((SurfaceView) findViewById(R.id.surface)).getHolder().addCallback(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            openCamera();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != REQUEST_CAMERA) {
            return;
        }
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            openCamera();
        } else {
            Toast.makeText(this, "没有相机权限,无法扫码", Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    private void openCamera() {
        if (camera != null) {
            return;
        }
        try {
            camera = Camera.open();
        } catch (RuntimeException e) {
            camera = null;
        }
        if (camera == null) {
            Toast.makeText(this, "无法打开相机", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        camera.setDisplayOrientation(90);
        camera.setPreviewCallback(this);
        startPreview();
    }

    private void startPreview() {
        if (camera == null || holder == null) {
            return;
        }
        try {
            camera.setPreviewDisplay(holder);
            camera.startPreview();
        } catch (IOException e) {
            Toast.makeText(this, "无法打开相机", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        holder = surfaceHolder;
        startPreview();
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        holder = null;
    }

    /** A preview frame (NV21: its first width*height bytes are the luminance) is searched for a QR code. */
    @Override
    public void onPreviewFrame(byte[] data, Camera cam) {
        if (handling) {
            return;
        }
        Camera.Size size = cam.getParameters().getPreviewSize();
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height,
                0, 0, size.width, size.height, false);
        try {
            Result result = reader.decode(new BinaryBitmap(new HybridBinarizer(source)));
            handling = true;
            handleResult(result.getText());
        } catch (ReaderException e) {
            // no readable code in this frame: wait for the next one
        } finally {
            reader.reset();
        }
    }

    /** Sends the scanned text for the department function; a refusal lets the user scan again. */
    protected void handleResult(String text) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("userFlow", app.getUserInfoEntity().getUserFlow());
        params.put("deptFlow", getIntent().getStringExtra("deptFlow"));
        params.put("funcFlow", getIntent().getStringExtra("funcFlow"));
        params.put("funcTypeId", getIntent().getStringExtra("funcTypeId"));
        params.put("qrCode", text);
        AjaxCallback<BaseData> cb = new AjaxCallback<BaseData>() {
            @Override
            public void callback(String url, BaseData data, AjaxStatus status) {
                if (data != null && status.getCode() == 200 && data.getResultId() == 200) {
                    Toast.makeText(ErcodeScanActivity.this, data.getResultType(), Toast.LENGTH_LONG).show();
                    finish();
                } else {
                    Toast.makeText(ErcodeScanActivity.this, data != null ? data.getResultType() : "扫码失败!", Toast.LENGTH_LONG).show();
                    handling = false;
                }
            }
        };
        cb.url(Url.QRCODE).type(BaseData.class).method(AQuery.METHOD_POST).params(params).timeout(10000);
        new AQuery(this).transformer(t).ajax(app.createNoHead(cb));
    }
}
