/*
 * Supplies the cells of the activity-type grid. It copies the given list, and each cell shows a
 * type name followed by its qty in parentheses, over one of three oval backgrounds.
 */
package com.dorvonor.cdzp.main.HeadClient.exercise;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.hbzp.app.R;
import com.dorvonor.cdzp.bean.teacher.TeacherExerciseEntity;

import java.util.ArrayList;
import java.util.List;

public class TeacherTypeAdapter extends BaseAdapter {

    private static class ViewHolder {
        TextView name;
        ImageView activityTypeImg;
    }

    private Context mContext;
    /**
     * Holds a copy of the caller's elements, so later changes to the caller's list do not change
     * the grid; null input leaves it empty.
     */
    List<TeacherExerciseEntity.ActivityTypeBean> typeList = new ArrayList<>();

    int[] pic1 = {
            R.drawable.shape_oval_blue_bg,R.drawable.shape_oval_pink_bg,R.drawable.shape_oval_yello_bg

    };

    public TeacherTypeAdapter(Context context, List<TeacherExerciseEntity.ActivityTypeBean> activityType) {
        mContext = context;
        typeList.clear();
        if (activityType != null) {
            typeList.addAll(activityType);
        }
    }

    /**
     * Replaces the contents in the same way as the constructor, and a null list clears it.
     */
    public void setNewData(List<TeacherExerciseEntity.ActivityTypeBean> activityType) {
        typeList.clear();
        if (activityType != null) {
            typeList.addAll(activityType);
        }
    }

    @Override
    public int getCount() {
        return typeList.size();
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

        // Views are inflated only when none is recycled, and the holder kept in the tag avoids
        // repeated findViewById calls.
        if (view == null) {
            ViewHolder holder = new ViewHolder();
            view = View.inflate(mContext, R.layout.header_activity_item, null);
            holder.activityTypeImg = (ImageView) view.findViewById(R.id.tv_teach_img);
            holder.name = (TextView) view.findViewById(R.id.tv_teach_name);
            view.setTag(holder);
        }

        ViewHolder hodler = (ViewHolder) view.getTag();
        TeacherExerciseEntity.ActivityTypeBean activityTypeBean = typeList.get(i);
        hodler.name.setText(activityTypeBean.activityTypeName + "(" + activityTypeBean.qty + ")");
        // i % 3 cycles the backgrounds: index 0 gets blue, 1 pink, 2 yellow, and 3 starts again at
        // blue.
        hodler.activityTypeImg.setImageResource(pic1[(i) % 3]);

        return view;
    }
}
