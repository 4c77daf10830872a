/*
 * Holds students in two nested levels: datas holds one DatasBean per student, and each DatasBean
 * holds its EvalsBean entries. All values are strings with getters only. Lists are returned as
 * stored and are null when absent.
 */
package com.dorvonor.cdzp.main.HeadClient.entity;

import com.dorvonor.cdzp.bean.BaseData;

import java.util.List;

public class EvalStudentListData extends BaseData
{
    private List<DatasBean> datas;

    public List<DatasBean> getDatas()
    {
        return datas;
    }

    /**
     * The per-student fields match the names of the shared DatasBean's docFlow, userName,
     * sessionNumber, speName and teacherUserName. This is a separate nested class, though, so the
     * two types cannot be swapped.
     */
    public static class DatasBean
    {
        private List<EvalsBean> evals;
        private String docFlow;
        private String userName;
        private String sessionNumber;
        private String speName;
        private String teacherUserName;

        public List<EvalsBean> getEvals()
        {
            return evals;
        }

        public String getDocFlow()
        {
            return docFlow;
        }

        public String getUserName()
        {
            return userName;
        }

        public String getSessionNumber()
        {
            return sessionNumber;
        }

        public String getSpeName()
        {
            return speName;
        }

        public String getTeacherUserName()
        {
            return teacherUserName;
        }

        /**
         * One evaluation entry. evalMonth, startTime and endTime are unparsed strings, so sorting
         * by them follows text order, not time order.
         */
        public static class EvalsBean
        {
            private String statusName;
            private String recordFlow;
            private String processFlow;
            private String evalMonth;
            private String startTime;
            private String endTime;

            public String getStatusName()
            {
                return statusName;
            }

            public String getRecordFlow()
            {
                return recordFlow;
            }

            public String getProcessFlow()
            {
                return processFlow;
            }

            public String getEvalMonth()
            {
                return evalMonth;
            }

            public String getStartTime()
            {
                return startTime;
            }

            public String getEndTime()
            {
                return endTime;
            }
        }
    }
}
