/*
 * Shows five radio-button groups that rate a YiDeEntity received as the "yide" intent extra. Each
 * group is pre-checked from the entity's stored 1-based position. Tapping the back view or
 * pressing the Back key writes the checked positions back into the entity and returns it as
 * "result" with RESULT_OK. An "isEdit" extra of false, with true as the default, disables every
 * button so the ratings are shown read-only. The zs, lx, yi, rj and tj groups each map to the
 * entity field with the same prefix.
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
import com.dorvonor.cdzp.main.teacher_new.bean.YiDeEntity;

/**
 * 团队相容
 */

public class TeamActivity extends BaseActivity {

    private TextView vReturn,vTitle;
    private RadioGroup zsGroup,lxGroup,yiGroup,rjGroup,tjGroup;
    /**
     * This instance is replaced in initView by the intent extra, so the caller must always supply
     * "yide".
     */
    private YiDeEntity entity=new YiDeEntity();
    private boolean isEdit = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_team);
        initView();
    }

    private void initView() {
        vReturn = findViewById(R.id.back);
        vTitle = findViewById(R.id.title);

        vTitle.setVisibility(View.INVISIBLE);
        // Children of each group are cast to RadioButton here and in savaData, so the layout
        // groups must contain only radio buttons, in display order.
        zsGroup = (RadioGroup) findViewById(R.id.zsgroup);
        lxGroup = (RadioGroup) findViewById(R.id.lxgroup);
        yiGroup = (RadioGroup) findViewById(R.id.yigroup);
        rjGroup = (RadioGroup) findViewById(R.id.rjgroup);
        tjGroup = (RadioGroup) findViewById(R.id.tjgroup);

        isEdit = getIntent().getBooleanExtra("isEdit",true);
        entity = (YiDeEntity) getIntent().getSerializableExtra("yide");

        // Stored values are 1-based positions kept as strings; for example "3" checks child index
        // 2. An empty value leaves the group unchecked, and a number outside 1..childCount matches
        // no iteration, so nothing is checked.
        if (!TextUtils.isEmpty(entity.getZsvalues())){
            for (int i = 1; i <= zsGroup.getChildCount(); i++) {
                if (i == Integer.parseInt(entity.getZsvalues())){
                    ((RadioButton) zsGroup.getChildAt((i - 1))).setChecked(true);
                    break;
                }
            }
        }

        // The lx, yi, rj and tj groups below follow the same 1-based mapping as the zs group.
        if (!TextUtils.isEmpty(entity.getLxvalues())){
            for (int i = 1; i <= lxGroup.getChildCount(); i++) {
                if (i == Integer.parseInt(entity.getLxvalues())){
                    ((RadioButton) lxGroup.getChildAt((i - 1))).setChecked(true);
                    break;
                }
            }
        }

        if (!TextUtils.isEmpty(entity.getYivalues())){
            for (int i = 1; i <= yiGroup.getChildCount(); i++) {
                if (i == Integer.parseInt(entity.getYivalues())){
                    ((RadioButton) yiGroup.getChildAt((i - 1))).setChecked(true);
                    break;
                }
            }
        }

        if (!TextUtils.isEmpty(entity.getRjvalues())){
            for (int i = 1; i <= rjGroup.getChildCount(); i++) {
                if (i == Integer.parseInt(entity.getRjvalues())){
                    ((RadioButton) rjGroup.getChildAt((i - 1))).setChecked(true);
                    break;
                }
            }
        }

        if (!TextUtils.isEmpty(entity.getTjvalues())){
            for (int i = 1; i <= tjGroup.getChildCount(); i++) {
                if (i == Integer.parseInt(entity.getTjvalues())){
                    ((RadioButton) tjGroup.getChildAt((i - 1))).setChecked(true);
                    break;
                }
            }
        }

        // This click and the Back key both go through savaData, which sets the result and finishes
        // the activity.
        vReturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                savaData();
            }
        });

        // Disabling runs after pre-checking, so stored choices stay visible but cannot be changed;
        // savaData then returns them unchanged.
        if (!isEdit){
            for (int i = 0; i < zsGroup.getChildCount(); i++) {
                zsGroup.getChildAt(i).setEnabled(false);
            }
            for (int i = 0; i < lxGroup.getChildCount(); i++) {
                lxGroup.getChildAt(i).setEnabled(false);
            }
            for (int i = 0; i < yiGroup.getChildCount(); i++) {
                yiGroup.getChildAt(i).setEnabled(false);
            }
            for (int i = 0; i < rjGroup.getChildCount(); i++) {
                rjGroup.getChildAt(i).setEnabled(false);
            }
            for (int i = 0; i < tjGroup.getChildCount(); i++) {
                tjGroup.getChildAt(i).setEnabled(false);
            }
        }
    }

    /**
     * Converts each group's checked child index back to a 1-based string; for example, checked
     * index 1 is stored as "2". A group with no checked button leaves its entity field as it was,
     * so an empty value stays empty.
     */
    private void savaData(){
        for (int i = 0; i < zsGroup.getChildCount(); i++) {
            if (((RadioButton) zsGroup.getChildAt(i)).isChecked()){
                entity.setZsvalues(""+(i+1));
            }
        }

        for (int i = 0; i < lxGroup.getChildCount(); i++) {
            if (((RadioButton) lxGroup.getChildAt(i)).isChecked()){
                entity.setLxvalues(""+(i+1));
            }
        }

        for (int i = 0; i < yiGroup.getChildCount(); i++) {
            if (((RadioButton) yiGroup.getChildAt(i)).isChecked()){
                entity.setYivalues(""+(i+1));
            }
        }

        for (int i = 0; i < rjGroup.getChildCount(); i++) {
            if (((RadioButton) rjGroup.getChildAt(i)).isChecked()){
                entity.setRjvalues(""+(i+1));
            }
        }

        for (int i = 0; i < tjGroup.getChildCount(); i++) {
            if (((RadioButton) tjGroup.getChildAt(i)).isChecked()){
                entity.setTjvalues(""+(i+1));
            }
        }

        // The whole entity, including fields this screen did not touch, goes back to the caller
        // under the "result" key.
        Intent in = new Intent();
        Bundle bd = new Bundle();
        bd.putSerializable("result", entity);
        in.putExtras(bd);
        setResult(RESULT_OK,in);
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The data is saved and the activity finishes before the default key handling runs, so
        // backing out still delivers RESULT_OK with the current choices.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            savaData();
        }

        return super.onKeyDown(keyCode, event);
    }

}
