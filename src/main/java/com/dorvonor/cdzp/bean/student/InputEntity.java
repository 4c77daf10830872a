/*
 * Describes one form input: its type, current value, label, read-only and hidden flags, a verify
 * holder, an id, a required flag and a list of options. Only value and options have setters,
 * though the public fields can still be written directly.
 */
package com.dorvonor.cdzp.bean.student;

import java.util.List;

public class InputEntity
{
    public String inputType;
    public String value;
    public String label;
    public boolean readonly;
    public VerifyBean verify;
    /**
     * isHidden has no getter, so read the public field.
     */
    public boolean isHidden;
    private String inputId;
    private boolean required;
    private List<OptionsEntity> options;

    public String getInputType()
    {
        return inputType;
    }

    public String getValue()
    {
        return value;
    }

    public void setValue(String value)
    {
        this.value = value;
    }

    public String getLabel()
    {
        return label;
    }

    public boolean isReadonly()
    {
        return readonly;
    }

    public VerifyBean getVerify()
    {
        return verify;
    }

    public String getInputId()
    {
        return inputId;
    }

    /**
     * Named getRequired rather than isRequired; the primitive boolean reads false when unset.
     */
    public boolean getRequired()
    {
        return required;
    }

    public List<OptionsEntity> getOptions()
    {
        return options;
    }

    public void setOptions(List<OptionsEntity> options)
    {
        this.options = options;
    }

    /**
     * Static nested holder with a single public String, dateFmt.
     */
    public static class VerifyBean
    {
        public String dateFmt;
    }
}
