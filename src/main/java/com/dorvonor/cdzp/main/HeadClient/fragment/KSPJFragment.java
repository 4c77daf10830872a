/*
 * Shows the grading sheet for one department, taken from the deptFlow fragment argument and loaded
 * from /kzr/deptGrade. The header shows the standard and total scores. Each title row lists its
 * items as KSPJView children built on the fly. Tapping the overall-evaluation row opens
 * CKXQActivity for the same department. The outer ScrollView is sent back to the top when the view
 * is built, after data arrives, and on every resume.
 */
package com.dorvonor.cdzp.main.HeadClient.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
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
import com.dorvonor.cdzp.fragment.student.BaseFragment;
import com.dorvonor.cdzp.main.HeadClient.activity.CKXQActivity;
import com.dorvonor.cdzp.main.HeadClient.entity.DeptGradeData;
import com.dorvonor.cdzp.main.HeadClient.view.KSPJView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 科室评价中的具体项目评价
 */
public class KSPJFragment extends BaseFragment {
    View rootView;
    private AQuery ac;
    /**
     * Sections of the sheet; null until a successful load, so the list starts empty.
     */
    private List<DeptGradeData.TitlesBean> titles;
    private String deptFlow;//科室主键
    private MyListView lv;
    private MyAdapter myAdapter;
    private TextView tv_biaozhunfen;
    private TextView tv_zongfen;
    private RelativeLayout rl_zongti;//总体评价
    private ScrollView sv;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_kspj, container, false);
        ac = new AQuery(getActivity());
        initview();
        initdata();
        return rootView;
    }

    private void initdata() {
        // deptFlow is read from the arguments on each load; without arguments it stays null and is
        // sent as null.
        Bundle arguments = getArguments();
        if (arguments != null) {
            deptFlow = arguments.getString("deptFlow");
        }
        Map<String, Object> map = new HashMap<>();
        // The map is sent as the POST form, pairing the current user with the department.
        map.put("userFlow", app.getUserInfoEntity().getUserFlow());
        map.put("deptFlow", deptFlow);
        final AjaxCallback<DeptGradeData> callback = new AjaxCallback<DeptGradeData>() {
            @Override
            public void callback(String url, DeptGradeData object, AjaxStatus status) {
                // Responses arriving after the fragment has left its activity are ignored, since
                // the toasts need the activity as context.
                if (getActivity() == null) {
                    return;
                }
                // Success needs a body, a resultId of 200 and HTTP status 200; only then are the
                // scores and sections replaced.
                if (object != null && object.getResultId() == 200 && status.getCode() == 200) {
                    tv_biaozhunfen.setText("标准分:" + object.getAllScore() + "分");
                    tv_zongfen.setText("总分:" + object.getTotalScore() + "分");
                    titles = object.getTitles();
                    myAdapter.notifyDataSetChanged();
                    // Returns to the top once the new rows change the list's height.
                    sv.fullScroll(ScrollView.FOCUS_UP);
                } else {
                    if (object != null) {
                        Toast.makeText(getActivity(), object.getResultType(), Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(getActivity(), "获取数据失败!", Toast.LENGTH_LONG).show();
                    }
                }
            }
        };
        // method(1) is AQuery's POST; the call times out after 10 seconds and shows a loading
        // dialog.
        callback.url(Url.BASEURL + "/kzr/deptGrade").type(DeptGradeData.class).method(1).params(map).timeout(10000).progress(Utils.createDialog(getActivity(), "加载中。。。", R.style.dialog));
        ac.transformer(t).ajax(callback);
    }

    private void initview() {
        sv = (ScrollView) rootView.findViewById(R.id.sv);
        // Scrolls to the top before any data is loaded; it is repeated after loading and on
        // resume.
        sv.fullScroll(ScrollView.FOCUS_UP);
        rl_zongti = (RelativeLayout) rootView.findViewById(R.id.rl_zongti);
        rl_zongti.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(getActivity(),CKXQActivity.class);
                // deptFlow is read when the row is tapped, so it holds whatever the last load took
                // from the arguments.
                intent.putExtra("deptFlow",deptFlow);
                startActivity(intent);
            }
        });
        lv = (MyListView) rootView.findViewById(R.id.lv);
        tv_biaozhunfen = (TextView) rootView.findViewById(R.id.tv_biaozhunfen);
        tv_zongfen = (TextView) rootView.findViewById(R.id.zongfen);
        myAdapter = new MyAdapter();
        lv.setAdapter(myAdapter);
    }

    private class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Row count follows titles; a null list gives no rows.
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
            // New rows cache their views in a holder; recycled rows reuse the one in the tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(getActivity(), R.layout.item_kspj, null);
                holder.title = (TextView) convertView.findViewById(R.id.title);
                holder.score = (TextView) convertView.findViewById(R.id.tv_score);
                holder.ll = (LinearLayout) convertView.findViewById(R.id.ll);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            DeptGradeData.TitlesBean titlesBean = titles.get(position);
            holder.title.setText(titlesBean.getLabel());
            holder.score.setText("(" + titlesBean.getScore() + "分)");
            // Recycled rows still hold the item views of the section they last showed, so these
            // are cleared before refilling, or rows would stack duplicates.
            holder.ll.removeAllViews();
            // A section with null items shows only its title and score.
            if (titlesBean.getItems() != null) {
                for (DeptGradeData.TitlesBean.ItemsBean item : titlesBean.getItems()) {
                    // One KSPJView is created per item on every bind and given that item's data.
                    KSPJView kspjView = new KSPJView(getContext());
                    kspjView.setData(item);
                    holder.ll.addView(kspjView);
                }
            }
            return convertView;
        }
    }

    private static class ViewHolder {
        TextView title;
        TextView score;
        LinearLayout ll;
    }

    @Override
    public void onResume() {
        super.onResume();
        // sv is set in onCreateView, which runs before onResume, so each return to this screen
        // starts at the top of the sheet.
        sv.fullScroll(ScrollView.FOCUS_UP);
    }
}
