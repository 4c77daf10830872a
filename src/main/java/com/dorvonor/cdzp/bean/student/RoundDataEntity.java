/*
 * Container for a nested class whose simple name matches the top-level GlobalProgressListData, so
 * references to it must be qualified.
 */
package com.dorvonor.cdzp.bean.student;

public class RoundDataEntity
{

    public static class GlobalProgressListData
    {
        public String title;
        public String progress;
        public String label;
        public String dataType;
    }
}
