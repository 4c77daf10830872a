/*
 * Stand-in for lzy ImagePicker's com.lzy.imagepicker.ui.ImageGridActivity: instead of its own grid it
 * opens the system image picker (or, with extra "TAKE" true, the camera), copies each chosen image
 * into a file of the app's cache, up to ImagePicker's select limit, and returns resultCode 1004 with
 * "extra_result_items" = ArrayList<ImageItem>. Cancelled: RESULT_CANCELED without data.
 */
package com.lzy.imagepicker.ui;

import android.app.Activity;
import android.content.ClipData;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.widget.Toast;

import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class ImageGridActivity extends Activity {

    private static final String EXTRA_RESULT_ITEMS = "extra_result_items";
    private static final int RESULT_CODE_ITEMS = 1004;

    private static final int REQUEST_PICK = 1;
    private static final int REQUEST_CAMERA = 2;
    private static final String STATE_CAMERA_URI = "cameraUri";

    /** The MediaStore entry the camera writes into; removed once copied. */
    private Uri cameraUri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            cameraUri = savedInstanceState.getParcelable(STATE_CAMERA_URI);
            return;
        }
        try {
            if (getIntent().getBooleanExtra("TAKE", false)) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
                cameraUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
                startActivityForResult(intent, REQUEST_CAMERA);
            } else {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                if (ImagePicker.getInstance().isMultiMode() && ImagePicker.getInstance().getSelectLimit() > 1
                        && Build.VERSION.SDK_INT >= 18) {
                    intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
                }
                startActivityForResult(intent, REQUEST_PICK);
            }
        } catch (RuntimeException e) {
            // No camera or picker app, or the camera permission is refused.
            Toast.makeText(this, getIntent().getBooleanExtra("TAKE", false) ? "无法打开相机" : "无法打开相册",
                    Toast.LENGTH_SHORT).show();
            deleteCameraEntry();
            finishCancelled();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable(STATE_CAMERA_URI, cameraUri);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        List<Uri> uris = new ArrayList<>();
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CAMERA) {
                if (cameraUri != null) uris.add(cameraUri);
            } else if (data != null) {
                ClipData clip = Build.VERSION.SDK_INT >= 16 ? data.getClipData() : null;
                if (clip != null) {
                    for (int i = 0; i < clip.getItemCount(); i++) uris.add(clip.getItemAt(i).getUri());
                } else if (data.getData() != null) {
                    uris.add(data.getData());
                }
            }
        }
        int limit = Math.max(1, ImagePicker.getInstance().getSelectLimit());
        ArrayList<ImageItem> items = new ArrayList<>();
        for (Uri uri : uris) {
            // Images past the limit are dropped without a message, whereas the library's own grid
            // stops the user at the limit.
            if (items.size() >= limit) break;
            try {
                items.add(copyToFile(uri));
            } catch (IOException e) {
                Toast.makeText(this, "图片读取失败", Toast.LENGTH_SHORT).show();
            }
        }
        deleteCameraEntry();
        if (items.isEmpty()) {
            finishCancelled();
            return;
        }
        Intent result = new Intent();
        result.putExtra(EXTRA_RESULT_ITEMS, items);
        setResult(RESULT_CODE_ITEMS, result);
        finish();
    }

    private ImageItem copyToFile(Uri uri) throws IOException {
        String name = displayName(uri);
        File dir = new File(getExternalCacheDir() != null ? getExternalCacheDir() : getCacheDir(), "imagepicker");
        if (!dir.isDirectory() && !dir.mkdirs()) throw new IOException("cannot create " + dir);
        File file = new File(dir, System.currentTimeMillis() + "_" + name);
        InputStream in = getContentResolver().openInputStream(uri);
        if (in == null) throw new IOException("cannot open " + uri);
        OutputStream out = new FileOutputStream(file);
        try {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) out.write(buffer, 0, n);
        } finally {
            out.close();
            in.close();
        }
        if (file.length() == 0) {
            file.delete();
            throw new IOException("empty image " + uri);
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        ImageItem item = new ImageItem();
        item.name = name;
        // The path names a copy in the app's cache rather than the picked image's own file, which
        // is what the library's items point at.
        item.path = file.getAbsolutePath();
        item.size = file.length();
        item.width = options.outWidth;
        item.height = options.outHeight;
        // addTime is the moment of the copy here, whereas the library fills it from the media
        // store's date added.
        item.addTime = System.currentTimeMillis();
        return item;
    }

    private String displayName(Uri uri) {
        String name = null;
        Cursor cursor = null;
        try {
            cursor = getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) name = cursor.getString(0);
        } catch (RuntimeException e) {
            // Not every provider answers the query; a made-up name is used then.
        } finally {
            if (cursor != null) cursor.close();
        }
        if (name == null) name = uri.getLastPathSegment();
        if (name == null || name.isEmpty()) name = "image";
        if (name.indexOf('.') < 0) name += ".jpg";
        return name.replace('/', '_');
    }

    private void deleteCameraEntry() {
        if (cameraUri == null) return;
        try {
            getContentResolver().delete(cameraUri, null, null);
        } catch (RuntimeException e) {
            // Already gone.
        }
        cameraUri = null;
    }

    private void finishCancelled() {
        setResult(RESULT_CANCELED);
        finish();
    }
}
