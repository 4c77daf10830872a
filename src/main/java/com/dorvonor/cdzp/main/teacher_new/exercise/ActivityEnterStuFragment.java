/*
 * Shows one paged list of the students registered for an activity, as the first tab of
 * ActivityStuListActivity. The base fragment obtains the adapter from setAdapter and calls
 * requestData with a page index. Each request reads the activity id and the current search text
 * from the host activity. It posts to a teacher or kzr endpoint chosen by role, and
 * RecycleViewCallBack feeds the returned datas list into the adapter. typeId "Y" selects this
 * list, while the signed-in tab sends "N".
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
 * 报名学生
 */

public class ActivityEnterStuFragment extends BaseRecycleViewFragment {

    private ActivitySingedExpandAdapter adapter;

    public static ActivityEnterStuFragment getInstance() {
        ActivityEnterStuFragment fragment = new ActivityEnterStuFragment();
        return fragment;
    }

    @Override
    public BaseQuickAdapter setAdapter() {
        // With isSigned false, rows show the registration time in place of expand labels and the
        // expand icons stay hidden. The data starts as null and is filled by the request callback.
        adapter = new ActivitySingedExpandAdapter(null,getContext(),false);
        // The column header is inflated without a parent and attached as an adapter header.
        // setHeaderFooterEmpty(false,false) keeps the header and footer from showing alongside the
        // empty view.
        View view = getActivity().getLayoutInflater().inflate(R.layout.header_enter_act_stu,null);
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
        // The host must be ActivityStuListActivity, because any other host throws
        // ClassCastException. The activity id and search text are read on every request, so a
        // refresh picks up the latest search text.
        ActivityStuListActivity mActivity = (ActivityStuListActivity) getActivity();

        String roleId = SPUtil.getRoleId();
        // Only a roleId exactly equal to "Teacher" posts to /teacher/activityStuList. Any other
        // value, including null, posts to /kzr/activityStuList.
        PostRequest request = OkGo.post("Teacher".equals(roleId) ? Url.BASEURL + "/teacher/activityStuList" : Url.BASEURL + "/kzr/activityStuList")
                .tag(this)
                .params("userFlow", SPUtil.getUserFlow())
                .params("roleId", roleId)
                .params("activityFlow", mActivity.getActivityFlow())
                .params("typeId", "Y")
                .params("searchStr", mActivity.getSearchText())
                .params("pageIndex", index)
                .params("pageSize", pageSize);

        request.execute(new RecycleViewCallBack<ActivityStuEntity>(pullToRefreshLayout, adapter, index, this) {
            @Override
            protected List getSuccessList(Response<ActivityStuEntity> response) {
                // The page's rows are the datas list of the response body.
                return response.body().datas;
            }
        });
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
