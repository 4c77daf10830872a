/*
 * Holds the user's profile and an untyped roles list. Both this class and UserInfoBean declare
 * Serializable without a serialVersionUID, so the runtime computes one from the class shape.
 * Changing the field list therefore makes older serialized copies unreadable.
 */
package com.dorvonor.cdzp.main.HeadClient.entity;

import com.dorvonor.cdzp.bean.BaseData;

import java.io.Serializable;
import java.util.List;

public class MINEDATA extends BaseData implements Serializable
{
    private UserInfoBean userInfo;
    private List<Object> roles;

    public UserInfoBean getUserInfo()
    {
        return userInfo;
    }

    public List<Object> getRoles()
    {
        return roles;
    }

    /**
     * UserInfoBean holds nine profile strings with getters only. certificateId has the same name
     * as the parameter ZhengshuActivity posts.
     */
    public static class UserInfoBean implements Serializable
    {
        private String userName;
        private String userSexName;
        private String userPhone;
        private String idNo;
        private String userEmail;
        private String certificateId;
        private String userCode;
        private String orgName;
        private String deptName;

        public String getUserName()
        {
            return userName;
        }

        public String getUserSexName()
        {
            return userSexName;
        }

        public String getUserPhone()
        {
            return userPhone;
        }

        public String getIdNo()
        {
            return idNo;
        }

        public String getUserEmail()
        {
            return userEmail;
        }

        public String getCertificateId()
        {
            return certificateId;
        }

        public String getUserCode()
        {
            return userCode;
        }

        public String getOrgName()
        {
            return orgName;
        }

        public String getDeptName()
        {
            return deptName;
        }
    }
}
