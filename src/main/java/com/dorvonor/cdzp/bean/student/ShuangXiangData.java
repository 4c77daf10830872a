/*
 * Response bean wrapping a list of department records with dates, teacher and head names, two
 * separate scores and flow identifiers.
 */
package com.dorvonor.cdzp.bean.student;

import com.dorvonor.cdzp.bean.BaseData;

import java.util.List;

public class ShuangXiangData extends BaseData
{
    private List<DeptsBean> depts;

    public List<DeptsBean> getDepts()
    {
        return depts;
    }

    /**
     * Same simple name as the DeptsBean classes in CKKSData and ExerciseEntity but a different
     * type, so refer to it as ShuangXiangData.DeptsBean when they meet.
     */
    public static class DeptsBean
    {
        private String deptName;
        private String startDate;
        private String endDate;
        private String teacherName;
        private String deptHeadName;
        /**
         * deptScore and teacherScore are independent strings; parse each before comparing, since
         * text order puts "10" before "9".
         */
        private String deptScore;
        private String teacherScore;
        /**
         * processFlow and deptFlow are separate strings held side by side, and nothing here
         * enforces a link between them.
         */
        private String processFlow;
        private String deptFlow;
        private String schDeptName;

        public String getDeptName()
        {
            return deptName;
        }

        public String getStartDate()
        {
            return startDate;
        }

        public String getEndDate()
        {
            return endDate;
        }

        public String getTeacherName()
        {
            return teacherName;
        }

        public String getDeptHeadName()
        {
            return deptHeadName;
        }

        public String getDeptScore()
        {
            return deptScore;
        }

        public String getTeacherScore()
        {
            return teacherScore;
        }

        public String getProcessFlow()
        {
            return processFlow;
        }

        public String getDeptFlow()
        {
            return deptFlow;
        }

        public String getSchDeptName()
        {
            return schDeptName;
        }
    }
}
