/*
 * Stand-in for Luban's top.zibin.luban.OnCompressListener, which no registry serves: called on the
 * main thread before compressing, then with the compressed file or the error.
 */
package top.zibin.luban;

import java.io.File;

public interface OnCompressListener {

    void onStart();

    void onSuccess(File file);

    void onError(Throwable e);
}
