/*
 * Lists the departments passed in the "roomData" extra and, when one is tapped, asks the server
 * about the user's entry process for that department. The tapped row's deptFlow is kept in a field
 * so the asynchronous callback can forward it. On a successful reply RukeJiaoYuActivity opens with
 * that deptFlow; otherwise a toast shows the server's message or a network error.
 */
package com.dorvonor.cdzp.main.HeadClient.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.hbzp.app.R;
import com.dorvonor.cdzp.app.util.Url;
import com.dorvonor.cdzp.app.util.Utils;
import com.dorvonor.cdzp.base.BaseActivity;
import com.dorvonor.cdzp.main.HeadClient.entity.ROOMDATE;
import com.dorvonor.cdzp.bean.student.RukeEntity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RuKeFirstActivity extends BaseActivity {

    private AQuery ac;
    private PullToRefreshListView lv;
    private MyAdapter myAdapter;
    private List<ROOMDATE.DeptsBean> funcLists;
    /**
     * Written by getdata before each request and read in that request's callback.
     */
    private String deptFlow;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ru_ke_first);
        ac = new AQuery(this);
        initView();
        setListener();
    }
    public void initView() {
        TextView title = (TextView) findViewById(R.id.title_txt);
        title.setText("科室列表");
        ImageView back = (ImageView) findViewById(R.id.iv_icon);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
       lv = (PullToRefreshListView)findViewById(R.id.lv);
        // The cast is unchecked; if the extra is missing the list stays null and the adapter
        // reports zero rows.
        funcLists = (List<ROOMDATE.DeptsBean>) getIntent().getSerializableExtra("roomData");
        myAdapter = new MyAdapter();
        lv.setAdapter(myAdapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
              getdata(i);
            }
        });
    }

    private void getdata(int i) {
        // Row positions from the pull-to-refresh list start one past the adapter index, so i is
        // reduced by one: tapping the first department gives i = 1 and index 0.
        deptFlow=funcLists.get(i-1).getDeptFlow();
        Map<String,String> params=new HashMap<>();
        params.put("userFlow",app.getUserInfoEntity().getUserFlow());
        params.put("deptFlow",deptFlow);
        String url= Url.BASEURL+"/kzr/inProcessInfo";
        AjaxCallback<RukeEntity> cb=new AjaxCallback<RukeEntity>() {
            @Override
            public void callback(String url, RukeEntity object, AjaxStatus status) {
                // Only a parsed body with resultId 200 and HTTP status 200 opens the next screen.
                if(object != null&&object.getResultId() == 200 && status.getCode()==200){
                    Intent intent=new Intent(RuKeFirstActivity.this,RukeJiaoYuActivity.class);
                    intent.putExtra("deptFlow",deptFlow);
                    startActivity(intent);
                }else{
                    if(object!=null){
                        Toast.makeText(RuKeFirstActivity.this,object.getResultType(),Toast.LENGTH_SHORT).show();
                    }else{
                        Toast.makeText(RuKeFirstActivity.this,"网络连接失败!", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        };
        // POST of userFlow and deptFlow with a 10 000 ms timeout, showing a loading dialog until
        // the reply arrives.
        cb.url(url)
                .type(RukeEntity.class)
                .method(AQuery.METHOD_POST)
                .params(params)
                .timeout(1000 * 10)
                .progress(Utils.createDialog(RuKeFirstActivity.this, "加载中。。。", R.style.dialog))
        ;
        ac.transformer(t).ajax(cb);
    }

    public void setListener(){


    }

    /**
     * Shows only each department's name; the click handling reads funcLists directly, not getItem
     * or getItemId.
     */
    private class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return funcLists == null ? 0 : funcLists.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // A fresh row is inflated and tagged with a new holder; a recycled row already carries
            // its holder, so the tag is read in both cases.
            ViewHolder holder = null;
            if (view == null) {
                holder = new ViewHolder();
                view = LayoutInflater.from(RuKeFirstActivity.this).inflate(R.layout.deptlist_item,
                        null);
                holder.vRoom = (TextView) view.findViewById(R.id.room_tv);
                view.setTag(holder);
            }
            holder = (ViewHolder) view.getTag();
            holder.vRoom.setText(funcLists.get(i).getDeptName());

            return view;
        }
    }
    /**
     * Caches one row's name view so getView does not repeat findViewById on recycled rows.
     */
    static class ViewHolder {
        TextView vRoom;
    }

}
