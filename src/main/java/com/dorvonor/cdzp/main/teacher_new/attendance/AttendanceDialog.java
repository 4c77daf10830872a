/*
 * Shows a dialog for picking one new attendance status for a single record and adding a remark,
 * then returns the choice to its target fragment. getInstance packs the allowed actions, existing
 * remark, record flow and day into arguments, and onCreate unpacks them. onViewCreated shows only
 * the option rows whose id appears among the actions. onViewClicked keeps the three radio buttons
 * exclusive by hand and records the chosen code in type. Saving calls the target fragment's
 * onActivityResult directly with an Intent that holds the record flow, day, chosen type and
 * remark.
 */
package com.dorvonor.cdzp.main.teacher_new.attendance;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.hbzp.app.R;
import com.dorvonor.cdzp.app.util.UiUtils;
import com.dorvonor.cdzp.bean.teacher.AttendanceAuditEntity;

import java.util.ArrayList;

public class AttendanceDialog extends DialogFragment {
    /**
     * Also used as the log tag in onDestroyView.
     */
    public static final String TAG = "AttendanceDialog";
    @BindView(R.id.rb_attendance)
    RadioButton rbAttendance;
    @BindView(R.id.ll_attendance)
    LinearLayout llAttendance;
    @BindView(R.id.rb_rest)
    RadioButton rbRest;
    @BindView(R.id.ll_rest)
    LinearLayout llRest;
    @BindView(R.id.rb_absence)
    RadioButton rbAbsence;
    @BindView(R.id.ll_absence)
    LinearLayout llAbsence;
    @BindView(R.id.et_remark)
    EditText etRemark;
    @BindView(R.id.bt_dismiss)
    TextView btDismiss;
    @BindView(R.id.bt_save)
    TextView btSave;
    @BindView(R.id.line)
    View line;
    private View rootview;
    Unbinder unbinder;
    /**
     * Counts the option rows made visible in onViewCreated; when exactly two are shown, the
     * separator line is hidden.
     */
    private int visibleCount = 0;


    /**
     * Filled from the arguments in onCreate, before any view exists.
     */
    ArrayList<AttendanceAuditEntity.DatasBean.ActionBean> actionList;
    private String remarks;
    private String attendanceFlow;
    private String dateDay;
    public static AttendanceDialog getInstance(ArrayList<AttendanceAuditEntity.DatasBean.ActionBean> actionList,String remarks,String attendanceFlow,String dateDay) {
        AttendanceDialog dialog = new AttendanceDialog();

        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("actionList", actionList);
        bundle.putString("remarks",remarks);
        bundle.putString("attendanceFlow",attendanceFlow);
        bundle.putString("dateDay",dateDay);
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getParcelableArrayList returns null when the key is absent, and the loop in
        // onViewCreated would then throw. Dialogs built through getInstance always put the key.
        actionList = getArguments().getParcelableArrayList("actionList");
        remarks = getArguments().getString("remarks");
        attendanceFlow = getArguments().getString("attendanceFlow");
        dateDay = getArguments().getString("dateDay");
        // STYLE_NO_TITLE drops the title area, and the Holo light minimum-width dialog theme sets
        // the window's look.
        setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Holo_Light_Dialog_MinWidth);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.dialog_attendance, container, false);
        // Assigns the @BindView fields through AttendanceDialog_ViewBinding and keeps the Unbinder
        // that onDestroyView releases.
        unbinder = ButterKnife.bind(this, root);
        rootview = root.findViewById(R.id.rootview);
        Dialog dialog = getDialog();

        // The radio buttons are disabled, so a choice is made only by clicking the enclosing rows,
        // which onViewClicked handles.
        rbAttendance.setEnabled(false);
        rbAbsence.setEnabled(false);
        rbRest.setEnabled(false);

        // getDialog() is null when the fragment is not shown as a dialog, hence the guard before
        // touching the window.
        if (dialog != null) {
            Window window = dialog.getWindow();
            // A transparent window background lets the layout's own background show instead.
            window.setBackgroundDrawableResource(android.R.color.transparent);
        }

        return root;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
//      0：缺勤，1：签到，-1：休息
        for (AttendanceAuditEntity.DatasBean.ActionBean actionBean:actionList
             ) {
            if ("1".equals(actionBean.id)) {
                llAttendance.setVisibility(View.VISIBLE);
                visibleCount++;
            }
            if ("0".equals(actionBean.id)) {
                llAbsence.setVisibility(View.VISIBLE);
                visibleCount++;

            }
            if ("-1".equals(actionBean.id)) {
                llRest.setVisibility(View.VISIBLE);
                visibleCount++;

            }
        }

        if(visibleCount == 2) line.setVisibility(View.GONE);

        // An existing remark is prefilled, then passed to UiUtils.setEtSelection.
        if (!TextUtils.isEmpty(remarks)) {
            etRemark.setText(remarks);
            UiUtils.setEtSelection(etRemark);
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return super.onCreateDialog(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        Log.i(TAG, "onDestroyView");
        super.onDestroyView();
        // unbind clears the bound fields and click listeners; the binding throws if it is called a
        // second time.
        unbinder.unbind();
    }
    /**
     * Null until an option row is clicked; save does not proceed while it is empty.
     */
    private String type;
    @OnClick({R.id.ll_attendance, R.id.ll_absence, R.id.ll_rest, R.id.bt_dismiss, R.id.bt_save})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ll_attendance:
                rbAttendance.setChecked(true);
                rbAbsence.setChecked(false);
                rbRest.setChecked(false);
                type = "1";
                break;
            case R.id.ll_absence:
                rbAttendance.setChecked(false);
                rbAbsence.setChecked(true);
                rbRest.setChecked(false);
                type = "0";
                break;
            case R.id.ll_rest:
                rbAttendance.setChecked(false);
                rbAbsence.setChecked(false);
                rbRest.setChecked(true);
                type = "-1";
                break;
            case R.id.bt_dismiss:
                dismiss();
                break;
            case R.id.bt_save:
                // With no choice made, a long toast asks the user to pick a type and the dialog
                // stays open.
                if(TextUtils.isEmpty(type)){
                    Toast.makeText(getActivity(),"请选择一种类型！",Toast.LENGTH_LONG).show();
                    return;
                }
                // Without a target fragment nothing is returned, but the dialog still closes
                // below.
                if(getTargetFragment() != null){
                    Intent intent = new Intent();
                    intent.putExtra("attendanceFlow",attendanceFlow);
                    intent.putExtra("dateDay",dateDay);
                    intent.putExtra("attendType",type);
                    intent.putExtra("remarks", UiUtils.getETStr(etRemark));
                    // The target is called directly rather than through the activity. The code
                    // passed is RESULT_CANCELED, which AttendanceAuditFragment does not check.
                    getTargetFragment().onActivityResult(
                            getTargetRequestCode(),
                            Activity.RESULT_CANCELED, intent);
                }
                dismiss();
                break;
        }
    }
}
