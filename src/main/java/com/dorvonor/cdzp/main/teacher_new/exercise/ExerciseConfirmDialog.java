/*
 * Asks for confirmation while carrying a resultFlow, an isEffective value and a list position
 * passed in through the arguments. Confirming dismisses the dialog and hands the three values back
 * by calling the target fragment's onActivityResult directly. Closing, pressing back or touching
 * outside only dismisses it. The caller must set a target fragment, or confirming does nothing
 * beyond dismissing.
 */
package com.dorvonor.cdzp.main.teacher_new.exercise;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.hbzp.app.R;

public class ExerciseConfirmDialog extends DialogFragment implements View.OnClickListener {
    private String resultFlow;
    private String isEffective;
    private int position;

    public static ExerciseConfirmDialog getInstance(String resultFlow, String isEffective, int position) {
        ExerciseConfirmDialog dialog = new ExerciseConfirmDialog();
        Bundle bundle = new Bundle();
        bundle.putString("resultFlow", resultFlow);
        bundle.putString("isEffective", isEffective);
        bundle.putInt("position", position);
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Values are read from the arguments so they survive the dialog being recreated.
        resultFlow = getArguments().getString("resultFlow");
        isEffective = getArguments().getString("isEffective");
        position = getArguments().getInt("position");
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getContext(), R.style.dialog);
        View view = View.inflate(getContext(), R.layout.dialog_exercise_confirm, null);
        view.findViewById(R.id.iv_close).setOnClickListener(this);
        view.findViewById(R.id.tv_confirm).setOnClickListener(this);
        dialog.setContentView(view);
        DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // The window is 80% of the screen width, so on a 1080-pixel-wide display it is 864 pixels
        // wide.
        params.width = (int) (dm.widthPixels * 0.8);
        window.setAttributes(params);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_close:
                dismiss();
                break;
            case R.id.tv_confirm:
                dismiss();
                if (getTargetFragment() != null) {
                    Intent intent = new Intent();
                    intent.putExtra("resultFlow", resultFlow);
                    intent.putExtra("isEffective", isEffective);
                    intent.putExtra("position", position);
                    // The reply goes to the target's request code with result code 0, carrying the
                    // same three values given to getInstance.
                    getTargetFragment().onActivityResult(getTargetRequestCode(), 0, intent);
                }
                break;
        }
    }
}
