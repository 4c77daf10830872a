/*
 * Displays four rows of clinical indicators. Each row shows a due count, a done count and a
 * completion percentage, taken from one entry of the ZhiBiaoEntity list passed as the "zhibiao"
 * extra. Rows read entries 0 to 3 by fixed index, and each value falls back to a zero text when
 * its string form is empty. The screen only displays data: the back view just finishes, and
 * nothing is returned to the caller.
 */
package com.dorvonor.cdzp.main.teacher_new;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.hbzp.app.R;
import com.dorvonor.cdzp.base.BaseActivity;
import com.dorvonor.cdzp.main.teacher_new.bean.ZhiBiaoEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 临床四个表指标
 */

public class ZhiBiaoActivity extends BaseActivity {

    private TextView vReturn, vTitle;
    /**
     * Replaced by the intent extra in initView. The list must hold at least four entries, since
     * indexes 0 to 3 are read directly; extra entries are ignored.
     */
    private List<ZhiBiaoEntity> datalist = new ArrayList<ZhiBiaoEntity>();
    private TextView firstDueCountText, firstDoneCountText, firstCompletionRateText;
    private TextView secondDueCountText, secondDoneCountText, secondCompletionRateText;
    private TextView thirdDueCountText, thirdDoneCountText, thirdCompletionRateText;
    private TextView fourthDueCountText, fourthDoneCountText, fourthCompletionRateText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zhi_biao);
        initView();
    }

    private void initView() {
        vTitle = findViewById(R.id.title);
        vReturn = findViewById(R.id.back);

        firstDueCountText = (TextView) findViewById(R.id.blying_tv);
        firstDoneCountText = (TextView) findViewById(R.id.blyi_tv);
        firstCompletionRateText = (TextView) findViewById(R.id.blwan_tv);

        secondDueCountText = (TextView) findViewById(R.id.bzying_tv);
        secondDoneCountText = (TextView) findViewById(R.id.bzyi_tv);
        secondCompletionRateText = (TextView) findViewById(R.id.bzwan_tv);

        thirdDueCountText = (TextView) findViewById(R.id.czying_tv);
        thirdDoneCountText = (TextView) findViewById(R.id.czyi_tv);
        thirdCompletionRateText = (TextView) findViewById(R.id.czwan_tv);

        fourthDueCountText = (TextView) findViewById(R.id.ssying_tv);
        fourthDoneCountText = (TextView) findViewById(R.id.ssyi_tv);
        fourthCompletionRateText = (TextView) findViewById(R.id.sswan_tv);

        vTitle.setVisibility(View.INVISIBLE);

        // finish is called without setResult, so any caller waiting for a result gets Android's
        // default RESULT_CANCELED.
        vReturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // This cast is unchecked; it holds only if the caller put a serializable list of
        // ZhiBiaoEntity under "zhibiao".
        datalist = (List<ZhiBiaoEntity>) getIntent().getSerializableExtra("zhibiao");

        // The due count is shown as given; for example "12" becomes "应完成12例,". An empty string
        // form falls back to "应完成0例，".
        if (!TextUtils.isEmpty(datalist.get(0).getYing().toString()) && datalist.get(0).getYing().toString() != null) {
            firstDueCountText.setText("应完成" + datalist.get(0).getYing().toString() + "例,");
        } else {
            firstDueCountText.setText("应完成0例，");
        }
        // The done count follows the same rule; "7" becomes "已完成7例,", and an empty value shows
        // zero.
        if (!TextUtils.isEmpty(datalist.get(0).getYi().toString()) && datalist.get(0).getYi().toString() != null) {
            firstDoneCountText.setText("已完成" + datalist.get(0).getYi().toString() + "例,");
        } else {
            firstDoneCountText.setText("已完成0例，");
        }
        // The completion rate is displayed exactly as supplied, not calculated from the due and
        // done counts here; "85" becomes "完成比例85%".
        if (!TextUtils.isEmpty(datalist.get(0).getWan().toString()) && datalist.get(0).getWan().toString() != null) {
            firstCompletionRateText.setText("完成比例" + datalist.get(0).getWan().toString() + "%");
        } else {
            firstCompletionRateText.setText("完成比例0%");
        }

        // The second row repeats the three rules above using entry 1.
        if (!TextUtils.isEmpty(datalist.get(1).getYing().toString()) && datalist.get(1).getYing().toString() != null) {
            secondDueCountText.setText("应完成" + datalist.get(1).getYing().toString() + "例,");
        } else {
            secondDueCountText.setText("应完成0例，");
        }
        if (!TextUtils.isEmpty(datalist.get(1).getYi().toString()) && datalist.get(1).getYi().toString() != null) {
            secondDoneCountText.setText("已完成" + datalist.get(1).getYi().toString() + "例,");
        } else {
            secondDoneCountText.setText("已完成0例，");
        }
        if (!TextUtils.isEmpty(datalist.get(1).getWan().toString()) && datalist.get(1).getWan().toString() != null) {
            secondCompletionRateText.setText("完成比例" + datalist.get(1).getWan().toString() + "%");
        } else {
            secondCompletionRateText.setText("完成比例0%");
        }

        // The third row repeats the same rules using entry 2.
        if (!TextUtils.isEmpty(datalist.get(2).getYing().toString()) && datalist.get(2).getYing().toString() != null) {
            thirdDueCountText.setText("应完成" + datalist.get(2).getYing().toString() + "例,");
        } else {
            thirdDueCountText.setText("应完成0例，");
        }
        if (!TextUtils.isEmpty(datalist.get(2).getYi().toString()) && datalist.get(2).getYi().toString() != null) {
            thirdDoneCountText.setText("已完成" + datalist.get(2).getYi().toString() + "例,");
        } else {
            thirdDoneCountText.setText("已完成0例，");
        }
        if (!TextUtils.isEmpty(datalist.get(2).getWan().toString()) && datalist.get(2).getWan().toString() != null) {
            thirdCompletionRateText.setText("完成比例" + datalist.get(2).getWan().toString() + "%");
        } else {
            thirdCompletionRateText.setText("完成比例0%");
        }

        // The fourth row uses entry 3, the last index this screen reads.
        if (!TextUtils.isEmpty(datalist.get(3).getYing().toString()) && datalist.get(3).getYing().toString() != null) {
            fourthDueCountText.setText("应完成" + datalist.get(3).getYing().toString() + "例,");
        } else {
            fourthDueCountText.setText("应完成0例，");
        }
        if (!TextUtils.isEmpty(datalist.get(3).getYi().toString()) && datalist.get(3).getYi().toString() != null) {
            fourthDoneCountText.setText("已完成" + datalist.get(3).getYi().toString() + "例,");
        } else {
            fourthDoneCountText.setText("已完成0例，");
        }
        if (!TextUtils.isEmpty(datalist.get(3).getWan().toString()) && datalist.get(3).getWan().toString() != null) {
            fourthCompletionRateText.setText("完成比例" + datalist.get(3).getWan().toString() + "%");
        } else {
            fourthCompletionRateText.setText("完成比例0%");
        }
    }
}
