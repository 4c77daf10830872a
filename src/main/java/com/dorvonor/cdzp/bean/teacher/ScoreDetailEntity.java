/*
 * Holds a list of score rows whose fields are public and mutable. Each row reuses
 * EvaluateDetailEntity.DatasBean for its targets and carries an isExpand boolean that is false
 * unless something sets it.
 */
package com.dorvonor.cdzp.bean.teacher;

import com.dorvonor.cdzp.bean.BaseData;
import com.dorvonor.cdzp.bean.student.EvaluateDetailEntity;

import java.util.List;

public class ScoreDetailEntity extends BaseData
{
    public List<DatasBean> datas;

    public static class DatasBean
    {
        public String resultFlow;
        public String isEffective;
        public List<EvaluateDetailEntity.DatasBean> targets;
        public List<Object> action;
        public boolean isExpand;
        public String userName;
        public String speName;
        public String siginTime;
        public String evalScore;
    }
}
