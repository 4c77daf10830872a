/*
 * Shows a paged, pull-to-refresh expandable list of trainees whose name matches the "stuName"
 * extra of the launching Intent. initData posts the search. Its callback replaces or extends the
 * group list `data` and rebuilds `child` so that every group maps to one shared list of nine fixed
 * record-type rows. It then sets whether pull-up paging is allowed and notifies the adapter.
 * MyAdapter renders from `data` and `child`, and a child click opens the matching record screen
 * with that group's flow values. initview must run before the first initData, because the callback
 * uses both vListView and adapter.
 */
package com.dorvonor.cdzp.main.teacher_new;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.hbzp.app.R;
import com.dorvonor.cdzp.base.BaseActivity;
import com.dorvonor.cdzp.main.teacher_new.bean.StuListEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 搜索学员列表
 */
public class SeachStuListActivity extends BaseActivity {
    /**
     * Created in onCreate and reused for every request this screen sends.
     */
    private AQuery ac;
    /**
     * One-based page number of the request in flight or last loaded. A refresh resets it to 1, a
     * load-more raises it before sending, and a failed load-more lowers it again.
     */
    private int pageIndex = 1;
    /**
     * Rows asked for per request; multiplied by pageIndex to judge whether the server holds more
     * rows.
     */
    private int pageSize = 10;
    private MyAdapter adapter;

    /**
     * Null until the first successful response, then rebuilt on every success. All keys point at
     * the same listS instance, so every group shows identical children.
     */
    private Map<StuListEntity.DoctorListBean, List<StudentsExpandEntity>> child;//二级列表
    /**
     * Group rows. Their indices are the group positions used by the adapter and by the child click
     * handler.
     */
    private List<StuListEntity.DoctorListBean> data = new ArrayList<>();


