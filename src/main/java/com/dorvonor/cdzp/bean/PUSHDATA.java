/*
 * Holds push and download settings from a BaseData response in six private string fields, each
 * with a getter and a setter.
 */
package com.dorvonor.cdzp.bean;

public class PUSHDATA extends BaseData
{

    /**
     * Field names start with a capital letter, so a JSON key must use that exact spelling, e.g.
     * "AndroidDownUrl", for Gson's default field naming to fill it.
     */
    private String AndroidDownUrl;
    private String IosDownUrl;
    /**
     * IsFirst and IsPush are strings, so callers compare text rather than test a boolean.
     */
    private String IsFirst;
    private String IsPush;
    private String PushImgUrl;

    public String getIsFirst()
    {
        return IsFirst;
    }

    public void setIsFirst(String isFirst)
    {
        IsFirst = isFirst;
    }

    public String getAndroidDownUrl()
    {
        return AndroidDownUrl;
    }

    public void setAndroidDownUrl(String androidDownUrl)
    {
        AndroidDownUrl = androidDownUrl;
    }

    public String getIosDownUrl()
    {
        return IosDownUrl;
    }

    public void setIosDownUrl(String iosDownUrl)
    {
        IosDownUrl = iosDownUrl;
    }

    public String getIsPush()
    {
        return IsPush;
    }

    public void setIsPush(String isPush)
    {
        IsPush = isPush;
    }

    public String getPushImgUrl()
    {
        return PushImgUrl;
    }

    public void setPushImgUrl(String pushImgUrl)
    {
        PushImgUrl = pushImgUrl;
    }

    private String PushType;

    public String getPushType()
    {
        return PushType;
    }

    public void setPushType(String pushType)
    {
        PushType = pushType;
    }
}
