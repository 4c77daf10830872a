/*
 * Edits one OutEntity, passed as the "out" extra, through six text inputs: grade, skill, score and
 * three examiners. The entity is returned as "result" with RESULT_OK when the back view is tapped
 * or the Back key is pressed. Intent flags control editing: "isReadonly" locks only the grade
 * input, "isEdit" set to false locks all six, and a "testTypeFlag" of "Y" replaces the grade hint
 * with a red notice.
 */
package com.dorvonor.cdzp.main.teacher_new;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.hbzp.app.R;
import com.dorvonor.cdzp.base.BaseActivity;
import com.dorvonor.cdzp.main.teacher_new.bean.OutEntity;

public class TestActivity extends BaseActivity {


    private TextView vReturn, vTitle;
    /**
     * This instance is replaced in initView by the "out" extra, which the caller must supply.
     */
    private OutEntity entity =new OutEntity();
    private EditText gradeInput, skillInput, scoreInput, examinerOneInput, examinerTwoInput, examinerThreeInput;

    private boolean isEdit = true;
    private boolean isReadonly = false;

    private String testTypeFlag;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test);
        initView();
    }

    private void initView() {
        vReturn = findViewById(R.id.back);
        vTitle = findViewById(R.id.title);

        gradeInput = (EditText) findViewById(R.id.chengji_et);
        skillInput = (EditText) findViewById(R.id.jineng_et);
        scoreInput = (EditText) findViewById(R.id.defen_et);
        examinerOneInput = (EditText) findViewById(R.id.kaoguan1_et);
        examinerTwoInput = (EditText) findViewById(R.id.kaoguan2_et);
        examinerThreeInput = (EditText) findViewById(R.id.kaoguan3_et);

        vTitle.setVisibility(View.INVISIBLE);

        entity = (OutEntity) getIntent().getSerializableExtra("out");
        isEdit = getIntent().getBooleanExtra("isEdit", true);
        isReadonly = getIntent().getBooleanExtra("isReadonly", false);
        testTypeFlag = getIntent().getStringExtra("testTypeFlag");

        // Calling equals on the literal keeps this check working when the flag extra is absent and
        // testTypeFlag is null.
        if("Y".equals(testTypeFlag)){
            gradeInput.setHint("该学员暂未参加出科考核");
            gradeInput.setHintTextColor(getResources().getColor(R.color.red));
        }

        // This runs before the isEdit block, so when isEdit is false the grade input ends up
        // disabled whatever isReadonly says.
        gradeInput.setEnabled(!isReadonly);

        if (!isEdit) {
            gradeInput.setEnabled(false);
            skillInput.setEnabled(false);
            scoreInput.setEnabled(false);
            examinerOneInput.setEnabled(false);
            examinerTwoInput.setEnabled(false);
            examinerThreeInput.setEnabled(false);
        }

        // The first five getters are dereferenced without a null check, so those fields must be
        // non-null. An empty value leaves the input blank and its hint visible.
        if (!TextUtils.isEmpty(entity.getChengji().toString())) {
            gradeInput.setText(entity.getChengji().toString());
        }

        if (!TextUtils.isEmpty(entity.getJineng().toString())) {
            skillInput.setText(entity.getJineng().toString());
        }

        if (!TextUtils.isEmpty(entity.getDefen().toString())) {
            scoreInput.setText(entity.getDefen().toString());
        }

        if (!TextUtils.isEmpty(entity.getKaoguan1().toString())) {
            examinerOneInput.setText(entity.getKaoguan1().toString());
        }

        if (!TextUtils.isEmpty(entity.getKaoguan2().toString())) {
            examinerTwoInput.setText(entity.getKaoguan2().toString());
        }

        // Only the third examiner value is checked for null before use, so it may be absent from
        // the entity.
        if (entity.getKaoguan3() != null && !TextUtils.isEmpty(entity.getKaoguan3().toString())) {
            examinerThreeInput.setText(entity.getKaoguan3().toString());
        }

        vReturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                savaData();
            }
        });
    }

    /**
     * Copies the raw text of all six inputs, disabled ones included. Because disabled inputs still
     * hold their loaded text, read-only values come back unchanged, and a blank input is stored as
     * "".
     */
    private void savaData(){
        entity.setChengji(gradeInput.getText().toString());
        entity.setJineng(skillInput.getText().toString());
        entity.setDefen(scoreInput.getText().toString());
        entity.setKaoguan1(examinerOneInput.getText().toString());
        entity.setKaoguan2(examinerTwoInput.getText().toString());
        entity.setKaoguan3(examinerThreeInput.getText().toString());

        Intent in = new Intent();
        Bundle bd = new Bundle();
        bd.putSerializable("result", entity);
        in.putExtras(bd);
        setResult(RESULT_OK, in);
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back saves and finishes before the default key handling runs, so the caller receives the
        // edited entity instead of a cancelled result.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            savaData();
        }

        return super.onKeyDown(keyCode, event);
    }
}
