/*
 * Response bean wrapping a list of KeyandataBean records, each a flow id plus date, room, title,
 * author, role and completion strings. The nested class is static and Serializable, so a single
 * record can be serialized without the outer KeyanData.
 */
package com.dorvonor.cdzp.bean.student;

import com.dorvonor.cdzp.bean.BaseData;

import java.io.Serializable;
import java.util.List;

public class KeyanData extends BaseData
{
    private List<KeyandataBean> datas;

    public List<KeyandataBean> getDatas()
    {
        return datas;
    }

    /**
     * Every field is a String, so the whole object serializes with default Java serialization.
     */
    public static class KeyandataBean implements Serializable
    {
        private String recordFlow;
        private String participationDate;
        private String participationRoom;
        private String participationTitle;
        private String participationAuthor;
        private String participationRole;
        /**
         * Completion is text rather than a boolean, so compare its value instead of testing it for
         * truth.
         */
        private String participationComplete;

        public String getRecordFlow()
        {
            return recordFlow;
        }

        public String getParticipationDate()
        {
            return participationDate;
        }

        public String getParticipationRoom()
        {
            return participationRoom;
        }

        public String getParticipationTitle()
        {
            return participationTitle;
        }

        public String getParticipationAuthor()
        {
            return participationAuthor;
        }

        public String getParticipationRole()
        {
            return participationRole;
        }

        public String getParticipationComplete()
        {
            return participationComplete;
        }
    }
}
