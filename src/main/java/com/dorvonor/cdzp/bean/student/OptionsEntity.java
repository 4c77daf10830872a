/*
 * Option node with a description and an id; the public deptItems and items lists hold further
 * OptionsEntity objects, forming a tree of any depth.
 */
package com.dorvonor.cdzp.bean.student;

import java.util.List;

public class OptionsEntity
{
    private String optionDesc;
    private String optionId;
    public List<OptionsEntity> deptItems;
    public List<OptionsEntity> items;
    public String userPhone;

    public String getOptionDesc()
    {
        return optionDesc;
    }

    public String getOptionId()
    {
        return optionId;
    }
}
