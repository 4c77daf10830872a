/*
 * One opinion record: the user's content with its evaluation time, the reply content with its
 * reply time, and trainingOpinionFlow. There are no setters or constructor, so the code shown
 * never fills these fields itself.
 */
package com.dorvonor.cdzp.bean.student;

public class AdviceEntity
{
    private String opinionUserContent;
    private String replyTime;
    private String evaTime;
    private String opinionReplyContent;
    private String trainingOpinionFlow;

    public String getOpinionUserContent()
    {
        return opinionUserContent;
    }

    public String getReplyTime()
    {
        return replyTime;
    }

    public String getEvaTime()
    {
        return evaTime;
    }

    public String getOpinionReplyContent()
    {
        return opinionReplyContent;
    }

    public String getTrainingOpinionFlow()
    {
        return trainingOpinionFlow;
    }
}
