/*
 * Lists the student's departments whose status is Entering, in pages of 10 with pull-to-refresh,
 * and lets the user open or delete one. getData writes the statusId filter into obj and encodes it
 * into the query. Its callback replaces or extends deptList and decides whether pull-up paging is
 * allowed. A tap opens GlobalProgressActivity for the department, while a long press asks for
 * confirmation and posts a delete request that reloads the list on success. The list is loaded
 * from page 1 on activity creation and again on every onResume; the destroy callbacks null
 * fragmentQuery and listView, which the network callbacks check before touching the view.
 */
package com.dorvonor.cdzp.fragment.student;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.hbzp.app.R;
import com.dorvonor.cdzp.bean.BaseData;
import com.dorvonor.cdzp.bean.student.DeptData;
import com.dorvonor.cdzp.bean.student.DeptEntity;
import com.dorvonor.cdzp.main.student.GlobalProgressActivity;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 转科流程
 */

public class DeptFragment_Entering extends BaseFragment {

    private PullToRefreshListView listView;
    private ListView actualListView;
    private AQuery fragmentQuery;
    private MyAdapter adapter;
    private Integer pageSize = 10;
    private Integer pageIndex = 1;
    private String searchData;

    private List<DeptEntity> deptList = new ArrayList<>();

    /**
     * Attaches the bundle as arguments only when it is non-null.
     */
    public static DeptFragment_Entering newInstance(Bundle bundle){
        DeptFragment_Entering fragment_entering=new DeptFragment_Entering();
        if (bundle!=null){
            fragment_entering.setArguments(bundle);
        }
        return fragment_entering;
    }

    /**
     * Search filter reused across requests; getData writes statusId into it each time, so a filter
     * set through setObj is still sent with statusId set to Entering.
     */
    private JSONObject obj = new JSONObject();


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created in onCreate so it exists before initView binds it to the list.
        adapter=new MyAdapter();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(TAG,"onCreateView()");
        return inflater.inflate(R.layout.fragment_dept, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        fragmentQuery = new AQuery(getView());
        initView();
        getData(-1);
    }

