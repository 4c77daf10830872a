/*
 * Read-only summary of four teaching-activity counts taken from the HuoDongEntity passed as the
 * "huodong" extra. A null or empty value is shown as "0 次", and the back view simply finishes.
 */
package com.dorvonor.cdzp.main.teacher_new;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.hbzp.app.R;
import com.dorvonor.cdzp.base.BaseActivity;
import com.dorvonor.cdzp.main.teacher_new.bean.HuoDongEntity;

public class HuoDongActivity extends BaseActivity {
    private HuoDongEntity entity;
    private TextView vTitle,vChaFang,vTaoLun,vJiangZuo,vSiWang,vReturn;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_huo_dong);
        initView();
    }

    private void initView() {
        vTitle = (TextView) findViewById(R.id.title);
        vReturn= (TextView) findViewById(R.id.back);
        vChaFang= (TextView) findViewById(R.id.chafang_tv);
        vTaoLun= (TextView) findViewById(R.id.taolun_tv);
        vJiangZuo= (TextView) findViewById(R.id.jiangzuo_tv);
        vSiWang= (TextView) findViewById(R.id.siwang_tv);
        // The shared title view is hidden on this screen.
        vTitle.setVisibility(View.INVISIBLE);
        // The extra must be present: the entity's getters are called directly below with no null
        // check.
        entity= (HuoDongEntity) getIntent().getSerializableExtra("huodong");
        // TextUtils.isEmpty treats null and "" alike, so both fall to the "0 次" text.
        if(!TextUtils.isEmpty(entity.getCfvalues ()))vChaFang.setText(entity.getCfvalues()+" 次");
        else vChaFang.setText("0 次");
        if(!TextUtils.isEmpty(entity.getYnvalues()))vTaoLun.setText(entity.getYnvalues()+" 次");
        else vTaoLun.setText("0 次");
        if(!TextUtils.isEmpty(entity.getXsvalues()))vJiangZuo.setText(entity.getXsvalues()+" 次");
        else vJiangZuo.setText("0 次");
        if(!TextUtils.isEmpty(entity.getSwvalues())) vSiWang.setText(entity.getSwvalues()+" 次");
        else vSiWang.setText("0 次");
        vReturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
