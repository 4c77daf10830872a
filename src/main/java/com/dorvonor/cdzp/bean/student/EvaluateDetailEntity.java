/*
 * Holds a BaseData response with a list of evaluation targets, each a Parcelable of three strings:
 * score, id and name.
 */
package com.dorvonor.cdzp.bean.student;

import android.os.Parcel;
import android.os.Parcelable;

import com.dorvonor.cdzp.bean.BaseData;

import java.util.List;

public class EvaluateDetailEntity extends BaseData
{

    public List<DatasBean> datas;

    public static class DatasBean implements Parcelable
    {
        /**
         * evalScore : 可评分项
         * targetFlow : id
         * targetName : 名称
         */

        public String evalScore;
        /**
         * evalScore is kept as text, so any numeric use needs parsing by the caller.
         */
        public String targetFlow;
        public String targetName;

        @Override
        public int describeContents()
        {
            return 0;
        }

        /**
         * The write order evalScore, targetFlow, targetName must match the read order in the
         * Parcel constructor.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags)
        {
            dest.writeString(this.evalScore);
            dest.writeString(this.targetFlow);
            dest.writeString(this.targetName);
        }

        /**
         * Empty constructor for code that sets the fields itself.
         */
        public DatasBean()
        {
        }

        protected DatasBean(Parcel in)
        {
            this.evalScore = in.readString();
            this.targetFlow = in.readString();
            this.targetName = in.readString();
        }

        /**
         * Static CREATOR that Android uses to rebuild entries, and arrays of them, from a Parcel.
         */
        public static final Parcelable.Creator<DatasBean> CREATOR = new Parcelable.Creator<DatasBean>()
        {
            @Override
            public DatasBean createFromParcel(Parcel source)
            {
                return new DatasBean(source);
            }

            @Override
            public DatasBean[] newArray(int size)
            {
                return new DatasBean[size];
            }
        };
    }
}
