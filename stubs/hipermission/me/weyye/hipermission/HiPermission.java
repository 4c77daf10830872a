/*
 * Stand-in for HiPermission (me.weyye.hipermission.HiPermission), which no registry serves: asks for
 * the listed runtime permissions not yet granted, through the system dialog shown by PermissionActivity,
 * and reports to the PermissionCallback. It shows no explanatory dialog of its own, so title, msg,
 * filterColor, style and animStyle are taken and not shown.
 */
package me.weyye.hipermission;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class HiPermission {

    private final Context context;
    private String title;
    private String msg;
    private List<PermissionItem> permissions = new ArrayList<>();
    private int filterColor;
    private int style;
    private int animStyle;

    private HiPermission(Context context) {
        this.context = context;
    }

    public static HiPermission create(Context context) {
        return new HiPermission(context);
    }

    public HiPermission title(String title) {
        this.title = title;
        return this;
    }

    public HiPermission msg(String msg) {
        this.msg = msg;
        return this;
    }

    public HiPermission permissions(List<PermissionItem> permissions) {
        this.permissions = permissions == null ? new ArrayList<PermissionItem>() : permissions;
        return this;
    }

    public HiPermission filterColor(int color) {
        filterColor = color;
        return this;
    }

    public HiPermission style(int style) {
        this.style = style;
        return this;
    }

    public HiPermission animStyle(int animStyle) {
        this.animStyle = animStyle;
        return this;
    }

    /** onFinish at once when every permission is granted already; else asks for the rest. */
    public void checkMutiPermission(PermissionCallback callback) {
        ArrayList<String> missing = new ArrayList<>();
        ArrayList<Integer> positions = new ArrayList<>();
        for (int i = 0; i < permissions.size(); i++) {
            String permission = permissions.get(i).permission;
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
                positions.add(i);
            }
        }
        if (missing.isEmpty()) {
            callback.onFinish();
            return;
        }
        PermissionActivity.callback = callback;
        Intent intent = new Intent(context, PermissionActivity.class);
        intent.putStringArrayListExtra(PermissionActivity.EXTRA_PERMISSIONS, missing);
        intent.putIntegerArrayListExtra(PermissionActivity.EXTRA_POSITIONS, positions);
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
