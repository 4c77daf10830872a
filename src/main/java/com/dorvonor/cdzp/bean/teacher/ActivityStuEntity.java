/*
 * Response bean with a public list of entries holding user, session, name and time strings plus a
 * boolean isExpand.
 */
package com.dorvonor.cdzp.bean.teacher;

import com.dorvonor.cdzp.bean.BaseData;

import java.util.List;

public class ActivityStuEntity extends BaseData
{
    public List<DatasBean> datas;

    public static class DatasBean
    {
        public String userName;
        public String sessionNumber;
        public String speName;
        public String regiestTime;
        public String siginTime;
        public String siginTime2;
        /**
         * isExpand is a plain public field that defaults to false.
         */
        public boolean isExpand;
    }
}
