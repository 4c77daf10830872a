/*
 * Loads a department's recurring schedule entries for the current user and lists them. onCreate
 * sets up the list and its adapter, then posts userFlow and deptFlow to the inProcessInfo
 * endpoint. On success the callback takes the days list from the response's info and redraws. The
 * adapter reads the shared days field, which stays null, leaving the list empty, until the first
 * successful response.
 */
package com.dorvonor.cdzp.main.HeadClient.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.hbzp.app.R;
import com.dorvonor.cdzp.app.util.Url;
import com.dorvonor.cdzp.app.util.Utils;
import com.dorvonor.cdzp.base.BaseActivity;
import com.dorvonor.cdzp.bean.student.RukeEntity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GuDingXueShuActivity extends BaseActivity{

    private AQuery ac;
    private String deptFlow;
    private RukeEntity.InfoBean info;
    private List<RukeEntity.InfoBean.DaysBean> days;
    private MyAdapter myAdapter;
    private ListView lv;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fudingxueshu);
        ac=new AQuery(this);
        initview();
        initdata();

    }

    /**
     * Requires the launching Intent to carry extras, since the result of getExtras is used
     * directly to read deptFlow.
     */
    private void initdata() {
        Bundle extras = getIntent().getExtras();
        deptFlow = extras.getString("deptFlow");
        Map<String,Object> params=new HashMap<>();
        params.put("userFlow",app.getUserInfoEntity().getUserFlow());
        params.put("deptFlow",deptFlow);
        String url= Url.BASEURL+"/kzr/inProcessInfo";
        AjaxCallback<RukeEntity> callback = new AjaxCallback<RukeEntity>(){
            @Override
            public void callback(String url, RukeEntity object, AjaxStatus status) {
                // Success needs a parsed body, resultId 200 and HTTP status 200. On failure, days
                // keeps its previous value and a toast shows the server's resultType, or a generic
                // message when no body was parsed.
                if (object!=null&&object.getResultId()==200&&status.getCode()==200){
                    info = object.getInfo();
                    days = info.getDays();
                    myAdapter.notifyDataSetChanged();
                }else{
                    if (object!=null){
                        Toast.makeText(GuDingXueShuActivity.this,object.getResultType(),Toast.LENGTH_SHORT).show();
                    }else{
                        Toast.makeText(GuDingXueShuActivity.this,"网络连接失败!",Toast.LENGTH_SHORT).show();

                    }
                }
            }
        };

        // Uses a ten-second timeout and shows the loading dialog while the request runs.
        callback.url(url).type(RukeEntity.class).method(ac.METHOD_POST).params(params).timeout(10*1000).progress(Utils.createDialog(this, "加载中。。。", R.style.dialog));
        ac.transformer(t).ajax(callback);
    }

    private void initview() {
        ((TextView)findViewById(R.id.title)).setText("科室固定学术及业务活动安排");
        lv = (ListView) findViewById(R.id.lv);
        // The adapter is attached before initdata runs, so the response callback can call
        // notifyDataSetChanged on it.
        myAdapter = new MyAdapter();
        lv.setAdapter(myAdapter);


    }

    private class MyAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            // Zero while days is null, so getItem and getView are reached only after data has
            // loaded.
            return days==null?0:days.size();
        }

        @Override
        public Object getItem(int position) {
            return days.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflates and tags a new row only when there is none to recycle. Each row then shows
            // the day name, content and address, each after its own label; for example, a day
            // whose address is X shows "地点: X".
            if (convertView==null){
                convertView=View.inflate(GuDingXueShuActivity.this, R.layout.item_gudingxueshu,null);
                ViewHolder viewHolder=new ViewHolder();
                viewHolder.tv_time= (TextView) convertView.findViewById(R.id.tv_time);
                viewHolder.tv_content= (TextView) convertView.findViewById(R.id.tv_content);
                viewHolder.tv_address= (TextView) convertView.findViewById(R.id.tv_address);
                convertView.setTag(viewHolder);
            }
            ViewHolder viewHolder = (ViewHolder) convertView.getTag();
            RukeEntity.InfoBean.DaysBean bean = days.get(position);
            viewHolder.tv_time.setText("时间: "+bean.getDayName());
            viewHolder.tv_content.setText("内容: "+bean.getContent());
            viewHolder.tv_address.setText("地点: "+bean.getAddress());
            return convertView;
        }
    }
    /**
     * Holds the three text views of a row and is stored in the row's tag.
     */
    private static class ViewHolder{
        TextView tv_time,tv_content,tv_address;
    }
}
