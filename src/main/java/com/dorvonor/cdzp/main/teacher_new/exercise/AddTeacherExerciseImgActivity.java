/*
 * Shows a grid of images attached to the activityFlow passed in, fetched from the server, and lets
 * the user add one photo at a time. While editing is on, an empty entry sits at index 0 so the
 * first tile acts as an add button. Tapping it offers camera or album through ImagePicker; the
 * picked file is then compressed, sent as a string to the upload endpoint, and the list is
 * reloaded. Tapping any other tile opens TeacherExerciseBigImgActivity. When anything changed,
 * going back reports result code 222 to the caller, which started this screen with request code 2.
 */
package com.dorvonor.cdzp.main.teacher_new.exercise;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.hbzp.app.R;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.dorvonor.cdzp.app.util.ImageUtils;
import com.dorvonor.cdzp.app.util.SPUtil;
import com.dorvonor.cdzp.base.BaseNewActivity;
import com.dorvonor.cdzp.base.SimpleJsonCallBack;
import com.dorvonor.cdzp.bean.BaseData;
import com.dorvonor.cdzp.bean.CommonDetailData;
import com.dorvonor.cdzp.main.teacher_new.adapter.AddCaseAdapter;
import com.dorvonor.cdzp.view.SelectDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;

import top.zibin.luban.OnCompressListener;

