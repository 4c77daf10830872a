/*
 * Serializable bean of three string values with plain getters and setters; none is validated, and
 * each stays null until its setter is called.
 */
package com.dorvonor.cdzp.main.teacher_new.bean;

import java.io.Serializable;

public class ZhiBiaoEntity implements Serializable
{
    private String ying;
    private String yi;
    private String wan;

    public String getYing()
    {
        return ying;
    }

    public void setYing(String ying)
    {
        this.ying = ying;
    }

    public String getYi()
    {
        return yi;
    }

    public void setYi(String yi)
    {
        this.yi = yi;
    }

    public String getWan()
    {
        return wan;
    }

    public void setWan(String wan)
    {
        this.wan = wan;
    }
}
