/*
 * Lists the exam results of one rotation, identified by the processFlow extra, and opens the
 * wrong-answer page of the one tapped. requestData fetches the list, and RecycleViewCallBack fills
 * the adapter from the response's datas field. A tap on a row's child view asks the server for
 * that result's review URL and opens it in CKKSX5WebActivity with the title "错题查看", which keeps
 * the default text size there.
 */
package com.dorvonor.cdzp.main.student.ckks;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.hbzp.app.R;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.dorvonor.cdzp.base.BaseRecyclerViewActivity;
import com.dorvonor.cdzp.base.DialogJsonCallback;
import com.dorvonor.cdzp.base.RecycleViewCallBack;
import com.dorvonor.cdzp.bean.student.ErrorListEntity;
import com.dorvonor.cdzp.bean.student.JoinExamEntity;

import java.util.List;

public class ErrorListActivity extends BaseRecyclerViewActivity {

	private String processFlow;
	private String deptName;

	public static void startActivity(Activity activity, String processFlow, String deptName) {
		Intent intent = new Intent(activity, ErrorListActivity.class);
		intent.putExtra("processFlow", processFlow);
		intent.putExtra("deptName", deptName);
		activity.startActivity(intent);
	}

	@Override
	protected void init() {
		// Both extras come from startActivity. A missing deptName prints as "null" in the title.
		processFlow = getIntent().getStringExtra("processFlow");
		deptName = getIntent().getStringExtra("deptName");
	}

	@Override
	protected void initViews() {
		super.initViews();
		// Replaces the text set from setPageTitle with the department name followed by the fixed
		// suffix.
		tvTitle.setText(deptName + "错题查看");
	}

	@Override
	public int setPageTitle() {
		return R.string.exam_error;
	}

	@Override
	public BaseQuickAdapter setAdapter() {
		return new ErrorListAdapter(null);
	}

	@Override
	public void requestData(int pageIndex, SwipeRefreshLayout refreshLayout, BaseQuickAdapter mAdapter) {
		// pageIndex goes only to RecycleViewCallBack. The request itself carries just processFlow,
		// so the server is not asked for a particular page.
		OkGo.<ErrorListEntity>get("https://app.example/pdapp/res/hbres/student/viewError")
			.tag(this)
			.params("processFlow", processFlow)
			.execute(new RecycleViewCallBack<ErrorListEntity>(refreshLayout, mAdapter, pageIndex, this) {
				@Override
				protected List getSuccessList(Response<ErrorListEntity> response) {
					return response.body().datas;
				}
			});
	}

	@Override
	public void onItemChildClick(final BaseQuickAdapter baseQuickAdapter, View view, int position) {
		// ErrorListAdapter registers clicks only on tv_error, so any child click here is the
		// review button of the row at position.
		ErrorListEntity.ErrorListBean bean = ((ErrorListAdapter) baseQuickAdapter).getData().get(position);
		OkGo.<JoinExamEntity>get("https://app.example/pdapp/res/hbres/student/viewErrorDetail")
			.tag(this)
			.params("resultsId", bean.resultsId)
			.params("processFlow", processFlow)
			.execute(new DialogJsonCallback<JoinExamEntity>(this) {
				@Override
				public void onSuccess(Response<JoinExamEntity> response) {
					// A resultId of 200 means the body carries the URL of the review page. Any
					// other result shows the server's resultType.
					if (response.body().getResultId() == 200) {   //数据正常
						String url = response.body().getTestUrl();
						CKKSX5WebActivity.startActivity(ErrorListActivity.this, url, "错题查看");
					} else {
						if (response.body() != null) {
							Toast.makeText(ErrorListActivity.this, response.body().getResultType(), Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(ErrorListActivity.this, "获取数据失败", Toast.LENGTH_SHORT).show();
						}
					}
				}
			});
	}

}
