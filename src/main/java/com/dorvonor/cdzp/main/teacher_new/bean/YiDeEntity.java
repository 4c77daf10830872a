/*
 * Serializable bean of five independent string values, each with a plain getter and setter that
 * neither validates nor converts what it stores.
 */
package com.dorvonor.cdzp.main.teacher_new.bean;

import java.io.Serializable;

public class YiDeEntity implements Serializable
{
    /**
     * All five fields begin null and remain so until set; no method reads more than one field, so
     * callers may fill any subset.
     */
    private String zsvalues;
    private String lxvalues;
    private String yivalues;
    private String rjvalues;
    private String tjvalues;

    public String getZsvalues()
    {
        return zsvalues;
    }

    public void setZsvalues(String zsvalues)
    {
        this.zsvalues = zsvalues;
    }

    public String getLxvalues()
    {
        return lxvalues;
    }

    public void setLxvalues(String lxvalues)
    {
        this.lxvalues = lxvalues;
    }

    public String getYivalues()
    {
        return yivalues;
    }

    public void setYivalues(String yivalues)
    {
        this.yivalues = yivalues;
    }

    public String getRjvalues()
    {
        return rjvalues;
    }

    public void setRjvalues(String rjvalues)
    {
        this.rjvalues = rjvalues;
    }

    public String getTjvalues()
    {
        return tjvalues;
    }

    public void setTjvalues(String tjvalues)
    {
        this.tjvalues = tjvalues;
    }
}
