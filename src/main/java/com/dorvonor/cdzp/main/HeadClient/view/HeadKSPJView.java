package com.dorvonor.cdzp.main.HeadClient.view;

import android.content.Context;
import android.text.TextUtils;

import com.dorvonor.cdzp.main.HeadClient.entity.HEADKPData;

import java.util.List;

/**
 * One item of a monthly evaluation form: its name (with its full score) and the value recorded for
 * it, looked up by the item's input id in the evaluation's values.
 */
public class HeadKSPJView extends KSPJView {
    private List<HEADKPData.ValuesBean> values;

    public HeadKSPJView(Context context) {
        super(context);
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
        tvScore.setText(value);
    }
}
