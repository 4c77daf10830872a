/*
 * Holds a list of notice rows, each with a read flag, a record flow, a creation time and a title,
 * all kept as strings.
 */
package com.dorvonor.cdzp.bean.teacher;

import com.dorvonor.cdzp.bean.BaseData;

import java.util.List;

public class TeacherNoticeEntity extends BaseData
{
    public List<DatasBean> datas;

    public static class DatasBean
    {
        public String isRead;
        public String recordFlow;
        public String createTime;
        public String resNoticeTitle;
    }
}
