/*
 * Lists the signed-in user's "Paper" records page by page in a pull-to-refresh list, with delete
 * and edit actions on each row. initdata builds the paperDataList request from pageIndex and
 * pageSize. Its callback either replaces datas (reset) or appends to it (pull-up), then sets
 * whether further pull-ups are allowed. A row tap opens a popup: delete confirms, posts to
 * deleteData and reloads page 1, while edit starts LunwenListActivity with the row's bean. Every
 * onResume reloads page 1, which depends on onActivityCreated having set up ac and lv first.
 */
package com.dorvonor.cdzp.fragment.student;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.hbzp.app.R;
import com.dorvonor.cdzp.app.util.Url;
import com.dorvonor.cdzp.bean.BaseData;
import com.dorvonor.cdzp.bean.student.LunWenData;
import com.dorvonor.cdzp.main.student.LunwenListActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 论文列表
 */
public class LunwenFragment extends BaseFragment {
    /**
     * Inflated root view, kept so later onCreateView calls return it unchanged.
     */
    private View v;
    private PullToRefreshListView lv;
    private MyAdapter myAdapter;
    /**
     * All rows loaded so far in display order; stays null until a first successful load.
     */
    private List<LunWenData.LunwenBean> datas;
    /**
     * Built in onActivityCreated; both the list request and the delete request go through it.
     */
    private AQuery ac;
    /**
     * Page number of the latest request, starting at 1; a failed pull-up rolls it back.
     */
    private int pageIndex = 1;
    private int pageSize = 10;

    public LunwenFragment() {
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Only the first call inflates the layout; later calls hand back the same view.
        if (v == null)
            v = inflater.inflate(R.layout.fragment_lunwenlist, container, false);
        return v;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ac = new AQuery(getContext());
        // Sets up lv and myAdapter, which the onResume load needs.
        initview();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes from page 1 on each resume, including after returning from the edit screen.
        initdata(-1);
    }

