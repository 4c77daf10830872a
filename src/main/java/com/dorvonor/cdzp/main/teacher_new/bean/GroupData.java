/*
 * A Serializable holder of a single string, values, with a getter and a setter.
 */
package com.dorvonor.cdzp.main.teacher_new.bean;

import java.io.Serializable;

public class GroupData implements Serializable
{
    private String values;

    public String getValues()
    {
        return values;
    }

    public void setValues(String values)
    {
        this.values = values;
    }
}
