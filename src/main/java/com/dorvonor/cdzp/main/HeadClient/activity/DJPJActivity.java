/*
 * Shows a read-only grade detail: it fetches a total score and a list of titled sections from
 * gradeDetail and renders each section as a list row with one KSPJView per item. The record and
 * grade type come from the launch Intent extras "recFlow" and "gradeType" and are posted with the
 * current user's userFlow. The response callback writes into tv_score and myAdapter, so initview
 * must run before initdata creates the request. The shared titles list stays null until a
 * successful response, and the adapter reports zero rows until then.
 */
package com.dorvonor.cdzp.main.HeadClient.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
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

public class DJPJActivity extends BaseActivity {
    private MyListView lv;
    private TextView tv_score;
    /**
     * Record key read from the "recFlow" extra and sent unchanged to the server.
     */
    private String recFLow;

    private AQuery ac;
    /**
     * Replaced as a whole on each successful response; the adapter reads it directly by position.
     */
    private List<DeptGradeData.TitlesBean> titles;
    private MyAdapter myAdapter;
    private String gradeType;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_djpj);
        ac=new AQuery(this);
        // initview creates tv_score and myAdapter, which the callback started in initdata uses, so
        // this order is required.
        initview();
        initdata();

    }

    private void initdata() {
        Intent intent = getIntent();
        recFLow = intent.getStringExtra("recFlow");
        gradeType = intent.getStringExtra("gradeType");
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("userFlow", app.getUserInfoEntity().getUserFlow());
        params.put("recFlow", recFLow);
        params.put("gradeType", gradeType);
        final AjaxCallback<DeptGradeData> cb = new AjaxCallback<DeptGradeData>() {
            @Override
            public void callback(String url, DeptGradeData object, AjaxStatus status) {
                if (object != null && object.getResultId() == 200 && status.getCode() == 200) {
                    // The list is swapped before notifyDataSetChanged so the adapter redraws from
                    // the new data; a null list yields zero rows.
                    titles = object.getTitles();
                    // A total of 87 is shown as "总分:87分".
                    tv_score.setText("总分:" + object.getTotalScore() + "分");
                    myAdapter.notifyDataSetChanged();
                } else {
                    if (object != null) {
                        Toast.makeText(DJPJActivity.this, object.getResultType(), Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(DJPJActivity.this, "获取数据失败!", Toast.LENGTH_LONG).show();
                    }
                }
            }
        };
        // POSTs the three parameters, parses the reply into DeptGradeData, times out after 10000
        // ms and shows a progress dialog meanwhile.
        cb.url(Url.BASEURL + "/kzr/gradeDetail").type(DeptGradeData.class).method(AQuery.METHOD_POST).params(params).timeout(10000).progress(Utils.createDialog(this, "加载中。。。", R.style.dialog));
        ac.transformer(t).ajax(cb);
    }

    private void initview() {
        findViewById(R.id.iv_icon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the screen without setting a result.
                finish();
            }
        });
        ((TextView) findViewById(R.id.title_txt)).setText("评价详情");
        lv = (MyListView) findViewById(R.id.lv);
        tv_score = ((TextView) findViewById(R.id.score));
        myAdapter = new MyAdapter();
        lv.setAdapter(myAdapter);
    }

    /**
     * Holds the three views looked up at inflation so a recycled row can be rebound without
     * searching its layout again.
     */
    private static class ViewHolder {
        TextView title;
        TextView score;
        LinearLayout ll;

    }

    private class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Guards against the time before the response arrives or a response with no titles.
            return titles == null ? 0 : titles.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns a placeholder; getView reads each row straight from titles by position.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                ViewHolder vh = new ViewHolder();
                convertView = View.inflate(DJPJActivity.this, R.layout.item_kspj, null);
                vh.title = ((TextView) convertView.findViewById(R.id.title));
                vh.score = ((TextView) convertView.findViewById(R.id.tv_score));
                vh.ll = ((LinearLayout) convertView.findViewById(R.id.ll));
                convertView.setTag(vh);
            }

            // Every row, new or recycled, carries a ViewHolder set at inflation, so this cast
            // always finds one.
            ViewHolder holder = (ViewHolder) convertView.getTag();
            DeptGradeData.TitlesBean titlesBean = titles.get(position);
            holder.title.setText(titlesBean.getLabel());
            // A section score of 5 is shown as "(5分)".
            holder.score.setText("(" + titlesBean.getScore() + "分)");
            // A recycled row may still hold KSPJViews from the position it showed before; clearing
            // first keeps items from piling up.
            holder.ll.removeAllViews();
            // A section with null items leaves the container empty.
            if (titlesBean.getItems()!=null){
                for (DeptGradeData.TitlesBean.ItemsBean item : titlesBean.getItems()) {
                    // A fresh KSPJView is built for each item on every bind; none are reused.
                    KSPJView kspjView = new KSPJView(DJPJActivity.this);
                    kspjView.setData(item);
                    holder.ll.addView(kspjView);
                }
            }
            return convertView;
        }
    }
}
