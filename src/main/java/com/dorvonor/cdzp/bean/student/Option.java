/*
 * Serializable set of three boolean flags, save, del and add, each reading false unless set.
 */
package com.dorvonor.cdzp.bean.student;

import java.io.Serializable;

public class Option implements Serializable
{
    private boolean save;
    private boolean del;
    private boolean add;

    public boolean isSave()
    {
        return save;
    }

    public boolean isDel()
    {
        return del;
    }

    public boolean isAdd()
    {
        return add;
    }
}
