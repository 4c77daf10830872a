/*
 * Loads one clinical operation skill assessment form from the server, fills its widgets, lets the
 * user edit it, and posts it back. initData picks a read URL by the user's role. Its callback
 * stores the returned entries in valuesEntity and copies each value, matched by inputId, into a
 * text field or radio button. The twelve scored items and the student type are edited in separate
 * screens started for a result, and onActivityResult writes their GroupData back into
 * valuesEntity. On submit, SetData copies the widgets into valuesEntity, checkData rejects the
 * first empty required entry, and submit posts every entry as a parameter.
 */
package com.dorvonor.cdzp.main.teacher_new;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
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
import com.dorvonor.cdzp.base.BaseActivity;
import com.dorvonor.cdzp.bean.BaseData;
import com.dorvonor.cdzp.main.teacher_new.bean.FormBean;
import com.dorvonor.cdzp.main.teacher_new.bean.GroupData;
import com.dorvonor.cdzp.main.teacher_new.bean.StudentEntity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as its own click listener for every clickable view, so onClick dispatches on view id, and
 * each request code passed to startActivityForResult must have a matching case in
 * onActivityResult.
 */
public class ClinicActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Form identifiers read from the launch extras in initData and sent unchanged both in the load
     * URL and in the submit parameters.
     */
    private String recType, recFlow, resultFlow;
    private StudentEntity entity;
    private Intent intent;
    private AQuery mAQuery;
    private ImageView vReturn;

    /**
     * SetData reads getCheckedRadioButtonId from each group; with nothing checked a group reports
     * -1, which matches no branch, so the entry keeps whatever value was loaded.
     */
    private RadioGroup vTeacherType, vPlace, vSex, vFrom, vPatientType, vSkillNum, vDegree;//分别是教师类型 评估地点 病人性别 病人来源 病人类型 评估前学员操作例数 技能复杂程度
    /**
     * These buttons let the load callback show a stored value with setChecked; checking one button
     * inside a RadioGroup unchecks its siblings, so each group shows at most one choice.
     */
    private RadioButton vhiger, vmidle, vchu, vDi, vZhong, vGao, //教师类型(3处) 技能复杂程度(3处)
            vBingFang, vMenZhen, vJiZhen, vShouShu, //评估地点(4处)
            vMale, vFeMale,//性别(2处)
            vMenZhenBr, vZhuYuanBr,//病人来源(2处)
            vNew, vOld,//病人类型(2处)
            vZero, vOneToThree, vMoreThanFour;//评估前学员操作例数(3处)
    /**
     * Row captions; most rows come as a pair of a left caption and a value text view, both found
     * inside the same include layout.
     */
    private TextView vName, vNameText, vGrade, vGradeText, vProfessional, vProfessionalText, vStudentType, vStudentTypeText, vDatapick, vDatapickText,//学员姓名(2处)年级(2处)专业(2处)学员类型(2处)评估日期(2处)
            vPatientName, vAge, vPatientSituation, vAbility, vPingshen, vFankui, vTeacherWords, vStudentLeveal, vTeacherSign, vStudentSign, vTitle, vType, vSubmit;//病人姓名（1处）年龄(1处)病人主要诊断(1处)操作技能(1处)评审观察时间(1处)反馈时间(1处)
    /**
     * Editable fields whose text SetData copies back verbatim into the matching entries.
     */
    private EditText vPatientName_et, vAge_et, vPatientSituation_et, vAbility_et, vPingshen_et, vFankui_et,// 病人姓名（1处）年龄(1处)病人主要诊断(1处)操作技能(1处)评审观察时间(1处)反馈时间(1处)
            vTeacherWords_et, vStudentLeveal_et, vTeacherSign_et, vStudentSign_et;//教师评语(1处) 学员测评满意(1处),老师签字(1处),学生签字(1处)
    /**
     * Only vBtnStudent and vDataPick are assigned in initView; they are whole include rows, so a
     * tap anywhere on the row reaches onClick.
     */
    private View vBtnStudent, vDataPick, vBtvSatisfy, vBtTalk, vBtUnderdsand, vBtBook, vBtWork, vBtHurt,//学员类型 评估日期  满意度 沟通技巧 病员 理解  知情 术前准备 疼痛处理
            vBtAbility, vBtTech, vBthelp, vBtDo, vBtProfessional, vBtPerformance;//技能水平 无菌技术 病员实际求助 术后处理 人文关怀 整体掌握
    /**
     * Each of these opens CommonReviewActivity for one scored item through Start, and its text is
     * that item's caption.
     */
    private RadioButton underBt, bookBt, workBt, hurtBt, abilityBt, techBt, helpBt, doBt, talkBt, profreissiolnBt, perBt, satifyBt;//各评分项对应的按钮
    /**
     * Cached selections for the student type and the twelve scored items. Each stays null until
     * its screen returns a result, so a new GroupData is built from valuesEntity on every tap
     * until then; afterwards the cached object is sent back as the previous choice.
     */
    private GroupData studentData, oneData, TwoData, ThreeData, FourData, FiveData, SixData, SevenData, EightData, NineData, TenData, ElevenData, TweleData;
    /**
     * Entries of the loaded form, one per inputId. It starts as an empty list so taps made before
     * the load finishes loop over nothing; the load callback replaces it with the server's list,
     * and every later read or write goes through it.
     */
    private List<FormBean.ValuesBean> valuesEntity = new ArrayList<>();
    /**
     * Item captions, used three ways: as button text, as the title passed to CommonReviewActivity,
     * and inside checkData's empty-value messages.
     */
    private String one = "对临床技能适应证、相关解剖结构的了解及操作步骤的熟练程度：", two = "能详细告知病人并取得同意书：", three = "执行临床操作前的准备工作：", four = "能给予病人适当的止痛和镇定：", five = "执行临床操作的技术能力：",
            six = "无菌技术：", seven = "能视需要寻求协助：", eight = "执行临床操作后的相关处置：", nine = "与病人沟通的技巧：", ten = "能否顾忌病人感受和专业程度：", eleven = "执行临床操作技能的整体表现：",
            twelve = "教师对学员测评满意程度";
    /**
     * inputId keys of the twelve scored items, paired by position with the captions above (type
     * with one, Twotype with two, and so on); Start and Get use them to find the matching entry in
     * valuesEntity.
     */
    private String type = "skillLevel", Twotype = "consentForm", Threetype = "readyToWork", Fourtype = "painAndStabilization", Fivetype = "SkillAbility", Sixtype = "asepticTechnique", Seventype = "seekAssistance", Eighttype =
            "relatedDisposal", Ninetype = "communicationSkills", Tentype = "feelProfessionalDegree", Eleventype = "overallPerformance", Tweletype = "degreeSatisfaction";
    //日期选择框的初始年月日
    private int day, year, month;
    private String da1;

    /**
     * initView runs before initData so that every view the load callback writes into has already
     * been looked up.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clinic);
        mAQuery = new AQuery(this);
        initView();
        initData();
    }

    /**
     * Looks up every widget, sets captions, hints and input types, and registers this activity as
     * click listener; nothing is loaded here, so groups start unchecked and fields empty until the
     * load callback fills them.
     */
    private void initView() {
        // submitLL holds the submit row; the load callback hides it when the form carries no
        // action.
        submitLL = findViewById(R.id.submit_ll);

        // Every row is an include that reuses the same child ids, so each child is looked up
        // inside its own include root; a plain findViewById on common_text would only return the
        // first such row.
        vName = findViewById(R.id.studentname_include).findViewById(R.id.common_text);
        vNameText = findViewById(R.id.studentname_include).findViewById(R.id.common_textleft);

        vGrade = findViewById(R.id.grade_include).findViewById(R.id.common_text);
        vGradeText = findViewById(R.id.grade_include).findViewById(R.id.common_textleft);

        vProfessional = findViewById(R.id.professionnal_include).findViewById(R.id.common_text);
        vProfessionalText = findViewById(R.id.professionnal_include).findViewById(R.id.common_textleft);

        // The student-type row uses a different include layout whose children are common_tv and
        // common_tvleft, so it is looked up by those ids.
        vStudentType = findViewById(R.id.student_include).findViewById(R.id.common_tv);
        vStudentTypeText = findViewById(R.id.student_include).findViewById(R.id.common_tvleft);

        // Patient and comment rows keep only their caption view here; the value lives in the
        // EditText looked up below from the same include.
        vPatientName = findViewById(R.id.patientname_include).findViewById(R.id.common_text);

        vAge = findViewById(R.id.patientage_include).findViewById(R.id.common_text);

        vPatientSituation = findViewById(R.id.patientsitiution_include).findViewById(R.id.common_text);

        vAbility = findViewById(R.id.caozuo_include).findViewById(R.id.common_text);

        vPingshen = findViewById(R.id.pingshendata_include).findViewById(R.id.common_text);

        vFankui = findViewById(R.id.fankuidata_include).findViewById(R.id.common_text);

        vTeacherWords = findViewById(R.id.teacherwords_include).findViewById(R.id.common_text);

        vStudentLeveal = findViewById(R.id.studentleveal_include).findViewById(R.id.common_text);

        vTeacherSign = findViewById(R.id.teachersign_include).findViewById(R.id.common_text);

        vStudentSign = findViewById(R.id.studentsign_include).findViewById(R.id.common_text);

        vDatapick = findViewById(R.id.pinggu_include).findViewById(R.id.common_text);
        vDatapickText = findViewById(R.id.pinggu_include).findViewById(R.id.common_textleft);


        // Editable fields from the same includes; SetData reads these back into valuesEntity
        // before validation.
        vPatientName_et = findViewById(R.id.patientname_include).findViewById(R.id.common_et);

        vAge_et = findViewById(R.id.patientage_include).findViewById(R.id.common_et);

        vPatientSituation_et = findViewById(R.id.patientsitiution_include).findViewById(R.id.common_et);

        vAbility_et = findViewById(R.id.caozuo_include).findViewById(R.id.common_et);

        vPingshen_et = findViewById(R.id.pingshendata_include).findViewById(R.id.common_et);

        vFankui_et = findViewById(R.id.fankuidata_include).findViewById(R.id.common_et);

        vTeacherWords_et = findViewById(R.id.teacherwords_include).findViewById(R.id.common_et);

        vStudentLeveal_et = findViewById(R.id.studentleveal_include).findViewById(R.id.common_et);

        vTeacherSign_et = findViewById(R.id.teachersign_include).findViewById(R.id.common_et);

        vStudentSign_et = findViewById(R.id.studentsign_include).findViewById(R.id.common_et);

        // Buttons for the twelve scored items; each gets its caption and this activity as
        // listener, and onClick maps its id to the item's GroupData, inputId, caption and request
        // code.
        underBt = findViewById(R.id.underbt);
        bookBt = findViewById(R.id.bookbt);
        workBt = findViewById(R.id.workbt);
        hurtBt = findViewById(R.id.hurtbt);
        abilityBt = findViewById(R.id.abilitybt);
        techBt = findViewById(R.id.techbt);
        helpBt = findViewById(R.id.helpbt);
        doBt = findViewById(R.id.dobt);
        talkBt = findViewById(R.id.talkbt);
        profreissiolnBt = findViewById(R.id.professionalbt);
        perBt = findViewById(R.id.performancebt);
        satifyBt = findViewById(R.id.satifybt);

        underBt.setText(one);
        bookBt.setText(two);
        workBt.setText(three);
        hurtBt.setText(four);
        abilityBt.setText(five);
        techBt.setText(six);
        helpBt.setText(seven);
        doBt.setText(eight);
        talkBt.setText(nine);
        profreissiolnBt.setText(ten);
        perBt.setText(eleven);
        satifyBt.setText(twelve);

        underBt.setOnClickListener(this);
        bookBt.setOnClickListener(this);
        workBt.setOnClickListener(this);
        hurtBt.setOnClickListener(this);
        abilityBt.setOnClickListener(this);
        techBt.setOnClickListener(this);
        helpBt.setOnClickListener(this);
        doBt.setOnClickListener(this);
        talkBt.setOnClickListener(this);
        profreissiolnBt.setOnClickListener(this);
        perBt.setOnClickListener(this);
        satifyBt.setOnClickListener(this);

        // Radio groups whose checked id SetData turns back into the stored text values.
        vTeacherType = (RadioGroup) findViewById(R.id.teachertype_group);
        vPlace = (RadioGroup) findViewById(R.id.place_group);
        vSex = (RadioGroup) findViewById(R.id.sex_group);
        vFrom = (RadioGroup) findViewById(R.id.from_group);
        vPatientType = (RadioGroup) findViewById(R.id.type_group);
        vSkillNum = (RadioGroup) findViewById(R.id.skillnum_group);
        vDegree = (RadioGroup) findViewById(R.id.Degree_group);


        // Buttons the load callback checks to show a stored value; SetData compares the groups'
        // checked ids against these same ids.
        vhiger = (RadioButton) findViewById(R.id.gaoji_bt);
        vmidle = (RadioButton) findViewById(R.id.zhongji_bt);
        vchu = (RadioButton) findViewById(R.id.chuji_bt);
        vBingFang = (RadioButton) findViewById(R.id.bingfang_bt);
        vMenZhen = (RadioButton) findViewById(R.id.menzhen_bt);
        vJiZhen = (RadioButton) findViewById(R.id.jizhen_bt);
        vShouShu = (RadioButton) findViewById(R.id.shoushu_bt);
        vMale = (RadioButton) findViewById(R.id.male_bt);
        vFeMale = (RadioButton) findViewById(R.id.female_bt);
        vMenZhenBr = (RadioButton) findViewById(R.id.menzhenbr_bt);
        vZhuYuanBr = (RadioButton) findViewById(R.id.zhuyuanbr_bt);
        vNew = (RadioButton) findViewById(R.id.newpatient_bt);
        vOld = (RadioButton) findViewById(R.id.oldpatient_bt);
        vZero = (RadioButton) findViewById(R.id.zero_bt);
        vOneToThree = (RadioButton) findViewById(R.id.onetothree_bt);
        vMoreThanFour = (RadioButton) findViewById(R.id.morethanfour_bt);
        vDi = (RadioButton) findViewById(R.id.didu_bt);
        vZhong = (RadioButton) findViewById(R.id.zhongdu_bt);
        vGao = (RadioButton) findViewById(R.id.gaodu_bt);


        // The student-type and date include rows act as click targets, and the submit text
        // triggers validation and posting.
        vBtnStudent = findViewById(R.id.student_include);
        vSubmit = (TextView) findViewById(R.id.submit_tv);
        vDataPick = findViewById(R.id.pinggu_include);

        vTitle = (TextView) findViewById(R.id.title);
        vTitle.setText("临床操作技能评估量化表");


        // Numeric keyboard for age, observation time and feedback time; the values are still
        // stored and sent as the typed strings.
        vAge_et.setInputType(InputType.TYPE_CLASS_NUMBER);
        vPingshen_et.setInputType(InputType.TYPE_CLASS_NUMBER);
        vFankui_et.setInputType(InputType.TYPE_CLASS_NUMBER);


        // Today's date seeds the date picker. Calendar.MONTH is zero-based, which is also what
        // DatePickerDialog expects, so month is kept without adjustment.
        final Calendar c = Calendar.getInstance();
        year = c.get(Calendar.YEAR); //获取当前年份
        month = c.get(Calendar.MONTH);//获取当前月份
        day = c.get(Calendar.DAY_OF_MONTH);//获取当日期
        vDataPick.setOnClickListener(this);
        vBtnStudent.setOnClickListener(this);
        vSubmit.setOnClickListener(this);

        // Red marks the student satisfaction field; the load callback turns it black only when the
        // student has already entered a value.
        vStudentLeveal_et.setTextColor(Color.RED);

        //各项的标签和提示文字
        vNameText.setText("学员姓名：");
        vGradeText.setText("年        级：");
        vProfessionalText.setText("专        业：");
        vDatapickText.setText("评估日期：");
        vStudentTypeText.setText("学员类型：");

        // Captions and hints for the editable rows; a hint is visible only while its field is
        // empty.
        vPatientName.setText("病人姓名：");
        vPatientName_et.setHint("请输入病人姓名");

        vAge.setText("年        龄：");
        vAge_et.setHint("请输入病人年龄");

        vPatientSituation.setText("病人主要诊断：");
        vPatientSituation_et.setHint("请填写学员对病人的诊断情况");

        vAbility.setText("操作技能：");
        vAbility_et.setHint("请填写学员使用的操作技能");

        // The date row has no EditText, so its value text view shows this hint until a date is
        // picked or loaded.
        vDatapick.setHint("请填写评估时间");

        vPingshen.setText("评审观察时间：");
        vPingshen_et.setHint("请填写时间");

        vFankui.setText("指导反馈时间：");
        vFankui_et.setHint("请填写时间");

        vTeacherWords.setText("教师的评语：");
        vTeacherWords_et.setHint("请输入您对学员的评价");

        vStudentLeveal.setText("学生对此次测评满意程度：");
        vStudentLeveal_et.setHint("学生暂未填写测评满意程度");
        // Student-owned fields are disabled; SetData never copies them back, so whatever was
        // loaded for them is what submit sends.
        vStudentLeveal_et.setEnabled(false);

        vTeacherSign.setText("教师签字：");
        vTeacherSign_et.setHint("请输入老师的姓名");

        vStudentSign.setText("学生签字：");
        vStudentSign_et.setEnabled(false);
    }

    /**
     * Reads the three form identifiers from the launch extras and requests the form; the response
     * is handled asynchronously in the callback below.
     */
    private void initData() {
        //从传入的参数中取出表单标识,再按角色选择请求地址
        Bundle bundle = getIntent().getExtras();
        // The launching intent is expected to carry recType, recFlow and resultFlow; a missing key
        // yields null, which String.format writes into the URL as the text null.
        recType = bundle.getString("recType");
        recFlow = bundle.getString("recFlow");
        resultFlow = bundle.getString("resultFlow");
        String url;
        // Users whose role id is Head read from the endpoint under Url.BASEURL, which names the
        // type parameter recTypeId; every other role uses the other endpoint, which calls it
        // recType. The four %s slots are filled in order with userFlow, recType, recFlow and
        // resultFlow.
        if ("Head".equals(app.getUserInfoEntity().getRoleId()))
            url = String.format(Url.BASEURL + "/kzr/showRegistryForm?userFlow=%s&recTypeId=%s&recFlow=%s&resultFlow=%s",
                    app.getUserInfoEntity().getUserFlow(), recType, recFlow, resultFlow);
        else
            url = String.format("https://app.residency.example/pdapp/res/hbres/teacher/viewFourTable?userFlow=%s&recType=%s&recFlow=%s&resultFlow=%s", app.getUserInfoEntity().getUserFlow(), recType, recFlow, resultFlow);

        // Runs once the request completes; super.callback is called first, then the form is filled
        // or an error toast is shown.
        AjaxCallback<FormBean> ajaxCallback = new AjaxCallback<FormBean>() {
            @Override
            public void callback(String url, FormBean object, AjaxStatus status) {
                super.callback(url, object, status);

                // The form is filled only when a body was parsed, the HTTP code is 200 and the
                // server's own resultId is also 200; a parsed body with any other code shows its
                // resultType, and no body shows a generic failure message.
                if (object != null && status.getCode() == 200 && object.getResultId() == 200) {
                    // The server's list replaces the empty initial list; from here on it is the
                    // form's only state, read by onClick, SetData, checkData and submit.
                    valuesEntity = object.getValues();
                    // A null action hides the submit row, which leaves the form without a way to
                    // post; the fields themselves stay editable.
                    if (object.getAction() == null)
                        submitLL.setVisibility(View.GONE);

                    // Each entry is tested against every known inputId independently, so the order
                    // of entries does not matter; an inputId with no branch is not shown but stays
                    // in valuesEntity and is still submitted.
                    for (int i = 0; i < valuesEntity.size(); i++)  //遍历所有请求到的值
                    {
                        if (valuesEntity.get(i).getInputId().equals("studentName"))   //如果得到的值与我们XML里面的学员姓名相等
                        {
                            vName.setText(valuesEntity.get(i).getValue());   //那么就给学员姓名设定一个值
                        }
                        if (valuesEntity.get(i).getInputId().equals("grade")) {
                            vGrade.setText(valuesEntity.get(i).getValue());
                        }
                        if (valuesEntity.get(i).getInputId().equals("professional")) {
                            vProfessional.setText(valuesEntity.get(i).getValue());
                        }
                        // An empty student type leaves the row as it is instead of blanking it.
                        if (valuesEntity.get(i).getInputId().equals("studentType")) {
                            if (!TextUtils.isEmpty(valuesEntity.get(i).getValue()))
                                vStudentType.setText(valuesEntity.get(i).getValue());
                        }
                        if (valuesEntity.get(i).getInputId().equals("assessmentDate")) {
                            vDatapick.setText(valuesEntity.get(i).getValue());
                        }
                        // Radio values are matched by exact text; a value outside the listed ones
                        // leaves the group unchecked, and SetData then keeps that value because no
                        // button is checked.
                        if (valuesEntity.get(i).getInputId().equals("teacherType")) {
                            if (!TextUtils.isEmpty(valuesEntity.get(i).getValue())) //应该先判断
                            {
                                if (valuesEntity.get(i).getValue().equals("高级职称")) {
                                    vhiger.setChecked(true);
                                } else if (valuesEntity.get(i).getValue().equals("中级职称")) {
                                    vmidle.setChecked(true);
                                } else if (valuesEntity.get(i).getValue().equals("初级职称")) {
                                    vchu.setChecked(true);
                                }
                            }
                        }
                        // Same exact-text matching for the four places; these are separate ifs,
                        // but one value can equal at most one of the texts.
                        if (valuesEntity.get(i).getInputId().equals("assessmentPlace"))
                        {

                            if (!TextUtils.isEmpty(valuesEntity.get(i).getValue())) //有预填的值时再匹配对应的选项
                            {

                                if (valuesEntity.get(i).getValue().equals("病房")) {
                                    vBingFang.setChecked(true);
                                }
                                if (valuesEntity.get(i).getValue().equals("门诊")) {
                                    vMenZhen.setChecked(true);
                                }
                                if (valuesEntity.get(i).getValue().equals("急诊")) {
                                    vJiZhen.setChecked(true);
                                }
                                if (valuesEntity.get(i).getValue().equals("手术室")) {
                                    vShouShu.setChecked(true);
                                }
                            }
                        }

                        // Plain text entries go straight into their EditText, empty values
                        // included.
                        if (valuesEntity.get(i).getInputId().equals("patientName")) {
                            vPatientName_et.setText(valuesEntity.get(i).getValue());
                        }
                        if (valuesEntity.get(i).getInputId().equals("age")) {
                            vAge_et.setText(valuesEntity.get(i).getValue());
                        }
                        if (valuesEntity.get(i).getInputId().equals("patientDiagnosis")) {
                            vPatientSituation_et.setText(valuesEntity.get(i).getValue());
                        }
                        if (valuesEntity.get(i).getInputId().equals("operatingSkills")) {
                            vAbility_et.setText(valuesEntity.get(i).getValue());
                        }
                        if (valuesEntity.get(i).getInputId().equals("observationTime")) {
                            vPingshen_et.setText(valuesEntity.get(i).getValue());
                        }

                        if (valuesEntity.get(i).getInputId().equals("feedbackTime")) {
                            vFankui_et.setText(valuesEntity.get(i).getValue());
                        }
                        if (valuesEntity.get(i).getInputId().equals("teacherComment")) {
                            vTeacherWords_et.setText(valuesEntity.get(i).getValue());
                        }
                        if (valuesEntity.get(i).getInputId().equals("sex")) {
                            if (!TextUtils.isEmpty(valuesEntity.get(i).getValue())) //应该先判断,
                            {
                                if (valuesEntity.get(i).getValue().equals("男")) {
                                    vMale.setChecked(true);
                                }
                                if (valuesEntity.get(i).getValue().equals("女")) {
                                    vFeMale.setChecked(true);
                                }
                            }
                        }
                        if (valuesEntity.get(i).getInputId().equals("patientSource")) {
                            if (!TextUtils.isEmpty(valuesEntity.get(i).getValue())) {
                                if (valuesEntity.get(i).getValue().equals("门诊病人")) {
                                    vMenZhenBr.setChecked(true);
                                }
                                if (valuesEntity.get(i).getValue().equals("住院病人")) {
                                    vZhuYuanBr.setChecked(true);
                                }
                            }
                        }
                        // patientSourceType is a separate key from patientSource above: it records
                        // new versus return patient and drives the vPatientType group, while
                        // patientSource drives vFrom.
                        if (valuesEntity.get(i).getInputId().equals("patientSourceType")
                                )     //病人类型
                        {
                            if (!TextUtils.isEmpty(valuesEntity.get(i).getValue())) {

                                if (valuesEntity.get(i).getValue().equals("新病人")) {
                                    vNew.setChecked(true);
                                } else if (valuesEntity.get(i).getValue().equals("复诊病人")) {
                                    vOld.setChecked(true);
                                }
                            }
                        }


                        // The count is stored as one of the texts 0, 1-3 or 4, each tied to its
                        // own button; any other text leaves the group unchecked.
                        if (valuesEntity.get(i).getInputId().equals("studentSkillNum"))      //技能检查的例数
                        {
                            if (!TextUtils.isEmpty(valuesEntity.get(i).getValue())) {
                                if (valuesEntity.get(i).getValue().equals("0")) {
                                    vZero.setChecked(true);
                                }
                                if (valuesEntity.get(i).getValue().equals("1-3")) {
                                    vOneToThree.setChecked(true);
                                }
                                if (valuesEntity.get(i).getValue().equals("4")) {
                                    vMoreThanFour.setChecked(true);
                                }
                            }
                        }


                        // Complexity uses an else-if chain over the three degree texts; an unknown
                        // text leaves vDegree unchecked.
                        if (valuesEntity.get(i).getInputId().equals("skillComplexDegree"))          //复杂程度
                        {
                            if (!TextUtils.isEmpty(valuesEntity.get(i).getValue())) {

                                if (valuesEntity.get(i).getValue().equals("低度")) {
                                    vDi.setChecked(true);
                                } else if (valuesEntity.get(i).getValue().equals("中度")) {
                                    vZhong.setChecked(true);

                                } else if (valuesEntity.get(i).getValue().equals("高度")) {
                                    vGao.setChecked(true);

                                }
                            }
                        }


                        // Signatures are copied only when non-empty, so an empty signature leaves
                        // the field showing its hint.
                        if (valuesEntity.get(i).getInputId().equals("teacherSign") &&
                                !TextUtils.isEmpty(valuesEntity.get(i).getValue())) {
                            vTeacherSign_et.setText(valuesEntity.get(i).getValue());
                        }
                        if (valuesEntity.get(i).getInputId().equals("studentSign") &&
                                !TextUtils.isEmpty(valuesEntity.get(i).getValue())) {
                            vStudentSign_et.setText(valuesEntity.get(i).getValue());
                        }
                        // An empty student satisfaction puts a placeholder sentence into the field
                        // as real text, still red; a filled value turns the text black. The field
                        // stays disabled either way.
                        if (valuesEntity.get(i).getInputId().equals("studentDegreeSatisfaction")) {
                            if (TextUtils.isEmpty(valuesEntity.get(i).getValue())) {
                                vStudentLeveal_et.setText(" 测评后学生填写意见");
                                vStudentLeveal_et.setEnabled(false);
                            } else {
                                vStudentLeveal_et.setTextColor(Color.BLACK);
                                vStudentLeveal_et.setText(valuesEntity.get(i).getValue().toString());
                            }
                        }

                    }


                } else if (object != null)
                    Toast.makeText(ClinicActivity.this, object.getResultType(), Toast.LENGTH_LONG).show();
                else
                    Toast.makeText(ClinicActivity.this, "获取数据失败!", Toast.LENGTH_LONG).show();
            }
        };

        // The request times out after 10 * 1000 = 10000 ms; the callback is passed through
        // app.createNoHead before being queued on mAQuery.
        ajaxCallback.url(url).type(FormBean.class).timeout(10 * 1000);
        mAQuery.transformer(t).ajax(app.createNoHead(ajaxCallback));


    }

    /**
     * Submit row, looked up in initView and hidden by the load callback for forms without an
     * action.
     */
    private LinearLayout submitLL;


    //提交表单数据
    private void submit() {
        // Posts the form. The four identifiers go in first, then one parameter per entry keyed by
        // inputId, so an entry whose inputId equals one of those keys replaces it, and duplicate
        // inputIds keep the last entry's value.
        Map<String, String> params = new HashMap<>();
        params.put("userFlow", app.getUserInfoEntity().getUserFlow());
        params.put("recTypeId", recType);
        params.put("recFlow", recFlow);
        params.put("resultFlow", resultFlow);
        for (int i = 0; i < valuesEntity.size(); i++) {
            params.put(valuesEntity.get(i).getInputId(), valuesEntity.get(i).getValue());
        }
        // Logs the whole parameter map, values included, under the tag upload.
        Log.i("upload", params.toString());
        AjaxCallback<BaseData> ajaxCallback = new AjaxCallback<BaseData>() {
            @Override
            public void callback(String url, BaseData object, AjaxStatus status) {
                // Success needs a parsed BaseData, resultId 200 and HTTP 200, and closes the
                // activity; on any other outcome a toast is shown and the user stays on the form
                // with the edited values, so submitting again resends them.
                if (object != null && object.getResultId() == 200 && status.getCode() == 200) {
                    Toast.makeText(ClinicActivity.this, "提交成功!", Toast.LENGTH_SHORT).show();
                    finish();
                } else if (object != null)
                    Toast.makeText(ClinicActivity.this, object.getResultType(), Toast.LENGTH_SHORT).show();
                else
                    Toast.makeText(ClinicActivity.this, "提交失败!", Toast.LENGTH_SHORT).show();
            }
        };
        // The save endpoint follows the same role split as the load: Head posts under Url.BASEURL,
        // other roles post to the other endpoint, both as POST with the map as parameters.
        ajaxCallback.url(("Head".equals(app.getUserInfoEntity().getRoleId()) ? Url.BASEURL + "/kzr/saveRegistryForm" :
                "https://app.residency.example/pdapp/res/hbres/teacher/saveData")).method(AQuery.METHOD_POST).type(BaseData.class);
        ajaxCallback.params(params);
        mAQuery.transformer(t).ajax(ajaxCallback);
    }


    @Override
    public void onClick(View v) {
        // Dispatches every click registered in initView by view id.
        switch (v.getId()) {
            case R.id.student_include:
                Intent intentStudentType = new Intent(this, StudentTypeActivity.class);
                // On first use the student-type GroupData is seeded from the loaded studentType
                // entry; later taps reuse the object StudentTypeActivity returned, and 141 is the
                // request code matched in onActivityResult.
                if (studentData == null) {
                    studentData = new GroupData();
                    for (int i = 0; i < valuesEntity.size(); i++) {
                        if (valuesEntity.get(i).getInputId().equals("studentType"))
                            studentData.setValues(valuesEntity.get(i).getValue());
                    }
                }
                Bundle bundlee = new Bundle();
                bundlee.putSerializable("studentType", studentData);
                intentStudentType.putExtras(bundlee);
                startActivityForResult(intentStudentType, 141);
                break;
            case R.id.pinggu_include:
                // The listener's year parameter shadows the field, and the year, month and day
                // fields are never updated, so the dialog always reopens on today's date.
                DatePickerDialog datePickerDialog = new DatePickerDialog(
                        this, new DatePickerDialog.OnDateSetListener() {
                    // 绑定监听器(How the parent is notified that the date is set.)
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        // DatePickerDialog reports a zero-based month, so it is incremented before
                        // display; there is no zero padding, so a single-digit month or day
                        // appears as one digit. SetData later copies this text into
                        // assessmentDate.
                        vDatapick.setText(String.format("%d-%d-%d", year, ++monthOfYear, dayOfMonth));
                    }
                }, year, month, day);
                datePickerDialog.show();
                break;
            case R.id.underbt:  //这里填写临床技能适应证
                // Each scored item passes its cached GroupData, its inputId, its caption, a flag
                // value and a request code; the request code must match the case in
                // onActivityResult that stores the result.
                Start(oneData, type, one, 10, 118);
                break;
            case R.id.bookbt:   //详细告知病人并取得同意书
                Start(TwoData, Twotype, two, 11, 120);
                break;
            case R.id.workbt:   //术前准备
                Start(ThreeData, Threetype, three, 12, 122);
                break;
            case R.id.hurtbt:   //止痛与镇静
                Start(FourData, Fourtype, four, 13, 124);
                break;
            case R.id.abilitybt:  //执行临床操作的技术能力
                Start(FiveData, Fivetype, five, 14, 126);
                break;
            case R.id.techbt:   //无菌技术
                Start(SixData, Sixtype, six, 15, 128);
                break;
            case R.id.helpbt:    //能视需要寻求协助
                Start(SevenData, Seventype, seven, 16, 130);
                break;
            case R.id.dobt:    //执行术后处置工作
                Start(EightData, Eighttype, eight, 17, 132);
                break;
            case R.id.talkbt:    //沟通技巧
                Start(NineData, Ninetype, nine, 18, 133);

                break;
            case R.id.professionalbt: //人文关怀
                Start(TenData, Tentype, ten, 19, 135);
                break;
            case R.id.performancebt: //整体表现
                Start(ElevenData, Eleventype, eleven, 20, 137);
                break;
            case R.id.satifybt: //教师满意度
                Start(TweleData, Tweletype, twelve, 21, 139);
                break;
            case R.id.submit_tv:  //确认提交按钮
                // SetData must run before checkData, because checkData reads only valuesEntity and
                // never the widgets; submit is reached only when every required entry is
                // non-empty.
                SetData(); //将选中的RadioButton内容放入对应的数组

                if ((checkData()))   //对数据进行判断
                {
                    submit();       //然后提交数据
                }

                break;
        }
    }

    /**
     * Each scored item expects a result code one above its request code (118 gives 119, 120 gives
     * 121, and so on) with its GroupData under an item-specific extra key. A back press returns
     * RESULT_CANCELED, which matches no expected code, so the cache and valuesEntity stay
     * unchanged and data is not read.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 118:
                if (resultCode == 119) {
                    oneData = (GroupData) data.getSerializableExtra("oneResult");
                    // Get writes the chosen values into this item's entry, and the GroupData is
                    // kept so the next Start shows the same choice.
                    Get(oneData, type);
                }
                break;
            case 120:
                if (resultCode == 121) {
                    TwoData = (GroupData) data.getSerializableExtra("TwoResult");
                    Get(TwoData, Twotype);
                }
                break;
            case 122:
                if (resultCode == 123) {
                    ThreeData = (GroupData) data.getSerializableExtra("ThreeResult");
                    Get(ThreeData, Threetype);
                }
                break;
            case 124:
                if (resultCode == 125) {
                    FourData = (GroupData) data.getSerializableExtra("FourResult");
                    Get(FourData, Fourtype);
                }
                break;
            case 126:
                if (resultCode == 127) {
                    FiveData = (GroupData) data.getSerializableExtra("FiveResult");
                    Get(FiveData, Fivetype);
                }
                break;
            case 128:
                if (resultCode == 129) {
                    SixData = (GroupData) data.getSerializableExtra("SixResult");
                    Get(SixData, Sixtype);
                }
                break;
            case 130:
                if (resultCode == 131) {
                    SevenData = (GroupData) data.getSerializableExtra("SevenResult");
                    Get(SevenData, Seventype);
                }
                break;
            case 132:
                if (resultCode == 133) {
                    EightData = (GroupData) data.getSerializableExtra("EightResult");
                    Get(EightData, Eighttype);
                }
                break;
            case 133:
                if (resultCode == 134) {
                    NineData = (GroupData) data.getSerializableExtra("NineResult");
                    Get(NineData, Ninetype);
                }
                break;
            case 135:
                if (resultCode == 136) {
                    TenData = (GroupData) data.getSerializableExtra("TenResult");
                    Get(TenData, Tentype);
                }
                break;
            case 137:
                if (resultCode == 138) {
                    ElevenData = (GroupData) data.getSerializableExtra("ElevenResult");
                    Get(ElevenData, Eleventype);
                }
                break;
            case 139:
                if (resultCode == 140) {
                    TweleData = (GroupData) data.getSerializableExtra("TweleResult");
                    Get(TweleData, Tweletype);
                }
                break;
            case 141:   //学员类型传值
                // The student-type screen answers with code 115 and its GroupData under result;
                // both the row text and the studentType entry are updated, so checkData and submit
                // see the new value.
                if (resultCode == 115) {
                    studentData = (GroupData) data.getExtras().getSerializable("result");
                    vStudentType.setText(studentData.getValues());
                    for (int i = 0; i < valuesEntity.size(); i++) {
                        if (valuesEntity.get(i).getInputId().equals("studentType"))
                            valuesEntity.get(i).setValue(studentData.getValues());
                    }
                }
                break;
        }
    }

    /**
     * Starts CommonReviewActivity for one scored item. With no cached result, a new GroupData is
     * filled from the entry whose inputId matches, the last one winning if several match; this
     * local object is not stored in the field, so the field stays null until a result arrives. The
     * caption goes in as title, mFour is added to the intent flags and mFourTwo is the request
     * code.
     */
    private void Start(GroupData mTwoData, String inputId, String mString, int mFour, int mFourTwo) {
        Intent intent = new Intent(ClinicActivity.this, CommonReviewActivity.class);
        if (mTwoData == null) {
            mTwoData = new GroupData();
            for (int i = 0; i < valuesEntity.size(); i++) {
                if (valuesEntity.get(i).getInputId().equals(inputId))
                    mTwoData.setValues(valuesEntity.get(i).getValue());
            }
        }
        Bundle bundle = new Bundle();
        bundle.putSerializable("data", mTwoData);
        bundle.putString("title", mString);
        intent.addFlags(mFour);
        intent.putExtras(bundle);
        startActivityForResult(intent, mFourTwo);
    }

    /**
     * Copies the returned values into every entry whose inputId matches; if none matches, the
     * choice is dropped and nothing is sent for that item.
     */
    private void Get(GroupData TwoData, String Twotype) {
        for (int i = 0; i < valuesEntity.size(); i++) {
            if (valuesEntity.get(i).getInputId().equals(Twotype))
                valuesEntity.get(i).setValue(TwoData.getValues());
        }
    }

    /**
     * Copies widget state into valuesEntity. Radio-backed entries change only when their group has
     * a checked button, so an untouched group keeps its loaded value; text-backed entries are
     * always overwritten, so clearing a field clears the value. Student type and scored items are
     * not read here, as they were written when their screens returned.
     */
    private void SetData() //将选中的RadioButton内容放入对应的数组
    {
        for (int i = 0; i < valuesEntity.size(); i++)
        {
            // The checked id is turned back into the same text the load callback matches, so a
            // loaded value resubmitted without changes is sent exactly as it came.
            if (valuesEntity.get(i).getInputId().toString().equals("teacherType"))
            {
                if (vTeacherType.getCheckedRadioButtonId() == R.id.gaoji_bt) {
                    valuesEntity.get(i).setValue("高级职称");
                } else if (vTeacherType.getCheckedRadioButtonId() == R.id.zhongji_bt) {
                    valuesEntity.get(i).setValue("中级职称");
                } else if (vTeacherType.getCheckedRadioButtonId() == R.id.chuji_bt) {
                    valuesEntity.get(i).setValue("初级职称");
                }
            }
            if (valuesEntity.get(i).getInputId().equals("assessmentPlace")) //评估地点
            {
                if (vPlace.getCheckedRadioButtonId() == R.id.bingfang_bt) {
                    valuesEntity.get(i).setValue("病房");
                } else if (vPlace.getCheckedRadioButtonId() == R.id.menzhen_bt) {
                    valuesEntity.get(i).setValue("门诊");
                } else if (vPlace.getCheckedRadioButtonId() == R.id.jizhen_bt) {
                    valuesEntity.get(i).setValue("急诊");
                } else if (vPlace.getCheckedRadioButtonId() == R.id.shoushu_bt) {
                    valuesEntity.get(i).setValue("手术室");
                }
            }
            if (valuesEntity.get(i).getInputId().equals("sex")       //性别
                    ) {
                if (vSex.getCheckedRadioButtonId() == R.id.male_bt) {
                    valuesEntity.get(i).setValue("男");
                } else if (vSex.getCheckedRadioButtonId() == R.id.female_bt) {
                    valuesEntity.get(i).setValue("女");
                }
            }

            // The date comes from the row's own text with the caption prefix removed if present;
            // an unset row gives an empty string, which checkData rejects.
            if (valuesEntity.get(i).getInputId().equals("assessmentDate")) {//去掉日期文字里可能带有的"评估日期："前缀
                valuesEntity.get(i).setValue(vDatapick.getText().toString().replace("评估日期：", "").toString());
            }
            if (valuesEntity.get(i).getInputId().equals("patientSource")  //病人来源
                    ) {
                if (vFrom.getCheckedRadioButtonId() == R.id.menzhenbr_bt) {
                    valuesEntity.get(i).setValue("门诊病人");
                } else if (vFrom.getCheckedRadioButtonId() == R.id.zhuyuanbr_bt) {
                    valuesEntity.get(i).setValue("住院病人");
                }
            }
            if (valuesEntity.get(i).getInputId().equals("patientSourceType")     //病人类型
                    ) {
                if (vPatientType.getCheckedRadioButtonId() == R.id.newpatient_bt) {
                    valuesEntity.get(i).setValue("新病人");
                } else if (vPatientType.getCheckedRadioButtonId() == R.id.oldpatient_bt) {
                    valuesEntity.get(i).setValue("复诊病人");
                }
            }

            // The count buttons are saved as 0, 1-3 or 4, the same texts the load callback checks
            // against.
            if (valuesEntity.get(i).getInputId().equals("studentSkillNum"))      //技能检查的例数
            {
                if (vSkillNum.getCheckedRadioButtonId() == R.id.zero_bt) {
                    valuesEntity.get(i).setValue("0");
                } else if (vSkillNum.getCheckedRadioButtonId() == R.id.onetothree_bt) {
                    valuesEntity.get(i).setValue("1-3");
                } else if (vSkillNum.getCheckedRadioButtonId() == R.id.morethanfour_bt) {
                    valuesEntity.get(i).setValue("4");
                }
            }


            // These are separate ifs, but a RadioGroup has a single checked id, so at most one of
            // them writes.
            if (valuesEntity.get(i).getInputId().equals("skillComplexDegree"))          //复杂程度
            {
                if (vDegree.getCheckedRadioButtonId() == R.id.didu_bt) {
                    valuesEntity.get(i).setValue("低度");


                }
                if (vDegree.getCheckedRadioButtonId() == R.id.zhongdu_bt) {
                    valuesEntity.get(i).setValue("中度");

                }
                if (vDegree.getCheckedRadioButtonId() == R.id.gaodu_bt) {
                    valuesEntity.get(i).setValue("高度");
                }
            }


            // Free-text fields are copied without trimming, so a value of only spaces is not empty
            // and passes checkData.
            if (valuesEntity.get(i).getInputId().equals("patientName")    //病人姓名
                    ) {
                valuesEntity.get(i).setValue(vPatientName_et.getText().toString());
            }

            if (valuesEntity.get(i).getInputId().equals("age")) {
                valuesEntity.get(i).setValue(vAge_et.getText().toString());
            }
            if (valuesEntity.get(i).getInputId().equals("patientDiagnosis")) {
                valuesEntity.get(i).setValue(vPatientSituation_et.getText().toString());
            }

            if (valuesEntity.get(i).getInputId().equals("operatingSkills")) {

                valuesEntity.get(i).setValue(vAbility_et.getText().toString());
            }


            if (valuesEntity.get(i).getInputId().equals("observationTime")) {

                valuesEntity.get(i).setValue(vPingshen_et.getText().toString());
            }

            if (valuesEntity.get(i).getInputId().equals("feedbackTime")) {

                valuesEntity.get(i).setValue(vFankui_et.getText().toString());
            }


            if (valuesEntity.get(i).getInputId().equals("teacherComment")) {

                valuesEntity.get(i).setValue(vTeacherWords_et.getText().toString());
            }

            // Only the teacher's signature is read back; the student's signature and satisfaction
            // are disabled and keep their loaded values.
            if (valuesEntity.get(i).getInputId().equals("teacherSign")) {

                valuesEntity.get(i).setValue(vTeacherSign_et.getText().toString());
            }


        }

    }


    /**
     * Scans valuesEntity in server order and stops at the first required entry whose value is null
     * or empty, showing a message that names it, so which message appears depends on entry order,
     * not screen layout. Entries absent from the list are never checked, and studentSign and
     * studentDegreeSatisfaction have no rule here.
     */
    private boolean checkData() {
        for (int i = 0; i < valuesEntity.size(); i++) //有一个地方为空就不可以提交
        {
            //这里如果得到相对应的值为空,就给用户一个提示
            if (valuesEntity.get(i).getInputId().equals("studentType")) {
                if (TextUtils.isEmpty(valuesEntity.get(i).getValue())) {
                    Toast.makeText(this, "学员类型不能为空", Toast.LENGTH_LONG).show();
                    return false;
                }
            }
            if (valuesEntity.get(i).getInputId().equals("teacherType")) {
                if (TextUtils.isEmpty(valuesEntity.get(i).getValue())) {
                    Toast.makeText(this, "教师类型不能为空", Toast.LENGTH_LONG).show();
                    return false;
                }
            }
            if (valuesEntity.get(i).getInputId().equals("assessmentDate")) {
                if (TextUtils.isEmpty(valuesEntity.get(i).getValue())) {
                    Toast.makeText(this, "评估日期不能为空", Toast.LENGTH_LONG).show();
                    return false;
                }
            }
            if (valuesEntity.get(i).getInputId().equals("assessmentPlace")) {
                if (TextUtils.isEmpty(valuesEntity.get(i).getValue())) {
                    Toast.makeText(this, "评估地点不能为空", Toast.LENGTH_LONG).show();
                    return false;
                }
            }

            if (valuesEntity.get(i).getInputId().equals("patientName")) {
                if (TextUtils.isEmpty(valuesEntity.get(i).getValue())) {
                    Toast.makeText(this, "病人姓名不能为空", Toast.LENGTH_LONG).show();
                    return false;
                }
            }
            if (valuesEntity.get(i).getInputId().equals("age")) {
                if (TextUtils.isEmpty(valuesEntity.get(i).getValue())) {
                    Toast.makeText(this, "病人年龄不能为空", Toast.LENGTH_LONG).show();
                    return false;
                }
            }
            if (valuesEntity.get(i).getInputId().equals("sex")) {
                if (TextUtils.isEmpty(valuesEntity.get(i).getValue())) {
                    Toast.makeText(this, "性别不能为空", Toast.LENGTH_LONG).show();
                    return false;
                }
            }
            if (valuesEntity.get(i).getInputId().equals("patientSource")) {
                if (TextUtils.isEmpty(valuesEntity.get(i).getValue())) {
                    Toast.makeText(this, "病人来源不能为空", Toast.LENGTH_LONG).show();
                    return false;
                }
            }
            if (valuesEntity.get(i).getInputId().equals("patientSourceType")) {
                if (TextUtils.isEmpty(valuesEntity.get(i).getValue())) {
                    Toast.makeText(this, "病人类型不能为空", Toast.LENGTH_LONG).show();
                    return false;
                }
            }
            if (valuesEntity.get(i).getInputId().equals("patientDiagnosis")) {
                if (TextUtils.isEmpty(valuesEntity.get(i).getValue())) {
                    Toast.makeText(this, "病人主要诊断不能为空", Toast.LENGTH_LONG).show();
                    return false;
                }
            }
            if (valuesEntity.get(i).getInputId().equals("operatingSkills")) {
                if (TextUtils.isEmpty(valuesEntity.get(i).getValue())) {
                    Toast.makeText(this, "操作技能不能为空", Toast.LENGTH_LONG).show();
                    return false;
                }
            }

            if (valuesEntity.get(i).getInputId().equals("studentSkillNum")) {
                if (TextUtils.isEmpty(valuesEntity.get(i).getValue())) {
                    Toast.makeText(this, "评估前学员操作例数不能为空", Toast.LENGTH_LONG).show();
                    return false;
                }
            }

            if (valuesEntity.get(i).getInputId().equals("skillComplexDegree")) {
                if (TextUtils.isEmpty(valuesEntity.get(i).getValue())) {
                    Toast.makeText(this, "技能复杂程度不能为空", Toast.LENGTH_LONG).show();
                    return false;
                }
            }
            // Scored items reuse their captions, so the message reads as the caption followed by
            // the empty-value text.
            if (valuesEntity.get(i).getInputId().equals("skillLevel")) {
                if (TextUtils.isEmpty(valuesEntity.get(i).getValue())) {
                    Toast.makeText(this, one + "不能为空", Toast.LENGTH_LONG).show();
                    return false;
                }
            }
            if (valuesEntity.get(i).getInputId().equals("consentForm")) {
                if (TextUtils.isEmpty(valuesEntity.get(i).getValue())) {
                    Toast.makeText(this, two + "不能为空", Toast.LENGTH_LONG).show();
                    return false;
                }
            }
            if (valuesEntity.get(i).getInputId().equals("readyToWork")) {
                if (TextUtils.isEmpty(valuesEntity.get(i).getValue())) {
                    Toast.makeText(this, three + "不能为空", Toast.LENGTH_LONG).show();
                    return false;
                }
            }
            if (valuesEntity.get(i).getInputId().equals("painAndStabilization")) {
                if (TextUtils.isEmpty(valuesEntity.get(i).getValue())) {
                    Toast.makeText(this, four + "不能为空", Toast.LENGTH_LONG).show();
                    return false;
                }
            }
            if (valuesEntity.get(i).getInputId().equals("SkillAbility")) {
                if (TextUtils.isEmpty(valuesEntity.get(i).getValue())) {
                    Toast.makeText(this, five + "不能为空", Toast.LENGTH_LONG).show();
                    return false;
                }
            }
            if (valuesEntity.get(i).getInputId().equals("asepticTechnique")) {
                if (TextUtils.isEmpty(valuesEntity.get(i).getValue())) {
                    Toast.makeText(this, six + "不能为空", Toast.LENGTH_LONG).show();
                    return false;
                }
            }
            if (valuesEntity.get(i).getInputId().equals("seekAssistance")) {
                if (TextUtils.isEmpty(valuesEntity.get(i).getValue())) {
                    Toast.makeText(this, seven + "不能为空", Toast.LENGTH_LONG).show();
                    return false;
                }
            }
            if (valuesEntity.get(i).getInputId().equals("relatedDisposal")) {
                if (TextUtils.isEmpty(valuesEntity.get(i).getValue())) {
                    Toast.makeText(this, eight + "不能为空", Toast.LENGTH_LONG).show();
                    return false;
                }
            }
            if (valuesEntity.get(i).getInputId().equals("communicationSkills")) {
                if (TextUtils.isEmpty(valuesEntity.get(i).getValue())) {
                    Toast.makeText(this, nine + "不能为空", Toast.LENGTH_LONG).show();
                    return false;
                }
            }
            if (valuesEntity.get(i).getInputId().equals("feelProfessionalDegree")) {
                if (TextUtils.isEmpty(valuesEntity.get(i).getValue())) {
                    Toast.makeText(this, ten + "不能为空", Toast.LENGTH_LONG).show();
                    return false;
                }
            }
            if (valuesEntity.get(i).getInputId().equals("overallPerformance")) {
                if (TextUtils.isEmpty(valuesEntity.get(i).getValue())) {
                    Toast.makeText(this, eleven + "不能为空", Toast.LENGTH_LONG).show();
                    return false;
                }
            }

            if (valuesEntity.get(i).getInputId().equals("observationTime")) {
                if (TextUtils.isEmpty(valuesEntity.get(i).getValue())) {
                    Toast.makeText(this, "评审观察时间不能为空", Toast.LENGTH_LONG).show();
                    return false;
                }
            }

            if (valuesEntity.get(i).getInputId().equals("feedbackTime")) {
                if (TextUtils.isEmpty(valuesEntity.get(i).getValue())) {
                    Toast.makeText(this, "指导反馈时间不能为空", Toast.LENGTH_LONG).show();
                    return false;
                }
            }
            if (valuesEntity.get(i).getInputId().equals("degreeSatisfaction")) {
                if (TextUtils.isEmpty(valuesEntity.get(i).getValue())) {
                    Toast.makeText(this, twelve, Toast.LENGTH_LONG).show();
                    return false;
                }
            }
            if (valuesEntity.get(i).getInputId().equals("teacherComment")) {
                if (TextUtils.isEmpty(valuesEntity.get(i).getValue())) {
                    Toast.makeText(this, "教师评语不能为空", Toast.LENGTH_LONG).show();
                    return false;
                }
            }
            if (valuesEntity.get(i).getInputId().equals("teacherSign")) {
                if (TextUtils.isEmpty(valuesEntity.get(i).getValue())) {
                    Toast.makeText(this, "教师签字不能为空", Toast.LENGTH_LONG).show();
                    return false;
                }
            }


        }


        // With an empty valuesEntity the loop does nothing and this returns true.
        return true;//如果前面都通过了，那么就是true,都已填写


    }


}
