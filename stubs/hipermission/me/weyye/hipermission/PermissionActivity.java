/*
 * Stand-in for HiPermission's me.weyye.hipermission.PermissionActivity: a transparent activity that
 * asks the system for the permissions HiPermission hands it and reports each outcome to the callback.
 */
package me.weyye.hipermission;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;

import java.util.ArrayList;

public class PermissionActivity extends Activity implements ActivityCompat.OnRequestPermissionsResultCallback {

    static final String EXTRA_PERMISSIONS = "permissions";
    static final String EXTRA_POSITIONS = "positions";
    private static final int REQUEST_PERMISSIONS = 1;

    /** The callback of the pending check (callbacks cannot travel in an Intent). */
    static PermissionCallback callback;

    private ArrayList<Integer> positions;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ArrayList<String> permissions = getIntent().getStringArrayListExtra(EXTRA_PERMISSIONS);
        positions = getIntent().getIntegerArrayListExtra(EXTRA_POSITIONS);
        if (permissions == null || positions == null || callback == null) {
            finish();
            return;
        }
        if (savedInstanceState == null) {
            ActivityCompat.requestPermissions(this, permissions.toArray(new String[permissions.size()]),
                    REQUEST_PERMISSIONS);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_PERMISSIONS) return;
        PermissionCallback cb = callback;
        callback = null;
        finish();
        if (cb == null) return;
        // An interrupted request comes back with no results: nothing was granted.
        boolean allGranted = permissions.length > 0;
        for (int i = 0; i < permissions.length; i++) {
            int position = i < positions.size() ? positions.get(i) : i;
            if (i < grantResults.length && grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                cb.onGuarantee(permissions[i], position);
            } else {
                allGranted = false;
                cb.onDeny(permissions[i], position);
            }
        }
        if (allGranted) {
            cb.onFinish();
        } else {
            cb.onClose();
        }
    }
}
