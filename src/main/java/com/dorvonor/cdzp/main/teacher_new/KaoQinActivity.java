/*
 * Attendance editor. It receives a list of KaoQinData under "kaoqin", whose items 0 to 4 map to
 * five fields, and it can open read-only when "isEdit" is false. Closing through the back view or
 * the back key writes the field texts into the same list and returns it as "result" with
 * RESULT_OK.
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
import com.dorvonor.cdzp.main.teacher_new.bean.KaoQinData;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class KaoQinActivity extends BaseActivity {
    private Intent intent;
    private TextView vTitle,vReturn;
    private EditText vQuan,vShi,vBing,vChan,vKuang;
    /**
     * The initial empty list is replaced by the caller's list in initView; saveData mutates and
     * returns that list.
     */
    private List<KaoQinData> Kdata = new ArrayList<>();
    String quanjia,shijia,bingjia,chanjia,kuanggong;
    private boolean isEdit = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kao_qin);
        initView();
    }
    private void initView() {
        vTitle = (TextView) findViewById(R.id.title);
        vReturn = (TextView) findViewById(R.id.back);
        vTitle.setVisibility(View.INVISIBLE);
        vQuan = (EditText) findViewById(R.id.qunqin_et);
        vShi = (EditText) findViewById(R.id.shijia_et);
        vBing = (EditText) findViewById(R.id.bingjia_et);
        vChan = (EditText) findViewById(R.id.chanjia_et);
        vKuang = (EditText) findViewById(R.id.kuanggong_et);
        intent = getIntent();
        Kdata = (List<KaoQinData>) intent.getSerializableExtra("kaoqin");
        // Defaults to editable when the caller omits the extra.
        isEdit = intent.getBooleanExtra("isEdit",true);
        if(!isEdit){
            vQuan.setEnabled(false);
            vShi.setEnabled(false);
            vBing.setEnabled(false);
            vChan.setEnabled(false);
            vKuang.setEnabled(false);
        }
        // The caller's list needs at least five items. Only non-empty values are pre-filled, so
        // empty ones leave the field blank.
        if(!TextUtils.isEmpty(Kdata.get(0).getValue())) vQuan.setText(Kdata.get(0).getValue());
        if(!TextUtils.isEmpty(Kdata.get(1).getValue())) vShi.setText(Kdata.get(1).getValue());
        if(!TextUtils.isEmpty(Kdata.get(2).getValue())) vBing.setText(Kdata.get(2).getValue());
        if(!TextUtils.isEmpty(Kdata.get(3).getValue())) vChan.setText(Kdata.get(3).getValue());
        if(!TextUtils.isEmpty(Kdata.get(4).getValue())) vKuang.setText(Kdata.get(4).getValue());
        vReturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveData();
            }
        });
    }

    /**
     * All five values are written back whether or not editing was enabled; disabled fields still
     * hold their pre-filled text, so unchanged values round-trip. A blank field stores "". The
     * result is set before finish() so it is in place for the caller.
     */
    public void saveData() {
        Kdata.get(1).setValue(vShi.getText().toString());
        Kdata.get(2).setValue(vBing.getText().toString());
        Kdata.get(3).setValue(vChan.getText().toString());
        Kdata.get(4).setValue(vKuang.getText().toString());
        Kdata.get(0).setValue(vQuan.getText().toString());
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putSerializable("result", (Serializable) Kdata);
        intent.putExtras(bundle);
        setResult(RESULT_OK,intent);
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Any back key event goes through saveData, so the result and finish happen before the
        // default handling runs.
        if(keyCode == KeyEvent.KEYCODE_BACK){
            saveData();
        }
        return super.onKeyDown(keyCode, event);
    }
}
