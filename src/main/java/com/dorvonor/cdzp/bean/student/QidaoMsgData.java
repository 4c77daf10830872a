/*
 * Response bean holding the QianDaoEntity list and a public list of OrgAddress entries.
 */
package com.dorvonor.cdzp.bean.student;

import com.dorvonor.cdzp.bean.BaseData;

import java.util.List;

public class QidaoMsgData extends BaseData
{
    /**
     * Public with no getter, unlike datas.
     */
    public List<OrgAddress> orgAddresses;
    private List<QianDaoEntity> datas;

    public List<QianDaoEntity> getDatas()
    {
        return datas;
    }

    public static class OrgAddress
    {
        /**
         * latitude, longitude and scopeLength are strings, so each must be parsed to a number
         * before numeric use and may be null.
         */
        private String latitude;
        private String longitude;
        private String scopeLength;

        public String getLatitude()
        {
            return latitude;
        }

        public String getLongitude()
        {
            return longitude;
        }

        public String getScopeLength()
        {
            return scopeLength;
        }
    }
}
