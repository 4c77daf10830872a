/*
 * Shows a server-defined form as a list of text, select and date rows and posts the answers back.
 * Record identifiers come from the launching intent, and the user's role, "Head" or any other,
 * picks both the load and the save endpoint. The loaded FormBean's inputs define the rows and its
 * values prefill them. One map keyed by input id is the shared state: the load callback seeds it,
 * each row's listener writes edits into it, and the submit handler reads it to check required
 * inputs and build the POST parameters. A successful save closes the screen.
 */
package com.dorvonor.cdzp.main.teacher_new;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.androidquery.util.Constants;
import com.hbzp.app.R;
import com.dorvonor.cdzp.app.util.Url;
import com.dorvonor.cdzp.base.BaseActivity;
import com.dorvonor.cdzp.bean.BaseData;
import com.dorvonor.cdzp.main.teacher_new.bean.FormBean;
import com.dorvonor.cdzp.bean.student.OptionsEntity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class ComFormActivity extends BaseActivity implements View.OnClickListener {


    /**
     * Only checked for null after loading; a null action hides ll.
     */
    private FormBean.ActionBean action;
    /**
     * Row definitions in display order. They stay null until a load succeeds, and both the adapter
     * and the submit handler treat null as nothing to show or send.
     */
    private List<FormBean.InputsBean> inputs;
    private List<FormBean.ValuesBean> values;
    private ListView lv;
    private TextView bt;
    private Myadapter myadapter;
    private LinearLayout ll;
    /**
     * Current answer per input id, shared by every row and by onClick; select rows also write an
     * id + "_name" key. It is created in initData before the request, so it already exists when
     * the callback fills inputs and getView first runs.
     */
    private HashMap<String, Object> valuemap;


    private String recType, recFlow, resultFlow, afterSumStatusId,headAuditStatusId;

    private AQuery ac;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_form);

        ac = new AQuery(this);

        // initview must run first, because initData and its callback use ll, bt and myadapter.
        initview();


        initData();

    }


    private void initData() {
        Bundle b = getIntent().getExtras();
        recType = b.getString("recType");
        recFlow = b.getString("recFlow");
        resultFlow = b.getString("resultFlow");
        afterSumStatusId = b.getString("afterSumStatusId");
        headAuditStatusId=b.getString("headAuditStatusId");



        // The status is compared with "notSumbit" literally; any other value, including a missing
        // extra, leaves ll visible.
        if ("notSumbit".equals(afterSumStatusId)) {
            ll.setVisibility(View.GONE);
            Toast.makeText(this, "学生还未填写出科小结!", Toast.LENGTH_SHORT).show();
        } else {
            ll.setVisibility(View.VISIBLE);
        }

        String url="";
        // The same role check picks the save URL in onClick, so a form is saved through the
        // service it was loaded from.
        if("Head".equals(app.getUserInfoEntity().getRoleId())){
            url = String.format(Url.BASEURL + "/kzr/showRegistryForm?userFlow=%s&recTypeId=%s&recFlow=%s&resultFlow=%s", app.getUserInfoEntity().getUserFlow(), recType, recFlow, resultFlow);
        }else{
            url = String.format("https://app.example/pdapp/res/hbres/teacher/viewFourTable?userFlow=%s&recType=%s&recFlow=%s&resultFlow=%s", app.getUserInfoEntity().getUserFlow(),recType, recFlow, resultFlow);
        }

        valuemap = new HashMap<String, Object>();


        AjaxCallback<FormBean> cb = new AjaxCallback<FormBean>() {
            @Override
            public void callback(String url, FormBean any, AjaxStatus status) {
                // Success needs both the body's resultId and the HTTP status to be 200. Otherwise
                // the body's resultType is shown if one was parsed, or a generic failure message
                // if not.
                if (any != null && any.getResultId() == 200 && status.getCode() == 200) {
                    action = any.getAction();
                    inputs = any.getInputs();
                    values = any.getValues();
                    // 获取数据后,保存到map中

                    for (FormBean.ValuesBean v : values) {

                        valuemap.put(v.getInputId(), v.getValue());
                    }

                    // This can hide ll even when the status check above made it visible.
                    if (action == null) {
                        ll.setVisibility(View.GONE);
                    }

                    Log.i("test", "inputs.size=" + inputs.size() + ",," + ".,values.size()=" + "..." + values.size());
                    Log.i("valuemap", valuemap.toString());

                    bt.setText("提交");
                    // Rows appear only now, since getCount returned 0 while inputs was null.
                    myadapter.notifyDataSetChanged();
                } else {
                    if (any != null) {
                        Toast.makeText(ComFormActivity.this, any.getResultType(), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(ComFormActivity.this, "获取数据失败", Toast.LENGTH_SHORT).show();

                    }
                }

            }
        };

        // The response is parsed into FormBean before callback receives it.
        cb.url(url).type(FormBean.class);
        ac.transformer(t).ajax(cb);

    }

    private void initview() {
        ((TextView) findViewById(R.id.title)).setText("出科小结");
        lv = (ListView) findViewById(R.id.lv);
        myadapter = new Myadapter();

        ll = (LinearLayout) findViewById(R.id.ll);

        lv.setAdapter(myadapter);
        bt = (TextView) findViewById(R.id.bt);

        bt.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bt:
                // Parameters start with the user and record identifiers; answers are added per
                // input below.
                Map<String, Object> map = new HashMap<String, Object>();

                map.put("userFlow", app.getUserInfoEntity().getUserFlow());

                map.put("recTypeId", recType);
                map.put("recFlow", recFlow);
                map.put("resultFlow", resultFlow);


                // A tap before the form has loaded sends nothing.
                if (inputs == null) {
                    return;
                }
                // Required inputs stop the submit at the first gap. For example, if a required
                // input's entry is missing or holds "", a toast asks for its label, and nothing is
                // posted.
                for (FormBean.InputsBean input : inputs) {
                    if (input.isRequired()) {

                        if (valuemap.containsKey(input.getInputId())) {
                            if (!TextUtils.isEmpty(valuemap.get(input.getInputId()).toString())) {
                                map.put(input.getInputId(), valuemap.get(input.getInputId()));

                                // The "_name" parameter is sent with the value stored under the
                                // plain input id.
                                if(valuemap.containsKey(input.getInputId()+"_name")){
                                    map.put(input.getInputId()+"_name", valuemap.get(input.getInputId()));
                                }

                            } else {
                                Toast.makeText(this, "请输入" + input.getLabel(), Toast.LENGTH_SHORT).show();
                                return;
                            }
                        } else {
                            Toast.makeText(this, "请输入" + input.getLabel(), Toast.LENGTH_SHORT).show();
                            return;
                        }



                    } else {
                        // Optional inputs are sent only if they have an entry; an empty string is
                        // still sent.
                        if (valuemap.containsKey(input.getInputId())) {

                            map.put(input.getInputId(), valuemap.get(input.getInputId()));

                        }

                        if(valuemap.containsKey(input.getInputId()+"_name")){
                            map.put(input.getInputId()+"_name", valuemap.get(input.getInputId()));
                        }

                    }
                }


                Log.i("upload", map.toString());

                AjaxCallback<BaseData> cb = new AjaxCallback<BaseData>() {

                    @Override
                    public void callback(String url, BaseData any, AjaxStatus status) {
                        // Same success rule as the load: body resultId and HTTP status must both
                        // be 200.
                        if (any != null && any.getResultId() == 200 && status.getCode() == 200) {

                            Toast.makeText(ComFormActivity.this, "提交成功!", Toast.LENGTH_SHORT).show();
                            ComFormActivity.this.finish();
                        } else {
                            if (any != null) {
                                Toast.makeText(ComFormActivity.this, any.getResultType(), Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(ComFormActivity.this, "提交失败!", Toast.LENGTH_SHORT).show();
                            }

                        }

                    }
                };

                String url="";
                if("Head".equals(app.getUserInfoEntity().getRoleId())){
                    url = Url.BASEURL + "/kzr/saveRegistryForm";
                }else{
                    url = "https://app.example/pdapp/res/hbres/teacher/saveData";
                }

                // AQuery sends the map as POST form parameters and parses the reply as BaseData.
                cb.params(map).method(Constants.METHOD_POST).url(url).type(BaseData.class);
                ac.transformer(t).ajax(cb);
                break;
        }

    }

    /**
     * Builds one row per input, choosing the layout from the input type and wiring that row's
     * widget to write into valuemap.
     */
    private class Myadapter extends BaseAdapter {


        @Override
        public int getCount() {
            return inputs == null ? 0 : inputs.size();
        }

        @Override
        public Object getItem(int i) {
            return inputs == null ? null : inputs.get(i);
        }

        @Override
        public long getItemId(int i) {
            // Row ids are not used, so every row reports 0.
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            final FormBean.InputsBean input = inputs.get(i);
            // unknown input types fall back to the recycled view
            View v = view;

            // The answer is read from valuemap, not from an old widget, so a row rebuilt after
            // scrolling shows what was entered before; a null entry shows as blank.
            final String value = valuemap.get(input.getInputId()) == null ? "" : valuemap.get(input.getInputId()).toString();

            final boolean isReadOnly=input.isReadonly();


            if ("text".equals(input.getInputType()) || "textarea".equals(input.getInputType())) {

                // A fresh view is inflated on every call and the recycled one is ignored, so a
                // listener bound to another row's input id never carries over.
                v = View.inflate(ComFormActivity.this, R.layout.input_text, null);

                TextView tv_name_txt = (TextView) v.findViewById(R.id.name_txt);
                final EditText et = (EditText) v.findViewById(R.id.edittext);
                tv_name_txt.setText(input.getLabel());
                if(isReadOnly){
                    et.setEnabled(false);
                }
                // The text is set before the watcher is attached, so prefilling does not write
                // back into valuemap.
                et.setText(value);
                et.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                    }

                    @Override
                    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                        // Every change stores the trimmed text, so trailing spaces never reach the
                        // submit check.
                        valuemap.put(input.getInputId(), et.getText().toString().trim());
                    }

                    @Override
                    public void afterTextChanged(Editable editable) {

                    }
                });
            } else if ("select".equals(input.getInputType())) {
                v = View.inflate(ComFormActivity.this, R.layout.input_select, null);

                TextView tv_name_txt = (TextView) v.findViewById(R.id.name_txt);
                Spinner sp_spinner = (Spinner) v.findViewById(R.id.spinner);


                // Spinner labels come from option descriptions, and the stored answers come from
                // option ids at the same positions.
                final List<OptionsEntity> ops = input.getOps();
                final List<String> names = new ArrayList<String>();
                if (ops != null) {
                    for (OptionsEntity option : ops) {
                        names.add(option.getOptionDesc());
                    }

                    // A blank first choice is added unless the first description is already empty.
                    // With options A (id 1) and B (id 2), names becomes "", A, B.
                    if (!TextUtils.isEmpty(names.get(0)))
                        names.add(0, "");
                }

                final List<String> values = new ArrayList<>();
                if (ops != null) {
                    for (OptionsEntity option : ops) {
                        values.add(option.getOptionId());
                    }

                    // The ids get the same leading blank, giving "", 1, 2, so spinner position i
                    // maps to values.get(i); picking B, position 2, stores "2".
                    if (!TextUtils.isEmpty(values.get(0)))
                        values.add(0, "");
                }


                tv_name_txt.setText(input.getLabel());
                if (isReadOnly) {
                    sp_spinner.setEnabled(false);
                }
                ArrayAdapter adapter = new ArrayAdapter(ComFormActivity.this, R.layout.simpledropdowntext, names);
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

                sp_spinner.setAdapter(adapter);

                // Spinner also reports the selection made below, so building a row writes its
                // current choice, or "" for the blank, into both keys.
                sp_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                        String value = values.get(i);
                        valuemap.put(input.getInputId(), value);
                        valuemap.put(input.getInputId() + "_name", value);
                        Log.i("test", "onItemSelected" + valuemap.toString());
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> adapterView) {

                    }
                });

                // The row selects the position whose id equals the stored answer; with no match it
                // stays on position 0, the blank entry.
                for (int j = 0; j < values.size(); j++) {
                    if (values.get(j).equals(value)) {
                        sp_spinner.setSelection(j);
                        break;
                    }
                }


            } else if ("date".equals(input.getInputType())) {
                v = View.inflate(ComFormActivity.this, R.layout.input_date, null);

                TextView tv_name_txt = (TextView) v.findViewById(R.id.name_txt);
                final TextView et_edittext = (TextView) v.findViewById(R.id.edittext);
                tv_name_txt.setText(input.getLabel());
                et_edittext.setText(value);
                if(isReadOnly){
                    et_edittext.setEnabled(false);
                }
                et_edittext.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The picker always opens on the current date, not on the date already in
                        // the field.
                        final Calendar calendar = Calendar.getInstance(Locale.getDefault());
                        final SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
                        new DatePickerDialog(ComFormActivity.this, new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                                calendar.set(Calendar.YEAR, year);
                                // DatePicker and Calendar both count months from 0, so the month
                                // passes through unchanged.
                                calendar.set(Calendar.MONTH, month);
                                calendar.set(Calendar.DAY_OF_MONTH, day);
                                // The stored answer is a yyyy-MM-dd string, the same text that is
                                // shown in the field.
                                String time = df.format(calendar.getTime());
                                et_edittext.setText(time);
                                valuemap.put(input.getInputId(), time);
                            }
                        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
                    }
                });

            }

            // Logs the whole answer map each time a row is built.
            Log.i("test", "" + valuemap.toString());

            return v;
        }
    }
}
