/*
 * Shows a paged, pull-to-refresh expandable list in which each group is a student and each child
 * is one of that student's evaluation records, fetched from the server by POST. onCreateView
 * inflates the layout, wires the list and adapter in initview, then asks initdata for the first
 * page. initdata and its callback update the shared list, pageIndex and seachStr fields, and the
 * adapter and child-click handler read list by position. Tapping a child either shows a toast or
 * opens a detail activity with that record's identifiers.
 */
package com.dorvonor.cdzp.main.HeadClient.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.hbzp.app.R;
import com.dorvonor.cdzp.app.util.Url;
import com.dorvonor.cdzp.app.util.Utils;
import com.dorvonor.cdzp.fragment.student.BaseFragment;
import com.dorvonor.cdzp.main.HeadClient.activity.KPDetailActivity;
import com.dorvonor.cdzp.main.HeadClient.entity.EvalStudentListData;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class XYPJFragment extends BaseFragment {
    private View rootView;
    private PullToRefreshExpandableListView lv;
    private List<EvalStudentListData.DatasBean> list;
    /**
     * Fixed page size; together with pageIndex it decides whether the server has more rows to
     * load.
     */
    private Integer pageSize = 10;
    private Integer pageIndex = 1;
    private MyAdapter myAdapter;
    private AQuery aq;
    /**
     * Last search text passed to initdata, reused by both pull gestures so that refresh and
     * load-more keep the same filter.
     */
    private String seachStr;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_xypj, container, false);
        // aq must exist before initdata runs, and initview must run first too because the callback
        // touches lv and myAdapter.
        aq=new AQuery(getActivity());
        initview();
        initdata(-1,"");
        return rootView;
    }
    // mode < 0 reloads from the first page, otherwise the next page is appended
    public void initdata(final int mode, String seachStr){
        if (mode < 0) {
            pageIndex = 1;
        } else {
            // The page number is advanced before the request so it is the one sent, and it is
            // stepped back if this request fails.
            pageIndex++;
        }
        this.seachStr = seachStr;
        Map<String,Object> map=new HashMap<>();
        map.put("userFlow",app.getUserInfoEntity().getUserFlow());
        map.put("seachStr",seachStr);
        map.put("pageIndex", pageIndex);
        map.put("pageSize", pageSize);
        aq.transformer(t);
        AjaxCallback<EvalStudentListData> cback=new AjaxCallback<EvalStudentListData>(){
            @Override
            public void callback(String url, EvalStudentListData object, AjaxStatus status) {
               // Called before any result check so the pull header is reset on success and on
               // failure alike.
               lv.onRefreshComplete();
                // Success needs a parsed body, a result id of 200 and an HTTP status of 200;
                // anything else goes to the error branch.
                if(object!=null&&object.getResultId()==200&&status.getCode()==200){
                    if (mode < 0) {
                        list = object.getDatas();
                    } else {
                        // Appending relies on list having been set by an earlier reload; pull-up
                        // is only enabled after a successful load.
                        list.addAll(object.getDatas());
                    }
                    // With 25 rows in total and a page size of 10, pages 1 and 2 give 25 > 10 and
                    // 25 > 20, so both gestures stay on; page 3 gives 25 > 30 false, so only
                    // pull-down remains.
                    if (object.getDataCount() > pageSize * pageIndex) {
                        lv.setMode(PullToRefreshBase.Mode.BOTH);
                    } else {
                        lv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    }
                    myAdapter.notifyDataSetChanged();
                }else{
                   if (mode >= 0) {
                       pageIndex--;
                   }
                   // When the fragment is detached there is no context for a toast, so it returns
                   // here, after the page number has already been restored.
                   if (getActivity() == null) {
                       return;
                   }
                   // The server's resultType text is shown when a body was parsed; otherwise a
                   // generic failure message is used.
                   if(object!=null){
                        Toast.makeText(getActivity(),object.getResultType(),Toast.LENGTH_LONG).show();
                    }else{
                        Toast.makeText(getActivity(),"获取数据失败!",Toast.LENGTH_LONG).show();
                    }
                }
            }
        };
        // Times out after 10 seconds and shows a loading dialog while the request runs.
        cback.url(Url.BASEURL+"/kzr/evalStudentList")
                .type(EvalStudentListData.class)
                .method(AQuery.METHOD_POST)
                .params(map)
                .timeout(10000)
                .progress(Utils.createDialog(getActivity(), "加载中。。。", R.style.dialog));
        aq.ajax(cback);
    }
    private void initview(){
        lv= (PullToRefreshExpandableListView) rootView.findViewById(R.id.lv);
        // Passing null removes the default expand arrow from each group row.
        lv.getRefreshableView().setGroupIndicator(null);
        myAdapter=new MyAdapter();
        lv.getRefreshableView().setAdapter(myAdapter);
        lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ExpandableListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ExpandableListView> refreshView) {
                initdata(-1,seachStr);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ExpandableListView> refreshView) {
                // Any non-negative mode appends, so 1 here means load the next page.
                initdata(1,seachStr);
            }
        });
        lv.getRefreshableView().setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // Group and child positions index straight into list and each group's evals,
                // matching what the adapter shows.
                EvalStudentListData.DatasBean datasBean = list.get(groupPosition);
                EvalStudentListData.DatasBean.EvalsBean evalsBean = datasBean.getEvals().get(childPosition);
                String statusName = evalsBean.getStatusName();
                // A record still in the pending-evaluation status has no detail to open, so only a
                // toast is shown.
                if("待考评".equals(statusName)){
                    Toast.makeText(getContext(), "带教老师暂未考评", Toast.LENGTH_SHORT).show();
                    // Returning true marks the click as handled so the list does nothing more with
                    // it.
                    return true;
                }
                Intent intent=new Intent(getActivity(), KPDetailActivity.class);
                intent.putExtra("doctorFlow",datasBean.getDocFlow());
                intent.putExtra("recordFlow",evalsBean.getRecordFlow());
                intent.putExtra("processFlow",evalsBean.getProcessFlow());
                intent.putExtra("evalMonth",evalsBean.getEvalMonth());
                startActivity(intent);
                return false;
            }
        });
    }
    private class MyAdapter extends BaseExpandableListAdapter {

        @Override
        public int getGroupCount() {
            // list stays null until the first successful load, so the list shows no groups until
            // then.
            return list == null ? 0 : list.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            if(list == null){
                return 0;
            }
            // A null group reports no children; a non-null group is expected to return a non-null
            // evals list.
            return list.get(groupPosition)==null?0:list.get(groupPosition).getEvals().size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return list.get(groupPosition);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return list.get(groupPosition).getEvals().get(childPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {
            // Every group and child id is 0, which is consistent with hasStableIds returning
            // false.
            return 0;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return 0;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            ViewHolder holder=null;
            // A new row is inflated and its text views cached in a holder only when no recycled
            // view is offered; recycled rows reuse the holder from the tag.
            if(convertView==null){
                holder=new ViewHolder();
                convertView=View.inflate(getContext(),R.layout.item_xypj,null);
                holder.StuName= (TextView) convertView.findViewById(R.id.tv_name);
                holder.StuNianji= (TextView) convertView.findViewById(R.id.tv_nianji);
                holder.ZhuanYe= (TextView) convertView.findViewById(R.id.tv_zhuanye);
                holder.TeaName= (TextView) convertView.findViewById(R.id.tv_laoshi);
                convertView.setTag(holder);
            }else{
                holder= (ViewHolder) convertView.getTag();
            }
            EvalStudentListData.DatasBean datasBean = list.get(groupPosition);
            holder.StuName.setText("姓名:"+datasBean.getUserName());
            holder.StuNianji.setText("年级:"+datasBean.getSessionNumber());
            holder.ZhuanYe.setText("专业:"+datasBean.getSpeName());
            holder.TeaName.setText("带教老师:"+datasBean.getTeacherUserName());
            return convertView;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            ChildViewHolder holder=null;
            if(convertView==null){
                holder=new ChildViewHolder();
                convertView=View.inflate(getContext(),R.layout.item_ydkp,null);
                holder.Time= (TextView) convertView.findViewById(R.id.time);
                convertView.setTag(holder);
            }else{
                holder= (ChildViewHolder) convertView.getTag();
            }
            EvalStudentListData.DatasBean d = list.get(groupPosition);
            EvalStudentListData.DatasBean.EvalsBean evalsBean = d.getEvals().get(childPosition);
            // Shows the record's period as "(start~end)" using the raw start and end time values.
            holder.Time.setText("("+evalsBean.getStartTime()+"~"+evalsBean.getEndTime()+")");
            return convertView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }
    }
    /**
     * Holder for a group row's text views, stored as the row's tag so findViewById runs once per
     * inflated view.
     */
    private static class ViewHolder{
        TextView StuName,StuNianji,TeaName,ZhuanYe;
    }
    /**
     * Holder for a child row's single time text view.
     */
    private static class ChildViewHolder{
        TextView Time;
    }
}
