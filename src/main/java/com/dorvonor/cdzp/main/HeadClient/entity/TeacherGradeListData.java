/*
 * Holds grades grouped by user: each DatasBean has a userName, an avg string and its GradeListBean
 * entries. avg is stored as sent, not computed from gradeList here, so it can differ from the mean
 * of the listed gradeScore values.
 */
package com.dorvonor.cdzp.main.HeadClient.entity;

import com.dorvonor.cdzp.bean.BaseData;

import java.util.List;

public class TeacherGradeListData extends BaseData
{
    private List<DatasBean> datas;

    public List<DatasBean> getDatas()
    {
        return datas;
    }

    public static class DatasBean
    {
        private List<GradeListBean> gradeList;
        private String userName;
        private String avg;

        public List<GradeListBean> getGradeList()
        {
            return gradeList;
        }

        public String getUserName()
        {
            return userName;
        }

        public String getAvg()
        {
            return avg;
        }

        /**
         * CXXQData also reuses GradeListBean directly, as a flat list.
         */
        public static class GradeListBean
        {
            private String recFlow;
            private String docName;
            private String gradeScore;

            public String getRecFlow()
            {
                return recFlow;
            }

            public String getDocName()
            {
                return docName;
            }

            public String getGradeScore()
            {
                return gradeScore;
            }
        }
    }
}
