/*
 * Shows the images attached to one teaching activity, identified by the activityFlow extra, in a
 * three-column grid and lets the user add more. initData posts to the image-list endpoint and,
 * while editing is on, puts a blank placeholder at index 0 so the first tile acts as an add
 * button. Tapping that tile offers camera or gallery through ImagePicker (request 100). The chosen
 * image is compressed, turned into a string and posted, and then initData reloads the grid. Any
 * other tile opens the image viewer (request 1003), which can hand back a changed list (result
 * 1005). Either kind of change makes the back path report result 222 to the caller.
 */
package com.dorvonor.cdzp.main.HeadClient.exercise;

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
import com.dorvonor.cdzp.app.util.Url;
import com.dorvonor.cdzp.base.BaseNewActivity;
import com.dorvonor.cdzp.base.SimpleJsonCallBack;
import com.dorvonor.cdzp.bean.BaseData;
import com.dorvonor.cdzp.bean.CommonDetailData;
import com.dorvonor.cdzp.main.teacher_new.adapter.AddCaseAdapter;
import com.dorvonor.cdzp.main.teacher_new.exercise.TeacherExerciseBigImgActivity;
import com.dorvonor.cdzp.view.SelectDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;

import top.zibin.luban.OnCompressListener;

public class AddHeadTeachActivityActivity extends BaseNewActivity implements SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.OnItemClickListener {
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
    private ProgressDialog progressDialog;
    private AddCaseAdapter adapter;
    private ArrayList<CommonDetailData.UploadImageEntity> images;
    private boolean isNeedEdit = true;
    private ArrayList<ImageItem> imageItems;
    private String activityFlow;
    /**
     * Set once an upload or the image viewer has changed the images. Either back button then
     * reports result 222 to the caller.
     */
    private boolean isRefreshResult = false;

    /**
     * Launches for result with request code 2, so the caller can match the 222 result that
     * onBackPressed sets after a change.
     */
    public static void startActivity(Activity act, String activityFlow) {
        Intent intent = new Intent(act, AddHeadTeachActivityActivity.class);
        intent.putExtra("activityFlow", activityFlow);
        act.startActivityForResult(intent, 2);
    }

    @Override
    protected void init() {
        activityFlow = getIntent().getStringExtra("activityFlow");
    }

    @Override
    protected void initListener() {

    }

