/*
 * Holds the isCurrent and isSch flags, both as strings, plus an untyped roles list, on top of what
 * BaseData carries.
 */
package com.dorvonor.cdzp.bean.teacher;

import com.dorvonor.cdzp.bean.BaseData;

import java.util.List;

public class IndexBean extends BaseData
{
    private String isCurrent;
    private String isSch;
    private List<Object> roles;

    public String getIsCurrent()
    {
        return isCurrent;
    }

    public String getIsSch()
    {
        return isSch;
    }

    public List<Object> getRoles()
    {
        return roles;
    }
}
