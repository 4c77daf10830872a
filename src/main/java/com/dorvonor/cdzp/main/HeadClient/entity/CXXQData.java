/*
 * Holds a flat list of grade entries, reusing TeacherGradeListData's nested GradeListBean type
 * without the per-user grouping.
 */
package com.dorvonor.cdzp.main.HeadClient.entity;

import com.dorvonor.cdzp.bean.BaseData;

import java.util.List;

public class CXXQData extends BaseData
{
    private List<TeacherGradeListData.DatasBean.GradeListBean> datas;

    public List<TeacherGradeListData.DatasBean.GradeListBean> getDatas()
    {
        return datas;
    }
}
