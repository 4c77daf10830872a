/*
 * Holds student rows for a multi-type list adapter, plus a recTypeList whose element class has no
 * fields. Unlike the other beans here, it does not extend BaseData.
 */
package com.dorvonor.cdzp.bean.teacher;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

public class StudentListEntity
{
    public List<DatasBean> datas;
    public List<RecTypeListBean> recTypeList;

    /**
     * A child row under ExamineDataEntity.DoctorListBean: item type 1.
     */
    public static class DatasBean implements MultiItemEntity
    {
        public String docFlow;
        public String schResultFlow;
        public String processFlow;
        public String schStartDate;
        public String schEndDate;
        public String schDeptName;
        public String per;
        public String schScore;
        public String schStatus;

        /**
         * Returns 1 for every row whatever its fields hold, so an adapter keyed on item type
         * treats all these rows alike.
         */
        @Override
        public int getItemType()
        {
            return 1;
        }
    }

    public static class RecTypeListBean
    {
    }
}
