/*
 * Holds activity rows, per-type counts and two top-level settings. activityCodeTime is a primitive
 * int, so a missing value reads as 0 rather than null, while every other field defaults to null.
 */
package com.dorvonor.cdzp.bean.teacher;

import com.dorvonor.cdzp.bean.BaseData;

import java.util.List;

public class TeacherExerciseEntity extends BaseData
{
    public int activityCodeTime;
    public String codeType;
    public List<ActivityTypeBean> activityType;
    public List<DatasBean> datas;

    public static class DatasBean
    {
        public String activityFlow;
        public String qrCode1;
        public String qrCode2;
        public String activityName;
        public String startTime;
        public String endTime;
        public List<Object> action;
        public String evalScore;
    }

    public static class ActivityTypeBean
    {
        public String activityTypeName;
        public String qty;
    }
}
