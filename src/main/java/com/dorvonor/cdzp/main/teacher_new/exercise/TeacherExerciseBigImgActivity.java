/*
 * Shows the uploaded images of one exercise activity full screen in a swipeable pager, with an
 * optional delete action. startActivity packs the image list, the delete flag, the starting index
 * and the activity flow into the Intent. init reads them and builds one BigImageFragment per
 * image, and initViews sets up the pager and an "n/total" title. The shown index is tracked in
 * selPosition: deleting sends that image's imageFlow, removes it from the local list and leaves
 * the screen. Leaving through the back icon, the delete path or the system back key all go through
 * onBackPressed, which returns the current image list with result code 1005.
 */
package com.dorvonor.cdzp.main.teacher_new.exercise;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.hbzp.app.R;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.dorvonor.cdzp.app.util.SPUtil;
import com.dorvonor.cdzp.base.BaseNewActivity;
import com.dorvonor.cdzp.base.DialogJsonCallback;
import com.dorvonor.cdzp.bean.BaseData;
import com.dorvonor.cdzp.bean.CommonDetailData;

import java.util.ArrayList;
import java.util.List;

public class TeacherExerciseBigImgActivity extends BaseNewActivity {


    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.iv_right_icon)
    ImageView ivRightIcon;
    @BindView(R.id.viewpager)
    ViewPager viewPager;


    private List<Fragment> fragmentList;
    private ArrayList<CommonDetailData.UploadImageEntity> images;
    /**
     * Starting index read from the Intent; it also sets the first title and the initial
     * selPosition.
     */
    private int position;
    private boolean isNeedEdit;
    /**
     * Index of the page on screen. It stays -1 until init copies position into it, and the delete
     * click does nothing while it is -1.
     */
    private int selPosition = -1;
    private String activityFlow;

    public static void startActivity(Activity context, ArrayList<CommonDetailData.UploadImageEntity> imageList, boolean isNeedDel, int position, String activityFlow) {
        Intent intent = new Intent(context, TeacherExerciseBigImgActivity.class);
        intent.putParcelableArrayListExtra("images", imageList);
        intent.putExtra("isNeedDel", isNeedDel);
        intent.putExtra("position", position);
        intent.putExtra("activityFlow", activityFlow);
        // Started for a result with request code 1003; the caller reads the list that
        // onBackPressed puts in the result.
        context.startActivityForResult(intent, 1003);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_bigimage;
    }

    @Override
    protected void init() {
        fragmentList = new ArrayList<>();
        images = getIntent().getParcelableArrayListExtra("images");
        position = getIntent().getIntExtra("position", 0);
        selPosition = position;
        isNeedEdit = getIntent().getBooleanExtra("isNeedDel", false);
        activityFlow = getIntent().getStringExtra("activityFlow");
        // When delete is enabled, the first list entry is dropped before pages are built, so the
        // pager shows only the entries after it.
        if (isNeedEdit) {
            images.remove(0);
        }
        // One fragment per image in list order, so fragmentList index i matches images index i
        // when the pager is first built.
        for (CommonDetailData.UploadImageEntity entity : images) {
            BigImageFragment bigImageFragment = BigImageFragment.newInStance(entity.imageUrl);
            fragmentList.add(bigImageFragment);
        }
        // The delete icon is visible only when isNeedDel was true.
        if (!isNeedEdit) {
            ivRightIcon.setVisibility(View.GONE);
        } else {
            ivRightIcon.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void initViews() {
        ivRightIcon.setImageResource(R.drawable.ic_vector_delete);
        // The title is 1-based: starting at position 0 with 5 images shows "1/5".
        tvTitle.setText(String.format("%1$s/%2$s", position + 1, images.size()));
        adapter = new FragmentStatePagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int arg0) {
                return fragmentList.get(arg0);
            }

            @Override
            public int getCount() {
                // The count follows the images list, which is the list the delete path shrinks.
                return images == null ? 0 : images.size();
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                super.destroyItem(container, position, object);
            }

            @Override
            public int getItemPosition(Object object) {
                // Returning POSITION_NONE makes notifyDataSetChanged rebuild every page instead of
                // keeping the existing ones.
                return PagerAdapter.POSITION_NONE;
            }
        };
        viewPager.setAdapter(adapter);
        // The off-screen limit equals the image count, so every page can stay created while the
        // pager is open.
        viewPager.setOffscreenPageLimit(images.size());
        viewPager.setCurrentItem(position);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps selPosition and the title in step with swipes; the delete request uses
                // this index.
                selPosition = position;
                tvTitle.setText(String.format("%1$s/%2$s", position + 1, images.size()));
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }


    private FragmentStatePagerAdapter adapter;

    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {

    }

    @OnClick({R.id.iv_back, R.id.iv_right_icon})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.iv_right_icon:
                if (selPosition == -1) {
                    return;
                }
                //删除图片
                OkGo.<BaseData>get("https://api.example/pdapp/res/hbres/teacher/deleteActivityImage")
                        .tag(this)
                        .params("userFlow", SPUtil.getUserFlow())
                        .params("activityFlow", activityFlow)
                        .params("imageFlow", images.get(selPosition).imageFlow)
                        .execute(new DialogJsonCallback<BaseData>(this) {
                            @Override
                            public void onSuccess(Response<BaseData> response) {
                                // On success the image is removed from the local list, the pager
                                // is refreshed, and the screen closes so the caller gets the
                                // shortened list.
                                images.remove(selPosition);
                                adapter.notifyDataSetChanged();
                                onBackPressed();
                            }
                        });
                break;
        }
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        // The returned list reflects any deletion. When delete was enabled, it also lacks the
        // first entry removed in init.
        intent.putParcelableArrayListExtra("images", images);
        // 1005 is the result code the caller has to match to read the images extra.
        setResult(1005, intent);
        super.onBackPressed();
    }
}
