/*
 * Shows a teaching exercise as a form defined by the server and saves it. The form is blank when
 * no activityFlow extra is given and filled when one is. requestData posts to an add or a show
 * endpoint and splits the returned inputs into hidden and visible entries; formMap holds extra
 * input groups keyed by a select value. The response's action decides whether the camera icon and
 * the save footer appear. Saving runs checkData first, which fills params from every hidden and
 * listed input and stops at the first empty required one, and only then submit, which posts those
 * params.
 */
package com.dorvonor.cdzp.main.teacher_new.exercise;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.hbzp.app.R;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.dorvonor.cdzp.app.util.App;
import com.dorvonor.cdzp.app.util.SPUtil;
import com.dorvonor.cdzp.base.BaseRecyclerViewActivity;
import com.dorvonor.cdzp.base.DialogJsonCallback;
import com.dorvonor.cdzp.base.RecycleViewCallBack;
import com.dorvonor.cdzp.bean.BaseData;
import com.dorvonor.cdzp.bean.student.ActionEntity;
import com.dorvonor.cdzp.bean.student.InputEntity;
import com.dorvonor.cdzp.bean.student.InputListData;
import com.dorvonor.cdzp.main.teacher_new.adapter.TeacherExerciseDetailAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TeachingExerciseDetailActivity extends BaseRecyclerViewActivity {

    /**
     * @param activityFlow 为空则为新增，非空则为查看
     */
    public static void startActivityForResult(Activity activity, String activityFlow, int requestCode) {
        // The extra key must match the one init reads back; a null activityFlow reaches init as
        // null, which TextUtils.isEmpty treats as the add case.
        Intent intent = new Intent(activity, TeachingExerciseDetailActivity.class);
        intent.putExtra("activityFlow", activityFlow);
        activity.startActivityForResult(intent, requestCode);
    }

    private boolean canEdit = true;
    /**
     * Empty or null selects the add title and the add endpoint; the same value is sent with the
     * save and passed to the image screen.
     */
    private String activityFlows;
    private TeacherExerciseDetailAdapter teacherExerciseDetailAdapter;
    /**
     * Inflated once here and attached again only when a load's action has a save value; each load
     * removes all footers first so the button never stacks.
     */
    private View footerview;
    /**
     * Extra input groups keyed by a select value, replaced on every successful load and read by
     * changeType and by the show branch.
     */
    private Map<String, List<InputEntity>> formMap;
    /**
     * Inputs that are never listed but whose values are still sent on save; set by requestData and
     * read by checkData.
     */
    List<InputEntity> hiddenentitys;

    @Override
    protected boolean canRefresh() {
        return false;
    }

    @Override
    protected void init() {
        // Read once here; every later branch between add and show depends on this value.
        activityFlows = getIntent().getStringExtra("activityFlow");
    }

    @Override
    public BaseQuickAdapter setAdapter() {
        // Starts with no data; the RecycleViewCallBack fills the list with what getSuccessList
        // returns.
        teacherExerciseDetailAdapter = new TeacherExerciseDetailAdapter(null, this);
        footerview = getLayoutInflater().inflate(R.layout.footer_submit, null, false);
        TextView textView = footerview.findViewById(R.id.tv_submit);
        textView.setText(R.string.save);
        // submit sends the params map that checkData has just rebuilt, so the check must run
        // first; a failed check shows a toast and sends nothing.
        footerview.findViewById(R.id.tv_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkData())
                    submit();
            }
        });
        return teacherExerciseDetailAdapter;
    }

    @Override
    public int setPageTitle() {
        if (TextUtils.isEmpty(activityFlows))
            return R.string.add_teacher_exercise;
        else
            return R.string.show_teacher_exercise;
    }

    @Override
    public void requestData(int pageNo, SwipeRefreshLayout swipeRefreshLayout, BaseQuickAdapter adapter) {
        // With no activityFlow the add endpoint returns an empty form; otherwise the show endpoint
        // returns the saved one.
        if (TextUtils.isEmpty(activityFlows)) {
            //add
            OkGo.<InputListData>post("https://app.example/pdapp/res/hbres/teacher/addActivity")
                    .tag(this)
                    .params("userFlow", SPUtil.getUserFlow())
                    .params("roleId", SPUtil.getRoleId())
                    .execute(new RecycleViewCallBack<InputListData>(swipeRefreshLayout, adapter, pageNo, this) {

                        @Override
                        protected List getSuccessList(Response<InputListData> response) {
                            if (response.body().getResultId() == 200) {
                                List<InputEntity> inputEntities = response.body().getInputs();
                                formMap = response.body().getFormMap();
                                // Fresh lists on each load, so entries from an earlier response do
                                // not remain.
                                hiddenentitys = new ArrayList<>();
                                showentitys = new ArrayList<>();
                                // For example, inputs A (hidden), B and C give hiddenentitys [A]
                                // and showentitys [B, C].
                                for (InputEntity inputEntity : inputEntities) {
                                    if (inputEntity.isHidden) {
                                        hiddenentitys.add(inputEntity);
                                    } else {
                                        showentitys.add(inputEntity);
                                    }
                                }
                                // Cleared before the action is read, so the save button disappears
                                // when a reload no longer offers save.
                                teacherExerciseDetailAdapter.removeAllFooterView();
                                ActionEntity actionEntity = response.body().getAction();
                                if (null != actionEntity) {
                                    // A non-empty upload value shows the camera icon, which opens
                                    // the image screen for the current activityFlows; otherwise
                                    // the icon is hidden.
                                    if (!TextUtils.isEmpty(actionEntity.upload)) {
                                        ivRightIcon.setVisibility(View.VISIBLE);
                                        ivRightIcon.setImageResource(R.drawable.ic_camera);
                                        ivRightIcon.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                AddTeacherExerciseImgActivity.startActivity(TeachingExerciseDetailActivity.this, activityFlows);
                                            }
                                        });
                                    } else {
                                        ivRightIcon.setVisibility(View.GONE);

                                    }
                                    if (!TextUtils.isEmpty(actionEntity.getSave())) {
                                        //有保存按钮
                                        teacherExerciseDetailAdapter.setFooterView(footerview);
                                        // Registered only when saving is offered. With showentitys
                                        // [B, C] and formMap {"x": [D, E]}, changeType("x") shows
                                        // [B, C, D, E]; a type missing from formMap leaves the
                                        // list unchanged.
                                        teacherExerciseDetailAdapter.setSpinnerTypeListener(new TeacherExerciseDetailAdapter.SpinnerTypeListener() {
                                            @Override
                                            public void changeType(String type) {
                                                if (formMap != null && formMap.containsKey(type)) {
                                                    List<InputEntity> newlist = new ArrayList<>();
                                                    newlist.addAll(showentitys);
                                                    newlist.addAll(formMap.get(type));
                                                    teacherExerciseDetailAdapter.replaceData(newlist);
                                                }
                                            }
                                        });
                                    }
                                }
                                // A separate list goes to the adapter, so showentitys stays the
                                // base that changeType builds on.
                                List<InputEntity> list = new ArrayList<>();
                                list.addAll(showentitys);
                                return list;
                            } else {
                                if (response.body() != null)
                                    Toast.makeText(TeachingExerciseDetailActivity.this, response.body().getResultType(), Toast.LENGTH_SHORT).show();
                                else
                                    Toast.makeText(TeachingExerciseDetailActivity.this, "获取数据失败", Toast.LENGTH_SHORT).show();
                                return null;
                            }
                        }
                    });
        } else {
            // Same request as the add branch plus activityFlow, so the server returns the saved
            // values.
            OkGo.<InputListData>post("https://app.example/pdapp/res/hbres/teacher/showActivity")
                    .tag(this)
                    .params("userFlow", SPUtil.getUserFlow())
                    .params("roleId", SPUtil.getRoleId())
                    .params("activityFlow", activityFlows)
                    .execute(new RecycleViewCallBack<InputListData>(swipeRefreshLayout, adapter, pageNo, this) {

                        @Override
                        protected List getSuccessList(Response<InputListData> response) {
                            if (response.body().getResultId() == 200) {
                                List<InputEntity> inputEntities = response.body().getInputs();
                                formMap = response.body().getFormMap();
                                hiddenentitys = new ArrayList<>();
                                showentitys = new ArrayList<>();
                                for (InputEntity inputEntity : inputEntities) {
                                    if (inputEntity.isHidden) {
                                        hiddenentitys.add(inputEntity);
                                    } else {
                                        showentitys.add(inputEntity);
                                    }
                                }
                                teacherExerciseDetailAdapter.removeAllFooterView();
                                ActionEntity actionEntity = response.body().getAction();
                                // Same handling of the camera icon as in the add branch.
                                if (!TextUtils.isEmpty(actionEntity.upload)) {
                                    ivRightIcon.setVisibility(View.VISIBLE);
                                    ivRightIcon.setImageResource(R.drawable.ic_camera);
                                    ivRightIcon.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            //新增图片
                                            AddTeacherExerciseImgActivity.startActivity(TeachingExerciseDetailActivity.this, activityFlows);
                                        }
                                    });
                                } else {
                                    ivRightIcon.setVisibility(View.GONE);

                                }
                                // Same footer and spinner setup as in the add branch.
                                if (!TextUtils.isEmpty(actionEntity.getSave())) {
                                    //有保存按钮
                                    teacherExerciseDetailAdapter.setFooterView(footerview);
                                    teacherExerciseDetailAdapter.setSpinnerTypeListener(new TeacherExerciseDetailAdapter.SpinnerTypeListener() {
                                        @Override
                                        public void changeType(String type) {
                                            if (formMap != null && formMap.containsKey(type)) {
                                                List<InputEntity> newlist = new ArrayList<>();
                                                newlist.addAll(showentitys);
                                                newlist.addAll(formMap.get(type));
                                                teacherExerciseDetailAdapter.replaceData(newlist);
                                            }
                                        }
                                    });
                                }

                                List<InputEntity> list = new ArrayList<>();
                                list.addAll(showentitys);
                                // Saved select values expand at load time: a select whose value is
                                // "x", with formMap {"x": [D]}, gives [B, C, D], so the type group
                                // is already shown. An empty value or a key missing from formMap
                                // adds nothing.
                                for (InputEntity showentity : showentitys) {
                                    if ("select".equalsIgnoreCase(showentity.getInputType())) {
                                        String value = showentity.getValue();
                                        if (!TextUtils.isEmpty(value) && formMap != null && formMap.containsKey(value)) {
                                            list.addAll(formMap.get(value));
                                        }
                                    }
                                }
                                return list;
                            } else {
                                if (response.body() != null)
                                    Toast.makeText(TeachingExerciseDetailActivity.this, response.body().getResultType(), Toast.LENGTH_SHORT).show();
                                else
                                    Toast.makeText(TeachingExerciseDetailActivity.this, "获取数据失败", Toast.LENGTH_SHORT).show();
                                return null;
                            }
                        }
                    });
        }
    }

    private void submit() {
        // Posts the ids together with every input value that checkData collected into params.
        OkGo.<BaseData>post("https://app.example/pdapp/res/hbres/teacher/saveActivity")
                    .tag(this)
                    .params("userFlow", SPUtil.getUserFlow())
                    .params("roleId", SPUtil.getRoleId())
                    .params("activityFlow", activityFlows)
                    .params(params)
                    .execute(new DialogJsonCallback<BaseData>(this) {

                        @Override
                        public void onSuccess(Response<BaseData> response) {
                            if (response.body().getResultId() == 200) {
                                // The application context keeps the toast valid after finish
                                // closes this screen on the next line.
                                Toast.makeText(App.getInstance(), "保存成功", Toast.LENGTH_SHORT).show();
                                setResult(RESULT_CANCELED,new Intent());
                                finish();
                            } else {
                                if (response.body() != null)
                                    Toast.makeText(TeachingExerciseDetailActivity.this, response.body().getResultType(), Toast.LENGTH_SHORT).show();
                                else
                                    Toast.makeText(TeachingExerciseDetailActivity.this, "提交数据失败", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
    }

    /**
     * Rebuilt by each checkData call, keyed by input id.
     */
    Map<String, String> params;
    /**
     * Visible inputs of the last load, without any type group.
     */
    List<InputEntity> showentitys;

    private boolean checkData() {
        // A new map on each check, so values from a type group that has since been replaced are
        // not sent.
        params = new HashMap<>();
        // Hidden values go in first; a listed input with the same id then overwrites one, because
        // a later put on a HashMap wins.
        for (InputEntity entity : hiddenentitys) {
            params.put(entity.getInputId(), entity.getValue());
        }
        // The adapter's current data includes any type group added by changeType, so those inputs
        // are checked and sent too.
        List<InputEntity> entitys = getAdapter().getData();
        for (InputEntity entity : entitys) {
            params.put(entity.getInputId(), entity.getValue());
            // Stops at the first required input with an empty value; params may be partly filled
            // then, but submit is not called.
            if (entity.getRequired()) {
                String s = entity.getValue();
                if (TextUtils.isEmpty(s)) {
                    // The message is the prompt prefix followed by the input's label, so it names
                    // the missing field.
                    Toast.makeText(App.getInstance(), "请输入" + entity.getLabel(), Toast.LENGTH_SHORT).show();
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // The position indexes the adapter's data list, the same list checkData reads.
        InputEntity item = (InputEntity) getAdapter().getData().get(position);
        String inputType = item.getInputType();
        // Only imageList rows react, opening the same image screen as the camera icon; other rows
        // do nothing here.
        if ("imageList".equals(inputType)) {
            AddTeacherExerciseImgActivity.startActivity(TeachingExerciseDetailActivity.this, activityFlows);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 2 with result code 222 reloads the form; any other result is ignored.
        if (requestCode == 2 && resultCode == 222) {
            onRefresh();
        }
    }
}
