/*
 * Response bean wrapping one UserInfoEntity, null when not populated.
 */
package com.dorvonor.cdzp.bean.student;

import com.dorvonor.cdzp.bean.BaseData;

public class UserInfoData extends BaseData
{
    private UserInfoEntity userInfo;

    public UserInfoEntity getUserInfo()
    {
        return userInfo;
    }
}
