/*
 * Stand-in for OkGo 3.x com.lzy.okgo.callback.FileCallback: writes the response body to
 * destFileDir/destFileName and reports downloadProgress on the main thread.
 */
package com.lzy.okgo.callback;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Progress;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.ResponseBody;

public abstract class FileCallback extends AbsCallback<File> {

    private final String destFileDir;
    private final String destFileName;

    public FileCallback(String destFileDir, String destFileName) {
        this.destFileDir = destFileDir;
        this.destFileName = destFileName;
    }

    @Override
    public File convertResponse(okhttp3.Response response) throws Throwable {
        ResponseBody body = response.body();
        if (body == null) throw new IOException("empty body");
        // A null directory or file name is not filled in here, whereas OkGo's FileCallback falls
        // back to its download folder and a name taken from the response.
        File dir = new File(destFileDir);
        if (!dir.isDirectory() && !dir.mkdirs()) throw new IOException("cannot create " + dir);
        File file = new File(dir, destFileName);
        long total = body.contentLength();
        long done = 0;
        float posted = -1;
        byte[] buffer = new byte[8192];
        InputStream in = body.byteStream();
        OutputStream out = new FileOutputStream(file);
        try {
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
                done += n;
                float fraction = total > 0 ? (float) done / total : 0;
                if (fraction - posted >= 0.01f) {
                    posted = fraction;
                    postProgress(fraction);
                }
            }
            if (posted < 1f) postProgress(1f);
        } finally {
            out.close();
            in.close();
        }
        return file;
    }

    private void postProgress(float fraction) {
        // Only the fraction is set, while OkGo's Progress also carries sizes and speed.
        final Progress progress = new Progress();
        progress.fraction = fraction;
        OkGo.getInstance().getDelivery().post(new Runnable() {
            @Override
            public void run() {
                downloadProgress(progress);
            }
        });
    }
}
