/*
 * Response bean exposing a public list of result records whose fields are public with no getters,
 * so callers read them directly.
 */
package com.dorvonor.cdzp.bean.student;

import com.dorvonor.cdzp.bean.BaseData;

import java.util.List;

public class ErrorListEntity extends BaseData
{
    public List<ErrorListBean> datas;

    public static class ErrorListBean
    {
        public String resultsId;
        public String soluName;
        public String theoryScore;
        public String examTime;
        public String submitTime;
    }
}
