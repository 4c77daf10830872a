/*
 * Notice list item with a record flow id, a title, the notice text and a picture path string, each
 * read through a getter and possibly null.
 */
package com.dorvonor.cdzp.bean.student;

public class TipsListEntity
{
    private String recordFlow;
    private String resNoticeTitle;
    private String resNotice;
    private String noticePicPath;

    public String getRecordFlow()
    {
        return recordFlow;
    }

    public String getResNoticeTitle()
    {
        return resNoticeTitle;
    }

    public String getResNotice()
    {
        return resNotice;
    }

    public String getNoticePicPath()
    {
        return noticePicPath;
    }
}
