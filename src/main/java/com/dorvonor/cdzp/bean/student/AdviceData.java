/*
 * Extends the BaseData answer fields with a list of AdviceEntity opinions, read through getDatas.
 */
package com.dorvonor.cdzp.bean.student;

import com.dorvonor.cdzp.bean.BaseData;

import java.util.List;

public class AdviceData extends BaseData
{
    private List<AdviceEntity> datas;

    public List<AdviceEntity> getDatas()
    {
        return datas;
    }
}
