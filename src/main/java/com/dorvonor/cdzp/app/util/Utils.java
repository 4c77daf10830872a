package com.dorvonor.cdzp.app.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.hbzp.app.R;

import java.util.UUID;
import java.util.regex.Pattern;

/**
 * Dialogs for requests, input checks, version and device helpers.
 */
public class Utils {
    private static final int[] ID_WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final String ID_CHECK_CODES = "10X98765432";

    /**
     * A loading dialog with the message, not shown yet: AQuery shows it while the request runs
     * and dismisses it when the answer is in.
     */
    public static Dialog createDialog(Context context, String msg, int themeRes) {
        Dialog dialog = new Dialog(context, themeRes);
        View view = View.inflate(context, R.layout.dialog_common_pregress, null);
        TextView tvMsg = (TextView) view.findViewById(R.id.tv_msg);
        tvMsg.setVisibility(TextUtils.isEmpty(msg) ? View.GONE : View.VISIBLE);
        tvMsg.setText(msg);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    public static Dialog createDialog(Context context, String msg) {
        return createDialog(context, msg, R.style.dialog);
    }

    /**
     * The login dialog: it cannot be cancelled while the request runs.
     */
    public static Dialog createMyDialog(Context context, String msg) {
        Dialog dialog = createDialog(context, msg, R.style.dialog);
        dialog.setCancelable(false);
        return dialog;
    }

    public static AlertDialog createAlertDialog(Context context, String title, String msg,
                                                DialogInterface.OnClickListener okListener,
                                                DialogInterface.OnClickListener cancelListener) {
        return new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(msg)
                .setPositiveButton("确定", okListener)
                .setNegativeButton("取消", cancelListener)
                .create();
    }

    public static boolean checkEmail(String email) {
        return email != null && Pattern.matches("^[A-Za-z0-9._%+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$", email);
    }

    /**
     * A mainland mobile number: 11 digits starting with 13 to 19.
     */
    public static boolean checkPhoneNo(String phone) {
        return phone != null && Pattern.matches("^1[3-9]\\d{9}$", phone);
    }

    /**
     * A resident ID number: 15 digits, or 17 digits and a check character (0-9 or X) that matches
     * the weighted sum of the 17 digits.
     */
    public static boolean checkIdentifycard(String idNo) {
        if (idNo == null) {
            return false;
        }
        if (Pattern.matches("^\\d{15}$", idNo)) {
            return true;
        }
        if (!Pattern.matches("^\\d{17}[\\dXx]$", idNo)) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (idNo.charAt(i) - '0') * ID_WEIGHTS[i];
        }
        return Character.toUpperCase(idNo.charAt(17)) == ID_CHECK_CODES.charAt(sum % 11);
    }

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * The device's id, or a new random one where the device gives none.
     */
    public static String getPhoneSign(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return TextUtils.isEmpty(androidId) ? UUID.randomUUID().toString() : androidId;
    }

    /**
     * Compares dotted versions part by part as numbers: 1 when serverVersion is newer, -1 when it
     * is older, 0 when both are the same ("1.2" equals "1.2.0").
     */
    public static int compareVersion(String serverVersion, String localVersion) {
        String[] server = serverVersion.trim().split("\\.");
        String[] local = localVersion.trim().split("\\.");
        for (int i = 0; i < Math.max(server.length, local.length); i++) {
            int s = i < server.length ? Integer.parseInt(server[i]) : 0;
            int l = i < local.length ? Integer.parseInt(local[i]) : 0;
            if (s != l) {
                return s > l ? 1 : -1;
            }
        }
        return 0;
    }

    public static int dip2px(Context context, int dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5F);
    }
}
