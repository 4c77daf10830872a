/*
 * Holds a three-level tree of search options: a named entry with a list of groups, and each group
 * with a list of id-name dictionary items. Every level is Parcelable and writes its strings and
 * then its list, so a whole tree can be put in a Parcel and rebuilt in one step. It does not
 * extend BaseData.
 */
package com.dorvonor.cdzp.bean.teacher;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class SearchEntity implements Parcelable
{
    public String dataId;
    public String dataName;
    public List<DatasBeanX> datas;

    @Override
    public int describeContents()
    {
        return 0;
    }

    /**
     * Writes dataId, dataName, then datas through writeList, which writes each DatasBeanX as a
     * Parcelable value. The Parcel constructor reads them in the same order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeString(this.dataId);
        dest.writeString(this.dataName);
        dest.writeList(this.datas);
    }

    public SearchEntity()
    {
    }

    protected SearchEntity(Parcel in)
    {
        this.dataId = in.readString();
        this.dataName = in.readString();
        // A fresh list is made before readList fills it, so a list written as null is read back as
        // an empty list.
        this.datas = new ArrayList<DatasBeanX>();
        // The class loader of DatasBeanX lets the Parcel find that class when it rebuilds each
        // element.
        in.readList(this.datas, DatasBeanX.class.getClassLoader());
    }

    /**
     * CREATOR that Android uses to rebuild the root from a Parcel.
     */
    public static final Parcelable.Creator<SearchEntity> CREATOR = new Parcelable.Creator<SearchEntity>()
    {
        @Override
        public SearchEntity createFromParcel(Parcel source)
        {
            return new SearchEntity(source);
        }

        @Override
        public SearchEntity[] newArray(int size)
        {
            return new SearchEntity[size];
        }
    };

    public static class DatasBeanX implements Parcelable
    {
        public String dictId;
        public String dictName;
        public List<DictsBean> dicts;

        @Override
        public int describeContents()
        {
            return 0;
        }

        /**
         * Same pattern one level down: dictId, dictName, then the dicts list.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags)
        {
            dest.writeString(this.dictId);
            dest.writeString(this.dictName);
            dest.writeList(this.dicts);
        }

        public DatasBeanX()
        {
        }

        protected DatasBeanX(Parcel in)
        {
            this.dictId = in.readString();
            this.dictName = in.readString();
            this.dicts = new ArrayList<DictsBean>();
            // As above, a list written as null comes back empty, not null.
            in.readList(this.dicts, DictsBean.class.getClassLoader());
        }

        public static final Parcelable.Creator<DatasBeanX> CREATOR = new Parcelable.Creator<DatasBeanX>()
        {
            @Override
            public DatasBeanX createFromParcel(Parcel source)
            {
                return new DatasBeanX(source);
            }

            @Override
            public DatasBeanX[] newArray(int size)
            {
                return new DatasBeanX[size];
            }
        };

        /**
         * Leaf items hold only strings, so no class loader is needed to read them.
         */
        public static class DictsBean implements Parcelable
        {
            public String id;
            public String name;

            @Override
            public int describeContents()
            {
                return 0;
            }

            /**
             * Writes id then name, which are read back in that order.
             */
            @Override
            public void writeToParcel(Parcel dest, int flags)
            {
                dest.writeString(this.id);
                dest.writeString(this.name);
            }

            public DictsBean()
            {
            }

            protected DictsBean(Parcel in)
            {
                this.id = in.readString();
                this.name = in.readString();
            }

            public static final Parcelable.Creator<DictsBean> CREATOR = new Parcelable.Creator<DictsBean>()
            {
                @Override
                public DictsBean createFromParcel(Parcel source)
                {
                    return new DictsBean(source);
                }

                @Override
                public DictsBean[] newArray(int size)
                {
                    return new DictsBean[size];
                }
            };
        }
    }
}
