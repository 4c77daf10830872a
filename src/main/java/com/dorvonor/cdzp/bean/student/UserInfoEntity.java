/*
 * User profile record with identity, role, contact, date, training and organization fields, mostly
 * strings. Only roleId has a setter, so it is the one field changed through a method; deptFlow is
 * public and can be written directly.
 */
package com.dorvonor.cdzp.bean.student;

public class UserInfoEntity
{
    private String userFlow;
    private String roleId;
    private String roleName;
    private String userName;
    private String userSex;
    /**
     * The flag fields are strings rather than booleans, so callers compare their text.
     */
    private String manualRotationFlag;
    private String isInBySelfFlag;
    private String tipFlag;
    private String tipContent;
    private String isVerify;
    private String userPhone;
    /**
     * startDate and endDate are unparsed strings.
     */
    private String startDate;
    private String endDate;
    /**
     * schDays, trainingDays, sessionNumber and trainingYears are strings; parse them before
     * arithmetic, since text comparison puts "100" before "20".
     */
    private String schDays;
    private String trainingDays;
    private String sessionNumber;
    private String trainingYears;
    private String orgName;
    private String trainingSpeName;
    /**
     * Primitive boolean, false when unset, read through getIsCkk.
     */
    private boolean isCkk;
    public String deptFlow;

    public String getUserFlow()
    {
        return userFlow;
    }

    public String getRoleId()
    {
        return roleId;
    }

    /**
     * Overwrites roleId with no checks, so later getRoleId calls see the new value, null included.
     */
    public void setRoleId(String roleId)
    {
        this.roleId = roleId;
    }

    public String getRoleName()
    {
        return roleName;
    }

    public String getUserName()
    {
        return userName;
    }

    public String getUserSex()
    {
        return userSex;
    }

    public String getManualRotationFlag()
    {
        return manualRotationFlag;
    }

    public String getIsInBySelfFlag()
    {
        return isInBySelfFlag;
    }

    public String getTipFlag()
    {
        return tipFlag;
    }

    public String getTipContent()
    {
        return tipContent;
    }

    public String getIsVerify()
    {
        return isVerify;
    }

    public String getUserPhone()
    {
        return userPhone;
    }

    public String getStartDate()
    {
        return startDate;
    }

    public String getEndDate()
    {
        return endDate;
    }

    public String getSchDays()
    {
        return schDays;
    }

    public String getTrainingDays()
    {
        return trainingDays;
    }

    public String getSessionNumber()
    {
        return sessionNumber;
    }

    public String getTrainingYears()
    {
        return trainingYears;
    }

    public String getOrgName()
    {
        return orgName;
    }

    public String getTrainingSpeName()
    {
        return trainingSpeName;
    }

    public boolean getIsCkk()
    {
        return isCkk;
    }
}
