/*
 * Inflates its layout in onCreate, fills the list from the names given to the constructor, and
 * pins its window to the bottom at full width. An item tap goes to the listener and then
 * dismisses; the cancel button and a touch outside only dismiss.
 */
package com.dorvonor.cdzp.view;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.hbzp.app.R;

import java.util.List;

/**
 * A bottom sheet listing the given names (e.g. 拍照, 相册) and a cancel button. A tap on a name
 * reports its position to the listener and closes the dialog.
 */
public class SelectDialog extends Dialog implements View.OnClickListener, AdapterView.OnItemClickListener {
    private SelectDialogListener listener;
    private List<String> names;

    public interface SelectDialogListener {
        void onItemClick(AdapterView<?> parent, View view, int position, long id);
    }

    public SelectDialog(Activity activity, int theme, SelectDialogListener listener, List<String> names) {
        super(activity, theme);
        this.listener = listener;
        // The names are only read in onCreate, so they must be in place before the dialog is first
        // shown.
        this.names = names;
        setCanceledOnTouchOutside(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_dialog_select);
        ListView list = (ListView) findViewById(R.id.dialog_list);
        // Each row is inflated from view_dialog_item, with the name written into its
        // dialog_item_text view.
        list.setAdapter(new ArrayAdapter<String>(getContext(), R.layout.view_dialog_item, R.id.dialog_item_text, names));
        list.setOnItemClickListener(this);
        findViewById(R.id.mBtn_Cancel).setOnClickListener(this);
        Window window = getWindow();
        // Bottom gravity together with a MATCH_PARENT width makes the dialog span the bottom edge
        // of the screen.
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The constructor needs a non-null listener, since it is called without a check on every
        // item tap, before the dialog closes.
        listener.onItemClick(parent, view, position, id);
        dismiss();
    }

    @Override
    public void onClick(View v) {
        dismiss();
    }
}
