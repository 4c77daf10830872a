/*
 * Two-level response bean: a list of standard department entries, each holding a month count,
 * identifiers and its own list of SchdeptsBean records. Data reaches callers as depts, then one
 * StandardDeptBean, then getSchdepts. Both nested classes are static with getters only, and every
 * list is null when not populated.
 */
package com.dorvonor.cdzp.bean.student;

import com.dorvonor.cdzp.bean.BaseData;

import java.util.List;

public class StandardDeptData extends BaseData
{
    /**
     * Null when not populated, so guard before iterating.
     */
    private List<StandardDeptBean> depts;

    public List<StandardDeptBean> getDepts()
    {
        return depts;
    }

    public static class StandardDeptBean
    {
        private String standardDeptName;
        /**
         * schMonth is a String, so totalling months across entries needs each value parsed first.
         */
        private String schMonth;
        private String standardDeptFlow;
        private String standardDeptId;
        /**
         * Inner records for this standard entry; each record repeats standardDeptName and
         * standardDeptFlow, which nothing here forces to match the parent's values.
         */
        private List<SchdeptsBean> schdepts;

        public String getStandardDeptName()
        {
            return standardDeptName;
        }

        public String getSchMonth()
        {
            return schMonth;
        }

        public String getStandardDeptFlow()
        {
            return standardDeptFlow;
        }

        public String getStandardDeptId()
        {
            return standardDeptId;
        }

        public List<SchdeptsBean> getSchdepts()
        {
            return schdepts;
        }

        /**
         * One department record with teacher and head pairs, two date pairs, status fields and an
         * int progress.
         */
        public static class SchdeptsBean
        {
            private String deptFlow;
            private String deptName;
            private String standardDeptName;
            private String standardDeptFlow;
            private String teacherName;
            /**
             * Names and flows come in pairs, teacherName/teacherFlow and
             * deptHeadName/deptHeadFlow, held as independent strings.
             */
            private String teacherFlow;
            private String deptHeadName;
            private String deptHeadFlow;
            /**
             * schStartDate/schEndDate and the later startDate/endDate are two separate date pairs
             * kept as unparsed strings.
             */
            private String schStartDate;
            private String schEndDate;
            private String schDeptName;
            private String schDeptFlow;
            /**
             * isExternal is text, not a boolean, so callers compare its value.
             */
            private String isExternal;
            /**
             * statusId and statusDesc are separate strings, and nothing here keeps them
             * consistent.
             */
            private String statusId;
            private String statusDesc;
            private String startDate;
            private String endDate;
            /**
             * Primitive int, so a missing value reads as 0; DeptEntity holds progress as a String
             * instead.
             */
            private int progress;

            public String getDeptFlow()
            {
                return deptFlow;
            }

            public String getDeptName()
            {
                return deptName;
            }

            public String getStandardDeptName()
            {
                return standardDeptName;
            }

            public String getStandardDeptFlow()
            {
                return standardDeptFlow;
            }

            public String getTeacherName()
            {
                return teacherName;
            }

            public String getTeacherFlow()
            {
                return teacherFlow;
            }

            public String getDeptHeadName()
            {
                return deptHeadName;
            }

            public String getDeptHeadFlow()
            {
                return deptHeadFlow;
            }

            public String getSchStartDate()
            {
                return schStartDate;
            }

            public String getSchEndDate()
            {
                return schEndDate;
            }

            public String getSchDeptName()
            {
                return schDeptName;
            }

            public String getSchDeptFlow()
            {
                return schDeptFlow;
            }

            public String getIsExternal()
            {
                return isExternal;
            }

            public String getStatusId()
            {
                return statusId;
            }

            public String getStatusDesc()
            {
                return statusDesc;
            }

            public String getStartDate()
            {
                return startDate;
            }

            public String getEndDate()
            {
                return endDate;
            }

            public int getProgress()
            {
                return progress;
            }
        }
    }
}
