/*
 * Holds endpoint strings for the remote service. Some are absolute, built from BASEURL or written
 * out in full. Others are bare paths starting with "/" that callers must join to a base
 * themselves. Url_S and Url_T build their absolute constants on BASEURL_S and BASEURL_T.
 */
package com.dorvonor.cdzp.app.util;

public class Url {

    /**
     * Not final, yet the absolute constants below copy its value once, when the class is
     * initialized; reassigning it later changes none of them.
     */
    public static String BASEURL = "https://api.service.example/pdapp/res/hbres";
    public static final String HOST = "api.service.example";
    /**
     * This and the two student and teacher bases are full literals, not derived from BASEURL, so
     * they do not follow changes to it.
     */
    public static final String KSR_BASEURL = "https://api.service.example/pdapp/res/hbres/kzr";
    public static final String BASEURL_S = "https://api.service.example/pdapp/res/hbres/student";
    public static final String BASEURL_T = "https://api.service.example/pdapp/res/hbres/teacher";

    /**
     * A compile-time-free concatenation evaluated at class initialization with BASEURL's initial
     * value.
     */
    public static final String VERSION = BASEURL + "/version";//版本
    public static final String LOGIN = BASEURL + "/login";//登录
    public static final String CATALIST = BASEURL + "/cataList";//实践培训列表
    public static final String DATALIST = BASEURL + "/dataList";//资料记录列表
    public static final String VIEWDATA = BASEURL + "/viewData";//资料记录详情
    public static final String SAVEDATA = BASEURL + "/saveData";//保存资料记录
    public static final String DELDATA = BASEURL + "/delData";//删除资料记录
    /**
     * The student sign-in paths hang off BASEURL with a /student segment rather than using
     * BASEURL_S.
     */
    public static final String QIANDAOCISHU = BASEURL + "/student/studentSignIn";//获取签到次数
    public static final String BAOCUNQIANDAO =  BASEURL + "/student/saveSignIn";//保存签到
    public static final String QRCODE = BASEURL + "/qrCode";// 二维码
    public static final String NOTICE = BASEURL + "/notice";//公告
    public static final String SCHDEPTLIST= BASEURL + "/schDeptList";//学校科室列表
    public static final String TEACHERLIST = BASEURL+ "/teacherList";//教导老师列表
    public static final String HEADLIST = BASEURL + "/headList";//带教老师列表
    public static final String GET_HISTORY_LECTURES = BASEURL + "/getHistoryLectures";
    // 最新讲授
    public static final String GET_NEW_LECTURES = BASEURL + "/getNewLectures";
    public static final String SeePingJia = BASEURL + "/evaluate";//查看评价
    public static final String Pingjia = BASEURL + "/saveEvaluate";//评价保存
    /**
     * 查看系统备案数据接口
     */
    public static final String GET_SYS_NOTICE = "/getSysNotice";
    /**
     * 系统消息已读未读接口
     */
    public static final String SYS_NOTICE_DETAIL = "/sysNoticeDetail";
    public static final String NOTICE_DETAIL = BASEURL + "/sysNoticeDetail";

    public static final String APPNAME = "123";
    /**
     * Written out in full and sits under /pdapp/res rather than under BASEURL's /hbres.
     */
    public static final String APPPUSHEXAM = "https://api.service.example/pdapp/res/appPushExam/getCfg";
    //个人中心
    public static final String USERCENTER = "/student/userCenter";//个人中心
    /**
     * These feedback paths include /student themselves, so joining them to BASEURL_S would repeat
     * that segment.
     */
    public static final String BaoCunFanKui = "/student/saveOpinions";//保存意见反馈
    public static final String ShanchuFanKui = "/student/delOpinions";//删除意见反馈
    public static final String SeeFanKui = "/student/suggestions";//查看意见反馈

    public static final String GRADEDEPTLIST = "/student/gradeDeptList";//学年
    public static final String PAPERDATALIST = "/student/paperDataList";//试卷
    public static final String SAVEPAPERORPART = "/student/savePaperOrPart";//上传试卷或者部分试卷

    //个人修改密码
    public static final String PASSWDNEW = "/passwdNew";// 修改密码

    //检查手机号是否被验证
    public static final String CHECKPPHONEISVERIFY = "/checkPhoneIsVerify";

