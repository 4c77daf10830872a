/*
 * onCreate reads the extras, wires the two buttons and calls getData, which posts recordParams to
 * VIEWDATA. On success each input gets its starting value in the shared values map and a row view
 * built once. Each row's widget writes edits back into values under its inputId. saveData checks
 * the required inputs against that map and posts it together with recordParams, while delData
 * posts recordParams alone. Both finish with RESULT_OK on success; on failure they show the
 * server's resultType, or a fixed message when no response was parsed.
 */
package com.dorvonor.cdzp.main.student;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.hbzp.app.R;
import com.dorvonor.cdzp.app.util.Url;
import com.dorvonor.cdzp.app.util.Utils;
import com.dorvonor.cdzp.base.BaseActivity;
import com.dorvonor.cdzp.bean.BaseData;
import com.dorvonor.cdzp.bean.student.InputEntity;
import com.dorvonor.cdzp.bean.student.InputListData;
import com.dorvonor.cdzp.bean.student.OptionsEntity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 资料记录: one record of a department function, or with "assessType" (TeacherAssess / DeptAssess)
 * the trainee's evaluation of a rotation's teacher or department. The form and its values come
 * from viewData, one row per input; saveData and delData as the "save" / "del" extras allow.
 * RESULT_OK tells the caller to reload.
 */
public class EditActivity extends BaseActivity {

