/*
 * Shows a form of five radio groups for a LinChunagEntity handed in by the caller, pre-checks each
 * group from the entity's stored value, and returns the entity with the current selections as the
 * activity result. initView reads the "isEdit" and "linchuang" extras, restores the checked
 * buttons, wires the back view and, when isEdit is false, disables the buttons. savaData is
 * reached from the back view or the hardware back key. It writes each group's selection into the
 * shared entity field, then sets RESULT_OK with the entity under "result" before finishing.
 */
package com.dorvonor.cdzp.main.teacher_new;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.hbzp.app.R;
import com.dorvonor.cdzp.base.BaseActivity;
import com.dorvonor.cdzp.main.teacher_new.bean.LinChunagEntity;

public class LinChuangActivity extends BaseActivity {

    private TextView vReturn, vTitle;
    /**
     * This instance is replaced in initView by the entity from the intent extra, and savaData
     * writes into whichever instance is held here.
     */
    private LinChunagEntity entity = new LinChunagEntity();

    /**
     * Stays editable when the caller passes no "isEdit" extra.
     */
    private boolean isEdit = true;

    private RadioGroup zsGroup, jnGroup, swGroup, zlGroup, wzGroup;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lin_chuang);
        initView();
    }

    private void initView(){

        vReturn = (TextView) findViewById(R.id.back);
        vTitle = (TextView) findViewById(R.id.title);
        vTitle.setVisibility(View.INVISIBLE);
        zsGroup = (RadioGroup) findViewById(R.id.zsgroup);
        jnGroup = (RadioGroup) findViewById(R.id.jngroup);
        swGroup = (RadioGroup) findViewById(R.id.swgroup);
        zlGroup = (RadioGroup) findViewById(R.id.zlgroup);
        wzGroup = (RadioGroup) findViewById(R.id.wzgroup);

        isEdit = getIntent().getBooleanExtra("isEdit", true);
        // The caller must supply a LinChunagEntity under "linchuang", because every restore block
        // below dereferences it.
        entity = (LinChunagEntity) getIntent().getSerializableExtra("linchuang");

        // Each stored value is a 1-based button position as text, so "3" checks child index 2 of
        // the group. An empty value leaves the group unchecked, a number outside 1..childCount
        // checks nothing, and non-numeric text makes Integer.parseInt throw NumberFormatException.
        // The same pattern repeats for the four groups below.
        if (!TextUtils.isEmpty(entity.getZsValues().toString())) {
            for (int i = 1; i <= zsGroup.getChildCount(); i++) {
                if (i == Integer.parseInt(entity.getZsValues().toString())) {
                    // The loop counter is 1-based, so the matching child sits at i - 1, and each
                    // child is cast to RadioButton.
                    RadioButton rb = (RadioButton) zsGroup.getChildAt(i - 1);
                    rb.setChecked(true);
                    break;
                }
            }
        }
        if (!TextUtils.isEmpty(entity.getJnValues().toString())) {
            for (int i = 1; i <= jnGroup.getChildCount(); i++) {
                if (i == Integer.parseInt(entity.getJnValues().toString())) {
                    RadioButton rb = (RadioButton) jnGroup.getChildAt(i - 1);
                    rb.setChecked(true);
                    break;
                }
            }
        }
        if (!TextUtils.isEmpty(entity.getSwValues().toString())) {
            for (int i = 1; i <= swGroup.getChildCount(); i++) {
                if (i == Integer.parseInt(entity.getSwValues().toString())) {
                    RadioButton rb = (RadioButton) swGroup.getChildAt(i - 1);
                    rb.setChecked(true);
                    break;
                }
            }
        }
        if (!TextUtils.isEmpty(entity.getZlValues().toString())) {
            for (int i = 1; i <= zlGroup.getChildCount(); i++) {
                if (i == Integer.parseInt(entity.getZlValues().toString())) {
                    RadioButton rb = (RadioButton) zlGroup.getChildAt(i - 1);
                    rb.setChecked(true);
                    break;
                }
            }
        }
        if (!TextUtils.isEmpty(entity.getWzValues().toString())) {
            for (int i = 1; i <= wzGroup.getChildCount(); i++) {
                if (i == Integer.parseInt(entity.getWzValues().toString())) {
                    RadioButton rb = (RadioButton) wzGroup.getChildAt(i - 1);
                    rb.setChecked(true);
                    break;
                }
            }
        }

        // Tapping the back view saves before closing, so the caller receives the selections
        // instead of a cancelled result.
        vReturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                savaData();
            }
        });

        // In read-only mode the buttons keep their restored checked state but cannot be changed,
        // and the entity is still returned on exit.
        if (! isEdit) {
            for (int i = 0;i < zsGroup.getChildCount();i++) {
                zsGroup.getChildAt(i).setEnabled(false);
            }
            for (int i = 0;i < zsGroup.getChildCount();i++) {
                jnGroup.getChildAt(i).setEnabled(false);
            }
            for (int i = 0;i < zsGroup.getChildCount();i++) {
                swGroup.getChildAt(i).setEnabled(false);
            }
            for (int i = 0;i < zsGroup.getChildCount();i++) {
                zlGroup.getChildAt(i).setEnabled(false);
            }
            for (int i = 0;i < zsGroup.getChildCount();i++) {
                wzGroup.getChildAt(i).setEnabled(false);
            }
        }
    }

    /**
     * Stores each group's checked position as a 1-based string, so the second button in wzGroup
     * gives "2". A group with nothing checked leaves its entity field unchanged, which keeps any
     * value restored in initView. The result is set before finish() so the caller's
     * onActivityResult receives it.
     */
    private void savaData() {

        for (int i = 0; i < zsGroup.getChildCount(); i++) {
            RadioButton rb = (RadioButton) zsGroup.getChildAt(i);
            if (rb.isChecked()) {
                entity.setZsValues(""+(i + 1));
            }
        }
        for (int i = 0; i < jnGroup.getChildCount(); i++) {
            RadioButton rb = (RadioButton) jnGroup.getChildAt(i);
            if (rb.isChecked()) {
                entity.setJnValues(""+(i + 1));
            }
        }
        for (int i = 0; i < swGroup.getChildCount(); i++) {
            RadioButton rb = (RadioButton) swGroup.getChildAt(i);
            if (rb.isChecked()) {
                entity.setSwValues(""+(i + 1));
            }
        }
        for (int i = 0; i < zlGroup.getChildCount(); i++) {
            RadioButton rb = (RadioButton) zlGroup.getChildAt(i);
            if (rb.isChecked()) {
                entity.setZlValues(""+(i + 1));
            }
        }
        for (int i = 0; i < wzGroup.getChildCount(); i++) {
            RadioButton rb = (RadioButton) wzGroup.getChildAt(i);
            if (rb.isChecked()) {
                entity.setWzValues(""+(i + 1));
            }
        }

        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        // The caller reads the updated entity back under the "result" key.
        bundle.putSerializable("result", (LinChunagEntity) entity);
        intent.putExtras(bundle);

        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key goes through savaData so the result is set before the activity closes, and
        // the event is still passed on to the superclass afterwards.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            savaData();
        }

        return super.onKeyDown(keyCode, event);
    }
}
