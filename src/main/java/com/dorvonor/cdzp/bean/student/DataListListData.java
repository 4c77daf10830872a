/*
 * Describes a table-style response made of a category summary, an action holder, search entries, a
 * list of column headings and rows given as string-to-string maps.
 */
package com.dorvonor.cdzp.bean.student;

import com.dorvonor.cdzp.bean.BaseData;

import java.util.List;
import java.util.Map;

public class DataListListData extends BaseData
{
    private CategoryProgressEntity category;
    private Action action;
    private List<SearchEntity> search;
    private List<HeadEntity> head;
    /**
     * Each row is a map with String keys and String values, so looking up an absent key returns
     * null.
     */
    private List<Map<String,String>> datas;

    public CategoryProgressEntity getCategory()
    {
        return category;
    }

    public Action getAction()
    {
        return action;
    }

    public List<SearchEntity> getSearch()
    {
        return search;
    }

    public List<HeadEntity> getHead()
    {
        return head;
    }

    public List<Map<String,String>> getDatas()
    {
        return datas;
    }

    /**
     * Static nested holder whose single field, add, is a String.
     */
    public static class Action
    {
        private String add;

        public String getAdd()
        {
            return add;
        }
    }
}