    private AQuery activityQuery;
    /**
     * Taken from the intent unchanged; any of them may be null.
     */
    private String deptFlow, funcFlow, funcTypeId, cataFlow, dataFlow, doctorFlow, assessType;
    private boolean save, del;
    /**
     * The form definition, in display order. It is replaced only when a load returns a non-null
     * list.
     */
    private List<InputEntity> inputs = new ArrayList<InputEntity>();
    /**
     * inputId to current value. The rows write into it and saveData reads from it, so it holds the
     * form's live state.
     */
    private Map<String, String> values = new HashMap<String, String>();
    /**
     * Kept in the same order as inputs, so a position means the same input in both lists.
     */
    private List<View> rows = new ArrayList<View>();
    private RowAdapter rowAdapter = new RowAdapter();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit);
        activityQuery = new AQuery(this);
        // Must follow the creation of activityQuery, because it sets the title and subtitle
        // through it.
        getIntentData();
        // The adapter is attached while rows is still empty, so the list shows nothing until
        // getData fills it.
        activityQuery.id(R.id.listView).adapter(rowAdapter);
        activityQuery.id(R.id.save_btn).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveData();
            }
        });
        activityQuery.id(R.id.delete_btn).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The passed null adds no action to the second button, so only confirming deletes.
                Utils.createAlertDialog(EditActivity.this, "提示", "您确定删除吗?", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        delData();
                    }
                }, null).show();
            }
        });
        getData();
    }

    private void getIntentData() {
        deptFlow = getIntent().getStringExtra("deptFlow");
        funcFlow = getIntent().getStringExtra("funcFlow");
        funcTypeId = getIntent().getStringExtra("funcTypeId");
        cataFlow = getIntent().getStringExtra("cataFlow");
        dataFlow = getIntent().getStringExtra("dataFlow");
        doctorFlow = getIntent().getStringExtra("doctorFlow");
        assessType = getIntent().getStringExtra("assessType");
        // A caller that passes no flags (a new record, an evaluation) may save but not delete.
        save = getIntent().getBooleanExtra("save", true);
        del = getIntent().getBooleanExtra("del", false);
        activityQuery.id(R.id.title).text(getIntent().getStringExtra("title"));
        if (!TextUtils.isEmpty(assessType)) {
            // The subtitle is shown only for evaluations, as the passed subtitle, a full-width
            // colon and the department name from app.
            activityQuery.id(R.id.tv_subtitle).visible().text(getIntent().getStringExtra("subtitle") + "：" + app.getDeptName());
        }
    }

    /** What identifies the record (or the evaluation); null values are left out by AQuery. */
    private Map<String, Object> recordParams() {
        // A new map on every call, so the input values saveData adds never reach a later load or
        // delete.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("userFlow", app.getUserInfoEntity().getUserFlow());
        params.put("roleId", app.getUserInfoEntity().getRoleId());
        params.put("deptFlow", deptFlow);
        params.put("funcFlow", funcFlow);
        params.put("funcTypeId", funcTypeId);
        params.put("cataFlow", cataFlow);
        params.put("dataFlow", dataFlow);
        params.put("doctorFlow", doctorFlow);
        params.put("assessType", assessType);
        return params;
    }

    private void getData() {
        AjaxCallback<InputListData> cb = new AjaxCallback<InputListData>() {
            @Override
            public void callback(String url, InputListData data, AjaxStatus status) {
                // Success needs all three: a parsed response, HTTP 200 and a resultId of 200.
                if (data != null && status.getCode() == 200 && data.getResultId() == 200) {
                    if (data.getInputs() != null) {
                        inputs = data.getInputs();
                    }
                    // Cleared first, so a reload does not append a second set of rows.
                    rows.clear();
                    for (InputEntity input : inputs) {
                        // A null value is stored as "", and it must be stored before createRow,
                        // which reads its starting value from this map.
                        values.put(input.getInputId(), input.getValue() == null ? "" : input.getValue());
                        rows.add(createRow(input));
                    }
                    rowAdapter.notifyDataSetChanged();
                    activityQuery.id(R.id.save_btn).visibility(save ? View.VISIBLE : View.GONE);
                    // Delete appears only when the caller allows it and a dataFlow names a stored
                    // record; a new record has nothing to delete.
                    activityQuery.id(R.id.delete_btn).visibility(del && !TextUtils.isEmpty(dataFlow) ? View.VISIBLE : View.GONE);
                } else if (data != null) {
                    Toast.makeText(EditActivity.this, data.getResultType(), Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(EditActivity.this, "获取数据失败!", Toast.LENGTH_LONG).show();
                }
            }
        };
        cb.url(Url.VIEWDATA).type(InputListData.class).method(AQuery.METHOD_POST).params(recordParams()).timeout(10000);
        activityQuery.transformer(t).ajax(app.createNoHead(cb));
    }

    /** One row per input: a choice list, a date picker or a text box, locked when read-only. */
    private View createRow(final InputEntity input) {
        String type = input.getInputType();
        String value = values.get(input.getInputId());
        // Editing needs both the page-wide save permission and an input that is not marked
        // read-only.
        boolean editable = save && !input.isReadonly();
        View row;
        // All three choice types share the same spinner row.
        if ("select".equals(type) || "combox".equals(type) || "radio".equals(type)) {
            row = View.inflate(this, R.layout.input_select, null);
            final List<String> ids = new ArrayList<String>();
            List<String> names = new ArrayList<String>();
            // A blank first entry keeps ids and names parallel and gives an empty value a place to
            // sit.
            ids.add("");
            names.add("");
            if (input.getOptions() != null) {
                for (OptionsEntity option : input.getOptions()) {
                    ids.add(option.getOptionId());
                    names.add(option.getOptionDesc());
                }
            }
            Spinner spinner = (Spinner) row.findViewById(R.id.spinner);
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, names);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinner.setAdapter(adapter);
            // indexOf gives -1 for a value that is not among the options, and Math.max turns that
            // into 0, the blank entry; an empty value also lands on 0.
            spinner.setSelection(Math.max(0, ids.indexOf(value)));
            spinner.setEnabled(editable);
            spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // position indexes the parallel ids list, so choosing the blank entry stores
                    // "".
                    values.put(input.getInputId(), ids.get(position));
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
        } else if ("date".equals(type)) {
            row = View.inflate(this, R.layout.input_date, null);
            final TextView date = (TextView) row.findViewById(R.id.edittext);
            date.setText(value);
            date.setHint("请选择" + input.getLabel());
            date.setEnabled(editable);
            date.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The picker opens on today's date, not on the date already shown.
                    final Calendar cal = Calendar.getInstance(Locale.getDefault());
                    final SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
                    new DatePickerDialog(EditActivity.this, new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker view, int year, int month, int day) {
                            // The month arrives zero-based, which is also what Calendar.set
                            // expects, so no adjustment is needed.
                            cal.set(year, month, day);
                            date.setText(df.format(cal.getTime()));
                            // The stored value is the formatted text: year, month and day joined
                            // by dashes.
                            values.put(input.getInputId(), date.getText().toString());
                        }
                    }, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DATE)).show();
                }
            });
        } else {
            row = View.inflate(this, R.layout.input_text, null);
            EditText text = (EditText) row.findViewById(R.id.edittext);
            if ("textarea".equals(type)) {
                // Textarea inputs accept several lines and start three lines tall; every other
                // type is a single-line text box.
                text.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
                text.setMinLines(3);
            }
            text.setText(value);
            text.setHint("请输入" + input.getLabel());
            text.setEnabled(editable);
            text.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Trimmed, so text made only of spaces counts as empty in the required check.
                    values.put(input.getInputId(), s.toString().trim());
                }
            });
        }
        ((TextView) row.findViewById(R.id.name_txt)).setText(input.getLabel() + (input.getRequired() ? " *" : ""));
        return row;
    }

    private void saveData() {
        Map<String, Object> params = recordParams();
        for (InputEntity input : inputs) {
            String value = values.get(input.getInputId());
            // The first required input that is still empty stops the save with a toast naming it,
            // and nothing is sent.
            if (input.getRequired() && TextUtils.isEmpty(value)) {
                Toast.makeText(this, "请输入" + input.getLabel(), Toast.LENGTH_SHORT).show();
                return;
            }
            // Each answer is sent as its own parameter named by the inputId, next to the record
            // keys.
            params.put(input.getInputId(), value);
        }
        AjaxCallback<BaseData> cb = new AjaxCallback<BaseData>() {
            @Override
            public void callback(String url, BaseData data, AjaxStatus status) {
                if (data != null && status.getCode() == 200 && data.getResultId() == 200) {
                    Toast.makeText(EditActivity.this, "保存成功", Toast.LENGTH_LONG).show();
                    // RESULT_OK tells the calling screen to reload before this one closes.
                    setResult(RESULT_OK);
                    finish();
                } else if (data != null) {
                    Toast.makeText(EditActivity.this, data.getResultType(), Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(EditActivity.this, "保存失败!", Toast.LENGTH_LONG).show();
                }
            }
        };
        cb.url(Url.SAVEDATA).type(BaseData.class).method(AQuery.METHOD_POST).params(params).timeout(10000);
        // The progress dialog is shown for the length of the request.
        activityQuery.progress(Utils.createDialog(this, "保存中...")).transformer(t).ajax(app.createNoHead(cb));
    }

    private void delData() {
        AjaxCallback<BaseData> cb = new AjaxCallback<BaseData>() {
            @Override
            public void callback(String url, BaseData data, AjaxStatus status) {
                if (data != null && status.getCode() == 200 && data.getResultId() == 200) {
                    Toast.makeText(EditActivity.this, "删除成功", Toast.LENGTH_LONG).show();
                    setResult(RESULT_OK);
                    finish();
                } else if (data != null) {
                    Toast.makeText(EditActivity.this, data.getResultType(), Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(EditActivity.this, "删除失败!", Toast.LENGTH_LONG).show();
                }
            }
        };
        // Deleting sends only the record's identifying keys, with no input values.
        cb.url(Url.DELDATA).type(BaseData.class).method(AQuery.METHOD_POST).params(recordParams()).timeout(10000);
        activityQuery.progress(Utils.createDialog(this, "删除中...")).transformer(t).ajax(app.createNoHead(cb));
    }

    /** The rows are built once per load, so edits stay in their views while the list scrolls. */
    private class RowAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // The count comes from rows, which is rebuilt on every load.
            return rows.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the input definition, not the view; after a load both lists have the same
            // length.
            return inputs.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // convertView is ignored and the prebuilt row is returned, so its widgets keep their
            // edits while it scrolls out of sight.
            return rows.get(position);
        }
    }
}
