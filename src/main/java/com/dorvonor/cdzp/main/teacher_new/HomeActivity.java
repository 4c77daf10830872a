/*
 * Teacher home screen: onCreate builds the views once, and every onResume or pull-down refresh
 * calls initdata, which sends two AQuery requests in parallel. The index request fills the two
 * student-count labels and sets the app-wide two-roles flag. The notices request fills the tips
 * list, and its callback then chains initUnreadMessageTip, an OkGo request whose unread scan
 * drives red_point and hasNotReadInfo. showPopWindow later reads that flag. A seven-tile grid
 * routes to feature screens, the search icon toggles a search bar, and two back presses within two
 * seconds end the process.
 */
package com.dorvonor.cdzp.main.teacher_new;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.hbzp.app.R;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.dorvonor.cdzp.adapter.ZhuPeiZhiNanAdapter;
import com.dorvonor.cdzp.app.util.MyGridView;
import com.dorvonor.cdzp.app.util.MyListView;
import com.dorvonor.cdzp.app.util.SPUtil;
import com.dorvonor.cdzp.app.util.Url;
import com.dorvonor.cdzp.base.BaseActivity;
import com.dorvonor.cdzp.base.SimpleJsonCallBack;
import com.dorvonor.cdzp.bean.student.NoticesData;
import com.dorvonor.cdzp.bean.student.TipsListEntity;
import com.dorvonor.cdzp.bean.teacher.IndexBean;
import com.dorvonor.cdzp.bean.teacher.TeacherNoticeEntity;
import com.dorvonor.cdzp.main.student.TipsActivity;
import com.dorvonor.cdzp.main.student.TipsDetailActivity;
import com.dorvonor.cdzp.main.student.lecture.LectureInfoActivity;
import com.dorvonor.cdzp.main.teacher_new.exercise.TeachingExerciseActivity;
import com.dorvonor.cdzp.main.teacher_new.notice.TeacherNoticeActivity;
import com.dorvonor.cdzp.view.ClearEditText;
import com.dorvonor.cdzp.view.CustomPopupWindow;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HomeActivity extends BaseActivity implements View.OnClickListener{
    private AQuery ac;
    private ImageView ivSearch;
    private TextView tvTitle,tvName,tvYiChuKeStu;
    private TextView tvStu;
    private MyGridView gv;
    /**
     * Grid labels. Index i pairs with pic1[i] and with case i of the grid click switch, so all
     * three must keep the same order and length (seven).
     */
    private String[] strings = new String[]{"数据审核", "出科审核", "教学活动", "讲座信息", "学员列表", "Dops", "Mini-Cex"};
    private ImageView ivHead;
    private MyListView lv;
    private ZhuPeiZhiNanAdapter myAdapter1;
    private List<TipsListEntity> tipList;
    private String lunzhuanStu;
    private String chukeStu;
    /**
     * Neither paging value is changed in this class, so every notices request asks for page 1 of
     * 10; pageSize is also sent with the system-notice request.
     */
    private int pageIndex=1;
    private int pageSize=10;
    private LinearLayout ll;
    private Button btSearch;
    private ClearEditText clearET;
    private ImageView red_point;
    /**
     * Icons parallel to strings, one per grid tile.
     */
    int[] pic1 = {R.drawable.ic_sjsh_t,R.drawable.ic_cksh, R.drawable.ic_jxhd, R.drawable.ic_jzxx, R.drawable.ic_xylb,R.drawable.ic_dops,R.drawable.ic_minicex};
    private PullToRefreshScrollView psc;
    /**
     * Time of the last back press in milliseconds; starting at 0 makes the first press always show
     * the warning toast.
     */
    private long exitTime=0;
    /**
     * Created lazily on the first showPopWindow call and reused afterwards.
     */
    private CustomPopupWindow popupWindow;
    /**
     * Written by initUnreadMessageTip and copied into the popup's own red dot each time the popup
     * is shown.
     */
    private boolean hasNotReadInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teacherhome);
        ac=new AQuery(HomeActivity.this);
        initview();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refetching on every resume keeps the counts and notices current after returning from the
        // screens opened here.
        initdata();
    }

    private void initview() {
        psc=(PullToRefreshScrollView)findViewById(R.id.psc);
        // Only the pull-from-start gesture is enabled.
        psc.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        psc.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                initdata();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                initdata();
            }
        });
        ll= (LinearLayout) findViewById(R.id.toolbar);
        clearET= (ClearEditText) findViewById(R.id.filter_edit);
        btSearch= (Button) findViewById(R.id.search_btn);
        btSearch.setOnClickListener(this);
        tvTitle = (TextView) findViewById(R.id.title);
        ivSearch = (ImageView) findViewById(R.id.iv_search);
        tvTitle.setText("首页");
        ivSearch.setVisibility(View.VISIBLE);
        ivSearch.setOnClickListener(this);

        tvStu = (TextView) findViewById(R.id.student_tv);
        tvYiChuKeStu = (TextView) findViewById(R.id.have_student_tv);
        tvName= (TextView) findViewById(R.id.head_name_tv);
        tvName.setText("您好，"+app.getUserInfoEntity().getUserName()+"老师");
        ivHead= (ImageView) findViewById(R.id.head_iv);
        ivHead.setOnClickListener(this);
        // Putting the constant first means a null sex falls through to the default head image
        // instead of throwing.
        if("男".equals(app.getUserInfoEntity().getUserSex())){
            ivHead.setImageResource(R.drawable.manhead);
        }else {
            ivHead.setImageResource(R.drawable.head_t);
        }

        red_point = (ImageView) findViewById(R.id.iv_red_point);
        findViewById(R.id.frame_notify).setOnClickListener(this);

        gv = (MyGridView) findViewById(R.id.jibengongneng);
        MyAdapter adapter = new MyAdapter();
        gv.setAdapter(adapter);
        gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The intent defaults to StuListActivity. Cases 0, 1, 5 and 6 differ only in the
                // "flag" extra, case 4 swaps the target to StulistFragmentActivity with an empty
                // bundle, and cases 2 and 3 use static starters and ignore this intent.
                Intent intent= new Intent(HomeActivity.this, StuListActivity.class);
                Bundle mBundle = new Bundle();
                switch (position){
                    case 0:
                        mBundle.putString("flag","sjsh");
                        if (intent!=null){
                            intent.putExtras(mBundle);
                            startActivity(intent);
                        }
                        break;
                    case 1:
                        mBundle.putString("flag","sssh");
                        if (intent!=null){
                            intent.putExtras(mBundle);
                            startActivity(intent);
                        }
                        break;
                    case 2:
                        TeachingExerciseActivity.startActivity(HomeActivity.this);
                        break;
                    case 3:
                        LectureInfoActivity.startActivity(HomeActivity.this);
                        break;
                    case 4:
                        intent=new Intent(HomeActivity.this, StulistFragmentActivity.class);
                        if (intent!=null){
                            intent.putExtras(mBundle);
                            startActivity(intent);
                        }
                        break;
                    case 5:
                        mBundle.putString("flag","ckkh");
                        if (intent!=null){
                            intent.putExtras(mBundle);
                            startActivity(intent);
                        }
                        break;
                    case 6:
                        mBundle.putString("flag","ckxjb");
                        if (intent!=null){
                            intent.putExtras(mBundle);
                            startActivity(intent);
                        }
                        break;
                }
            }
        });
        lv = (MyListView) findViewById(R.id.lv);
        // The adapter starts with no data; the notices callback supplies it through setNewData.
        myAdapter1 = new ZhuPeiZhiNanAdapter(HomeActivity.this, null);
        lv.setAdapter(myAdapter1);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Row 0 acts as a header that opens the full tips list, and the other rows map to
                // tipList[position - 1]. For example, tapping position 3 opens the detail for
                // tipList.get(2). This handler reads tipList, which is only assigned by a
                // successful notices response.
                if (position == 0) {
                    if (tipList.size() == 0) {
                        Toast.makeText(HomeActivity.this, "暂无更多数据!", Toast.LENGTH_LONG).show();
                    } else {
                        Intent intent = new Intent(HomeActivity.this, TipsActivity.class);
                        startActivity(intent);
                    }
                }
                if (position != 0) {
                    if (tipList.size() > 0) {
                        Intent intent = new Intent(HomeActivity.this, TipsDetailActivity.class);
                        intent.putExtra("recordFlow", tipList.get(position - 1).getRecordFlow());
                        intent.putExtra("type",0);
                        startActivity(intent);
                    }
                }
            }
        });
    }

    /**
     * The two requests are independent and their callbacks may finish in either order. Only the
     * notices callback continues the chain into the unread check.
     */
    private void initdata() {
        String url= String.format("https://portal.example/pdapp/res/hbres/teacher/index?userFlow=%s", app.getUserInfoEntity().getUserFlow());
        AjaxCallback<IndexBean> cb=new AjaxCallback<IndexBean>(){
            @Override
            public void callback(String url, IndexBean object,
                                 AjaxStatus status) {
                // Refresh is completed before any checks, so the pull spinner stops on failure as
                // well.
                psc.onRefreshComplete();
                // Success needs both HTTP 200 and resultId 200. A parsed body with an error shows
                // its resultType, and no body at all shows the generic failure toast.
                if (object != null && status.getCode() == 200) {
                    if (object.getResultId()==200) {
                        String isCurrent=object.getIsCurrent();
                        lunzhuanStu="轮转学员： "+isCurrent ;
                        tvStu.setText(lunzhuanStu);
                        String isSch="已出科学员: "+object.getIsSch();
                        chukeStu=isSch;
                        tvYiChuKeStu.setText(chukeStu);
                        // More than one role in the response marks the user as holding two roles
                        // app-wide; zero or one clears the flag.
                        if (object.getRoles().size()>1){
                            app.setTwoRoles(true);
                        }else {
                            app.setTwoRoles(false);
                        }
                    }else{
                        Toast.makeText(HomeActivity.this, object.getResultType(), Toast.LENGTH_LONG).show();
                    }
                } else {
                    if (object != null){
                        Toast.makeText(HomeActivity.this, object.getResultType(), Toast.LENGTH_LONG)
                                .show();
                    }else{
                        Toast.makeText(HomeActivity.this, "获取数据失败!", Toast.LENGTH_LONG)
                                .show();
                    }
                }
            }
        };
        // The type sets how the response is parsed (into IndexBean).
        cb.url(url).type(IndexBean.class);
        ac.transformer(t).ajax(app.createNoHead(cb));
        //获取最新消息通知
        Map<String,Object> map=new HashMap<>();
        // The title filter is left empty; the user, role and paging values scope the query.
        map.put("noticeTitle", "");
        map.put("userFlow", app.getUserInfoEntity().getUserFlow());
        map.put("pageIndex", pageIndex);
        map.put("pageSize", pageSize);
        map.put("roleId", SPUtil.getRoleId());
        AjaxCallback<NoticesData> cb2=new AjaxCallback<NoticesData>(){
            @Override
            public void callback(String url, NoticesData object,
                                 AjaxStatus status) {
                if (object != null && status.getCode() == 200) {
                    if (object.getResultId()==200) {
                        tipList=object.getDatas();
                        myAdapter1.setNewData(tipList);
                        myAdapter1.notifyDataSetChanged();
                    }else{
                        Toast.makeText(HomeActivity.this, object.getResultType(), Toast.LENGTH_LONG).show();
                    }
                } else {
                    if (object != null){
                        Toast.makeText(HomeActivity.this, object.getResultType(), Toast.LENGTH_LONG)
                                .show();
                    }else{
                        Toast.makeText(HomeActivity.this, "获取数据失败!", Toast.LENGTH_LONG)
                                .show();
                    }
                }
                // Runs after every outcome of the notices request, so the red dot is refreshed
                // even when the notices fail.
                initUnreadMessageTip();
            }
        };
        cb2.url(Url.BASEURL+"/getZhupeiNotices")
                .type(NoticesData.class).method(AQuery.METHOD_POST).params(map).timeout(10*1000);
        ac.transformer(t).ajax(app.createNoHead(cb2));
    }

    private void initUnreadMessageTip() {
        // Always asks for the first page, so only those notices are checked for unread status.
        OkGo.<TeacherNoticeEntity>post("https://portal.example/pdapp/res/hbres/teacher/getSysNotice")
                .params("userFlow", SPUtil.getUserFlow())
                .params("pageIndex", 1)
                .params("pageSize", pageSize)
                .tag(this)
                .execute(new SimpleJsonCallBack<TeacherNoticeEntity>() {
                    @Override
                    public void onSuccess(Response<TeacherNoticeEntity> response) {
                        List<TeacherNoticeEntity.DatasBean> noticeList = response.body().datas;
                        // The flag is reset before the scan so an all-read list hides the dot. The
                        // loop stops at the first notice whose isRead is "N", and a null list
                        // leaves the flag false.
                        hasNotReadInfo = false;
                        if(noticeList!=null){
                            for (TeacherNoticeEntity.DatasBean data : noticeList) {
                                if ("N".equals(data.isRead)) {
                                    hasNotReadInfo = true;
                                    break;
                                }
                            }
                        }
                        red_point.setVisibility(hasNotReadInfo?View.VISIBLE:View.GONE);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_search:
                // The flag alternates: when true, the next icon click shows the search bar; when
                // false, it hides it. Both branches flip it.
                if(search==true){
                    ll.setVisibility(View.VISIBLE);
                    search=!search;
                }else {
                    ll.setVisibility(View.GONE);
                    search=!search;
                }
                break;
            case R.id.head_iv:
                Intent intent=new Intent(HomeActivity.this,PersonalInfoActivity.class);
                startActivity(intent);
                break;
            case R.id.search_btn:
                String stuName=clearET.getText().toString().trim();
                // trim() makes a whitespace-only name count as empty, and it is rejected before
                // any screen opens.
                if (TextUtils.isEmpty(stuName)){
                    Toast.makeText(HomeActivity.this, "请输入学生姓名!", Toast.LENGTH_SHORT).show();
                    return;
                }
                intent=new Intent(HomeActivity.this,SeachStuListActivity.class);
                intent.putExtra("stuName",stuName);
                startActivity(intent);
                // Hiding the bar and flipping the flag keeps it consistent with the bar being
                // hidden, so the next icon click shows the bar again.
                ll.setVisibility(View.GONE);
                search=!search;
                break;
            case R.id.frame_notify://查看通知
                showPopWindow();
                break;
        }
    }
    boolean search=true;//为true时点击显示搜索栏

    private void showPopWindow( ){
        CustomPopupWindow.Builder builder;
        // The popup is built once; tapping its root view dismisses it.
        if(popupWindow==null){
            builder= new CustomPopupWindow.Builder(this);
            builder.setContentView(R.layout.whitepopwindow);
            popupWindow= builder.builder();
            View root = popupWindow.findViewById(R.id.rootview);
            root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    popupWindow.dismiss();
                }
            });
        }

        // These views and listeners are looked up and re-bound on every show. The red dot is set
        // from hasNotReadInfo as it stands at that moment.
        LinearLayout llPersonalInfo = (LinearLayout) popupWindow.findViewById(R.id.ll_person);
        LinearLayout llNotice = (LinearLayout) popupWindow.findViewById(R.id.ll_tongzhi);
        View v = popupWindow.findViewById(R.id.iv_red_point);
        if(hasNotReadInfo){
            v.setVisibility(View.VISIBLE);
        }else{
            v.setVisibility(View.GONE);
        }
        View.OnClickListener listener=new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                Intent intent=new Intent(HomeActivity.this,PersonalInfoActivity.class);
                startActivity(intent);
            }
        };
        llPersonalInfo.setOnClickListener(listener);
        llNotice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                TeacherNoticeActivity.startActivity(HomeActivity.this);
            }
        });
        // Anchored as a drop-down below the bar view.
        popupWindow.showAsDropDown(findViewById(R.id.bar),false,10,0);
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Double-press exit. A press at t=10000 shows the toast and stores 10000. A second press
        // at t=11500 gives 1500, which is not over 2000, so the activity finishes and the process
        // exits. A press at t=12500 instead gives 2500, so the toast shows again. Returning true
        // consumes the key either way.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_DOWN) {
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                Toast.makeText(getApplicationContext(), "再按一次退出程序",Toast.LENGTH_SHORT).show();
                exitTime = System.currentTimeMillis();
            } else {
                finish();
                System.exit(0);
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    /**
     * Backs the feature grid from the parallel strings/pic1 arrays. getItem and getItemId carry no
     * data, so the click handler works from position only. Each getView inflates a fresh tile
     * without reusing convertView.
     */
    private class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return strings.length;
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
            View view = View.inflate(HomeActivity.this, R.layout.item_gongneng, null);
            ImageView iv_gongneng = (ImageView) view.findViewById(R.id.iv_gongneng);
            TextView tv_gongneng = (TextView) view.findViewById(R.id.tv_gongneng);
            tv_gongneng.setText(strings[position]);
            iv_gongneng.setImageResource(pic1[position]);
            return view;
        }

    }
}
