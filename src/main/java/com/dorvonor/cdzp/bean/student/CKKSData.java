/*
 * Holds a list of department records whose scheduling, identifier and score fields are raw
 * strings, exposed through one getter on a class that extends BaseData.
 */
package com.dorvonor.cdzp.bean.student;

import com.dorvonor.cdzp.bean.BaseData;

import java.util.List;

public class CKKSData extends BaseData
{
    /**
     * Stays null when not populated, so callers should check it before iterating.
     */
    private List<DeptsBean> depts;

    public List<DeptsBean> getDepts()
    {
        return depts;
    }

    /**
     * Static nested class, so instances need no enclosing CKKSData; other beans in this package
     * declare a different DeptsBean, so refer to this one as CKKSData.DeptsBean when several are
     * in scope.
     */
    public static class DeptsBean
    {
        /**
         * Kept as a String, not a boolean, so callers must compare its text rather than test it
         * directly.
         */
        private String canJoinExam;
        private String processFlow;
        private String schDeptName;
        private String schDeptFlow;
        private String resultFlow;
        private String deptFlow;
        private String schStartDate;
        private String schEndDate;
        /**
         * Score is text; parse it before arithmetic and handle null or non-numeric content.
         */
        private String schScore;

        public String getCanJoinExam()
        {
            return canJoinExam;
        }

        public String getProcessFlow()
        {
            return processFlow;
        }

        public String getSchDeptName()
        {
            return schDeptName;
        }

        public String getSchDeptFlow()
        {
            return schDeptFlow;
        }

        public String getResultFlow()
        {
            return resultFlow;
        }

        public String getDeptFlow()
        {
            return deptFlow;
        }

        public String getSchStartDate()
        {
            return schStartDate;
        }

        public String getSchEndDate()
        {
            return schEndDate;
        }

        public String getSchScore()
        {
            return schScore;
        }
    }
}
