/*
 * Response bean with a title and a detail URL string; the URL is returned as given, with no
 * validation.
 */
package com.dorvonor.cdzp.bean.student;

import com.dorvonor.cdzp.bean.BaseData;

public class NoticesDetailData extends BaseData
{
    private String androidDetailUrl;
    private String title;

    public String getAndroidDetailUrl()
    {
        return androidDetailUrl;
    }

    public String getTitle()
    {
        return title;
    }
}
