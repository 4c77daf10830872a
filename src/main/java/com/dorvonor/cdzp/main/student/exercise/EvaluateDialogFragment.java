/*
 * Shows a list of evaluation targets in a dialog, either read-only or editable with a submit
 * footer. getInstance packs the list, resultFlow and submit flag into arguments, onCreate unpacks
 * them, and onCreateDialog builds the list on the same beans, so star changes land in that list.
 * On submit, every target must have a non-zero score. The list is then serialized to JSON and
 * handed to the target fragment through onActivityResult, which performs the upload and later
 * closes the dialog.
 */
package com.dorvonor.cdzp.main.student.exercise;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.hbzp.app.R;
import com.dorvonor.cdzp.app.util.DividerUtil;
import com.dorvonor.cdzp.bean.student.EvaluateDetailEntity;

import java.util.ArrayList;
import java.util.List;

public class EvaluateDialogFragment extends DialogFragment implements View.OnClickListener {

    private List<EvaluateDetailEntity.DatasBean> list;
    private String resultFlow;
    private boolean hasSubmit;

    /**
     * Use this to create the dialog, because onCreate reads the arguments without a null check.
     */
    public static EvaluateDialogFragment getInstance(ArrayList<EvaluateDetailEntity.DatasBean> datas, String
            resultFlow, boolean hasSubmit) {
        EvaluateDialogFragment evaluateDialogFragment = new EvaluateDialogFragment();
        Bundle args = new Bundle();
        args.putParcelableArrayList("list", datas);
        args.putString("resultFlow", resultFlow);
        args.putBoolean("hasSubmit", hasSubmit);
        evaluateDialogFragment.setArguments(args);
        return evaluateDialogFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        // The list is handed to the adapter by reference, so scores entered in the dialog are
        // present here when onClick serializes it.
        list = arguments.getParcelableArrayList("list");
        resultFlow = arguments.getString("resultFlow");
        hasSubmit = arguments.getBoolean("hasSubmit");
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getContext(), R.style.dialog);
        View view = View.inflate(getContext(), R.layout.dialog_evaluate, null);
        dialog.setContentView(view);
        RecyclerView recycleView = (RecyclerView) view.findViewById(R.id.recycleView);
        view.findViewById(R.id.iv_close).setOnClickListener(this);

        recycleView.setLayoutManager(new LinearLayoutManager(getContext()));
        recycleView.addItemDecoration(DividerUtil.getThinDivider(getContext()));

        // The submit flag also unlocks the stars, so a read-only view cannot change any score.
        EvaluateDialogAdapter adapter = new EvaluateDialogAdapter(list, hasSubmit);
        View footerView = View.inflate(getContext(), R.layout.footer_submit, null);
        ((TextView) footerView.findViewById(R.id.tv_submit)).setText(R.string.submit);
        footerView.findViewById(R.id.tv_submit).setOnClickListener(this);
        // Only the editable mode gets a submit button; read-only dialogs are closed by the close
        // icon, the back key or an outside tap.
        if (hasSubmit) {
            adapter.setFooterView(footerView);
        }
        adapter.bindToRecyclerView(recycleView);

        dialog.setCancelable(true);
        //外部可取消
        dialog.setCanceledOnTouchOutside(true);
        //设置dialog的大小
        DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams params = dialogWindow.getAttributes();
        // The dialog takes 95% of the screen width; for example, 1080 px gives 1026 px.
        params.width = (int) (dm.widthPixels * 0.95);

        dialogWindow.setAttributes(params);
        return dialog;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_close:
                dismiss();
                break;
            case R.id.tv_submit:
                for (EvaluateDetailEntity.DatasBean item : list) {
                    // A score of "0" counts as unrated, so a single unrated target stops the
                    // submit with a toast naming it, and nothing is sent.
                    if (TextUtils.isEmpty(item.evalScore) || "0".equals(item.evalScore)) {
                        Toast.makeText(getActivity(), item.targetName + "没有评价", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                String index = new Gson().toJson(list);
                // Without a target fragment the submit does nothing. The dialog also stays open
                // here and is closed by the caller after a successful save.
                if (getTargetFragment() != null) {
                    Intent intent = new Intent();
                    intent.putExtra("resultFlow", resultFlow);
                    intent.putExtra("evaluateStr", index);
                    getTargetFragment().onActivityResult(getTargetRequestCode(), 0, intent);
                }
                break;
            default:
                break;
        }
    }


}
