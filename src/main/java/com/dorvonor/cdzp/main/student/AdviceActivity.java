/*
 * Lists the signed-in user's training feedback entries in a pull-to-refresh list, paged from the
 * /student/suggestions endpoint, and lets unanswered entries be edited or deleted. initdata drives
 * paging: a negative mode reloads page 1 and replaces the list, and any other mode fetches the
 * next page and appends to it. The list field is shared by the load callback, the adapter and the
 * delete callback, and each change to it is followed by notifyDataSetChanged. Tapping an
 * unanswered row opens a popup with delete, which confirms in a dialog and posts to
 * /student/delOpinions, and edit, which starts XiuGaiFankuiActivity.
 */
package com.dorvonor.cdzp.main.student;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.hbzp.app.R;
import com.dorvonor.cdzp.app.util.Url;
import com.dorvonor.cdzp.app.util.Utils;
import com.dorvonor.cdzp.base.BaseActivity;
import com.dorvonor.cdzp.bean.BaseData;
import com.dorvonor.cdzp.bean.student.AdviceData;
import com.dorvonor.cdzp.bean.student.AdviceEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdviceActivity extends BaseActivity {

	private ImageView mIvZengjia,iReturn;
	private PullToRefreshListView lv;
	MyAdapter myadapter;
	/**
	 * Rows per page, and the 1-based page last requested; pageIndex moves before a request is sent
	 * and is rolled back if a load-more fails.
	 */
	private Integer pageSize = 10, pageIndex = 1;
	/**
	 * Backing data for the adapter; it is replaced on a page-1 load and appended to on later
	 * pages.
	 */
	private List<AdviceEntity> list = new ArrayList<AdviceEntity>();
	AQuery ac;
	private TextView vTitle;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_advice);
		ac = new AQuery(this);
		initdata(-1);
		initView();
	}

	/**
	 * Reloads page 1 each time the screen comes back, so entries added or edited in the screens
	 * started from here show up on return.
	 */
	@Override
	public void onResume() {
		super.onResume();
		initdata(-1);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		ac = null;
	}

	/**
	 * Builds the paged request and sends it; mode below zero means refresh from page 1, and zero
	 * or above means load the next page.
	 */
	private void initdata(final int mode) {
		if (mode < 0)
			pageIndex = 1;
		else {
			pageIndex++;
		}
		final Map<String, Object> map = new HashMap<String, Object>();
		map.put("userFlow", app.getUserInfoEntity().getUserFlow());
		map.put("pageIndex", pageIndex);
		map.put("pageSize", pageSize);
		// Runs when the response arrives; success needs a non-null result whose resultId is 200
		// and an HTTP status of 200.
		AjaxCallback<AdviceData> b = new AjaxCallback<AdviceData>() {
			public void callback(String url, AdviceData result,
					AjaxStatus status) {
				// Called on every outcome so the pull indicator stops even when the load fails.
				lv.onRefreshComplete();
				if (result != null && result.getResultId() == 200
						&& status.getCode() == 200) {
					if (mode < 0)
						list = result.getDatas();
					else
						list.addAll(result.getDatas());
					// Pull-up stays enabled only while more rows remain: with 25 rows, page 1
					// gives 25 > 10 and page 2 gives 25 > 20, so the mode stays BOTH, but page 3
					// gives 25 > 30, which is false, so only pull-down remains.
					if (result.getDataCount() > pageSize * pageIndex) {
						lv.setMode(PullToRefreshBase.Mode.BOTH);
					} else {
						lv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
					}
					myadapter.notifyDataSetChanged();
				} else {
					// Undoes the increment from a failed load-more so that the next pull-up asks
					// for the same page again.
					if (mode >= 0)
						pageIndex--;
					if (result != null) {
						Toast.makeText(AdviceActivity.this,
								result.getResultType(), Toast.LENGTH_LONG)
								.show();
					} else {
						Toast.makeText(AdviceActivity.this, "获取数据失败!", Toast.LENGTH_LONG)
								.show();
					}
				}

			}
		};
		// POSTs the form map with a 10-second timeout and shows a loading dialog while the request
		// runs.
		b.url(Url.BASEURL + "/student/suggestions").type(AdviceData.class)
				.method(AQuery.METHOD_POST).params(map).timeout(10000)
				.progress(Utils.createDialog(this, "加载中。。。", R.style.dialog));
		ac.transformer(t).ajax(app.createNoHead(b));
	}

	private void initView() {
		mIvZengjia = (ImageView) findViewById(R.id.iv_iconr);
		iReturn = (ImageView) findViewById(R.id.iv_icon);

		vTitle = (TextView) findViewById(R.id.title_txt);
		iReturn.setImageResource(R.drawable.backjiantou);
		/** 返回键点击事件 */
		iReturn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		vTitle.setText("住培反馈");
		lv =(PullToRefreshListView) findViewById(R.id.advice_listview);
		// Shown by the ListView whenever the adapter reports no rows.
		lv.getRefreshableView().setEmptyView(View.inflate(this, R.layout.empty_view, null));
		myadapter = new MyAdapter();
		lv.getRefreshableView().setAdapter(myadapter);
		// The right-hand icon opens the screen for adding feedback; returning from it triggers the
		// onResume reload.
		mIvZengjia.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent mInten = new Intent(AdviceActivity.this,ZengjiaFanhuiActivity.class);
				startActivity(mInten);
			}
		});
		// Pull-down reloads page 1; pull-up loads the next page, which is possible only while the
		// mode is BOTH.
		lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				initdata(-1);
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				initdata(1);
			}
		});
	}

	/**
	 * Reads the outer list field on every call, so a list replaced in the load callback is picked
	 * up on the next notifyDataSetChanged.
	 */
	private class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Uses the row position as the id, because entries carry no numeric id here.
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder viewholder;
			// Inflates and caches child views only for a new row; recycled rows reuse the holder
			// stored in the tag.
			if (convertView == null) {
				viewholder = new ViewHolder();
				convertView = View.inflate(AdviceActivity.this,
						R.layout.advice_item, null);
				viewholder.vGroupIsSee = (RelativeLayout) convertView
						.findViewById(R.id.group_IsSee);
				viewholder.vContent = (TextView) convertView
						.findViewById(R.id.content_tv);
				viewholder.vAplay = (TextView) convertView
						.findViewById(R.id.applay_tv);
				viewholder.vDate = (TextView) convertView
						.findViewById(R.id.data_tv);
				viewholder.vEvaDate = (TextView) convertView
						.findViewById(R.id.eva_time);
				viewholder.vGroup = (LinearLayout) convertView
						.findViewById(R.id.show_next_ly);
				viewholder.HUIFU = (TextView) convertView
						.findViewById(R.id.huifu);
				viewholder.align = convertView.findViewById(R.id.align);
				viewholder.alighBottom = convertView
						.findViewById(R.id.alignbottom);
				convertView.setTag(viewholder);
			} else {
				viewholder = (ViewHolder) convertView.getTag();

			}
			final AdviceEntity adviceentity = list.get(position);
			viewholder.vContent.setText(adviceentity.getOpinionUserContent());
			viewholder.vDate.setText(adviceentity.getReplyTime());
			viewholder.vEvaDate.setText(adviceentity.getEvaTime());
			// An entry with no reply text can still be edited or deleted; an answered entry only
			// shows a toast when tapped.
			if (TextUtils.isEmpty(adviceentity.getOpinionReplyContent())) {
				// Final copy of the row view so that the click listener can measure and anchor to
				// it.
				final View clickView = convertView;
				// The listener is set again on every bind because recycled rows may previously
				// have held an entry in the other state.
				convertView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						View view = View.inflate(AdviceActivity.this,
								R.layout.view_pw, null);
						int[] location = new int[2];
						clickView.getLocationInWindow(location);
						// The popup is as tall as the row it belongs to, so it overlays that row
						// exactly.
						final PopupWindow pw = new PopupWindow(view,
								ViewGroup.LayoutParams.WRAP_CONTENT,
								clickView.getHeight());
						// A background drawable together with focusable lets a touch outside the
						// popup, or the back key, dismiss it.
						pw.setBackgroundDrawable(new BitmapDrawable());
						pw.setFocusable(true);
						// With RIGHT gravity the x offset counts from the right edge, so for a row
						// whose left edge is at 0 the popup sits flush right, level with the row's
						// top.
						pw.showAtLocation(clickView, Gravity.TOP
								| Gravity.RIGHT, location[0], location[1]);
						view.findViewById(R.id.shanchu).setOnClickListener(
								new View.OnClickListener() {

									@Override
									public void onClick(View v) {
										pw.dismiss();
										// Dismisses the popup first, then asks for confirmation
										// before anything is deleted.
										alertDialog(adviceentity, position);
									}
								});
						view.findViewById(R.id.bianji).setOnClickListener(
								new View.OnClickListener() {

									@Override
									public void onClick(View v) {
										Intent mIntent = new Intent(
												AdviceActivity.this,
												XiuGaiFankuiActivity.class);
										// Passes the current text and the entry's flow id so that
										// the edit screen can prefill its input and address the
										// same record.
										mIntent.putExtra("fankui",
												adviceentity
														.getOpinionUserContent());
										mIntent.putExtra(
												"traingFlow",
												adviceentity
														.getTrainingOpinionFlow());
										startActivity(mIntent);
										pw.dismiss();
									}
								});
					}
				});
				viewholder.HUIFU.setText("【未回复】");
				// In this branch the reply text is null or empty, so the reply view is blanked,
				// which clears any reply left over from a recycled row.
				viewholder.vAplay.setText(adviceentity.getOpinionReplyContent());
			} else {
				convertView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Toast.makeText(AdviceActivity.this, "管理员已回复!", Toast.LENGTH_SHORT).show();
					}
				});
				viewholder.HUIFU.setText("【回复】");
				viewholder.vAplay.setText(adviceentity.getOpinionReplyContent());
			}
			return convertView;
		}

	}

	/**
	 * Per-row cache of looked-up child views, stored as the row view's tag.
	 */
	private static class ViewHolder {
		TextView vContent, vDate, vAplay, vEvaDate;
		LinearLayout vGroup;
		TextView HUIFU;
		View align, alighBottom;
		RelativeLayout vGroupIsSee;
	}

	/**
	 * Asks for confirmation, then posts the user flow and the entry's trainingOpinionFlow to the
	 * delete endpoint; the row is removed from the list only after a successful response.
	 */
	private void alertDialog(final AdviceEntity adviceentity, final int position) {
		new AlertDialog.Builder(this)
				.setTitle("提示")
				.setMessage("是否确认删除")
				.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								Map<String, Object> map = new HashMap<String, Object>();
								map.put("userFlow", app.getUserInfoEntity()
										.getUserFlow());
								map.put("trainingOpinionFlow",
										adviceentity.getTrainingOpinionFlow());
								AjaxCallback<BaseData> callback = new AjaxCallback<BaseData>() {
									@Override
									public void callback(String url,
											BaseData object, AjaxStatus status) {
										if (object != null
												&& object.getResultId() == 200
												&& status.getCode() == 200) {
											// Toast durations 0 and 1 are the values of
											// LENGTH_SHORT and LENGTH_LONG.
											Toast.makeText(
													AdviceActivity.this,
													"删除成功", 0).show();
											// Removes the entry that was bound to the row, if it
											// is still in the list.
											list.remove(adviceentity);
											myadapter.notifyDataSetChanged();
										} else {
											if (object != null) {
												Toast.makeText(
														AdviceActivity.this,
														object.getResultType(),
														1).show();
											} else {
												Toast.makeText(
														AdviceActivity.this,
														"获取数据失败!", 1).show();
											}
										}
									}

								};

								callback.url(Url.BASEURL
										+ "/student/delOpinions")
										.type(BaseData.class)
										.method(AQuery.METHOD_POST)
										.params(map).timeout(10000);
								// Unlike the list load, this request has no progress dialog
								// attached.
								ac.transformer(t).ajax(app.createNoHead(callback));
								// The dialog closes as soon as the request is sent, without
								// waiting for the response.
								dialog.dismiss();
							}
						})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();

					}
				}).show();
	}

}
