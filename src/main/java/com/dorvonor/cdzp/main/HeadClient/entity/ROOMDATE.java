/*
 * Holds a list of departments. The outer class is not Serializable but each DeptsBean is, so
 * single departments can be serialized on their own. canShowInfo is a string flag and is compared
 * as text.
 */
package com.dorvonor.cdzp.main.HeadClient.entity;

import com.dorvonor.cdzp.bean.BaseData;

import java.io.Serializable;
import java.util.List;

public class ROOMDATE extends BaseData
{
    private List<DeptsBean> depts;

    public List<DeptsBean> getDepts()
    {
        return depts;
    }

    public static class DeptsBean implements Serializable
    {
        private String deptFlow;
        private String deptName;
        private String canShowInfo;

        public String getDeptFlow()
        {
            return deptFlow;
        }

        public String getDeptName()
        {
            return deptName;
        }

        public String getCanShowInfo()
        {
            return canShowInfo;
        }
    }
}
