/*
 * Binds a list of case images, one image entity per row, loaded from its URL through Glide. In
 * edit mode the constructor puts one blank entity in front of the data. convert then draws adapter
 * position 0 as an add button instead of loading an image, so the caller's images and the rows are
 * offset by one.
 */
package com.dorvonor.cdzp.main.teacher_new.adapter;

import android.app.Activity;
import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.hbzp.app.R;
import com.dorvonor.cdzp.bean.CommonDetailData;

import java.util.ArrayList;
import java.util.List;

public class AddCaseAdapter extends BaseQuickAdapter<CommonDetailData.UploadImageEntity, BaseViewHolder> {


    private Activity activity;
    private boolean isNeedEdit;

    public AddCaseAdapter(@Nullable List<CommonDetailData.UploadImageEntity> data, Activity activity, boolean isNeedEdit) {
        super(R.layout.item_addcase, data);
        this.activity = activity;
        this.isNeedEdit = isNeedEdit;
        // The blank entry is inserted at index 0 of the adapter's list, so real images start at
        // index 1 in edit mode.
        if (isNeedEdit) {
            CommonDetailData.UploadImageEntity entity = new CommonDetailData.UploadImageEntity();
            // A null list gives nothing to insert into, so the blank entry goes into the list
            // returned by getData() instead.
            if (data == null) {
                data = getData();
            }
            data.add(0, entity);
            notifyDataSetChanged();
        }
    }

    @Override
    protected void convert(BaseViewHolder helper, final CommonDetailData.UploadImageEntity item) {
        ImageView iv = helper.getView(R.id.iv);
        final int position = helper.getAdapterPosition();
        // Only position 0 in edit mode is the add slot, and its item is the blank entity, whose
        // imageUrl is never read.
        if (isNeedEdit && position == 0) {
            iv.setImageResource(R.drawable.selector_image_add);
        } else {
            if (activity != null && !activity.isFinishing()) {
                Glide.with(mContext)
                        .load(item.imageUrl)
                        .error(R.drawable.ic_default_image)
                        .placeholder(R.drawable.ic_default_image)
                        .into(iv);
            }
        }

    }
}
