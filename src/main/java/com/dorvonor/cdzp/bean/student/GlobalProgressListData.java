/*
 * Extends the answer envelope BaseData with funcList, a list of GlobalProgressEntity items.
 */
package com.dorvonor.cdzp.bean.student;

import com.dorvonor.cdzp.bean.BaseData;

import java.util.List;

public class GlobalProgressListData extends BaseData
{
    private List<GlobalProgressEntity> funcList;

    public List<GlobalProgressEntity> getFuncList()
    {
        return funcList;
    }
}
