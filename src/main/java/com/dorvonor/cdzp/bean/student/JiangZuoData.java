/*
 * Response bean wrapping a list of JiangZuoDatasEntity records, null when not populated.
 */
package com.dorvonor.cdzp.bean.student;

import com.dorvonor.cdzp.bean.BaseData;

import java.util.List;

public class JiangZuoData extends BaseData
{
    private List<JiangZuoDatasEntity> datas;

    public List<JiangZuoDatasEntity> getDatas()
    {
        return datas;
    }
}
