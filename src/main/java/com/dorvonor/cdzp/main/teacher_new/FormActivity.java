/*
 * Loads one exit-assessment record from the server, shows its header fields and sign dates, and
 * lets the user open one sub-screen per scored section before posting everything back. initData
 * fetches a FormBean whose value list, valuesEntity, is the single shared state: onClick builds a
 * section entity from it and starts the sub-screen, and onActivityResult copies what comes back
 * into the same list by input id. The submit button runs setData, then checkData, then submit, and
 * submit only runs if checkData passes. Every value is posted as a parameter. The role "Head"
 * selects the kzr endpoints and any other role selects the teacher endpoints. When the load
 * response carries no action, isEdit turns false and editing is switched off.
 */
package com.dorvonor.cdzp.main.teacher_new;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.hbzp.app.R;
import com.dorvonor.cdzp.app.util.Url;
import com.dorvonor.cdzp.app.util.Utils;
import com.dorvonor.cdzp.base.BaseActivity;
import com.dorvonor.cdzp.bean.BaseData;
import com.dorvonor.cdzp.main.teacher_new.bean.FormBean;
import com.dorvonor.cdzp.main.teacher_new.bean.GroupData;
import com.dorvonor.cdzp.main.teacher_new.bean.HuoDongEntity;
import com.dorvonor.cdzp.main.teacher_new.bean.KaoQinData;
import com.dorvonor.cdzp.main.teacher_new.bean.LinChunagEntity;
import com.dorvonor.cdzp.main.teacher_new.bean.OutEntity;
import com.dorvonor.cdzp.main.teacher_new.bean.StudentEntity;
import com.dorvonor.cdzp.main.teacher_new.bean.YiDeEntity;
import com.dorvonor.cdzp.main.teacher_new.bean.ZhiBiaoEntity;
import com.dorvonor.cdzp.view.DialogUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @ClassName: FormActivity
 * @Description: 出科考核表单
 */
