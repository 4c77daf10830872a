/*
 * Response bean with two public lists: department entries of flow and name, and activity records
 * with names, times, address, file name and operation fields.
 */
package com.dorvonor.cdzp.bean.student;

import com.dorvonor.cdzp.bean.BaseData;

import java.util.List;

public class ExerciseEntity extends BaseData
{
    public List<DeptsBean> depts;
    public List<DatasBean> datas;

    /**
     * A different type from the DeptsBean classes in CKKSData and ShuangXiangData despite the
     * shared simple name.
     */
    public static class DeptsBean
    {
        public String deptFlow;
        public String deptName;
    }

    public static class DatasBean
    {
        public String activityName;
        public String userName;
        public String activityTypeName;
        public String startTime;
        public String endTime;
        public String activityAddress;
        public String activityRemark;
        public String fileName;
        public String operName;
        /**
         * operName and operId are plain public strings with no getter.
         */
        public String operId;
        public String resultFlow;
        public String activityFlow;
    }
}
