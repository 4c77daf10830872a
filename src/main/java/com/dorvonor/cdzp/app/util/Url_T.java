/*
 * Holds teacher-side endpoint strings. Most are joined once to Url.BASEURL_T when the class is
 * initialized, while DAY_ATTEND_LIST and MODIFY_ATTENDANCE stay bare paths for the caller to
 * prefix. STULIST and STUDENTSLIST hold the same URL. GLOBALPROGRESS shares its /funcList suffix
 * with Url_S.GLOBALPROGRESS but sits under the teacher base.
 */
package com.dorvonor.cdzp.app.util;

/**
 * Static constants only, with no state or methods.
 */
public class Url_T {
    /**
     * 首页
     */
    public static final String INDEX = Url.BASEURL_T + "/index";
    /**
     * 实施情况
     */
    public static final String GLOBALPROGRESS = Url.BASEURL_T + "/funcList";
    /**
     * 保存大病例审核页面
     */
    public static final String SAVADATA = Url.BASEURL_T + "/saveData";
    /**
     * 资料练习记录列表
     */
    public static final String RECDATALIST = Url.BASEURL_T + "/recDataList";
    /**
     * 资料练习记录详情
     */
    public static final String RECDATALISTDETAIL = Url.BASEURL_T + "/resRecDeatil";
    /**
     * 人员列表
     */
    public static final String USERLIST = Url.BASEURL_T + "/userList";
    /**
     * 指导学生列表
     */
    public static final String STUDENTSLIST = Url.BASEURL_T + "/studentList";
    /**
     * 四种表
     */
    public static final String VIEWFOURTABLE = Url.BASEURL_T + "/viewFourTable";
    /**
     * 确认大病例操作审核结果
     */
    public static final String DATANOAUDIT = Url.BASEURL_T + "/dataNoAudit";
    /**
     * 审核
     */
    public static final String ONEAUDIT = Url.BASEURL_T + "/oneAudit";
    /**
     * 批量审核
     */
    public static final String BATCHAUDIT = Url.BASEURL_T + "/batchAudit";

    /**
     * 出勤
     */
    public static final String DAY_ATTEND_LIST = "/dayAttendList";

    /**
     * 医技老师批量出勤填报
     */
    public static final String BATCH_ATTEND_AUDIT = Url.BASEURL_T + "/batchAttendAudit";

    /**
     * 医技老师查看实施情况
     */
    public static final String ACTIVITY_LIST = Url.BASEURL_T + "/activityList";
    /**
     * 添加
     */
    public static final String ADDACTIVITY = Url.BASEURL_T + "/addActivity";
    /**
     * 删除
     */
    public static final String ACTIVITY_DEL = Url.BASEURL_T + "/delActivity";
    /**
     * 活动评价
     */
    public static final String ACTIVITY_EVAL = Url.BASEURL_T + "/activityEval";
    /**
     * 查看评价列表
     */
    public static final String ACTIVITY_EVAL_LIST = Url.BASEURL_T + "/activityEvalList";
    /**
     * 有效次数结果查看
     */
    public static final String EFFECTIVE_RESULT = Url.BASEURL_T + "/effectiveResult";
    /**
     * 查看
     */
    public static final String SHOWACTIVITY = Url.BASEURL_T + "/showActivity";


    /**
     * 保存
     */
    public static final String SAVE_ACTIVITY = Url.BASEURL_T + "/saveActivity";
    /**
     * 添加图片
     */
    public static final String ADDACTIVITYIMAGE = Url.BASEURL_T + "/addActivityImage";
    /**
     * 删除图片
     */
    public static final String DELETEACTIVITYIMAGE = Url.BASEURL_T + "/deleteActivityImage";
    /**
     * 查看图片
     */
    public static final String VIEWACTIVITYIMAGE = Url.BASEURL_T + "/viewActivityImage";



    /******点卯*/
    public static final String STULIST = Url.BASEURL_T + "/studentList";
    /**
     * Relative, unlike the absolute attendance-batch entry above, so callers must add the base
     * themselves.
     */
    public static final String MODIFY_ATTENDANCE = "/modifyAttendance";
}
