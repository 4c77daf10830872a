/*
 * Holds an evaluation form and its filled values. inputs lists the form's groups, each with its
 * items, and values pairs an inputId with a value. A value is matched to its item only through
 * inputId; nothing here indexes them, so callers must search the values list. Attendance, leave,
 * absenteeism, content, score and the form flags are plain strings.
 */
package com.dorvonor.cdzp.main.HeadClient.entity;

import com.dorvonor.cdzp.bean.BaseData;

import java.util.List;

public class HEADKPData extends BaseData
{
    private List<ValuesBean> values;
    private List<InputsBean> inputs;
    private String attendance;
    private String leave;
    private String absenteeism;
    private String evalContent;
    private String evalScore;
    /**
     * haveForm is a string rather than a boolean, so code that tests it compares text.
     */
    private String haveForm;
    private String configFlow;

    public List<ValuesBean> getValues()
    {
        return values;
    }

    public List<InputsBean> getInputs()
    {
        return inputs;
    }

    public String getAttendance()
    {
        return attendance;
    }

    public String getLeave()
    {
        return leave;
    }

    public String getAbsenteeism()
    {
        return absenteeism;
    }

    public String getEvalContent()
    {
        return evalContent;
    }

    public String getEvalScore()
    {
        return evalScore;
    }

    public String getHaveForm()
    {
        return haveForm;
    }

    public String getConfigFlow()
    {
        return configFlow;
    }

    /**
     * One filled entry. Entries that share an inputId are kept as separate list elements.
     */
    public static class ValuesBean
    {
        private String inputId;
        private String value;

        public String getInputId()
        {
            return inputId;
        }

        public String getValue()
        {
            return value;
        }
    }

    public static class InputsBean
    {
        private List<ItemsBean> items;
        private String lable;
        /**
         * haveScore is a primitive boolean, so a group that lacks this value reads as false.
         */
        private boolean haveScore;

        public List<ItemsBean> getItems()
        {
            return items;
        }

        public String getLable()
        {
            return lable;
        }

        public boolean isHaveScore()
        {
            return haveScore;
        }

        /**
         * One item of the form: its input id (the key of its value in values), its name and its
         * full score (shown by HeadKSPJView).
         */
        public static class ItemsBean
        {
            private String inputId;
            private String label;
            private String score;

            public String getInputId()
            {
                return inputId;
            }

            public String getLabel()
            {
                return label;
            }

            public String getScore()
            {
                return score;
            }
        }
    }
}
