package com.dorvonor.cdzp.bean.student;

/**
 * Progress figures for one category, with the counts held as strings and progress as a primitive
 * int.
 */
public class CategoryProgressEntity
{
    private String title;
    private String cataFlow;
    /**
     * neededNum, finishedNum and auditedNum are strings, so they must be parsed before being
     * compared or summed, and any may be null.
     */
    private String neededNum;
    private String finishedNum;
    private String auditedNum;
    /**
     * Primitive int, so an unset value reads as 0 rather than null.
     */
    private int progress;

    public String getTitle()
    {
        return title;
    }

    public String getCataFlow()
    {
        return cataFlow;
    }

    public String getNeededNum()
    {
        return neededNum;
    }

    public String getFinishedNum()
    {
        return finishedNum;
    }

    public String getAuditedNum()
    {
        return auditedNum;
    }

    public int getProgress()
    {
        return progress;
    }
}
