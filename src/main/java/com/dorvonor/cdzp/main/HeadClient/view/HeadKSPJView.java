package com.dorvonor.cdzp.main.HeadClient.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvonor.cdzp.main.HeadClient.entity.HEADKPData;

import java.util.List;

/**
 * One item of a monthly evaluation form: its name (with its full score) and the value recorded for
 * it, looked up by the item's input id in the evaluation's values.
 */
public class HeadKSPJView extends LinearLayout {
    private TextView tvLabel;
    private TextView tvValue;
    private List<HEADKPData.ValuesBean> values;

    public HeadKSPJView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int padding = (int) (8 * getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);
        tvLabel = new TextView(context);
        tvLabel.setTextColor(0xff666666);
        addView(tvLabel, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        tvValue = new TextView(context);
        tvValue.setTextColor(0xff5ba7ff);
        addView(tvValue, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setValue(List<HEADKPData.ValuesBean> values) {
        this.values = values;
    }

    public void setData(HEADKPData.InputsBean.ItemsBean item) {
        tvLabel.setText(TextUtils.isEmpty(item.getScore()) ? item.getLabel() : item.getLabel() + "(" + item.getScore() + "分)");
        String value = "";
        if (values != null) {
            for (HEADKPData.ValuesBean bean : values) {
                if (bean.getInputId() != null && bean.getInputId().equals(item.getInputId())) {
                    value = bean.getValue();
                }
            }
        }
        tvValue.setText(value);
    }
}
