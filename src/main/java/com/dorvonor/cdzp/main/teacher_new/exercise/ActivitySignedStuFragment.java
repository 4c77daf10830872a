/*
 * Shows one paged list of the students who signed in to an activity, as the second tab of
 * ActivityStuListActivity. Requests work as in the registered tab but send typeId "N". Tapping a
 * row flips that student's isExpand flag and rebinds the row. The adapter then swaps the collapsed
 * and expanded views and shows the sign-in and sign-out times.
 */
package com.dorvonor.cdzp.main.teacher_new.exercise;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.hbzp.app.R;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.dorvonor.cdzp.app.util.SPUtil;
import com.dorvonor.cdzp.app.util.Url;
import com.dorvonor.cdzp.base.BaseRecycleViewFragment;
import com.dorvonor.cdzp.base.RecycleViewCallBack;
import com.dorvonor.cdzp.bean.teacher.ActivityStuEntity;

import java.util.List;

/**
 * 签到学生
 */

public class ActivitySignedStuFragment extends BaseRecycleViewFragment {

    private ActivitySingedExpandAdapter adapter;

    public static ActivitySignedStuFragment getInstance() {
        ActivitySignedStuFragment fragment = new ActivitySignedStuFragment();
        return fragment;
    }

    @Override
    public BaseQuickAdapter setAdapter() {
        // isSigned true makes rows show the "展开"/"收起" labels and the expand icons, so the rows act
        // as expandable.
        adapter = new ActivitySingedExpandAdapter(null,getContext(),true);
        View view = getActivity().getLayoutInflater().inflate(R.layout.header_enter_act_stu,null);
        // Hides the fourth header column. INVISIBLE keeps its width, so the remaining headers stay
        // aligned with the row columns.
        view.findViewById(R.id.tv_position4).setVisibility(View.INVISIBLE);
        adapter.addHeaderView(view);
        adapter.setHeaderFooterEmpty(false,false);
        return adapter;
    }

    @Override
    protected void init() {
        super.init();
    }

    @Override
    public void requestData(int index, SwipeRefreshLayout pullToRefreshLayout, BaseQuickAdapter adapter) {
        // The host must be ActivityStuListActivity, and both values are read again on each page
        // request.
        ActivityStuListActivity mActivity = (ActivityStuListActivity) getActivity();

        String roleId = SPUtil.getRoleId();
        // Only a roleId exactly equal to "Teacher" uses the teacher endpoint, and every other
        // value uses the kzr one.
        PostRequest request = OkGo.post("Teacher".equals(roleId) ? Url.BASEURL + "/teacher/activityStuList" : Url.BASEURL + "/kzr/activityStuList")
                .tag(this)
                .params("userFlow", SPUtil.getUserFlow())
                .params("roleId", roleId)
                .params("activityFlow", mActivity.getActivityFlow())
                .params("typeId", "N")
                .params("searchStr", mActivity.getSearchText())
                .params("pageIndex", index)
                .params("pageSize", pageSize);

        request.execute(new RecycleViewCallBack<ActivityStuEntity>(pullToRefreshLayout, adapter, index, this) {
            @Override
            protected List getSuccessList(Response<ActivityStuEntity> response) {
                return response.body().datas;
            }
        });
    }


    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        super.onItemClick(adapter, view, position);
        ActivitySingedExpandAdapter expandAdapter = (ActivitySingedExpandAdapter) adapter;
        List<ActivityStuEntity.DatasBean> data = expandAdapter.getData();
        // convert reads this flag to choose between the collapsed and expanded views.
        data.get(position).isExpand = !data.get(position).isExpand;
        // The header occupies adapter position 0, so data index n is adapter row n+1. Tapping the
        // third student (position 2) rebinds adapter row 3.
        expandAdapter.notifyItemChanged(position+1);
    }



    @Override
    public boolean isSetDivider() {
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
