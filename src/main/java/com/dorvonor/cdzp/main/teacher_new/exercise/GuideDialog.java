/*
 * Builds its dialog from the guide layout with the R.style.dialog theme, widens the window to 80%
 * of the screen, and closes on a tap of its one button or a touch outside.
 */
package com.dorvonor.cdzp.main.teacher_new.exercise;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.hbzp.app.R;

/**
 * 评分详情的操作引导：第一次进入评分详情时显示一次，点“我知道了”关闭。
 */
public class GuideDialog extends DialogFragment {

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getContext(), R.style.dialog);
        View view = View.inflate(getContext(), R.layout.dialog_guide, null);
        view.findViewById(R.id.tv_know).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // dismiss on the DialogFragment closes and removes the fragment, not just the
                // inner dialog.
                dismiss();
            }
        });
        dialog.setContentView(view);
        DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // Width is 80% of the screen's pixel width, e.g. 1080 px gives 864 px; the height is left
        // as the theme and layout set it.
        params.width = (int) (dm.widthPixels * 0.8);
        // The changed attributes must be written back for the window to pick up the new width.
        window.setAttributes(params);
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }
}
