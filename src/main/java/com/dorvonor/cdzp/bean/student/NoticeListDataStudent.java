/*
 * Response bean wrapping noticeList, a list of NoticeEntityStudent entries that is null when not
 * populated.
 */
package com.dorvonor.cdzp.bean.student;

import com.dorvonor.cdzp.bean.BaseData;

import java.util.List;

public class NoticeListDataStudent extends BaseData
{
    private List<NoticeEntityStudent> noticeList;

    public List<NoticeEntityStudent> getNoticeList()
    {
        return noticeList;
    }
}
