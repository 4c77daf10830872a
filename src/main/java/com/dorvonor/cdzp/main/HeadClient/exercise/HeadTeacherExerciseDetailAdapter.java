/*
 * Renders a form as a RecyclerView list in which each InputEntity row is drawn by one of six
 * layouts, chosen from its inputType string. convert binds each row's widgets and writes user
 * edits back into the entity, so the data list itself holds the form state. Text and textarea rows
 * share setTextChangedListener and MyWatcher, and date rows open a TimeUtil picker. Select rows
 * build a Spinner whose selection handler can replace the options of the speakerFlow and
 * schDeptFlow rows, fill the speakerPhone row, and call notifyItemChanged so those rows rebind.
 * speakerPhoneIndex is shared by the spinner handler and MyWatcher, so a speaker must be selected
 * before typed contact text is mirrored into that row.
 */
package com.dorvonor.cdzp.main.HeadClient.exercise;

import android.content.Context;
import android.support.annotation.NonNull;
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

public class HeadTeacherExerciseDetailAdapter extends BaseQuickAdapter<InputEntity, BaseViewHolder>  {
    /**
     * Row type ids returned by the delegate; each one is registered to one layout in the
     * constructor, and convert switches on the same values.
     */
    private static final int ITEMTYPE_TEXT = 0x00000001;
    private static final int ITEMTYPE_DATE = 0x00000002;
    private static final int ITEMTYPE_SELECT = 0x00000003;
    private static final int ITEMTYPE_TEXTAREA = 0x00000004;
    private static final int ITEMTYPE_TITLE = 0x00000005;
    private static final int ITEMTYPE_IMAGE = 0x00000006;

    TimeUtil timeUtil=new TimeUtil();
    private Context context;

    private int speakerFlowIndex; //所选讲师的选项索引
    private int deptFlowIndex; //最近绑定的下拉条目位置
    private int speakerPhoneIndex = -1; //联系方式条目的位置

    /**
     * Optional hook told about a changed option id; it is checked for null before each call.
     */
    private SpinnerTypeListener spinnerTypeListener;
    public interface SpinnerTypeListener{
        public void changeType(String inputId);
    }
    public void setSpinnerTypeListener(SpinnerTypeListener spinnerTypeListener){
        this.spinnerTypeListener=spinnerTypeListener;
    }

    public HeadTeacherExerciseDetailAdapter(@Nullable List<InputEntity> data, Context context) {
        super(data);
        this.context = context;
                // The constant is always the receiver of equals, so a null inputType is handled
                // and falls through to the text layout, as does any unknown type such as "number";
                // "select", "combox" and "radio" all share the spinner layout.
                setMultiTypeDelegate(new MultiTypeDelegate<InputEntity>() {
                    @Override
                    protected int getItemType(InputEntity entity) {
                        //根据你的实体类来判断布局类型
                        if ("text".equals(entity.inputType)) {
                            return ITEMTYPE_TEXT;
                        } else if ("date".equals(entity.inputType)) {
                            return ITEMTYPE_DATE;
                        }else if ("select".equals(entity.inputType)||"combox".equals(entity.inputType)||"radio".equals(entity.inputType)) {
                            return ITEMTYPE_SELECT;
                        }else if ("textarea".equals(entity.inputType)) {
                            return ITEMTYPE_TEXTAREA;
                        }else if ("title".equals(entity.inputType)) {
                            return ITEMTYPE_TITLE;
                        } else if ("imageList".equals(entity.inputType)) {
                            return ITEMTYPE_IMAGE;
                        }

                        return ITEMTYPE_TEXT;
                    }
                });
                //绑定 layout 类型
                getMultiTypeDelegate()
                        .registerItemType(ITEMTYPE_TEXT, R.layout.item_typetext)
                        .registerItemType(ITEMTYPE_DATE, R.layout.item_typedate)
                        .registerItemType(ITEMTYPE_TEXTAREA, R.layout.item_typetextarea)
                        .registerItemType(ITEMTYPE_TITLE, R.layout.item_typetitle)
                        .registerItemType(ITEMTYPE_SELECT, R.layout.item_typeselect)
                        .registerItemType(ITEMTYPE_IMAGE, R.layout.item_typeimagelist);

    }

