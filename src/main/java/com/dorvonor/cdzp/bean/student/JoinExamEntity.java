/*
 * Holds a BaseData response carrying one exam link string, testUrl, with a getter.
 */
package com.dorvonor.cdzp.bean.student;

import com.dorvonor.cdzp.bean.BaseData;

public class JoinExamEntity extends BaseData
{

    /**
     * testUrl : URl
     */

    public String testUrl;

    public String getTestUrl()
    {
        return testUrl;
    }
}
