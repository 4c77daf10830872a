/*
 * Lists the teacher's teaching exercise activities page by page, with an add button in the title
 * bar. requestData posts the user, the role and the paging values. On success it also stores the
 * response's codeType and activityCodeTime, which are later passed to QRCodeFragment. Clicks
 * inside a row open the QR code dialog, the student list, the score screen or the detail editor,
 * or confirm and delete the activity. Adding and editing both start TeachingExerciseDetailActivity
 * with REQUEST_CODE_ADD, and any data returned from it triggers onRefresh.
 */
package com.dorvonor.cdzp.main.teacher_new.exercise;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.hbzp.app.R;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.dorvonor.cdzp.app.util.App;
import com.dorvonor.cdzp.app.util.DividerUtil;
import com.dorvonor.cdzp.app.util.SPUtil;
import com.dorvonor.cdzp.base.BaseRecyclerViewActivity;
import com.dorvonor.cdzp.base.DialogJsonCallback;
import com.dorvonor.cdzp.base.RecycleViewCallBack;
import com.dorvonor.cdzp.bean.BaseData;
import com.dorvonor.cdzp.bean.teacher.TeacherExerciseEntity;
import com.dorvonor.cdzp.main.teacher_new.adapter.TeachingExerciseAdapter;
import com.dorvonor.cdzp.view.DialogUtil;

import java.util.List;

public class TeachingExerciseActivity extends BaseRecyclerViewActivity {

    /**
     * Overwritten by each successful list response, together with codeType, so QR dialogs get the
     * values from the most recently loaded page.
     */
    private int activityCodeTime;
    private String codeType;
    public static final int REQUEST_CODE_ADD = 1;

    /**
     * A plain start with no extras; the list itself is fetched from the server.
     */
    public static void startActivity(Context context) {
        Intent intent = new Intent(context, TeachingExerciseActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void init() {

    }

    @Override
    protected boolean needDivider() {
        return false;
    }

    @Override
    protected void initViews() {
        super.initViews();
        // Software rendering is set on the list before the dashed divider decoration is added.
        recycleView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        recycleView.addItemDecoration(DividerUtil.getDashDivider(this));
        ivRightIcon.setVisibility(View.VISIBLE);
        ivRightIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The add button passes an empty activity flow, while a row tap passes that row's
                // flow with the same request code.
                TeachingExerciseDetailActivity.startActivityForResult(TeachingExerciseActivity.this, "", REQUEST_CODE_ADD);
            }
        });
    }

    @Override
    public BaseQuickAdapter setAdapter() {
        return new TeachingExerciseAdapter(null);
    }

    @Override
    public void requestData(final int pIndex, final SwipeRefreshLayout swipeRefreshLayout, final BaseQuickAdapter adapter) {
        OkGo.<TeacherExerciseEntity>post("https://api.example/pdapp/res/hbres/teacher/activityList")
                .tag(this)
                .params("userFlow", ((App) getApplication()).getUserInfoEntity().getUserFlow())
                .params("roleId", ((App) getApplication()).getUserInfoEntity().getRoleId())
                .params("pageIndex", pIndex)
                .params("pageSize", pageSize)
                .execute(new RecycleViewCallBack<TeacherExerciseEntity>(swipeRefreshLayout, adapter, pIndex, this) {

                    @Override
                    protected List getSuccessList(Response<TeacherExerciseEntity> response) {
                        // On 200 the two code fields are overwritten before the rows are returned.
                        // Otherwise the server's message, or a fixed one, is shown and null is
                        // returned.
                        if (response.body().getResultId() == 200) {
                            activityCodeTime = response.body().activityCodeTime;
                            codeType = response.body().codeType;
                            return response.body().datas;
                        } else {
                            if (response.body() != null) {
                                Toast.makeText(TeachingExerciseActivity.this, response.body().getResultType(), Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(TeachingExerciseActivity.this, "获取数据失败", Toast.LENGTH_SHORT).show();
                            }
                        }
                        return null;
                    }

                });
    }

    @Override
    public void onItemChildClick(final BaseQuickAdapter adapter, View view, final int position) {
        // Both lookups read the same position: datasBean comes from this activity's adapter and
        // data from the adapter that reported the click.
        final TeacherExerciseEntity.DatasBean datasBean = (TeacherExerciseEntity.DatasBean) getAdapter().getData().get(position);
        final TeacherExerciseEntity.DatasBean data = ((TeacherExerciseEntity.DatasBean) ((TeachingExerciseAdapter) adapter).getData().get(position));
        switch (view.getId()) {
            case R.id.tv_show_qr_code:   //显示二维码
                // The code type and code time come from the last list response, while the two
                // codes belong to this row.
                QRCodeFragment.getInstance(codeType, activityCodeTime, datasBean.qrCode1, datasBean.qrCode2).show(getSupportFragmentManager(), "qrcodefragment");

                break;
            case R.id.tv_show_stu: //查看学生
                ActivityStuListActivity.startActivity(TeachingExerciseActivity.this, datasBean.activityFlow);
                break;
            case R.id.tv_show_score:  //查看成绩
                ExerciseScoreActivity.startActivity(TeachingExerciseActivity.this, data.activityFlow);
                break;
            case R.id.rootView:  // 进入详情页面
                TeachingExerciseDetailActivity.startActivityForResult(TeachingExerciseActivity.this, datasBean.activityFlow, REQUEST_CODE_ADD);
                break;
            case R.id.bt_del: //删除键
                // The delete request is only sent from the dialog's confirm listener.
                DialogUtil.shoTipDialog(this, "提示", "确定要删除吗？", "确定", "取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Inside the listener, this is the dialog click listener rather than the
                        // activity, so the request is tagged with the listener.
                        OkGo.<BaseData>post("https://api.example/pdapp/res/hbres/teacher/delActivity")
                                .tag(this)
                                .params("userFlow", SPUtil.getUserFlow())
                                .params("roleId", SPUtil.getRoleId())
                                .params("activityFlow", datasBean.activityFlow)
                                .execute(new DialogJsonCallback<BaseData>(TeachingExerciseActivity.this) {
                                    @Override
                                    public void onSuccess(Response<BaseData> response) {
                                        if (response.body().getResultId() == 200) {
                                            // Removes the row locally at the position captured at
                                            // click time, without reloading the list.
                                            adapter.remove(position);
                                        } else {
                                            if (response.body() != null) {
                                                Toast.makeText(TeachingExerciseActivity.this, response.body().getResultType(), Toast.LENGTH_SHORT).show();
                                            } else {
                                                Toast.makeText(TeachingExerciseActivity.this, "提交数据失败", Toast.LENGTH_SHORT).show();
                                            }
                                        }

                                    }

                                });
                    }
                });
                break;


        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any non-null result from the detail screen reloads the list through onRefresh; a null
        // Intent leaves the list as it is.
        if (requestCode == REQUEST_CODE_ADD && data != null) { //添加或编辑后刷新列表
            onRefresh();
        }

    }

    @Override
    public int setPageTitle() {
        return R.string.title_teaching_exercise;
    }
}
