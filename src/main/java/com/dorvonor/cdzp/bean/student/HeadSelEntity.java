/*
 * A headName paired with its headFlow, each readable only through its getter.
 */
package com.dorvonor.cdzp.bean.student;

public class HeadSelEntity
{
    private String headName;
    private String headFlow;

    public String getHeadName()
    {
        return headName;
    }

    public String getHeadFlow()
    {
        return headFlow;
    }
}
