package com.dorvonor.cdzp.main.HeadClient.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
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
import com.dorvonor.cdzp.app.util.Utils;
import com.dorvonor.cdzp.base.BaseActivity;
import com.dorvonor.cdzp.base.SimpleJsonCallBack;
import com.dorvonor.cdzp.bean.student.NoticesData;
import com.dorvonor.cdzp.bean.student.TipsListEntity;
import com.dorvonor.cdzp.bean.teacher.IndexBean;
import com.dorvonor.cdzp.bean.teacher.TeacherNoticeEntity;
import com.dorvonor.cdzp.main.HeadClient.activity.RuKeFirstActivity;
import com.dorvonor.cdzp.main.HeadClient.activity.RukeJiaoYuActivity;
import com.dorvonor.cdzp.main.HeadClient.activity.StuListActivity;
import com.dorvonor.cdzp.main.HeadClient.entity.ROOMDATE;
import com.dorvonor.cdzp.main.HeadClient.exercise.HeadTeachActivityListActivity;
import com.dorvonor.cdzp.main.HeadClient.fragment.PJCXFragmentActivity;
import com.dorvonor.cdzp.main.HeadClient.fragment.WDFragmentActivity;
import com.dorvonor.cdzp.main.student.TipsActivity;
import com.dorvonor.cdzp.main.student.TipsDetailActivity;
import com.dorvonor.cdzp.main.student.lecture.LectureInfoActivity;
import com.dorvonor.cdzp.main.teacher_new.notice.TeacherNoticeActivity;
import com.dorvonor.cdzp.view.CustomPopupWindow;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 科长主页
 */

public class HeadHomeActivity extends BaseActivity implements View.OnClickListener {

    private AQuery ac;
    private PullToRefreshScrollView psc;
    private TextView stuNum;
    private List<ROOMDATE.DeptsBean> funcLists;
    private List<TipsListEntity> tipList;
    private TextView tvTitle;
    private String[] strings = new String[]{"入科教育", "出科审核", "教学活动", "讲座信息", "评价查询", "本月轮转",
            "本月出科", "计划入科", "出科异常"};
    private int pageIndex = 1;
    private int pageSize = 10;
    private MyListView lv;
    private ZhuPeiZhiNanAdapter myAdapter1;
    private TextView tvName;
    private ImageView ivHead;
    private MyGridView gv;
    private CustomPopupWindow popupWindow;

