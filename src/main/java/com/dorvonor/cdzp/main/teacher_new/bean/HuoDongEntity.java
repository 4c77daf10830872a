/*
 * A Serializable holder of four independent strings, each with its own getter and setter. No field
 * depends on another and nothing is checked, so a null value stays null. Being Serializable, it
 * can be passed whole inside an Intent or a Bundle.
 */
package com.dorvonor.cdzp.main.teacher_new.bean;

import java.io.Serializable;

public class HuoDongEntity implements Serializable
{
    private String cfvalues;
    private String ynvalues;
    private String xsvalues;
    private String swvalues;

    public String getCfvalues()
    {
        return cfvalues;
    }

    public void setCfvalues(String cfvalues)
    {
        this.cfvalues = cfvalues;
    }

    public String getYnvalues()
    {
        return ynvalues;
    }

    public void setYnvalues(String ynvalues)
    {
        this.ynvalues = ynvalues;
    }

    public String getXsvalues()
    {
        return xsvalues;
    }

    public void setXsvalues(String xsvalues)
    {
        this.xsvalues = xsvalues;
    }

    public String getSwvalues()
    {
        return swvalues;
    }

    public void setSwvalues(String swvalues)
    {
        this.swvalues = swvalues;
    }
}
