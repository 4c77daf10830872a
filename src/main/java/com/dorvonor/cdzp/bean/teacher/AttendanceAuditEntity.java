/*
 * Holds one page of attendance records from a BaseData response: paging info, a total count kept
 * as a string, and a list of records. Each record has string fields for attendance, audit status,
 * dates and location, plus a list of actions, and only the action entries are Parcelable.
 */
package com.dorvonor.cdzp.bean.teacher;

import android.os.Parcel;
import android.os.Parcelable;

import com.dorvonor.cdzp.bean.BaseData;

import java.util.List;

public class AttendanceAuditEntity extends BaseData
{
    /**
     * This total count is a string, separate from BaseData's getDataCount.
     */
    public String allDataCount;
    /**
     * Page position and size are ints and stay 0 when never set.
     */
    public int pageIndex;
    public int pageSize;
    public List<DatasBean> datas;

    public static class DatasBean
    {
        public String attendStatus;
        public String attendTime;
        public String auditStatusId;
        public String remarks;
        public String dateDay;
        public String processFlow;
        public String attendStatusName;
        public String docFlow;
        public String attendLocal;
        public String auditStatusName;
        public String attendanceFlow;
        public String schEndDate;
        public String schStartDate;
        /**
         * Each action is an id and name pair.
         */
        public List<ActionBean> action;

        public static class ActionBean implements Parcelable
        {
            public String id;
            public String name;

            @Override
            public int describeContents()
            {
                return 0;
            }

            /**
             * Writes id then name, and the Parcel constructor reads them in that order.
             */
            @Override
            public void writeToParcel(Parcel dest, int flags)
            {
                dest.writeString(this.id);
                dest.writeString(this.name);
            }

            public ActionBean()
            {
            }

            protected ActionBean(Parcel in)
            {
                this.id = in.readString();
                this.name = in.readString();
            }

            /**
             * Android uses this CREATOR to rebuild actions from a Parcel.
             */
            public static final Parcelable.Creator<ActionBean> CREATOR = new Parcelable.Creator<ActionBean>()
            {
                @Override
                public ActionBean createFromParcel(Parcel source)
                {
                    return new ActionBean(source);
                }

                @Override
                public ActionBean[] newArray(int size)
                {
                    return new ActionBean[size];
                }
            };
        }
    }
}
