/*
 * Lets a reviewer pick one rating out of nine radio buttons and hands the choice back to the
 * launching screen. The buttons sit in three RadioGroups, and onCheckedChanged keeps them acting
 * as one single choice. initView uses the launch Intent's flags number (1 to 8 or 10 to 21) to
 * pick a GroupData field, a heading extra and, later, a result key and code. It fills that field
 * from the "data" extra and pre-checks the matching button. SaveData runs when the back text is
 * clicked or the back key is pressed: it writes the current choice into the same field through
 * setData, sets the result and finishes.
 */
package com.dorvonor.cdzp.main.teacher_new;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.hbzp.app.R;
import com.dorvonor.cdzp.base.BaseActivity;
import com.dorvonor.cdzp.main.teacher_new.bean.GroupData;

/**
 * Registered as the checked-change listener of all three groups, so one callback keeps the nine
 * buttons mutually exclusive.
 */
public class CommonReviewActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {
    private RadioGroup group1, group2,group3;
    private RadioButton button1, button2, button3, button4, button5, button6, button7,button8,button9;
    /**
     * Re-entrancy guard: it is true only while onCheckedChanged is clearing the other groups, so
     * the callbacks those clears raise do nothing.
     */
    private Boolean changeGroup = false;

    /**
     * Launch Intent, cached in initView; later reads call getIntent() again and get the same
     * Intent.
     */
    private Intent intent;
    private TextView vTitle,title;

