/*
 * Binds a list of form-field entities to a RecyclerView, using one layout for each kind of field
 * chosen from the entity's input-type string. User edits are written straight back into each
 * entity through text watchers, date pickers and spinner selections, so the data list itself holds
 * the form's current values. Picking an option in the row whose input id is "deptFlow" replaces
 * the options of every "schDeptFlow" row and rebinds those rows. Text rows keep their watcher in
 * the EditText tag, so a recycled view can drop the old watcher before new text is set.
 */
package com.dorvonor.cdzp.main.teacher_new.adapter;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.util.MultiTypeDelegate;
import com.hbzp.app.R;
import com.dorvonor.cdzp.app.util.TimeUtil;
import com.dorvonor.cdzp.bean.student.InputEntity;
import com.dorvonor.cdzp.bean.student.OptionsEntity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class TeacherExerciseDetailAdapter extends BaseQuickAdapter<InputEntity, BaseViewHolder> {
    /**
     * View-type keys returned by the delegate; each one is mapped to a layout in the constructor,
     * and convert switches on the same values.
     */
    private static final int ITEMTYPE_TEXT = 0x1;
    private static final int ITEMTYPE_DATE = 0x2;
    private static final int ITEMTYPE_SELECT = 0x3;
    private static final int ITEMTYPE_TEXTAREA = 0x4;
    private static final int ITEMTYPE_TITLE = 0x5;
    private static final int ITEMTYPE_IMAGE = 0x6;
    private Context context;
    private SpinnerTypeListener spinnerTypeListener;
    /**
     * One picker helper is shared by every date row bound by this adapter.
     */
    TimeUtil timeUtil = new TimeUtil();

    public TeacherExerciseDetailAdapter(@Nullable List<InputEntity> data, Context context) {
        super(data);
        this.context = context;
        setMultiTypeDelegate(new MultiTypeDelegate<InputEntity>() {
            @Override
            protected int getItemType(InputEntity inputEntity) {
                // Comparing from the literal side means a null input type just fails each test and
                // falls through to the text layout below.
                if ("text".equals(inputEntity.getInputType())) {//普通框
                    return ITEMTYPE_TEXT;
                } else if ("date".equals(inputEntity.getInputType())) {//日期选择框
                    return ITEMTYPE_DATE;
                } else if ("select".equals(inputEntity.getInputType())//select下拉框
                        || "combox".equals(inputEntity.getInputType())//combox下拉框
                        || "radio".equals(inputEntity.getInputType())) {//单选框
                    // Three input types share the spinner layout, so select, combox and radio rows
                    // all bind the same way in convert.
                    return ITEMTYPE_SELECT;
                } else if ("textarea".equals(inputEntity.getInputType())) {//文本域
                    return ITEMTYPE_TEXTAREA;
                } else if ("title".equals(inputEntity.getInputType())) {//分类分割条目
                    return ITEMTYPE_TITLE;
                } else if ("imageList".equals(inputEntity.getInputType())) {//图片列表
                    return ITEMTYPE_IMAGE;
                }
                // Unknown input types are shown as plain text rows rather than failing.
                return ITEMTYPE_TEXT;
            }
        });
        // Every type the delegate can return has a layout registered here; a type left out of this
        // chain would have no layout to inflate.
        getMultiTypeDelegate().registerItemType(ITEMTYPE_TEXT, R.layout.item_typetext)
                .registerItemType(ITEMTYPE_DATE, R.layout.item_typedate)
                .registerItemType(ITEMTYPE_TEXTAREA, R.layout.item_typetextarea)
                .registerItemType(ITEMTYPE_TITLE, R.layout.item_typetitle)
                .registerItemType(ITEMTYPE_SELECT, R.layout.item_typeselect)
                .registerItemType(ITEMTYPE_IMAGE, R.layout.item_typeimagelist);
    }

    /**
     * A null listener is allowed; the spinner callback checks for it before calling changeType.
     */
    public void setSpinnerTypeListener(SpinnerTypeListener spinnerTypeListener) {
        this.spinnerTypeListener = spinnerTypeListener;
    }

    @Override
    protected void convert(BaseViewHolder helper, InputEntity item) {

        // This is a snapshot taken at bind time; the pickers and spinner callbacks later read and
        // write the entity directly.
        String value = item.getValue();
        switch (helper.getItemViewType()) {
            case ITEMTYPE_TEXT:
                TextView textView = helper.getView(R.id.tv_title);
                EditText editText = helper.getView(R.id.et_content);
                textView.setText(item.getLabel());
                setTextChangedListener(editText, item);
                break;
            case ITEMTYPE_TEXTAREA:
                TextView textView2 = helper.getView(R.id.tv_title);
                EditText editText2 = helper.getView(R.id.et_content);
                textView2.setText(item.getLabel());
                setTextChangedListener(editText2, item);
                break;
            case ITEMTYPE_DATE:
                TextView textView3 = helper.getView(R.id.tv_title);
                TextView tv_content = helper.getView(R.id.tv_content);
                textView3.setText(item.getLabel());
                tv_content.setText(value);
                // A read-only row disables the text view, so taps do not open a picker.
                tv_content.setEnabled(!item.isReadonly());
                // Date rows expect getVerify() to return an object. A missing format is written
                // back into it, so later binds of the same entity reuse "yyyy-MM-dd".
                if (item.getVerify().dateFmt == null) {
                    item.getVerify().dateFmt = "yyyy-MM-dd";
                }
                // The formatter is built once per bind and captured by the click listener below.
                final SimpleDateFormat dateformat = new SimpleDateFormat(item.getVerify().dateFmt, Locale.CHINA);
                tv_content.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Only this exact pattern opens the picker that includes a time of day.
                        // Any other pattern, including the "yyyy-MM-dd" default, uses the
                        // year-month-day picker.
                        if ("yyyy-MM-dd HH:mm".equals(item.getVerify().dateFmt)) {
                            timeUtil.pickTime(context,
                                    tv_content,
                                    dateformat,
                                    false,
                                    true,
                                    true,
                                    true,
                                    true,
                                    true,
                                    false, new TimeUtil.onDateSelectListener() {
                                        @Override
                                        public void onTimeSelect(View v, String result) {
                                            // Both the view and the entity are updated, so the
                                            // chosen date survives a rebind of this row.
                                            tv_content.setText(result);
                                            item.setValue(result);
                                        }
                                    });
                        } else {
                            timeUtil.pickYearMonthDay(context,
                                    tv_content,
                                    dateformat, new TimeUtil.onDateSelectListener() {
                                        @Override
                                        public void onTimeSelect(View v, String result) {
                                            tv_content.setText(result);
                                            item.setValue(result);
                                        }
                                    });
                        }
                    }
                });
                break;
            case ITEMTYPE_SELECT:
                TextView textView4 = helper.getView(R.id.tv_title);
                Spinner spinner = helper.getView(R.id.spinner);
                textView4.setText(item.getLabel());
                spinner.setEnabled(!item.isReadonly());

                final List<OptionsEntity> options = item.getOptions();
                // Labels are added in option order, so spinner position i always refers to
                // options.get(i) in the callbacks below.
                List<String> datas = new ArrayList<>();
                // With null options the row shows only its label and enabled state, and an empty
                // spinner.
                if (options != null) {
                    for (int i = 0; i < options.size(); i++) {
                        datas.add(options.get(i).getOptionDesc());
                    }
                    // The closed spinner shows R.layout.textview, while dropdown rows inflate
                    // textview_center only when no recycled view is passed in.
                    ArrayAdapter adapter = new ArrayAdapter<String>(context, R.layout.textview, datas) {
                        @Override
                        public View getDropDownView(int position, View convertView, ViewGroup parent) {
                            if (convertView == null) {
                                convertView = View.inflate(context, R.layout.textview_center, null);
                            }
                            ((TextView) convertView.findViewById(R.id.tv)).setText(getItem(position));
                            return convertView;
                        }
                    };
                    spinner.setAdapter(adapter);

                    // Options are matched by id with no early exit, so if ids repeat the last
                    // match is selected. If nothing matches, the spinner keeps its default
                    // position.
                    for (int i = 0; i < options.size(); i++) {
                        if (options.get(i).getOptionId().equals(value)) {
                            spinner.setSelection(i);
                        }
                    }
                    spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                            // The list is read when the callback fires, so the scan sees the
                            // adapter's current rows.
                            List<InputEntity> datas = getData();
                            if (spinnerTypeListener != null) {
                                // Comparing against the stored value stops changeType from firing
                                // when the spinner reports the option the row already holds, such
                                // as the one restored by setSelection. A null stored value never
                                // matches, so the listener is called.
                                if (!options.get(position).getOptionId().equalsIgnoreCase(item.getValue())) {
                                    spinnerTypeListener.changeType(options.get(position).getOptionId());
                                }
                            }

                            // The value is stored only after the comparison above, so that check
                            // sees the previous value.
                            item.setValue(options.get(position).getOptionId());
                            if ("deptFlow".equals(item.getInputId())) {
                                // Refresh the dependent rotation-department options for the chosen department
                                List<OptionsEntity> deptItems = options.get(position).deptItems;
                                for (int i = 0; i < datas.size(); i++) {
                                    InputEntity inputEntity = datas.get(i);
                                    if ("schDeptFlow".equals(inputEntity.getInputId())) {
                                        inputEntity.setOptions(deptItems);
                                        // Rebinding the dependent row builds its spinner from
                                        // deptItems. If deptItems is null, that row takes the
                                        // empty-spinner branch below.
                                        notifyItemChanged(i);
                                    }
                                }
                            }
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {

                        }
                    });
                } else {
                    // The old listener is cleared before the empty adapter is set, so a recycled
                    // spinner cannot write a selection into this row's entity.
                    spinner.setOnItemSelectedListener(null);
                    spinner.setAdapter(new ArrayAdapter<String>(context, R.layout.textview, datas));
                }

                break;
            case ITEMTYPE_IMAGE:
                TextView textView5 = helper.getView(R.id.tv_title);
                textView5.setText(item.getLabel());
                // Image rows show the raw value string in tv_value next to the label.
                helper.setText(R.id.tv_value, item.getValue());
                break;
            case ITEMTYPE_TITLE:
                TextView textView6 = helper.getView(R.id.tv_title);
                textView6.setText(item.getLabel());
                break;
            // The delegate only returns the six types above, so this branch shows just the label
            // for any other view type.
            default:
                TextView textView7 = helper.getView(R.id.tv_title);
                textView7.setText(item.getLabel());
                break;
        }

    }


    /**
     * Order matters here. The recycled watcher is removed first, so setText cannot write this
     * item's value into the entity the view held before. The new watcher is attached only after
     * the text is set.
     */
    private void setTextChangedListener(EditText editText, InputEntity inputEntity) {

        // Detach the watcher left over from a recycled view before binding new data
        if (editText.getTag() instanceof MyWatcher) {
            editText.removeTextChangedListener((TextWatcher) editText.getTag());
            Log.e("removeTextChanged", "removeTextChangedListener");
        }
        editText.setText(inputEntity.getValue());
        editText.setEnabled(!inputEntity.isReadonly());
        MyWatcher myWatcher = new MyWatcher(editText, inputEntity);
        editText.addTextChangedListener(myWatcher);
        // The tag is where the next bind of this EditText looks for the watcher to remove.
        editText.setTag(myWatcher);
    }

    /**
     * Called with the newly chosen option id only when a spinner selection differs from the row's
     * stored value, compared ignoring case.
     */
    public interface SpinnerTypeListener {
        void changeType(String optionId);
    }


    /**
     * Bound to one EditText and one entity, and replaced on every rebind through
     * setTextChangedListener.
     */
    private class MyWatcher implements TextWatcher {
        private final EditText etStuname;
        private final InputEntity item;

        public MyWatcher(EditText editText, InputEntity inputEntity) {
            this.etStuname = editText;
            this.item = inputEntity;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Every edit overwrites the entity value with the full current text; clearing the
            // field stores an empty string.
            item.setValue(s.toString());
            Log.e("afterTextChanged", s.toString());
        }
    }
}