    //检查验证码是否有效
    public static final String CHECKVERIFYCODE = "/checkVerifyCode";

    //母版二维码
    public static final String AUTHENPHONE = "/authenPhone";

    //母板二维码验证码认证
    public static final String AUTHENVERIFYCODE = "/authenVerifyCode";

    // 讲授报名
    public static final String LECTURE_REGIST = "/lectureRegist";
    // 取消讲授报名
    public static final String CANCEL_LECTURE_REGIST = "/lectureCannelRegist";
    /**
     * Relative paths with no base attached.
     */
    public static final String NOTICES = "/getZhupeiNotices";
    public static final String NOTICESDETAILS = "/zpNoticeDetail";
    // FileProvider 的 authority
    public static final String PROVIDER = "com.hbzp.app.fileprovider";

    // 带教老师
    public static final String HEADDEPTLIST = "/kzr/deptList";//科室列表
    /**
     * These paths include /kzr themselves, the same segment that KSR_BASEURL already ends with.
     */
    public static final String INDEX = "/kzr/index";//首页
    public static final String FUNCLIST = "/kzr/funcList";//科室成绩(全局进度)
    public static final String DEPTGRADE = "/kzr/deptGrade";
    public static final String TEACHERGRADELIST = "/kzr/teacherGradeList";//带教老师名单
    public static final String STULIST = "/kzr/studentList";//学生名单
    public static final String RESRECLIST = "/kzr/resRecList";//实践记录列表
    public static final String RESRECDETAIL = "/kzr/resRecDeatil";//实践记录单一学生
    public static final String DEPTGRADELIST = "/kzr/deptGradeList";//科目成绩列表
    public static final String GRADEDETAIL = "/kzr/gradeDetail";//科目成绩记录单条
    public static final String OwnerInfo = "/kzr/ownerInfo";//个人页员工信息
    public static final String SaveOwnerInfo = "/kzr/saveOwnerInfo";//个人页保存员工信息
    public static final String Showmontheval = "/kzr/showMonthEval";//查看月度评价表
    public static final String MONTHEVALIST = "/kzr/monthEvalList";
    public static final String EvalStudentList = "/kzr/evalStudentList";
    public static final String AfterFormAudit = "/kzr/afterFormAudit";
    public static final String HEADVIEWIMAGE = "/kzr/viewImage";
    /**
     * Uses the /student segment although it sits among the /kzr paths.
     */
    public static final String DELETEDATA = "/student/deleteData";//轮转变更科室,删除记录

    /**
     * Relative, like its neighbours.
     */
    public static final String saveRegistryForm = "/kzr/saveRegistryForm";
    // 注册表查看
    public static final String showRegistryForm = "/kzr/showRegistryForm";
    // 过程查看
    public static final String inProcessInfo = "/kzr/inProcessInfo";

    // 带教活动
    public interface HeadUrl {
        // 最新列表
        String ACTIVITYLIST = "/kzr/activityList";
        // 添加
        String ADDACTIVITY = "/kzr/addActivity";
        //删除
        String ACTIVITY_DEL = "/kzr/delActivity";
        //活动评价
        String ACTIVITY_EVAL = "/kzr/activityEval";
        //查看评价列表
        String ACTIVITY_EVAL_LIST = "/kzr/activityEvalList";
        //有效次数结果查看
        String EFFECTIVE_RESULT = "/kzr/effectiveResult";
        //查看
        String SHOWACTIVITY = "/kzr/showActivity";
        //    查看学生列表
        String ACTIVITYLIST_STU = "/kzr/activityStuList";
        //    保存
        String SAVE_ACTIVITY = "/kzr/saveActivity";
        //    添加图片
        String ADDACTIVITYIMAGE = "/kzr/addActivityImage";
        //    删除图片
        String DELETEACTIVITYIMAGE = "/kzr/deleteActivityImage";
        //    查看图片
        String VIEWACTIVITYIMAGE = "/kzr/viewActivityImage";


    }
    
    /**
     * Fields of an interface are implicitly public static final, so this and HeadUrl serve as
     * constant groups. This path matches HeadUrl.ACTIVITYLIST_STU except for its /teacher segment
     * in place of /kzr.
     */
    public interface TeacherUrl {
        //    查看学生列表
        String ACTIVITYLIST_STU = "/teacher/activityStuList";
    }

}
