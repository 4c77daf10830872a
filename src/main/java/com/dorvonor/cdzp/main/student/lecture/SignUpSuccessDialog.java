/*
 * getInstance stores the message in the fragment's arguments, which the framework keeps when it
 * recreates the fragment. onCreateDialog reads the message back and builds a dialog with the
 * custom style, sized to 80% of the screen width. The dialog closes on the confirm button or on a
 * touch outside it.
 */
package com.dorvonor.cdzp.main.student.lecture;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.hbzp.app.R;

/**
 * Tells the user the lecture registration succeeded, with the server's message.
 */
public class SignUpSuccessDialog extends DialogFragment {

    /**
     * Uses a factory with arguments instead of a constructor parameter, since a recreated fragment
     * is built with the empty constructor and gets only its arguments back.
     */
    public static SignUpSuccessDialog getInstance(String msg) {
        SignUpSuccessDialog dialog = new SignUpSuccessDialog();
        Bundle bundle = new Bundle();
        bundle.putString("msg", msg);
        dialog.setArguments(bundle);
        return dialog;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getContext(), R.style.dialog);
        View view = View.inflate(getContext(), R.layout.dialog_sign_up_success, null);
        ((TextView) view.findViewById(R.id.tv_msg)).setText(getArguments().getString("msg"));
        view.findViewById(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        dialog.setContentView(view);
        DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // The width is 80% of the screen, so a screen 1080 px wide gives a dialog 864 px wide.
        params.width = (int) (dm.widthPixels * 0.8);
        // Only the width changes; the other window attributes keep the values read above.
        window.setAttributes(params);
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }
}
