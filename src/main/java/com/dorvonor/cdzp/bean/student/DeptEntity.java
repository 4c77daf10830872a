/*
 * Flat record for one department assignment, holding names, identifiers, several date pairs,
 * score, progress and month counts, and teacher and department head names, all as strings with
 * read-only getters.
 */
package com.dorvonor.cdzp.bean.student;

public class DeptEntity
{
    private String deptName;
    private String deptFlow;
    /**
     * statusId is a String code, so callers compare its text, and it is null when not set.
     */
    private String statusId;
    private String standardDeptName;
    private String standardDeptFlow;
    private String standardDeptId;
    private String schDeptName;
    private String schDeptFlow;
    /**
     * Two date pairs are kept, startDate/endDate and schStartDate/schEndDate, as separate fields
     * that nothing here keeps in step.
     */
    private String startDate;
    private String endDate;
    private String schStartDate;
    private String schEndDate;
    private String stageName;
    private String groupName;
    private String deptNote;
    /**
     * schScore and progress are text here, unlike the int progress in CategoryProgressEntity, so
     * they need parsing before any calculation.
     */
    private String schScore;
    private String progress;
    /**
     * realMonth and schMonth are strings too; compare them only after converting, since text order
     * differs from numeric order, e.g. "10" sorts before "9".
     */
    private String realMonth;
    private String schMonth;
    private String teacherName;
    private String deptHeadName;

    public String getDeptName()
    {
        return deptName;
    }

    public String getDeptFlow()
    {
        return deptFlow;
    }

    public String getStatusId()
    {
        return statusId;
    }

    public String getStandardDeptName()
    {
        return standardDeptName;
    }

    public String getStandardDeptFlow()
    {
        return standardDeptFlow;
    }

    public String getStandardDeptId()
    {
        return standardDeptId;
    }

    public String getSchDeptName()
    {
        return schDeptName;
    }

    public String getSchDeptFlow()
    {
        return schDeptFlow;
    }

    public String getStartDate()
    {
        return startDate;
    }

    public String getEndDate()
    {
        return endDate;
    }

    public String getSchStartDate()
    {
        return schStartDate;
    }

    public String getSchEndDate()
    {
        return schEndDate;
    }

    public String getStageName()
    {
        return stageName;
    }

    public String getGroupName()
    {
        return groupName;
    }

    public String getDeptNote()
    {
        return deptNote;
    }

    public String getSchScore()
    {
        return schScore;
    }

    public String getProgress()
    {
        return progress;
    }

    public String getRealMonth()
    {
        return realMonth;
    }

    public String getSchMonth()
    {
        return schMonth;
    }

    public String getTeacherName()
    {
        return teacherName;
    }

    public String getDeptHeadName()
    {
        return deptHeadName;
    }
}
