/*
 * Shows a paged, pull-to-refresh list of records from the DATALIST endpoint, filtered by a search
 * JSON that always carries "join":"NotScore", and opens an edit screen for a tapped row. onCreate
 * reads ids and permission flags from the arguments, and onActivityCreated builds the list and
 * loads page one through getPageData. Each successful response replaces or appends rows in
 * dataList, rebuilds an optional category progress header, shows or hides the add button, and
 * decides whether pulling up for another page is allowed. The adapter draws each row as
 * label/value pairs driven by headList, and a RESULT_OK return from the edit screen reloads from
 * page one.
 */
package com.dorvonor.cdzp.fragment.student;

import android.app.Activity;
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

public class NotScoreFragment extends BaseFragment {

    /**
     * Permission flags read from the arguments; save and del are passed on to the edit screen, and
     * all three default to false.
     */
    private boolean del = false;

    private boolean save = false;

    private boolean add = false;

    private PullToRefreshListView listView;

    private ListView actualListView;

    /**
     * Inner ListView of the pull-to-refresh widget; the adapter, the click listener and the
     * category header are all attached here.
     */
    private ListView actualListView2;

    /**
     * Category header currently attached to the list, replaced on every successful response.
     */
    private View headerView;

    private String doctorFlow;

    private String deptFlow;

    private String funcFlow;

    //功能区分
    private String funcTypeId;

    /**
     * Record id from the arguments; getData uses it with flag to open that record in the edit
     * screen once.
     */
    private String dataFlow;

    /**
     * Category from the last successful response; while non-null, an extra header row sits above
     * the data and shifts click positions by one.
     */
    private CategoryProgressEntity categoryProgressEntity;

    /**
     * One-based page last requested, with pageSize rows per page; after loading pages 1 and 2,
     * pageIndex is 2 and 20 rows have been asked for.
     */
    private int pageIndex;
    private int pageSize = 10;

    /**
     * URL-encoded text of obj, rebuilt before each request.
     */
    private String searchData;

    private String title;

    private AQuery fragmentQuery;

    private List<ActivityEntity> activityList = new ArrayList<ActivityEntity>();

    private ActivityAdapter activityAdapter;

    /**
     * Rows keyed by header id; replaced by a reload and extended by a next-page load.
     */
    private List<Map<String, String>> dataList = new ArrayList<Map<String, String>>();

    /**
     * Column definitions from the last response; each row shows one label/value pair per entry, in
     * this order.
     */
    private List<HeadEntity> headList = new ArrayList<HeadEntity>();