public class FormActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Log tag used by checkData when it traces the pass-mark inputs.
     */
    private static final String TAG = "FormActivity";

    /**
     * In the included rows, the field without the Text suffix is the common_text value on the
     * right, and the field with it is the common_textleft label in the same include.
     */
    private TextView vTitle;
    private TextView vName;
    private TextView vNameText;
    private TextView vGrade;
    private TextView vGradeText;
    private TextView vProfessional;
    private TextView vProfessionalText;
    private TextView vRoomname;
    private TextView vRoomnameText;
    private TextView vTimeBegain;
    private TextView vTimeBegainText;
    private TextView vTimeEnd;

    /**
     * Filled from the teacherName value on load and never written back.
     */
    private TextView vTeacherSign;
    private TextView vTeacherSignText;
    private TextView vSignDate;
    /**
     * kezhuren shows directorName. kezhurenSign shows directorDate, is changed by the director
     * date picker, and is read back by setData.
     */
    private TextView kezhuren;
    private TextView kezhurenTv;
    private TextView kezhurenSign;
    private TextView kezhurenSignTv;

    /**
     * These radio buttons act as plain buttons, and each one opens the sub-screen for its section
     * through onClick.
     */
    private RadioButton kaoqinBt;
    private RadioButton zhibiaoBt;
    private RadioButton teamBt;
    private RadioButton allReviewBt;
    private RadioButton huodongBt;
    private RadioButton testBt;
    // 元素 父布局
    private View vAllReiew;
    private View vKaoQin;
    private View vZhiBiao;
    private View vTest;
    private View vHuoDong;
    private View vTeam;

    private TextView vGkaoqin;
    private TextView vGsituation;
    private TextView vGteamEvaluate;
    private TextView vGallEvaluate;
    private TextView vGOutTest;
    private TextView vGCompagin;

    /**
     * Shows teacherDate and takes the date picked in the datapick_include picker. setData strips
     * the label prefix from it before storing it.
     */
    private TextView vDatapick;
    private TextView vDatapickText;

    /**
     * The whole sign-date include row, registered as the click target, so onClick sees
     * R.id.datapick_include. It is distinct from vDatapick only by letter case.
     */
    private View vDataPick;
    /**
     * Child 0 means pass, stored as "1", and child 1 means fail, stored as "0". The load callback
     * and setData both rely on this child order.
     */
    private RadioGroup vPingJia;
    private TextView vSubmit;
    /**
     * Hidden when the loaded form has no action, which removes the submit button.
     */
    private LinearLayout submitLL;

    /**
     * The launching intent, read once in initView for the "user" extra.
     */
    private Intent intent;
    private StudentEntity entity;
    /**
     * Today's date, captured in initView and used as the starting date of both date pickers. month
     * is zero-based, as Calendar.MONTH returns it.
     */
    private int year, month, day;
    private String da;
    private GroupData oneData;

    /**
     * Built on a tap of the attendance button when unset and then kept. Later taps show what
     * KaoQinActivity last returned instead of rereading valuesEntity.
     */
    List<KaoQinData> kdata;
    /**
     * Rebuilt on every tap of the indicator button. Its screen returns no result, so nothing in it
     * is copied back.
     */
    private List<ZhiBiaoEntity> zdata;

    /**
     * Request codes for the sub-screens that return data: attendance, the team evaluation, the
     * clinical evaluation and the exit test, in that order. onActivityResult switches on them.
     */
    public static final int Requestcode = 1;
    public static final int Requestcodeyi = 2;
    public static final int Requestcodelin = 3;
    public static final int Requestcodeout = 4;

    /**
     * Bound to this activity and used for both the load and the save requests. onDestroy clears
     * it.
     */
    private AQuery activityQuery;

    /**
     * Read from the launching extras in initData. All three identify the record on both the load
     * and the save request.
     */
    private String recFlow;
    private String recType;
    private String resultFlow;

    /**
     * initView runs before initData because the load callback writes into the views it binds.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ckform);
        activityQuery = new AQuery(this);
        initView();
        initData();
    }

    /**
     * Binds every view, reads the student extra and today's date, sets the fixed label texts, and
     * registers this activity as the click listener for the section buttons, the submit button and
     * both date rows.
     */
    private void initView() {
        submitLL = (LinearLayout) findViewById(R.id.submit_ll);
        vTitle = (TextView) findViewById(R.id.title);// 标题

        // Several rows reuse one include layout, so each value is found by looking up the include
        // first and then common_text inside it.
        vName = (TextView) findViewById(R.id.name_include).findViewById(
                R.id.common_text);
        vGrade = (TextView) findViewById(R.id.grade_include).findViewById(
                R.id.common_text);
        vProfessional = (TextView) findViewById(R.id.professional_include)
                .findViewById(R.id.common_text);
        vRoomname = (TextView) findViewById(R.id.roomname_include).findViewById(
                R.id.common_text);
        vTimeBegain = (TextView) findViewById(R.id.begain_text);
        vTimeBegainText = (TextView) findViewById(R.id.begain_texttime);
        vNameText = (TextView) findViewById(R.id.name_include).findViewById(
                R.id.common_textleft);
        vGradeText = (TextView) findViewById(R.id.grade_include).findViewById(
                R.id.common_textleft);
        vProfessionalText = (TextView) findViewById(R.id.professional_include)
                .findViewById(R.id.common_textleft);
        vRoomnameText = (TextView) findViewById(R.id.roomname_include)
                .findViewById(R.id.common_textleft);
        vTeacherSignText = (TextView) findViewById(R.id.teachersign_include)
                .findViewById(R.id.common_textleft);

        vTimeEnd = (TextView) findViewById(R.id.end_text2);

        vTeacherSign = (TextView) findViewById(R.id.teachersign_include)
                .findViewById(R.id.common_text);

        kezhurenTv = (TextView) findViewById(R.id.kezhuren_include).findViewById(
                R.id.common_textleft);
        kezhurenSignTv = (TextView) findViewById(R.id.kezhurensign_include).findViewById(
                R.id.common_textleft);

        kezhurenTv.setText("科主任签名：");
        kezhurenSignTv.setText("科主任签名日期：");

        kezhuren = (TextView) findViewById(R.id.kezhuren_include).findViewById(
                R.id.common_text);
        kezhurenSign = (TextView) findViewById(R.id.kezhurensign_include).findViewById(
                R.id.common_text);
        // The director sign-date row is itself clickable and opens a date picker under case
        // kezhurensign_include.
        findViewById(R.id.kezhurensign_include).setOnClickListener(this);

        kaoqinBt = (RadioButton) findViewById(R.id.kaoqinbt);
        zhibiaoBt = (RadioButton) findViewById(R.id.zhibiaobt);
        teamBt = (RadioButton) findViewById(R.id.teambt);
        allReviewBt = (RadioButton) findViewById(R.id.allreviewbt);
        huodongBt = (RadioButton) findViewById(R.id.huodongbt);
        testBt = (RadioButton) findViewById(R.id.testbt);

        vDatapick = (TextView) findViewById(R.id.datapick_include).findViewById(
                R.id.common_text);
        vDatapickText = (TextView) findViewById(R.id.datapick_include)
                .findViewById(R.id.common_textleft);
        vDataPick = findViewById(R.id.datapick_include);

        vPingJia = (RadioGroup) findViewById(R.id.pingjia_group);
        vSubmit = (TextView) findViewById(R.id.submit_tv);

        vTitle.setText("出科考核表");// 标题

        intent = getIntent();
        // Read as a StudentEntity from the "user" extra.
        entity = (StudentEntity) intent.getSerializableExtra("user");
        // Calendar.getInstance gives the current moment in the default time zone, and only its
        // year, month and day are kept.
        Calendar calendar = Calendar.getInstance();
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH);
        day = calendar.get(Calendar.DAY_OF_MONTH);

        // All of these clicks go to the one onClick switch, keyed by view id.
        kaoqinBt.setOnClickListener(this);
        zhibiaoBt.setOnClickListener(this);
        teamBt.setOnClickListener(this);
        allReviewBt.setOnClickListener(this);
        huodongBt.setOnClickListener(this);
        testBt.setOnClickListener(this);
        vSubmit.setOnClickListener(this);

        // Registered on the whole include row rather than the inner text view, which is the id
        // that onClick matches.
        vDataPick.setOnClickListener(this);

        vNameText.setText("学员姓名：");
        vGradeText.setText("年        级： ");
        vProfessionalText.setText("专        业：");
        vTimeBegainText.setText("轮转时间：");
        vRoomnameText.setText("轮转科室名称：");
        vTeacherSignText.setText("带教老师签名：");
        vDatapickText.setText("签名日期：");

        kaoqinBt.setText("考勤：");
        zhibiaoBt.setText("临床实践指标完成情况：");
        teamBt.setText("医德医风人际沟通团队合作评价：");
        allReviewBt.setText("临床综合能力评价：");
        huodongBt.setText("参加各种形式活动：");
        testBt.setText("出科考核：");

    }

    /**
     * Fills the two rating maps, reads the record identifiers and starts the asynchronous load.
     * onActivityResult calls it again while valuesEntity is still empty. Each call puts the same
     * keys again, so the maps do not change.
     */
    private void initData() {
        // optionMap names the codes 1 to 4 for most grade fields. For example, a team grade of "2"
        // writes "良" into its _name companion.
        optionMap.put("1", "优");
        optionMap.put("2", "良");
        optionMap.put("3", "中");
        optionMap.put("4", "差");

        // option2Map names the codes 1 to 4 for rjgtbdnl and for four of the five clinical grades.
        option2Map.put("1", "强");
        option2Map.put("2", "较强");
        option2Map.put("3", "一般");
        option2Map.put("4", "差");


        // getExtras is read directly, so the launching intent must carry extras.
        Bundle bundle = getIntent().getExtras();
        recFlow = bundle.getString("recFlow");
        recType = bundle.getString("recType");
        resultFlow = bundle.getString("resultFlow");

        String getUrl;

        // The literal comes first, so a null role id simply takes the teacher branch.
        if ("Head".equals(app.getUserInfoEntity().getRoleId())) {//科主任
            // The format fills userFlow, recType, recFlow and resultFlow in that order. The head
            // endpoint names the type parameter recTypeId, while the teacher endpoint uses
            // recType.
            getUrl = String.format(Url.BASEURL + "/kzr/showRegistryForm?userFlow=%s&recTypeId=%s&recFlow=%s&resultFlow=%s", app.getUserInfoEntity().getUserFlow(), recType, recFlow, resultFlow);
        } else {//带教老师
            getUrl = String.format("https://forms.example/pdapp/res/hbres/teacher/viewFourTable?userFlow=%s&recType=%s&recFlow=%s&resultFlow=%s", app.getUserInfoEntity().getUserFlow(), recType, recFlow, resultFlow);
        }

        // The load succeeds only if the body parsed, the HTTP status is 200 and the body's
        // resultId is 200. Anything else shows a toast and leaves valuesEntity as it was.
        AjaxCallback<FormBean> callback = new AjaxCallback<FormBean>() {
            @Override
            public void callback(String url, FormBean object, AjaxStatus status) {
                super.callback(url, object, status);
                if (object != null && status.getCode() == 200 && object.getResultId() == 200) {

                    // Replaces the shared list. From here on, every section screen, setData,
                    // checkData and submit read and write this server-supplied list.
                    valuesEntity = object.getValues();
                    inputEntity = object.getInputs();
                    // The exit-test screen's read-only flag and test type come from the inputs
                    // entry whose id is theoreResult. If there is no such entry, the earlier values
                    // remain. They are read on load, so checkData applies the pass mark even when
                    // the exit-test screen is never opened.
                    for (FormBean.InputsBean inputs : inputEntity) {
                        if (inputs.getInputId().equals("theoreResult")) {
                            isReadonly = inputs.isReadonly();
                            testTypeFlag = inputs.getTestTypeFlag();
                        }
                    }
                    // A null action makes the form read-only. isEdit false is passed to every
                    // sub-screen, makes both date pickers return early and hides submit. The pass
                    // and fail radio buttons are also disabled.
                    if (object.getAction() == null) {
                        isEdit = false;
                        submitLL.setVisibility(View.GONE);
                        for (int i = 0; i < vPingJia.getChildCount(); i++) {
                            vPingJia.getChildAt(i).setEnabled(false);
                        }
                    }

                    // Each value is matched to its view by input id. Ids not listed are left
                    // alone, and a later duplicate id overwrites an earlier one.
                    for (int i = 0; i < valuesEntity.size(); i++) {
                        if (valuesEntity.get(i).getInputId().equals("name")) {
                            vName.setText(valuesEntity.get(i).getValue());
                        }
                        if (valuesEntity.get(i).getInputId().equals("sessional")) {
                            vGrade.setText(valuesEntity.get(i).getValue());
                        }
                        if (valuesEntity.get(i).getInputId().equals("trainMajor")) {
                            vProfessional.setText(valuesEntity.get(i).getValue());
                        }
                        if (valuesEntity.get(i).getInputId().equals("deptName")) {
                            vRoomname.setText(valuesEntity.get(i).getValue());
                        }
                        if (valuesEntity.get(i).getInputId().equals("cycleTimeQ")) {
                            // "至" is appended to the start date so the start and end views read as
                            // one range.
                            vTimeBegain.setText(valuesEntity.get(i).getValue() + "至");
                        }
                        if (valuesEntity.get(i).getInputId().equals("cycleTimeH")) {
                            vTimeEnd.setText(valuesEntity.get(i).getValue());
                        }
                        if (valuesEntity.get(i).getInputId().equals("teacherName")) {
                            vTeacherSign.setText(valuesEntity.get(i).getValue());
                        }
                        if (valuesEntity.get(i).getInputId().equals("teacherDate")) {
                            vDatapick.setText(valuesEntity.get(i).getValue());
                        }
                        if (valuesEntity.get(i).getInputId().equals("directorName")) {
                            kezhuren.setText(valuesEntity.get(i).getValue());
                        }
                        if (valuesEntity.get(i).getInputId().equals("directorDate")) {
                            kezhurenSign.setText(valuesEntity.get(i).getValue());
                        }
                        // An empty value leaves both buttons unchecked. "0" checks the fail
                        // button, and any other text checks the pass button; for example, "1"
                        // checks child 0.
                        if (valuesEntity.get(i).getInputId().equals("szkskhxzztpj") && !TextUtils.isEmpty(valuesEntity.get(i).getValue())) {
                            if (valuesEntity.get(i).getValue().equals(0 + "")) {
                                RadioButton rb = (RadioButton) vPingJia.getChildAt(1);
                                rb.setChecked(true);
                            } else {
                                RadioButton rb = (RadioButton) vPingJia.getChildAt(0);
                                rb.setChecked(true);
                            }
                        }


                    }


                } else {
                    // Shows the server's resultType text when the body parsed, otherwise a generic
                    // failure message.
                    if (object != null) {
                        Toast.makeText(FormActivity.this, object.getResultType(), Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(FormActivity.this, "获取数据失败!", Toast.LENGTH_LONG).show();
                    }
                }
            }
        };

        // Parses the response into FormBean with a 10000 ms timeout.
        callback.url(getUrl).type(FormBean.class).timeout(10000);
        // A loading dialog is shown while the request runs.
        activityQuery.transformer(t).ajax(app.createNoHead(callback)).progress(Utils.createDialog(this, "加载中"));
    }


    /**
     * Each section case builds its entity from valuesEntity and starts its sub-screen with the
     * isEdit flag. The two date rows open pickers, and submit validates and posts.
     */
    @Override
    public void onClick(View v) {
        Intent intent;
        Bundle bundle;
        switch (v.getId()) {
            case R.id.kaoqinbt:
                intent = new Intent(this, KaoQinActivity.class);
                if (this.kdata == null) {
                    this.kdata = new ArrayList<>();
                    // add at index n needs n entries already in the list, so the five attendance
                    // ids must come in the order attendance, leave, sickLeave, materLeave,
                    // absenteeism. onActivityResult reads them back by the same indexes 0 to 4.
                    for (int i = 0; i < valuesEntity.size(); i++) {
                        if (valuesEntity.get(i).getInputId().equals("attendance")) {
                            KaoQinData k = new KaoQinData();
                            k.setInputid("attendance");
                            k.setValue(valuesEntity.get(i).getValue());
                            kdata.add(0, k);
                        }
                        if (valuesEntity.get(i).getInputId().equals("leave")) {
                            KaoQinData k = new KaoQinData();
                            k.setInputid("leave");
                            k.setValue(valuesEntity.get(i).getValue());
                            kdata.add(1, k);
                        }
                        if (valuesEntity.get(i).getInputId().equals("sickLeave")) {
                            KaoQinData k = new KaoQinData();
                            k.setInputid("sickLeave");
                            k.setValue(valuesEntity.get(i).getValue());
                            kdata.add(2, k);
                        }
                        if (valuesEntity.get(i).getInputId().equals("materLeave")) {
                            KaoQinData k = new KaoQinData();
                            k.setInputid("materLeave");
                            k.setValue(valuesEntity.get(i).getValue());
                            kdata.add(3, k);
                        }
                        if (valuesEntity.get(i).getInputId().equals("absenteeism")) {
                            KaoQinData k = new KaoQinData();
                            k.setInputid("absenteeism");
                            k.setValue(valuesEntity.get(i).getValue());
                            kdata.add(4, k);
                        }
                    }

                }
                bundle = new Bundle();
                bundle.putBoolean("isEdit", isEdit);
                // ArrayList is Serializable, so the cast lets the list travel in the Bundle.
                bundle.putSerializable("kaoqin", (Serializable) kdata);
                intent.putExtras(bundle);
                startActivityForResult(intent, Requestcode);
                break;

            case R.id.zhibiaobt:
                // Four rows, each filled with Ying, Yi and Wan from three input ids. A row whose
                // ids are absent keeps the fields its constructor gave it.
                zdata = new ArrayList<>();
                ZhiBiaoEntity zhiBiaoEntity1 = new ZhiBiaoEntity();
                ZhiBiaoEntity zhiBiaoEntity2 = new ZhiBiaoEntity();
                ZhiBiaoEntity zhiBiaoEntity3 = new ZhiBiaoEntity();
                ZhiBiaoEntity zhiBiaoEntity4 = new ZhiBiaoEntity();
                for (int i = 0; i < valuesEntity.size(); i++) {
                    if (valuesEntity.get(i).getInputId().equals("blsywc")) {
                        zhiBiaoEntity1.setYing(valuesEntity.get(i).getValue());
                    }
                    if (valuesEntity.get(i).getInputId().equals("blsyjwc")) {
                        zhiBiaoEntity1.setYi(valuesEntity.get(i).getValue());
                    }
                    if (valuesEntity.get(i).getInputId().equals("blswcbl")) {
                        zhiBiaoEntity1.setWan(valuesEntity.get(i).getValue());
                    }

                    if (valuesEntity.get(i).getInputId().equals("bzsywc")) {
                        zhiBiaoEntity2.setYing(valuesEntity.get(i).getValue());
                    }
                    if (valuesEntity.get(i).getInputId().equals("bzsyjwc")) {
                        zhiBiaoEntity2.setYi(valuesEntity.get(i).getValue());
                    }
                    if (valuesEntity.get(i).getInputId().equals("bzswcbl")) {
                        zhiBiaoEntity2.setWan(valuesEntity.get(i).getValue());
                    }

                    if (valuesEntity.get(i).getInputId().equals("czsywc")) {
                        zhiBiaoEntity3.setYing(valuesEntity.get(i).getValue());
                    }
                    if (valuesEntity.get(i).getInputId().equals("czsyjwc")) {
                        zhiBiaoEntity3.setYi(valuesEntity.get(i).getValue());
                    }
                    if (valuesEntity.get(i).getInputId().equals("czswcbl")) {
                        zhiBiaoEntity3.setWan(valuesEntity.get(i).getValue());
                    }

                    if (valuesEntity.get(i).getInputId().equals("sssywc")) {
                        zhiBiaoEntity4.setYing(valuesEntity.get(i).getValue());
                    }
                    if (valuesEntity.get(i).getInputId().equals("sssyjwc")) {
                        zhiBiaoEntity4.setYi(valuesEntity.get(i).getValue());
                    }
                    if (valuesEntity.get(i).getInputId().equals("ssswcbl")) {
                        zhiBiaoEntity4.setWan(valuesEntity.get(i).getValue());
                    }

                }
                zdata.add(zhiBiaoEntity1);
                zdata.add(zhiBiaoEntity2);
                zdata.add(zhiBiaoEntity3);
                zdata.add(zhiBiaoEntity4);
                intent = new Intent(this, ZhiBiaoActivity.class);
                bundle = new Bundle();
                bundle.putBoolean("isEdit", isEdit);
                bundle.putSerializable("zhibiao", (Serializable) zdata);
                intent.putExtras(bundle);
                // Started without a request code, so edits made there never reach valuesEntity.
                startActivity(intent);
                break;

            case R.id.teambt:
                intent = new Intent(this, TeamActivity.class);
                // Built from valuesEntity only once. After that, each tap passes the entity last
                // returned through Requestcodeyi.
                if (yientity == null) {
                    yientity = new YiDeEntity();
                    for (int i = 0; i < valuesEntity.size(); i++) {
                        if (valuesEntity.get(i).getInputId().equals("zsgjflfg")) {
                            yientity.setZsvalues(valuesEntity.get(i).getValue());
                        }
                        if (valuesEntity.get(i).getInputId().equals("lxgwzz")) {
                            yientity.setLxvalues(valuesEntity.get(i).getValue());
                        }
                        if (valuesEntity.get(i).getInputId().equals("ybrwzx")) {
                            yientity.setYivalues(valuesEntity.get(i).getValue());
                        }
                        if (valuesEntity.get(i).getInputId().equals("rjgtbdnl")) {
                            yientity.setRjvalues(valuesEntity.get(i).getValue());
                        }
                        if (valuesEntity.get(i).getInputId().equals("tjxzjsxm")) {
                            yientity.setTjvalues(valuesEntity.get(i).getValue());
                        }
                    }

                }

                bundle = new Bundle();
                bundle.putBoolean("isEdit", isEdit);
                bundle.putSerializable("yide", yientity);
                intent.putExtras(bundle);
                startActivityForResult(intent, Requestcodeyi);
                break;

            case R.id.huodongbt:
                // Rebuilt from valuesEntity on every tap, and like the indicator screen it returns
                // nothing.
                huoentity = new HuoDongEntity();
                for (int i = 0; i < valuesEntity.size(); i++) {
                    if (valuesEntity.get(i).getInputId().equals("jxcb")) {
                        huoentity.setCfvalues(valuesEntity.get(i).getValue());
                    }
                    if (valuesEntity.get(i).getInputId().equals("nwzbltl")) {
                        huoentity.setYnvalues(valuesEntity.get(i).getValue());
                    }
                    if (valuesEntity.get(i).getInputId().equals("xsjz")) {
                        huoentity.setXsvalues(valuesEntity.get(i).getValue());
                    }
                    if (valuesEntity.get(i).getInputId().equals("swbltl")) {
                        huoentity.setSwvalues(valuesEntity.get(i).getValue());
                    }
                }

                intent = new Intent(this, HuoDongActivity.class);
                bundle = new Bundle();
                bundle.putBoolean("isEdit", isEdit);
                bundle.putSerializable("huodong", huoentity);
                intent.putExtras(bundle);
                startActivity(intent);
                break;

            case R.id.allreviewbt:
                // Cached like yientity: built once, then replaced by each Requestcodelin result.
                if (linentity == null) {
                    linentity = new LinChunagEntity();
                    for (int i = 0; i < valuesEntity.size(); i++) {
                        if (valuesEntity.get(i).getInputId().equals("jbllzwcd")) {
                            linentity.setZsValues(valuesEntity.get(i)
                                    .getValue());
                        }
                        if (valuesEntity.get(i).getInputId().equals("njbjnzwcd")) {
                            linentity.setJnValues(valuesEntity.get(i)
                                    .getValue());
                        }
                        if (valuesEntity.get(i).getInputId().equals("lcswnl")) {
                            linentity.setSwValues(valuesEntity.get(i)
                                    .getValue());
                        }

                        if (valuesEntity.get(i).getInputId().equals("lczlnl")) {
                            linentity.setZlValues(valuesEntity.get(i)
                                    .getValue());
                        }

                        if (valuesEntity.get(i).getInputId().equals("jjclnl")) {
                            linentity.setWzValues(valuesEntity.get(i)
                                    .getValue());
                        }

                    }
                }

                intent = new Intent(this, LinChuangActivity.class);
                bundle = new Bundle();
                bundle.putBoolean("isEdit", isEdit);
                bundle.putSerializable("linchuang", linentity);
                intent.putExtras(bundle);
                startActivityForResult(intent, Requestcodelin);
                break;
            case R.id.testbt:// 出科考核
                // Cached like the other entities: built once, then replaced by each Requestcodeout
                // result.
                if (outentity == null) {
                    outentity = new OutEntity();
                    for (int i = 0; i < valuesEntity.size(); i++) {
                        if (valuesEntity.get(i).getInputId().equals("theoreResult")) {
                            outentity.setChengji(valuesEntity.get(i).getValue());
                        }
                        if (valuesEntity.get(i).getInputId().equals("skillName")) {
                            outentity.setJineng(valuesEntity.get(i)
                                    .getValue());
                        }
                        if (valuesEntity.get(i).getInputId().equals("score")) {
                            outentity.setDefen(valuesEntity.get(i).getValue());
                        }
                        if (valuesEntity.get(i).getInputId().equals("examiner1")) {
                            outentity.setKaoguan1(valuesEntity.get(i).getValue());
                        }
                        if (valuesEntity.get(i).getInputId().equals("examiner2")) {
                            outentity.setKaoguan2(valuesEntity.get(i).getValue());
                        }
                        if (valuesEntity.get(i).getInputId().equals("examiner3")) {
                            outentity.setKaoguan3(valuesEntity.get(i).getValue());
                        }
                    }
                }
                intent = new Intent(this, TestActivity.class);
                bundle = new Bundle();
                bundle.putBoolean("isEdit", isEdit);
                bundle.putSerializable("out", outentity);
                intent.putExtras(bundle);
                // The read-only flag and test type read during the load go along as separate
                // extras next to the entity.
                intent.putExtra("isReadonly", isReadonly);
                intent.putExtra("testTypeFlag", testTypeFlag);
                startActivityForResult(intent, Requestcodeout);
                break;
            case R.id.datapick_include:
                // Read-only forms ignore the tap. Before the load finishes, isEdit is still true,
                // so the picker opens.
                if (!isEdit) {
                    return;
                }
                new DatePickerDialog(FormActivity.this,
                        new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker view, int year,
                                                  int monthOfYear, int dayOfMonth) {
                                // monthOfYear is zero-based, hence the +1, and no zero padding is
                                // added. For example, year Y, month index 2 and day 5 shows as
                                // Y-3-5.
                                vDatapick.setText(String.format("%d-%d-%d", year,
                                        monthOfYear + 1, dayOfMonth));
                            }
                        }, year, month, day).show();
                break;
            case R.id.kezhurensign_include:
                if (!isEdit) {
                    return;
                }
                new DatePickerDialog(FormActivity.this,
                        new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker view, int year,
                                                  int monthOfYear, int dayOfMonth) {
                                // The head's sign date is shown here; setData copies it into
                                // valuesEntity as directorDate.
                                kezhurenSign.setText(String.format("%d-%d-%d", year,
                                        monthOfYear + 1, dayOfMonth));
                            }
                        }, year, month, day).show();
                break;
            case R.id.submit_tv:
                // setData must run first so the pass/fail choice and both dates are in
                // valuesEntity before checkData reads them and submit posts them.
                setData();
                if (checkData())
                    submit();
                break;

        }
    }

    /**
     * Stores each returned entity, then copies its fields into valuesEntity by input id.
     * resultCode is not checked, so a result is handled whenever data is present.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case Requestcode:
                // A sub-screen that returns no data (for example when backed out) triggers a fresh
                // asynchronous load if no form has been loaded yet. The loop below still runs right
                // away on the current list and cached entities.
                if (data != null) {
                    // The attendance list returned by KaoQinActivity replaces kdata.
                    kdata = (List<KaoQinData>) data.getExtras().getSerializable(
                            "result");
                } else if (valuesEntity.isEmpty()) {
                    initData();
                }
                // An empty list resets kdata to null, so the next tap rebuilds it from
                // valuesEntity, and nothing is copied back.
                if (kdata.isEmpty()) {
                    kdata = null;
                    break;
                }
                // Copies back by the fixed positions 0 to 4 that onClick used when it built the
                // list.
                for (int i = 0; i < valuesEntity.size(); i++) {
                    if (valuesEntity.get(i).getInputId().equals("attendance")) {
                        valuesEntity.get(i).setValue(kdata.get(0).getValue());
                    }
                    if (valuesEntity.get(i).getInputId().equals("leave")) {
                        valuesEntity.get(i).setValue(kdata.get(1).getValue());
                    }
                    if (valuesEntity.get(i).getInputId().equals("sickLeave")) {
                        valuesEntity.get(i).setValue(kdata.get(2).getValue());
                    }
                    if (valuesEntity.get(i).getInputId().equals("materLeave")) {
                        valuesEntity.get(i).setValue(kdata.get(3).getValue());
                    }
                    if (valuesEntity.get(i).getInputId().equals("absenteeism")) {
                        valuesEntity.get(i).setValue(kdata.get(4).getValue());
                    }
                }
                break;
            case Requestcodeyi:
                if (data != null) {
                    // The returned team entity replaces yientity and is then written back below.
                    yientity = (YiDeEntity) data.getExtras().get("result");
                } else if (valuesEntity.isEmpty()) {
                    initData();
                }
                // Writes each raw code and its display name. A code missing from the map makes
                // HashMap.get return null, and that null is stored as the _name value.
                for (int i = 0; i < valuesEntity.size(); i++) {
                    if (valuesEntity.get(i).getInputId().equals("zsgjflfg")) {
                        valuesEntity.get(i).setValue(yientity.getZsvalues());
                    }
                    if (valuesEntity.get(i).getInputId().equals("zsgjflfg_name")) {
                        valuesEntity.get(i).setValue(optionMap.get(yientity.getZsvalues()));
                    }
                    if (valuesEntity.get(i).getInputId().equals("lxgwzz")) {
                        valuesEntity.get(i).setValue(yientity.getLxvalues());
                    }
                    if (valuesEntity.get(i).getInputId().equals("lxgwzz_name")) {
                        valuesEntity.get(i).setValue(optionMap.get(yientity.getLxvalues()));
                    }

                    if (valuesEntity.get(i).getInputId().equals("ybrwzx")) {
                        valuesEntity.get(i).setValue(yientity.getYivalues());
                    }
                    if (valuesEntity.get(i).getInputId().equals("ybrwzx_name")) {
                        valuesEntity.get(i).setValue(optionMap.get(yientity.getYivalues()));
                    }

                    if (valuesEntity.get(i).getInputId().equals("rjgtbdnl")) {
                        valuesEntity.get(i).setValue(yientity.getRjvalues());
                    }
                    if (valuesEntity.get(i).getInputId().equals("rjgtbdnl_name")) {
                        valuesEntity.get(i).setValue(option2Map.get(yientity.getRjvalues()));
                    }

                    if (valuesEntity.get(i).getInputId().equals("tjxzjsxm")) {
                        valuesEntity.get(i).setValue(yientity.getTjvalues());
                    }
                    if (valuesEntity.get(i).getInputId().equals("tjxzjsxm_name")) {
                        valuesEntity.get(i).setValue(optionMap.get(yientity.getTjvalues()));
                    }


                }
                break;
            case Requestcodelin:
                if (data != null) {
                    // The returned clinical entity replaces linentity.
                    linentity = (LinChunagEntity) data.getExtras().get("result");
                } else if (valuesEntity.isEmpty()) {
                    initData();
                }
                // jbllzwcd, njbjnzwcd, lcswnl and lczlnl are named through option2Map, and jjclnl
                // through optionMap.
                for (int i = 0; i < valuesEntity.size(); i++) {
                    if (valuesEntity.get(i).getInputId().equals("jbllzwcd")) {
                        valuesEntity.get(i).setValue(linentity.getZsValues());
                    }
                    if (valuesEntity.get(i).getInputId().equals("jbllzwcd_name")) {
                        valuesEntity.get(i).setValue(option2Map.get(linentity.getZsValues()));
                    }
                    if (valuesEntity.get(i).getInputId().equals("njbjnzwcd")) {
                        valuesEntity.get(i).setValue(linentity.getJnValues());
                    }
                    if (valuesEntity.get(i).getInputId().equals("njbjnzwcd_name")) {
                        valuesEntity.get(i).setValue(option2Map.get(linentity.getJnValues()));
                    }
                    if (valuesEntity.get(i).getInputId().equals("lcswnl")) {
                        valuesEntity.get(i).setValue(linentity.getSwValues());
                    }
                    if (valuesEntity.get(i).getInputId().equals("lcswnl_name")) {
                        valuesEntity.get(i).setValue(option2Map.get(linentity.getSwValues()));
                    }
                    if (valuesEntity.get(i).getInputId().equals("lczlnl")) {
                        valuesEntity.get(i).setValue(linentity.getZlValues());
                    }
                    if (valuesEntity.get(i).getInputId().equals("lczlnl_name")) {
                        valuesEntity.get(i).setValue(option2Map.get(linentity.getZlValues()));
                    }
                    if (valuesEntity.get(i).getInputId().equals("jjclnl")) {
                        valuesEntity.get(i).setValue(linentity.getWzValues());
                    }
                    if (valuesEntity.get(i).getInputId().equals("jjclnl_name")) {
                        valuesEntity.get(i).setValue(optionMap.get(linentity.getWzValues()));
                    }
                }
                break;
            case Requestcodeout:
                if (data != null) {
                    // The returned exit-test entity replaces outentity.
                    outentity = (OutEntity) data.getExtras().get("result");
                } else if (valuesEntity.isEmpty()) {
                    initData();
                }
                // The exit-test fields have no _name companions and are copied as they are.
                for (int i = 0; i < valuesEntity.size(); i++) {
                    if (valuesEntity.get(i).getInputId().equals("theoreResult")) {
                        valuesEntity.get(i).setValue(outentity.getChengji());
                    }
                    if (valuesEntity.get(i).getInputId().equals("skillName")) {
                        valuesEntity.get(i).setValue(outentity.getJineng());
                    }
                    if (valuesEntity.get(i).getInputId().equals("score")) {
                        valuesEntity.get(i).setValue(outentity.getDefen());
                    }
                    if (valuesEntity.get(i).getInputId().equals("examiner1")) {
                        valuesEntity.get(i).setValue(outentity.getKaoguan1());
                    }

                    if (valuesEntity.get(i).getInputId().equals("examiner2")) {
                        valuesEntity.get(i).setValue(outentity.getKaoguan2());
                    }
                    if (valuesEntity.get(i).getInputId().equals("examiner3")) {
                        valuesEntity.get(i).setValue(outentity.getKaoguan3());
                    }
                }
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the query object once the activity is gone.
        activityQuery = null;
    }

    private void submit() {
        // The four identifiers are put first and every value after them, so a value whose input id
        // equals one of those keys replaces it in the HashMap.
        Map<String, Object> params = new HashMap<>();

            params.put("userFlow", app.getUserInfoEntity().getUserFlow());//教师/科主任 userFlow
            params.put("recTypeId", recType);
            params.put("recFlow", recFlow);
            params.put("resultFlow", resultFlow);//实习登记表结果 resultFlow
            for (int i = 0; i < valuesEntity.size(); i++) {
                params.put(valuesEntity.get(i).getInputId(), valuesEntity.get(i).getValue());
            }
        // Logs every parameter that will be posted.
        Log.i("upload", params.toString());

        AjaxCallback<BaseData> callback = new AjaxCallback<BaseData>() {
            @Override
            public void callback(String url, BaseData object, AjaxStatus status) {
                // Success needs a parsed body with resultId 200 and HTTP 200, and it finishes the
                // activity. On failure the screen stays open, so the user can submit again.
                if (object != null && object.getResultId() == 200 && status.getCode() == 200) {
                    Toast.makeText(FormActivity.this, "提交成功!", Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    if (object != null) {
                        Toast.makeText(FormActivity.this, object.getResultType(), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(FormActivity.this, "提交失败!", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        };

        String postUrl;
        // Same role split as the load: "Head" posts to the kzr save endpoint and any other role to
        // the teacher save endpoint.
        if ("Head".equals(app.getUserInfoEntity().getRoleId())) {
            postUrl=Url.BASEURL+"/kzr/saveRegistryForm";
        }else {
            postUrl= "https://forms.example/pdapp/res/hbres/teacher/saveData";
        }
        // Posts the parameter map as a form POST and expects a BaseData body. No progress dialog
        // is shown for the save.
        callback.url(postUrl).method(AQuery.METHOD_POST).type(BaseData.class).params(params);
        activityQuery.transformer(t).ajax(callback);
    }

    /**
     * Copies the pass/fail choice and both sign dates from the views into valuesEntity. Ids not
     * present in the list are simply not written.
     */
    private void setData() {
        // 判断RadioButton是否选择
        for (int i = 0; i < vPingJia.getChildCount(); i++) {
            RadioButton radioButton = (RadioButton) vPingJia.getChildAt(i);
            if (radioButton.isChecked()) {
                for (int j = 0; j < valuesEntity.size(); j++) {
                    if (valuesEntity.get(j).getInputId().equals("szkskhxzztpj")) {
                        if (i == 0) {
                            valuesEntity.get(j).setValue("1");
                        } else {
                            valuesEntity.get(j).setValue("0");
                        }
                    }
                    if (valuesEntity.get(j).getInputId().equals("szkskhxzztpj_name")) {
                        if (i == 0) {
                            valuesEntity.get(j).setValue("通过");
                        } else {
                            valuesEntity.get(j).setValue("不通过");
                        }
                    }
                }
            }
        }
        for (int i = 0; i < valuesEntity.size(); i++) {
            if (valuesEntity.get(i).getInputId().equals("teacherDate")) {
                // replace removes the label prefix only if the text contains it, and otherwise
                // stores the text unchanged.
                valuesEntity.get(i).setValue(vDatapick.getText().toString().replace("签名日期：", ""));
            }
            if (valuesEntity.get(i).getInputId().equals("directorDate")) {
                // Stored exactly as shown, whether it was loaded from the server or picked in the
                // dialog.
                valuesEntity.get(i).setValue(kezhurenSign.getText().toString());
            }
        }
    }

    /**
     * Id/value pairs from the load. The list stays empty until a load succeeds, which is why
     * onActivityResult uses isEmpty to tell whether to load again.
     */
    private List<FormBean.ValuesBean> valuesEntity = new ArrayList<>();//输入参数
    /**
     * Input descriptors from the load, scanned only for the theoreResult entry.
     */
    private List<FormBean.InputsBean> inputEntity = new ArrayList<>();//是否考试信息
    /**
     * Both come from the theoreResult input. testTypeFlag "N" is one of the conditions for the
     * pass-mark check in checkData.
     */
    private boolean isReadonly;
    private String testTypeFlag;

    /**
     * Section entities cached between taps. huoentity is rebuilt on every tap, while the other
     * three are built on the first tap and then replaced by returned results.
     */
    private OutEntity outentity;
    private HuoDongEntity huoentity;
    private LinChunagEntity linentity;
    private YiDeEntity yientity;

    /**
     * Both maps are filled in initData.
     */
    Map<String, String> optionMap = new HashMap<>();//1优 2良 3中 4差 的 map
    Map<String, String> option2Map = new HashMap<>();

    /**
     * Starts true and is set false only when a load returns no action.
     */
    private boolean isEdit = true;//具体表格是否可修改

    /**
     * Fields, not locals, so a value read in one checkData call stays for the next call if its id
     * is absent then.
     */
    private String theoreticalCfg = "";
    private float passScore = 0.0f;
    private float theoreResult = 0.0f;

    /**
     * Scans valuesEntity in list order. The first empty required field found shows its toast and
     * returns false, so the message refers to the earliest missing field in the list, not in code
     * order. Ids absent from the list are not required. The same pass collects the pass-mark
     * inputs for the test below.
     */
    private boolean checkData() {
        for (int i = 0; i < valuesEntity.size(); i++) {
            if (valuesEntity.get(i).getInputId().equals("examiner1")) {
                if (TextUtils.isEmpty(valuesEntity.get(i).getValue())) {
                    Toast.makeText(this, "请完善考官 1 信息", Toast.LENGTH_SHORT).show();
                    return false;
                }
            }
            if (valuesEntity.get(i).getInputId().equals("attendance")) {
                if (TextUtils.isEmpty(valuesEntity.get(i).getValue())) {
                    Toast.makeText(this, "请完善全勤信息", Toast.LENGTH_SHORT).show();
                    return false;
                }
            }
            if (valuesEntity.get(i).getInputId().equals("leave")) {
                if (TextUtils.isEmpty(valuesEntity.get(i).getValue())) {
                    Toast.makeText(this, "请完善事假信息", Toast.LENGTH_SHORT).show();
                    return false;
                }
            }
            if (valuesEntity.get(i).getInputId().equals("sickLeave")) {
                if (TextUtils.isEmpty(valuesEntity.get(i).getValue())) {
                    Toast.makeText(this, "请完善病假信息", Toast.LENGTH_SHORT).show();
                    return false;
                }
            }
            if (valuesEntity.get(i).getInputId().equals("materLeave")) {
                if (TextUtils.isEmpty(valuesEntity.get(i).getValue())) {
                    Toast.makeText(this, "请完善产假信息", Toast.LENGTH_SHORT).show();
                    return false;
                }
            }
            if (valuesEntity.get(i).getInputId().equals("absenteeism")) {
                if (TextUtils.isEmpty(valuesEntity.get(i).getValue())) {
                    Toast.makeText(this, "请完善旷工信息", Toast.LENGTH_SHORT).show();
                    return false;
                }
            }
            if (valuesEntity.get(i).getInputId().equals("zsgjflfg")) {
                if (TextUtils.isEmpty(valuesEntity.get(i).getValue())) {
                    Toast.makeText(this, "请完善医德医风人际沟通团队合作评价信息", Toast.LENGTH_SHORT).show();
                    return false;
                }
            }
            if (valuesEntity.get(i).getInputId().equals("lxgwzz")) {
                if (TextUtils.isEmpty(valuesEntity.get(i).getValue())) {
                    Toast.makeText(this, "请完善医德医风人际沟通团队合作评价信息", Toast.LENGTH_SHORT).show();
                    return false;
                }
            }
            if (valuesEntity.get(i).getInputId().equals("ybrwzx")) {
                if (TextUtils.isEmpty(valuesEntity.get(i).getValue())) {
                    Toast.makeText(this, "请完善医德医风人际沟通团队合作评价信息", Toast.LENGTH_SHORT).show();
                    return false;
                }
            }
            if (valuesEntity.get(i).getInputId().equals("rjgtbdnl")) {
                if (TextUtils.isEmpty(valuesEntity.get(i).getValue())) {
                    Toast.makeText(this, "请完善医德医风人际沟通团队合作评价信息", Toast.LENGTH_SHORT).show();
                    return false;
                }
            }
            if (valuesEntity.get(i).getInputId().equals("tjxzjsxm")) {
                if (TextUtils.isEmpty(valuesEntity.get(i).getValue())) {
                    Toast.makeText(this, "请完善医德医风人际沟通团队合作评价信息", Toast.LENGTH_SHORT).show();
                    return false;
                }
            }
            if (valuesEntity.get(i).getInputId().equals("jbllzwcd")) {
                if (TextUtils.isEmpty(valuesEntity.get(i).getValue())) {
                    Toast.makeText(this, "请完善临床综合能力评价信息", Toast.LENGTH_SHORT).show();
                    return false;
                }
            }
            if (valuesEntity.get(i).getInputId().equals("njbjnzwcd")) {
                if (TextUtils.isEmpty(valuesEntity.get(i).getValue())) {
                    Toast.makeText(this, "请完善临床综合能力评价信息", Toast.LENGTH_SHORT).show();
                    return false;
                }
            }
            if (valuesEntity.get(i).getInputId().equals("lcswnl")) {
                if (TextUtils.isEmpty(valuesEntity.get(i).getValue())) {
                    Toast.makeText(this, "请完善临床综合能力评价信息", Toast.LENGTH_SHORT).show();
                    return false;
                }
            }
            if (valuesEntity.get(i).getInputId().equals("lczlnl")) {
                if (TextUtils.isEmpty(valuesEntity.get(i).getValue())) {
                    Toast.makeText(this, "请完善临床综合能力评价信息", Toast.LENGTH_SHORT).show();
                    return false;
                }
            }
            if (valuesEntity.get(i).getInputId().equals("jjclnl")) {
                if (TextUtils.isEmpty(valuesEntity.get(i).getValue())) {
                    Toast.makeText(this, "请完善临床综合能力评价信息", Toast.LENGTH_SHORT).show();
                    return false;
                }
            }
            if (valuesEntity.get(i).getInputId().equals("theoreResult")) {
                if (TextUtils.isEmpty(valuesEntity.get(i).getValue())) {
                    Toast.makeText(this, "请完善出科考核信息", Toast.LENGTH_SHORT).show();
                    return false;
                }
            }
            if (valuesEntity.get(i).getInputId().equals("skillName")) {
                if (TextUtils.isEmpty(valuesEntity.get(i).getValue())) {
                    Toast.makeText(this, "请完善出科考核信息", Toast.LENGTH_SHORT).show();
                    return false;
                }
            }
            if (valuesEntity.get(i).getInputId().equals("score")) {
                if (TextUtils.isEmpty(valuesEntity.get(i).getValue())) {
                    Toast.makeText(this, "请完善出科考核信息", Toast.LENGTH_SHORT).show();
                    return false;
                }
            }
            if (valuesEntity.get(i).getInputId().equals("szkskhxzztpj")) {
                if (TextUtils.isEmpty(valuesEntity.get(i).getValue())) {
                    Toast.makeText(this, "请完善所在科室考核小组总体评价信息", Toast.LENGTH_SHORT).show();
                    return false;
                }
            }
            if (valuesEntity.get(i).getInputId().equals("teacherDate")) {
                if (TextUtils.isEmpty(valuesEntity.get(i).getValue())) {
                    Toast.makeText(this, "请完善签名日期信息", Toast.LENGTH_SHORT).show();
                    return false;
                }
            }
            if (valuesEntity.get(i).getInputId().equals("theoreticalCfg")) {
                // An empty or missing value leaves theoreticalCfg as it was, so the pass-mark
                // check below is skipped unless it is exactly "Y".
                theoreticalCfg = valuesEntity.get(i).getValue();
            }
            if (valuesEntity.get(i).getInputId().equals("theoreResult")) {
                if(!TextUtils.isEmpty(valuesEntity.get(i).getValue())){
                    // Float.valueOf throws NumberFormatException on text that is not a number, for
                    // example "59.5" parses but "59分" does not.
                    theoreResult = Float.valueOf(valuesEntity.get(i).getValue());

                }
            }
            if (valuesEntity.get(i).getInputId().equals("passScore")) {
                if(!TextUtils.isEmpty(valuesEntity.get(i).getValue())){

                    passScore = Float.valueOf(valuesEntity.get(i).getValue());

                }
            }

        }
        // The pass-mark rule is checked only if there is a szkskhxzztpj_name entry, and it ignores
        // the pass/fail choice. It blocks submit only when testTypeFlag is "N", theoreticalCfg is
        // "Y" and the score is below passScore. For example, passScore 60 with 59.5 blocks, while
        // 60 passes.
        for (int i = 0; i < valuesEntity.size(); i++) {
            // Logged once per list entry, not once per call.
            Log.e(TAG,"theoreticalCfg"+theoreticalCfg+"theoreResult"+theoreResult+"passScore"+passScore);
            if (valuesEntity.get(i).getInputId().equals("szkskhxzztpj_name")) {
                Log.e(TAG,valuesEntity.get(i).getInputId()+"是否通过"+valuesEntity.get(i).getValue());
                if ("N".equals(testTypeFlag)){
                    if("Y".equals(theoreticalCfg)){
                        if (theoreResult < passScore) {
                            DialogUtil.shoTipDialog(this, "提示", "该学员考试未及格", "确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                            // The dialog only dismisses itself, so the user must change the score
                            // or the configuration before submit can proceed.
                            return false;
                        }
                    }
                }

            }
        }

        // Reached when no required field is empty and the pass-mark rule did not block, which lets
        // onClick call submit.
        return true;
    }
}
