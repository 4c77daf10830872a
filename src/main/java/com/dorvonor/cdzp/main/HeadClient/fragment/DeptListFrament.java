/*
 * Shows the current user's departments, fetched from /kzr/deptList, as names in a pull-to-refresh
 * list. Tapping a department opens KSPJActivity with that department's deptFlow. Both pull
 * directions repeat the same request and replace the whole list, because the request carries no
 * paging.
 */
package com.dorvonor.cdzp.main.HeadClient.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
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
import com.dorvonor.cdzp.app.util.Utils;
import com.dorvonor.cdzp.fragment.student.BaseFragment;
import com.dorvonor.cdzp.main.HeadClient.activity.KSPJActivity;
import com.dorvonor.cdzp.main.HeadClient.entity.ROOMDATE;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DeptListFrament extends BaseFragment {
    View rootView;
    private AQuery ac;
    private PullToRefreshListView lv;
    private MyAdapter myAdapter;
    /**
     * Null until the first successful response; the adapter reports zero rows until then.
     */
    private List<ROOMDATE.DeptsBean> depts;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.frament_deptlist, container, false);
        ac = new AQuery(getContext());
        initview();
        initdata();//获取列表数据
        return rootView;
    }

    private void initview() {
        lv = (PullToRefreshListView) rootView.findViewById(R.id.lv);
        myAdapter = new MyAdapter();
        lv.setAdapter(myAdapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The click position counts the pull-to-refresh list's header row, so position 1
                // maps to depts index 0.
                String deptFlow=depts.get(position-1).getDeptFlow();
                Intent intent=new Intent(getActivity(),KSPJActivity.class);
                intent.putExtra("deptFlow",deptFlow);
                startActivity(intent);
            }
        });
        lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                initdata();//获取列表数据
            }

            // Pull-up refetches the full list, as pull-down does.
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                initdata();//获取列表数据
            }
        });
    }

    private void initdata() {
        Map<String, Object> map = new HashMap<>();
        map.put("userFlow", app.getUserInfoEntity().getUserFlow());

        final AjaxCallback<ROOMDATE> callback = new AjaxCallback<ROOMDATE>() {
            @Override
            public void callback(String url, ROOMDATE object, AjaxStatus status) {
                // Resets the pull indicator on every response, before the detach check can return
                // early.
                lv.onRefreshComplete();
                if (getActivity() == null) {
                    return;
                }
                if (object != null && object.getResultId() == 200 && status.getCode() == 200) {
                    // Success replaces depts wholesale; the server must return a resultId of 200
                    // with HTTP status 200.
                    depts = object.getDepts();
                    myAdapter.notifyDataSetChanged();
                } else {
                    if (object != null) {
                        Toast.makeText(getContext(), object.getResultType(), Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(getContext(), "获取数据失败!", Toast.LENGTH_LONG).show();
                    }
                }
            }
        };
        // method(1) is AQuery's POST; the call times out after 10 seconds and shows a loading
        // dialog.
        callback.url(Url.BASEURL + "/kzr/deptList").type(ROOMDATE.class).method(1).params(map).timeout(10000).progress(Utils.createDialog(getContext(), "加载中", R.style.dialog));
        ac.transformer(t).ajax(callback);
    }

    private class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Row count follows depts; a null list shows an empty view.
            return depts == null ? 0 : depts.size();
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
            // Builds a fresh row on every call and fills only the department name.
            View view = View.inflate(getContext(), R.layout.item_deptlist, null);
            TextView dept_name = (TextView) view.findViewById(R.id.dept_name);
            ROOMDATE.DeptsBean deptsBean = depts.get(position);
            dept_name.setText(deptsBean.getDeptName());
            return view;
        }
    }
}
