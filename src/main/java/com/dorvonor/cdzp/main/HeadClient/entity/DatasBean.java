/*
 * Describes one row shared by StuData and CKSHStuData: fourteen string fields with getters only.
 * Dates and status are kept as raw strings, so ordering or comparing schStartDate and schEndDate
 * needs parsing. Any field absent from the data is null.
 */
package com.dorvonor.cdzp.main.HeadClient.entity;

public class DatasBean
{
    private String schStatus;
    private String deptFlow;
    private String processFlow;
    /**
     * docFlow, processFlow, recordFlow and resultFlow sit side by side with similar names, and
     * each getter returns only its own field. Mixing them up shows as wrong data, not as an error.
     */
    private String docFlow;
    private String recordFlow;
    private String resultFlow;
    private String deptName;
    private String schStartDate;
    private String schEndDate;
    private String userName;
    private String speName;
    private String teacherUserName;
    private String abnormalCause;
    private String sessionNumber;

    public String getSchStatus()
    {
        return schStatus;
    }

    public String getDeptFlow()
    {
        return deptFlow;
    }

    public String getProcessFlow()
    {
        return processFlow;
    }

    public String getDocFlow()
    {
        return docFlow;
    }

    public String getRecordFlow()
    {
        return recordFlow;
    }

    public String getResultFlow()
    {
        return resultFlow;
    }

    public String getDeptName()
    {
        return deptName;
    }

    public String getSchStartDate()
    {
        return schStartDate;
    }

    public String getSchEndDate()
    {
        return schEndDate;
    }

    public String getUserName()
    {
        return userName;
    }

    public String getSpeName()
    {
        return speName;
    }

    public String getTeacherUserName()
    {
        return teacherUserName;
    }

    public String getAbnormalCause()
    {
        return abnormalCause;
    }

    public String getSessionNumber()
    {
        return sessionNumber;
    }
}