    int[] pic1 = new int[]{R.drawable.ic_rkjy, R.drawable.ic_cksh, R.drawable.ic_jxhd,
            R.drawable.ic_jzxx, R.drawable.ic_pjcx, R.drawable.ic_bylz, R.drawable.ic_byck,
            R.drawable.ic_jhrk, R.drawable.ic_ckyc};
    private ImageView red_point;//未读信息小红点
    private boolean hasNotReadInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_head);
        ac = new AQuery(this);
        initview();
        initdata();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void initview() {
        psc = (PullToRefreshScrollView) findViewById(R.id.psc);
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
        tvTitle = (TextView) findViewById(R.id.title);
        tvTitle.setText("首页");
        stuNum = (TextView) findViewById(R.id.tv_stuTolNum);
        tvName = (TextView) findViewById(R.id.head_name_tv);
        tvName.setText("您好，" + app.getUserInfoEntity().getUserName());
        ivHead = (ImageView) findViewById(R.id.head_iv);
        ivHead.setOnClickListener(this);
        if ("男".equals(app.getUserInfoEntity().getUserSex())) {
            ivHead.setImageResource(R.drawable.manhead);
        } else {
            ivHead.setImageResource(R.drawable.head_t);
        }
        red_point = (ImageView) findViewById(R.id.iv_red_point);
        //通知
        findViewById(R.id.frame_notify).setOnClickListener(this);

        gv = (MyGridView) findViewById(R.id.jibengongneng);
        MyAdapter adapter = new MyAdapter();
        gv.setAdapter(adapter);
        gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                switch (position) {
                    case 0:
                        getData();
                        break;
                    case 1:
                        Intent intent1 = new Intent(HeadHomeActivity.this, StuListActivity.class);
                        intent1.putExtra("type", "cksh");
                        startActivity(intent1);
                        break;
                    case 2:
                        //教学活动
                        HeadTeachActivityListActivity.startActivity(HeadHomeActivity.this);
                        break;
                    case 3:
                        //讲座信息
                        LectureInfoActivity.startActivity(HeadHomeActivity.this);
                        break;
                    case 4:
                        //评价查询
                        PJCXFragmentActivity.startActivity(HeadHomeActivity.this);
                        break;
                    case 5:
                        Intent intent5 = new Intent(HeadHomeActivity.this, StuListActivity.class);
                        intent5.putExtra("type", "monthCurrent");
                        startActivity(intent5);
                        break;
                    case 6:
                        Intent intent6 = new Intent(HeadHomeActivity.this, StuListActivity.class);
                        intent6.putExtra("type", "monthSch");
                        startActivity(intent6);
                        break;
                    case 7:
                        Intent intent7 = new Intent(HeadHomeActivity.this, StuListActivity.class);
                        intent7.putExtra("type", "waitSch");
                        startActivity(intent7);
                        break;
                    case 8:
                        Intent intent9 = new Intent(HeadHomeActivity.this, StuListActivity.class);
                        intent9.putExtra("type", "errorSch");
                        startActivity(intent9);
                        break;
                    default:
                        break;
                }
            }
        });

        lv = (MyListView) findViewById(R.id.lv);
        myAdapter1 = new ZhuPeiZhiNanAdapter(HeadHomeActivity.this, null);
        lv.setAdapter(myAdapter1);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position == 0) {
                    if (tipList == null || tipList.size() == 0) {
                        Toast.makeText(HeadHomeActivity.this, "暂无更多数据!", Toast.LENGTH_LONG).show();
                        return;
                    }
                    Intent intent = new Intent(HeadHomeActivity.this, TipsActivity.class);
                    startActivity(intent);
                }
                if (position != 0 && tipList.size() > 0) {
                    Intent intent = new Intent(HeadHomeActivity.this, TipsDetailActivity.class);
                    intent.putExtra("recordFlow", tipList.get(position - 1).getRecordFlow());
                    intent.putExtra("type", 1);
                    startActivity(intent);
                }
            }
        });
    }

    private void initdata() {
        Map<String, Object> params = new HashMap<>();
        params.put("userFlow", app.getUserInfoEntity().getUserFlow());
        AjaxCallback<IndexBean> cb = new AjaxCallback<IndexBean>() {
            @Override
            public void callback(String url, IndexBean object,
                                 AjaxStatus status) {
                psc.onRefreshComplete();
                if (object != null && (object.getResultId().intValue() == 200) && status.getCode() == 200) {
                    stuNum.setText(object.getIsCurrent());
                    if (object.getRoles() != null && object.getRoles().size() > 1) {
                        app.setTwoRoles(true);
                    } else {
                        app.setTwoRoles(false);
                    }
                } else if (object != null) {
                    Toast.makeText(HeadHomeActivity.this, object.getResultType(), Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(HeadHomeActivity.this, "获取数据失败!", Toast.LENGTH_LONG).show();
                }
            }
        };
        cb.url(Url.BASEURL + "/kzr/index").type(IndexBean.class)
                .method(AQuery.METHOD_POST).params(params).timeout(10000);
        ac.transformer(t).ajax(cb);

        HashMap<String, Object> params1 = new HashMap<>();
        params1.put("noticeTitle", "");
        params1.put("userFlow", app.getUserInfoEntity().getUserFlow());
        params1.put("pageIndex", (pageIndex));
        params1.put("pageSize", (pageSize));
        params1.put("roleId", SPUtil.getRoleId());
        AjaxCallback<NoticesData> cb1 = new AjaxCallback<NoticesData>() {
            @Override
            public void callback(String url, NoticesData object,
                                 AjaxStatus status) {
                if (object != null && (status.getCode() == 200) && (object.getResultId().intValue() == 200)) {
                    tipList = object.getDatas();
                    myAdapter1.setNewData(tipList);
                    myAdapter1.notifyDataSetChanged();
                } else if (object != null) {
                    Toast.makeText(HeadHomeActivity.this, object.getResultType(), Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(HeadHomeActivity.this, "获取住培资讯失败!", Toast.LENGTH_SHORT).show();
                }
                initUnreadMessageTip();
            }
        };
        cb1.url(Url.BASEURL + "/getZhupeiNotices").type(NoticesData.class)
                .method(AQuery.METHOD_POST).params(params1).timeout(10000);
        ac.transformer(t).ajax(app.createNoHead(cb1));

    }

    private void initUnreadMessageTip() {
        OkGo.<TeacherNoticeEntity>post("https://app.example/pdapp/res/hbres/kzr/getSysNotice")
                .params("userFlow", SPUtil.getUserFlow())
                .params("pageIndex", 1)
                .params("pageSize", pageSize)
                .tag(this)
                .execute(new SimpleJsonCallBack<TeacherNoticeEntity>() {
                    @Override
                    public void onSuccess(Response<TeacherNoticeEntity> response) {
                        List<TeacherNoticeEntity.DatasBean> list = response.body().datas;
                        hasNotReadInfo = false;
                        if (list != null) {
                            for (TeacherNoticeEntity.DatasBean data : list) {
                                if ("N".equals(data.isRead)) {
                                    hasNotReadInfo = true;
                                    break;
                                }
                            }
                        }
                        red_point.setVisibility(hasNotReadInfo ? View.VISIBLE : View.GONE);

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
            case R.id.frame_notify:
                showPopWindow();
                break;
            case R.id.head_iv:
                startActivity(new Intent(this, WDFragmentActivity.class));
                break;
        }
    }

    private void showPopWindow() {
        if (popupWindow == null) {
            CustomPopupWindow.Builder builder = new CustomPopupWindow.Builder(this);
            builder.setContentView(R.layout.whitepopwindow);
            popupWindow = builder.builder();
            popupWindow.findViewById(R.id.rootview).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    popupWindow.dismiss();
                }
            });
        }

        LinearLayout ll_person = (LinearLayout) popupWindow.findViewById(R.id.ll_person);
        LinearLayout ll_notice = (LinearLayout) popupWindow.findViewById(R.id.ll_tongzhi);
        //显示通知小红点
        popupWindow.findViewById(R.id.iv_red_point).setVisibility(hasNotReadInfo ? View.VISIBLE : View.GONE);

        ll_person.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                Intent intent = new Intent(HeadHomeActivity.this, WDFragmentActivity.class);
                startActivity(intent);
            }
        });
        ll_notice.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                TeacherNoticeActivity.startActivity(HeadHomeActivity.this);
            }
        });
        popupWindow.showAsDropDown(findViewById(R.id.bar), false, 10, 0);
    }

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
            View inflate = View.inflate(HeadHomeActivity.this, R.layout.item_gongneng, null);
            ImageView iv_pic = (ImageView) inflate.findViewById(R.id.iv_gongneng);
            TextView tv_name = (TextView) inflate.findViewById(R.id.tv_gongneng);
            tv_name.setText(strings[position]);
            iv_pic.setImageResource(pic1[position]);
            return inflate;
        }

    }

    private long exitTime = 0;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {

            if ((System.currentTimeMillis() - exitTime) > 2000) {
                Toast.makeText(getApplicationContext(), "再按一次退出程序",
                        Toast.LENGTH_SHORT).show();
                exitTime = System.currentTimeMillis();
            } else {
                finish();
                System.exit(0);
            }
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    private void getData() {
        // 科长入科教育科室选择
        Map<String, Object> params = new HashMap<>();
        params.put("userFlow", app.getUserInfoEntity().getUserFlow());
        AjaxCallback<ROOMDATE> cb = new AjaxCallback<ROOMDATE>() {
            @Override
            public void callback(String url, ROOMDATE object, AjaxStatus status) {
                if (object != null && (object.getResultId().intValue() == 200) && status.getCode() == 200) {
                    funcLists = object.getDepts();
                    if (funcLists.size() < 1) {
                        return;
                    } else if (funcLists.size() > 1) {
                        Intent intent = new Intent(HeadHomeActivity.this, RuKeFirstActivity.class);
                        intent.putExtra("roomData", (Serializable) funcLists);
                        startActivity(intent);
                    } else if (funcLists.size() == 1) {
                        if ("N".equals(funcLists.get(0).getCanShowInfo())) {
                            Toast.makeText(HeadHomeActivity.this, "该科室暂未维护入科教育信息", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        Intent intent = new Intent(HeadHomeActivity.this, RukeJiaoYuActivity.class);
                        intent.putExtra("deptFlow", funcLists.get(0).getDeptFlow());
                        startActivity(intent);
                    }
                } else if (object != null) {
                    Toast.makeText(HeadHomeActivity.this, (object.getResultType()), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(HeadHomeActivity.this, "获取数据失败!", Toast.LENGTH_SHORT).show();
                }
            }
        };
        cb.url(Url.BASEURL + "/kzr/deptList").type(ROOMDATE.class)
                .method(AQuery.METHOD_POST).params(params)
                .progress(Utils.createDialog(this, "加载中", R.style.dialog)).timeout(10000);
        ac.transformer(t).ajax(cb);
    }
}
