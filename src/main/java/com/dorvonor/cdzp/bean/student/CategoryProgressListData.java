/*
 * Response bean that pairs a list of category progress entries with a list of search entries.
 */
package com.dorvonor.cdzp.bean.student;

import com.dorvonor.cdzp.bean.BaseData;

import java.util.List;

public class CategoryProgressListData extends BaseData
{
    /**
     * Either list is null when not populated, so guard before iterating.
     */
    private List<CategoryProgressEntity> catagories;
    private List<SearchEntity> search;

    public List<CategoryProgressEntity> getCatagories()
    {
        return catagories;
    }

    public List<SearchEntity> getSearch()
    {
        return search;
    }
}
