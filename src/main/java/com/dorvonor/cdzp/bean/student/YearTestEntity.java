package com.dorvonor.cdzp.bean.student;

import com.dorvonor.cdzp.bean.BaseData;

import java.util.List;

public class YearTestEntity extends BaseData
{

    public List<YearTestBean> datas;

    /**
     * canExam, isNoStart and isEnd arrive as strings, not booleans. They must be compared as text.
     */
    public static class YearTestBean
    {
        /**
         * arrangeFlow : 安排flow
         * examScore : 考核成绩
         * assessmentYear : 考核年
         * canExam : 是否可操作
         * isNoStart : 是否未开始
         * isEnd : 是否已结束
         */

        public String arrangeFlow;
        public String examScore;
        public String assessmentYear;
        public String canExam;
        public String isNoStart;
        public String isEnd;
    }
}
