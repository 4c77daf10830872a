/*
 * A label paired with its headId, each readable only through its getter.
 */
package com.dorvonor.cdzp.bean.student;

public class HeadEntity
{
    private String label;
    private String headId;

    public String getLabel()
    {
        return label;
    }

    public String getHeadId()
    {
        return headId;
    }
}
