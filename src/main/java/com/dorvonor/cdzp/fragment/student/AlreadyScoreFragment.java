/*
 * Shows a paged, pull-to-refresh list of records fetched from the data-list endpoint, where each
 * row's fields are laid out from the column heads sent in the same reply. getPageData builds the
 * query from the fragment arguments, the signed-in user and the JSON search filter in obj. Its
 * callback replaces or extends dataList, rebuilds the optional statistics header, shows or hides
 * the add button and posts any search fields on EventBus. Pull down reloads page 1 and pull up
 * asks for the next page; tapping a row opens EditActivity for that record, and a RESULT_OK return
 * triggers a fresh reload.
 */
package com.dorvonor.cdzp.fragment.student;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.hbzp.app.R;
import com.dorvonor.cdzp.app.util.Url;
import com.dorvonor.cdzp.bean.student.ActivityEntity;
import com.dorvonor.cdzp.bean.student.CategoryProgressEntity;
import com.dorvonor.cdzp.bean.student.DataListListData;
import com.dorvonor.cdzp.bean.student.HeadEntity;
import com.dorvonor.cdzp.bean.student.SearchEntity;
import com.dorvonor.cdzp.main.student.EditActivity;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * 已评分.
 * <p/>
 */
public class AlreadyScoreFragment extends BaseFragment {

    private PullToRefreshListView listView;
    private ListView actualListView2;
    private ActivityAdapter activityAdapter;
    private AQuery fragmentQuery;
    /**
     * Search filter that is serialised and URL-encoded into searchData on every request; setObj
     * swaps it, and the next getPageData call sends the new filter.
     */
    private JSONObject obj=new JSONObject();

    private int pageSize=10;
    /**
     * 1-based page last requested; getPageData sets it before the request and rolls it back when a
     * next-page request fails, so it matches the pages held in dataList.
     */
    private int pageIndex;

    private String doctorFlow;
    private String deptFlow;
    private String funcFlow;
    private String funcTypeId;
    /**
     * Replaced by each successful reply; when non-null the list carries an extra statistics header
     * row, which shifts click positions by one more.
     */
    private CategoryProgressEntity categoryProgressEntity;

    private String title;
    private String searchData;
    private List<ActivityEntity> activityList = new ArrayList<>();
    /**
     * Rows shown by the adapter, each a map from a head id to that record's cell text.
     */
    private List<Map<String, String>> dataList = new ArrayList<>();

    private boolean save,del,add;
    /**
     * Column definitions from the latest reply; getView emits one label/value pair per entry, in
     * this order.
     */
    private List<HeadEntity> headList = new ArrayList<>();
    private View headerView;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are optional; without them every flow id stays null and the three permission
        // flags stay false.
        if (getArguments()!=null){
            Bundle arg=getArguments();
            doctorFlow=arg.getString("doctorFlow");
            deptFlow=arg.getString("deptFlow");
            funcFlow=arg.getString("funcFlow");
            funcTypeId=arg.getString("funcTypeId");
            save=arg.getBoolean("save",false);
            del=arg.getBoolean("del",false);
            add=arg.getBoolean("add",false);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_teachactivity, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        fragmentQuery=new AQuery(getView());
        activityAdapter = new ActivityAdapter();
        initView();
        // -1 selects a full reload starting at page 1.
        getPageData(-1);
    }