    /**
     * Search criteria sent as searchData; callers can swap it through setObj, and getPageData adds
     * its join key to whichever object is set.
     */
    private JSONObject obj = new JSONObject();


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the ids stay null and the flags false; null ids go out as empty URL
        // parameters because the URL builders strip "null".
        if (getArguments() != null) {
            Bundle bundle = getArguments();
            doctorFlow = bundle.getString("doctorFlow");
            deptFlow = bundle.getString("deptFlow");
            funcFlow = bundle.getString("funcFlow");
            funcTypeId = bundle.getString("funcTypeId");
            dataFlow = bundle.getString("dataFlow");
            save = bundle.getBoolean("save", false);
            del = bundle.getBoolean("del", false);
            add = bundle.getBoolean("add", false);
        }

    }

    @SuppressWarnings("deprecation")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.fragment_teachactivity, container, false);
        return root;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The AQuery is bound to the inflated root and must exist before initView, which finds
        // every view through it.
        fragmentQuery = new AQuery(getView());
        activityAdapter = new ActivityAdapter();
        initView();
        // First load: a negative flag starts at page 1 and replaces the list.
        getPageData(-1);
    }

    /**
     * listview初始化
     */
    @SuppressWarnings("deprecation")
    protected void initView() {
        listView = (PullToRefreshListView) fragmentQuery.id(R.id.listView).getView();
        actualListView2 = listView.getRefreshableView();
        // Pulling down reloads from page 1; pulling up asks for the next page and appends it.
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
            // Row of the last tapped item, kept between clicks in this listener.
            private Map<String, String> dataListEntity;

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Log.d(TAG, "listView.onItemClick()");
                // Positions count header rows: one header comes before the data, plus the category
                // header when present. With a category, position 2 maps to dataList[0] and
                // positions 0 and 1 are ignored; without one, position 1 maps to dataList[0].
                if (categoryProgressEntity != null) {
                    if (i < 2) {
                        return;
                    }
                    dataListEntity = dataList.get(i - 2);
                } else {
                    dataListEntity = dataList.get(i - 1);
                }
                Intent intent = new Intent(getActivity(), EditActivity.class);
                intent.putExtra("doctorFlow", doctorFlow);
                intent.putExtra("deptFlow", deptFlow);
                intent.putExtra("title", "教学活动");
                intent.putExtra("funcTypeId", "dataInput1N");
                intent.putExtra("dataFlow", dataListEntity.get("dataFlow"));
                intent.putExtra("funcFlow", funcFlow);
                // cataFlow is sent only when a category header is showing.
                if (categoryProgressEntity != null) {
                    intent.putExtra("cataFlow", categoryProgressEntity.getCataFlow());
                }
                intent.putExtra("save", save);
                intent.putExtra("del", del);
                // Request code 0; onActivityResult reloads the list when the edit screen returns
                // RESULT_OK.
                startActivityForResult(intent, 0);
            }
        });
        actualListView2.setAdapter(activityAdapter);

        fragmentQuery.id(R.id.add_btn).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

    }

    /**
     * 获取列表数据
     */
    private void getData(final int mode) {
        // Same paging rule as getPageData: a negative mode restarts at page 1, anything else moves
        // to the next page.
        if (mode < 0) {
            pageIndex = 1;
        } else {
            pageIndex++;
        }
        try {
            searchData = URLEncoder.encode(obj.toString(), "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Unlike getPageData, this request sends the funcTypeId from the arguments and the
        // doctorFlow, and adds no join key. Null values format as the text null, which replace
        // removes so the parameter goes out empty.
        String url = String
                .format(Url.DATALIST
                        + "?userFlow=%s&deptFlow=%s&funcTypeId=%s"
                        + "&pageIndex=%s&pageSize=%s&funcFlow=%s"
                        + "&searchData=%s&roleId=%s&doctorFlow=%s",
                        app.getUserInfoEntity().getUserFlow(),
                        deptFlow,
                        funcTypeId,
                        String.valueOf(pageIndex),
                        String.valueOf(pageSize),
                        funcFlow,
                        searchData,
                        app.getUserInfoEntity().getRoleId(),
                        doctorFlow).replace("null", "");

        AjaxCallback<DataListListData> cb = new AjaxCallback<DataListListData>() {
            @Override
            public void callback(String url, DataListListData object,
                                 AjaxStatus status) {
                // The refresh spinner is stopped before the detach check, so it stops even when
                // the result is thrown away.
                listView.onRefreshComplete();
                // A detached fragment has no activity to inflate the header or show a toast, so
                // the response is dropped.
                if (getActivity() == null) {
                    return;
                }
                // Success needs both HTTP 200 and a result id of 200 in the body; anything else
                // takes the error branch.
                if (object != null && status.getCode() == 200
                        && object.getResultId() == 200) {
                    // The old category header is removed on every successful response, and a new
                    // one is added only when the response carries a category.
                    actualListView2.removeHeaderView(headerView);
                    categoryProgressEntity = object.getCategory();
                    //动作
                    DataListListData.Action action = object.getAction();
                    // The add button shows only when the response offers non-empty add text, and
                    // that text becomes its label.
                    if (action != null && !TextUtils.isEmpty(action.getAdd())) {
                        fragmentQuery.id(R.id.add_btn).visibility(View.VISIBLE).text(action.getAdd());
                    } else {
                        fragmentQuery.id(R.id.add_btn).visibility(View.GONE);
                    }
                    if (categoryProgressEntity != null) {
                        headerView = getActivity().getLayoutInflater().inflate(R.layout.categoryprogress_headview, null);
                        actualListView2.addHeaderView(headerView);
                        AQuery headAq = new AQuery(headerView);
                        headAq.id(R.id.neededNum_txt).text(String.valueOf(object.getCategory().getNeededNum()));
                        headAq.id(R.id.finishedNum_txt).text(String.valueOf(object.getCategory().getFinishedNum()));
                        headAq.id(R.id.auditedNum_txt).text(String.valueOf(object.getCategory().getAuditedNum()));
                    }
                    //判断是否有简要查询方案
                    if (object.getSearch() != null) {
                        List<SearchEntity> searchEntity = object.getSearch();
                        // The search schemes are posted as a list on the default EventBus for any
                        // subscriber to pick up.
                        EventBus.getDefault().post(searchEntity);
                    }

                    headList = object.getHead();
                    if (mode < 0) {
                        dataList = object.getDatas();
                    } else {
                        dataList.addAll(object.getDatas());
                    }

                    // Pull-up stays enabled while rows remain: with 25 rows in total and pageSize
                    // 10, page 2 gives 25 > 20, so BOTH; page 3 gives 25 > 30 false, so pulling
                    // from the start only.
                    if (object.getDataCount() > pageSize * pageIndex) {
                        listView.setMode(PullToRefreshBase.Mode.BOTH);
                    } else {
                        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    }
                    activityAdapter.notifyDataSetChanged();

                } else {
                    if (object != null) {
                        Toast.makeText(getActivity(), object.getResultType(),
                                Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(getActivity(), "获取数据失败!",
                                Toast.LENGTH_LONG).show();
                    }
                    // A failed next-page request steps pageIndex back, so going from page 2 to 3
                    // and failing leaves it at 2 and the next pull asks for page 3 again.
                    if (mode >= 0) {
                        pageIndex--;
                    }
                }
            }
        };
        cb.url(url).type(DataListListData.class);
        // The request runs asynchronously, so the code below runs before this callback and sees
        // state left by earlier responses.
        fragmentQuery.transformer(t).ajax(app.createNoHead(cb));

        //判断是否需要跳转
        if (!TextUtils.isEmpty(dataFlow) && flag) {
            flag = false;
            Intent intent = new Intent(getActivity(), EditActivity.class);
            intent.putExtra("deptFlow", deptFlow);
            intent.putExtra("title", "教学活动");
            intent.putExtra("funcTypeId", "dataInput1N");
            intent.putExtra("dataFlow", dataFlow);
            intent.putExtra("funcFlow", funcFlow);
            intent.putExtra("cataFlow", categoryProgressEntity.getCataFlow());
            intent.putExtra("save", save);
            intent.putExtra("del", del);
            startActivityForResult(intent, 0);
        }
    }

    /**
     * One-shot guard for the jump in getData; set to false after the first jump.
     */
    private boolean flag = true;


    /**
     * A negative flag reloads from page 1 and replaces the list; any other value requests the next
     * page and appends. pageIndex is advanced before the request and stepped back when a next-page
     * request fails.
     */
    public void getPageData(final int flag) {
        if (flag < 0) {
            pageIndex = 1;
        } else {
            pageIndex++;
        }
        try {
            // put replaces any earlier join value, so repeated calls never pile up keys, and every
            // request carries the NotScore filter.
            obj.put("join", "NotScore");
            searchData = URLEncoder.encode(obj.toString(), "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // funcTypeId is always dataInput1N here, whatever the arguments held, and no doctorFlow is
        // sent.
        String url = String
                .format(Url.DATALIST
                        + "?userFlow=%s&deptFlow=%s&funcTypeId=%s&roleId=%s"
                        + "&pageIndex=%s&pageSize=%s&funcFlow=%s"
                        + "&searchData=%s",
                        app.getUserInfoEntity().getUserFlow(),
                        deptFlow,
                        "dataInput1N",
                        app.getUserInfoEntity().getRoleId(),
                        String.valueOf(pageIndex),
                        String.valueOf(pageSize),
                        funcFlow,
                        searchData).replace("null", "");

        AjaxCallback<DataListListData> cb = new AjaxCallback<DataListListData>() {
            @Override
            public void callback(String url, DataListListData object,
                                 AjaxStatus status) {
                listView.onRefreshComplete();
                if (getActivity() == null) {
                    return;
                }
                if (object != null && status.getCode() == 200
                        && object.getResultId() == 200) {
                    //动作
                    DataListListData.Action action = object.getAction();
                    if (action != null && !TextUtils.isEmpty(action.getAdd())) {
                        fragmentQuery.id(R.id.add_btn).visibility(View.VISIBLE).text(action.getAdd());
                    } else {
                        fragmentQuery.id(R.id.add_btn).visibility(View.GONE);
                    }
                    // Removing the previous header first keeps at most one category header across
                    // refreshes.
                    actualListView2.removeHeaderView(headerView);
                    categoryProgressEntity = object.getCategory();
                    if (categoryProgressEntity != null) {
                        headerView = getActivity().getLayoutInflater().inflate(R.layout.categoryprogress_headview, null);
                        actualListView2.addHeaderView(headerView);
                        AQuery headAq = new AQuery(headerView);
                        headAq.id(R.id.neededNum_txt).text(String.valueOf(object.getCategory().getNeededNum()));
                        headAq.id(R.id.finishedNum_txt).text(String.valueOf(object.getCategory().getFinishedNum()));
                        headAq.id(R.id.auditedNum_txt).text(String.valueOf(object.getCategory().getAuditedNum()));
                    }

                    headList = object.getHead();
                    // A reload takes the response's list object itself; later pages are appended
                    // into that same list.
                    if (flag < 0) {
                        dataList = object.getDatas();
                    } else {
                        dataList.addAll(object.getDatas());
                    }

                    if (object.getDataCount() > pageSize * pageIndex) {
                        listView.setMode(PullToRefreshBase.Mode.BOTH);
                    } else {
                        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    }
                    activityAdapter.notifyDataSetChanged();

                } else {
                    if (object != null) {
                        Toast.makeText(getActivity(), object.getResultType(),
                                Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(getActivity(), "获取数据失败!",
                                Toast.LENGTH_LONG).show();
                    }
                    if (flag >= 0) {
                        pageIndex--;
                    }
                }
            }
        };
        cb.url(url).type(DataListListData.class);
        fragmentQuery.transformer(t).ajax(app.createNoHead(cb));


    }

    /**
     * Counts only dataList, so the ListView's header rows are added on top of getCount and are why
     * the click handler offsets positions.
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

            // Rows are recycled, so every field set below must be reset on each bind.
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity())
                        .inflate(R.layout.list_datalist_item, null);
            }
            AQuery aq = new AQuery(convertView);

            // The four image markers are hidden on every bind so a recycled row never keeps one
            // from an earlier item.
            aq.id(R.id.fj_image).visibility(View.GONE);
            aq.id(R.id.thxg_image).visibility(View.GONE);
            aq.id(R.id.wsh_image).visibility(View.GONE);
            aq.id(R.id.ysh_image).visibility(View.GONE);

            final Map<String, String> dataListEntity = dataList.get(position);

            LinearLayout lLayout = (LinearLayout) aq.id(R.id.item_layer).getView();
            // Pairs from the previous binding are cleared before one pair per headList entry is
            // added, so rows never grow across reuse.
            lLayout.removeAllViews();
            for (HeadEntity he : headList) {

                View headView = LayoutInflater.from(getActivity()).inflate(R.layout.datalist_item, null);
                TextView item_title = (TextView) headView.findViewById(R.id.item_title);
                TextView item_value = (TextView) headView.findViewById(R.id.item_value);
                item_title.setText(he.getLabel());
                // The value is looked up by the column's head id, so a row without that key shows
                // an empty value under the label.
                item_value.setText(dataListEntity.get(he.getHeadId()));
                lLayout.addView(headView);
            }


            return convertView;
        }
    }

    /**
     * Returns the live criteria object, so changes to it go into the next request.
     */
    public JSONObject getObj() {
        return obj;
    }

    /**
     * Swaps the criteria without reloading; the next getPageData adds the join key to the new
     * object and sends it.
     */
    public void setObj(JSONObject obj) {
        this.obj = obj;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK reloads from page 1; any other result leaves the list as it was.
        if (resultCode == Activity.RESULT_OK) {
            getPageData(-1);
        }
    }

}
