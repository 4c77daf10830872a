package com.dorvonor.cdzp.bean;

/**
 * Envelope of every answer: resultId 200 means success, resultType carries the message,
 * dataCount the total of a paged list.
 */
public class BaseData
{
    private Integer resultId;
    private String resultType;
    private Integer dataCount;
    private String userPhone;

    public Integer getResultId()
    {
        return resultId;
    }

    public String getResultType()
    {
        return resultType;
    }

    public Integer getDataCount()
    {
        return dataCount;
    }

    public String getUserPhone()
    {
        return userPhone;
    }
}