    protected void initView() {
        listView = (PullToRefreshListView) fragmentQuery.id(R.id.listView).getView();
        actualListView = listView.getRefreshableView();
        actualListView.setAdapter(adapter);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                getData(-1);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                getData(1);
            }
        });
        actualListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the list's header row, so data rows start at position 1 and map to
                // deptList index position - 1.
                DeptEntity entity=deptList.get(position-1);
                // The department name is stored on the application object before the progress
                // screen opens.
                app.setDeptName(entity.getDeptName());
                String deptStatusId=entity.getStatusId();//科室状态
                Intent intent = new Intent(getActivity(), GlobalProgressActivity.class);
                intent.putExtra("deptFlow", entity.getDeptFlow());
                intent.putExtra("title", entity.getDeptName());
                intent.putExtra("status", "entering");
                startActivityForResult(intent, 0);

            }
        });
        // Returning true consumes the long press, so the tap handler does not also fire for it.
        actualListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                DeptEntity entity=deptList.get(position-1);
                String deptFlow=entity.getDeptFlow();
                showDelDialog(deptFlow);
                return true;
            }
        });
        actualListView.setAdapter(adapter);
    }

    private void showDelDialog(final String deptFlow) {
        final AlertDialog.Builder builder=new AlertDialog.Builder(getActivity());
        builder.setTitle("提示");
        builder.setMessage("是否确认删除?");
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                //做删除操作
                Map<String,Object> map=new HashMap<String, Object>();
                // Sent as POST form parameters naming the user and the department to delete.
                map.put("userFlow",app.getUserInfoEntity().getUserFlow());
                map.put("deptFlow",deptFlow);
                AjaxCallback<BaseData> dcb=new AjaxCallback<BaseData>(){
                    @Override
                    public void callback(String url, BaseData object, AjaxStatus status) {
                        if (object!=null&&status.getCode()==200&&object.getResultId().intValue()==200){
                            Toast.makeText(getActivity(),"删除成功",Toast.LENGTH_LONG).show();
                            // fragmentQuery is nulled in onDestroyView, so a reply arriving after
                            // the view is gone skips the reload.
                            if (fragmentQuery!=null) {
                                getData(-1);
                            }
                        }else if (object!=null){
                            Toast.makeText(getActivity(),object.getResultType(),Toast.LENGTH_LONG).show();
                        }else {
                            Toast.makeText(getActivity(),"删除失败!",Toast.LENGTH_LONG).show();
                        }
                    }
                };
                dcb.url("https://app.example/pdapp/res/hbres/student/deleteRotationDept")
                        .type(BaseData.class).method(AQuery.METHOD_POST).params(map);
                fragmentQuery.transformer(t).ajax(dcb);
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                builder.create().dismiss();
            }
        });
        // The dialog cannot be dismissed by back or outside taps, so the user must pick confirm or
        // cancel.
        builder.setCancelable(false);
        builder.create().show();
    }


    public void getData(final int loadMode) {
        if (loadMode < 0) {
            pageIndex = 1;
        } else {
            pageIndex++;
        }
        try {
            // Overwrites the statusId key on every call, so repeated loads keep a single filter
            // entry.
            obj.put("statusId","Entering");
            searchData = URLEncoder.encode(obj.toString(), "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        String url = String.format( "https://app.example/pdapp/res/hbres/student/deptList?userFlow=%s&pageIndex=%s&pageSize=%s&searchData=%s",
                app.getUserInfoEntity().getUserFlow(), String.valueOf(pageIndex), String.valueOf(pageSize), searchData);
        // AQuery timeouts are in milliseconds, so the list request is given 10 seconds.
        AjaxCallback<DeptData> cb = new AjaxCallback<DeptData> (){
            public void callback(String url, DeptData data, AjaxStatus status) {
                // listView is nulled in onDestroy, so replies arriving after destruction return
                // here without touching the view.
                if (listView == null) {
                    return;
                }

                listView.onRefreshComplete();
                if(data!=null&&status.getCode() == 200 && data.getResultId() == 200) {

                    if (loadMode < 0) {
                        deptList = data.getDepts();
                    } else {
                        deptList.addAll(data.getDepts());
                    }

                    // With dataCount 12, page 1 gives 12 > 10 and enables pull-up; after page 2 is
                    // loaded, 12 > 20 fails and only pull-down remains.
                    if (data.getDataCount() > pageSize* pageIndex) {
                        listView.setMode(PullToRefreshBase.Mode.BOTH);
                    } else {
                        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    }
                    adapter.notifyDataSetChanged();
                }
                else if(data!=null){
                    // A failed next-page request undoes the increment, so the next pull-up retries
                    // the same page.
                    if (loadMode >= 0) {
                        pageIndex--;
                    }
                    Toast.makeText(getActivity(), data.getResultType(), Toast.LENGTH_LONG).show();
                }
                else{
                    if (loadMode >= 0) {
                        pageIndex--;
                    }
                    Toast.makeText(getActivity(),"获取数据失败!",Toast.LENGTH_LONG).show();
                }
            }
        }.url(url).type(DeptData.class).timeout(10000);
        fragmentQuery.transformer(t).ajax(app.createNoHead(cb));
    }

    /**
     * Holds a row's child views so findViewById runs only when the row is first inflated; it is
     * kept on the row view's tag.
     */
    private static class ViewHolder {
        TextView deptName;

        TextView deptTime;
        TextView childdeptName;
        TextView teacherName;
        TextView zhurenName;
        TextView score;
        TextView lunzhuanShijian;
        ProgressBar progress;
        TextView tvprogress;
    }


    private class MyAdapter extends BaseAdapter {


        @Override
        public int getCount() {
            // A null deptList counts as empty.
            return deptList == null ? 0 : deptList.size();
        }

        @Override
        public Object getItem(int position) {
            return deptList == null ? null : deptList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = View.inflate(getContext(), R.layout.item_lzz, null);
                viewHolder.deptName = (TextView) convertView.findViewById(R.id.tv_deptname);
                viewHolder.deptTime = (TextView) convertView.findViewById(R.id.tv_lunzhuantime);
                viewHolder.childdeptName = (TextView) convertView.findViewById(R.id.tv_childdept);
                viewHolder.teacherName = (TextView) convertView.findViewById(R.id.tv_teachername);
                viewHolder.zhurenName = (TextView) convertView.findViewById(R.id.tv_zhurenname);
                viewHolder.lunzhuanShijian = (TextView) convertView.findViewById(R.id.tv_lunzhuanguocheng);
                viewHolder.score = (TextView) convertView.findViewById(R.id.tv_score);
                viewHolder.progress = (ProgressBar) convertView.findViewById(R.id.progress);
                viewHolder.tvprogress = (TextView) convertView.findViewById(R.id.bili);
                convertView.setTag(viewHolder);
            }
            // Read back from the tag for both new and recycled rows.
            viewHolder = (ViewHolder) convertView.getTag();
            DeptEntity dept = deptList.get(position);
            viewHolder.deptName.setText(dept.getDeptName());
            viewHolder.deptTime.setText("轮转时间:"+dept.getRealMonth()+"个月");
            viewHolder.childdeptName.setText(dept.getSchDeptName());
            viewHolder.teacherName.setText("带教老师:"+dept.getTeacherName());
            viewHolder.zhurenName.setText("科主任:"+dept.getDeptHeadName());
            viewHolder.lunzhuanShijian.setText("轮转时间:" + dept.getStartDate() + "~" + dept.getEndDate());
            // An empty score clears the text, so a recycled row does not keep the previous
            // department's score.
            if (TextUtils.isEmpty(dept.getSchScore())) {
                viewHolder.score.setText("");
            } else {
                viewHolder.score.setText("分数:" + dept.getSchScore());
            }
            // An empty progress draws as 0; otherwise the string is parsed, so "45" fills the bar
            // to 45 and the label reads 45%.
            viewHolder.progress.setProgress(TextUtils.isEmpty(dept.getProgress()) ? 0 : Integer.valueOf(dept.getProgress()));
            viewHolder.tvprogress.setText(dept.getProgress()+"%");

            return convertView;
        }

    }

    public JSONObject getObj() {
        return obj;
    }

    public void setObj(JSONObject obj) {
        this.obj = obj;
    }

    @Override
    public void onAttach(Activity activity) {
        Log.d(TAG,"onAttach()");

        super.onAttach(activity);
    }

    @Override
    public void onStart() {
        Log.d(TAG,"onStart()");

        super.onStart();
    }

    @Override
    public void onResume() {
        Log.d(TAG,"onResume()");
        // Reloads from page 1 every time the fragment resumes, which includes returning from
        // GlobalProgressActivity.
        getData(-1);
        super.onResume();
    }

    @Override
    public void onPause() {
        Log.d(TAG,"onPause()");

        super.onPause();
    }

    @Override
    public void onStop() {
        Log.d(TAG,"onStop()");

        super.onStop();
    }

    @Override
    public void onDestroyView() {
        Log.d(TAG,"onDestroyView()");

        super.onDestroyView();
        // Dropped along with the view; the delete callback checks it before reloading.
        fragmentQuery=null;
    }

    @Override
    public void onDestroy() {
        Log.d(TAG,"onDestroy()");

        super.onDestroy();
        // Nulling listView here makes late list replies return early.
        adapter=null;
        listView=null;
    }

    @Override
    public void onDetach() {
        Log.d(TAG,"onDetach()");

        super.onDetach();
    }
}
