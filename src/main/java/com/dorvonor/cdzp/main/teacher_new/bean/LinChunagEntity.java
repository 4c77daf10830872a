/*
 * Serializable bean of five independent string values, each with a plain getter and setter that do
 * no checking or conversion.
 */
package com.dorvonor.cdzp.main.teacher_new.bean;

import java.io.Serializable;

public class LinChunagEntity implements Serializable
{
    /**
     * Every field starts null and stays so until its setter runs; nothing in the class ties one
     * field to another, so any subset may be filled.
     */
    private String zsValues;
    private String jnValues;
    private String swValues;
    private String zlValues;
    private String wzValues;

    public String getZsValues()
    {
        return zsValues;
    }

    public void setZsValues(String zsValues)
    {
        this.zsValues = zsValues;
    }

    public String getJnValues()
    {
        return jnValues;
    }

    public void setJnValues(String jnValues)
    {
        this.jnValues = jnValues;
    }

    public String getSwValues()
    {
        return swValues;
    }

    public void setSwValues(String swValues)
    {
        this.swValues = swValues;
    }

    public String getZlValues()
    {
        return zlValues;
    }

    public void setZlValues(String zlValues)
    {
        this.zlValues = zlValues;
    }

    public String getWzValues()
    {
        return wzValues;
    }

    public void setWzValues(String wzValues)
    {
        this.wzValues = wzValues;
    }
}
