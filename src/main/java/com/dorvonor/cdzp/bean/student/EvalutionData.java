/*
 * Response bean with an evaluation content string and an evaluation score string; the score must
 * be parsed before numeric use.
 */
package com.dorvonor.cdzp.bean.student;

import com.dorvonor.cdzp.bean.BaseData;

public class EvalutionData extends BaseData
{
    private String evaContent;
    private String evaScore;

    public String getEvaContent()
    {
        return evaContent;
    }

    public String getEvaScore()
    {
        return evaScore;
    }
}
