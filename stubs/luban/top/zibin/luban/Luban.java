/*
 * Stand-in for Luban (top.zibin.luban.Luban), which no registry serves: compresses an image file on a
 * worker thread into a JPEG in the target directory (default: the app's cache), turned upright by its
 * EXIF orientation, scaled down by a power of two while the long side stays at least 1280 px, at
 * quality 60. Usage: Luban.with(context).load(path).setTargetDir(dir).setCompressListener(l).launch();
 * the listener is called on the main thread.
 */
package top.zibin.luban;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class Luban {

    private static final int MIN_LONG_SIDE = 1280;
    private static final int QUALITY = 60;

    private final Context context;
    private String path;
    private String targetDir;
    private OnCompressListener listener;

    private Luban(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static Luban with(Context context) {
        return new Luban(context);
    }

    /**
     * Each call replaces the single path, so only the last image loaded gets compressed, unlike
     * Luban, whose load adds to a list and compresses every image in it.
     */
    public Luban load(String path) {
        this.path = path;
        return this;
    }

    public Luban setTargetDir(String targetDir) {
        this.targetDir = targetDir;
        return this;
    }

    public Luban setCompressListener(OnCompressListener listener) {
        this.listener = listener;
        return this;
    }

    public void launch() {
        final Handler main = new Handler(Looper.getMainLooper());
        main.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onStart();
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        File file = null;
                        Throwable error = null;
                        try {
                            file = compress();
                        } catch (Throwable e) {
                            error = e;
                        }
                        final File result = file;
                        final Throwable failure = error;
                        main.post(new Runnable() {
                            @Override
                            public void run() {
                                if (listener == null) return;
                                if (failure == null) {
                                    listener.onSuccess(result);
                                } else {
                                    listener.onError(failure);
                                }
                            }
                        });
                    }
                }, "Luban").start();
            }
        });
    }

    private File compress() throws IOException {
        // Every image is re-encoded however small it is, whereas Luban by default hands back files
        // under 100 KB unchanged.
        if (path == null || !new File(path).isFile()) throw new IOException("no image at " + path);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int longSide = Math.max(options.outWidth, options.outHeight);
        if (longSide <= 0) throw new IOException("not an image: " + path);
        int sampleSize = 1;
        while (longSide / (sampleSize * 2) >= MIN_LONG_SIDE) sampleSize *= 2;
        options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) throw new IOException("cannot decode " + path);

        int degrees = rotation(path);
        if (degrees != 0) {
            Matrix matrix = new Matrix();
            matrix.postRotate(degrees);
            Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            if (rotated != bitmap) bitmap.recycle();
            bitmap = rotated;
        }

        File dir = targetDir != null ? new File(targetDir)
                : new File(context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir(), "luban");
        if (!dir.isDirectory() && !dir.mkdirs()) throw new IOException("cannot create " + dir);
        File out = new File(dir, System.currentTimeMillis() + "" + (int) (Math.random() * 1000) + ".jpg");
        OutputStream stream = new FileOutputStream(out);
        try {
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, stream)) throw new IOException("cannot write " + out);
        } finally {
            stream.close();
            bitmap.recycle();
        }
        return out;
    }

    private static int rotation(String path) {
        try {
            switch (new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            return 0;
        }
    }
}
