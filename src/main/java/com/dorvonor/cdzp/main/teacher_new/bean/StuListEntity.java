/*
 * Response model that adds a list of doctor rows and a list of record types to whatever BaseData
 * carries. Neither the outer class nor its two nested beans has setters or value-taking
 * constructors, so their private fields can only be filled by reflection, as a JSON mapper does,
 * and are read through getters afterwards.
 */
package com.dorvonor.cdzp.main.teacher_new.bean;

import com.dorvonor.cdzp.bean.BaseData;

import java.util.List;

public class StuListEntity extends BaseData
{
    /**
     * Both lists stay null unless the data filled them, so a reader must handle null as well as an
     * empty list.
     */
    private List<DoctorListBean> doctorList;
    private List<RecTypeListBean> recTypeList;

    public List<DoctorListBean> getDoctorList()
    {
        return doctorList;
    }

    public List<RecTypeListBean> getRecTypeList()
    {
        return recTypeList;
    }

    /**
     * One row per doctor. Every value is kept as a string, dates and score included, so any
     * parsing, formatting or comparison is left to the code that reads it.
     */
    public static class DoctorListBean
    {
        private String doctorName;
        private String schStartDate;
        private String schEndDate;
        private String score;
        private String statusDesc;
        private String doctorTypeName;
        private String resultFlow;
        private String dopsRecFlow;
        private String miniCexRecFlow;
        private String doctorFlow;
        private String processFlow;
        private String afterSumRecFlow;
        private String afterSumStatusId;
        private String afterEvaRecFlow;
        /**
         * Several status and flow ids sit side by side here; the class keeps no rule between them,
         * so each must be checked on its own.
         */
        private String statusId;

        public String getDoctorName()
        {
            return doctorName;
        }

        public String getSchStartDate()
        {
            return schStartDate;
        }

        public String getSchEndDate()
        {
            return schEndDate;
        }

        public String getScore()
        {
            return score;
        }

        public String getStatusDesc()
        {
            return statusDesc;
        }

        public String getDoctorTypeName()
        {
            return doctorTypeName;
        }

        public String getResultFlow()
        {
            return resultFlow;
        }

        public String getDopsRecFlow()
        {
            return dopsRecFlow;
        }

        public String getMiniCexRecFlow()
        {
            return miniCexRecFlow;
        }

        public String getDoctorFlow()
        {
            return doctorFlow;
        }

        public String getProcessFlow()
        {
            return processFlow;
        }

        public String getAfterSumRecFlow()
        {
            return afterSumRecFlow;
        }

        public String getAfterSumStatusId()
        {
            return afterSumStatusId;
        }

        public String getAfterEvaRecFlow()
        {
            return afterEvaRecFlow;
        }

        public String getStatusId()
        {
            return statusId;
        }
    }

    /**
     * An id and name pair, read-only like the doctor rows.
     */
    public static class RecTypeListBean
    {
        private String id;
        private String name;

        public String getId()
        {
            return id;
        }

        public String getName()
        {
            return name;
        }
    }
}
