/*
 * Carries a list of RecList rows with two counts and a list of header entries. Each getter returns
 * the stored field itself, so a caller that changes a returned list changes this object's list.
 * The fields have no setters, so values reach them only through reflection, as a JSON mapper does.
 * Any field the data lacks stays null.
 */
package com.dorvonor.cdzp.bean.teacher;

import com.dorvonor.cdzp.bean.BaseData;
import com.dorvonor.cdzp.bean.student.HeadEntity;

import java.util.List;

public class RecListBean extends BaseData
{
    private List<RecList> datas;
    /**
     * reqNum and finishNum are strings, not numbers, so code that compares or adds them must parse
     * them first and handle null or non-numeric text.
     */
    private String reqNum;
    private String finishNum;
    private List<HeadEntity> head;

    public List<RecList> getDatas()
    {
        return datas;
    }

    public String getReqNum()
    {
        return reqNum;
    }

    public String getFinishNum()
    {
        return finishNum;
    }

    public List<HeadEntity> getHead()
    {
        return head;
    }

    /**
     * RecList holds one row, and its field names carry underscores (mr_pName, disease_mrNo and so
     * on). They have no annotations, so a name-based mapper needs incoming keys spelled exactly
     * like them.
     */
    public static class RecList
    {
        private String auditId;
        private String dataFlow;
        private String cataFlow;
        private String deptFlow;
        private String operTime;
        private String mr_pName;
        private String mr_no;
        private String activity_speaker;
        private String activity_way;
        private String disease_pName;
        private String disease_mrNo;
        private String operation_pName;
        private String operation_mrNo;
        private String skill_pName;
        private String skill_mrNo;

        public String getAuditId()
        {
            return auditId;
        }

        public String getDataFlow()
        {
            return dataFlow;
        }

        public String getCataFlow()
        {
            return cataFlow;
        }

        public String getDeptFlow()
        {
            return deptFlow;
        }

        public String getOperTime()
        {
            return operTime;
        }

        public String getMr_pName()
        {
            return mr_pName;
        }

        public String getMr_no()
        {
            return mr_no;
        }

        public String getActivity_speaker()
        {
            return activity_speaker;
        }

        public String getActivity_way()
        {
            return activity_way;
        }

        public String getDisease_pName()
        {
            return disease_pName;
        }

        public String getDisease_mrNo()
        {
            return disease_mrNo;
        }

        public String getOperation_pName()
        {
            return operation_pName;
        }

        public String getOperation_mrNo()
        {
            return operation_mrNo;
        }

        public String getSkill_pName()
        {
            return skill_pName;
        }

        public String getSkill_mrNo()
        {
            return skill_mrNo;
        }
    }
}
