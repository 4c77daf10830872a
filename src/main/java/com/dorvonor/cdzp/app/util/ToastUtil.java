/*
 * Shows short toasts through one shared Toast. It is created on first use with App.getInstance()
 * as context, and later calls only change its text before showing it again.
 */
package com.dorvonor.cdzp.app.util;

import android.widget.Toast;

public class ToastUtil {
    private static Toast toast = null;

    public static void showToast(String text){
        if(toast == null){
            toast = Toast.makeText(App.getInstance(), text, Toast.LENGTH_SHORT);
        }else{
            toast.setText(text);
        }
        toast.show();
    }

    public static void showToast(int textId){
        // Resolves the string resource through the application's resources, then reuses the shared
        // toast.
        showToast(App.getInstance().getResources().getString(textId));
    }

}
