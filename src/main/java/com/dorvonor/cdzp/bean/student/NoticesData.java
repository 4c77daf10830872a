/*
 * Response bean wrapping a list of TipsListEntity records under datas.
 */
package com.dorvonor.cdzp.bean.student;

import com.dorvonor.cdzp.bean.BaseData;

import java.util.List;

public class NoticesData extends BaseData
{
    private List<TipsListEntity> datas;

    public List<TipsListEntity> getDatas()
    {
        return datas;
    }
}
