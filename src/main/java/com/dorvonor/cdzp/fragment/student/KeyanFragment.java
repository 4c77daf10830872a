/*
 * Shows the signed-in user's "Part" records as a paged pull-to-refresh list, with delete and edit
 * actions on each row. Pages come from the paperDataList endpoint through AQuery: a reset replaces
 * datas with the first page, a pull-up appends the next page, and MyAdapter draws whatever datas
 * holds. Tapping a row opens a small popup. Its delete button asks for confirmation, posts to
 * deleteData and then reloads from page 1; its edit button opens KeYanListActivity with the row's
 * bean. Data loads on every resume, so initview must already have run in onActivityCreated.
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
import com.dorvonor.cdzp.bean.student.KeyanData;
import com.dorvonor.cdzp.main.student.KeYanListActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 科研情况
 */
public class KeyanFragment extends BaseFragment {
    /**
     * Root view, inflated once and kept across onCreateView calls.
     */
    private View v;
    private PullToRefreshListView lv;
    private MyAdapter myAdapter;
    /**
     * Rows from every page loaded so far; null until the first successful load, and the adapter
     * reports zero rows while it is null.
     */
    private List<KeyanData.KeyandataBean> datas;
    private int pageSize = 10;
    /**
     * 1-based page last requested; raised before a pull-up request and lowered again if that
     * request fails.
     */
    private int pageIndex = 1;
    /**
     * Created in onActivityCreated and used for both the list request and the delete request.
     */
    private AQuery ac;

