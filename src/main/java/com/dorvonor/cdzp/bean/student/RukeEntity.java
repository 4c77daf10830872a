/*
 * Response bean with a single InfoBean that groups department description strings with three
 * lists: members, days and files. Each nested class is static with read-only getters, so data
 * reaches callers as info, then one of the lists, then an entry.
 */
package com.dorvonor.cdzp.bean.student;

import com.dorvonor.cdzp.bean.BaseData;

import java.util.List;

public class RukeEntity extends BaseData
{
    /**
     * Null when not populated, so check it before calling any InfoBean getter.
     */
    private InfoBean info;

    public InfoBean getInfo()
    {
        return info;
    }

    public static class InfoBean
    {
        private String deptBriefing;
        private String deptFramework;
        private String workEnvironment;
        private String workScope;
        /**
         * attendanceInfo is plain text held beside the four description strings.
         */
        private String attendanceInfo;
        /**
         * Each of the three lists is null when not populated, so callers should check before
         * iterating.
         */
        private List<MembersBean> members;
        private List<DaysBean> days;
        private List<FilesBean> files;

        public String getDeptBriefing()
        {
            return deptBriefing;
        }

        public String getDeptFramework()
        {
            return deptFramework;
        }

        public String getWorkEnvironment()
        {
            return workEnvironment;
        }

        public String getWorkScope()
        {
            return workScope;
        }

        public String getAttendanceInfo()
        {
            return attendanceInfo;
        }

        public List<MembersBean> getMembers()
        {
            return members;
        }

        public List<DaysBean> getDays()
        {
            return days;
        }

        public List<FilesBean> getFiles()
        {
            return files;
        }

        /**
         * One member entry with post, name, phone and title name strings.
         */
        public static class MembersBean
        {
            private String memberPostName;
            private String memberName;
            /**
             * Phone is kept as a String, so leading zeros and symbols survive unchanged.
             */
            private String memberPhone;
            private String memberTitleName;

            public String getMemberPostName()
            {
                return memberPostName;
            }

            public String getMemberName()
            {
                return memberName;
            }

            public String getMemberPhone()
            {
                return memberPhone;
            }

            public String getMemberTitleName()
            {
                return memberTitleName;
            }
        }

        /**
         * One entry in the days list, giving a day name, content and address.
         */
        public static class DaysBean
        {
            private String dayName;
            private String content;
            private String address;

            public String getDayName()
            {
                return dayName;
            }

            public String getContent()
            {
                return content;
            }

            public String getAddress()
            {
                return address;
            }
        }

        /**
         * Holds only a file name string.
         */
        public static class FilesBean
        {
            private String fileName;

            public String getFileName()
            {
                return fileName;
            }
        }
    }
}
