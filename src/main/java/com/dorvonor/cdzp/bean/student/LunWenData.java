/*
 * Response bean wrapping a list of LunwenBean records with record flow, date, journal, title, type
 * name, type id and author strings. LunwenBean is static and Serializable, so records can be
 * serialized apart from the outer bean.
 */
package com.dorvonor.cdzp.bean.student;

import com.dorvonor.cdzp.bean.BaseData;

import java.io.Serializable;
import java.util.List;

public class LunWenData extends BaseData
{
    private List<LunwenBean> datas;

    public List<LunwenBean> getDatas()
    {
        return datas;
    }

    public static class LunwenBean implements Serializable
    {
        private String recordFlow;
        private String paperDate;
        private String publishedJournals;
        private String paperTitle;
        /**
         * The type is carried twice, as paperTypeName and paperTypeId, and nothing here keeps the
         * two consistent.
         */
        private String paperTypeName;
        private String author;
        private String paperTypeId;

        public String getRecordFlow()
        {
            return recordFlow;
        }

        public String getPaperDate()
        {
            return paperDate;
        }

        public String getPublishedJournals()
        {
            return publishedJournals;
        }

        public String getPaperTitle()
        {
            return paperTitle;
        }

        public String getPaperTypeName()
        {
            return paperTypeName;
        }

        public String getAuthor()
        {
            return author;
        }

        public String getPaperTypeId()
        {
            return paperTypeId;
        }
    }
}
