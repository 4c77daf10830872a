/*
 * Record with a time, a location and a remark, all strings with getters only.
 */
package com.dorvonor.cdzp.bean.student;

public class QianDaoEntity
{
    private String attendTime;
    private String attendLocal;
    private String selfRemarks;

    public String getAttendTime()
    {
        return attendTime;
    }

    public String getAttendLocal()
    {
        return attendLocal;
    }

    public String getSelfRemarks()
    {
        return selfRemarks;
    }
}
