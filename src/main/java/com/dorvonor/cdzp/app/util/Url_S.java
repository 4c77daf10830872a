/*
 * Holds student-side endpoint strings. Most are absolute, joined once to Url.BASEURL_S when the
 * class is initialized. The rest, such as the exam-result, evaluation and activity entries, are
 * bare paths starting with "/" that the caller must prefix with a base.
 */
package com.dorvonor.cdzp.app.util;

/**
 * Static constants only; nothing here is instantiated or changed.
 */
public class Url_S {

    /**
     * 获取科室列表
     */
    public static final String DEPTLIST = Url.BASEURL_S + "/deptList";
    /**
     * * 获取标准轮转时间
     */
    public static final String STANDARDDEPTLIST = Url.BASEURL_S + "/standardDeptList";
    /**
     * * 获取实际轮转时间
     */
    public static final String INPROCESSINFO = Url.BASEURL_S + "/inProcessInfo";
    /**
     * 全局进度
     * 科室成绩登记
     */
    public static final String GLOBALPROGRESS = Url.BASEURL_S + "/funcList";
    /**
     * 添加轮转科室
     */
    public static final String ADDROTATIONDEPT = Url.BASEURL_S + "/addRotationDept";
    /**
     * 修改轮转科室
     */
    public static final String MODROTATIONDEPT = Url.BASEURL_S + "/modRotationDept";
    /**
     * 删除轮转科室
     */
    public static final String DELETEROTATIONDEPT = Url.BASEURL_S + "/deleteRotationDept";
    /**
     * 全部轮转
     */
    public static final String ALLAFTERDEPT = "/allAfterDept";
    /**
     * 理论考试
     */
    public static final String THEORETICAL_EXAM = Url.BASEURL_S + "/theoreticalExam";
    /**
     * Built from Url.BASEURL_S, which is a fixed literal, so it does not follow later changes to
     * Url.BASEURL.
     */
    public static final String TOYEARTEST = Url.BASEURL_S + "/toYearTest";
    /**
     * 是否参加考试
     */
    public static final String JOINEXAM = Url.BASEURL_S + "/joinExam";
    /**
     * 转岗考试结果
     */
    public static final String VIEWERRORDETAIL = "/viewErrorDetail";
    /**
     * 转岗考试信息列表
     */
    public static final String VIEWERROR = "/viewError";
    // 医生评价表
    /**
     * 显示医生评价
     */
    public static final String SHOW_DOC_EVAL = "/showDocEval";
    /**
     * 保存我评价的信息
     */
    public static final String SAVE_EVAL_INFO = "/saveEvalInfo";
    /**
     *参加带教活动
     */
    public static final String JOIN_ACTIVITY = "/joinActivity";
    /**
     * 查询带教活动
     */
    public static final String FIND_ACTIVITY_LIST = "/findActivityList";

    /**
     *取消活动参加
     */
    public static final String CANCEL_JOIN_ACTIVITY = "/cannelRegiest";
}
