/*
 * Static helpers for the soft keyboard, EditText text and cursor, and dp/px conversion. The
 * conversions read the display density through the static context, so setContext must run before
 * dp2px or px2dp is called, or they fail with a null context.
 */
package com.dorvonor.cdzp.app.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * Screen helpers: keyboard, edit text and dp/px conversion. App sets the context at start.
 */
public class UiUtils {
    /**
     * This context is shared by all callers and is replaced by each setContext call.
     */
    private static Context context;

    public static void setContext(Context context) {
        UiUtils.context = context;
    }

    public static void hideKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        if (view == null) {
            // With no focused view, the decor view still supplies the window's token, so the
            // keyboard can be hidden.
            view = activity.getWindow().getDecorView();
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void showKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (view != null) {
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        } else {
            // With nothing focused, showSoftInput has no view to target, so the keyboard is
            // toggled instead.
            imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
        }
    }

    /**
     * The text with surrounding blanks removed.
     */
    public static String getETStr(EditText editText) {
        return editText.getText().toString().trim();
    }

    /**
     * Puts the cursor after the last character.
     */
    public static void setEtSelection(EditText editText) {
        editText.setSelection(editText.getText().length());
    }

    public static int dp2px(float dp) {
        // This adds 0.5 and truncates, rounding to the nearest pixel: at density 3, 10.2 dp gives
        // 31.1, which becomes 31.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5F);
    }

    public static int px2dp(int px) {
        // This rounds the same way in reverse: 45 px at density 3 gives 15.5, which becomes 15.
        return (int) (px / context.getResources().getDisplayMetrics().density + 0.5F);
    }
}
