/*
 * Static helpers for common dialogs: a progress dialog built from dialog_common_pregress, and
 * alert dialogs with one or two buttons. Each helper shows its dialog before returning; only the
 * progress helper returns it, so callers can dismiss it later.
 */
package com.dorvonor.cdzp.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.hbzp.app.R;

public class DialogUtil {


    public static Dialog createProgressDialog(Context context) {
        return createProgressDialog(context,"");
    }

    /**
     * A null or empty message hides the message line, leaving the rest of the layout; the back key
     * and outside taps both cancel the dialog.
     */
    public static Dialog createProgressDialog(Context context, String msg) {

        Dialog dialog = new Dialog(context, R.style.dialog) ;
        dialog.setContentView(View.inflate(context,R.layout.dialog_common_pregress,null));
        TextView tvMsg = (TextView) dialog.findViewById(R.id.tv_msg);
        if(TextUtils.isEmpty(msg)){
            tvMsg.setVisibility(View.GONE);
        }else{
            tvMsg.setVisibility(View.VISIBLE);
            tvMsg.setText(msg);
        }
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        dialog.show();

        return  dialog;
    }



    /**
     * Single-button variant; with a null listener the button just closes the dialog.
     */
    public static void shoTipDialog(Context context,String title,String msg,String positiveText, DialogInterface.OnClickListener listener){
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(msg)
                .setPositiveButton(positiveText, listener)
                .show();

    }

    /**
     * The positive button runs the caller's listener, while the negative button only dismisses the
     * dialog.
     */
    public static void shoTipDialog(Context context,String title,String msg,String positiveText,String negativeText, DialogInterface.OnClickListener listener){

        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(msg)
                .setPositiveButton(positiveText, listener)
                .setNegativeButton(negativeText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();

    }



}