    public KeyanFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Because v is reused, a recreated view hierarchy gets back the same inflated view instead
        // of a new one.
        if (v == null)
            v = inflater.inflate(R.layout.fragment_keyanlist, container, false);
        return v;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ac = new AQuery(getContext());
        // Must run after v exists and before onResume, because initdata relies on lv and
        // myAdapter.
        initview();
    }

    private void initview() {
        lv = (PullToRefreshListView) v.findViewById(R.id.listview);
        myAdapter = new MyAdapter();
        lv.setEmptyView(View.inflate(getContext(), R.layout.empt_view, null));
        lv.setAdapter(myAdapter);
        // Pull-down reloads page 1 and pull-up fetches the next page; the load callback switches
        // which pulls are allowed.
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
        // Example: after pages 1 and 2, a pull-up sets pageIndex to 3, while any pull-down or
        // resume puts it back to 1.
        if (mode < 0)
            pageIndex = 1;
        else
            pageIndex++;
        // The type value "Part" selects which records the shared paperDataList endpoint returns;
        // the same value is sent when deleting.
        String url = String.format(Url.BASEURL + "/student/paperDataList?userFlow=%s&type=%s&pageIndex=%s&pageSize=%s", app.getUserInfoEntity().getUserFlow(), "Part", pageIndex, pageSize);
        AjaxCallback<KeyanData> callback = new AjaxCallback<KeyanData>() {
            @Override
            public void callback(String url, KeyanData object, AjaxStatus status) {
                // Runs before the detached check so the refresh indicator stops even when the
                // result is thrown away.
                lv.onRefreshComplete();
                // A response that arrives after the fragment has left its activity is dropped,
                // since the toasts and views need a context.
                if (getActivity() == null) {
                    return;
                }
                // Success needs a parsed body, a resultId of 200 and an HTTP 200, all three
                // together.
                if (object != null && object.getResultId() == 200 && status.getCode() == 200) {
                    // A reset takes the server's list as it is, and later pages are appended in
                    // order. Example with dataCount 25 and pageSize 10: after page 2, 25 > 20
                    // keeps pull-up on; after page 3, 25 > 30 is false, so only pull-down remains.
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
                    // A failed pull-up undoes its increment, so the next pull-up asks for the same
                    // page again; a failed reset leaves pageIndex at 1.
                    if (mode >= 0)
                        pageIndex--;
                    // Shows the server's resultType text when a body came back, and a generic
                    // failure message otherwise.
                    if (object != null)
                        Toast.makeText(getContext(), object.getResultType(), Toast.LENGTH_SHORT).show();
                    else
                        Toast.makeText(getContext(), "获取数据失败!", Toast.LENGTH_LONG).show();
                }
            }
        };
        // The request times out after 10000 ms and its JSON is mapped to KeyanData.
        callback.url(url).type(KeyanData.class).timeout(10000);
        ac.transformer(t).ajax(callback);
    }

    /**
     * Asks for confirmation, and on confirm deletes the record named by lunwenBean's recordFlow;
     * position is the adapter index the row had when it was tapped.
     */
    private void alertDialog(final KeyanData.KeyandataBean lunwenBean, final int position) {
        new AlertDialog.Builder(getContext()).setTitle("提示").setMessage("是否确认删除").setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Map<String, Object> map = new HashMap<>();
                map.put("userFlow", app.getUserInfoEntity().getUserFlow());
                map.put("recordFlow", lunwenBean.getRecordFlow());
                // Must match the type used for listing, so the delete targets the same kind of
                // record.
                map.put("type", "Part");
                AjaxCallback<BaseData> callback = new AjaxCallback<BaseData>() {
                    @Override
                    public void callback(String url, BaseData object, AjaxStatus status) {
                        if (object != null && object.getResultId() == 200 && status.getCode() == 200) {
                            Toast.makeText(getContext(), "删除成功", Toast.LENGTH_SHORT).show();
                            // On success the row is dropped locally by the position it was bound
                            // at, then page 1 is reloaded so paging matches the server again.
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
                // The dialog closes as soon as the request is sent, without waiting for the reply.
                dialog.dismiss();
            }
        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).show();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page 1 is reloaded whenever the fragment resumes, so coming back from the edit screen
        // shows fresh data.
        initdata(-1);
    }

    /**
     * Holds a row's child views so getView looks them up only once per inflated row.
     */
    private static class ViewHolder {
        private View symbol;
        private TextView date, keti, shiyanshi, juese, wancheng, title;
    }

    private class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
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
            // A new row view and holder are built only when the ListView has no view to recycle;
            // recycled rows carry their holder as the tag.
            if (convertView == null) {
                ViewHolder holder = new ViewHolder();
                convertView = View.inflate(getContext(), R.layout.keyan_item, null);
                holder.symbol = (View) convertView.findViewById(R.id.symbolView);
                holder.date = (TextView) convertView.findViewById(R.id.date);
                holder.shiyanshi = (TextView) convertView.findViewById(R.id.shiyanshi);
                // keti is bound to R.id.fuzeren and below shows the participation author.
                holder.keti = (TextView) convertView.findViewById(R.id.fuzeren);
                holder.juese = (TextView) convertView.findViewById(R.id.canyujuese);
                holder.wancheng = (TextView) convertView.findViewById(R.id.wanchengqingkuang);
                holder.title = (TextView) convertView.findViewById(R.id.lunwentitle);
                convertView.setTag(holder);
            }
            ViewHolder holder = (ViewHolder) convertView.getTag();
            // The marker color cycles every three rows: positions 0 and 3 are green, 1 and 4
            // yellow, 2 and 5 the third color. Every case sets a color, so a recycled row never
            // keeps the color of the row it showed before.
            int i = position % 3;
            if (i == 1)
                holder.symbol.setBackgroundColor(getResources().getColor(R.color.yello_color));
            if (i == 2)
                holder.symbol.setBackgroundColor(getResources().getColor(R.color.adapterview_item_background_on));
            if (i == 0)
                holder.symbol.setBackgroundColor(getResources().getColor(R.color.green_09bb07));
            // The bean and position are captured on each bind, so a recycled row's listeners act
            // on the row it shows now.
            final KeyanData.KeyandataBean lunwenBean = datas.get(position);
            holder.date.setText(getString(R.string.participationDate, lunwenBean.getParticipationDate()));
            holder.shiyanshi.setText(getString(R.string.participationRoom, lunwenBean.getParticipationRoom()));
            // Titles are numbered from 1, so position 0 reads as 1.
            holder.title.setText((position + 1) + "、" + lunwenBean.getParticipationTitle());
            holder.keti.setText(getString(R.string.participationAuthor, lunwenBean.getParticipationAuthor()));
            holder.juese.setText(getString(R.string.participationRole, lunwenBean.getParticipationRole()));
            holder.wancheng.setText(getString(R.string.participationComplete, lunwenBean.getParticipationComplete()));

            final View finalConvertView = convertView;
            final int finalPosition = position;
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    View pwView = View.inflate(getContext(), R.layout.view_pw, null);
                    // The popup is as tall as the tapped row and is placed from the row's window
                    // coordinates with right-top gravity.
                    final PopupWindow pw = new PopupWindow(pwView, WindowManager.LayoutParams.WRAP_CONTENT, finalConvertView.getHeight());
                    pw.setAnimationStyle(-1);
                    // A background drawable together with focus lets a touch outside the popup, or
                    // the back key, dismiss it.
                    pw.setBackgroundDrawable(new BitmapDrawable());
                    pw.setFocusable(true);
                    int[] location = new int[2];
                    finalConvertView.getLocationInWindow(location);
                    pw.showAtLocation(finalConvertView, Gravity.RIGHT | Gravity.TOP, location[0], location[1]);
                    pwView.findViewById(R.id.shanchu).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The popup closes before the confirmation dialog opens.
                            pw.dismiss();
                            alertDialog(lunwenBean, finalPosition);
                        }
                    });
                    pwView.findViewById(R.id.bianji).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            pw.dismiss();
                            Intent intent = new Intent(getActivity(), KeYanListActivity.class);
                            // The bean is passed as the "keyan" extra, so KeyanData.KeyandataBean
                            // must be Serializable or Parcelable for this call to compile.
                            intent.putExtra("keyan", lunwenBean);
                            getActivity().startActivity(intent);
                        }
                    });
                }
            });
            return convertView;
        }

    }
}