    private void initview() {
        lv = (PullToRefreshListView) v.findViewById(R.id.listview);
        myAdapter = new MyAdapter();
        lv.setAdapter(myAdapter);
        lv.setEmptyView(View.inflate(getContext(), R.layout.empt_view, null));
        // A pull from the top resets to page 1 and a pull from the bottom asks for the next page.
        lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                initdata(-1);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                initdata(1);
            }
        });
    }

    /**
     * @param mode <0重置数据 ,>0加载更多
     */
    private void initdata(final int mode) {
        // A reset sets pageIndex to 1; any other mode advances it, so for example page 2 becomes
        // 3.
        if (mode < 0)
            pageIndex = 1;
        else
            pageIndex++;
        // "Paper" picks this list's records from the shared endpoint and is sent again as the type
        // on delete.
        String url = String.format(Url.BASEURL + "/student/paperDataList?userFlow=%s&type=%s&pageIndex=%s&pageSize=%s", app.getUserInfoEntity().getUserFlow(), "Paper", pageIndex, pageSize);
        AjaxCallback<LunWenData> callback = new AjaxCallback<LunWenData>() {
            @Override
            public void callback(String url, LunWenData object, AjaxStatus status) {
                // Stops the refresh spinner first, so it clears even if the fragment has been
                // detached.
                lv.onRefreshComplete();
                // Without an activity there is no context for toasts or views, so the late result
                // is ignored.
                if (getActivity() == null) {
                    return;
                }
                // All three conditions must hold: a parsed body, a resultId of 200 and an HTTP
                // status of 200.
                if (object != null && object.getResultId() == 200 && status.getCode() == 200) {
                    // Example with dataCount 12 and pageSize 10: page 1 gives 12 > 10, so both
                    // pulls stay on; page 2 gives 12 > 20 false, so only pull-down remains.
                    if (mode < 0)
                        datas = object.getDatas();
                    else
                        datas.addAll(object.getDatas());
                    // Pull-up stays available only while the server holds more rows (dataCount)
                    // than the pages loaded so far.
                    if (object.getDataCount() > pageIndex * pageSize) {
                        lv.setMode(PullToRefreshBase.Mode.BOTH);
                    } else {
                        lv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    }
                    myAdapter.notifyDataSetChanged();
                } else {
                    // Undoing the increment means a retry of the pull-up requests the page that
                    // just failed, for example page 3 again rather than 4.
                    if (mode >= 0)
                        pageIndex--;
                    // Shows the server's resultType message when a body exists, otherwise a
                    // generic load failure.
                    if (object != null)
                        Toast.makeText(getContext(), object.getResultType(), Toast.LENGTH_SHORT).show();
                    else
                        Toast.makeText(getContext(), "获取数据失败!", Toast.LENGTH_LONG).show();
                }
            }
        };
        // The response is parsed into LunWenData, and the request gives up after 10000 ms.
        callback.url(url).type(LunWenData.class).timeout(10000);
        ac.transformer(t).ajax(callback);
    }

    /**
     * Confirms and then deletes the record named by lunwenBean's recordFlow; position is the
     * adapter index the row had when it was tapped.
     */
    private void alertDialog(final LunWenData.LunwenBean lunwenBean, final int position) {
        new AlertDialog.Builder(getContext()).setTitle("提示").setMessage("是否确认删除").setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Map<String, Object> map = new HashMap<>();
                map.put("userFlow", app.getUserInfoEntity().getUserFlow());
                map.put("recordFlow", lunwenBean.getRecordFlow());
                // This type must equal the one used by initdata, so the delete hits the same kind
                // of record.
                map.put("type", "Paper");
                AjaxCallback<BaseData> callback = new AjaxCallback<BaseData>() {
                    @Override
                    public void callback(String url, BaseData object, AjaxStatus status) {
                        if (object != null && object.getResultId() == 200 && status.getCode() == 200) {
                            Toast.makeText(getContext(), "删除成功", Toast.LENGTH_SHORT).show();
                            // A successful delete removes the row locally by its bound position,
                            // then page 1 is reloaded so paging matches the server again.
                            datas.remove(position);
                            myAdapter.notifyDataSetChanged();
                            initdata(-1);
                        } else {
                            if (object != null)
                                Toast.makeText(getContext(), object.getResultType(), Toast.LENGTH_LONG).show();
                            else
                                Toast.makeText(getContext(), "获取数据失败!", Toast.LENGTH_LONG).show();
                        }
                    }
                };
                callback.url(Url.BASEURL + "/student/deleteData").type(BaseData.class).method(AQuery.METHOD_POST).params(map).timeout(10000);
                ac.transformer(t).ajax(app.createNoHead(callback));
                // The dialog goes away once the request is sent; the result arrives later in the
                // callback.
                dialog.dismiss();
            }
        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).show();
    }

    /**
     * Child views of one row, found once when the row is inflated and reused on each bind.
     */
    private static class ViewHolder {
        private View symbol;
        private TextView date, kanwu, lunwentitle, leibie, zuozhe;
    }

    private class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Reports no rows until the first load, which lets the empty view show.
            return datas == null ? 0 : datas.size();
        }

        @Override
        public Object getItem(int position) {
            return datas == null ? null : datas.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Row views and holders are created only when no recycled view is passed in; recycled
            // views bring their holder back through the tag.
            if (convertView == null) {
                ViewHolder holder = new ViewHolder();
                convertView = View.inflate(getContext(), R.layout.lunwen_item, null);
                holder.symbol = (View) convertView.findViewById(R.id.symbolView);
                holder.date = (TextView) convertView.findViewById(R.id.date);
                holder.kanwu = (TextView) convertView.findViewById(R.id.kanwu);
                holder.lunwentitle = (TextView) convertView.findViewById(R.id.lunwentitle);
                holder.leibie = (TextView) convertView.findViewById(R.id.leibie);
                holder.zuozhe = (TextView) convertView.findViewById(R.id.zuozhe);
                convertView.setTag(holder);
            }
            ViewHolder holder = (ViewHolder) convertView.getTag();
            // Every third row shares a marker color: 0, 3, 6 green; 1, 4 yellow; 2, 5 the third
            // color. Each remainder sets a color, so no stale color survives recycling.
            int i = position % 3;
            if (i == 1)
                holder.symbol.setBackgroundColor(getResources().getColor(R.color.yello_color));
            if (i == 2)
                holder.symbol.setBackgroundColor(getResources().getColor(R.color.adapterview_item_background_on));
            if (i == 0)
                holder.symbol.setBackgroundColor(getResources().getColor(R.color.green_09bb07));
            // Captured per bind so the popup actions below use the bean and position of the row
            // currently shown.
            final LunWenData.LunwenBean lunwenBean = datas.get(position);
            holder.date.setText(getString(R.string.paperDate, lunwenBean.getPaperDate()));
            holder.kanwu.setText(getString(R.string.publishedJournals, lunwenBean.getPublishedJournals()));
            // Numbering starts at 1: position 4 is shown as 5.
            holder.lunwentitle.setText((position + 1) + "、" + lunwenBean.getPaperTitle());
            holder.leibie.setText(getString(R.string.paperTypeName, lunwenBean.getPaperTypeName()));
            holder.zuozhe.setText(getString(R.string.author, lunwenBean.getAuthor()));
            // Final copies let the click listener reach the row view and its position.
            final View finalConvertView = convertView;
            final int finalPosition = position;
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    View pwView = View.inflate(getContext(), R.layout.view_pw, null);
                    // Matches the tapped row's height and is placed at that row's window
                    // coordinates with right-top gravity.
                    final PopupWindow pw = new PopupWindow(pwView, WindowManager.LayoutParams.WRAP_CONTENT, finalConvertView.getHeight());
                    pw.setAnimationStyle(-1);
                    // With a background set and focus enabled, touching outside the popup or
                    // pressing back closes it.
                    pw.setBackgroundDrawable(new BitmapDrawable());
                    pw.setFocusable(true);
                    int[] location = new int[2];
                    finalConvertView.getLocationInWindow(location);
                    pw.showAtLocation(finalConvertView, Gravity.RIGHT | Gravity.TOP, location[0], location[1]);
                    pwView.findViewById(R.id.shanchu).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Closes the popup first, then opens the confirmation dialog for this
                            // row.
                            pw.dismiss();
                            alertDialog(lunwenBean, finalPosition);
                        }
                    });
                    pwView.findViewById(R.id.bianji).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            pw.dismiss();
                            Intent intent = new Intent(getActivity(), LunwenListActivity.class);
                            // The bean is sent as the "lunwen" extra, which requires
                            // LunWenData.LunwenBean to be Serializable or Parcelable.
                            intent.putExtra("lunwen", lunwenBean);
                            getActivity().startActivity(intent);
                        }
                    });
                }
            });
            return convertView;
        }

    }
}
