/*
 * Lists the user's departments for the exit exam and reloads them each time the screen resumes.
 * requestData posts userFlow, the page index and the page size, and RecycleViewCallBack fills
 * ExamineAdapter from getDepts. A tap on a row button either fetches an exam URL and opens it in
 * CKKSX5WebActivity, or opens ErrorListActivity for that department. The header's right icon shows
 * a dialog with the scoring rules.
 */
package com.dorvonor.cdzp.main.student.ckks;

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
import com.dorvonor.cdzp.app.util.SPUtil;
import com.dorvonor.cdzp.base.BaseRecyclerViewActivity;
import com.dorvonor.cdzp.base.DialogJsonCallback;
import com.dorvonor.cdzp.base.RecycleViewCallBack;
import com.dorvonor.cdzp.bean.student.CKKSData;
import com.dorvonor.cdzp.bean.student.JoinExamEntity;
import com.dorvonor.cdzp.view.DialogUtil;

import java.util.List;

/**
 * 出科考试
 */
public class ExamineActivity extends BaseRecyclerViewActivity implements View.OnClickListener {

	public static void startActivity(Context context) {
		Intent intent = new Intent(context, ExamineActivity.class);
		context.startActivity(intent);
	}
	@Override
	protected void init() {
	}

	@Override
	protected void initViews() {
		super.initViews();
		// This activity is the icon's click listener, so onClick below serves only this icon. Row
		// taps go to onItemChildClick.
		ivRightIcon.setVisibility(View.VISIBLE);
		ivRightIcon.setImageResource(R.drawable.ic_ask);
		ivRightIcon.setOnClickListener(this);
	}

	@Override
	protected boolean needDivider() {
		return false;
	}

	/**
	 * Left empty because loading happens through onRefresh in onResume.
	 */
	@Override
	protected void initData() {

	}

	@Override
	public int setPageTitle() {
		return R.string.title_examine;
	}

	@Override
	public BaseQuickAdapter setAdapter() {
		return new ExamineAdapter(this, null);
	}

	@Override
	public void requestData(int pageIndex, SwipeRefreshLayout refreshLayout, BaseQuickAdapter mAdapter) {
		OkGo.<CKKSData>post("https://app.example/pdapp/res/hbres/student/allAfterDept")
			.params("userFlow", SPUtil.getUserFlow())
			.params("pageIndex", pageIndex)
			.params("pageSize", pageSize)
			.tag(this)
			.execute(new RecycleViewCallBack<CKKSData>(refreshLayout, mAdapter, pageIndex, this) {
				@Override
				protected List getSuccessList(Response<CKKSData> response) {
					return response.body().getDepts();
				}
			});
	}

	@Override
	public void onItemChildClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
		ExamineAdapter adapter = (ExamineAdapter) baseQuickAdapter;
		CKKSData.DeptsBean deptsBean = adapter.getData().get(position);
		// The adapter registers tv_examine and tv_error. Any other id falls through and does
		// nothing.
		switch (view.getId()) {
			case R.id.tv_examine:
				// Only the exact string "Y" lets the exam start. Any other value, including null,
				// shows the refusal toast.
				if ("Y".equals(deptsBean.getCanJoinExam())) {
					loadExamWebUrl(deptsBean);
				} else {
					Toast.makeText(this, "该科室还未开始轮转或已达到最大考试次数，无法进行出科考试！", Toast.LENGTH_SHORT).show();
				}
				break;
			case R.id.tv_error:
				ErrorListActivity.startActivity(this, deptsBean.getProcessFlow(), deptsBean.getSchDeptName());
				break;
		}
	}

	private void loadExamWebUrl(CKKSData.DeptsBean deptsBean) {
		// Five values identify the exam sitting. userFlow comes from SPUtil and the others come
		// from the tapped row.
		OkGo.<JoinExamEntity>post("https://app.example/pdapp/res/hbres/student/joinExam")
			.params("userFlow", SPUtil.getUserFlow())
			.params("schDeptFlow", deptsBean.getSchDeptFlow())
			.params("resultFlow", deptsBean.getResultFlow())
			.params("processFlow", deptsBean.getProcessFlow())
			.params("deptFlow", deptsBean.getDeptFlow())
			.execute(new DialogJsonCallback<JoinExamEntity>(this) {
				@Override
				public void onSuccess(Response<JoinExamEntity> response) {
					if (response.body().getResultId() == 200) {  //数据正常
						String url = response.body().getTestUrl();
						// The title "开始考试" makes CKKSX5WebActivity keep the default text size for
						// the exam page.
						CKKSX5WebActivity.startActivity(ExamineActivity.this, url, "开始考试");
					} else {
						if (response.body() != null) {
							Toast.makeText(ExamineActivity.this, response.body().getResultType(), Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(ExamineActivity.this, "获取数据失败", Toast.LENGTH_SHORT).show();
						}
					}
				}
			});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloading on every resume also covers the first load, since initData is empty. After
		// returning from the exam page, the list shows the new score.
		onRefresh();
	}

	@Override
	public void onClick(View v) {
		DialogUtil.shoTipDialog(this, "提示", "1.出科考成绩只展示最高分\n2.若出科考核表被带教审核后成绩将不再更新\n3.查看错题只能查看最新的考试错题",
			"确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
	}
}
