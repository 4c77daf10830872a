/*
 * Shows a department's grading sheet: a standard score, a total score, and titled sections each
 * listing its items. initdata posts the user and department identifiers, and on success sets the
 * two score labels, stores the titles and refreshes the adapter. The adapter fills each row's item
 * area with one KSPJView per item. Tapping the overall row opens CKXQActivity for the same
 * department, and the view is scrolled to the top on create, after loading and on every resume.
 */
package com.dorvonor.cdzp.main.HeadClient.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.hbzp.app.R;
import com.dorvonor.cdzp.app.util.MyListView;
import com.dorvonor.cdzp.app.util.Url;
import com.dorvonor.cdzp.app.util.Utils;
import com.dorvonor.cdzp.base.BaseActivity;
import com.dorvonor.cdzp.main.HeadClient.entity.DeptGradeData;
import com.dorvonor.cdzp.main.HeadClient.view.KSPJView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 科室评价
 */
public class KSPJActivity extends BaseActivity {

	private String deptFlow;
	private AQuery ac;
	private MyListView lv;
	private ScrollView sv;
	/**
	 * Sections of the sheet; null until the response arrives.
	 */
	private List<DeptGradeData.TitlesBean> titles;
	private MyAdapter myAdapter;
	private TextView tv_biaozhunfen;
	private TextView tv_zongfen;
	private RelativeLayout rl_zongti;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_kspj);
		ac = new AQuery(this);
		initview();
		initdata();
	}

	private void initview() {
		findViewById(R.id.iv_icon).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				KSPJActivity.this.finish();
			}
		});
		((TextView) findViewById(R.id.title_txt)).setText("科室评价");
		sv = (ScrollView) findViewById(R.id.sv);
		// At this point the content is not loaded yet; the scroll is repeated in the callback and
		// onResume after the list changes height.
		sv.fullScroll(ScrollView.FOCUS_UP);
		rl_zongti = (RelativeLayout) findViewById(R.id.rl_zongti);
		rl_zongti.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(KSPJActivity.this, CKXQActivity.class);
				// deptFlow is read at click time, so the value set later in initdata is the one
				// passed on.
				intent.putExtra("deptFlow", deptFlow);
				startActivity(intent);
			}
		});
		lv = (MyListView) findViewById(R.id.lv);
		tv_biaozhunfen = (TextView) findViewById(R.id.tv_biaozhunfen);
		tv_zongfen = (TextView) findViewById(R.id.zongfen);
		myAdapter = new MyAdapter();
		lv.setAdapter(myAdapter);
	}

	private void initdata() {
		Intent intent = getIntent();
		deptFlow = intent.getStringExtra("deptFlow");
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("userFlow", app.getUserInfoEntity().getUserFlow());
		map.put("deptFlow", deptFlow);
		String url = Url.BASEURL + "/kzr/deptGrade";
		AjaxCallback<DeptGradeData> cb = new AjaxCallback<DeptGradeData>() {
			@Override
			public void callback(String url, DeptGradeData result, AjaxStatus status) {
				if (result != null && result.getResultId() == 200 && status.getCode() == 200) {
					// Example: an allScore of 100 displays as "标准分:100分"; the total line is built
					// the same way.
					tv_biaozhunfen.setText("标准分:" + result.getAllScore() + "分");
					tv_zongfen.setText("总分:" + result.getTotalScore() + "分");
					// Assign before notifying so getCount sees the new list.
					titles = result.getTitles();
					myAdapter.notifyDataSetChanged();
					sv.fullScroll(ScrollView.FOCUS_UP);
				} else if (result != null) {
					Toast.makeText(KSPJActivity.this, result.getResultType(), Toast.LENGTH_LONG).show();
				} else {
					Toast.makeText(KSPJActivity.this, "获取数据失败!", Toast.LENGTH_LONG).show();
				}
			}
		};
		// POST with a 10000 ms timeout and a progress dialog while loading.
		cb = cb.url(url).type(DeptGradeData.class).method(AQuery.METHOD_POST).params(map).timeout(10000);
		cb.progress(Utils.createDialog(this, "加载中。。。", R.style.dialog));
		ac.transformer(t).ajax(cb);

	}

	@Override
	public void onResume() {
		super.onResume();
		// Also runs when returning from CKXQActivity, so the sheet always reopens at the top.
		sv.fullScroll(ScrollView.FOCUS_UP);
	}

	private class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Zero rows until loaded, so getView never reads a null titles.
			return titles == null ? 0 : titles.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Holder pattern: inflate once and keep the children in the view's tag for reuse.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(KSPJActivity.this, R.layout.item_kspj, null);
				holder.title = (TextView) convertView.findViewById(R.id.title);
				holder.score = (TextView) convertView.findViewById(R.id.tv_score);
				holder.ll = (LinearLayout) convertView.findViewById(R.id.ll);
				convertView.setTag(holder);
			}
			holder = (ViewHolder) convertView.getTag();
			DeptGradeData.TitlesBean tBean = titles.get(position);
			holder.title.setText(tBean.getLabel());
			// Example: a score of 5 shows as "(5分)".
			holder.score.setText("(" + tBean.getScore() + "分)");
			// Clears item views left by the row's previous position before adding this section's
			// items.
			holder.ll.removeAllViews();
			// A section with null items shows an empty item area.
			if (tBean.getItems() != null) {
				List<DeptGradeData.TitlesBean.ItemsBean> itemsBeans = tBean.getItems();
				for (DeptGradeData.TitlesBean.ItemsBean itemsBean : itemsBeans) {
					KSPJView kspjView = new KSPJView(KSPJActivity.this);
					kspjView.setData(itemsBean);
					holder.ll.addView(kspjView);
				}
			}

			return convertView;
		}
	}

	private static class ViewHolder {
		// 标题
		TextView title;
		// 分数
		TextView score;

		LinearLayout ll;
	}

}