    @Override
    protected void convert(BaseViewHolder helper, InputEntity item) {
        // The stored value is captured before binding; the select case compares option ids against
        // it to restore the spinner position.
        String value=item.value;
        switch (helper.getItemViewType()) {
            case ITEMTYPE_TEXT:
                TextView tv_title=helper.getView(R.id.tv_title);
                EditText et_content=helper.getView(R.id.et_content);
                tv_title.setText(item.label);
                setTextChangedListener(et_content,item);
                break;
            case ITEMTYPE_DATE:
                 TextView textView1=helper.getView(R.id.tv_title);
                final TextView tvContent=helper.getView(R.id.tv_content);
                textView1.setText(item.label);
                tvContent.setText(value);
                tvContent.setEnabled(!item.readonly);
                // The default pattern is written into the entity itself, so later binds and the
                // click handler read the same pattern; date rows need a non-null verify object.
                if (item.verify.dateFmt==null){
                    item.verify.dateFmt="yyyy-MM-dd";
                }
                final SimpleDateFormat dateformat=new SimpleDateFormat(item.verify.dateFmt, Locale.CHINA);
                tvContent.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Only the exact pattern "yyyy-MM-dd HH:mm" opens the picker that includes
                        // time, and every other pattern, including the default, opens the
                        // year-month-day picker.
                        if ("yyyy-MM-dd HH:mm".equals(item.verify.dateFmt)){
                            timeUtil.pickTime(context,tvContent, dateformat, false, true, true, true, true, true,false,new TimeUtil.onDateSelectListener() {
                                @Override
                                public void onTimeSelect(View v, String time) {
                                    // The picked string goes into both the view and the entity, so
                                    // a later rebind shows the same date.
                                    tvContent.setText(time);
                                    item.value= time;
                                }
                            });
                        }else{
                            timeUtil.pickYearMonthDay(context,tvContent, dateformat, new TimeUtil.onDateSelectListener() {
                                @Override
                                public void onTimeSelect(View v, String time) {
                                    tvContent.setText(time);
                                    item.value= time;
                                }
                            });
                        }
                    }
                });
              break;
            case ITEMTYPE_TEXTAREA:
                TextView tv_title2=helper.getView(R.id.tv_title);
                EditText et_content2=helper.getView(R.id.et_content);
                tv_title2.setText(item.label);
                setTextChangedListener(et_content2,item);
                break;
            case ITEMTYPE_TITLE:
                TextView tv_title1=helper.getView(R.id.tv_title);
                tv_title1.setText(item.label);
                break;

            case ITEMTYPE_SELECT:
                deptFlowIndex=helper.getAdapterPosition();
                TextView tv_title3=helper.getView(R.id.tv_title);
                Spinner spinner=helper.getView(R.id.spinner);
                tv_title3.setText(item.label);
                spinner.setEnabled(!item.readonly);
                final List<OptionsEntity> options=item.getOptions();
                List<String> spinnerlist= new ArrayList<>();
                // With no options, the listener is cleared before an empty adapter is set, so a
                // recycled spinner cannot fire a previous row's handler; return leaves convert at
                // once.
                if (options==null) {
                    spinner.setOnItemSelectedListener(null);
                    spinner.setAdapter(new ArrayAdapter<String>(context,R.layout.textview,spinnerlist));
                    return;
                }
                // Spinner positions match indexes in options, and the selection handler relies on
                // that to look up the chosen option.
                for (int i=0;i<options.size();i++) {
                    spinnerlist.add(options.get(i).getOptionDesc());
                }
                // The closed spinner uses R.layout.textview through ArrayAdapter, while each
                // dropdown entry is inflated from textview_center and reuses convertView when one
                // is given.
                ArrayAdapter<String> adapter=new ArrayAdapter<String>(context,R.layout.textview,spinnerlist){
                    @Override
                    public View getDropDownView(int position, View convertView, @NonNull ViewGroup parent) {  //下拉显示调用
                       if (convertView==null){
                           convertView= View.inflate(context, R.layout.textview_center,null);
                       }
                        TextView textView= (TextView) convertView.findViewById(R.id.tv);
                        textView.setText(getItem(position));
                        return convertView;
                    }
                };//创建下拉列表的适配器
                // A Spinner also reports its initial selection, so this handler can run right
                // after binding, not only when the user picks an option.
                spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        List<InputEntity> list=getData();

                        // changeType fires only when the chosen id differs from the stored value,
                        // ignoring case, so a stored "a12" and an option "A12" count as unchanged;
                        // a null stored value counts as a change.
                        if (spinnerTypeListener!=null&&!options.get(position).getOptionId().equalsIgnoreCase(item.getValue())){
                            spinnerTypeListener.changeType(options.get(position).getOptionId());
                        }
                        // The value is stored after the comparison above, so the comparison still
                        // sees the old value.
                        item.setValue(options.get(position).getOptionId());

                        // A department option carries nested items and deptItems lists, which
                        // become the options of every speakerFlow and schDeptFlow row in the list;
                        // speakerPhone rows are only rebound.
                        if ("deptFlow".equals(item.getInputId())){
                            //科室选择回调，动态设置讲师选项和发送部门选项
                            List<OptionsEntity> speakerFlowoptions =options.get(position).items;
                            List<OptionsEntity> schDeptFlowoptions =options.get(position).deptItems;
                            for (int j=0;j<list.size();j++){
                                InputEntity temp=list.get(j);
                                if ("speakerFlow".equals(temp.getInputId())){
                                    //刷新老师选项
                                    temp.setOptions(speakerFlowoptions);
                                    notifyItemChanged(j);
                                }
                                if ("speakerPhone".equals(temp.getInputId())){
                                    //刷新联系方式选项
                                    notifyItemChanged(j);
                                }
                                if ("schDeptFlow".equals(temp.getInputId())){
                                    //刷新发送部门选项
                                    temp.setOptions(schDeptFlowoptions);
                                    notifyItemChanged(j);
                                }

                            }

                        }
                        // Choosing a speaker fills each speakerPhone row from the chosen option's
                        // userPhone.
                        if ("speakerFlow".equals(item.getInputId())){
                            //讲师选择回调，动态设置讲师联系方式
                            speakerFlowIndex = position;

                            String speakerPhone =options.get(position).userPhone;
                            for (int j=0;j<list.size();j++){
                                InputEntity temp=list.get(j);
                                if ("speakerPhone".equals(temp.getInputId())){
                                    // Remembered so MyWatcher can copy typed text into this row.
                                    // Until a speaker is selected, it stays at its initial -1.
                                    speakerPhoneIndex=j;

                                    //联系方式为空时填入讲师电话
                                    String speakerPhoneValue=mData.get(speakerPhoneIndex).getValue();
                                    // An empty contact value takes the speaker's phone, while a
                                    // non-empty one is kept, so text already in the field survives
                                    // a change of speaker.
                                    if (speakerPhoneValue.equals("")){
                                        temp.value=speakerPhone;
                                    }else{
                                        temp.value=speakerPhoneValue;
                                    }

                                    notifyItemChanged(j);
                                }

                            }

                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {
                    }
                });
               // The listener is attached before the adapter is set; the loop then selects the
               // option whose id equals the captured value, and with duplicate ids the last match
               // wins, while with no match the spinner keeps its first position.
               spinner.setAdapter(adapter);
                for (int i=0;i<options.size();i++) {
                    if (options.get(i).getOptionId().equals(value)) {
                        spinner.setSelection(i);
                    }
                }
                break;
            case ITEMTYPE_IMAGE:
                TextView tv_title4=helper.getView(R.id.tv_title);
                tv_title4.setText(item.label);
                // Image rows only show the stored value as text, through the holder helper.
                helper.setText(R.id.tv_value,item.value);
                break;
            default:
                TextView tv_title8=helper.getView(R.id.tv_title);
                tv_title8.setText(item.label);
                break;

        }
    }
    public class ViewHolderSelect{
        TextView nameTxt;
        Spinner spinner;
    }

    /**
     * A recycled EditText may still carry the watcher of an earlier item; it is kept in the tag
     * and removed before setText, otherwise setText would write this row's value into that earlier
     * item.
     */
    private void setTextChangedListener(EditText et_stuname, InputEntity item) {
        if (et_stuname.getTag() instanceof MyWatcher) {
            et_stuname.removeTextChangedListener((MyWatcher) et_stuname.getTag());
            Log.e("removeTextChanged","removeTextChangedListener");
        }
        et_stuname.setText(item.value);
        et_stuname.setEnabled(!item.readonly);
        // The new watcher is added only after setText, so loading the stored value does not
        // trigger a write-back.
        MyWatcher watcher= new MyWatcher(et_stuname, item);
        et_stuname.addTextChangedListener(watcher);
        et_stuname.setTag(watcher);
    }

    /**
     * Each watcher is tied to one EditText and one entity and copies every finished edit into that
     * entity's value.
     */
    private class MyWatcher implements TextWatcher {
        private final EditText etStuname;
        private final InputEntity item;

        public MyWatcher(EditText etStuname, InputEntity item) {
            this.etStuname = etStuname;
            this.item = item;
        }

        @Override
        public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
        }

        @Override
        public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
        }

        @Override
        public void afterTextChanged(Editable arg0) {
            item.value=arg0.toString();
            Log.e("afterTextChanged",arg0.toString());
            // Rows labelled "联系方式" also copy the text into the row at speakerPhoneIndex, once known.
            if (item.getLabel().equals("联系方式") && speakerPhoneIndex >= 0) {
                mData.get(speakerPhoneIndex).setValue(arg0.toString());
            }

        }
    }
}
