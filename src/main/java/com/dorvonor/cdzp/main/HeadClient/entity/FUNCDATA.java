/*
 * Holds a list of function entries, each with seven string fields: a type name, two status ids, a
 * record type and type id, and two flow ids. statusId and headAuditStatusId are separate fields,
 * so code that reads one status does not see the other. All fields are null when absent.
 */
package com.dorvonor.cdzp.main.HeadClient.entity;

import com.dorvonor.cdzp.bean.BaseData;

import java.util.List;

public class FUNCDATA extends BaseData
{
    private List<FuncListsBean> funcLists;

    public List<FuncListsBean> getFuncLists()
    {
        return funcLists;
    }

    public static class FuncListsBean
    {
        private String typeName;
        private String statusId;
        private String headAuditStatusId;
        private String recType;
        private String recTypeId;
        private String recFlow;
        private String resultFlow;

        public String getTypeName()
        {
            return typeName;
        }

        public String getStatusId()
        {
            return statusId;
        }

        public String getHeadAuditStatusId()
        {
            return headAuditStatusId;
        }

        public String getRecType()
        {
            return recType;
        }

        public String getRecTypeId()
        {
            return recTypeId;
        }

        public String getRecFlow()
        {
            return recFlow;
        }

        public String getResultFlow()
        {
            return resultFlow;
        }
    }
}
