/*
 * Shows a teacher a paged, pull-to-refresh expandable list of students fetched by a POST request.
 * Each group row is a student record, and the children of every group are the record-type list
 * returned with that page. initData builds the request, and its callback replaces or extends data,
 * rebuilds the child map keyed by student, sets the pull mode by whether more rows remain, and
 * asks MyAdapter to redraw. MyAdapter and the child-click listener both read data and child, and
 * the listener uses a record type's id to pick the next screen. The callback uses vListView and
 * adapter, so initView must set them before any response arrives.
 */
package com.dorvonor.cdzp.main.teacher_new;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.hbzp.app.R;
import com.dorvonor.cdzp.base.BaseActivity;
import com.dorvonor.cdzp.main.teacher_new.bean.StuListEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <pre>
 *     desc   : 教师端学生列表界面
 * </pre>
 */
public class StulistFragmentActivity extends BaseActivity {
	/**
	 * Page counter that starts at 1. initData resets it for a refresh, advances it for each
	 * further page, and steps it back when loading that page fails.
	 */
	private int pageIndex = 1;
	/**
	 * Rows requested per page. The callback also multiplies it by pageIndex to decide whether the
	 * server holds more rows.
	 */
	private int pageSize = 10;
	/**
	 * Student rows in display order. A refresh swaps in the response's list object, while loading
	 * more appends to the current one.
	 */
	private List<StuListEntity.DoctorListBean> data = new ArrayList<>();
	/**
	 * Children keyed by the student bean itself, so lookups rely on that bean's equals and
	 * hashCode. The map is rebuilt from scratch after every successful load.
	 */
	private Map<StuListEntity.DoctorListBean,List<StuListEntity.RecTypeListBean>> child;
	AQuery ac;
	private PullToRefreshExpandableListView vListView;
	private MyAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_stulist);
		ac = new AQuery(this);
		// Requests the first page before the views exist. The asynchronous callback runs only
		// after onCreate has gone on to initView.
		initData(-1);
		initView();
		setListener();
	}

	/**
	 * A type below zero reloads from page 1; any other value fetches the next page. Example: with
	 * pageIndex 2, type 1 requests page 3, and if that fails pageIndex returns to 2, so the next
	 * pull asks for page 3 again.
	 */
	private void initData(final int type) {
		if(type<0) {
			pageIndex = 1;
		}else{
			pageIndex++;
		}
		Map<String,Object> map = new HashMap<>();
		map.put("userFlow",app.getUserInfoEntity().getUserFlow());
		map.put("studentName","");
		map.put("biaoJi","");
		map.put("pageIndex",pageIndex);
		map.put("pageSize",pageSize);

		AjaxCallback<StuListEntity> callback = new AjaxCallback<StuListEntity>(){
			@Override
			public void callback(String url, StuListEntity entity, AjaxStatus status) {
				// Stops the pull animation before checking the result, so it ends on both success
				// and failure.
				vListView.onRefreshComplete();
				// Success needs a non-null body, HTTP status 200, and a result id of 200 inside
				// the body.
				if (entity != null && status.getCode() == 200 && entity.getResultId() == 200) {
					if(type<0){
						data = entity.getDoctorList();
					}else{
						data.addAll(entity.getDoctorList());
					}
					// Every student is mapped to the same record-type list from this response, so
					// all groups show identical children. Students from earlier pages are re-keyed
					// to the latest list.
					child = new HashMap<>();
					for(int i=0;i<data.size();i++){
						child.put(data.get(i),entity.getRecTypeList());
					}
					// More rows remain when the total count exceeds the rows the loaded pages can
					// hold. Example: with dataCount 25 and pageSize 10, after page 2 (20 rows) 25
					// > 20 keeps pull-up on; after page 3 (30 rows) only pull-down is left.
					if(entity.getDataCount()>pageSize*pageIndex) {
						vListView.setMode(PullToRefreshBase.Mode.BOTH);
					}else{
						vListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
					}
					adapter.notifyDataSetChanged();
				} else {
					// Only a failed next-page load rolls the counter back; a failed refresh leaves
					// it at 1.
					if(type>=0){
						pageIndex--;
					}
					// Shows the server's result text when a body came back, otherwise a generic
					// failure message.
					if (entity != null) {
						Toast.makeText(StulistFragmentActivity.this, entity.getResultType(), Toast.LENGTH_LONG).show();
					} else {
						Toast.makeText(StulistFragmentActivity.this, "获取数据失败!", Toast.LENGTH_LONG).show();
					}
				}
			}
		};
		callback.url("https://app.example/pdapp/res/hbres/teacher/studentList")
				.type(StuListEntity.class).timeout(10000).params(map).method(AQuery.METHOD_POST);
		// Sends the request asynchronously; the callback above runs on the response or after the
		// 10-second timeout.
		ac.transformer(t).ajax(app.createNoHead(callback));
	}

	protected void initView() {
		((TextView) findViewById(R.id.title)).setText("学员列表");
		vListView = (PullToRefreshExpandableListView) findViewById(R.id.expandlistView);
		// Removes the default expand arrow from group rows.
		vListView.getRefreshableView().setGroupIndicator(null);
		adapter = new MyAdapter();
		vListView.getRefreshableView().setAdapter(adapter);
		// OnRefreshListener2 handles the two pull directions separately: pulling down reloads page
		// 1 and pulling up fetches the next page. Which directions are active is set by the mode
		// chosen in the load callback.
		vListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ExpandableListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ExpandableListView> refreshView) {
				initData(-1);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ExpandableListView> refreshView) {
				initData(1);
			}
		});
		vListView.getRefreshableView().setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView expandableListView, View view, int i, int i1, long l) {
				Intent intent;
				Bundle bundle;
				// i is the group (the student) and i1 is the child (the record type). The record
				// type's id picks the screen and which of the student's flow ids it receives; an
				// unlisted id opens nothing.
				switch (child.get(data.get(i)).get(i1).getId()){
					case "DOPS":
						intent = new Intent(StulistFragmentActivity.this, ClinicActivity.class);
						bundle = new Bundle();
						bundle.putString("resultFlow",data.get(i).getResultFlow());
						bundle.putString("recFlow",data.get(i).getDopsRecFlow());
						bundle.putString("recType","DOPS");
						intent.putExtras(bundle);
						startActivity(intent);
						break;
					case "Mini_CEX":
						intent = new Intent(StulistFragmentActivity.this, MiniActivity.class);
						bundle = new Bundle();
						bundle.putString("recFlow",data.get(i).getMiniCexRecFlow());
						bundle.putString("resultFlow",data.get(i).getResultFlow());
						bundle.putString("recType","Mini_CEX");
						intent.putExtras(bundle);
						startActivity(intent);
						break;
					// registry types share the record list screen
					case "CaseRegistry":
					case "DiseaseRegistry":
					case "SkillRegistry":
					case "OperationRegistry":
					case "CampaignNoItemRegistry":
						intent = new Intent(StulistFragmentActivity.this, RecDataListActivity.class);
						bundle = new Bundle();
						bundle.putString("docFlow",data.get(i).getDoctorFlow());
						bundle.putString("resultFlow",data.get(i).getResultFlow());
						bundle.putString("processFlow",data.get(i).getProcessFlow());
						bundle.putString("biaoji","");
						// Passes the real type id on, so the single list screen can tell the five
						// registry kinds apart.
						bundle.putString("recType",child.get(data.get(i)).get(i1).getId());
						intent.putExtras(bundle);
						startActivity(intent);
						break;
					case "AfterSummary":
						intent = new Intent(StulistFragmentActivity.this, ComFormActivity.class);
						bundle = new Bundle();
						bundle.putString("resultFlow",data.get(i).getResultFlow());
						bundle.putString("recType","AfterSummary");
						bundle.putString("recFlow",data.get(i).getAfterSumRecFlow());
						// Only this screen also receives the student's summary status id along
						// with its record flow.
						bundle.putString("afterSumStatusId",data.get(i).getAfterSumStatusId());
						intent.putExtras(bundle);
						startActivity(intent);
						break;
					case "AfterEvaluation":
						intent = new Intent(StulistFragmentActivity.this, FormActivity.class);
						bundle = new Bundle();
						bundle.putString("resultFlow",data.get(i).getResultFlow());
						bundle.putString("recType","AfterEvaluation");
						bundle.putString("recFlow",data.get(i).getAfterEvaRecFlow());
						intent.putExtras(bundle);
						startActivity(intent);
						break;
					default:
						break;
				}
				// Returning false leaves the click unconsumed, so the list still runs its default
				// handling after the new screen starts.
				return false;
			}
		});
	}

	protected void setListener() {

	}


	private class StudentsExpandEntity {
		int typeId;
		String typeName;

		public String getName() {
			return typeName;
		}

		public void setName(String name) {
			this.typeName = name;
		}

		public int getId() {
			return typeId;
		}

		public void setId(int id) {
			this.typeId = id;
		}
	}

	/**
	 * Kept in the group row's tag so a recycled row skips the findViewById lookups.
	 */
	private static class ViewHolder {
		private TextView vName;
		private TextView vScore;
		private TextView vStar;
		private TextView vEnd;
		private TextView vHead;
		private ImageView vStatues;
	}

	private static class ViewChildHolder {
		private TextView vbl_tv;
		private ImageView vbl_iv;
	}

	/**
	 * Holds no state of its own and reads data and child on every call, so notifyDataSetChanged is
	 * enough to show a new load.
	 */
	public class MyAdapter extends BaseExpandableListAdapter {

		public Object getChild(int groupPosition, int childPosition) {
			return child.get(data.get(groupPosition)).get(childPosition);
		}

		/**
		 * Ids are plain positions, so a row's id follows its place in the list rather than the
		 * student or record type.
		 */
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		public int getChildrenCount(int groupPosition) {
			// Positions past the end of data report no children instead of indexing out of range.
			if (groupPosition >= data.size()){
				return 0;
			}
			StuListEntity.DoctorListBean entity = data.get(groupPosition);
			return child.get(entity).size();
		}


		public Object getGroup(int groupPosition) {
			return data.get(groupPosition);
		}

		public int getGroupCount() {
			// A null list counts as zero groups.
			return data == null ? 0 : data.size();
		}


		public long getGroupId(int groupPosition) {
			return groupPosition;
		}


		public View getGroupView(int groupPosition, final boolean isExpanded, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(StulistFragmentActivity.this).inflate(R.layout.studentsexpand_item, null);
				holder.vName = (TextView) convertView.findViewById(R.id.name_tv);
				holder.vScore = (TextView) convertView.findViewById(R.id.score_tv);
				holder.vStar = (TextView) convertView.findViewById(R.id.start_date_tv);
				holder.vEnd = (TextView) convertView.findViewById(R.id.end_date_tv);
				holder.vHead = (TextView) convertView.findViewById(R.id.head_iv);
				holder.vStatues = (ImageView) convertView.findViewById(R.id.state_iv);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.vName.setText(data.get(groupPosition).getDoctorName());
			holder.vStar.setText("开始时间："+ data.get(groupPosition).getSchStartDate());
			holder.vEnd.setText("结束时间："+ data.get(groupPosition).getSchEndDate());
			holder.vScore.setText("考核分数："+ data.get(groupPosition).getScore());
			// Only these three status texts set an icon. Any other status keeps the image a
			// recycled row showed before.
			if ("轮转中".equals(data.get(groupPosition).getStatusDesc())) {
				holder.vStatues.setImageResource(R.drawable.lunzhuang);
			} else if ("已出科".equals(data.get(groupPosition).getStatusDesc())) {
				holder.vStatues.setImageResource(R.drawable.chuk);
			}else if ("未入科".equals(data.get(groupPosition).getStatusDesc())) {
				holder.vStatues.setImageResource(R.drawable.wrk);
			}
			// head_iv is a TextView in this layout and shows the doctor type name.
			holder.vHead.setText(data.get(groupPosition).getDoctorTypeName());
			return convertView;
		}

		public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
			ViewChildHolder holder;
			if (convertView == null) {
				holder = new ViewChildHolder();
				convertView = LayoutInflater.from(StulistFragmentActivity.this).inflate(R.layout.studentchild_item, null);
				holder.vbl_tv = (TextView) convertView.findViewById(R.id.bl_tv);
				holder.vbl_iv = (ImageView) convertView.findViewById(R.id.bl_iv);
				convertView.setTag(holder);
			} else {
				holder = (ViewChildHolder) convertView.getTag();
			}
			// Child rows show the record type's name, with an icon chosen by its id below; unknown
			// ids fall back to the case-registry icon.
			holder.vbl_tv.setText(child.get(data.get(groupPosition)).get(childPosition).getName().toString());

			switch (child.get(data.get(groupPosition)).get(childPosition).getId()){
				case "CaseRegistry":
					holder.vbl_iv.setImageResource(R.drawable.dbl);
					break;
				case "DiseaseRegistry":
					holder.vbl_iv.setImageResource(R.drawable.bz);
					break;
				case "SkillRegistry":
					holder.vbl_iv.setImageResource(R.drawable.czjn);
					break;
				case "OperationRegistry":
					holder.vbl_iv.setImageResource(R.drawable.ss);
					break;
				case "CampaignNoItemRegistry":
					holder.vbl_iv.setImageResource(R.drawable.hd);
					break;
				case "DOPS":
					holder.vbl_iv.setImageResource(R.drawable.sylc);
					break;
				case "Mini_CEX":
					holder.vbl_iv.setImageResource(R.drawable.symn);
					break;
				case "AfterSummary":
					holder.vbl_iv.setImageResource(R.drawable.ckxj1);
					break;
				case "AfterEvaluation":
					holder.vbl_iv.setImageResource(R.drawable.syck);
					break;
				default:
					holder.vbl_iv.setImageResource(R.drawable.dbl);
			}
			return convertView;
		}

		/**
		 * Returning true lets the child-click listener set in initView receive taps.
		 */
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}

		public boolean hasStableIds() {
			return true;
		}
	}

}
