/*
 * Notice entry with department, function and data identifiers, their names and the content text.
 */
package com.dorvonor.cdzp.bean.student;

public class NoticeEntityStudent
{
    private String deptFlow;
    /**
     * Three groups of independent strings are held, deptFlow/deptName, funcTypeId/funcFlow and
     * dataFlow/dataName, any of which may be null.
     */
    private String funcTypeId;
    private String funcFlow;
    private String deptName;
    private String dataFlow;
    private String dataName;
    private String content;

    public String getDeptFlow()
    {
        return deptFlow;
    }

    public String getFuncTypeId()
    {
        return funcTypeId;
    }

    public String getFuncFlow()
    {
        return funcFlow;
    }

    public String getDeptName()
    {
        return deptName;
    }

    public String getDataFlow()
    {
        return dataFlow;
    }

    public String getDataName()
    {
        return dataName;
    }

    public String getContent()
    {
        return content;
    }
}
