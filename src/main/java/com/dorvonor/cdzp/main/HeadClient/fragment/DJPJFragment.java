/*
 * Lists teachers with their average grade in a pull-to-refresh expandable list, where each teacher
 * expands into rows of student names and scores. initdata posts the user, a teacher-name filter
 * and the page position to /kzr/teacherGradeList. A negative mode reloads from page 1 and replaces
 * the data. Any other mode fetches the next page and appends it. The response callback decides
 * whether pull-up paging stays enabled by comparing the server's total row count with the rows
 * requested so far. Tapping a student row opens DJPJActivity for that grade record.
 */
package com.dorvonor.cdzp.main.HeadClient.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.hbzp.app.R;
import com.dorvonor.cdzp.app.util.Url;
import com.dorvonor.cdzp.app.util.Utils;
import com.dorvonor.cdzp.fragment.student.BaseFragment;
import com.dorvonor.cdzp.main.HeadClient.activity.DJPJActivity;
import com.dorvonor.cdzp.main.HeadClient.entity.TeacherGradeListData;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 带教评价
 */
public class DJPJFragment extends BaseFragment {
    View rootView;
    private AQuery ac;
    private PullToRefreshExpandableListView lv;
    /**
     * Teacher groups in load order, read directly by the adapter; it stays null until the first
     * successful response, then is replaced on refresh and extended on page loads.
     */
    private List<TeacherGradeListData.DatasBean> list;
    private MyAdapter myAdapter;
    /**
     * Last filter passed to initdata; both pull gestures reuse it, so refreshing and paging keep
     * the same filter.
     */
    private String teaName;
    private Integer pageSize = 10;
    /**
     * One-based number of the last page requested; pageSize times pageIndex is the number of rows
     * the list should hold after that page.
     */
    private Integer pageIndex = 1;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_djpj, container, false);
        ac = new AQuery(getActivity());
        initview();
        // First load runs in refresh mode with an empty name filter.
        initdata(-1, "");
        return rootView;
    }

    /**
     * @param mode -1：下拉刷新 1：上拉增量刷新
     */
    public void initdata(final int mode, String teaName) {
        // pageIndex moves before the request is sent, and the callback rolls it back if a page
        // load fails.
        if (mode < 0) {
            pageIndex = 1;
        } else {
            pageIndex++;
        }
        this.teaName = teaName;
        Map<String, Object> map = new HashMap<>();
        // The map is sent as the POST form; userFlow comes from the user info held by app.
        map.put("userFlow", app.getUserInfoEntity().getUserFlow());
        map.put("teaName", teaName);
        map.put("pageIndex", pageIndex);
        map.put("pageSize", pageSize);
        final AjaxCallback<TeacherGradeListData> callback = new AjaxCallback<TeacherGradeListData>() {
            @Override
            public void callback(String url, TeacherGradeListData object, AjaxStatus status) {
                // Runs before the detach check so the pull indicator is reset on every response,
                // failed ones included.
                lv.onRefreshComplete();
                // A response arriving after the fragment has left its activity is dropped, since
                // the toasts below need the activity as context.
                if (getActivity() == null) {
                    return;
                }
                // Success needs a body, a resultId of 200 and HTTP status 200; anything else takes
                // the error branch.
                if (object != null && object.getResultId() == 200 && status.getCode() == 200) {
                    if (mode < 0) {
                        list = object.getDatas();
                    } else {
                        // Page loads append to the rows already held from earlier successful
                        // requests.
                        list.addAll(object.getDatas());
                    }
                    // With dataCount 25 and pageSize 10: after page 2, 25 > 20 keeps BOTH so
                    // pull-up can fetch page 3; after page 3, 25 > 30 fails and only pull-down
                    // remains.
                    if (object.getDataCount() > pageSize * pageIndex) {
                        lv.setMode(PullToRefreshBase.Mode.BOTH);
                    } else {
                        lv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    }
                    myAdapter.notifyDataSetChanged();
                } else {
                    // Undoes the increment from this call: pageIndex goes 2 to 3 and back to 2, so
                    // the next pull-up asks for page 3 again.
                    if (mode >= 0) {
                        pageIndex--;
                    }
                    if (object != null) {
                        // The server's resultType text is shown as the error message.
                        Toast.makeText(getActivity(), object.getResultType(), Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(getActivity(), "获取数据失败!", Toast.LENGTH_LONG).show();
                    }
                }
            }
        };
        // method(1) is AQuery's POST; the JSON is mapped to TeacherGradeListData, the call times
        // out after 10 seconds, and a loading dialog shows while it runs.
        callback.url(Url.BASEURL + "/kzr/teacherGradeList").type(TeacherGradeListData.class).method(1).params(map).timeout(10000).progress(Utils.createDialog(getActivity(), "加载中。。。", R.style.dialog));
        ac.transformer(t).ajax(callback);
    }

    private void initview() {
        lv = (PullToRefreshExpandableListView) rootView.findViewById(R.id.lv);
        lv.getRefreshableView().setGroupIndicator(null);//去掉展开组的指示器
        myAdapter = new MyAdapter();
        lv.getRefreshableView().setAdapter(myAdapter);
        lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ExpandableListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ExpandableListView> refreshView) {
                // Pull-down reloads from page 1 with the current filter.
                initdata(-1, teaName);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ExpandableListView> refreshView) {
                // Pull-up requests the next page with the current filter.
                initdata(1, teaName);
            }
        });
        lv.getRefreshableView().setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // Group and child positions index straight into list and that teacher's gradeList,
                // matching how the adapter lays them out.
                TeacherGradeListData.DatasBean.GradeListBean item = list.get(groupPosition).getGradeList().get(childPosition);
                Intent intent = new Intent(getActivity(), DJPJActivity.class);
                // The grade record's recFlow and the fixed gradeType "TeacherGrade" are handed to
                // DJPJActivity as extras.
                intent.putExtra("recFlow", item.getRecFlow());
                intent.putExtra("gradeType", "TeacherGrade");
                startActivity(intent);
                // Returning false leaves the click unconsumed, so the list view's default
                // child-click handling still runs.
                return false;
            }
        });
    }

    /**
     * Shows list as groups, one per teacher, and each teacher's gradeList as that group's
     * children.
     */
    private class MyAdapter extends BaseExpandableListAdapter {
        @Override
        public int getGroupCount() {
            return list == null ? 0 : list.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            if (list == null) {
                return 0;
            }
            // A null group counts as having no children; otherwise its gradeList size is used.
            return list.get(groupPosition) == null ? 0 : list.get(groupPosition).getGradeList().size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return list.get(groupPosition);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return list.get(groupPosition).getGradeList().get(childPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {
            // Every id is 0, and hasStableIds returns false, so the list view does not track rows
            // by id.
            return 0;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return 0;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Inflates and caches the two text views only for a new row; recycled rows reuse the
            // holder stored in the tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(getContext(), R.layout.item_djpjtea, null);
                holder.TeaName = (TextView) convertView.findViewById(R.id.tea_name);
                holder.AvlGrade = (TextView) convertView.findViewById(R.id.tea_grade);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            TeacherGradeListData.DatasBean item = list.get(groupPosition);
            holder.TeaName.setText("带教老师:" + item.getUserName());
            // The header shows the teacher name and the average score as sent by the server.
            holder.AvlGrade.setText("均分:" + item.getAvg());
            return convertView;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            ChildViewHolder childViewHolder;
            if (convertView == null) {
                childViewHolder = new ChildViewHolder();
                convertView = View.inflate(getContext(), R.layout.item_djpjstu, null);
                childViewHolder.StuName = (TextView) convertView.findViewById(R.id.stuname);
                childViewHolder.StuGrade = (TextView) convertView.findViewById(R.id.stugrade);
                convertView.setTag(childViewHolder);
            } else {
                childViewHolder = (ChildViewHolder) convertView.getTag();
            }
            // Each child row shows one student's name and score from the teacher's gradeList.
            TeacherGradeListData.DatasBean.GradeListBean item = list.get(groupPosition).getGradeList().get(childPosition);
            childViewHolder.StuName.setText("学员:" + item.getDocName());
            childViewHolder.StuGrade.setText("得分:" + item.getGradeScore());
            return convertView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }
    }

    private static class ViewHolder {
        TextView TeaName;
        TextView AvlGrade;
    }

    private static class ChildViewHolder {
        TextView StuName;
        TextView StuGrade;
    }
}
