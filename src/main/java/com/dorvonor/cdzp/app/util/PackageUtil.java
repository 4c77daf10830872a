/*
 * Starts the system installer for an apk file: from Android 7 on it passes a FileProvider content
 * URI with read permission granted, and before that a plain file URI.
 */
package com.dorvonor.cdzp.app.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import java.io.File;

/**
 * Hands a downloaded apk to the system installer, through the app's FileProvider from Android 7 on.
 */
public class PackageUtil {

    public static void installApk(Context context, File apk) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // This flag is needed because the context need not be an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // Constant.FILE_PROVIDER_AUTH must match a FileProvider authority declared by the app
            // that covers the apk's folder, or getUriForFile throws.
            uri = FileProvider.getUriForFile(context, Constant.FILE_PROVIDER_AUTH, apk);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(apk);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        context.startActivity(intent);
    }
}
