/*
 * Response bean wrapping a list of FiveDatas entries, each with a type id, a type name and a count
 * string.
 */
package com.dorvonor.cdzp.bean.teacher;

import com.dorvonor.cdzp.bean.BaseData;

import java.util.List;

public class FiveDataBean extends BaseData
{
    private List<FiveDatas> datas;

    public List<FiveDatas> getDatas()
    {
        return datas;
    }

    public static class FiveDatas
    {
        private String recTypeId;
        private String recTypeName;
        /**
         * notAuditNum is text; parse it before numeric use or comparison with zero, and handle
         * null.
         */
        private String notAuditNum;

        public String getRecTypeId()
        {
            return recTypeId;
        }

        public String getRecTypeName()
        {
            return recTypeName;
        }

        public String getNotAuditNum()
        {
            return notAuditNum;
        }
    }
}
