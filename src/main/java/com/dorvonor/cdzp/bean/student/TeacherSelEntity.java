/*
 * Selectable teacher entry pairing a display name with its flow identifier string.
 */
package com.dorvonor.cdzp.bean.student;

public class TeacherSelEntity
{
    private String teacherName;
    private String teacherFlow;

    public String getTeacherName()
    {
        return teacherName;
    }

    public String getTeacherFlow()
    {
        return teacherFlow;
    }
}
