/*
 * Serializable holder of an input id and a string value: the id can only be written here, while
 * the value can be both set and read.
 */
package com.dorvonor.cdzp.main.teacher_new.bean;

import java.io.Serializable;

public class KaoQinData implements Serializable
{
    private String inputid;
    private String value;

    public void setInputid(String inputid)
    {
        this.inputid = inputid;
    }

    public String getValue()
    {
        return value;
    }

    public void setValue(String value)
    {
        this.value = value;
    }
}