public class AddTeacherExerciseImgActivity extends BaseNewActivity implements BaseQuickAdapter.OnItemClickListener, SwipeRefreshLayout.OnRefreshListener {

    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.iv_right_icon)
    ImageView ivRightIcon;
    @BindView(R.id.recycleView)
    RecyclerView recycleView;
    @BindView(R.id.swipeRefreshLayout)
    SwipeRefreshLayout swipeRefreshLayout;
    private ArrayList<ImageItem> imageItems;
    /**
     * Never set to false in this class, so the add tile and the shifted positions below are always
     * in effect.
     */
    private boolean isNeedEdit = true;
    private String activityFlow;
    private AddCaseAdapter adapter;
    private ProgressDialog progressDialog;
    private ArrayList<CommonDetailData.UploadImageEntity> images;
    /**
     * Set after an upload succeeds or an updated list comes back in onActivityResult;
     * onBackPressed reads it to decide whether to report a change.
     */
    private boolean isRefreshResult = false;

    /**
     * Started for a result so the caller can learn, through onBackPressed, whether the images
     * changed.
     */
    public static void startActivity(Activity activity, String activityFlow) {
        Intent intent = new Intent(activity, AddTeacherExerciseImgActivity.class);
        intent.putExtra("activityFlow", activityFlow);
        activity.startActivityForResult(intent, 2);
    }

    @Override
    protected void init() {
        activityFlow = getIntent().getStringExtra("activityFlow");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_addcase;
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initViews() {
        swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary);
        swipeRefreshLayout.setOnRefreshListener(this);
        // Three columns, so for example six images plus the add tile fill three rows.
        recycleView.setLayoutManager(new GridLayoutManager(this, 3));
        recycleView.setHasFixedSize(true);
        // Created with no data; the grid stays empty until initData's request succeeds.
        adapter = new AddCaseAdapter(null, this, true);
        adapter.bindToRecyclerView(recycleView);
        adapter.setOnItemClickListener(this);
    }

    @Override
    protected void initData() {
        // The spinner is shown by hand because initData also runs on first load and after uploads,
        // not only from a swipe; onFinish hides it after success or failure.
        swipeRefreshLayout.setRefreshing(true);
        OkGo.<CommonDetailData.Commondetailentity>post("https://api.example/pdapp/res/hbres/teacher/viewActivityImage")
                .tag(this)
                .params("userFlow", SPUtil.getUserFlow())
                .params("roleId", SPUtil.getRoleId())
                .params("activityFlow", activityFlow)
                .execute(new SimpleJsonCallBack<CommonDetailData.Commondetailentity>() {
                    @Override
                    public void onSuccess(Response<CommonDetailData.Commondetailentity> response) {
                        images = response.body().images;
                        // The placeholder is inserted into the very list stored in the images
                        // field, so that field also starts with the empty entry.
                        if (isNeedEdit) {
                            CommonDetailData.UploadImageEntity uploadImageEntity = new CommonDetailData.UploadImageEntity();
                            images.add(0, uploadImageEntity);
                        }
                        adapter.setNewData(images);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        swipeRefreshLayout.setRefreshing(false);
                    }
                });
    }


    @OnClick({R.id.iv_back, R.id.iv_right_icon})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Result 222 is set only after a change; otherwise the caller gets the default result.
        if (isRefreshResult) {
            setResult(222);
        }
        super.onBackPressed();
    }

    private SelectDialog showDialog(SelectDialog.SelectDialogListener listener, List<String> names) {
        SelectDialog dialog = new SelectDialog(this, R.style.transparentFrameWindowStyle, listener, names);
        // When the activity is finishing the dialog is still built and returned, but not shown.
        if (!this.isFinishing()) {
            dialog.show();
        }
        return dialog;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result that comes back without an Intent is ignored, whatever its codes.
        if (data == null) {
            return;
        }
        // Only the first picked item is used; the picker is limited to one selection before it is
        // opened.
        if (requestCode == 100 && resultCode == 1004) {
            imageItems = (ArrayList<ImageItem>) data.getSerializableExtra("extra_result_items");
            if (imageItems != null) {
                addImage(imageItems.get(0));
            }
        } else if (requestCode == 1003 && resultCode == 1005) {
            // A list returned under request code 1003 replaces the grid outright, gains the same
            // leading add entry, and is kept in images for later taps.
            ArrayList<CommonDetailData.UploadImageEntity> images = data.getParcelableArrayListExtra("images");
            if (isNeedEdit) {
                images.add(0, new CommonDetailData.UploadImageEntity());
            }
            adapter.setNewData(images);
            this.images = images;
            isRefreshResult = true;
        }

    }


    private void addImage(ImageItem item) {
        Log.i("test", item.name + item.size + item.path + item.height + item.width + item.addTime);
        ImageUtils.toCompress(this, item, new OnCompressListener() {
            @Override
            public void onStart() {
                // One ProgressDialog is created lazily and reused for later uploads.
                if (progressDialog == null) {
                    progressDialog = new ProgressDialog(AddTeacherExerciseImgActivity.this);
                }
                progressDialog.show();
            }

            @Override
            public void onSuccess(File file) {
                Log.i("test", file.getPath() + "-----" + file.length() + "-------" + file.getName());
                // The compressed file is turned into a string with ImageUtils and sent as the
                // uploadFileData form field.
                String imageData = ImageUtils.bitmapToString(file.getAbsolutePath());
                OkGo.<BaseData>post("https://api.example/pdapp/res/hbres/teacher/addActivityImage")
                        .tag(this)
                        .params("userFlow", SPUtil.getUserFlow())
                        .params("roleId", SPUtil.getRoleId())
                        .params("uploadFileData", imageData)
                        .params("fileName", getRandomFileName())
                        .params("activityFlow", activityFlow)
                        .execute(new SimpleJsonCallBack<BaseData>() {
                            @Override
                            public void onSuccess(Response<BaseData> response) {
                                Toast.makeText(AddTeacherExerciseImgActivity.this, "上传成功", Toast.LENGTH_SHORT).show();
                                // After a successful upload the list is fetched again rather than
                                // patched locally, and the change is remembered for the back
                                // result.
                                isRefreshResult = true;
                                initData();
                            }

                            @Override
                            public void onFinish() {
                                super.onFinish();
                                // Runs after success or failure, so the progress dialog is closed
                                // either way.
                                progressDialog.dismiss();
                            }
                        });

            }

            @Override
            public void onError(Throwable e) {
                // A compression failure only closes the dialog; nothing is uploaded and no message
                // is shown.
                progressDialog.dismiss();
            }

            /**
             * 使用当前时间戳加上一个随机数生成文件名
             */
            public String getRandomFileName() {
                // ithink falls between 10000 and 99999. Because now and ithink are added as
                // numbers before the string is joined, a time of 1000000 with ithink 12345 gives
                // 1012345.jpg.
                int ithink = (int) (new Random().nextDouble() * 90000.0) + 10000;
                long now = new Date().getTime();
                return now + ithink + ".jpg";
            }
        });
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Position 0 is the add tile only while editing; in the dialog, option 0 (拍照) opens the
        // camera and option 1 (相册) opens the album.
        if (isNeedEdit && position == 0) {
            List<String> list = new ArrayList<>();
            list.add("拍照");
            list.add("相册");
            showDialog(new SelectDialog.SelectDialogListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Intent intent;
                    switch (position) {
                        case 0:
                            // Both options cap the picker at one image and use request code 100;
                            // only the TAKE extra tells them apart.
                            ImagePicker.getInstance().setSelectLimit(1);
                            intent = new Intent(AddTeacherExerciseImgActivity.this, ImageGridActivity.class);
                            intent.putExtra("TAKE", true); // 是否是直接打开相机
                            startActivityForResult(intent, 100);
                            break;
                        case 1:
                            ImagePicker.getInstance().setSelectLimit(1);
                            intent = new Intent(AddTeacherExerciseImgActivity.this, ImageGridActivity.class);
                            startActivityForResult(intent, 100);
                            break;
                    }
                }
            }, list);
        } else if (isNeedEdit) {
            // Subtracts one to offset the add tile at position 0.
            TeacherExerciseBigImgActivity.startActivity(this, images, isNeedEdit, position - 1,activityFlow);
        } else {
            TeacherExerciseBigImgActivity.startActivity(this, images, isNeedEdit, position,activityFlow);
        }
    }


    @Override
    public void onRefresh() {
        initData();
    }
}
