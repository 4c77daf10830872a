/*
 * Shows one mini clinical evaluation form for a student and lets the user edit it. The form is
 * loaded from a server as a flat list of inputId/value items, which is the same list that is saved
 * back. onCreate binds the views, then initData fetches the form and copies each known item into a
 * text view, an edit box or a radio button. The seven scoring sections, the teacher satisfaction
 * entry and the student type are edited in separate activities, and onActivityResult writes their
 * results into that list. On submit, setData copies the on-screen fields into the list, checkData
 * stops at the first empty required item, and submit posts every item.
 */
package com.dorvonor.cdzp.main.teacher_new;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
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

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * This activity is the one click listener for every clickable view registered in initView. onClick
 * dispatches on the view id, so each registered view needs a matching case there or its click does
 * nothing.
 */
public class MiniActivity extends BaseActivity implements View.OnClickListener{
    private AQuery activityQuery;
    /**
     * The seven numbered section labels are used twice: as the text of the section radio buttons,
     * and as a string extra sent to CommonReviewActivity when that section is opened.
     */
    String groupone="1、医疗面谈(称呼病人/自我介绍/病人陈述病史/适当提问/适当回应)";
    String grouptwo="2、体格检查(告知检查目的/重点检查/操作正确/处理病人的不适)";
    String groupthree="3、人文关怀(尊重和关心/建立良好关系/满足病人适当的需求)";
    String groupfour="4、临床判断(归纳病史/判读检查结果/鉴别诊断/诊疗思维/预判治疗情况)";
    String groupfive="5、沟通技能(解释检查、治疗理由/解释检查和临床相关性/健康宣教和咨询)";
    String groupsix="6、组织效能(能按合理顺序处理，及时且适时，历练而简洁)";
    String groupseven="7、整体关怀(综合评价受试者的表现)";
    /**
     * Used as the caption of the teacher satisfaction row and as the extra passed when that row is
     * opened.
     */
    String groupeight="教师对学员测评满意程度：";
    private LinearLayout submitLL;
    private TextView vName,vNameText,vGrade,vGradeText,vProfessional,vProfessionalText,vStudentType,vStudentTypeText,vName_tv,
        vAge,vDiagnose,vWatchTime,vFeedTime,vStudentSign,vStudentSignText,vTeacherSign,vLeval,
        vComment,vGroupTacherComment,vDatapick,vDatapickText,vSubmit;
    private EditText vName_et,vAge_et,vDiagnose_et,vWatchTime_et,vFeedTime_et,vTeacherSign_et,vLeval_et,vComment_et;
    private View vDataPick,vBtnStudent,vBtnTeacherComment;
    /**
     * Holds the server's form items and is the only source for what gets validated and posted. It
     * starts empty, so every loop over it does nothing until the fetch returns. The response
     * replaces it wholesale rather than merging into it.
     */
    private List<FormBean.ValuesBean> valuesEntity=new ArrayList<>();
    /**
     * Per-section result caches. Each one is created on the first click of its section and seeded
     * from the list item with that section's inputId. After that it is replaced by whatever the
     * child activity returns, so later clicks pass the last result rather than rereading the list.
     */
    private GroupData jianchaData,miantanData,guanhuaiData,panduanData,jinengData,zuzhiData,
    zhengtiData,teachercontentData,studentData;
    private RadioButton interviewBt,checkBt,guaihuaiBt,panduanBt,jinengBt,zuzhiBt,zhengtiBt;
    private RadioGroup vTeacherType, vPlace, vSex, vFrom, vPatientType, vPatientSituation, vTreatFocus;
    private RadioButton vhiger, vmidle, vchu,
            vBingFang, vMenZhen, vJiZhen, vShouShu,
            vMale, vFeMale,
            vMenZhenBr, vZhuYuanBr,
            vNew, vOld,
            vQing, vZhong, vZhongDu,
            vCaiJi, vZhenDuan, vZhiLiao, vXuanChuan;
    /**
     * Today's date, captured once in initView and used as the starting date of the date dialog.
     * Picking a date only changes the displayed text, never these fields.
     */
    private int year,month,day;
    private boolean isAction=true;
    /**
     * Record identifiers read from the launching intent. They go into the fetch URL and are posted
     * again with the saved form, which ties the save to the same record.
     */
    private String recType,resultFlow,recFlow;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mini);
        // initView must run before initData, because the response callback writes into the views
        // that initView looks up.
        activityQuery=new AQuery(MiniActivity.this);
        initView();
        initData();
    }

    private void initView(){
        submitLL=(LinearLayout)findViewById(R.id.submit_ll);
        vSubmit=(TextView)findViewById(R.id.submit_tv);
        // Each included row layout reuses the same child ids, so the row is found first and the
        // child is looked up inside it. A plain findViewById(R.id.common_text) on the activity
        // would return only the first match in the whole layout.
        vName=(TextView)findViewById(R.id.sname_include).findViewById(R.id.common_text);///填充姓名
        vNameText=(TextView)findViewById(R.id.sname_include).findViewById(R.id.common_textleft);//填充姓名
        vGrade=(TextView)findViewById(R.id.grade_include).findViewById(R.id.common_text);//填充年级
        vGradeText=(TextView)findViewById(R.id.grade_include).findViewById(R.id.common_textleft);//填充年级
        vProfessional=(TextView)findViewById(R.id.professional_include).findViewById(R.id.common_text);//填充专业
        vProfessionalText=(TextView)findViewById(R.id.professional_include).findViewById(R.id.common_textleft);//填充专业
        // The student type row and the teacher satisfaction row use the common_tv child ids rather
        // than common_text. Both rows open another activity instead of holding an edit box.
        vStudentType=(TextView)findViewById(R.id.student_include).findViewById(R.id.common_tv);//学员类型
        vStudentTypeText=(TextView)findViewById(R.id.student_include).findViewById(R.id.common_tvleft);//学员类型
        vName_tv=(TextView)findViewById(R.id.name_include).findViewById(R.id.common_text);//病人名字
        vAge=(TextView)findViewById(R.id.age_include).findViewById(R.id.common_text);//病人年龄
        vDiagnose=(TextView)findViewById(R.id.diagnose_include).findViewById(R.id.common_text);//诊断情况
        vWatchTime=(TextView)findViewById(R.id.watchtime_include).findViewById(R.id.common_text);//观察时间
        vFeedTime=(TextView)findViewById(R.id.feedback_include).findViewById(R.id.common_text);//反馈时间
        vStudentSign=(TextView)findViewById(R.id.studentsign_include).findViewById(R.id.common_text);//学员签字
        vStudentSignText=(TextView)findViewById(R.id.studentsign_include).findViewById(R.id.common_textleft);//学员留名
        vTeacherSign=(TextView)findViewById(R.id.teachersign_include).findViewById(R.id.common_text);//老师签字
        vLeval=(TextView)findViewById(R.id.leveal_include).findViewById(R.id.common_text);//满意程度
        vComment=(TextView)findViewById(R.id.commemt_include).findViewById(R.id.common_text);//老师评语
        vGroupTacherComment=(TextView)findViewById(R.id.teacherpingyu_include).findViewById(R.id.common_tv);//教师满意程度
        interviewBt=(RadioButton)findViewById(R.id.interviewbt);///面谈
        checkBt=(RadioButton)findViewById(R.id.checkbt);//检查
        guaihuaiBt=(RadioButton)findViewById(R.id.guanhuaibt);//关怀
        panduanBt=(RadioButton)findViewById(R.id.panduanbt);//判断
        jinengBt=(RadioButton)findViewById(R.id.jinenbt);//技能
        zuzhiBt=(RadioButton)findViewById(R.id.zuzhibt);//组织
        zhengtiBt=(RadioButton)findViewById(R.id.zhengtibt);//整体
        vDatapick=(TextView)findViewById(R.id.datapick_include).findViewById(R.id.common_text);//显示日期
        vDatapickText=(TextView)findViewById(R.id.datapick_include).findViewById(R.id.common_textleft);//选择日期
        // The whole included row is the click target, and its id is what onClick switches on.
        vDataPick=findViewById(R.id.datapick_include);//点击日期选择控件
        vBtnStudent=findViewById(R.id.student_include);//学员类型
        vBtnTeacherComment=findViewById(R.id.teacherpingyu_include);///教师评语
        vName_et=(EditText)findViewById(R.id.name_include).findViewById(R.id.common_et);//病人名字
        vAge_et=(EditText)findViewById(R.id.age_include).findViewById(R.id.common_et);//病人年龄
        vDiagnose_et=(EditText)findViewById(R.id.diagnose_include).findViewById(R.id.common_et);//诊断情况
        vWatchTime_et=(EditText)findViewById(R.id.watchtime_include).findViewById(R.id.common_et);//观察时间
        vFeedTime_et=(EditText)findViewById(R.id.feedback_include).findViewById(R.id.common_et);//反馈时间
        vTeacherSign_et=(EditText)findViewById(R.id.teachersign_include).findViewById(R.id.common_et);//老师签字
        vLeval_et=(EditText)findViewById(R.id.leveal_include).findViewById(R.id.common_et);//满意程度
        vComment_et=(EditText)findViewById(R.id.commemt_include).findViewById(R.id.common_et);//老师评语

        // 勾选项
        vTeacherType = (RadioGroup) findViewById(R.id.teachertype_group);
        // These groups are read in setData through getCheckedRadioButtonId. The individual buttons
        // below are only used to set the checked state while loading.
        vPlace = (RadioGroup) findViewById(R.id.place_group);
        vSex = (RadioGroup) findViewById(R.id.sex_group);
        vFrom = (RadioGroup) findViewById(R.id.patientfrom_group);
        vPatientType = (RadioGroup) findViewById(R.id.patienttype_group);
        vPatientSituation = (RadioGroup) findViewById(R.id.yanzhong_group);
        vTreatFocus = (RadioGroup) findViewById(R.id.treatfocus_group);
        vhiger = (RadioButton) findViewById(R.id.higer_bt);
        vmidle = (RadioButton) findViewById(R.id.middle_bt);
        vchu = (RadioButton) findViewById(R.id.chu_bt);
        vBingFang = (RadioButton) findViewById(R.id.patientroom_bt);
        vMenZhen = (RadioButton) findViewById(R.id.menzhen_bt);
        vJiZhen = (RadioButton) findViewById(R.id.jizhen_bt);
        vShouShu = (RadioButton) findViewById(R.id.shoushu_bt);
        vMale = (RadioButton) findViewById(R.id.male_bt);
        vFeMale = (RadioButton) findViewById(R.id.female_bt);
        vMenZhenBr = (RadioButton) findViewById(R.id.menzhenbr_bt);
        vZhuYuanBr = (RadioButton) findViewById(R.id.zhuyuanbr_bt);
        vNew = (RadioButton) findViewById(R.id.newpatient_bt);
        vOld = (RadioButton) findViewById(R.id.oldpatient_bt);
        vQing = (RadioButton) findViewById(R.id.qing_bt);
        vZhong = (RadioButton) findViewById(R.id.zhong_bt);
        vZhongDu = (RadioButton) findViewById(R.id.zhongdu_bt);
        vCaiJi = (RadioButton) findViewById(R.id.caiji_bt);
        vZhenDuan = (RadioButton) findViewById(R.id.zhenduan_bt);
        vZhiLiao = (RadioButton) findViewById(R.id.zhiliao_bt);
        vXuanChuan = (RadioButton) findViewById(R.id.xuanchuan_bt);
        //输入类型限定为数字
        vAge_et.setInputType(2);
        // 2 is the value of InputType.TYPE_CLASS_NUMBER, so these boxes show a numeric keyboard.
        // The text they hold is still sent as a string.
        vWatchTime_et.setInputType(2);
        vFeedTime_et.setInputType(2);
        //获取当前日期
        Calendar calendar=Calendar.getInstance();
        // Calendar.MONTH is zero-based, so the third month is stored as 2. The DatePickerDialog
        // takes the same zero-based month, and onDateSet adds one back only when it formats the
        // text.
        year=calendar.get(Calendar.YEAR);
        month=calendar.get(Calendar.MONTH);
        day=calendar.get(Calendar.DATE);
        TextView title = (TextView) this.findViewById(R.id.title);
        title.setText("迷你临床演练评估量化表");
        vNameText.setText("学员姓名：");
        vGradeText.setText("年        级：");
        vProfessionalText.setText("专        业：");
        vDatapickText.setText("选择日期：");
        vStudentTypeText.setText("学员类型：");
        vName_tv.setText("病人姓名：");
        vName_et.setHint("请输入病人姓名");
        vAge.setText("年        龄：");
        vAge_et.setHint("请输入病人年龄");
        vDiagnose.setText("诊        断：");
        vDiagnose_et.setHint("请填写学员对病人的诊断情况");
        vWatchTime.setText("评审观察时间：");
        vWatchTime_et.setHint("请填写时间");
        vFeedTime.setText("指导反馈时间：");
        vGroupTacherComment.setText(groupeight);
        vFeedTime_et.setHint("请填写时间");
        vTeacherSign.setText("教师签字：");
        vStudentSignText.setText("学生签字 :");
        vTeacherSign_et.setHint("请输入老师的姓名");
        vLeval.setText("学生对此次测评满意程度：");
        // The student satisfaction box is display-only on this screen. Red marks the placeholder
        // state, and the load callback turns the text black only when a saved value exists.
        vLeval_et.setEnabled(false);
        vLeval_et.setTextColor(Color.RED);
        vComment.setText("教师的评语：");
        vComment_et.setHint("请输入您对学员的评价");
        interviewBt.setText(groupone);
        checkBt.setText(grouptwo);
        guaihuaiBt.setText(groupthree);
        panduanBt.setText(groupfour);
        jinengBt.setText(groupfive);
        zuzhiBt.setText(groupsix);
        zhengtiBt.setText(groupseven);
        // Every listener here points at this activity's onClick. Section buttons are RadioButtons,
        // but they act as plain click targets that open other activities.
        checkBt.setOnClickListener(this);
        interviewBt.setOnClickListener(this);
        guaihuaiBt.setOnClickListener(this);
        panduanBt.setOnClickListener(this);
        jinengBt.setOnClickListener(this);
        zuzhiBt.setOnClickListener(this);
        zhengtiBt.setOnClickListener(this);
        vDataPick.setOnClickListener(this);
        vBtnTeacherComment.setOnClickListener(this);
        vSubmit.setOnClickListener(this);
        vBtnStudent.setOnClickListener(this);
    }
    private void initData(){
        // Precondition: the starting intent must carry extras. A missing string comes back as
        // null, and String.format then writes the text "null" into the URL.
        Bundle bundle=getIntent().getExtras();
        recType=bundle.getString("recType");
        resultFlow=bundle.getString("resultFlow");
        recFlow=bundle.getString("recFlow");
        String url;
        // The "Head" role uses a path under Url.BASEURL with the parameter name recTypeId. Every
        // other role uses a fixed absolute address with the parameter name recType. Both send the
        // same four values in the same order. The constant is compared against getRoleId, so a
        // null role id falls into the else branch.
        if ("Head".equals(app.getUserInfoEntity().getRoleId())) {
            url = String.format(Url.BASEURL + "/kzr/showRegistryForm?userFlow=%s&recTypeId=%s&recFlow=%s&resultFlow=%s",
                    app.getUserInfoEntity().getUserFlow(),recType,recFlow,resultFlow);
        } else {
            // 数据获取
            url = String.format("https://app-service.example/pdapp/res/hbres/teacher/viewFourTable?userFlow=%s&recType=%s&recFlow=%s&resultFlow=%s",
                    app.getUserInfoEntity().getUserFlow(),recType,recFlow,resultFlow);

        }
        // The response JSON is mapped into FormBean, and this callback fills the screen from it.
        AjaxCallback<FormBean> cb=new AjaxCallback<FormBean>(){
            @Override
            public void callback(String url, FormBean object, AjaxStatus status) {
                super.callback(url, object, status);
                // The HTTP status and the body's resultId must both be 200. A body with any other
                // resultId shows the server's resultType text. A failed request with no parsed
                // body shows a fixed failure message.
                if(object!=null && status.getCode()==200) {
                    if (object.getResultId() == 200) {
                       valuesEntity=object.getValues();
                        // When the response carries no action, the submit row is hidden, so submit
                        // cannot be started from this screen. The fields are still filled in.
                        if(object.getAction()==null){
                            submitLL.setVisibility(View.GONE);
                        }
                        //填充基本信息
                        for(int i=0;i<valuesEntity.size();i++){
                            // Each item is matched by inputId against a fixed set of keys, and
                            // items with other keys are skipped. If a key appears twice, the later
                            // item wins. Student name, grade and professional are written even
                            // when empty and are display-only, because setData never copies them
                            // back.
                            if (valuesEntity.get(i).getInputId().equals("studentName")) {
                                vName.setText(valuesEntity.get(i).getValue());
                            } else if (valuesEntity.get(i).getInputId().equals("grade")) {
                                vGrade.setText(valuesEntity.get(i).getValue());
                            } else if (valuesEntity.get(i).getInputId().equals("professional")) {
                                vProfessional.setText(valuesEntity.get(i).getValue());
                            } else if (valuesEntity.get(i).getInputId().equals("studentType")) {
                                // Student type keeps its layout text when the value is empty. The
                                // value can change later only through StudentTypeActivity.
                                if(!TextUtils.isEmpty(valuesEntity.get(i).getValue())){
                                    vStudentType.setText(valuesEntity.get(i).getValue());
                                }
                            } else if (valuesEntity.get(i).getInputId().equals("assessmentDate")) {
                                    // Unlike most fields, the date is written even when empty, so
                                    // an empty value clears whatever text the row held.
                                    vDatapick.setText(valuesEntity.get(i).getValue());
                            } else if (valuesEntity.get(i).getInputId().equals("teacherType")) {
                                if(!TextUtils.isEmpty(valuesEntity.get(i).getValue())){
                                    // For every radio item, the value must equal one of the fixed
                                    // labels exactly. A value with a trailing space, for example,
                                    // checks no button and leaves the group unselected. The ifs
                                    // are independent, but a value can match only one label, so at
                                    // most one button ends up checked.
                                    if(valuesEntity.get(i).getValue().equals("高级职称")){
                                        vhiger.setChecked(true);
                                    }if(valuesEntity.get(i).getValue().equals("中级职称")){
                                    vmidle.setChecked(true);
                                }if(valuesEntity.get(i).getValue().equals("初级职称")){
                                    vchu.setChecked(true);
                                }
                                }
                            } else if (valuesEntity.get(i).getInputId().equals("patientName")) {
                                if (!TextUtils.isEmpty(valuesEntity.get(i).getValue())) {
                                    // Edit boxes are filled only for non-empty values, so an empty
                                    // value leaves the box showing its hint.
                                    vName_et.setText(valuesEntity.get(i).getValue());
                                }
                            } else if (valuesEntity.get(i).getInputId().equals("age")) {
                                if (!TextUtils.isEmpty(valuesEntity.get(i).getValue())) {
                                    vAge_et.setText(valuesEntity.get(i).getValue());
                                }
                            } else if (valuesEntity.get(i).getInputId().equals("diagnosis")) {
                                if (!TextUtils.isEmpty(valuesEntity.get(i).getValue())) {
                                    vDiagnose_et.setText(valuesEntity.get(i).getValue());
                                }
                            } else if (valuesEntity.get(i).getInputId().equals("observationTime")) {
                                if (!TextUtils.isEmpty(valuesEntity.get(i).getValue())) {
                                    vWatchTime_et.setText(valuesEntity.get(i).getValue());
                                }
                            } else if (valuesEntity.get(i).getInputId().equals("feedbackTime")) {
                                if (!TextUtils.isEmpty(valuesEntity.get(i).getValue())) {
                                    vFeedTime_et.setText(valuesEntity.get(i).getValue());
                                }
                            } else if (valuesEntity.get(i).getInputId().equals("teacherComment")) {
                                if (!TextUtils.isEmpty(valuesEntity.get(i).getValue())) {
                                    vComment_et.setText(valuesEntity.get(i).getValue());
                                }
                            } else if (valuesEntity.get(i).getInputId().equals("teacherSign")) {
                                if (!TextUtils.isEmpty(valuesEntity.get(i).getValue())) {
                                    vTeacherSign_et.setText(valuesEntity.get(i).getValue());
                                }
                            } else if (valuesEntity.get(i).getInputId().equals("studentSign")) {
                                if (!TextUtils.isEmpty(valuesEntity.get(i).getValue())) {
                                    // The student signature is shown in a text view only. setData
                                    // never writes it back, so the loaded value is what gets
                                    // posted.
                                    vStudentSign.setText(valuesEntity.get(i).getValue());
                                }
                            } else if (valuesEntity.get(i).getInputId().equals("assessmentPlace")) {
                                if (!TextUtils.isEmpty(valuesEntity.get(i).getValue())) {
                                    if(valuesEntity.get(i).getValue().equals("病房")){
                                    vBingFang.setChecked(true);
                                }if(valuesEntity.get(i).getValue().equals("门诊")){
                                    vMenZhen.setChecked(true);
                                }
                                    if(valuesEntity.get(i).getValue().equals("急诊")){
                                        vJiZhen.setChecked(true);
                                    }
                                    if(valuesEntity.get(i).getValue().equals("手术室")){
                                        vShouShu.setChecked(true);
                                    }
                                }
                            } else if (valuesEntity.get(i).getInputId().equals("sex")) {
                                if (!TextUtils.isEmpty(valuesEntity.get(i).getValue())) {
                                    if(valuesEntity.get(i).getValue().equals("男")){
                                        vMale.setChecked(true);
                                    }
                                    if(valuesEntity.get(i).getValue().equals("女")){
                                        vFeMale.setChecked(true);
                                    }
                                }
                            } else if (valuesEntity.get(i).getInputId().equals("patientSource")) {
                                if (!TextUtils.isEmpty(valuesEntity.get(i).getValue())) {
                                    if(valuesEntity.get(i).getValue().equals("门诊病人")){
                                        vMenZhenBr.setChecked(true);
                                    }
                                    if(valuesEntity.get(i).getValue().equals("住院病人")){
                                        vZhuYuanBr.setChecked(true);
                                    }
                                }
                            }
                            else if (valuesEntity.get(i).getInputId().equals("patientSourceType")) {
                                if (!TextUtils.isEmpty(valuesEntity.get(i).getValue())){
                                    if(valuesEntity.get(i).getValue().equals("新病人")){
                                        vNew.setChecked(true);
                                    }
                                    if(valuesEntity.get(i).getValue().equals("复诊病人")){
                                        vOld.setChecked(true);
                                    }
                                }
                            } else if (valuesEntity.get(i).getInputId().equals("severity")) {
                                if (!TextUtils.isEmpty(valuesEntity.get(i).getValue())) {
                                    if(valuesEntity.get(i).getValue().equals("轻")){
                                        vQing.setChecked(true);
                                    }
                                    if(valuesEntity.get(i).getValue().equals("中")){
                                        vZhong.setChecked(true);
                                    }
                                    if(valuesEntity.get(i).getValue().equals("重")){
                                        vZhongDu.setChecked(true);
                                    }
                                }
                            } else if (valuesEntity.get(i).getInputId().equals("diagnosisKeynote")) {
                                if (!TextUtils.isEmpty(valuesEntity.get(i).getValue())) {
                                    if(valuesEntity.get(i).getValue().equals("病史采集")){
                                        vCaiJi.setChecked(true);
                                    }
                                    if(valuesEntity.get(i).getValue().equals("诊断")){
                                        vZhenDuan.setChecked(true);
                                    }
                                    if(valuesEntity.get(i).getValue().equals("治疗")){
                                        vZhiLiao.setChecked(true);
                                    }
                                    if(valuesEntity.get(i).getValue().equals("健康宣传")){
                                        vXuanChuan.setChecked(true);
                                    }
                                }
                            }
                            else if (valuesEntity.get(i).getInputId().equals("studentDegreeSatisfaction")) {
                                // An empty student satisfaction value puts placeholder text into
                                // the box as real text, not as a hint, and keeps the box disabled.
                                // setData never copies this box back, so the placeholder never
                                // reaches the list or the post.
                                if(TextUtils.isEmpty(valuesEntity.get(i).getValue())){
                                    vLeval_et.setText(" 测评后学生填写意见");
                                    vLeval_et.setEnabled(false);
                                }else{
                                    vLeval_et.setTextColor(Color.BLACK);
                                    vLeval_et.setText(valuesEntity.get(i).getValue().toString());
                                }
                            }
                        }
                    }else{
                        // The server answered with HTTP 200 but another resultId, so its own
                        // message text is shown and the views stay unfilled.
                        Toast.makeText(MiniActivity.this,object.getResultType(),Toast.LENGTH_LONG).show();
                    }
                }else{
                    if(object!=null){
                        Toast.makeText(MiniActivity.this,object.getResultType(),Toast.LENGTH_LONG).show();
                    }else{
                        Toast.makeText(MiniActivity.this,"获取数据失败!",Toast.LENGTH_LONG).show();
                    }
                }
            }
        };
        // The timeout is 10000 ms, which is ten seconds. Only this fetch is wrapped by
        // app.createNoHead; submit passes its callback straight to ajax.
        cb.url(url).type(FormBean.class).timeout(10000);
        activityQuery.transformer(t).ajax(app.createNoHead(cb));
    }

    // 上传测评记录
    private void submit() {
        // The save endpoint is chosen by the same role test as in initData, so a form loaded from
        // one service is saved to the matching one.
        String url;
        if("Head".equals(app.getUserInfoEntity().getRoleId())){
            url = Url.BASEURL +"/kzr/saveRegistryForm";
        } else {
            url = "https://app-service.example/pdapp/res/hbres/teacher/saveData";
        }
        // The four fixed keys go in first, then one entry per form item keyed by its inputId.
        // HashMap.put replaces an existing key, so an item whose inputId equals a fixed key would
        // overwrite that key. Example: items [age="45", diagnosis="x"] give {userFlow, recTypeId,
        // recFlow, resultFlow, age=45, diagnosis=x}.
        Map<String, Object> params = new HashMap<>();
        params.put("userFlow",app.getUserInfoEntity().getUserFlow());
        params.put("recTypeId",recType);
        params.put("recFlow",recFlow);
        params.put("resultFlow",resultFlow);
        for(int i=0;i<valuesEntity.size();i++){
            params.put(valuesEntity.get(i).getInputId(),valuesEntity.get(i).getValue());
        }
        // Logs the complete parameter map under the tag "upload" before the request is sent.
        Log.i("upload",params.toString());
        AjaxCallback<BaseData> cb = new AjaxCallback<BaseData>() {
            @Override
            public void callback(String url, BaseData object, AjaxStatus status) {
                // Success needs a parsed body, resultId 200 and HTTP 200. Only then is the
                // activity finished. On any failure the user stays on the form, and their edits
                // remain in valuesEntity for another try.
                if(object!=null && object.getResultId()==200 && status.getCode()==200){
                    Toast.makeText(MiniActivity.this,"提交成功!",Toast.LENGTH_SHORT).show();
                    finish();
                }else{
                    if(object!=null) {
                        Toast.makeText(MiniActivity.this, object.getResultType(), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(MiniActivity.this,"提交失败!",Toast.LENGTH_SHORT).show();
                    }
                }
            }
        };
        // Sends a POST with the map as request parameters and parses the reply as BaseData.
        cb.url(url).method(AQuery.METHOD_POST).type(BaseData.class).params(params);
        activityQuery.transformer(t).ajax(cb);
    }

    @Override
    public void onClick(View v) {
        // The intent and bundle are declared once and reassigned in each case, because every case
        // starts its own activity.
        Intent intent;
        Bundle bundle;
        // Each section case follows one pattern. It builds its GroupData lazily from the list item
        // with its inputId, puts it under "data" together with a section-specific label extra, and
        // starts the child activity. The request code is an even number from 100 to 116, and
        // onActivityResult expects that number plus one as the result code.
        switch (v.getId()){
            case R.id.datapick_include:
                // The dialog opens on the date captured in initView, not on the date last picked.
                DatePickerDialog datePickerDialog = new DatePickerDialog(MiniActivity.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int y, int m, int d) {
                        // The text uses year-month-day with no zero padding. Picking the fifth day
                        // of the third month gives m=2 and d=5, shown as y-3-5.
                        vDatapick.setText(String.format("%d-%d-%d", y, m + 1, d));
                    }
                }, year, month, day);
                datePickerDialog.show();
                break;
            case R.id.student_include:
                intent=new Intent(MiniActivity.this,StudentTypeActivity.class);
                // studentData is built only on the first click. Later clicks pass back the copy
                // StudentTypeActivity returned under request 114, so the child sees the last
                // choice even before submit.
                if(studentData==null){
                    studentData=new GroupData();
                    for(int i=0;i<valuesEntity.size();i++){
                        if(valuesEntity.get(i).getInputId().equals("studentType")){
                            studentData.setValues(valuesEntity.get(i).getValue());
                        }
                    }
                }
                bundle=new Bundle();
                bundle.putSerializable("studentType", studentData);
                intent.putExtras(bundle);
                // Request 114 is answered in onActivityResult only when the result code is 115.
                startActivityForResult(intent, 114);
                break;
            case R.id.checkbt:
                intent=new Intent(MiniActivity.this,CommonReviewActivity.class);
                // If the list holds several physicalExamination items, the last one's value seeds
                // the cache. If it holds none, or the form has not loaded yet, the GroupData is
                // sent with its values never set. It is then kept for later clicks.
                if(jianchaData==null){
                    jianchaData=new GroupData();
                    for(int i=0;i<valuesEntity.size();i++){
                        if(valuesEntity.get(i).getInputId().equals("physicalExamination")){
                            jianchaData.setValues(valuesEntity.get(i).getValue());
                        }
                    }
                }
                bundle=new Bundle();
                bundle.putSerializable("data",jianchaData);
                // Each section sends its label under a different key: "check", "interview",
                // "guanhuai", "panduan", "jineng", "xiaoneng", "zhengti" or "teachercontent".
                bundle.putString("check",grouptwo);
                // Each section adds a different integer from 1 to 8 to the intent flags. Only the
                // integer and the label key distinguish the sections, because they all start the
                // same activity class.
                intent.addFlags(2);
                intent.putExtras(bundle);
                startActivityForResult(intent,100);
                break;
            case R.id.interviewbt:
                intent=new Intent(MiniActivity.this,CommonReviewActivity.class);
                if(miantanData==null){
                    miantanData=new GroupData();
                    for(int i=0;i<valuesEntity.size();i++){
                        if(valuesEntity.get(i).getInputId().equals("medicalInterview")){
                            miantanData.setValues(valuesEntity.get(i).getValue());
                        }
                    }
                }
                intent.addFlags(1);
                bundle=new Bundle();
                bundle.putSerializable("data",miantanData);
                bundle.putString("interview",groupone);
                intent.putExtras(bundle);
                startActivityForResult(intent,102);
                break;
            case R.id.guanhuaibt:
                intent=new Intent(MiniActivity.this,CommonReviewActivity.class);
                if(guanhuaiData==null){
                    guanhuaiData=new GroupData();
                    for(int i=0;i<valuesEntity.size();i++){
                        if(valuesEntity.get(i).getInputId().equals("humanisticCare")){
                            guanhuaiData.setValues(valuesEntity.get(i).getValue());
                        }
                    }
                }
                bundle=new Bundle();
                bundle.putSerializable("data",guanhuaiData);
                bundle.putString("guanhuai",groupthree);
                intent.addFlags(3);
                intent.putExtras(bundle);
                startActivityForResult(intent,104);
                break;
            case R.id.panduanbt:
                intent=new Intent(MiniActivity.this,CommonReviewActivity.class);
                if(panduanData==null){
                    panduanData=new GroupData();
                    for(int i=0;i<valuesEntity.size();i++){
                        if(valuesEntity.get(i).getInputId().equals("clinicalJudgment")){
                            panduanData.setValues(valuesEntity.get(i).getValue());
                        }
                    }
                }
                bundle=new Bundle();
                bundle.putSerializable("data",panduanData);
                bundle.putString("panduan",groupfour);
                intent.addFlags(4);
                intent.putExtras(bundle);
                startActivityForResult(intent,106);
                break;
            case R.id.jinenbt:
                intent=new Intent(MiniActivity.this,CommonReviewActivity.class);
                if(jinengData==null){
                    jinengData=new GroupData();
                    for(int i=0;i<valuesEntity.size();i++){
                        if(valuesEntity.get(i).getInputId().equals("communicationSkills")){
                            jinengData.setValues(valuesEntity.get(i).getValue());
                        }
                    }
                }
                bundle=new Bundle();
                bundle.putSerializable("data",jinengData);
                bundle.putString("jineng",groupfive);
                intent.addFlags(5);
                intent.putExtras(bundle);
                startActivityForResult(intent,108);
                break;
            case R.id.zuzhibt:
                intent=new Intent(MiniActivity.this,CommonReviewActivity.class);
                if(zuzhiData==null){
                    zuzhiData=new GroupData();
                    for(int i=0;i<valuesEntity.size();i++){
                        if(valuesEntity.get(i).getInputId().equals("organization")){
                            zuzhiData.setValues(valuesEntity.get(i).getValue());
                        }
                    }
                }
                bundle=new Bundle();
                bundle.putSerializable("data",zuzhiData);
                bundle.putString("xiaoneng",groupsix);
                intent.addFlags(6);
                intent.putExtras(bundle);
                startActivityForResult(intent, 110);
                break;
            case R.id.zhengtibt:
                intent=new Intent(MiniActivity.this,CommonReviewActivity.class);
                if(zhengtiData==null){
                    zhengtiData=new GroupData();
                    for(int i=0;i<valuesEntity.size();i++){
                        if(valuesEntity.get(i).getInputId().equals("holisticCare")){
                            zhengtiData.setValues(valuesEntity.get(i).getValue());
                        }
                    }
                }
                bundle=new Bundle();
                bundle.putSerializable("data",zhengtiData);
                bundle.putString("zhengti",groupseven);
                intent.addFlags(7);
                intent.putExtras(bundle);
                startActivityForResult(intent, 112);
                break;
            case R.id.teacherpingyu_include:
                intent=new Intent(MiniActivity.this,CommonReviewActivity.class);
                if(teachercontentData==null){
                    teachercontentData=new GroupData();
                    for(int i=0;i<valuesEntity.size();i++){
                        if(valuesEntity.get(i).getInputId().equals("degreeSatisfaction")){
                            teachercontentData.setValues(valuesEntity.get(i).getValue());
                        }
                    }
                }
                bundle=new Bundle();
                bundle.putSerializable("data",teachercontentData);
                bundle.putString("teachercontent",groupeight);
                intent.putExtras(bundle);
                intent.addFlags(8);
                // The teacher satisfaction row reuses CommonReviewActivity with flag 8 and request
                // code 116. Its result is stored under degreeSatisfaction, not
                // studentDegreeSatisfaction.
                startActivityForResult(intent, 116);
                break;
            case R.id.submit_tv:
                // setData must run before checkData, because the validation reads only
                // valuesEntity. Without it, edits in the text boxes and radio groups would go
                // unseen, and the stale server values would be checked and posted.
                setData();
                if(checkData()){
                    submit();
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each request code accepts only its own result code, one higher (100→101, 102→103 …
        // 116→117), and reads its own extra key. Any other result code, such as RESULT_CANCELED
        // (0) after a back press, leaves both the cache and the list unchanged.
        switch (requestCode){
            case 100:
                if(resultCode==101){
                    // data and its extras are read without a null check. The child must therefore
                    // return an intent with this extra whenever it sets result code 101.
                    jianchaData=(GroupData)data.getExtras().getSerializable("checkresult");
                    for(int i=0;i<valuesEntity.size();i++){
                        if(valuesEntity.get(i).getInputId().equals("physicalExamination")){
                            // Writing into the list item is what makes the section count for
                            // checkData and submit. The cache field alone is never posted.
                            valuesEntity.get(i).setValue(jianchaData.getValues());
                        }
                    }
                }
                break;
            case 102:
                if(resultCode==103){
                    // Requests 102 and 114 both read the key "result". The other sections use
                    // their own keys.
                    miantanData=(GroupData)data.getExtras().getSerializable("result");
                    for(int i=0;i<valuesEntity.size();i++){
                        if(valuesEntity.get(i).getInputId().equals("medicalInterview")){
                            valuesEntity.get(i).setValue(miantanData.getValues());
                        }
                    }
                }
                break;
            case 104:
                if(resultCode==105){
                    guanhuaiData=(GroupData)data.getExtras().getSerializable("guanhuairesult");
                    for(int i=0;i<valuesEntity.size();i++){
                        if(valuesEntity.get(i).getInputId().equals("humanisticCare")){
                            valuesEntity.get(i).setValue(guanhuaiData.getValues());
                        }
                    }
                }
                break;
            case 106:
                if(resultCode==107){
                    panduanData=(GroupData)data.getExtras().getSerializable("panduanresult");
                    for(int i=0;i<valuesEntity.size();i++){
                        if(valuesEntity.get(i).getInputId().equals("clinicalJudgment")){
                            valuesEntity.get(i).setValue(panduanData.getValues());
                        }
                    }
                }
                break;
            case 108:
                if(resultCode==109){
                    jinengData=(GroupData)data.getExtras().getSerializable("jinengresult");
                    for(int i=0;i<valuesEntity.size();i++){
                        if(valuesEntity.get(i).getInputId().equals("communicationSkills")){
                            valuesEntity.get(i).setValue(jinengData.getValues());
                        }
                    }
                }
                break;
            case 110:
                if(resultCode==111){
                    zuzhiData=(GroupData)data.getExtras().getSerializable("xiaonengresult");
                    for(int i=0;i<valuesEntity.size();i++){
                        if(valuesEntity.get(i).getInputId().equals("organization")){
                            valuesEntity.get(i).setValue(zuzhiData.getValues());
                        }
                    }
                }
                break;
            case 112:
                if(resultCode==113){
                    zhengtiData=(GroupData)data.getExtras().getSerializable("zhengtiresult");
                    for(int i=0;i<valuesEntity.size();i++){
                        if(valuesEntity.get(i).getInputId().equals("holisticCare")){
                            valuesEntity.get(i).setValue(zhengtiData.getValues());
                        }
                    }
                }
                break;
            case 114:
                if(resultCode==115){
                    studentData=(GroupData)data.getExtras().getSerializable("result");
                    // Student type is the only returned value that is also shown on this screen.
                    // The other sections live only in the list until submit.
                    vStudentType.setText(studentData.getValues());
                    for(int i=0;i<valuesEntity.size();i++){
                        if(valuesEntity.get(i).getInputId().equals("studentType")){
                            valuesEntity.get(i).setValue(studentData.getValues());
                        }
                    }
                }
                break;
            case 116:
                if(resultCode==117){
                    teachercontentData=(GroupData)data.getExtras().getSerializable("teachercontentresult");
                    for(int i=0;i<valuesEntity.size();i++){
                        if(valuesEntity.get(i).getInputId().equals("degreeSatisfaction")){
                            valuesEntity.get(i).setValue(teachercontentData.getValues());
                        }
                    }
                }
                break;
        }
    }

    /**
     * Copies the current screen state into the matching list items. Items not handled here keep
     * whatever they already hold, whether from the server or from onActivityResult. Those are the
     * student name, grade, professional, student type, the seven sections, both satisfaction items
     * and the student signature.
     */
    private void setData(){
        for (int i = 0; i < valuesEntity.size(); i++) {
            if(valuesEntity.get(i).getInputId().toString().equals("teacherType")){
                // The final else covers both the third button and no selection, which returns -1.
                // So the teacherType item always ends non-empty, and its check in checkData always
                // passes after setData.
                if(vTeacherType.getCheckedRadioButtonId()==R.id.higer_bt){
                    valuesEntity.get(i).setValue("高级职称");
                }else if(vTeacherType.getCheckedRadioButtonId()==R.id.middle_bt){
                    valuesEntity.get(i).setValue("中级职称");
                }else{
                    valuesEntity.get(i).setValue("初级职称");
                }
            }
            if(valuesEntity.get(i).getInputId().equals("assessmentPlace")){
                // The other radio groups have no default. With nothing checked, the item keeps its
                // current value. A loaded value that matched no label therefore still counts as
                // filled in checkData even though no button shows it.
                if(vPlace.getCheckedRadioButtonId()==R.id.patientroom_bt){
                    valuesEntity.get(i).setValue("病房");
                }else if(vPlace.getCheckedRadioButtonId()==R.id.menzhen_bt){
                    valuesEntity.get(i).setValue("门诊");
                }else if(vPlace.getCheckedRadioButtonId()==R.id.jizhen_bt){
                    valuesEntity.get(i).setValue("急诊");
                }else if(vPlace.getCheckedRadioButtonId()==R.id.shoushu_bt){
                    valuesEntity.get(i).setValue("手术室");
                }
            }
            if(valuesEntity.get(i).getInputId().equals("sex")){
                if(vSex.getCheckedRadioButtonId()==R.id.male_bt){
                    valuesEntity.get(i).setValue("男");
                }else if(vSex.getCheckedRadioButtonId()==R.id.female_bt){
                    valuesEntity.get(i).setValue("女");
                }
            }
            if(valuesEntity.get(i).getInputId().equals("patientSource")){
                if(vFrom.getCheckedRadioButtonId()==R.id.menzhenbr_bt){
                    valuesEntity.get(i).setValue("门诊病人");
                }else if(vFrom.getCheckedRadioButtonId()==R.id.zhuyuanbr_bt){
                    valuesEntity.get(i).setValue("住院病人");
                }
            }
            if(valuesEntity.get(i).getInputId().equals("patientSourceType")){
                if(vPatientType.getCheckedRadioButtonId()==R.id.newpatient_bt){
                    valuesEntity.get(i).setValue("新病人");
                }else if(vPatientType.getCheckedRadioButtonId()==R.id.oldpatient_bt){
                    valuesEntity.get(i).setValue("复诊病人");
                }
            }
            if(valuesEntity.get(i).getInputId().equals("severity")){
                if(vPatientSituation.getCheckedRadioButtonId()==R.id.qing_bt){
                    valuesEntity.get(i).setValue("轻");
                }else if(vPatientSituation.getCheckedRadioButtonId()==R.id.zhong_bt){
                    valuesEntity.get(i).setValue("中");
                }else if(vPatientSituation.getCheckedRadioButtonId()==R.id.zhongdu_bt){
                    valuesEntity.get(i).setValue("重");
                }
            }
            if(valuesEntity.get(i).getInputId().equals("diagnosisKeynote")){
                if(vTreatFocus.getCheckedRadioButtonId()==R.id.caiji_bt){
                    valuesEntity.get(i).setValue("病史采集");
                }else if(vTreatFocus.getCheckedRadioButtonId()==R.id.zhenduan_bt){
                    valuesEntity.get(i).setValue("诊断");
                }else if(vTreatFocus.getCheckedRadioButtonId()==R.id.zhiliao_bt){
                    valuesEntity.get(i).setValue("治疗");
                }else if(vTreatFocus.getCheckedRadioButtonId()==R.id.xuanchuan_bt){
                    valuesEntity.get(i).setValue("健康宣传");
                }
            }
            // Edit box contents are copied unconditionally, so clearing a box empties the item and
            // checkData then rejects it.
            if (valuesEntity.get(i).getInputId().equals("patientName")) {
                valuesEntity.get(i).setValue(vName_et.getText().toString());
            }
            if (valuesEntity.get(i).getInputId().equals("assessmentDate")) {
                // The caption text is stripped before the date is stored. A date never picked
                // leaves whatever the load wrote, and empty text fails checkData.
                valuesEntity.get(i).setValue(vDatapick.getText().toString().replace("选择日期：","").toString());
            }
            if (valuesEntity.get(i).getInputId().equals("age")) {
                valuesEntity.get(i).setValue(vAge_et.getText().toString());
            }
            if (valuesEntity.get(i).getInputId().equals("diagnosis")) {
                valuesEntity.get(i).setValue(vDiagnose_et.getText().toString());
            }
            if (valuesEntity.get(i).getInputId().equals("observationTime")) {
                valuesEntity.get(i).setValue(vWatchTime_et.getText().toString());
            }
            if (valuesEntity.get(i).getInputId().equals("feedbackTime")) {
                valuesEntity.get(i).setValue(vFeedTime_et.getText().toString());
            }
            if (valuesEntity.get(i).getInputId().equals("teacherComment")) {
                valuesEntity.get(i).setValue(vComment_et.getText().toString());
            }
            if (valuesEntity.get(i).getInputId().equals("teacherSign")) {
                valuesEntity.get(i).setValue(vTeacherSign_et.getText().toString());
            }
        }
    }
    /**
     * Walks valuesEntity in list order and stops at the first required item that is null or "",
     * showing one toast. The message therefore names the first missing field in the server's item
     * order, not in the order the checks appear here. Items absent from the list are never
     * checked, and an empty list passes. Text made of spaces counts as filled, because
     * TextUtils.isEmpty tests only null and zero length.
     */
    private Boolean checkData(){
        for (int i = 0; i < valuesEntity.size(); i++) {
            if (valuesEntity.get(i).getInputId().equals("studentType")) {
                if(TextUtils.isEmpty(valuesEntity.get(i).getValue())){
                    Toast.makeText(this,"请完善学员类型信息",Toast.LENGTH_LONG).show();
                    return false;
                }
            }
            if (valuesEntity.get(i).getInputId().equals("teacherType")) {
                if(TextUtils.isEmpty(valuesEntity.get(i).getValue())){
                    Toast.makeText(this,"请完善教师类型信息",Toast.LENGTH_LONG).show();
                    return false;
                }
            }
            if (valuesEntity.get(i).getInputId().equals("assessmentDate")) {
                if(TextUtils.isEmpty(valuesEntity.get(i).getValue())){
                    Toast.makeText(this,"选择日期不能为空",Toast.LENGTH_LONG).show();
                    return false;
                }
            }
            if (valuesEntity.get(i).getInputId().equals("assessmentPlace")) {
                if(TextUtils.isEmpty(valuesEntity.get(i).getValue())){
                    Toast.makeText(this,"评估地点不能为空",Toast.LENGTH_LONG).show();
                    return false;
                }
            }
            if (valuesEntity.get(i).getInputId().equals("patientName")) {
                if(TextUtils.isEmpty(valuesEntity.get(i).getValue())){
                    Toast.makeText(this,"病人姓名不能为空",Toast.LENGTH_LONG).show();
                    return false;
                }
            }
            if (valuesEntity.get(i).getInputId().equals("age")) {
                if(TextUtils.isEmpty(valuesEntity.get(i).getValue())){
                    Toast.makeText(this,"病人年龄不能为空",Toast.LENGTH_LONG).show();
                    return false;
                }
            }
            if (valuesEntity.get(i).getInputId().equals("sex")) {
                if(TextUtils.isEmpty(valuesEntity.get(i).getValue())){
                    Toast.makeText(this,"性别不能为空",Toast.LENGTH_LONG).show();
                    return false;
                }
            }
            if (valuesEntity.get(i).getInputId().equals("patientSource")) {
                if(TextUtils.isEmpty(valuesEntity.get(i).getValue())){
                    Toast.makeText(this,"病人来源不能为空",Toast.LENGTH_LONG).show();
                    return false;
                }
            }
            if (valuesEntity.get(i).getInputId().equals("patientSourceType")) {
                if(TextUtils.isEmpty(valuesEntity.get(i).getValue())){
                    Toast.makeText(this,"病人类型不能为空",Toast.LENGTH_LONG).show();
                    return false;
                }
            }
            if (valuesEntity.get(i).getInputId().equals("diagnosis")) {
                if(TextUtils.isEmpty(valuesEntity.get(i).getValue())){
                    Toast.makeText(this,"诊断不能为空",Toast.LENGTH_LONG).show();
                    return false;
                }
            }
            if (valuesEntity.get(i).getInputId().equals("severity")) {
                if(TextUtils.isEmpty(valuesEntity.get(i).getValue())){
                    Toast.makeText(this,"病人严重情况不能为空",Toast.LENGTH_LONG).show();
                    return false;
                }
            }
            if (valuesEntity.get(i).getInputId().equals("diagnosisKeynote")) {
                if(TextUtils.isEmpty(valuesEntity.get(i).getValue())){
                    Toast.makeText(this,"整治重点不能为空",Toast.LENGTH_LONG).show();
                    return false;
                }
            }
            if (valuesEntity.get(i).getInputId().equals("medicalInterview")) {
                // The section items are filled only through onActivityResult or by the server. The
                // user must open and complete each section before submitting a new form.
                if(TextUtils.isEmpty(valuesEntity.get(i).getValue())){
                    Toast.makeText(this,"医疗面谈评价不能为空",Toast.LENGTH_LONG).show();
                    return false;
                }
            }
            if (valuesEntity.get(i).getInputId().equals("physicalExamination")) {
                if(TextUtils.isEmpty(valuesEntity.get(i).getValue())){
                    Toast.makeText(this,"体格检查评价不能为空",Toast.LENGTH_LONG).show();
                    return false;
                }
            }
            if (valuesEntity.get(i).getInputId().equals("humanisticCare")) {
                if(TextUtils.isEmpty(valuesEntity.get(i).getValue())){
                    Toast.makeText(this,"人文关怀评价不能为空",Toast.LENGTH_LONG).show();
                    return false;
                }
            }
            if (valuesEntity.get(i).getInputId().equals("clinicalJudgment")) {
                if(TextUtils.isEmpty(valuesEntity.get(i).getValue())){
                    Toast.makeText(this,"临床判断评价不能为空",Toast.LENGTH_LONG).show();
                    return false;
                }
            }
            if (valuesEntity.get(i).getInputId().equals("communicationSkills")) {
                if(TextUtils.isEmpty(valuesEntity.get(i).getValue())){
                    Toast.makeText(this,"沟通技能评价不能为空",Toast.LENGTH_LONG).show();
                    return false;
                }
            }
            if (valuesEntity.get(i).getInputId().equals("organization")) {
                if(TextUtils.isEmpty(valuesEntity.get(i).getValue())){
                    Toast.makeText(this,"组织效能评价不能为空",Toast.LENGTH_LONG).show();
                    return false;
                }
            }
            if (valuesEntity.get(i).getInputId().equals("holisticCare")) {
                if(TextUtils.isEmpty(valuesEntity.get(i).getValue())){
                    Toast.makeText(this,"整体关怀评价不能为空",Toast.LENGTH_LONG).show();
                    return false;
                }
            }
            if (valuesEntity.get(i).getInputId().equals("observationTime")) {
                if(TextUtils.isEmpty(valuesEntity.get(i).getValue())){
                    Toast.makeText(this,"评审观察时间不能为空",Toast.LENGTH_LONG).show();
                    return false;
                }
            }
            if (valuesEntity.get(i).getInputId().equals("feedbackTime")) {
                if(TextUtils.isEmpty(valuesEntity.get(i).getValue())){
                    Toast.makeText(this,"指导反馈时间不能为空",Toast.LENGTH_LONG).show();
                    return false;
                }
            }
            if (valuesEntity.get(i).getInputId().equals("degreeSatisfaction")) {
                if(TextUtils.isEmpty(valuesEntity.get(i).getValue())){
                    Toast.makeText(this,"教师对学员测评满意程度不能为空",Toast.LENGTH_LONG).show();
                    return false;
                }
            }
            if (valuesEntity.get(i).getInputId().equals("teacherComment")) {
                if(TextUtils.isEmpty(valuesEntity.get(i).getValue())){
                    Toast.makeText(this,"教师评语不能为空",Toast.LENGTH_LONG).show();
                    return false;
                }
            }
            if (valuesEntity.get(i).getInputId().equals("teacherSign")) {
                if(TextUtils.isEmpty(valuesEntity.get(i).getValue())){
                    Toast.makeText(this,"教师签字不能为空",Toast.LENGTH_LONG).show();
                    return false;
                }
            }
        }
        // Reached only when no present item was empty; onClick unboxes the result and then calls
        // submit.
        return true;
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the AQuery reference after the base class has run its own teardown.
        activityQuery=null;
    }
}