    protected void initView() {
        listView = (PullToRefreshListView) fragmentQuery.id(R.id.listView).getView();
        actualListView2 = listView.getRefreshableView();
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                getPageData(-1);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                getPageData(1);
            }
        });
        actualListView2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position ,long id) {
                Log.d(TAG, "listView.onItemClick()");
                Map<String,String> dataListEntity;
                // The refreshable list keeps one header row ahead of the data, so positions are
                // offset by 1, or by 2 once the statistics row is added; with statistics,
                // positions 0 and 1 are headers and are ignored, and position 3 maps to dataList
                // index 1.
                if(categoryProgressEntity!=null){
                    //有统计行
                    if(position<2){
                        return;
                    }
                    dataListEntity = dataList.get(position - 2);
                }else{
                    dataListEntity = dataList.get(position-1);
                }

                Intent intent=new Intent(getActivity(), EditActivity.class);
                intent.putExtra("doctorFlow",doctorFlow);
                intent.putExtra("deptFlow",deptFlow);
                intent.putExtra("title","教学活动");
                intent.putExtra("funcTypeId","dataInput1N");
                intent.putExtra("dataFlow", dataListEntity.get("dataFlow"));
                intent.putExtra("funcFlow",funcFlow);
                if(categoryProgressEntity!=null)
                    intent.putExtra("cataFlow",categoryProgressEntity.getCataFlow());
                intent.putExtra("save",save);
                intent.putExtra("del",del);
                // Request code 0; onActivityResult reloads the list when the editor finishes with
                // RESULT_OK.
                startActivityForResult(intent, 0);
            }
        });
        actualListView2.setAdapter(activityAdapter);
        fragmentQuery.id(R.id.add_btn).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    /**
     * A negative loadMode resets to page 1 and replaces the rows; any other value advances one
     * page and appends its rows.
     */
    public void getPageData(final int loadMode) {
        if (loadMode < 0) {
            pageIndex = 1;
        } else {
            pageIndex++;
        }
        try {
            // If encoding throws, searchData keeps its previous value.
            searchData= URLEncoder.encode(obj.toString(),"UTF-8");

        } catch (Exception e) {
            e.printStackTrace();
        }
        // A null argument formats as the text null, which the replace call strips so that
        // parameter goes out empty.
        String url = String.format(Url.DATALIST + "?userFlow=%s&deptFlow=%s&funcTypeId=%s&roleId=%s&pageIndex=%s&pageSize=%s&funcFlow=%s&searchData=%s&doctorFlow=%s",
                app.getUserInfoEntity().getUserFlow(), deptFlow, funcTypeId, app.getUserInfoEntity().getRoleId(),
                String.valueOf(pageIndex),String.valueOf(pageSize),funcFlow, searchData,doctorFlow).replace("null","");
        AjaxCallback<DataListListData> cb = new AjaxCallback<DataListListData>() {
            public void callback(String url, DataListListData data, AjaxStatus status) {

                // The refresh indicator is stopped first, so it stops even when the reply is then
                // dropped because the fragment has left its activity.
                listView.onRefreshComplete();
                if (getActivity() == null) {
                    return;
                }

                if(data!=null&&status.getCode() == 200 && data.getResultId() == 200) {
                    // 获取统计行信息，判断是否增加统计行
                    // The old header is removed before a new one may be added, so repeated
                    // refreshes do not stack statistics rows or keep one the server no longer
                    // sends.
                    actualListView2.removeHeaderView(headerView);
                    categoryProgressEntity = data.getCategory();
                    DataListListData.Action action = data.getAction();
                    if (action!=null&&!TextUtils.isEmpty(action.getAdd())){
                        fragmentQuery.id(R.id.add_btn).visibility(View.VISIBLE).text(action.getAdd());
                    }else{
                        fragmentQuery.id(R.id.add_btn).visibility(View.GONE);
                    }

                    if (categoryProgressEntity != null) {
                        // A fresh header is inflated on each successful load that carries a
                        // category; its three counters come straight from that category.
                        headerView = getActivity().getLayoutInflater().inflate(R.layout.categoryprogress_headview, null);
                        actualListView2.addHeaderView(headerView);
                        AQuery headerQuery=new AQuery(headerView);
                        headerQuery.id(R.id.neededNum_txt).text(String.valueOf(data.getCategory().getNeededNum()));
                        headerQuery.id(R.id.finishedNum_txt).text(String.valueOf(data.getCategory().getFinishedNum()));
                        headerQuery.id(R.id.auditedNum_txt).text(String.valueOf(data.getCategory().getAuditedNum()));
                    }

                    if (data.getSearch() != null) {
                        List<SearchEntity> search = data.getSearch();
                        // Hands the search field list to any EventBus subscribers registered for
                        // it.
                        EventBus.getDefault().post(search);
                    }

                    headList = data.getHead();
                    if (loadMode < 0) {
                        // A reload takes the reply's list as the new dataList; the adapter reads
                        // the field on each call, so it picks up the new reference.
                        dataList = data.getDatas();
                    } else {
                        dataList.addAll(data.getDatas());
                    }

                    // Pull-up stays enabled only while the server reports more rows than the pages
                    // loaded: with 25 rows and pageSize 10, page 2 gives 25 > 20 and keeps BOTH,
                    // while page 3 gives 25 > 30, false, and leaves pull-down only.
                    if (data.getDataCount() > pageSize* pageIndex) {
                        listView.setMode(PullToRefreshBase.Mode.BOTH);
                    } else {
                        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    }
                    activityAdapter.notifyDataSetChanged();
                }
                else if(data!=null){
                    // A failed next-page request undoes the increment, so the next pull-up asks
                    // for the same page again.
                    if (loadMode >= 0) pageIndex--;
                    Toast.makeText(getActivity(), data.getResultType(), Toast.LENGTH_LONG).show();
                }
                else{
                    if (loadMode >= 0) pageIndex--;
                    Toast.makeText(getActivity(),"获取数据失败!",Toast.LENGTH_LONG).show();
                }
            }
        }.url(url).type(DataListListData.class);
        fragmentQuery.transformer(t).ajax(app.createNoHead(cb));
    }

    /**
     * Renders each record as a run of label/value views built from headList, so rows follow
     * whatever columns the server sends.
     */
    private class ActivityAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return dataList.size();
        }

        @Override
        public Object getItem(int position) {
            return dataList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.list_datalist_item, null);
            }
            AQuery itemQuery = new AQuery(convertView);

            // The four status icons are hidden on every bind, including recycled rows.
            itemQuery.id(R.id.fj_image).visibility(View.GONE);
            itemQuery.id(R.id.thxg_image).visibility(View.GONE);
            itemQuery.id(R.id.wsh_image).visibility(View.GONE);
            itemQuery.id(R.id.ysh_image).visibility(View.GONE);

            Map<String, String> dataListEntity=dataList.get(position);
            LinearLayout itemLayer = (LinearLayout) itemQuery.id(R.id.item_layer).getView();
            // A recycled row still holds the previous record's pairs, so they are cleared before
            // rebuilding.
            itemLayer.removeAllViews();
            for (HeadEntity head : headList) {
                View view = LayoutInflater.from(getActivity()).inflate(R.layout.datalist_item, null);
                TextView item_title = (TextView) view.findViewById(R.id.item_title);
                TextView item_value = (TextView) view.findViewById(R.id.item_value);
                item_title.setText(head.getLabel());
                item_value.setText(dataListEntity.get(head.getHeadId()));
                itemLayer.addView(view);
            }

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
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // RESULT_OK is a static Activity constant read through the instance; any other result
        // leaves the list as it is.
        if (getActivity().RESULT_OK==resultCode){
            getPageData(-1);
        }
    }
}
