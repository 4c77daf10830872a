/*
 * Response bean wrapping a VersionEntity that holds a version string, an update description and a
 * download URL string.
 */
package com.dorvonor.cdzp.bean.student;

import com.dorvonor.cdzp.bean.BaseData;

public class VersionData extends BaseData
{
    /**
     * Null when not populated.
     */
    private VersionEntity data;

    public VersionEntity getData()
    {
        return data;
    }

    public static class VersionEntity
    {
        /**
         * Kept as a String, so comparing versions needs parsing, since plain text order ranks
         * "1.10" before "1.9".
         */
        private String androidVersion;
        private String updateDesc;
        private String androidURL;

        public String getAndroidVersion()
        {
            return androidVersion;
        }

        public String getUpdateDesc()
        {
            return updateDesc;
        }

        public String getAndroidURL()
        {
            return androidURL;
        }
    }
}
