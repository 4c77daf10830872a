/*
 * Holds a BaseData response listing appeal items, each with four string fields.
 */
package com.dorvonor.cdzp.bean.student;

import com.dorvonor.cdzp.bean.BaseData;

import java.util.List;

public class AppealEntity extends BaseData
{
    public List<AppealItem> datas;

    public static class AppealItem
    {
        /**
         * type : 申诉类型
         * time : 申诉时间
         * target : 申诉对象
         * people : 申诉人
         */

        public String type;
        public String time;
        public String target;
        public String people;

        /**
         * The only constructor takes all four values in the order type, time, target, people, so
         * items can be built directly in code.
         */
        public AppealItem(String type, String time, String target, String people)
        {
            this.type = type;
            this.time = time;
            this.target = target;
            this.people = people;
        }
    }

}
