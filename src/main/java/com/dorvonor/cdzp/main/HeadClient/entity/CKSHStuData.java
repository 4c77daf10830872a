/*
 * Uses the same row type as StuData, but holds it in a field named dataList instead of datas.
 */
package com.dorvonor.cdzp.main.HeadClient.entity;

import com.dorvonor.cdzp.bean.BaseData;

import java.util.List;

public class CKSHStuData extends BaseData
{
    private List<DatasBean> dataList;

    public List<DatasBean> getDataList()
    {
        return dataList;
    }
}