    /**
     * Flag-specific holders: only the field matching the launch flags is assigned in initView, and
     * the rest stay null for the life of the activity.
     */
    private GroupData miantandata;
    private TextView back;
    private GroupData checkdata;
    private GroupData guanhuaidata;
    private GroupData panduandata;
    private GroupData jinengdata;
    private GroupData xiaonengdata;
    private GroupData zhengtidata;
    private GroupData teachercontentdata;
    private ImageView vReturn;
    private TextView vTopTitle;
    /**
     * oneData through TweleData serve flags 10 to 21 in that order, so flags 10 uses oneData and
     * flags 21 uses TweleData.
     */
    private GroupData oneData;
    private GroupData TwoData;
    private GroupData ThreeData;
    private GroupData FourData;
    private GroupData FiveData;
    private GroupData SixData;
    private GroupData SevenData;
    private GroupData EightData;
    private GroupData NineData;
    private GroupData TenData;
    private GroupData ElevenData;
    private GroupData TweleData;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // All view lookup, listener wiring and restoring of the previous choice happen in initView
        // once the layout is set.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_review);
        initView();

    }


    /**
     * Views must be found before the flag checks below, because buttonSelect calls setChecked on
     * the button fields.
     */
    private void initView() {

         back = (TextView) findViewById(R.id.back);
         // Tapping back saves the current choice and closes the screen, the same path the hardware
         // back key takes.
         back.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View v) {
                 SaveData();
             }
         });

         title=(TextView) findViewById(R.id.title);
         // The layout's own title is hidden, and vTopTitle carries the heading that the launch
         // extras supply.
         title.setVisibility(View.GONE);
        vTopTitle = (TextView) findViewById(R.id.top_title_tv);
        group1 = (RadioGroup) findViewById(R.id.groupone_rg);
        group2 = (RadioGroup) findViewById(R.id.grouptwo_rg);
        group3=(RadioGroup)findViewById(R.id.groupthr_rg);
        button1 = (RadioButton) findViewById(R.id.one_bt);
        button2 = (RadioButton) findViewById(R.id.two_bt);
        button3 = (RadioButton) findViewById(R.id.three_bt);
        button4 = (RadioButton) findViewById(R.id.four_bt);
        button5 = (RadioButton) findViewById(R.id.five_bt);
        button6 = (RadioButton) findViewById(R.id.six_bt);
        button7=(RadioButton)findViewById(R.id.seven_bt);
        button8=(RadioButton)findViewById(R.id.eight_bt);
        button9=(RadioButton)findViewById(R.id.nine_bt);


        // All three groups report to this activity, so a check in any one of them can clear the
        // other two.
        group1.setOnCheckedChangeListener(this);
        group2.setOnCheckedChangeListener(this);
        group3.setOnCheckedChangeListener(this);

        intent =getIntent();

        // The Intent's flags value is compared as a plain number that chooses the screen variant,
        // not tested as bit flags. Each if-block matches one value, so at most one runs, and flags
        // 9 or any unlisted value leaves every data field null.
        if (intent.getFlags()==1){
            miantandata = new GroupData();
            // Requires a GroupData under the "data" extra, because buttonSelect reads its value at
            // once.
            miantandata  = (GroupData) intent.getSerializableExtra("data");
            vTopTitle.setText(getIntent().getStringExtra("interview"));
            // setChecked here fires onCheckedChanged for that group, which clears the other two,
            // so the earlier choice is restored as a single selection.
            buttonSelect(miantandata);//实现对button的选中选项
        }

        if (getIntent().getFlags()==2){
            checkdata = new GroupData();
            checkdata = (GroupData) intent.getSerializableExtra("data");
            vTopTitle.setText(getIntent().getStringExtra("check"));
            buttonSelect(checkdata);//实现对button的选中选项
        }

        if (getIntent().getFlags()==3){
            guanhuaidata = new GroupData();
            guanhuaidata = (GroupData) intent.getSerializableExtra("data");
            vTopTitle.setText(getIntent().getStringExtra("guanhuai"));
            buttonSelect(guanhuaidata);//实现对button的选中选项
        }

        if (getIntent().getFlags()==4){
            panduandata = new GroupData();
            panduandata = (GroupData) intent.getSerializableExtra("data");
            vTopTitle.setText(getIntent().getStringExtra("panduan"));
            buttonSelect(panduandata);//实现对button的选中选项
        }

        if (getIntent().getFlags()==5){
            jinengdata = new GroupData();
            jinengdata = (GroupData) intent.getSerializableExtra("data");
            vTopTitle.setText(getIntent().getStringExtra("jineng"));
            buttonSelect(jinengdata);//实现对button的选中选项
        }

        if (getIntent().getFlags()==6){
            xiaonengdata = new GroupData();
            xiaonengdata = (GroupData) intent.getSerializableExtra("data");
            vTopTitle.setText(getIntent().getStringExtra("xiaoneng"));
            buttonSelect(xiaonengdata);//实现对button的选中选项
        }

        if (getIntent().getFlags()==7){
            zhengtidata = new GroupData();
            zhengtidata = (GroupData) intent.getSerializableExtra("data");
            vTopTitle.setText(getIntent().getStringExtra("zhengti"));
            buttonSelect(zhengtidata);//实现对button的选中选项
        }

        if (getIntent().getFlags()==8){
            teachercontentdata = new GroupData();
            teachercontentdata = (GroupData) intent.getSerializableExtra("data");
            vTopTitle.setText(getIntent().getStringExtra("teachercontent"));
            buttonSelect(teachercontentdata);//实现对button的选中选项
        }
        // Flags 10 to 21 all read their heading from the shared "title" extra, whereas flags 1 to
        // 8 each use a key of their own.
        if (getIntent().getFlags()==10){
            oneData = new GroupData();
            oneData = (GroupData) intent.getSerializableExtra("data");
            vTopTitle.setText(getIntent().getStringExtra("title"));
            buttonSelect(oneData);//实现对button的选中选项
        }
        if (getIntent().getFlags()==11){
            TwoData = new GroupData();
            TwoData = (GroupData) intent.getSerializableExtra("data");
            vTopTitle.setText(getIntent().getStringExtra("title"));
            buttonSelect(TwoData);//实现对button的选中选项
        }
        if (getIntent().getFlags()==12){
            ThreeData = new GroupData();
            ThreeData = (GroupData) intent.getSerializableExtra("data");
            vTopTitle.setText(getIntent().getStringExtra("title"));
            buttonSelect(ThreeData);//实现对button的选中选项
        }
        if (getIntent().getFlags()==13){
            FourData = new GroupData();
            FourData = (GroupData) intent.getSerializableExtra("data");
            vTopTitle.setText(getIntent().getStringExtra("title"));
            buttonSelect(FourData);//实现对button的选中选项
        }
        if (getIntent().getFlags()==14){
            FiveData = new GroupData();
            FiveData = (GroupData) intent.getSerializableExtra("data");
            vTopTitle.setText(getIntent().getStringExtra("title"));
            buttonSelect(FiveData);//实现对button的选中选项
        }
        if (getIntent().getFlags()==15){
            SixData = new GroupData();
            SixData = (GroupData) intent.getSerializableExtra("data");
            vTopTitle.setText(getIntent().getStringExtra("title"));
            buttonSelect(SixData);//实现对button的选中选项
        }
        if (getIntent().getFlags()==16){
            SevenData = new GroupData();
            SevenData = (GroupData) intent.getSerializableExtra("data");
            vTopTitle.setText(getIntent().getStringExtra("title"));
            buttonSelect(SevenData);//实现对button的选中选项
        }
        if (getIntent().getFlags()==17){
            EightData = new GroupData();
            EightData = (GroupData) intent.getSerializableExtra("data");
            vTopTitle.setText(getIntent().getStringExtra("title"));
            buttonSelect(EightData);//实现对button的选中选项
        }
        if (getIntent().getFlags()==18){
            NineData = new GroupData();
            NineData = (GroupData) intent.getSerializableExtra("data");
            vTopTitle.setText(getIntent().getStringExtra("title"));
            buttonSelect(NineData);//实现对button的选中选项
        }
        if (getIntent().getFlags()==19){
            TenData = new GroupData();
            TenData = (GroupData) intent.getSerializableExtra("data");
            vTopTitle.setText(getIntent().getStringExtra("title"));
            buttonSelect(TenData);//实现对button的选中选项
        }
        if (getIntent().getFlags()==20){
            ElevenData = new GroupData();
            ElevenData = (GroupData) intent.getSerializableExtra("data");
            vTopTitle.setText(getIntent().getStringExtra("title"));
            buttonSelect(ElevenData);//实现对button的选中选项
        }
        if (getIntent().getFlags()==21){
            TweleData = new GroupData();
            TweleData = (GroupData) intent.getSerializableExtra("data");
            vTopTitle.setText(getIntent().getStringExtra("title"));
            buttonSelect(TweleData);//实现对button的选中选项
        }
    }



    /**
     * 实现RadioGroup的单选
     *
     * @param group
     * @param checkedId -1是未选中任何一个RadioButton，否则为选中某个Radiobutton
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {

        // Only a real selection (checkedId above -1) clears the other groups. Clearing is skipped
        // when the callback comes from one of these clears.
        if (group != null) {
            if (checkedId > -1) {
                // When changeGroup is true the call came from the clearCheck calls below, so it is
                // ignored. This stops a clear in one group from clearing back into the group the
                // user just tapped.
                if (!changeGroup) {
                    if (group == group1) {
                        changeGroup = true;
                        // clearCheck fires this listener again for the cleared group with
                        // checkedId -1. The -1 test and the guard both stop that call from acting.
                        group2.clearCheck();
                        group3.clearCheck();
                        changeGroup = false;
                    }
                    else if (group == group2){
                        changeGroup = true;
                        group1.clearCheck();
                        group3.clearCheck();
                        changeGroup = false;
                    }
                    else if(group == group3) {
                        changeGroup = true;
                        group1.clearCheck();
                        group2.clearCheck();
                        changeGroup = false;
                    }
                }
            }
        }
    }


    /**
     * Checks the button whose number equals the stored value, "1" to "9". This runs only while
     * initView restores a previous choice.
     */
    private void buttonSelect(GroupData data) {
        // A null or empty value leaves every button unchecked, so the screen opens with no choice.
        if(!TextUtils.isEmpty(data.getValues()))
        {
            switch (data.getValues()) {
                case "1":
                    button1.setChecked(true);
                    break;
                case "2":
                    button2.setChecked(true);
                    break;
                case "3":
                    button3.setChecked(true);
                    break;
                case "4":
                    button4.setChecked(true);
                    break;
                case "5":
                    button5.setChecked(true);
                    break;
                case "6":
                    button6.setChecked(true);
                    break;
                case "7":
                    button7.setChecked(true);
                    break;
                case "8":
                    button8.setChecked(true);
                    break;
                case "9":
                    button9.setChecked(true);
                    break;
                // A value outside "1" to "9" selects nothing, and the stored value is then kept
                // unless the user picks a button before leaving.
                default:
                    break;
            }
        }

    }

    /**
     * Turns the checked button's position into its rating number and stores it as a string in
     * data. The offsets +1, +4 and +7 give group1 the numbers 1 to 3, group2 4 to 6 and group3 7
     * to 9, which assumes each group holds three children.
     */
    private void setData(GroupData data) {

        int i;
        // Every child of each group must be a RadioButton, or the cast throws.
        for (i = 0; i < group1.getChildCount(); i++) {
            if (((RadioButton) group1.getChildAt(i)).isChecked()) {
                // For example, if the third child of group1 is checked, i is 2 and the value
                // becomes "3".
                data.setValues("" + (i+1));
            }
        }
        for (i = 0; i < group2.getChildCount(); i++) {
            if (((RadioButton) group2.getChildAt(i)).isChecked()) {
                // For example, if the second child of group2 is checked, i is 1 and the value
                // becomes "5".
                data.setValues("" + (i+4));
            }
        }
        for (i = 0; i < group3.getChildCount(); i++) {
            if (((RadioButton) group3.getChildAt(i)).isChecked()) {
                // If no button is checked, none of the three loops writes anything and data keeps
                // its incoming value. If several were checked, the last one found (group3 before
                // group2 before group1) would win.
                data.setValues("" + (i+7));
            }
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key saves first, so setResult runs before the activity finishes, which the
        // caller needs in order to receive the choice.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            SaveData();
        }
        return super.onKeyDown(keyCode, event);
    }



    /**
     * Each flags value maps to its own result key and result code, so the caller can tell which
     * rating came back. For example, flags 2 returns "checkresult" with code 101, and flags 21
     * returns "TweleResult" with code 140. finish runs even when no branch matches, and then no
     * result is set.
     */
    private void SaveData() {
        if (getIntent().getFlags()==1){
            // setData writes into the field that initView filled, so this branch depends on
            // initView having matched the same flags value.
            setData(miantandata);
            // This local Intent is the reply to the caller and hides the field of the same name
            // inside the block.
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putSerializable("result", miantandata);
            intent.putExtras(bundle);
            // Result codes climb in steps of two from 101, apart from 117, 133, 134 and the steps
            // of two after 134; the caller has to match these exact numbers.
            CommonReviewActivity.this.setResult(103, intent);
        }
        if (getIntent().getFlags()==2){
            setData(checkdata);
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putSerializable("checkresult", checkdata);
            intent.putExtras(bundle);
            CommonReviewActivity.this.setResult(101, intent);
        }

        if (getIntent().getFlags()==3){
            setData(guanhuaidata);
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putSerializable("guanhuairesult", guanhuaidata);
            intent.putExtras(bundle);
            CommonReviewActivity.this.setResult(105, intent);
        }

        if (getIntent().getFlags()==4){
            setData(panduandata);
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putSerializable("panduanresult", panduandata);
            intent.putExtras(bundle);
            CommonReviewActivity.this.setResult(107, intent);
        }

        if (getIntent().getFlags()==5){
            setData(jinengdata);
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putSerializable("jinengresult", jinengdata);
            intent.putExtras(bundle);
            CommonReviewActivity.this.setResult(109, intent);
        }

        if (getIntent().getFlags()==6){
            setData(xiaonengdata);
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putSerializable("xiaonengresult", xiaonengdata);
            intent.putExtras(bundle);
            CommonReviewActivity.this.setResult(111, intent);
        }

        if (getIntent().getFlags()==7){
            setData(zhengtidata);
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putSerializable("zhengtiresult", zhengtidata);
            intent.putExtras(bundle);
            CommonReviewActivity.this.setResult(113, intent);
        }

        if (getIntent().getFlags()==8){
            setData(teachercontentdata);
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putSerializable("teachercontentresult", teachercontentdata);
            intent.putExtras(bundle);
            CommonReviewActivity.this.setResult(117, intent);
        }
        // Flags 10 to 21 return under keys from "oneResult" to "TweleResult" with codes 119 to
        // 140.
        if (getIntent().getFlags()==10){
            setData(oneData);
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putSerializable("oneResult", oneData);
            intent.putExtras(bundle);
            CommonReviewActivity.this.setResult(119, intent);
        }
        if (getIntent().getFlags()==11){
            setData(TwoData);
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putSerializable("TwoResult", TwoData);
            intent.putExtras(bundle);
            CommonReviewActivity.this.setResult(121, intent);
        }
        if (getIntent().getFlags()==12){
            setData(ThreeData);
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putSerializable("ThreeResult", ThreeData);
            intent.putExtras(bundle);
            CommonReviewActivity.this.setResult(123, intent);
        }
        if (getIntent().getFlags()==13){
            setData(FourData);
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putSerializable("FourResult", FourData);
            intent.putExtras(bundle);
            CommonReviewActivity.this.setResult(125, intent);
        }
        if (getIntent().getFlags()==14){
            setData(FiveData);
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putSerializable("FiveResult", FiveData);
            intent.putExtras(bundle);
            CommonReviewActivity.this.setResult(127, intent);
        }
        if (getIntent().getFlags()==15){
            setData(SixData);
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putSerializable("SixResult", SixData);
            intent.putExtras(bundle);
            CommonReviewActivity.this.setResult(129, intent);
        }
        if (getIntent().getFlags()==16){
            setData(SevenData);
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putSerializable("SevenResult", SevenData);
            intent.putExtras(bundle);
            CommonReviewActivity.this.setResult(131, intent);
        }
        if (getIntent().getFlags()==17){
            setData(EightData);
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putSerializable("EightResult", EightData);
            intent.putExtras(bundle);
            CommonReviewActivity.this.setResult(133, intent);
        }
        if (getIntent().getFlags()==18){
            setData(NineData);
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putSerializable("NineResult", NineData);
            intent.putExtras(bundle);
            CommonReviewActivity.this.setResult(134, intent);
        }
        if (getIntent().getFlags()==19){
            setData(TenData);
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putSerializable("TenResult", TenData);
            intent.putExtras(bundle);
            CommonReviewActivity.this.setResult(136, intent);
        }
        if (getIntent().getFlags()==20){
            setData(ElevenData);
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putSerializable("ElevenResult", ElevenData);
            intent.putExtras(bundle);
            CommonReviewActivity.this.setResult(138, intent);
        }
        if (getIntent().getFlags()==21){
            setData(TweleData);
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putSerializable("TweleResult", TweleData);
            intent.putExtras(bundle);
            CommonReviewActivity.this.setResult(140, intent);
        }
        // Closes the screen after the result is set, so the caller's result handler receives the
        // Intent built above.
        finish();
    }
}