    private TextView tv;
    private PullToRefreshExpandableListView vListView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_seachstulist);
        // Needs a Context, so it is built here rather than at the field.
        ac = new AQuery(this);
        initview();
        // A negative mode loads the first page.
        initData(-1);
    }

    /**
     * The nine child entries shared by every group. It is replaced, not cleared, on each success.
     */
    List<StudentsExpandEntity> listS = new ArrayList<>();

    /**
     * A negative mode starts over at page 1; any other value asks for the next page. For example,
     * with two pages loaded, a pull-up sends pageIndex 3, and a failure puts it back to 2 so the
     * next pull retries page 3.
     */
    private void initData(final int mode) {
        if (mode < 0) {
            pageIndex = 1;
        } else {
            pageIndex++;
        }
        // Read again on each call, so refreshes and load-more keep the same search term.
        String stuName = getIntent().getStringExtra("stuName");
        Map<String, Object> params = new HashMap<>();
        params.put("userFlow", app.getUserInfoEntity().getUserFlow());
        params.put("studentName", stuName);
        params.put("biaoJi", "");
        params.put("pageIndex", pageIndex);
        params.put("pageSize", pageSize);
        AjaxCallback<StuListEntity> cb = new AjaxCallback<StuListEntity>() {
            @Override
            public void callback(String url, StuListEntity json, AjaxStatus status) {
                // Stops the pull indicator first, so it ends whatever the outcome.
                vListView.onRefreshComplete();
                // Both the HTTP status and the server's own resultId must be 200 to count as
                // success.
                if (json != null && status.getCode() == 200
                        && json.getResultId() == 200) {
                    if (mode < 0) {
                        // A refresh takes the response list as-is; a load-more appends it to rows
                        // already shown.
                        data = json.getDoctorList();
                    } else {
                        data.addAll(json.getDoctorList());
                    }

                    // Rebuilt over every group in data, old pages included, so groups from earlier
                    // pages keep their children.
                    child = new HashMap<>();
                    listS = new ArrayList<>();
                    // The order these nine rows are added fixes the childPosition values that
                    // onChildClick switches on, from 0 for this row up to 8 for the last.
                    StudentsExpandEntity expand = new StudentsExpandEntity();
                    expand.setName("大病历");
                    expand.setId(R.drawable.dbl);
                    listS.add(expand);

                    StudentsExpandEntity expand1 = new StudentsExpandEntity();
                    expand1.setName("病种");
                    expand1.setId(R.drawable.bz);
                    listS.add(expand1);

                    StudentsExpandEntity expand2 = new StudentsExpandEntity();
                    expand2.setName("操作技能");
                    expand2.setId(R.drawable.czjn);
                    listS.add(expand2);


                    StudentsExpandEntity expand3 = new StudentsExpandEntity();
                    expand3.setName("手术");
                    expand3.setId(R.drawable.ss);
                    listS.add(expand3);


                    StudentsExpandEntity expand4 = new StudentsExpandEntity();
                    expand4.setName("参加活动");
                    expand4.setId(R.drawable.hd);
                    listS.add(expand4);


                    StudentsExpandEntity expand5 = new StudentsExpandEntity();
                    expand5.setName("临床操作技能评估量化表（DOPS）");
                    expand5.setId(R.drawable.sylc);
                    listS.add(expand5);


                    StudentsExpandEntity expand6 = new StudentsExpandEntity();
                    expand6.setName("迷你临床演练评估量化表（MINI-CEX）");
                    expand6.setId(R.drawable.symn);
                    listS.add(expand6);


                    StudentsExpandEntity expand7 = new StudentsExpandEntity();
                    expand7.setName("出科小结");
                    expand7.setId(R.drawable.ckxj1);
                    listS.add(expand7);


                    StudentsExpandEntity expand8 = new StudentsExpandEntity();
                    expand8.setName("出科考核表");
                    expand8.setId(R.drawable.syck);
                    listS.add(expand8);


                    // Each group gets the same list object, not a copy.
                    for (int i = 0; i < data.size(); i++) {
                        child.put(data.get(i), listS);

                    }
                    // With dataCount 25 and pageSize 10: at pageIndex 2, 25 > 20, so both pull
                    // directions stay on; at pageIndex 3, 25 > 30 fails, so only pull-down refresh
                    // remains.
                    if (json.getDataCount() > pageSize * pageIndex) {
                        vListView.setMode(PullToRefreshBase.Mode.BOTH);
                    } else {
                        vListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    }
                    adapter.notifyDataSetChanged();
                } else if (json != null) {
                    // Undoes the load-more increment so the same page is asked for next time, then
                    // shows the server's resultType text.
                    if (mode >= 0) pageIndex--;
                    Toast.makeText(SeachStuListActivity.this, json.getResultType(), Toast.LENGTH_LONG).show();
                } else {
                    // No parsed body at all: same rollback, with a generic failure message.
                    if (mode >= 0) pageIndex--;
                    Toast.makeText(SeachStuListActivity.this, "获取数据失败!", Toast.LENGTH_LONG).show();
                }
            }
        };
        // POST with a ten-second timeout; the response body is parsed into StuListEntity.
        cb.url("https://api.example/pdapp/res/hbres/teacher/studentList").type(StuListEntity.class).timeout(10000).params(params).method(AQuery.METHOD_POST);
        ac.transformer(t).ajax(app.createNoHead(cb));
    }

    /**
     * Binds the title, list, adapter and listeners. It must run before initData because the
     * request callback uses vListView and adapter.
     */
    private void initview() {
        tv = (TextView) this.findViewById(R.id.title);
        tv.setText("搜索学员列表");

        vListView = (PullToRefreshExpandableListView) this.findViewById(R.id.expandlistView);
        // Hides the default expand arrow on group rows.
        vListView.getRefreshableView().setGroupIndicator(null);
        adapter = new MyAdapter();
        //设置适配器
        vListView.getRefreshableView().setAdapter(adapter);
        // OnRefreshListener2 tells the two pull directions apart: pull-down reloads page 1, and
        // pull-up loads the next page.
        vListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ExpandableListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ExpandableListView> refreshView) {
                initData(-1);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ExpandableListView> refreshView) {
                initData(1);
            }
        });

        //二级点击事件
        vListView.getRefreshableView().setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

            // groupPosition indexes data, and childPosition follows the listS order. Positions 0
            // to 4 open RecDataListActivity and differ only in recType; 5 to 8 open their own
            // screens with the group's matching recFlow. The method returns false, so the click is
            // reported as not handled.
            @Override
            public boolean onChildClick(ExpandableListView parent, View v,
                                        int groupPosition, int childPosition, long id) {
                //大病历
                if (childPosition == 0) {
                    Intent intent = new Intent(SeachStuListActivity.this, RecDataListActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("docFlow", data.get(groupPosition).getDoctorFlow());
                    bundle.putString("resultFlow", data.get(groupPosition).getResultFlow());
                    bundle.putString("processFlow", data.get(groupPosition).getProcessFlow());
                    bundle.putString("biaoji", "");
                    bundle.putString("recType", "CaseRegistry");
                    intent.putExtras(bundle);
                    startActivity(intent);

                }
                //病种
                if (childPosition == 1) {
                    Intent intent = new Intent(SeachStuListActivity.this, RecDataListActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("docFlow", data.get(groupPosition).getDoctorFlow());
                    bundle.putString("resultFlow", data.get(groupPosition).getResultFlow());
                    bundle.putString("processFlow", data.get(groupPosition).getProcessFlow());
                    bundle.putString("biaoji", "");
                    bundle.putString("recType", "DiseaseRegistry");
                    intent.putExtras(bundle);
                    startActivity(intent);

                }
                //操作技能 SkillRegistry
                if (childPosition == 2) {
                    Intent intent = new Intent(SeachStuListActivity.this, RecDataListActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("docFlow", data.get(groupPosition).getDoctorFlow());
                    bundle.putString("resultFlow", data.get(groupPosition).getResultFlow());
                    bundle.putString("processFlow", data.get(groupPosition).getProcessFlow());
                    bundle.putString("biaoji", "");
                    bundle.putString("recType", "SkillRegistry");
                    intent.putExtras(bundle);
                    startActivity(intent);

                }
                //手术
                if (childPosition == 3) {
                    Intent intent = new Intent(SeachStuListActivity.this, RecDataListActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("docFlow", data.get(groupPosition).getDoctorFlow());
                    bundle.putString("resultFlow", data.get(groupPosition).getResultFlow());
                    bundle.putString("processFlow", data.get(groupPosition).getProcessFlow());
                    bundle.putString("biaoji", "");
                    bundle.putString("recType", "OperationRegistry");
                    intent.putExtras(bundle);
                    startActivity(intent);

                }
                //参加活动 CampaignNoItemRegistry
                if (childPosition == 4) {
                    Intent intent = new Intent(SeachStuListActivity.this, RecDataListActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("docFlow", data.get(groupPosition).getDoctorFlow());
                    bundle.putString("resultFlow", data.get(groupPosition).getResultFlow());
                    bundle.putString("processFlow", data.get(groupPosition).getProcessFlow());
                    bundle.putString("biaoji", "");
                    bundle.putString("recType", "CampaignNoItemRegistry");
                    intent.putExtras(bundle);
                    startActivity(intent);

                }
                //DOPS
                if (childPosition == 5) {
                    Intent intent = new Intent(SeachStuListActivity.this, ClinicActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("resultFlow", data.get(groupPosition).getResultFlow());
                    bundle.putString("recFlow", data.get(groupPosition).getDopsRecFlow());
                    bundle.putString("recType", "DOPS");
                    intent.putExtras(bundle);
                    startActivity(intent);

                }
                //MINI-CEX
                if (childPosition == 6) {
                    Intent intent = new Intent(SeachStuListActivity.this, MiniActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("recFlow", data.get(groupPosition).getMiniCexRecFlow());
                    bundle.putString("resultFlow", data.get(groupPosition).getResultFlow());
                    bundle.putString("recType", "Mini_CEX");
                    intent.putExtras(bundle);
                    startActivity(intent);

                }
                //出科小结
                if (childPosition == 7) {
                    Intent intent = new Intent(SeachStuListActivity.this, ComFormActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("resultFlow", data.get(groupPosition).getResultFlow());
                    bundle.putString("recType", "AfterSummary");
                    bundle.putString("recFlow", data.get(groupPosition).getAfterSumRecFlow());
                    bundle.putString("afterSumStatusId", data.get(groupPosition).getAfterSumStatusId());
                    intent.putExtras(bundle);
                    startActivity(intent);

                }

                //出 科 考 核
                if (childPosition == 8) {
                    Intent intent = new Intent(SeachStuListActivity.this, FormActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("recFlow", data.get(groupPosition).getAfterEvaRecFlow());
                    bundle.putString("resultFlow", data.get(groupPosition).getResultFlow());
                    bundle.putString("recType", "AfterEvaluation");
                    intent.putExtras(bundle);

                    startActivity(intent);
                }
                return false;
            }
        });
    }

    /**
     * Caches a group row's views in the row's tag so recycled rows skip findViewById. vHead is
     * bound as a TextView.
     */
    private static class ViewHolder {
        private TextView vName;
        private TextView vScore;
        private TextView vStar;
        private TextView vEnd;
        private TextView vHead;
        private ImageView vStatues;
    }

    /**
     * Same caching for a child row's label and icon.
     */
    private static class ViewChildHolder {
        private TextView vbl_tv;
        private ImageView vbl_iv;
    }


    /**
     * 自定义适配器
     */
    public class MyAdapter extends BaseExpandableListAdapter {

        @Override
        public Object getGroup(int groupPosition) {
            // Returns the bean that also serves as the key into child.
            return data.get(groupPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public int getGroupCount() {
            // Zero while data is null.
            return data == null ? 0 : data.size();
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded,
                                 View convertView, ViewGroup parent) {
            // Inflates and tags a new row only when no recycled view is supplied; otherwise it
            // reuses the holder stored in the tag.
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(
                        SeachStuListActivity.this).inflate(
                        R.layout.studentsexpand_item, null);
                holder.vName = (TextView) convertView.findViewById(R.id.name_tv);
                holder.vScore = (TextView) convertView.findViewById(R.id.score_tv);
                holder.vStar = (TextView) convertView.findViewById(R.id.start_date_tv);
                holder.vEnd = (TextView) convertView.findViewById(R.id.end_date_tv);
                holder.vHead = (TextView) convertView.findViewById(R.id.head_iv);
                holder.vStatues = (ImageView) convertView.findViewById(R.id.state_iv);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.vName.setText(data.get(groupPosition).getDoctorName());
            holder.vStar.setText("开始时间：" + data.get(groupPosition).getSchStartDate());
            holder.vEnd.setText("结束时间：" + data.get(groupPosition).getSchEndDate());
            holder.vScore.setText("考核分数：" + data.get(groupPosition).getScore());
            // Picks a status icon by matching the server's status text exactly. Any other text
            // clears the image so a recycled row does not keep the previous icon.
            if ("轮转中".equals(data.get(groupPosition).getStatusDesc())) {
                holder.vStatues.setImageResource(R.drawable.lunzhuang);
            } else if ("已出科".equals(data.get(groupPosition).getStatusDesc())) {
                holder.vStatues.setImageResource(R.drawable.chuk);
            } else if ("未入科".equals(data.get(groupPosition).getStatusDesc())) {
                holder.vStatues.setImageResource(R.drawable.wrk);
            } else {
                holder.vStatues.setImageDrawable(null);
            }
            holder.vHead.setText(data.get(groupPosition).getDoctorTypeName());
            return convertView;
        }

        /*
         * 返回二级菜单
         */
        @Override
        public Object getChild(int groupPosition, int childPosition) {
            // Looks the group's bean up in child. The HashMap lookup depends on DoctorListBean's
            // equals and hashCode.
            return child.get(data.get(groupPosition)).get(childPosition);
        }

        /*
        * 获取每个一级菜单中二级菜单的个数
        */
        @Override
        public int getChildrenCount(int groupPosition) {
            // Returns 0 for a position past the end of data instead of indexing it.
            if (groupPosition >= data.size()) {
                return 0;
            }
            StuListEntity.DoctorListBean entity1 = data.get(groupPosition);
            return child.get(entity1).size();

        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            // Child ids are just positions within the group.
            return childPosition;
        }

        /**
         * 得到二级菜单的视图
         */
        @Override
        public View getChildView(int groupPosition, int childPosition,
                                 boolean isLastChild, View convertView, ViewGroup parent) {
            // Same recycle-or-inflate pattern as getGroupView, using ViewChildHolder.
            ViewChildHolder holder = null;
            if (convertView == null) {
                holder = new ViewChildHolder();
                convertView = LayoutInflater.from(SeachStuListActivity.this).inflate(
                        R.layout.studentchild_item, null);
                holder.vbl_tv = (TextView) convertView.findViewById(R.id.bl_tv);
                holder.vbl_iv = (ImageView) convertView.findViewById(R.id.bl_iv);
                convertView.setTag(holder);
            } else {
                holder = (ViewChildHolder) convertView.getTag();
            }
            holder.vbl_tv.setText(child.get(data.get(groupPosition)).get(childPosition).getName().toString());
            // getId holds a drawable resource id, so it feeds setImageResource directly.
            holder.vbl_iv.setImageResource(child.get(data.get(groupPosition)).get(childPosition).getId());
            return convertView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            // Children must be selectable for onChildClick to be called.
            return true;
        }
    }

    //二级列表属性
    private class StudentsExpandEntity {
        String typeName;
        int typeId;


        public String getName() {
            return typeName;
        }


        public void setName(String name) {
            this.typeName = name;
        }


        public int getId() {
            return typeId;
        }


        public void setId(int id) {
            this.typeId = id;
        }


    }
}
