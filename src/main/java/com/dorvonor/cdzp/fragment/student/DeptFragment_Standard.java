/*
 * Shows a paged, pull-to-refresh list of departments for the current user, fetched from a remote
 * list endpoint. initView wires the pull gestures to getData. getData builds the request from the
 * shared page counters and the obj filter, and its callback replaces or extends deptList before
 * MyAdapter redraws from it. pageIndex, deptList and obj are shared between the request code, the
 * callback and the adapter, and getObj/setObj let callers swap the filter object before getData
 * writes its status key into it. The list loads page one on activity creation and again on every
 * resume.
 */
package com.dorvonor.cdzp.fragment.student;

import android.app.Activity;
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
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.hbzp.app.R;
import com.dorvonor.cdzp.bean.student.DeptData;
import com.dorvonor.cdzp.bean.student.DeptEntity;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class DeptFragment_Standard extends BaseFragment {
    private PullToRefreshListView listView;
    private ListView actualListView;
    private MyAdapter adapter;
    /**
     * pageSize is fixed at 10; pageIndex is one-based, is advanced before a request is sent, and
     * is rolled back if a load-more request fails.
     */
    private Integer pageSize = 10;
    private Integer pageIndex = 1;
    private AQuery fragmentQuery;
    /**
     * Backing list for MyAdapter; a first-page load replaces it wholesale and a load-more appends
     * to it.
     */
    private List<DeptEntity> deptList = new ArrayList<DeptEntity>();

    private String searchData;
    /**
     * Filter object that getData serialises, URL-encodes into searchData and sends as a query
     * parameter; getData writes statusId into it on every call.
     */
    private JSONObject obj = new JSONObject();

    /**
     * Attaches args only when they are non-null, so a null bundle leaves the fragment with no
     * arguments.
     */
    public static DeptFragment_Standard newInstance(Bundle args) {
        DeptFragment_Standard fragment = new DeptFragment_Standard();
        if (args != null) {
            fragment.setArguments(args);
        }
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();
        adapter = new MyAdapter();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Log.d(TAG, "onCreateView()");
        return inflater.inflate(R.layout.fragment_dept, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The query is bound to the inflated root view, so it must exist before initView looks up
        // R.id.listView through it.
        fragmentQuery = new AQuery(getView());
        initView();
        getData(-1);
    }

    protected void initView() {
        listView = (PullToRefreshListView) fragmentQuery.id(R.id.listView).getView();
        actualListView = listView.getRefreshableView();
        actualListView.setAdapter(adapter);
        // OnRefreshListener2 separates the two gestures: pulling down reloads page one (mode -1)
        // and pulling up asks for the next page (mode 1).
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

            }
        });
        actualListView.setAdapter(adapter);
    }

    /**
     * A negative mode restarts from page one and any other value loads the next page; the request
     * runs asynchronously and its result is handled entirely in the callback below.
     */
    public void getData(final int mode) {
        if (mode < 0) {
            pageIndex = 1;
        } else {
            pageIndex++;
        }

        try {
            obj.put("statusId", "Entering");
            // The JSON filter is URL-encoded as UTF-8 so its braces and quotes survive as a query
            // value; if encoding throws, searchData keeps its previous value.
            searchData = URLEncoder.encode(obj.toString(), "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }

        String url = "https://api.example/pdapp/res/hbres/student/standardDeptList?userFlow=%s&pageIndex=%s&pageSize=%s&searchData=%s";
        // Placeholders are filled in order: user flow, page index, page size, encoded filter.
        url = String.format(url,
                app.getUserInfoEntity().getUserFlow(),
                String.valueOf(pageIndex),
                String.valueOf(pageSize),
                searchData);

        AjaxCallback<DeptData> callback = new AjaxCallback<DeptData>() {
            @Override
            public void callback(String url, DeptData data, AjaxStatus status) {
                // onDestroy nulls listView, so a response that arrives after the fragment is
                // destroyed is dropped here.
                if (listView == null) {
                    return;
                }
                // Ends the pull animation whatever the outcome, before any branching.
                listView.onRefreshComplete();

                // Both the HTTP status and the body's resultId must be 200 for the data to be
                // used.
                if (data != null && status.getCode() == 200) {
                    if (data.getResultId() == 200) {
                        if (mode < 0) {
                            // A first-page load replaces the list and falls back to an empty list
                            // when the response has no depts.
                            deptList = data.getDepts() != null ? data.getDepts() : new ArrayList<DeptEntity>();
                        } else {
                            deptList.addAll(data.getDepts());
                        }
                        // Pull-up stays enabled only while more rows remain on the server: with
                        // pageSize 10 and pageIndex 2, a dataCount of 25 exceeds 20 and keeps both
                        // directions, while a dataCount of 20 leaves only pull-down.
                        if (data.getDataCount() > (pageSize * pageIndex)) {
                            listView.setMode(PullToRefreshBase.Mode.BOTH);
                        } else {
                            listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        }
                        adapter.notifyDataSetChanged();
                    } else {
                        // Undoes the earlier increment so the next pull-up asks for the same page
                        // again; for example, 3 falls back to 2.
                        if (mode >= 0) {
                            pageIndex--;
                        }
                        Toast.makeText(getActivity(), data.getResultType(), Toast.LENGTH_LONG).show();
                    }
                } else {
                    if (mode >= 0) {
                        pageIndex--;
                    }
                    if (data != null) {
                        Toast.makeText(getActivity(), data.getResultType(), Toast.LENGTH_LONG).show();
                    } else {
                        // No body was parsed, so a fixed failure message is shown instead of a
                        // server text.
                        Toast.makeText(getActivity(), "获取数据失败!", Toast.LENGTH_LONG).show();
                    }
                }
            }
        };
        callback.url(url).type(DeptData.class);
        fragmentQuery.transformer(t).ajax(app.createNoHead(callback));
    }

    /**
     * 适配器
     */
    private class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return deptList.size();
        }

        @Override
        public Object getItem(int position) {
            return deptList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        public View getView(final int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // A new row is inflated only when no recycled view is offered; every field of a
                // recycled row is overwritten below.
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.list_dept_item_standard, null);
            }
            AQuery listQuery = new AQuery(convertView);
            final DeptEntity deptEntity = deptList.get(position);
            listQuery.id(R.id.deptName_txt).text(deptEntity.getStandardDeptName());
            listQuery.id(R.id.startDate_txt).text(deptEntity.getStartDate());
            listQuery.id(R.id.endDate_txt).text(deptEntity.getEndDate());
            // An empty or null stage or note falls back to a fixed placeholder text.
            if (!TextUtils.isEmpty(deptEntity.getStageName())) {
                listQuery.id(R.id.tv_stage).text(deptEntity.getStageName());
            } else {
                listQuery.id(R.id.tv_stage).text("暂无");
            }

            listQuery.id(R.id.tv_groupName).text(deptEntity.getGroupName());

            if (!TextUtils.isEmpty(deptEntity.getDeptNote())) {
                listQuery.id(R.id.tv_note).text(deptEntity.getDeptNote());
            } else {
                listQuery.id(R.id.tv_note).text("暂无");
            }

            listQuery.id(R.id.score_txt).text(deptEntity.getSchScore());
            //设置进度
            ProgressBar progressBar = listQuery.id(R.id.progress_bar).getProgressBar();
            // Progress arrives as a string and is parsed to an int for the bar, while the text
            // shows the same string; with no value, both the bar and the text are set to zero.
            if (!TextUtils.isEmpty(deptEntity.getProgress())) {
                progressBar.setProgress(Integer.parseInt(deptEntity.getProgress()));
                listQuery.id(R.id.progress_txt).text(deptEntity.getProgress());
            } else {
                listQuery.id(R.id.progress).visibility(View.GONE);
                progressBar.setProgress(0);
                listQuery.id(R.id.progress_txt).text("0");
            }

            deptEntity.getStatusId();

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
        Log.d(TAG, "onAttach()");
        super.onAttach(activity);
    }

    @Override
    public void onStart() {
        Log.d(TAG, "onStart()");
        super.onStart();
    }

    @Override
    public void onResume() {
        Log.d(TAG, "onResume()");
        // Reloads page one each time the fragment resumes, so together with onActivityCreated the
        // first display issues two first-page requests.
        getData(-1);
        super.onResume();
    }

    @Override
    public void onPause() {
        Log.d(TAG, "onPause()");
        super.onPause();
    }

    @Override
    public void onStop() {
        Log.d(TAG, "onStop()");
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        Log.d(TAG, "onDestroyView()");
        super.onDestroyView();
        // Drops the query once the view is gone; onActivityCreated makes a new one when the view
        // is recreated.
        fragmentQuery = null;
    }

    @Override
    public void onDestroy() {
        Log.d(TAG, "onDestroy()");
        super.onDestroy();
        // Nulling listView here is what makes the callback guard return early for requests still
        // in flight.
        adapter = null;
        listView = null;
    }

    @Override
    public void onDetach() {
        Log.d(TAG, "onDetach()");
        super.onDetach();
    }
}
