/*
 * Wraps the shared DatasBean rows in a datas list, which is null when absent.
 */
package com.dorvonor.cdzp.main.HeadClient.entity;

import com.dorvonor.cdzp.bean.BaseData;

import java.util.List;

public class StuData extends BaseData
{
    private List<DatasBean> datas;

    public List<DatasBean> getDatas()
    {
        return datas;
    }
}
