/*
 * Shows a paged list of system notices and opens a tapped notice's detail page. setAdapter
 * supplies a TeacherNoticeAdapter, and requestData loads one page through RecycleViewCallBack. A
 * tap fetches the notice detail, marks the row read in memory and launches CKKSX5WebActivity with
 * the returned URL and title. Both requests choose their endpoint from the stored role id and send
 * the stored user flow.
 */
package com.dorvonor.cdzp.main.teacher_new.notice;

import android.content.Context;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.hbzp.app.R;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.dorvonor.cdzp.app.util.SPUtil;
import com.dorvonor.cdzp.base.BaseRecyclerViewActivity;
import com.dorvonor.cdzp.base.DialogJsonCallback;
import com.dorvonor.cdzp.base.RecycleViewCallBack;
import com.dorvonor.cdzp.bean.student.NoticesDetailData;
import com.dorvonor.cdzp.bean.teacher.TeacherNoticeEntity;
import com.dorvonor.cdzp.main.student.ckks.CKKSX5WebActivity;

import java.util.List;

public class TeacherNoticeActivity extends BaseRecyclerViewActivity {
    /**
     * Opens the screen with no extras, so what it lists depends only on the stored role and user.
     */
    public static void startActivity(Context context) {
        Intent intent = new Intent(context, TeacherNoticeActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void init() {
    }

    @Override
    public int setPageTitle() {
        return R.string.title_teacher_notice;
    }

    @Override
    public BaseQuickAdapter setAdapter() {
        return new TeacherNoticeAdapter(null);
    }

    /**
     * Maps the role id to a list endpoint: "Teacher" goes to the teacher path, "Head" to the kzr
     * path and any other value to the student path. The request sends the page number with the
     * inherited pageSize. It is tagged with this activity so OkGo can cancel it by tag.
     */
    @Override
    public void requestData(int pageIndex, final SwipeRefreshLayout refreshLayout, final BaseQuickAdapter baseQuickAdapter) {
        String url ="";
        String roleId = SPUtil.getRoleId();
        switch(roleId){
            case "Teacher":
                url="https://notice.example/pdapp/res/hbres/teacher/getSysNotice";
                break;
            case "Head":
                url="https://notice.example/pdapp/res/hbres/kzr/getSysNotice";
                break;
            default:
                url="https://notice.example/pdapp/res/hbres/student/getSysNotice";
                break;
        }
        OkGo.<TeacherNoticeEntity>post(url)
                .params("userFlow", SPUtil.getUserFlow())
                .params("pageIndex", pageIndex)
                .params("pageSize", pageSize)
                .tag(this)
                .execute(new RecycleViewCallBack<TeacherNoticeEntity>(refreshLayout, baseQuickAdapter,pageIndex, this) {
                    @Override
                    protected List<TeacherNoticeEntity.DatasBean> getSuccessList(Response<TeacherNoticeEntity> response) {
                        // Hands the parsed response's datas list to the callback as this page's
                        // items.
                        return response.body().datas;
                    }
                });
    }

    /**
     * The row is read from the adapter by position, so the adapter must be the
     * TeacherNoticeAdapter from setAdapter or the cast fails.
     */
    @Override
    public void onItemClick(final BaseQuickAdapter adapter, View view, final int position) {
        super.onItemClick(adapter, view, position);


        final TeacherNoticeEntity.DatasBean datasBean = ((TeacherNoticeAdapter) adapter).getData().get(position);
        String url="";
        String roleId = SPUtil.getRoleId();
        // Same role mapping as requestData, here choosing the detail endpoint.
        switch(roleId){
            case "Teacher":
                url="https://notice.example/pdapp/res/hbres/teacher/sysNoticeDetail";
                break;
            case "Head":
                url="https://notice.example/pdapp/res/hbres/kzr/sysNoticeDetail";
                break;
            default:
                url="https://notice.example/pdapp/res/hbres/student/sysNoticeDetail";
                break;
        }
        //获取通知详情
        OkGo.<NoticesDetailData>post(url)
                .tag(this)
                .params("userFlow", SPUtil.getUserFlow())//用户标识
                .params("infoFlow", datasBean.recordFlow)//短消息标识
                .execute(new DialogJsonCallback<NoticesDetailData>(this) {
                    @Override
                    public void onSuccess(Response<NoticesDetailData> response) {
                        // A null body or any resultId other than 200 counts as failure. The
                        // server's resultType is shown if a body exists, otherwise a generic
                        // message, and no page opens.
                        if (response.body() == null || response.body().getResultId() != 200) {
                            if (response.body() != null) {
                                Toast.makeText(TeacherNoticeActivity.this, response.body().getResultType(), Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(TeacherNoticeActivity.this, "获取数据失败", Toast.LENGTH_SHORT).show();
                            }
                            return;
                        }

                        NoticesDetailData noticesDetailData = response.body();
                        // The flag flips only after a successful fetch and only on the local item;
                        // notifyItemChanged rebinds that row so the unread tip disappears.
                        if ("N".equals(datasBean.isRead)) {
                            //标记为已读
                            datasBean.isRead = "Y";
                            getAdapter().notifyItemChanged(position);
                        }
                        CKKSX5WebActivity.startActivity(TeacherNoticeActivity.this, noticesDetailData.getAndroidDetailUrl(), noticesDetailData.getTitle());
                    }
                });

    }

}
