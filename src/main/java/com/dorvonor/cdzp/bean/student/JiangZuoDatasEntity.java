/*
 * Record with an operation id, a flow identifier and content, teacher, date, time, place,
 * description and type strings. operId and lectureFlow are public and have getters, and only
 * operId also has a setter.
 */
package com.dorvonor.cdzp.bean.student;

public class JiangZuoDatasEntity
{
    public String operId;
    public String lectureFlow;
    private String lectureContent;
    private String lectureTeacherName;
    /**
     * The date and both times are separate strings, so combining them into one point in time is
     * left to callers.
     */
    private String lectureTrainDate;
    private String lectureStartTime;
    private String lectureEndTime;
    private String lectureTrainPlace;
    private String lectureDesc;
    private String lectureTypeName;

    public String getOperId()
    {
        return operId;
    }

    /**
     * Overwrites operId directly with no checks, so null is accepted.
     */
    public void setOperId(String operId)
    {
        this.operId = operId;
    }

    public String getLectureFlow()
    {
        return lectureFlow;
    }

    public String getLectureContent()
    {
        return lectureContent;
    }

    public String getLectureTeacherName()
    {
        return lectureTeacherName;
    }

    public String getLectureTrainDate()
    {
        return lectureTrainDate;
    }

    public String getLectureStartTime()
    {
        return lectureStartTime;
    }

    public String getLectureEndTime()
    {
        return lectureEndTime;
    }

    public String getLectureTrainPlace()
    {
        return lectureTrainPlace;
    }

    public String getLectureDesc()
    {
        return lectureDesc;
    }

    public String getLectureTypeName()
    {
        return lectureTypeName;
    }
}
