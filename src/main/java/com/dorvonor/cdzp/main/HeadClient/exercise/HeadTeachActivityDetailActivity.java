/*
 * Shows a server-defined form either to add a teaching activity (empty activityFlow) or to view
 * and edit an existing one. Each load splits the returned inputs into hidden and shown ones. It
 * also keeps formMap, which holds extra input groups keyed by a select value; these groups are
 * appended after the shown inputs. The response's action decides whether the camera icon and the
 * submit footer appear. Submitting first runs checkData, which builds the parameters and stops at
 * the first empty required field. submit then posts them and finishes with a result on success.
 */
package com.dorvonor.cdzp.main.HeadClient.exercise;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.hbzp.app.R;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.dorvonor.cdzp.app.util.App;
import com.dorvonor.cdzp.app.util.SPUtil;
import com.dorvonor.cdzp.app.util.Url;
import com.dorvonor.cdzp.base.BaseRecyclerViewActivity;
import com.dorvonor.cdzp.base.DialogJsonCallback;
import com.dorvonor.cdzp.base.RecycleViewCallBack;
import com.dorvonor.cdzp.bean.BaseData;
import com.dorvonor.cdzp.bean.student.InputListData;
import com.dorvonor.cdzp.bean.student.ActionEntity;
import com.dorvonor.cdzp.bean.student.InputEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HeadTeachActivityDetailActivity extends BaseRecyclerViewActivity {
    /**
     * Opens the screen with the given activityFlow; an empty value means add mode.
     */
    public static void startActitity(Activity activity, String activityFlows) {
        Intent intent = new Intent(activity, HeadTeachActivityDetailActivity.class);
        intent.putExtra("activityFlow", activityFlows);
        activity.startActivity(intent);
    }

    /**
     * Same as startActitity, but the caller gets this screen's result under the given request
     * code.
     */
    public static void startActivityForResult(Activity activity, String activityFlows, int REQUESTCODE) {
        Intent intent = new Intent(activity, HeadTeachActivityDetailActivity.class);
        intent.putExtra("activityFlow", activityFlows);
        activity.startActivityForResult(intent, REQUESTCODE);
    }

    private HeadTeacherExerciseDetailAdapter teacherExerciseDetailAdapter;
    private View footerview;
    /**
     * Empty or null selects add mode in requestData and in setPageTitle, and it is sent as is when
     * saving.
     */
    private String activityFlows;
    /**
     * Groups of extra inputs keyed by a select input's value. It is replaced on every load and
     * read by the spinner listener.
     */
    private Map<String,List<InputEntity>> formMap;
    /**
     * Visible inputs from the last load; every list this screen shows starts with them.
     */
    List<InputEntity> showentitys;
    /**
     * Inputs that are never shown but are still submitted. checkData walks this list, so a load
     * must have finished before submit is pressed.
     */
    List<InputEntity> hiddenentitys ;

    /**
     * Reloads the form only when request code 2 comes back with result code 222.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 2 && resultCode == 222) {
            onRefresh();
        }
    }

    @Override
    protected void init() {
        activityFlows = getIntent().getStringExtra("activityFlow");
    }

    @Override
    public BaseQuickAdapter setAdapter() {
        // The adapter receives this activity as well as an empty starting list.
        teacherExerciseDetailAdapter = new HeadTeacherExerciseDetailAdapter(null, this);
        // Inflated once and reused. It is attached to the adapter only when the loaded action
        // allows saving.
        footerview = getLayoutInflater().inflate(R.layout.footer_submit, null, false);
        // checkData runs first because it both validates and fills params, and submit sends
        // whatever params holds.
        footerview.findViewById(R.id.tv_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //判断必填项是否有值
                if (checkData()) {
                    //提交数据
                    submit();
                }
            }
        });

        return teacherExerciseDetailAdapter;
    }

    private boolean canEdit = true;

    @Override
    protected boolean canRefresh() {
        // Pull-to-refresh is turned off, so the form reloads only through requestData calls such
        // as onRefresh.
        return false;
    }


    @Override
    public void requestData(int page, SwipeRefreshLayout swipeRefreshLayout, BaseQuickAdapter adapter) {
        // With no activityFlow the empty add form is fetched without an activity id; otherwise the
        // existing activity is fetched by its id.
        if (TextUtils.isEmpty(activityFlows)) {
            OkGo.<InputListData>post(Url.BASEURL + "/kzr/addActivity")
                    .tag(this)
                    .params("userFlow", SPUtil.getUserFlow())
                    .params("roleId", SPUtil.getRoleId())
                    .execute(new RecycleViewCallBack<InputListData>(swipeRefreshLayout, adapter, page, this) {

                        @Override
                        protected List getSuccessList(Response<InputListData> response) {
                            // The hidden/shown split is rebuilt from scratch on every load, so
                            // older entries never carry over.
                            List<InputEntity> inputs = response.body().inputs;
                            formMap = response.body().getFormMap();
                            hiddenentitys = new ArrayList<>();
                            showentitys = new ArrayList<>();

                            for (InputEntity entity : inputs) {
                                if (entity.isHidden) {
                                    hiddenentitys.add(entity);
                                } else {
                                    showentitys.add(entity);
                                }
                            }

                            // The footer is removed before it may be added again, so repeated
                            // loads never stack footers.
                            teacherExerciseDetailAdapter.removeAllFooterView();
                            ActionEntity actionBean = response.body().action;
                            // A non-empty upload action shows the camera icon. The icon opens the
                            // image screen for the current activityFlow, which is empty in add
                            // mode.
                            if (!TextUtils.isEmpty(actionBean.upload)) {
                                ivRightIcon.setVisibility(View.VISIBLE);
                                ivRightIcon.setImageResource(R.drawable.ic_camera);
                                ivRightIcon.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        AddHeadTeachActivityActivity.startActivity(HeadTeachActivityDetailActivity.this,activityFlows);
                                    }
                                });

                            } else {
                                ivRightIcon.setVisibility(View.GONE);
                            }


                            // A non-empty save action shows the submit footer and makes the type
                            // spinner swap in the matching input group.
                            if (!TextUtils.isEmpty(actionBean.save)) {
                                teacherExerciseDetailAdapter.setFooterView(footerview);
                                teacherExerciseDetailAdapter.setSpinnerTypeListener(new HeadTeacherExerciseDetailAdapter.SpinnerTypeListener() {
                                    @Override
                                    public void changeType(String label) {
                                        // Rebuilds the list as the shown inputs followed by the
                                        // label's group. For example, shown [A, B] and label "x"
                                        // mapped to [C] give [A, B, C]. An unknown label leaves
                                        // the list unchanged.
                                        if(formMap!=null && formMap.containsKey(label)){
                                            List<InputEntity> list  = new ArrayList<>();
                                            list.addAll(showentitys);
                                            list.addAll(formMap.get(label));
                                            teacherExerciseDetailAdapter.replaceData(list);
                                        }
                                    }
                                });

                            }

                            // The add form starts with the visible inputs only; groups appear once
                            // a type is picked.
                            List<InputEntity> list  = new ArrayList<>();
                            list.addAll(showentitys);

                            return list;
                        }
                    });
        } else {
            OkGo.<InputListData>post(Url.BASEURL + "/kzr/showActivity")
                    .tag(this)
                    .params("userFlow", SPUtil.getUserFlow())
                    .params("roleId", SPUtil.getRoleId())
                    .params("activityFlow", activityFlows)
                    .execute(new RecycleViewCallBack<InputListData>(swipeRefreshLayout, adapter, page, this) {

                        @Override
                        protected List getSuccessList(Response<InputListData> response) {
                            List<InputEntity> inputs = response.body().inputs;
                            formMap = response.body().getFormMap();
                            hiddenentitys = new ArrayList<>();
                            showentitys = new ArrayList<>();

                            for (InputEntity entity : inputs) {
                                if (entity.isHidden) {
                                    hiddenentitys.add(entity);
                                } else {
                                    showentitys.add(entity);
                                }
                            }

                            teacherExerciseDetailAdapter.removeAllFooterView();
                            ActionEntity actionBean = response.body().action;

                            // A missing action leaves the icon as it was and adds no footer, so
                            // the form cannot be submitted.
                            if(actionBean!=null) {
                                if (!TextUtils.isEmpty(actionBean.upload)) {
                                    ivRightIcon.setVisibility(View.VISIBLE);
                                    ivRightIcon.setImageResource(R.drawable.ic_camera);
                                    ivRightIcon.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            AddHeadTeachActivityActivity.startActivity(HeadTeachActivityDetailActivity.this,activityFlows);
                                        }
                                    });

                                } else {
                                    ivRightIcon.setVisibility(View.GONE);
                                }


                                if (!TextUtils.isEmpty(actionBean.save)) {

                                    teacherExerciseDetailAdapter.setFooterView(footerview);
                                    teacherExerciseDetailAdapter.setSpinnerTypeListener(new HeadTeacherExerciseDetailAdapter.SpinnerTypeListener() {
                                        @Override
                                        public void changeType(String label) {
                                            if(formMap!=null && formMap.containsKey(label)){
                                                List<InputEntity> list  = new ArrayList<>();
                                                list.addAll(showentitys);
                                                list.addAll(formMap.get(label));
                                                teacherExerciseDetailAdapter.replaceData(list);
                                            }
                                        }
                                    });
                                }
                            }

                            List<InputEntity> list  = new ArrayList<>();
                            list.addAll(showentitys);

                            // Each select input that already has a value gets its group appended,
                            // so a saved activity reopens with its type-specific fields. For
                            // example, shown [type = "x", name] with "x" mapped to [C, D] gives
                            // [type, name, C, D].
                            for(InputEntity entity:showentitys){
                                //select 是下拉列表
                                if("select".equalsIgnoreCase(entity.getInputType()) && !TextUtils.isEmpty(entity.getValue())){
                                    if(formMap!=null && formMap.containsKey(entity.getValue())){
                                        list.addAll(formMap.get(entity.getValue()));
                                    }
                                }

                            }
                            return list;
                        }
                    });
        }

    }


    @Override
    public int setPageTitle() {
        // The title follows the same empty-activityFlow rule as requestData.
        if (TextUtils.isEmpty(activityFlows)) {
            return R.string.add_teacher_exercise;
        } else {
            return R.string.show_teacher_exercise;
        }

    }

    /**
     * Posts activityFlow, empty for a new activity, together with the params map that checkData
     * built.
     */
    private void submit() {
        OkGo.<BaseData>post(Url.BASEURL + "/kzr/saveActivity")
                .tag(this)
                .params("userFlow", SPUtil.getUserFlow())
                .params("roleId", SPUtil.getRoleId())
                .params("activityFlow", activityFlows)
                .params(params)
                .execute(new DialogJsonCallback<BaseData>(this) {
                    @Override
                    public void onSuccess(Response<BaseData> response) {
                        // Only resultId 200 counts as success. On any other id the server's
                        // resultType text is shown.
                        if (response.body().getResultId() == 200) {
                            Toast.makeText(App.getInstance(), "保存成功", Toast.LENGTH_SHORT).show();
                            // A non-null Intent is returned because HeadTeachActivityListActivity
                            // refreshes its tabs only when data is non-null.
                            setResult(0, new Intent());
                            finish();
                        } else {
                            if (response.body() != null)
                                Toast.makeText(HeadTeachActivityDetailActivity.this, response.body().getResultType(), Toast.LENGTH_SHORT).show();
                            else {
                                Toast.makeText(HeadTeachActivityDetailActivity.this, "提交数据失败", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                });

    }

    /**
     * Filled by checkData and read by submit; it holds values keyed by inputId.
     */
    Map<String, String> params;

    private boolean checkData() {
        // A fresh map on each press, so values from an earlier attempt are not carried over.
        // Hidden values go in first, then visible rows; a row with the same inputId overwrites a
        // hidden value.
        params = new HashMap<String, String>();
        //提交数据包含隐藏域
        for(InputEntity entity:hiddenentitys){
            params.put(entity.getInputId(),entity.value);
        }

        // Only the rows in the adapter are validated and sent, which includes the group of the
        // selected type. Checking stops at the first required row with an empty value, and a toast
        // shows that row's label.
        for (InputEntity entity : (List<InputEntity>) getAdapter().getData()) {
            params.put(entity.getInputId(), entity.value);
            if (entity.getRequired() && TextUtils.isEmpty(entity.value)) {
                Toast.makeText(App.getInstance(), "请输入" + entity.getLabel(), Toast.LENGTH_SHORT).show();

                return false;
            }
        }
        return true;
    }


    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Tapping an imageList row opens the same image screen as the camera icon.
        List<InputEntity> data1 = getAdapter().getData();
        InputEntity entity = data1.get(position);
        if("imageList".equals(entity.inputType)){
            AddHeadTeachActivityActivity.startActivity(this,activityFlows);
        }
    }
}
