/*
 * Holds a form as returned by the server: inputs describe the fields, values hold saved answers
 * that pair with them by inputId, and action carries no fields. Apart from ValuesBean.setValue
 * there are no setters, so the data is filled by a parser that writes the private fields directly.
 * As a BaseData it also carries whatever BaseData adds to a response.
 */
package com.dorvonor.cdzp.main.teacher_new.bean;

import com.dorvonor.cdzp.bean.BaseData;
import com.dorvonor.cdzp.bean.student.OptionsEntity;

import java.util.List;

public class FormBean extends BaseData
{
    /**
     * Answers are matched to inputs by inputId, not by position.
     */
    private List<ValuesBean> values;
    private List<InputsBean> inputs;
    private ActionBean action;

    public List<ValuesBean> getValues()
    {
        return values;
    }

    public List<InputsBean> getInputs()
    {
        return inputs;
    }

    public ActionBean getAction()
    {
        return action;
    }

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

        /**
         * The only setter, so a caller can change an answer in place.
         */
        public void setValue(String value)
        {
            this.value = value;
        }
    }

    public static class InputsBean
    {
        private String inputId;
        private boolean readonly;
        private boolean required;
        private String label;
        private String inputType;
        private String testTypeFlag;
        /**
         * The choices for a choice-type input; null when the response sends none.
         */
        private List<OptionsEntity> ops;

        public String getInputId()
        {
            return inputId;
        }

        public boolean isReadonly()
        {
            return readonly;
        }

        public boolean isRequired()
        {
            return required;
        }

        public String getLabel()
        {
            return label;
        }

        public String getInputType()
        {
            return inputType;
        }

        public String getTestTypeFlag()
        {
            return testTypeFlag;
        }

        public List<OptionsEntity> getOps()
        {
            return ops;
        }
    }

    /**
     * Has no fields, so the action object is read as an empty object whatever the server sends.
     */
    public static class ActionBean
    {
    }
}
