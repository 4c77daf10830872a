/*
 * Search entry with key, value, type and name strings, exposed through getters only; any field may
 * be null.
 */
package com.dorvonor.cdzp.bean.student;

public class SearchEntity
{
    private String key;
    private String value;
    private String type;
    private String name;

    public String getKey()
    {
        return key;
    }

    public String getValue()
    {
        return value;
    }

    public String getType()
    {
        return type;
    }

    public String getName()
    {
        return name;
    }
}
