/*
 * Holds a BaseData response listing doctors as expandable adapter rows, whose children are
 * StudentListEntity.DatasBean items.
 */
package com.dorvonor.cdzp.bean.teacher;

import com.chad.library.adapter.base.entity.AbstractExpandableItem;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.dorvonor.cdzp.bean.BaseData;

import java.util.List;

public class ExamineDataEntity extends BaseData
{

    public List<DoctorListBean> doctorList;

    public static class DoctorListBean extends AbstractExpandableItem<StudentListEntity.DatasBean> implements MultiItemEntity
    {
        public String qty;
        public String trainingSpeName;
        public String departMentFlow;
        public String phone;
        public String doctorName;
        public String sessionNumber;
        public String doctorFlow;
        public String doctorImg;
        public String departMentName;
        public boolean isExpand;

        /**
         * Every doctor row reports view type 0, one type for all rows.
         */
        @Override
        public int getItemType()
        {
            return 0;
        }

        /**
         * Level 0 places doctor rows at the top of the expandable tree.
         */
        @Override
        public int getLevel()
        {
            return 0;
        }

    }

}