    /**
     * Sets up a three-column grid with an adapter that starts empty. Pull-to-refresh calls
     * onRefresh, which reruns initData.
     */
    @Override
    protected void initViews() {
        swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary);
        swipeRefreshLayout.setOnRefreshListener(this);
        recycleView.setLayoutManager(new GridLayoutManager(this, 3));
        recycleView.setHasFixedSize(true);
        adapter = new AddCaseAdapter(null, this, true);
        adapter.bindToRecyclerView(recycleView);
        adapter.setOnItemClickListener(this);
    }

    /**
     * Fetches the current image list and shows the spinner until the request ends. This runs again
     * after every successful upload.
     */
    @Override
    protected void initData() {
        swipeRefreshLayout.setRefreshing(true);
        OkGo.<CommonDetailData.Commondetailentity>post(Url.BASEURL + "/kzr/viewActivityImage").tag(this)
                .params("userFlow", SPUtil.getUserFlow())
                .params("roleId", SPUtil.getRoleId())
                .params("activityFlow", activityFlow)
                .execute(new SimpleJsonCallBack<CommonDetailData.Commondetailentity>() {
                    @Override
                    public void onSuccess(Response<CommonDetailData.Commondetailentity> response) {
                        images = response.body().images;
                        // The placeholder is added here, before the adapter sees the list, so tile
                        // 0 is always the add tile while editing. onItemClick relies on this
                        // offset.
                        if (isNeedEdit) {
                            CommonDetailData.UploadImageEntity entity = new CommonDetailData.UploadImageEntity();
                            images.add(0, entity);
                        }
                        adapter.setNewData(images);
                    }

                    // Stops the spinner in onFinish, so it stops after a failure as well as after
                    // a success.
                    @Override
                    public void onFinish() {
                        super.onFinish();
                        swipeRefreshLayout.setRefreshing(false);
                    }
                });

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_addcase;
    }

    @OnClick({R.id.iv_back, R.id.iv_right_icon})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            // The right icon is bound but has no action.
            case R.id.iv_right_icon:
                break;
            default:
                break;
        }
    }

    /**
     * Both the toolbar back icon and the system back key come through here, so the 222 result is
     * set on either path.
     */
    @Override
    public void onBackPressed() {
        if (isRefreshResult) {
            setResult(222);
        }
        super.onBackPressed();
    }

    /**
     * Shows the dialog only while the activity is not finishing. The dialog is returned whether or
     * not it was shown.
     */
    private SelectDialog showDialog(SelectDialog.SelectDialogListener listener, List<String> names) {
        SelectDialog dialog = new SelectDialog(this, R.style.transparentFrameWindowStyle,
                listener, names);
        if (!this.isFinishing()) {
            dialog.show();
        }
        return dialog;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (data != null) {
            // The picker answers request 100 with result 1004. Only the first returned item is
            // uploaded, which matches the selection limit of 1 set before launch.
            if (requestCode == 100) {
                if (resultCode == 1004) {
                    imageItems = (ArrayList<ImageItem>) data.getSerializableExtra("extra_result_items");
                    if (imageItems != null) {
                        addImage(imageItems.get(0));
                    }
                }
            } else if (requestCode == 1003) {
                // The viewer hands back the full list without the placeholder tile. The tile is
                // added back here so that position 0 keeps its add role, and the field is replaced
                // so later taps index into the new list.
                if (resultCode == 1005) {
                    ArrayList<CommonDetailData.UploadImageEntity> images = data.getParcelableArrayListExtra("images");
                    if (isNeedEdit) {
                        images.add(0, new CommonDetailData.UploadImageEntity());
                    }
                    adapter.setNewData(images);
                    this.images = images;
                    isRefreshResult = true;
                }
            }

        }
    }

    /**
     * Compresses the picked image, sends it as a string field together with a generated file name
     * and the activity id, and on success reloads the list through initData.
     */
    private void addImage(final ImageItem item) {
        Log.i("test", item.name + item.size + item.path + item.height + item.width + item.addTime);
        ImageUtils.toCompress(this, item, new OnCompressListener() {
            @Override
            public void onStart() {
                // Creates the progress dialog once and reuses it for later uploads.
                if (null == progressDialog) {
                    progressDialog = new ProgressDialog(AddHeadTeachActivityActivity.this);
                }
                progressDialog.show();
            }

            @Override
            public void onSuccess(File file) {
                Log.i("test", file.getPath() + "-----" + file.length() + "-------" + file.getName());
                String s = ImageUtils.bitmapToString(file.getAbsolutePath());
                OkGo.<BaseData>post(Url.BASEURL + "/kzr/addActivityImage").tag(this)
                        .params("userFlow", SPUtil.getUserFlow())
                        .params("roleId", SPUtil.getRoleId())
                        .params("uploadFileData", s)
                        .params("fileName", getRandomFileName())
                        .params("activityFlow", activityFlow)
                        .execute(new SimpleJsonCallBack<BaseData>() {
                            @Override
                            public void onSuccess(Response<BaseData> response) {
                                Toast.makeText(AddHeadTeachActivityActivity.this, "上传成功", Toast.LENGTH_SHORT).show();
                                isRefreshResult = true;
                                initData();
                            }

                            @Override
                            public void onFinish() {
                                super.onFinish();
                                // Dismisses the dialog after the upload succeeds or fails. A
                                // compression failure is handled separately in onError below.
                                progressDialog.dismiss();
                            }
                        });

            }

            @Override
            public void onError(Throwable e) {
                progressDialog.dismiss();
            }

            // rand falls in 10000–99999, for example 10000 + floor(0.5 × 90000) = 55000. Because a
            // long and an int are added before any string is joined, the name is the millisecond
            // time plus rand, not the two joined. For example, time 1000000 plus 55000 gives
            // "1055000.jpg".
            public String getRandomFileName() {
                Random r = new Random();
                int rand = (int) (r.nextDouble() * (99999 - 10000 + 1) + 10000);
                return new Date().getTime() + rand + ".jpg";
            }
        });
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

        // Position 0 is the add tile only while editing. In the dialog, item 0 opens the camera
        // directly and item 1 opens the gallery. Both return through request 100.
        if (isNeedEdit && position == 0) {
            List<String> names = new ArrayList<>();
            names.add("拍照");
            names.add("相册");
            showDialog(new SelectDialog.SelectDialogListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    switch (position) {
                        case 0:
                            ImagePicker.getInstance().setSelectLimit(1);
                            // 打开选择,本次允许选择的数量
                            Intent intent = new Intent(AddHeadTeachActivityActivity.this, ImageGridActivity.class);
                            intent.putExtra("TAKE", true); // 是否是直接打开相机
                            startActivityForResult(intent, 100);
                            break;
                        case 1:
                            ImagePicker.getInstance().setSelectLimit(1);
                            Intent intent1 = new Intent(AddHeadTeachActivityActivity.this, ImageGridActivity.class);
                            startActivityForResult(intent1, 100);
                            break;
                        default:
                            break;

                    }
                }
            }, names);
        } else if (isNeedEdit) {
            TeacherExerciseBigImgActivity.startActivity(this, images, isNeedEdit, position - 1, activityFlow);
        } else {
            TeacherExerciseBigImgActivity.startActivity(this, images, isNeedEdit, position, activityFlow);
        }

    }

    @Override
    public void onRefresh() {
        initData();
    }
}
