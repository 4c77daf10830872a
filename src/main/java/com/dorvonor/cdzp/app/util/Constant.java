/*
 * Holds app-wide constants: request and result codes for activity results, string keys, role and
 * status strings, and delays in milliseconds. Feature-specific values are grouped into nested
 * classes.
 */
package com.dorvonor.cdzp.app.util;

public class Constant {
    //是否调试
    public static final boolean DEBUG = false;
    //拍照返回的requestCode
    public static final int REQUEST_IMG = 2;
    //回显照片返回requestCode
    public static final int Result_IMG = 222;

    public static final int CORRECT_RESULT_ID = 200;

    /**
     * Role and read-state values are exact, case-sensitive strings, so code comparing them must
     * match the spelling shown.
     */
    public static final String STUDENT = "Student";
    public static final String IS_READ = "IsRead";
    public static final String NO_READ = "NoRead";
    //从列表中添加返回值
    public static final int REQUEST_CODE_ADD = 1;
    //从扫码中添加返回值
    public static final int REQUEST_CODE_SCAN = 3;
    // 时间类型选择的返回值
    public static final int REQUEST_CODE_SELECT = 100;
    // 首次登入标记
    public static final String IS_FIRST = "isFirst";
    // 标记
    public static final String BIAO_JI = "biaoJi";
    // 首次加载成绩详细
    public static final String IS_FIRST_SCORE_DETAIL = "is_first_score_detail";
    // 二维码扫描结果
    public static final String QR_CODE_RESULT = "result";

    public static final String HEAD = "Head";

    public static final String USER_FLOW = "userFlow";

    public static final String DEPTFLOW = "deptFlow";

    /**
     * Not final, unlike most neighbouring values, so code elsewhere can change it at run time.
     */
    public static long EXIT_TIME = 1500;
    // 当前页码
    public static final String PAGEINDEX = "pageIndex";
    // 每页多少数据
    public static final String PAGESIZE = "pageSize";

    /**
     * SERETARY holds the exact text "Seretary", so any comparison must use that spelling.
     */
    public static final String PASSWORD = "password";
    public static final String USERNAME = "username";
    public static final String UUID = "uuid";
    public static final String ADMIN = "Admin";
    public static final String TEACHER = "Teacher";
    public static final String SERETARY = "Seretary";
    public static final String INVALID_DATA = "--";
    // 是Y
    public static final String Y = "Y";
    // 是N
    public static final String N = "N";
    // 标记KEY
    public static String MARK_KEY = "mark_key";
    // 标记结果
    public static String MARK_RESULT = "mark_result";

    public static final String ROLE_ID = "roleId";

    /**
     * When used with FileProvider.getUriForFile, this authority has to equal one declared for the
     * provider in the manifest.
     */
    public static final String FILE_PROVIDER_AUTH = "com.hbzp.app.fileprovider";

    public final static long WELCOME_DELAY_TIME = 3000;//进入主页的间隔时间

    /**
     * The values are the Chinese words for male and female, matched as exact text.
     */
    public static class Sex {
        public static final String MAN = "男";
        public static final String WOMAN = "女";
    }

    public static class ExamInfoStatue {
        // 等待
        public static final String WAITING = "Waiting";
        // 考核中
        public static final String ASSESSING = "AssessIng";
        // 考核
        public static final String ASSESSMENT = "Assessment";
        // 待考核
        public static final String STAY_ASSESSMENT = "StayAssessment";

    }

    /**
     * CannelRegiest departs from the upper-case naming of its neighbours; all four values are the
     * literal strings shown.
     */
    public static class Exercise {

        //报名
        public static final String REGIEST = "Regiest";
        //取消报名
        public static final String CannelRegiest = "CannelRegiest";
        //评价
        public static final String EVALUATE = "Evaluate";
        //显示评价
        public static final String SHOW_EVALUATE = "ShowEvaluate";

    }

    /**
     * Mixes Chinese display words (THEORY to SIGN_UP) with English code strings (IS_SIGN_UP to
     * NoScan).
     */
    public static class Lecture {
        // 理论
        public static final String THEORY = "理论";
        // 实验
        public static final String EXPERIMENT = "实验";
        // 已报名
        public static final String HAS_SIGN_UP = "已报名";
        // 没报名
        public static final String SIGN_UP = "报名";
        // 报名
        public static final String IS_SIGN_UP = "IsSign";
        // 评价
        public static final String Evaluate = "Evaluate";
        // 显示讲座信息
        public static final String ShowLecture = "ShowLecture";
        // 扫描按钮
        public static final String NoScan = "NoScan";
    }

    public static class Sign {
        public static final String ADDRESS = "address";
    }

    /**
     * The states are numeric strings, not ints, so "-1", "1" and "0" must be compared as text.
     */
    public static class AttendanceAuditState {
        /**
         * 请假
         */
        public static final String STATE_REST = "-1";
        /**
         * 出勤
         */
        public static final String STATE_ATTENDANCE = "1";
        /**
         * 缺勤
         */
        public static final String STATE_ABSENCE = "0";
    }


}
