/*
 * Carries a detail response: two identifying strings and a values object whose fields are grouped
 * by prefix (skill, operation, mr with fail_reason, disease, activity), plus a list of images. All
 * values are kept as strings, and only the image entries are Parcelable, each writing and reading
 * its three strings in one fixed order.
 */
package com.dorvonor.cdzp.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class CommonDetailData extends BaseData
{

    public String auditId;
    public String dataType;
    /**
     * Stays null if never set, and getValues returns it without a check.
     */
    public Commondetailentity values;

    public Commondetailentity getValues()
    {
        return values;
    }

    /**
     * This is a non-static inner class, so each instance is bound to an enclosing CommonDetailData
     * and can't be created with new outside one.
     */
    public class Commondetailentity
    {
        /**
         * In the skill group, skill_operDate has no getter and is read through the field.
         */
        public String skill_mrNo;
        public String skill_operName;
        public String skill_operDate;
        public String skill_pName;
        public String skill_result;

        /**
         * In the operation group, operation_operDate likewise has only the public field.
         */
        public String operation_mrNo;
        public String operation_pName;
        public String operation_operName;
        public String operation_operRole;
        public String operation_operDate;
        public String operation_memo;

        public String fail_reason;
        public String mr_no;
        public String mr_pName;
        public String mr_diagType;

        /**
         * In the disease group, disease_pDate has no getter.
         */
        public String disease_mrNo;
        public String disease_pName;
        public String disease_pDate;
        public String disease_diagType;
        public String disease_isRescue;
        public String disease_isCharge;
        public String disease_diagName;// 疾病诊断

        public String disease_treatStep;
        /**
         * In the activity group, activity_date has no getter.
         */
        public String activity_date;
        public String activity_period;
        public String activity_speaker;
        public String activity_way;// 形式
        public String activity_content;// 活动内容

        /**
         * Read only through the field, since no getter exists for it.
         */
        public ArrayList<UploadImageEntity> images;

        /**
         * Plain accessors that return fields unchanged, nulls included; a field without one here
         * is read directly.
         */
        public String getDisease_pName()
        {
            return disease_pName;
        }

        public String getDisease_mrNo()
        {
            return disease_mrNo;
        }

        public String getDisease_diagName()
        {
            return disease_diagName;
        }

        public String getDisease_diagType()
        {
            return disease_diagType;
        }

        public String getDisease_isCharge()
        {
            return disease_isCharge;
        }

        public String getDisease_isRescue()
        {
            return disease_isRescue;
        }

        public String getDisease_treatStep()
        {
            return disease_treatStep;
        }

        public String getSkill_pName()
        {
            return skill_pName;
        }

        public String getSkill_mrNo()
        {
            return skill_mrNo;
        }

        public String getSkill_operName()
        {
            return skill_operName;
        }

        public String getSkill_result()
        {
            return skill_result;
        }

        public String getFail_reason()
        {
            return fail_reason;
        }

        public String getMr_pName()
        {
            return mr_pName;
        }

        public String getMr_no()
        {
            return mr_no;
        }

        public String getMr_diagType()
        {
            return mr_diagType;
        }

        public String getActivity_way()
        {
            return activity_way;
        }

        public String getActivity_period()
        {
            return activity_period;
        }

        public String getActivity_content()
        {
            return activity_content;
        }

        public String getActivity_speaker()
        {
            return activity_speaker;
        }

        public String getOperation_pName()
        {
            return operation_pName;
        }

        public String getOperation_mrNo()
        {
            return operation_mrNo;
        }

        public String getOperation_operName()
        {
            return operation_operName;
        }

        public String getOperation_operRole()
        {
            return operation_operRole;
        }

        public String getOperation_memo()
        {
            return operation_memo;
        }

    }

    /**
     * Static nested, so it can be created and unparceled without a CommonDetailData.
     */
    public static class UploadImageEntity implements Parcelable
    {
        public String imageFlow;
        public String imageUrl;
        public String thumbUrl;

        /**
         * Returns 0 because no file descriptors are written.
         */
        @Override
        public int describeContents()
        {
            return 0;
        }

        /**
         * Writes imageFlow, imageUrl and thumbUrl in that order. The Parcel constructor must read
         * them in the same order, or values shift between fields.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags)
        {
            dest.writeString(this.imageFlow);
            dest.writeString(this.imageUrl);
            dest.writeString(this.thumbUrl);
        }

        /**
         * Empty constructor for code that fills the public fields itself.
         */
        public UploadImageEntity()
        {
        }

        protected UploadImageEntity(Parcel in)
        {
            this.imageFlow = in.readString();
            this.imageUrl = in.readString();
            this.thumbUrl = in.readString();
        }

        /**
         * Android looks up this static CREATOR by name to rebuild instances from a Parcel, and
         * newArray supplies typed arrays of them.
         */
        public static final Parcelable.Creator<UploadImageEntity> CREATOR = new Parcelable.Creator<UploadImageEntity>()
        {
            @Override
            public UploadImageEntity createFromParcel(Parcel source)
            {
                return new UploadImageEntity(source);
            }

            @Override
            public UploadImageEntity[] newArray(int size)
            {
                return new UploadImageEntity[size];
            }
        };
    }
}
