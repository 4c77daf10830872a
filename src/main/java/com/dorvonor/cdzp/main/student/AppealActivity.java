/*
 * Shows a paged list of appeal items in the RecyclerView screen set up by
 * BaseRecyclerViewActivity, with a header view above the rows. It overrides that class's hooks:
 * init adjusts the toolbar icon, setAdapter builds the adapter and header, requestData fetches one
 * page, getLayoutId gives the layout and setPageTitle the title value. requestData posts the user
 * flow, role id and paging values through OkGo and passes the response to RecycleViewCallBack,
 * which receives the rows from getSuccessList. onCreate binds the annotated fields and the click
 * handler after super.onCreate returns. The add button opens AppealAddActivity.
 */
package com.dorvonor.cdzp.main.student;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.hbzp.app.R;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.dorvonor.cdzp.app.util.App;
import com.dorvonor.cdzp.base.BaseRecyclerViewActivity;
import com.dorvonor.cdzp.base.RecycleViewCallBack;
import com.dorvonor.cdzp.bean.student.AppealEntity;
import com.dorvonor.cdzp.main.student.exercise.AppealAdapter;
import com.dorvonor.cdzp.main.student.lecture.AppealAddActivity;

import java.util.ArrayList;
import java.util.List;

public class AppealActivity extends BaseRecyclerViewActivity {


    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.rg_group)
    RadioGroup rgGroup;

    private TextView needednum;
    private List<AppealEntity.AppealItem> itemList;
    /**
     * Makes the right toolbar icon visible with the search image, and fills itemList with one item
     * built from literal strings.
     */
    @Override
    protected void init() {
        itemList = new ArrayList<>();
        AppealEntity.AppealItem item = new AppealEntity.AppealItem("1","2","3","4");
        itemList.add(item);
        ivRightIcon.setVisibility(View.VISIBLE);
        ivRightIcon.setImageResource(R.drawable.search);
    }

    /**
     * Starts the adapter with no data, inflates a header view without a parent and keeps its count
     * text view in needednum.
     */
    @Override
    public BaseQuickAdapter setAdapter() {
        AppealAdapter adapter = new AppealAdapter(null);

        View view = getLayoutInflater().inflate(R.layout.categoryprogress_headview, null, false);
        needednum = ((TextView) view.findViewById(R.id.neededNum_txt));
        adapter.addHeaderView(view);
        // Keeps the header visible even while the list shows its empty view.
        adapter.setHeaderAndEmpty(true);
        return adapter;
    }

    /*查看诉求条目*/
    @Override
    public void requestData(int pageIndex, SwipeRefreshLayout refreshLayout, BaseQuickAdapter adapter) {
        // Tagging the request with this activity allows it to be cancelled through OkGo by tag;
        // the page number comes from the caller and the page size from the base class.
        OkGo.<AppealEntity>post("https://api.example/pdapp/res/hbres/teacher/activityList")
                .tag(this)
                .params("userFlow", ((App) getApplication()).getUserInfoEntity().getUserFlow())
                .params("roleId", ((App) getApplication()).getUserInfoEntity().getRoleId())
                .params("pageIndex", pageIndex)
                .params("pageSize", pageSize)
                .execute(new RecycleViewCallBack<AppealEntity>(refreshLayout, adapter,pageIndex,this) {
                    @Override
                    protected List getSuccessList(Response<AppealEntity> response) {
                        // Success here requires only a non-null body whose resultId is 200.
                        if (response.body() != null && response.body().getResultId() == 200) {
                            return response.body().datas;
                        } else {
                            if (response.body() != null)
                                Toast.makeText(AppealActivity.this, response.body().getResultType(), Toast.LENGTH_SHORT).show();
                            else
                                Toast.makeText(AppealActivity.this, "获取数据失败", Toast.LENGTH_SHORT).show();
                            // After showing the server message, or a generic failure text when
                            // there is no body, the method returns null, and RecycleViewCallBack
                            // handles the null list.
                            return null;
                        }
                    }

                    @Override
                    public void onError(Response<AppealEntity> response) {
                        // Logs the failure, then lets the base callback handle the error.
                        Log.d(TAG, "onError: ");
                        super.onError(response);
                    }
                });



    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);

    }

    /**
     * Only add_appeal starts another screen; btn_one writes a log line, and the search icon and
     * the other two buttons do nothing.
     */
    @OnClick({R.id.add_appeal, R.id.iv_right_icon, R.id.btn_one, R.id.btn_two, R.id.btn_three})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.add_appeal:
                startActivity(new Intent(this, AppealAddActivity.class));
                break;
            case R.id.iv_right_icon:
                break;
            case R.id.btn_one:
                Log.d(TAG, "onViewClicked:  测试bt1的点击");
                break;
            case R.id.btn_two:
                break;
            case R.id.btn_three:
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_appeal;
    }

    @Override
    public int setPageTitle() {
        return 0;
    }


}
