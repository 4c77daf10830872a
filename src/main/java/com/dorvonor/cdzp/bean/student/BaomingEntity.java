/*
 * Response bean that adds a single message string to the fields inherited from BaseData.
 */
package com.dorvonor.cdzp.bean.student;

import com.dorvonor.cdzp.bean.BaseData;

public class BaomingEntity extends BaseData
{
    private String msg;

    public String getMsg()
    {
        return msg;
    }
}
