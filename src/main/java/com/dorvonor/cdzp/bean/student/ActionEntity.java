/*
 * Holds upload and save strings; only save has a getter.
 */
package com.dorvonor.cdzp.bean.student;

public class ActionEntity
{
    public String upload;
    public String save;

    public String getSave()
    {
        return save;
    }
}
