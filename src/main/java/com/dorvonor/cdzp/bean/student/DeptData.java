/*
 * Response bean grouping three lists, department entries, head selections and teacher selections,
 * each exposed through its own getter and null when not populated.
 */
package com.dorvonor.cdzp.bean.student;

import com.dorvonor.cdzp.bean.BaseData;

import java.util.List;

public class DeptData extends BaseData
{
    private List<DeptEntity> depts;
    private List<HeadSelEntity> heads;
    private List<TeacherSelEntity> teachers;

    public List<DeptEntity> getDepts()
    {
        return depts;
    }

    public List<HeadSelEntity> getHeads()
    {
        return heads;
    }

    public List<TeacherSelEntity> getTeachers()
    {
        return teachers;
    }
}
