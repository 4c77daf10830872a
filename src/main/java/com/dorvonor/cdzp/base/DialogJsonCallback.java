/*
 * Shows a progress dialog while a JSON request runs: it opens when the request starts and is
 * dismissed when the request finishes, using the given message or a default loading text.
 */
package com.dorvonor.cdzp.base;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;

import com.lzy.okgo.request.base.Request;
import com.dorvonor.cdzp.view.DialogUtil;

public abstract class DialogJsonCallback<T> extends SimpleJsonCallBack<T> {

    private Dialog dialog;
    private Context context;
    private String message;

    public DialogJsonCallback(Context context) {
        this.context = context;
    }

    public DialogJsonCallback(Context context, String message) {
        this.context = context;
        this.message = message;
    }


    @Override
    public void onStart(Request<T, ? extends Request> request) {
        super.onStart(request);
        showDialog();
    }

    @Override
    public void onFinish() {
        super.onFinish();
        dismissDialog();
    }


    protected void showDialog() {
        // Skips creation if a dialog is already showing, so overlapping starts do not stack
        // dialogs.
        if (dialog != null && dialog.isShowing())
            return;
        if (TextUtils.isEmpty(message)) {
            message = "加载中";
        }
        dialog = DialogUtil.createProgressDialog(context, message);
    }

    protected void dismissDialog() {
        // Only a showing dialog is dismissed, so finishing before any dialog was created does
        // nothing.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
